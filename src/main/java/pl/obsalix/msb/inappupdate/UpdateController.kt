/*
 * Lists the update operations that each platform's updater provides to InAppUpdateManager.
 */
package pl.obsalix.msb.inappupdate

interface UpdateController {
    fun resumeUpdate()
    fun completeUpdate()
    fun checkForUpdate()
    fun setDaysThresholds(flexibleDays: Int, immediateDays: Int)
}
