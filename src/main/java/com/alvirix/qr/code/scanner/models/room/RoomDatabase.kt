package com.alvirix.qr.code.scanner.models.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase as BaseRoomDatabase

/**
 * The app's database (barcode_entity, logo_entity). BasicApplication opens it once with
 * [getDatabase]; the DAOs are then reached through the companion. Queries may run on the main
 * thread, as the history lists and the design editor run them there.
 */
abstract class RoomDatabase : BaseRoomDatabase() {

    abstract fun barcodeDao(): BarcodeDAO

    abstract fun logoDao(): LogoDAO

    companion object {
        private const val DATABASE_NAME = "qr_code_scanner_database"

        @Volatile
        private var instance: RoomDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): RoomDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, RoomDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .build()
                .also { instance = it }
        }

        @get:JvmName("barcodeDAOValue")
        val barcodeDAO: BarcodeDAO
            get() = instance!!.barcodeDao()

        @JvmStatic
        fun getBarcodeDAO(): BarcodeDAO = barcodeDAO

        @get:JvmName("logoDAOValue")
        val logoDAO: LogoDAO
            get() = instance!!.logoDao()

        @JvmStatic
        fun getLogoDAO(): LogoDAO = logoDAO
    }
}
