/*
 * Runs the OTP flow as up to three modal dialogs: identifier entry (onGetIdentifier), confirmation
 * of where the code goes (onConfirmIdentifier), and code entry (onGetCode). Each show method waits
 * on activityProxy.executeInActivity until a button or a cancel reports an OtpUIResult through
 * activityProxy.onResult. It then calls back into OtpMethodUI with processIdentifier,
 * processConfirmIdentifier, processCode, resendCode or cancel. The fields methodType, identifier,
 * operationType and dialog carry state between steps, so methodType must be set by onGetIdentifier
 * or onConfirmIdentifier before any dialog reads it. Status errors appear inline in the dialogs
 * or, from onFinish, as a toast.
 */
package com.dorrotro.android.client.appsdk.adaptive;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dorrotro.android.client.appsdk.adaptive.databinding.AdaptiveOtpInitDialogBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.AdaptiveVerifyGetCodeDialogBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.AdaptiveVerifyOtpPromptDialogBinding;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.DialogBuilder;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;
import com.dorrotro.android.client.utils.ViewWrapper;

class DefaultOtpLiveData implements IOtpLiveData, DialogInterface.OnCancelListener {

    private final OtpMethodUI methodUI;
    private final ActivityProxy activityProxy;
    /**
     * Shared step state; operationType is set only by onGetIdentifier and is read only for the
     * init dialog title.
     */
    private OtpMethodType methodType;
    private String identifier;
    private String code;
    private AlertDialog dialog;
    private IMethodUI.OperationType operationType;

    /**
     * Shows the identifier entry dialog and, once the user answers, either submits the identifier
     * or cancels the method.
     */
    private void showInitDialog(@NonNull OtpMethodUI.OtpStatus status) {
        OtpUIResult result;
        try {
            result = activityProxy.executeInActivity(activity -> {
                DialogBuilder dialogBuilder = DialogBuilder.getInstance(activity);

                AdaptiveOtpInitDialogBinding binding = AdaptiveOtpInitDialogBinding.inflate(
                        LayoutInflater.from(dialogBuilder.getContext())
                );
                new ViewWrapper(binding.getRoot()).onShow();

                // Stays empty when operationType is neither AUTHENTICATION nor REGISTRATION.
                String title = "";
                if (operationType == IMethodUI.OperationType.AUTHENTICATION) {
                    title = UiConfig.getText(activity, UIConfigTags.LEVELS_OTP_VIEW, "otp_view_auth_title", R.string.nnl_appsdk_adaptive_dialog_title_authenticate);
                } else if (operationType == IMethodUI.OperationType.REGISTRATION) {
                    title = UiConfig.getText(activity, UIConfigTags.LEVELS_OTP_VIEW, "otp_view_reg_title", R.string.nnl_appsdk_adaptive_dialog_title_setup);
                }
                binding.otpDialogTitle.setText(title);
                // Generic phone-or-email texts, replaced below when the type is EMAIL or SMS.
                String description = UiConfig.getText(activity, UIConfigTags.LEVELS_INPUT_OTP_VIEW, "input_otp_phone_or_email_description", R.string.nnl_appsdk_adaptive_account_description);
                String hint = UiConfig.getText(activity, UIConfigTags.LEVELS_INPUT_OTP_VIEW, "input_otp_phone_or_email_hint", R.string.nnl_appsdk_adaptive_hint_method);

                // methodType must already be non-null here; onGetIdentifier sets it just before
                // calling this method.
                if (methodType.equals(OtpMethodType.EMAIL)) {
                    description = UiConfig.getText(activity, UIConfigTags.LEVELS_INPUT_OTP_VIEW, "input_otp_email_description", R.string.nnl_appsdk_adaptive_add_email_dialog_1_title);
                    hint = UiConfig.getText(activity, UIConfigTags.LEVELS_INPUT_OTP_VIEW, "input_otp_email_hint", R.string.nnl_appsdk_adaptive_hint_adaptive_email);

                } else if (methodType.equals(OtpMethodType.SMS)) {
                    description = UiConfig.getText(activity, UIConfigTags.LEVELS_INPUT_OTP_VIEW, "input_otp_phone_description", R.string.nnl_appsdk_adaptive_add_phone_dialog_1_title);
                    hint = UiConfig.getText(activity, UIConfigTags.LEVELS_INPUT_OTP_VIEW, "input_otp_phone_hint", R.string.nnl_appsdk_adaptive_hint_phone);
                }

                binding.tvAddRecoveryTitle.setText(description);

                binding.etAddRecoveryInput.setHint(hint);

                // Any non-SUCCESS status shows its localized message inline above the input.
                if (status != OtpMethodUI.OtpStatus.SUCCESS) {
                    binding.tvInitErrorMessage.setText(status.getLocalizedMessage(activity));
                    binding.tvInitErrorMessage.setVisibility(View.VISIBLE);
                }

                // Stored in the field so the button handlers, and onFinish on session expiry, can
                // dismiss this dialog.
                dialog = dialogBuilder.create(binding.getRoot());

                binding.btnCancel.setOnClickListener(v -> {
                    activityProxy.onResult(OtpUIResult.Cancel);
                    dialog.dismiss();
                });

                binding.btnOk.setOnClickListener(v -> {
                    // The trimmed text is kept in the field for processIdentifier. If the input is
                    // empty, the dialog stays open with an error and nothing is reported, so the
                    // wait goes on.
                    identifier = binding.etAddRecoveryInput.getText().toString().trim();

                    if (identifier.isEmpty()) {
                        binding.tvInitErrorMessage.setText(
                                UiConfig.getText(activity, UIConfigTags.LEVELS_OTP_VIEW, "otp_view_empty_input", R.string.nnl_appsdk_adaptive_data_empty)
                        );
                        binding.tvInitErrorMessage.setVisibility(View.VISIBLE);
                    } else {
                        activityProxy.onResult(OtpUIResult.Success);
                        dialog.dismiss();
                    }
                });
                // Back-press cancel reports Cancel through onCancel, so the waiting call still
                // returns.
                dialog.setOnCancelListener(this);
                dialog.show();
            });
        } catch (IllegalStateException e) {
            Logger.e("DefaultOtpLiveData", "Failed to show OTPInitialize dialog", e);
            // A failure to show is treated as the user cancelling, so the method UI is cancelled
            // rather than left waiting.
            result = OtpUIResult.Cancel;
        }

        // Only Success submits the identifier; Cancel, or any other value, cancels the method.
        if (result == OtpUIResult.Success) {
            methodUI.processIdentifier(identifier);
        } else {
            methodUI.cancel();
        }
    }

