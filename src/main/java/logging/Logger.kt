package logging

/** The app's logger ([AppLogger]) under the name the home and widget screens use; [LOGGER] is the forest itself. */
object Logger : AppLogger.Tree() {
    @JvmField
    val LOGGER = AppLogger.Forest

    override fun log(priority: Int, message: String, t: Throwable?) = AppLogger.log(priority, message, t)
}
