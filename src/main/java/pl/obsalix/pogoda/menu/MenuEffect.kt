/*
 * Lists the one-off effects of the menu: singleton objects for effects with no data, while
 * Navigate and ShowToast each carry an Int resId and compare by value.
 */
package pl.obsalix.pogoda.menu

sealed class MenuEffect {
    object RefreshEffect : MenuEffect()
    object CloseEffect : MenuEffect()
    data class Navigate(val resId: Int) : MenuEffect()
    object ReloadEffect : MenuEffect()
    object ExitEffect : MenuEffect()
    object ResetEffect : MenuEffect()
    object DismissEffect : MenuEffect()
    object ReviewEffect : MenuEffect()
    object SyncEffect : MenuEffect()
    object LogoutEffect : MenuEffect()
    object OpenEffect : MenuEffect()
    object HideEffect : MenuEffect()
    data class ShowToast(val resId: Int) : MenuEffect()
}
