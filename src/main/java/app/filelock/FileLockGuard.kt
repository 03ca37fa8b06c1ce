/*
 * Serialises work under a name: first across threads of this process, through one ReentrantLock
 * per name kept in a shared map, then optionally across processes, through an exclusive lock on
 * "<name>.lck" in lockDir. acquire and release must be paired on the same thread, since a
 * ReentrantLock rejects an unlock from a thread that does not hold it.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class FileLockGuard(
    name: String,
    lockDir: File?,
    private val processLock: Boolean
) {
    private val lockFile = lockDir?.let { File(it, "$name.lck") }
    private val lock = getOrCreateLock(name)

    private var channel: FileChannel? = null

    fun acquire(useProcessLock: Boolean = processLock) {
        // The in-process lock is taken first and stays held even if the file lock fails.
        lock.lock()

        if (useProcessLock) try {
            val lockFile = lockFile ?: throw IOException("No lock directory was provided.")

            lockFile.parentFile?.mkdirs()
            val channel = FileOutputStream(lockFile).channel
            // lock() blocks until no other process holds the file; on error the channel is closed
            // before the exception is rethrown.
            try { channel.lock() } catch (e: IOException) { channel.close(); throw e }
            this.channel = channel
        } catch (e: IOException) {
            // Without a usable lock file only the in-process lock is held.
            channel = null
        }
    }

    fun release() {
        // Closing the channel releases the file lock; a close error is ignored so that the
        // in-process lock is still unlocked.
        try { channel?.close() } catch (ignored: IOException) {}
        lock.unlock()
    }

    companion object {
        private val locks = HashMap<String, Lock>()

        /**
         * Synchronising on the map means guards with the same name always share one lock.
         */
        private fun getOrCreateLock(key: String) = synchronized(locks) {
            locks.getOrPut(key) { ReentrantLock() }
        }
    }
}
