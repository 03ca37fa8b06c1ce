/*
 * Fetches created barcodes that match a search key, using the loader flow inherited from
 * BarcodeListLoader.
 */
package app.history

import android.content.Context
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase

class CreatedBarcodeLoader(context: Context) : BarcodeListLoader(context) {


    override fun queryBarcodes(
        showOnlyFavorites: Boolean,
        sortType: Int,
        searchKey: String
    ): List<BarcodeEntity> {
        // Codes 0 to 4 select time, name, type, source and favorite ordering. Any other code, such
        // as 7 or -1, falls back to the time query, the same as code 0.
        return when (sortType) { //0 Newest //1 Name //2 Type //3 Source //4 Only Like
            0 -> RoomDatabase.barcodeDAO.getAllCreatedBarcodeByKeyAndSortByTime(searchKey)
            1 -> RoomDatabase.barcodeDAO.getAllCreatedBarcodeByKeyAndSortByName(searchKey)
            2 -> RoomDatabase.barcodeDAO.getAllCreatedBarcodeByKeyAndSortByType(searchKey)
            3 -> RoomDatabase.barcodeDAO.getAllCreatedBarcodeByKeyAndSortBySource(searchKey)
            4 -> RoomDatabase.barcodeDAO.getAllCreatedBarcodeByKeyAndSortByFavorite(searchKey)
            else -> {
                RoomDatabase.barcodeDAO.getAllCreatedBarcodeByKeyAndSortByTime(searchKey)
            }
        }
    }
}
