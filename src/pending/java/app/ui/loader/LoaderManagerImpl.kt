/*
 * Implements a loader manager tied to an owner. Its constructor fetches or creates the loader view
 * model in the given store, and its toString prints the identity hashes of both this manager and
 * the owner.
 */
package app.ui.loader

import androidx.fragment.app.c0_2
import androidx.lifecycle.ViewModelStore
import viewmodels.ViewModelResolver

/*
 * LoaderManager implementation bound to an owner and its view-model store.
 */
class LoaderManagerImpl(val owner: c0_2, store: ViewModelStore) : LoaderManager() {

    init {
        // Creates or fetches the LoaderViewModel kept in the store.
        ViewModelResolver(store, LoaderViewModel.FACTORY, 0).resolve(LoaderViewModel::class) as LoaderViewModel
    }

    override fun toString(): String {
        val builder = StringBuilder(128).append("LoaderManager{")
            .append(Integer.toHexString(System.identityHashCode(this))).append(" in ")
        // Anonymous classes have an empty simple name, so the full name is used with its package
        // cut off; for example a.b.C$1 gives index 3, and substring(4) gives C$1.
        var simpleName = owner.javaClass.simpleName
        if (simpleName.length <= 0) {
            simpleName = owner.javaClass.name
            var lastIndexOf = simpleName.lastIndexOf('.')
            if (lastIndexOf > 0) {
                lastIndexOf++
                simpleName = simpleName.substring(lastIndexOf)
            }
        }
        return builder.append(simpleName).append('{').append(Integer.toHexString(System.identityHashCode(owner)))
            .append("}}").toString()
    }
}
