/*
 * Binds filter_section_item, whose whole layout is one CheckedTextView. bind casts the root and
 * exposes that same view both as getRoot and as tvChecked, so no child lookup or missing-id error
 * can occur.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.qbdsandroid.R;

public final class FilterSectionItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView tvChecked;

  private FilterSectionItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView tvChecked) {
    this.rootView = rootView;
    this.tvChecked = tvChecked;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_section_item, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSectionItemBinding bind(@NonNull View rootView) {
    // Without a child lookup, this check is what turns a null root into a NullPointerException
    // naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException; tvChecked and rootView are the same
    // object.
    CheckedTextView tvChecked = (CheckedTextView) rootView;

    return new FilterSectionItemBinding((CheckedTextView) rootView, tvChecked);
  }
}
