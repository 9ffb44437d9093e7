/*
 * Fragment that runs the adaptive sign-up UI through dialogs. It observes two live values on its
 * model: one opens a form dialog prefilled with values and showing at most one error, the other
 * opens a confirmation dialog for a sign-up method. User actions go back to the controller in one
 * of three forms: a submitted form as a map from field name to value, a confirm or cancel choice
 * with its method, or a cancel that also finishes the activity. The last submitted values are kept
 * in a field, so a later form can be prefilled from them. Without a controller the fragment shows
 * an empty view and does nothing else.
 */
package com.dorrotro.android.client.appsdk.adaptive.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.appsdk.adaptive.databinding.FragmentSignUpBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.SignUpConfirmDialogBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.SignUpFormDialogBinding;
import com.dorrotro.android.client.utils.DialogBuilder;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;
import com.dorrotro.android.client.utils.ViewWrapper;

import java.util.HashMap;
import java.util.Map;

public class SignUpFragment extends BaseSignUpFragment {
    public static final String TAG = "SignUpFragment";

    /**
     * Set only when a controller exists; it stays null otherwise, and onViewCreated returns before
     * using it.
     */
    private FragmentSignUpBinding binding;

    /**
     * Last submitted form values, keyed by SignUpLabel name. The map is created in onViewCreated,
     * cleared and refilled by each submission, and used as prefill when the form is shown without
     * values.
     */
    private HashMap formValues;

    /**
     * Passes a null controller, so onCreateView and onViewCreated take their no-controller paths.
     */
    public SignUpFragment() {
        // Required empty public constructor
        super(null);
    }

    public SignUpFragment(SignUpController controller) {
        super(controller);
    }

