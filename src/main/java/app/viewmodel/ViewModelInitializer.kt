package app.viewmodel

import androidx.lifecycle.`d0_2$d`
import androidx.lifecycle.j0_2

/**
 * Holds a view model class together with the function that creates it.
 *
 * @param viewModelClass Class of the view model created by [initializer].
 * */
class ViewModelInitializer<T : j0_2>(val viewModelClass: Class<T>) {
    /**
     * Every instance shares one function; the cast to the T-specific type is unchecked at runtime.
     */
    val initializer: (CreationExtras) -> T =
        (`d0_2$d`.e as (CreationExtras) -> T)
}
