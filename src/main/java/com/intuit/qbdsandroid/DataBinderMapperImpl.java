/*
 * Turns layout ids and root-view tags into data-binding objects for this module, and hands the
 * framework mappers from three other modules. getDataBinder first maps the layout resource id to a
 * small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag and
 * builds an ItemPickerItemBindingImpl only when the tag matches exactly. getLayoutId does the
 * reverse lookup from tag to layout id, and convertBrIdToString turns BR ids into names.
 */
package com.intuit.qbdsandroid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.intuit.qbdsandroid.databinding.ItemPickerItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * the layout is not one of this module's.
   */
  private static final int LAYOUT_ITEMPICKERITEM = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.intuit.qbdsandroid.R.layout.item_picker_item, LAYOUT_ITEMPICKERITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layout ids skip the tag check and fall through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMPICKERITEM: {
          // The tag must equal this exact string; any other non-null tag throws below instead of
          // returning null.
          if ("layout/item_picker_item_0".equals(tag)) {
            return new ItemPickerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_picker_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this module is handled here, so every call returns null after the tag check, or
    // throws when the first view has no tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same sentinel used for an absent layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR ids 0, 1 and 4 are present; any other id yields null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.intuit.coreui.DataBinderMapperImpl());
    result.add(new com.intuit.qbdsstyles.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes build their maps only when first accessed, not when the mapper class
   * loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_picker_item_0", com.intuit.qbdsandroid.R.layout.item_picker_item);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(4, "item");
    }
  }
}
