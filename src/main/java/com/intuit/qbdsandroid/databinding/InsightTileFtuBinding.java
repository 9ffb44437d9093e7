package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class InsightTileFtuBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final com.google.android.material.button.MaterialButton btnInsightTileAction;

  @NonNull
  public final android.widget.ImageView ivDismiss;

  @NonNull
  public final android.widget.ImageView ivInsightTileFtuHero;

  @NonNull
  public final android.widget.TextView tvInsightTileFtuTitle;

  private InsightTileFtuBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.button.MaterialButton btnInsightTileAction, @NonNull android.widget.ImageView ivDismiss, @NonNull android.widget.ImageView ivInsightTileFtuHero, @NonNull android.widget.TextView tvInsightTileFtuTitle) {
    this.rootView = rootView;
    this.btnInsightTileAction = btnInsightTileAction;
    this.ivDismiss = ivDismiss;
    this.ivInsightTileFtuHero = ivInsightTileFtuHero;
    this.tvInsightTileFtuTitle = tvInsightTileFtuTitle;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsightTileFtuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InsightTileFtuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.insight_tile_ftu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsightTileFtuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnInsightTileAction;
      com.google.android.material.button.MaterialButton btnInsightTileAction = ViewBindings.findChildViewById(rootView, id);
      if (btnInsightTileAction == null) {
        break missingId;
      }

      id = R.id.ivDismiss;
      android.widget.ImageView ivDismiss = ViewBindings.findChildViewById(rootView, id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.ivInsightTileFtuHero;
      android.widget.ImageView ivInsightTileFtuHero = ViewBindings.findChildViewById(rootView, id);
      if (ivInsightTileFtuHero == null) {
        break missingId;
      }

      id = R.id.tvInsightTileFtuTitle;
      android.widget.TextView tvInsightTileFtuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightTileFtuTitle == null) {
        break missingId;
      }

      return new InsightTileFtuBinding((android.widget.LinearLayout) rootView, btnInsightTileAction, ivDismiss, ivInsightTileFtuHero, tvInsightTileFtuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