    /**
     * Shows a yes/no dialog for registering the given method and reports the user's choice to the
     * controller.
     */
    public void confirmMethodRegistration(final SignUpMethod method) {

        SignUpConfirmDialogBinding signUpConfirmDialogBinding = SignUpConfirmDialogBinding.inflate(getLayoutInflater());
        new ViewWrapper(signUpConfirmDialogBinding.getRoot()).onShow();
        // Only these three methods get their own message and button text; any other method keeps
        // the texts from the dialog layout.
        switch (method) {
            case PASSKEY:
                signUpConfirmDialogBinding.message.setText(UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_UP_METHOD_VIEW, "sign_up_method_reg_passkey", R.string.nnl_appsdk_adaptive_create_passkey_message));
                signUpConfirmDialogBinding.btnConfirm.setText(UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_UP_METHOD_VIEW, "sign_up_method_create_passkey_button", R.string.nnl_appsdk_adaptive_create_passkey_button));
                break;
            case PHOTO_ID:
                signUpConfirmDialogBinding.message.setText(UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_UP_METHOD_VIEW, "sign_up_method_reg_photo_id", R.string.nnl_appsdk_adaptive_create_photo_id_message));
                signUpConfirmDialogBinding.btnConfirm.setText(UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_UP_METHOD_VIEW, "sign_up_method_photo_id_button", R.string.nnl_appsdk_adaptive_create_photo_id_button));
                break;
            case SECURITY_KEY:
                signUpConfirmDialogBinding.message.setText(UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_UP_METHOD_VIEW, "sign_up_method_reg_security_key", R.string.nnl_appsdk_adaptive_create_sequrity_key_message));
                signUpConfirmDialogBinding.btnConfirm.setText(UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_UP_METHOD_VIEW, "sign_up_method_security_key_button", R.string.nnl_appsdk_adaptive_create_sequrity_key_button));
                break;
            default:
        }
        // The dialog is built after the texts are set and before the listeners, because the
        // listeners need it to dismiss themselves.
        AlertDialog alertDialog = DialogBuilder.getInstance(getActivity()).create(signUpConfirmDialogBinding.getRoot());

        // Both buttons dismiss first and then pass the same method to the controller: true for
        // confirm, false for cancel.
        signUpConfirmDialogBinding.btnConfirm.setOnClickListener(view -> {
            alertDialog.dismiss();
            mController.onConfirmationResponse(getActivity(), mModel, method, true);
        });

        signUpConfirmDialogBinding.btnCancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            mController.onConfirmationResponse(getActivity(), mModel, method, false);
        });

        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no controller, an empty placeholder view is returned and no binding is inflated.
        if (mController == null) {
            return new View(requireContext());
        }

        binding = FragmentSignUpBinding.inflate(inflater, container, false);
        return (binding.getRoot());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Matches the no-controller path in onCreateView, where binding was never set.
        if (mController == null) return;

        new ViewWrapper(binding.getRoot()).onShow();
        // A fresh map for each view, so values from an earlier view are not reused as prefill.
        formValues = new HashMap();

        // Observers are bound to the view lifecycle, and LiveData hands a new observer its latest
        // value, so a recreated view reopens the last posted form or confirmation.
        mModel.getShowSignUpForm().observe(getViewLifecycleOwner(), stringHashMapPair -> {
            // Unpacks the nested pair: first holds the prefill values, second holds the error and
            // its message. This local shadows the formValues field; when it is null, the dialog
            // falls back to the field.
            Map<String, String> formValues = stringHashMapPair.first;
            SignUpError error = stringHashMapPair.second.first;
            String message = stringHashMapPair.second.second;
            showSignUpFormDialog(formValues, error, message);
        });

        mModel.getConfirmMethod().observe(getViewLifecycleOwner(), this::confirmMethodRegistration);

        // Called only after both observers are attached, so whatever the controller posts in
        // response reaches them.
        mController.onRefresh(mModel);
    }

    /**
     * Collects the text of every enabled field into formValues and hands that map to the
     * controller; disabled fields are left out of the map entirely.
     */
    private void submitSignUpForm(AlertDialog alertDialog, SignUpFormDialogBinding binding, View view) {

        alertDialog.dismiss();
        // Clearing drops values from an earlier pass. The controller receives this same map
        // instance, which the next submission clears and refills.
        formValues.clear();
        for (SignUpController.SignUpLabel field : SignUpController.SignUpLabel.values()) {
            if (field.isEnable()) {
                switch (field) {
                    case FULL_NAME:
                        // Keys are enum names; for example, FULL_NAME typed as "  Ann Lee " is
                        // stored as "Ann Lee".
                        formValues.put(field.name(), binding.inputFullName.getText().toString().trim());
                        break;
                    case USER_NAME:
                        formValues.put(field.name(), binding.inputUserName.getText().toString().trim());
                        break;
                    case EMAIL_ADDRESS:
                        formValues.put(field.name(), binding.inputEmail.getText().toString().trim());
                        break;
                    case PHONE_NUMBER:
                        // Unlike the other fields, the phone value is stored as typed, without
                        // trim.
                        formValues.put(field.name(), binding.inputPhone.getText().toString());
                        break;
                }
            }
        }
        mController.onSignUpFormSubmitted(getActivity(), mModel, formValues);
    }

    /**
     * Builds the sign-up form dialog. Enabled fields are shown and prefilled, non-required fields
     * get the optional label, and the given error, if any, appears under its field or in the
     * general message area.
     */
    public void showSignUpFormDialog(Map<String, String> formValues, SignUpError error, String errorMessage) {

        DialogBuilder dialogBuilder = DialogBuilder.getInstance(getActivity());
        // A new binding on each call means the optional suffix below is appended once to the
        // layout's title text, not stacked across calls.
        SignUpFormDialogBinding binding = SignUpFormDialogBinding.inflate(LayoutInflater.from(dialogBuilder.getContext()));
        new ViewWrapper(binding.getRoot()).onShow();
        String optionalStr = UiConfig.getText(getContext(), UIConfigTags.LEVELS_SIGN_UP_VIEW, "sign_up_optional_label", R.string.nnl_appsdk_adaptive_optional);

        // Inputs are prefilled from the given values, or from the last submission when none are given
        Map<String, String> prefill = formValues != null ? formValues : this.formValues;
        for (SignUpController.SignUpLabel field : SignUpController.SignUpLabel.values()) {
            if (field.isEnable()) {
                switch (field) {
                    case FULL_NAME:
                        if (!field.isRequired()) {
                            // For a title "Full name" and an optional label "opt", the result is
                            // "Full name opt".
                            binding.titleFullName.setText(String.format("%s %s", binding.titleFullName.getText(), optionalStr));
                        }
                        binding.llFullName.setVisibility(View.VISIBLE);
                        // get returns null for a field not in the prefill values (the given ones, else
                        // the last submission), and setText(null) leaves the input empty.
                        binding.inputFullName.setText((CharSequence) prefill.get(field.name()));
                        break;
                    case USER_NAME:
                        if (!field.isRequired()) {
                            binding.titleUserName.setText(String.format("%s %s", binding.titleUserName.getText(), optionalStr));
                        }
                        binding.llUserName.setVisibility(View.VISIBLE);
                        binding.inputUserName.setText((CharSequence) prefill.get(field.name()));
                        break;
                    case EMAIL_ADDRESS:
                        if (!field.isRequired()) {
                            binding.titleEmail.setText(String.format("%s %s", binding.titleEmail.getText(), optionalStr));
                        }
                        binding.llEmail.setVisibility(View.VISIBLE);
                        binding.inputEmail.setText((CharSequence) prefill.get(field.name()));
                        break;
                    case PHONE_NUMBER:
                        if (!field.isRequired()) {
                            binding.titlePhone.setText(String.format("%s %s", binding.titlePhone.getText(), optionalStr));
                        }
                        binding.llPhone.setVisibility(View.VISIBLE);
                        binding.inputPhone.setText((CharSequence) prefill.get(field.name()));
                        break;
                }
            }
        }

        // Only one error is shown per dialog. Field errors go under their field, account and
        // connection errors go to the general message, and an error not listed here leaves the
        // dialog without a message.
        if (error != null) {
            switch (error) {
                case FULL_NAME_REQUIRED:
                    binding.messageFullName.setVisibility(View.VISIBLE);
                    binding.messageFullName.setText(SignUpError.FULL_NAME_REQUIRED.getText(getContext()));
                    break;
                case USER_NAME_REQUIRED:
                    binding.messageUserName.setVisibility(View.VISIBLE);
                    binding.messageUserName.setText(SignUpError.USER_NAME_REQUIRED.getText(getContext()));
                    break;
                case EMAIL_ADDRESS_REQUIRED:
                    binding.messageEmail.setVisibility(View.VISIBLE);
                    binding.messageEmail.setText(SignUpError.EMAIL_ADDRESS_REQUIRED.getText(getContext()));
                    break;
                case PHONE_NUMBER_REQUIRED:
                    binding.messagePhone.setVisibility(View.VISIBLE);
                    binding.messagePhone.setText(SignUpError.PHONE_NUMBER_REQUIRED.getText(getContext()));
                    break;
                case INVALID_USERNAME:
                    binding.messageUserName.setVisibility(View.VISIBLE);
                    binding.messageUserName.setText(SignUpError.INVALID_USERNAME.getText(getContext()));
                    break;
                case INVALID_EMAIL_ADDRESS:
                    binding.messageEmail.setVisibility(View.VISIBLE);
                    binding.messageEmail.setText(SignUpError.INVALID_EMAIL_ADDRESS.getText(getContext()));
                    break;
                case INVALID_PHONE_NUMBER:
                    binding.messagePhone.setVisibility(View.VISIBLE);
                    binding.messagePhone.setText(SignUpError.INVALID_PHONE_NUMBER.getText(getContext()));
                    // For this error only, the message, when given, also appears as a toast next
                    // to the fixed field text.
                    if (errorMessage != null) {
                        ToastMessage.show(getContext(), errorMessage);
                    }
                    break;
                case ACCOUNT_ALREADY_EXISTS:
                    binding.messageError.setVisibility(View.VISIBLE);
                    binding.messageError.setText(SignUpError.ACCOUNT_ALREADY_EXISTS.getText(getContext()));
                    break;
                case CONNECTION_ERROR:
                    binding.messageError.setVisibility(View.VISIBLE);
                    binding.messageError.setText(SignUpError.CONNECTION_ERROR.getText(getContext()));
                    break;
                case OTHER:
                    // OTHER has no fixed text, so nothing is shown unless a non-empty message is
                    // given.
                    if (errorMessage != null && (!errorMessage.isEmpty())) {
                        binding.messageError.setVisibility(View.VISIBLE);
                        binding.messageError.setText(errorMessage);
                    }
                    break;
            }
        }

        AlertDialog alertDialog = dialogBuilder.create(binding.getRoot());

        // Next dismisses this dialog and submits; a form shown again arrives through the model and
        // opens a new dialog.
        binding.btnNext.setOnClickListener(view -> {
            submitSignUpForm(alertDialog, binding, view);
        });

        // Cancel dismisses the dialog and finishes the hosting activity before telling the
        // controller.
        binding.iconCancel.setOnClickListener(view -> {
            alertDialog.dismiss();
            getActivity().finish();
            mController.onCancel();
        });

        alertDialog.show();
    }
}
