package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that lazily creates a single DataStore instance.
 *
 * - Lazy initialization: The underlying DataStore is created only when first accessed
 * - Thread safety: Uses synchronized to ensure single instance creation across threads
 * - Application context: The DataStore file and migrations use the applicationContext
 * - Scope: The DataStore runs its operations in the provided CoroutineScope
 *
 * @param name The name of the DataStore file
 * @param corruptionHandler Optional handler for data corruption scenarios
 * @param produceMigrations Function that creates DataMigration instances
 * @param scope CoroutineScope for DataStore operations
 */
class DataStoreDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Volatile lets the unlocked fast-path read see an instance published by another thread.
     */
    @Volatile
    private var instance: DataStore<Preferences>? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a DataStore for the same file.
        return instance ?: synchronized(lock) {
            if (instance == null) {
                // The application context is used so the DataStore does not hold a reference to a
                // shorter-lived Activity or Service.
                val applicationContext = thisRef.applicationContext
                val migrations = produceMigrations(applicationContext)

                instance = PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = migrations,
                    scope = scope,
                ) {
                    applicationContext.preferencesDataStoreFile(name)
                }
            }
            // Non-null here because either this branch or an earlier holder of the lock assigned
            // it.
            instance!!
        }
    }
}
