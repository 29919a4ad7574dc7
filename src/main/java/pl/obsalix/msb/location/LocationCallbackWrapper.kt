/*
 * Marker interface, with no members, for platform location callback wrappers.
 */
package pl.obsalix.msb.location

interface LocationCallbackWrapper<T, K>
