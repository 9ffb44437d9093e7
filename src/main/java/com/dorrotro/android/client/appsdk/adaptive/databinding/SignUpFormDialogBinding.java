/*
 * Binds the sign_up_form_dialog layout to typed fields: a ScrollView root with a next button, a
 * cancel icon, and four fields (email, full name, phone, user name). Each field has an EditText, a
 * LinearLayout, a title TextView and a message TextView, and there is one extra error TextView.
 * The inflate overloads create the view tree and hand it to bind. bind resolves all nineteen
 * children by id, one after another, and builds the binding only if every one exists. The first id
 * that cannot be found is reported in a NullPointerException. All public fields are final and set
 * once, so a binding always refers to one inflated tree.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

public final class SignUpFormDialogBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot as a ScrollView, so callers get the concrete root
   * type without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView iconCancel;

  @NonNull
  public final EditText inputEmail;

  @NonNull
  public final EditText inputFullName;

  @NonNull
  public final EditText inputPhone;

  @NonNull
  public final EditText inputUserName;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llFullName;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llUserName;

  @NonNull
  public final TextView messageEmail;

  @NonNull
  public final TextView messageError;

  @NonNull
  public final TextView messageFullName;

  @NonNull
  public final TextView messagePhone;

  @NonNull
  public final TextView messageUserName;

  @NonNull
  public final TextView titleEmail;

  @NonNull
  public final TextView titleFullName;

  @NonNull
  public final TextView titlePhone;

  @NonNull
  public final TextView titleUserName;

  /**
   * Private, so bind is the only way to construct one, and every field passed in has already been
   * null-checked there.
   */
  private SignUpFormDialogBinding(@NonNull ScrollView rootView, @NonNull Button btnNext,
      @NonNull ImageView iconCancel, @NonNull EditText inputEmail, @NonNull EditText inputFullName,
      @NonNull EditText inputPhone, @NonNull EditText inputUserName, @NonNull LinearLayout llEmail,
      @NonNull LinearLayout llFullName, @NonNull LinearLayout llPhone,
      @NonNull LinearLayout llUserName, @NonNull TextView messageEmail,
      @NonNull TextView messageError, @NonNull TextView messageFullName,
      @NonNull TextView messagePhone, @NonNull TextView messageUserName,
      @NonNull TextView titleEmail, @NonNull TextView titleFullName, @NonNull TextView titlePhone,
      @NonNull TextView titleUserName) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.iconCancel = iconCancel;
    this.inputEmail = inputEmail;
    this.inputFullName = inputFullName;
    this.inputPhone = inputPhone;
    this.inputUserName = inputUserName;
    this.llEmail = llEmail;
    this.llFullName = llFullName;
    this.llPhone = llPhone;
    this.llUserName = llUserName;
    this.messageEmail = messageEmail;
    this.messageError = messageError;
    this.messageFullName = messageFullName;
    this.messagePhone = messagePhone;
    this.messageUserName = messageUserName;
    this.titleEmail = titleEmail;
    this.titleFullName = titleFullName;
    this.titlePhone = titlePhone;
    this.titleUserName = titleUserName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpFormDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout_* attributes on the XML root have no parent to produce
    // LayoutParams and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpFormDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for LayoutParams here. Attaching is done separately so bind always
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.sign_up_form_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpFormDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id gets reported. For example, if both btn_next and title_phone
    // are missing, btn_next is found missing first, so it is the one named in the exception.
    missingId: {
      id = R.id.btn_next;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // the id is absent. That null is what sends control to the exception below.
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.icon_cancel;
      ImageView iconCancel = ViewBindings.findChildViewById(rootView, id);
      if (iconCancel == null) {
        break missingId;
      }

      id = R.id.input_email;
      EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_full_name;
      EditText inputFullName = ViewBindings.findChildViewById(rootView, id);
      if (inputFullName == null) {
        break missingId;
      }

      id = R.id.input_phone;
      EditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.input_user_name;
      EditText inputUserName = ViewBindings.findChildViewById(rootView, id);
      if (inputUserName == null) {
        break missingId;
      }

      // The four LinearLayouts are required just like the inputs and texts, so a layout variant
      // without one of them fails to bind.
      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.ll_full_name;
      LinearLayout llFullName = ViewBindings.findChildViewById(rootView, id);
      if (llFullName == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.ll_user_name;
      LinearLayout llUserName = ViewBindings.findChildViewById(rootView, id);
      if (llUserName == null) {
        break missingId;
      }

      id = R.id.message_email;
      TextView messageEmail = ViewBindings.findChildViewById(rootView, id);
      if (messageEmail == null) {
        break missingId;
      }

      id = R.id.message_error;
      TextView messageError = ViewBindings.findChildViewById(rootView, id);
      if (messageError == null) {
        break missingId;
      }

      id = R.id.message_full_name;
      TextView messageFullName = ViewBindings.findChildViewById(rootView, id);
      if (messageFullName == null) {
        break missingId;
      }

      id = R.id.message_phone;
      TextView messagePhone = ViewBindings.findChildViewById(rootView, id);
      if (messagePhone == null) {
        break missingId;
      }

      id = R.id.message_user_name;
      TextView messageUserName = ViewBindings.findChildViewById(rootView, id);
      if (messageUserName == null) {
        break missingId;
      }

      id = R.id.title_email;
      TextView titleEmail = ViewBindings.findChildViewById(rootView, id);
      if (titleEmail == null) {
        break missingId;
      }

      id = R.id.title_full_name;
      TextView titleFullName = ViewBindings.findChildViewById(rootView, id);
      if (titleFullName == null) {
        break missingId;
      }

      id = R.id.title_phone;
      TextView titlePhone = ViewBindings.findChildViewById(rootView, id);
      if (titlePhone == null) {
        break missingId;
      }

      id = R.id.title_user_name;
      TextView titleUserName = ViewBindings.findChildViewById(rootView, id);
      if (titleUserName == null) {
        break missingId;
      }

      // Casts the root to ScrollView. Binding a view whose root is a different type throws
      // ClassCastException, even if all the children are present.
      return new SignUpFormDialogBinding((ScrollView) rootView, btnNext, iconCancel, inputEmail,
          inputFullName, inputPhone, inputUserName, llEmail, llFullName, llPhone, llUserName,
          messageEmail, messageError, messageFullName, messagePhone, messageUserName, titleEmail,
          titleFullName, titlePhone, titleUserName);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name, so the
    // message identifies the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
