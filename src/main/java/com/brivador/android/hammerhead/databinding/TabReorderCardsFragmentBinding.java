/*
 * Declares typed view fields for the tab reorder cards layout, plus static ways to obtain a
 * binding for it. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.tab_reorder_cards_fragment, and each bind overload ends in the base bind with that same
 * layout id. That id is what ties a call to the concrete subclass that fills these fields. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent(), and the
 * ones that take a component are marked deprecated. No bindable variables are declared, so a
 * binding of this type only exposes views.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brivador.android.hammerhead.R;

public abstract class TabReorderCardsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button tabReorderCardSaveButton;

  @NonNull
  public final LinearLayout tabReorderCardTabBarBackgroundView;

  @NonNull
  public final CardView tabReorderCardTabBarView;

  @NonNull
  public final AppCompatTextView tabReorderCardsSubtitle;

  @NonNull
  public final RecyclerView tabReorderCardsVisibleCardsRecyclerView;

  @NonNull
  public final BottomNavigationView testBottomNav;

  /**
   * Subclasses pass views already found in the inflated tree. The fields are final and marked
   * non-null, so each argument is expected to be a real view of the stated type.
   */
  protected TabReorderCardsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button tabReorderCardSaveButton, LinearLayout tabReorderCardTabBarBackgroundView,
      CardView tabReorderCardTabBarView, AppCompatTextView tabReorderCardsSubtitle,
      RecyclerView tabReorderCardsVisibleCardsRecyclerView, BottomNavigationView testBottomNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabReorderCardSaveButton = tabReorderCardSaveButton;
    this.tabReorderCardTabBarBackgroundView = tabReorderCardTabBarBackgroundView;
    this.tabReorderCardTabBarView = tabReorderCardTabBarView;
    this.tabReorderCardsSubtitle = tabReorderCardsSubtitle;
    this.tabReorderCardsVisibleCardsRecyclerView = tabReorderCardsVisibleCardsRecyclerView;
    this.testBottomNav = testBottomNav;
  }

  @NonNull
  public static TabReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so it follows the same path as the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, a non-null root is
    // only used for layout parameters.
    return ViewDataBinding.<TabReorderCardsFragmentBinding>inflateInternal(inflater, R.layout.tab_reorder_cards_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TabReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<TabReorderCardsFragmentBinding>inflateInternal(inflater, R.layout.tab_reorder_cards_fragment, null, false, component);
  }

  public static TabReorderCardsFragmentBinding bind(@NonNull View view) {
    // Uses the default binding component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabReorderCardsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from tab_reorder_cards_fragment, because the base
    // bind picks the binding class by this layout id.
    return (TabReorderCardsFragmentBinding)bind(component, view, R.layout.tab_reorder_cards_fragment);
  }
}
