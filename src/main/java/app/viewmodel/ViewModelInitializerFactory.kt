/*
 * Builds a view model by running every initializer registered for the requested class on the given
 * extras, and throws IllegalArgumentException when none yields a usable result.
 */
package app.viewmodel

import androidx.lifecycle.j0_2
import androidx.lifecycle.m0_2

class ViewModelInitializerFactory(vararg val initializers: ViewModelInitializer<*>) :
    m0_2.b_2 {
    override fun <T : j0_2> b(modelClass: Class<T>, extras: MutableCreationExtras): T {
        // Every matching initializer is invoked; the last result wins
        var res: Any? = null
        for (i in initializers) {
            if (i.viewModelClass == modelClass) {
                res = i.initializer.invoke(extras)
            }
        }
        // When no class matches, res is still null, so this check fails and the exception is
        // thrown.
        return if (res is j0_2) {
            @Suppress("UNCHECKED_CAST")
            res as T
        } else {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
    }
}
