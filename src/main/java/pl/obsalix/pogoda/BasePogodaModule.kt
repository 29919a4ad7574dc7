/*
 * Declares an empty abstract base class with no members or behavior.
 */
package pl.obsalix.pogoda

abstract class BasePogodaModule
