/*
 * Serves as the data binding mapper for the main scanner package: it resolves layout ids and tags
 * to bindings and binding ids to names, and it lists the other mappers it depends on. None of its
 * own tables hold a layout, so getLayoutId yields 0 and getDataBinder yields null here, and
 * convertBrIdToString knows only id 0. collectDependencies returns six other mappers, built anew
 * on each call.
 */
package com.alvirix.qr.code.scanner;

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
   * Nothing in this class fills this table, so get returns SparseIntArray's default 0 for any
   * layoutId, and both getDataBinder overloads return null at their first check.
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
    // A null or empty array returns null before the lookup, so views[0] is read only when at least
    // one view exists.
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
    // The capacity of 6 matches the six mappers added below; each call returns a fresh list of new
    // instances.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new alvirix.module.common.DataBinderMapperImpl());
    result.add(new alvirix.module.gpdr.DataBinderMapperImpl());
    result.add(new alvirix.module.measure.length.DataBinderMapperImpl());
    result.add(new alvirix.module.rate.me.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alvirix.qr.code.scanner.documentscanner.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get yields null for any id other than 0.
    return BrIds.nameById.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or a tag absent from LayoutIds, yields 0; checking tmpVal first avoids the
    // NullPointerException that unboxing a missing Integer would throw.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.idByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class LayoutIds {
    public static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);
  }

  public static class BrIds {
    /**
     * The static block runs once, when the class loads, and registers id 0 as "_all".
     */
    public static final SparseArray<String> nameById = new SparseArray<String>(1);
    static {
      nameById.put(0, "_all");
    }
  }
}