    public enum OtpUIResult {
        /**
         * Resend is reported only by the code prompt dialog.
         */
        Success, Cancel, Resend,
    }

    DefaultOtpLiveData(@NonNull ActivityProxy activityProxy, @NonNull OtpMethodUI methodUI) {
        this.activityProxy = activityProxy;
        this.methodUI = methodUI;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Releases whichever show method is waiting, which then cancels the method UI.
        activityProxy.onResult(OtpUIResult.Cancel);
    }

    @Override
    public void onFinish(@NonNull OtpMethodUI.OtpStatus status) {
        // Any non-success status is toasted using the application context, since no activity is
        // needed.
        if (status != OtpMethodUI.OtpStatus.SUCCESS) {
            ToastMessage.show(activityProxy.getApplicationContext(), status.getLocalizedMessage(activityProxy.getApplicationContext()));
        }

        // Only SESSION_EXPIRED closes the open dialog, and only if it is showing. Cancel is
        // reported before dismissing, as the buttons do, so the waiting step ends by cancelling.
        // Other failures leave the dialog in place.
        if (status == OtpMethodUI.OtpStatus.SESSION_EXPIRED) {
            if (dialog != null && dialog.isShowing()) {
                activityProxy.onResult(OtpUIResult.Cancel);
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public void onGetCode(@NonNull OtpMethodUI.OtpStatus status) {
        showOtpPromptDialog(status);
    }

    /**
     * Shows the code entry dialog and dispatches the answer to processCode, resendCode or cancel.
     */
    private void showOtpPromptDialog(@NonNull OtpMethodUI.OtpStatus status) {
        OtpUIResult result;
        try {
            result = activityProxy.executeInActivity(activity -> {
                DialogBuilder dialogBuilder = DialogBuilder.getInstance(activity);

                AdaptiveVerifyOtpPromptDialogBinding binding = AdaptiveVerifyOtpPromptDialogBinding.inflate(
                        LayoutInflater.from(dialogBuilder.getContext()));
                new ViewWrapper(binding.getRoot()).onShow();

                // Any type other than EMAIL gets the SMS wording.
                binding.tvVerifySendingOtpSubDesc.setText(methodType.equals(OtpMethodType.EMAIL) ?
                        UiConfig.getText(activity, UIConfigTags.LEVELS_PROVIDE_OTP_VIEW, "provide_email_otp_description", R.string.nnl_appsdk_adaptive_add_email_dialog_2_sub_description) :
                        UiConfig.getText(activity, UIConfigTags.LEVELS_PROVIDE_OTP_VIEW, "provide_sms_otp_description", R.string.nnl_appsdk_adaptive_add_phone_dialog_2_sub_description));

                // Shows the identifier kept from the earlier step so the user sees where the code
                // went.
                binding.tvAdaptiveData.setText(identifier);

                if (status != OtpMethodUI.OtpStatus.SUCCESS) {
                    binding.tvOtpErrorMessage.setText(status.getLocalizedMessage(activity));
                    binding.tvOtpErrorMessage.setVisibility(View.VISIBLE);
                }

                dialog = dialogBuilder.create(binding.getRoot());

                binding.btnCancel.setOnClickListener(v -> {
                    activityProxy.onResult(OtpUIResult.Cancel);
                    dialog.dismiss();
                });
                binding.btnOk.setOnClickListener(v -> {
                    // Empty input keeps the dialog open with an inline error. The code field is
                    // written only when the input is non-empty, just before Success is reported.
                    String inputCode = binding.etOtpPromptOtp.getText().toString().trim();
                    if (inputCode.isEmpty()) {
                        binding.tvOtpErrorMessage.setText(
                                UiConfig.getText(activity, UIConfigTags.LEVELS_OTP_VIEW, "otp_view_empty_code", R.string.nnl_appsdk_adaptive_otp_code_empty)
                        );
                        binding.tvOtpErrorMessage.setVisibility(View.VISIBLE);
                    } else {
                        code = inputCode;
                        activityProxy.onResult(OtpUIResult.Success);
                        dialog.dismiss();
                    }
                });
                binding.btnResend.setOnClickListener(v -> {
                    activityProxy.onResult(OtpUIResult.Resend);
                    dialog.dismiss();
                });
                dialog.setOnCancelListener(this);
                dialog.show();
            });

        } catch (IllegalStateException e) {
            Logger.e("DefaultOtpLiveData", "Failed to show OtpPrompt dialog", e);
            result = OtpUIResult.Cancel;
        }

        // All three OtpUIResult values are handled, and a failure to show arrives here as Cancel.
        switch (result) {
            case Success:
                methodUI.processCode(code);
                break;

            case Resend:
                methodUI.resendCode();
                break;

            case Cancel:
                methodUI.cancel();
                break;
        }
    }

    @Override
    public void onConfirmIdentifier(@NonNull OtpMethodType methodType, @NonNull String identifier) {
        // Both values are stored before the dialog is built because it reads them from the fields.
        this.methodType = methodType;
        this.identifier = identifier;
        showGetCodeDialog();
    }

    @Override
    public void onGetIdentifier(IMethodUI.OperationType operationType, @NonNull OtpMethodType methodType, @NonNull OtpMethodUI.OtpStatus status) {
        // Stored first because showInitDialog reads operationType and methodType while building
        // its texts.
        this.operationType = operationType;
        this.methodType = methodType;
        showInitDialog(status);
    }

    /**
     * Shows the confirmation of where the code will be sent. OK goes on to
     * processConfirmIdentifier; cancel or a failure to show cancels the method.
     */
    private void showGetCodeDialog() {
        OtpUIResult result;
        try {
            result = activityProxy.executeInActivity(activity -> {
                DialogBuilder dialogBuilder = DialogBuilder.getInstance(activity);

                AdaptiveVerifyGetCodeDialogBinding binding = AdaptiveVerifyGetCodeDialogBinding.inflate(
                        LayoutInflater.from(dialogBuilder.getContext()));
                new ViewWrapper(binding.getRoot()).onShow();

                binding.tvAdaptiveData.setText(identifier);

                // As in the prompt dialog, any non-EMAIL type gets the SMS description.
                if (methodType.equals(OtpMethodType.EMAIL)) {
                    binding.tvVerifySendingOtpSubDesc.setText(UiConfig.getText(activity, UIConfigTags.LEVELS_CONFIRM_OTP_VIEW, "confirm_email_otp_description", R.string.nnl_appsdk_adaptive_add_email_dialog_2_sub_description));
                } else {
                    binding.tvVerifySendingOtpSubDesc.setText(UiConfig.getText(activity, UIConfigTags.LEVELS_CONFIRM_OTP_VIEW, "confirm_sms_otp_description", R.string.nnl_appsdk_adaptive_add_phone_dialog_2_sub_description));
                }
                dialog = dialogBuilder.create(binding.getRoot());

                binding.btnCancel.setOnClickListener(v -> {
                    activityProxy.onResult(OtpUIResult.Cancel);
                    dialog.dismiss();
                });
                binding.btnOk.setOnClickListener(v -> {
                    // This step has no input, so OK reports Success straight away.
                    activityProxy.onResult(OtpUIResult.Success);
                    dialog.dismiss();
                });
                dialog.setOnCancelListener(this);
                dialog.show();
            });

        } catch (IllegalStateException e) {
            Logger.e("DefaultOtpLiveData", "Failed to show GetCode dialog", e);
            result = OtpUIResult.Cancel;
        }
        if (result == OtpUIResult.Success) {
            methodUI.processConfirmIdentifier();
        } else {
            methodUI.cancel();
        }
    }
}
