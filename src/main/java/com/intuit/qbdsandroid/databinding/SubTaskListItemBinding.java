package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class SubTaskListItemBinding implements ViewBinding {
  @NonNull
  private final android.view.View rootView;

  @NonNull
  public final android.widget.ImageView imgActionIcon;

  @NonNull
  public final android.widget.ImageView imgProgressLineBottom;

  @NonNull
  public final android.widget.ImageView imgProgressLineTop;

  @NonNull
  public final android.widget.ImageView imgStatusIcon;

  @NonNull
  public final android.widget.TextView tvDescription;

  @NonNull
  public final android.widget.TextView tvIconNumber;

  @NonNull
  public final android.widget.TextView tvTitle;

  private SubTaskListItemBinding(@NonNull android.view.View rootView, @NonNull android.widget.ImageView imgActionIcon, @NonNull android.widget.ImageView imgProgressLineBottom, @NonNull android.widget.ImageView imgProgressLineTop, @NonNull android.widget.ImageView imgStatusIcon, @NonNull android.widget.TextView tvDescription, @NonNull android.widget.TextView tvIconNumber, @NonNull android.widget.TextView tvTitle) {
    this.rootView = rootView;
    this.imgActionIcon = imgActionIcon;
    this.imgProgressLineBottom = imgProgressLineBottom;
    this.imgProgressLineTop = imgProgressLineTop;
    this.imgStatusIcon = imgStatusIcon;
    this.tvDescription = tvDescription;
    this.tvIconNumber = tvIconNumber;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sub_task_list_item, parent);
    return bind(parent);
  }

  @NonNull
  public static SubTaskListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_action_icon;
      android.widget.ImageView imgActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgActionIcon == null) {
        break missingId;
      }

      id = R.id.img_progress_line_bottom;
      android.widget.ImageView imgProgressLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (imgProgressLineBottom == null) {
        break missingId;
      }

      id = R.id.img_progress_line_top;
      android.widget.ImageView imgProgressLineTop = ViewBindings.findChildViewById(rootView, id);
      if (imgProgressLineTop == null) {
        break missingId;
      }

      id = R.id.img_status_icon;
      android.widget.ImageView imgStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgStatusIcon == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      android.widget.TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_icon_number;
      android.widget.TextView tvIconNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvIconNumber == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SubTaskListItemBinding(rootView, imgActionIcon, imgProgressLineBottom, imgProgressLineTop, imgStatusIcon, tvDescription, tvIconNumber, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
