package com.alvirix.qr.code.scanner.testutil

import androidx.test.core.app.ApplicationProvider
import com.alvirix.qr.code.scanner.models.room.RoomDatabase

/** Opens the app's database for a test as BasicApplication does, and drops it afterwards. */
object TestDatabase {
    fun open(): RoomDatabase = RoomDatabase.getDatabase(ApplicationProvider.getApplicationContext())

    /** Each Robolectric test has a new data folder, so the singleton must not outlive the test. */
    fun close() {
        val field = RoomDatabase::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as RoomDatabase?)?.close()
        field.set(null, null)
    }
}
