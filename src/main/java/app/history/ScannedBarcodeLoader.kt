/*
 * Fetches scanned barcodes that match a search key, using the loader flow inherited from
 * BarcodeListLoader.
 */
package app.history

import android.content.Context
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase

class ScannedBarcodeLoader(context: Context) : BarcodeListLoader(context) {


    override fun queryBarcodes(
        showOnlyFavorites: Boolean,
        sortType: Int,
        searchKey: String
    ): List<BarcodeEntity> {

        // Codes 0 to 4 select time, name, type, source and favorite ordering. Any unlisted code,
        // such as 5 or -1, gets the same time-ordered query as code 0.
        return when (sortType) { //0 Newest //1 Name //2 Type //3 Source //4 Only Like
            0 -> RoomDatabase.barcodeDAO.getAllScannedBarcodeByKeyAndSortByTime(searchKey)
            1 ->
                RoomDatabase.barcodeDAO.getAllScannedBarcodeByKeyAndSortByName(searchKey)

            2 -> RoomDatabase.barcodeDAO.getAllScannedBarcodeByKeyAndSortByType(searchKey)
            3 -> RoomDatabase.barcodeDAO.getAllScannedBarcodeByKeyAndSortBySource(searchKey)
            4 -> RoomDatabase.barcodeDAO.getAllScannedBarcodeByKeyAndSortByFavorite(searchKey)
            else -> {
                RoomDatabase.barcodeDAO.getAllScannedBarcodeByKeyAndSortByTime(searchKey)
            }
        }

    }
}
