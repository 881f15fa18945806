/*
 * A ViewModel factory that ignores the creation extras and leaves construction of the requested
 * class to j1.c_2.D, passing in its Java class.
 */
package app.scope

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: KClass<T>,
        extras: CreationExtras,
    ): T {
        return j1.c_2.D(modelClass.java)
    }
}
