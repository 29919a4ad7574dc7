package pl.obsalix.msb.location

/**
 * Holds a platform object (GMS or HMS) behind one type; users cast target to the platform type.
 */
open class TargetHolder(@JvmField val target: Any)
