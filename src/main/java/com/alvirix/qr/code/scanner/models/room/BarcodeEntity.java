package com.alvirix.qr.code.scanner.models.room;

import java.io.Serializable;

/**
 * One row of barcode_entity: a scanned (sourceCreated 0) or created (sourceCreated 1) code.
 * barcodeFormat 11 is QR_CODE. The fields are read and written by BarcodeDAO_Impl.
 */
public class BarcodeEntity implements Serializable {
  public String id;
  public String rawData;
  public String barcodeTitle;
  public String qrCodeType;
  public int qrDesignBodyId;
  public int qrDesignMarkerId;
  public int qrDesignLogoId;
  public int qrDesignColorsId;
  public String qrDesignBodyColor;
  public String qrDesignEyeBallColor;
  public String qrDesignEyeFrameColor;
  public String qrDesignBgColor;
  public String stringNotes;
  public int barcodeFormat;
  public int sourceCreated;
  public long timeCreated;
  public long timeModified;
  public boolean isFavorite;
  public byte[] imageBytesArray;

  public BarcodeEntity() {
  }
}
