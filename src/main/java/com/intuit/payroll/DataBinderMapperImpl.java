/*
 * Resolves this module's data-binding layouts to their binding classes and translates between
 * layout tags, layout ids and binding property ids. A static table turns each of the four resource
 * layout ids into a small local constant. getDataBinder switches on that constant after checking
 * the view's tag against the expected "layout/<name>_0" string. Two inner tables, each built on
 * first use, serve the reverse lookups for getLayoutId and convertBrIdToString.
 * collectDependencies returns mappers for three other modules so their layouts can be resolved
 * alongside these.
 */
package com.intuit.payroll;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.intuit.payroll.databinding.FragmentLatestPaycheckNativeBindingImpl;
import com.intuit.payroll.databinding.FragmentPaycheckTrendsBindingImpl;
import com.intuit.payroll.databinding.FragmentTimeOffBindingImpl;
import com.intuit.payroll.databinding.TimeOffCardRowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because a key missing from the SparseIntArray reads as 0, which
   * getDataBinder treats as a layout outside this module.
   */
  private static final int LAYOUT_FRAGMENTLATESTPAYCHECKNATIVE = 1;

  private static final int LAYOUT_FRAGMENTPAYCHECKTRENDS = 2;

  private static final int LAYOUT_FRAGMENTTIMEOFF = 3;

  private static final int LAYOUT_TIMEOFFCARDROW = 4;

  /**
   * Filled once in the static block below; capacity 4 matches the four layouts registered.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_latest_paycheck_native, LAYOUT_FRAGMENTLATESTPAYCHECKNATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_paycheck_trends, LAYOUT_FRAGMENTPAYCHECKTRENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_time_off, LAYOUT_FRAGMENTTIMEOFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.time_off_card_row, LAYOUT_TIMEOFFCARDROW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id from another module reads as 0 here, skips the whole block and ends in a null
    // return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // Fails loudly instead of returning null, since without a tag there is no way to confirm
        // which layout the view was inflated from.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTLATESTPAYCHECKNATIVE: {
          // The tag must match exactly; a view tagged with any other string falls through to the
          // IllegalArgumentException rather than receiving a mismatched binding.
          if("layout/fragment_latest_paycheck_native_0".equals(tag)) {
            return new FragmentLatestPaycheckNativeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_latest_paycheck_native is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYCHECKTRENDS: {
          if("layout/fragment_paycheck_trends_0".equals(tag)) {
            return new FragmentPaycheckTrendsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_paycheck_trends is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMEOFF: {
          if("layout/fragment_time_off_0".equals(tag)) {
            return new FragmentTimeOffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_time_off is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMEOFFCARDROW: {
          if("layout/time_off_card_row_0".equals(tag)) {
            return new TimeOffCardRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for time_off_card_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP, because each known id either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; after that check, null is returned whatever the
      // layout id.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value given for unknown tags;
    // getLayoutId("layout/fragment_time_off_0") yields R.layout.fragment_time_off.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id not registered in InnerBrLookup, such as 2 (filter); only 0, 1 and 4
    // have names here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added; a module left off this list will not have its
    // layouts resolved through this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.intuit.qbdsandroid.DataBinderMapperImpl());
    result.add(new com.intuit.qbdsstyles.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(4, "item");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder checks, and values are the resource layout
   * ids, so this table reverses that check.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fragment_latest_paycheck_native_0", R.layout.fragment_latest_paycheck_native);
      sKeys.put("layout/fragment_paycheck_trends_0", R.layout.fragment_paycheck_trends);
      sKeys.put("layout/fragment_time_off_0", R.layout.fragment_time_off);
      sKeys.put("layout/time_off_card_row_0", R.layout.time_off_card_row);
    }
  }
}
