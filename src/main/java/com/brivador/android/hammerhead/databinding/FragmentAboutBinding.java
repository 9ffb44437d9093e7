package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentAboutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout aboutDevModeLayout;

  @NonNull
  public final android.widget.TextView aboutFragmentCopyrightInfo;

  @NonNull
  public final android.widget.ImageView aboutFragmentBrivaDorLogo;

  @NonNull
  public final android.widget.TextView aboutFragmentVersion;

  @NonNull
  public final android.widget.TextView aboutOpenSourceLibraries;

  @Bindable
  protected com.brivador.android.rtb.modules.settings.about.AboutViewModel mViewModel;

  protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout aboutDevModeLayout,
      android.widget.TextView aboutFragmentCopyrightInfo,
      android.widget.ImageView aboutFragmentBrivaDorLogo,
      android.widget.TextView aboutFragmentVersion,
      android.widget.TextView aboutOpenSourceLibraries) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutDevModeLayout = aboutDevModeLayout;
    this.aboutFragmentCopyrightInfo = aboutFragmentCopyrightInfo;
    this.aboutFragmentBrivaDorLogo = aboutFragmentBrivaDorLogo;
    this.aboutFragmentVersion = aboutFragmentVersion;
    this.aboutOpenSourceLibraries = aboutOpenSourceLibraries;
  }

  public abstract void setViewModel(@Nullable com.brivador.android.rtb.modules.settings.about.AboutViewModel viewModel);

  @Nullable
  public com.brivador.android.rtb.modules.settings.about.AboutViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, null, false, component);
  }

  public static FragmentAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAboutBinding bind(@NonNull View view, Object component) {
    return (FragmentAboutBinding)bind(component, view, R.layout.fragment_about);
  }
}
