package fullscreen

/** What shows in the activity's fullscreen container; [onExit] takes it back when fullscreen ends. */
interface FullscreenComponent {
    fun onExit()
}
