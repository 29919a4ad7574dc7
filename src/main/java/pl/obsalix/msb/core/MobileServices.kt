/*
 * Lists the two mobile-service stacks that ImplementationSwitch chooses between.
 */
package pl.obsalix.msb.core

enum class MobileServices {
    HMS, GMS
}
