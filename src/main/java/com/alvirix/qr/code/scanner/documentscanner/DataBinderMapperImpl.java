/*
 * Plays the same data binding mapper role for the documentscanner package, with its own layout
 * table and id-to-name table. No layout ids are registered, so getDataBinder returns null and
 * getLayoutId yields 0 for any tag. collectDependencies returns two other mappers, newly built on
 * each call.
 */
package com.alvirix.qr.code.scanner.documentscanner;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Nothing in this class fills this table, so the lookup gives 0 for every layoutId and the
   * method returns null before the tag is read.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Empty or null input is rejected before views[0] is touched.
    if (views == null || views.length == 0) {
      return null;
    }
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added; every call allocates new instances.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new alvirix.module.common.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, so any other id gives null.
    return DocumentScannerBrIds.nameById.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag or an unknown one yields 0, and the null check on tmpVal keeps unboxing from
    // throwing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = DocumentScannerLayoutIds.idByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class DocumentScannerLayoutIds {
    public static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);
  }

  public static class DocumentScannerBrIds {
    public static final SparseArray<String> nameById = new SparseArray<String>(1);
    static {
      nameById.put(0, "_all");
    }
  }
}
