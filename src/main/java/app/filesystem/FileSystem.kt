package app.filesystem

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import app.io.Sink
import app.io.Source

/**
 * The open methods return non-null sinks and sources and report failure with
 * FileNotFoundException.
 */
interface FileSystem {

    /** Opens `file` for reading. */
    @Throws(FileNotFoundException::class)
    fun openSource(file: File): Source

    /** Opens `file` for writing. */
    @Throws(FileNotFoundException::class)
    fun openSink(file: File): Sink

    /** Opens `file` for writing, appending to its current contents. */
    @Throws(FileNotFoundException::class)
    fun openAppendingSink(file: File): Sink

    /** Deletes `file`. */
    @Throws(IOException::class)
    fun delete(file: File)

    /** Moves `source` to `target`. */
    @Throws(IOException::class)
    fun move(source: File, target: File)

    /** Returns true if `file` exists. */
    fun exists(file: File): Boolean

    /** Returns the size of `file` in bytes. */
    fun sizeOf(file: File): Long

    /** Creates a directory at `dir`. */
    @Throws(IOException::class)
    fun createDirectory(dir: File)

    companion object {
        // Created once with the companion; every caller gets this same SystemFileSystem instance.
        val SYSTEM = SystemFileSystem()
    }
}
