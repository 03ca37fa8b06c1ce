/*
 * Declares the reads and writes on stored codes used by the history lists, the favorites and the
 * design editor; the Room implementation supplies the queries. Created and scanned codes share one
 * table, so many methods come in Created and Scanned pairs, and the sorted variants take a String
 * key.
 */
package com.alvirix.qr.code.scanner.models.room;

import java.util.List;

/** The queries on barcode_entity; BarcodeDAO_Impl holds their SQL. */
public interface BarcodeDAO {
  /**
   * id is the primary key of barcode_entity (see the CREATE TABLE in RoomDatabase_Impl), so two
   * rows with the same id cannot both be stored.
   */
  void insertBarcode(BarcodeEntity barcodeEntity);

  void deleteBarcode(BarcodeEntity barcodeEntity);

  void clearAllScannedBarcode();

  void clearAllCreatedBarcode();

  void clearAllFavoritesScannedBarcode();

  void updateFavoriteBarcode(String id, boolean value);

  List<BarcodeEntity> getAllCreatedBarcode();

  List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByName(String key);

  List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByTime(String key);

  List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByType(String key);

  List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortBySource(String key);

  List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByFavorite(String key);

  List<BarcodeEntity> getAllScannedBarcode();

  List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByName(String key);

  List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByTime(String key);

  List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByType(String key);

  List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortBySource(String key);

  List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByFavorite(String key);

  List<BarcodeEntity> getAllFavoritesBarcode();

  List<BarcodeEntity> getAllFavoritesCreatedBarcode();

  List<BarcodeEntity> getAllFavoritesScannedBarcode();

  int countTotalCreatedBarcode();

  int countTotalScannedBarcode();

  boolean isScannedBarcodeExist();

  boolean isCreatedBarcodeExist();

  boolean isScannedBarcodeExistByString(String key);

  /** The row with this id, or null. */
  BarcodeEntity getBarcodeEntityById(String key);

  List<BarcodeEntity> getRecentScannedBarcode();
}
