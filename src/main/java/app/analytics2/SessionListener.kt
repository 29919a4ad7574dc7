package app.analytics2

/**
 * Listener of a collector session.
 */
interface SessionListener
