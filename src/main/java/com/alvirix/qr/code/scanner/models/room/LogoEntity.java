package com.alvirix.qr.code.scanner.models.room;

/** One custom logo of the QR design editor (logo_entity). */
public class LogoEntity {
  public String id;
  public byte[] imageBytesArray;
  public long timeCreated;
  public long timeModified;

  public LogoEntity() {
  }
}
