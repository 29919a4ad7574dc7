package addindicator

/** Payload of the "add indicator" tile. */
object AddNewIndicatorData
