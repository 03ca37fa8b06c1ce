/*
 * Rethrows the corruption exception it receives, so the failure propagates to the caller instead
 * of a replacement value being used.
 */
package app.datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * A [CorruptionHandler] that throws [CorruptionException].
 */
class ThrowingCorruptionHandler<T> : CorruptionHandler<T> {

    @Throws(CorruptionException::class)
    override suspend fun handleCorruption(ex: CorruptionException): T {
        throw ex
    }
}
