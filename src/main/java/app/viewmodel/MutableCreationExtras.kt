/*
 * Editable extras that start empty or with another extras' entries copied in.
 */
package app.viewmodel

class MutableCreationExtras : CreationExtras {
    constructor() : this(CreationExtras.Empty)

    constructor(initialExtras: CreationExtras) : super() {
        map.putAll(initialExtras.map)
    }
}
