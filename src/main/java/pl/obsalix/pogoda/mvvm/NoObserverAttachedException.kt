/*
 * Exception with a fixed message that BaseViewModel.dispatchViewEvent throws when stateLiveData
 * has no observers.
 */
package pl.obsalix.pogoda.mvvm

class NoObserverAttachedException : Exception("No observer attached.")
