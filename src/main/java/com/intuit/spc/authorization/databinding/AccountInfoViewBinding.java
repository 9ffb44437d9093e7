package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class AccountInfoViewBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final android.widget.TextView accountInfoAvatarTextView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout accountInfoConstraintLayout;

  @NonNull
  public final android.widget.TextView accountInfoFullNameTextView;

  @NonNull
  public final android.widget.ImageView accountInfoTrailingImageView;

  @NonNull
  public final android.widget.TextView accountInfoUserIdTextView;

  private AccountInfoViewBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.widget.TextView accountInfoAvatarTextView, @NonNull androidx.constraintlayout.widget.ConstraintLayout accountInfoConstraintLayout, @NonNull android.widget.TextView accountInfoFullNameTextView, @NonNull android.widget.ImageView accountInfoTrailingImageView, @NonNull android.widget.TextView accountInfoUserIdTextView) {
    this.rootView = rootView;
    this.accountInfoAvatarTextView = accountInfoAvatarTextView;
    this.accountInfoConstraintLayout = accountInfoConstraintLayout;
    this.accountInfoFullNameTextView = accountInfoFullNameTextView;
    this.accountInfoTrailingImageView = accountInfoTrailingImageView;
    this.accountInfoUserIdTextView = accountInfoUserIdTextView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountInfoAvatarTextView;
      android.widget.TextView accountInfoAvatarTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoAvatarTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoFullNameTextView;
      android.widget.TextView accountInfoFullNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoFullNameTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoTrailingImageView;
      android.widget.ImageView accountInfoTrailingImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoTrailingImageView == null) {
        break missingId;
      }

      id = R.id.accountInfoUserIdTextView;
      android.widget.TextView accountInfoUserIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoUserIdTextView == null) {
        break missingId;
      }

      androidx.constraintlayout.widget.ConstraintLayout accountInfoConstraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      return new AccountInfoViewBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, accountInfoAvatarTextView, accountInfoConstraintLayout, accountInfoFullNameTextView, accountInfoTrailingImageView, accountInfoUserIdTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
