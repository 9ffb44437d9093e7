/*
 * Binds the out-of-wallet question layout, whose root is a LinearLayout, to typed fields. inflate
 * builds the view tree and passes it to bind, which looks up five child views by id, takes the
 * root itself as rootLayout, and calls the private constructor only when every lookup succeeds.
 * The first view not found ends binding with a NullPointerException that names it, so no instance
 * ever has a missing view.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

public final class FragmentChallengeOutOfWalletQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final LinearLayout questionChoicesLayout;

  @NonNull
  public final AppCompatTextView questionTextView;

  /**
   * Same object as rootView, set by casting the root in bind, so getRoot and rootLayout return one
   * view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView selectAllThatApplyTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChallengeOutOfWalletQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull LinearLayout questionChoicesLayout,
      @NonNull AppCompatTextView questionTextView, @NonNull LinearLayout rootLayout,
      @NonNull AppCompatTextView selectAllThatApplyTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.questionChoicesLayout = questionChoicesLayout;
    this.questionTextView = questionTextView;
    this.rootLayout = rootLayout;
    this.selectAllThatApplyTextView = selectAllThatApplyTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeOutOfWalletQuestionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeOutOfWalletQuestionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root layout params for it, while attachToRoot false makes
    // the call return the new view; attaching is done separately, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_challenge_out_of_wallet_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up continueButton, questionChoicesLayout, questionTextView, selectAllThatApplyTextView
   * and titleTextView in that order, stopping at the first null; a tree without questionTextView
   * reports that id even if later views are also absent.
   */
  @NonNull
  public static FragmentChallengeOutOfWalletQuestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.questionChoicesLayout;
      LinearLayout questionChoicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionChoicesLayout == null) {
        break missingId;
      }

      id = R.id.questionTextView;
      AppCompatTextView questionTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionTextView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since a search among its children would not
      // match it; a root of another type throws ClassCastException here.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.selectAllThatApplyTextView;
      AppCompatTextView selectAllThatApplyTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectAllThatApplyTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Only reached when all five lookups returned views, so every constructor argument is
      // non-null.
      return new FragmentChallengeOutOfWalletQuestionBinding((LinearLayout) rootView, continueButton,
          questionChoicesLayout, questionTextView, rootLayout, selectAllThatApplyTextView,
          titleTextView);
    }
    // Reached only by a break; id holds the failed lookup's id, which getResourceName turns into a
    // name such as one ending in :id/continueButton for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
