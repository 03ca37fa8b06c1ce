package com.alvirix.qr.code.scanner.models.room;

import java.util.List;

/** The queries on logo_entity; LogoDAO_Impl holds their SQL. */
public interface LogoDAO {
  void insertLogo(LogoEntity logoEntity);

  void clearAllLogo();

  List<LogoEntity> getAllLogo();

  int size();
}
