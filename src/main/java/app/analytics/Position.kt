package app.analytics

/**
 * Direction of the last horizontal swipe on a list or chart, read when the gesture ends.
 */
enum class Position { NONE, LEFT, RIGHT }
