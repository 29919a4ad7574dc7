/*
 * Sends work to the HMS or GMS variant, whichever Services.currentImplementation holds.
 */
package pl.obsalix.msb.core

object ImplementationSwitch {

    fun runForImplementation(hms: () -> Unit, gms: () -> Unit) {
        when (Services.currentImplementation) {
            MobileServices.HMS -> hms()
            MobileServices.GMS -> gms()
        }
    }

    /**
     * Only the matching lambda runs, so with GMS current the hms factory is never called.
     */
    fun <T> select(hms: () -> T, gms: () -> T): T =
            when (Services.currentImplementation) {
                MobileServices.HMS -> hms()
                MobileServices.GMS -> gms()
            }
}
