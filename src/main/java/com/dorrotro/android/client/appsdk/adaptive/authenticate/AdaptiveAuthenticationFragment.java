/*
 * Shows the adaptive sign-in screen and lets the user pick an authentication method. It observes
 * four LiveData values of the shared model: showSignInPage puts a username fragment in the content
 * area, and getMethods renders the method choices. getOperationResult shows an error inline or as
 * a toast, and getShowSignUpOption reveals a sign-up button. Each user choice goes to the
 * controller, with the shared progress indicator resumed before the call and suspended when a
 * method list or result arrives. The typed password survives recreation through the saved instance
 * state.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.ExternalAuthHelper;
import com.dorrotro.android.client.appsdk.adaptive.MethodNameUtils;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.appsdk.adaptive.databinding.AdaptiveAuthItemBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.FragmentAdaptiveAuthenticationBinding;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ProgressIndicator;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;
import com.dorrotro.android.client.utils.ViewWrapper;

import java.util.List;

public class AdaptiveAuthenticationFragment extends BaseAdaptiveAuthFragment {
    public static final String TAG = "AdaptiveAuthenticationFragment";
    private FragmentAdaptiveAuthenticationBinding binding;
    /**
     * Busy flag that blocks a second doAuthenticate; set in startAuthentication and cleared when a
     * method list, a result or a thrown exception arrives.
     */
    private boolean authenticating;
    /**
     * True only for the password path, so that path's error text goes into tvErrorMessage instead
     * of a toast.
     */
    private boolean inlineErrors;
    /**
     * True after recreation, so the first render keeps the restored password instead of clearing
     * it; reset after the first method list is rendered.
     */
    private boolean restoredPassword;
    private Fragment contentFragment;

    public AdaptiveAuthenticationFragment() {
        super();
    }

    public AdaptiveAuthenticationFragment(AuthenticationController controller) {
        super(controller);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no controller an empty placeholder view is returned, binding stays null and
        // onViewCreated returns at once.
        if (mController == null) {
            return new View(requireContext());
        }
        binding = FragmentAdaptiveAuthenticationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the shared indicator resumed after this fragment goes, undoing any suspend made
        // by the observers below.
        ProgressIndicator.getInstance().resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // binding is null when only the placeholder view was created.
        if (binding != null) {
            outState.putString("Password", binding.externalPassword.getText().toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mController == null) {
            return;
        }
        new ViewWrapper(binding.getRoot()).onShow();

        if (isModal) {
            binding.btnCancel.setVisibility(View.VISIBLE);
            binding.btnCancel.setOnClickListener(v -> mController.onCancel(getActivity(), mModel));
        }

        binding.externalPassword.setText(savedInstanceState == null ? "" : savedInstanceState.getString("Password"));
        restoredPassword = savedInstanceState != null;

        mModel.getMethods().observe(getViewLifecycleOwner(), attr -> {
                // Method lists are ignored while the first (username) page is the active page.
                if(mModel.isFirstPage()) return;

                authenticating = false;
                ProgressIndicator.getInstance().suspend();
                // A message takes the place of a method list: it is toasted and the current layout
                // is left as it is.
                if (attr.message != null) {
                    ToastMessage.show(getActivity(), attr.message);
                } else {
                    binding.llToplayout.setVisibility(View.VISIBLE);
                    binding.flContent.setVisibility(View.GONE);
                    binding.llMethods.setVisibility(View.VISIBLE);
                    // Leaving the username page removes its child fragment so that it does not
                    // stay attached behind the list.
                    if(contentFragment != null){
                        getChildFragmentManager().beginTransaction().remove(contentFragment).commit();
                        contentFragment = null;
                    }
                    renderMethods(attr.methods, attr.opType);
                    restoredPassword = false;
                }
        });
        mModel.getOperationResult().observe(getViewLifecycleOwner(), errorMessage -> {
            if(!mModel.showOperationResult()) return;

            authenticating = false;
            ProgressIndicator.getInstance().suspend();
                // Only the pair's second element, the text, is shown; a null text only clears the
                // busy state and the progress.
                if (errorMessage.second != null) {
                    if (inlineErrors) {
                        binding.tvErrorMessage.setText(errorMessage.second);
                        binding.tvErrorMessage.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvErrorMessage.setVisibility(View.GONE);
                        ToastMessage.show(getActivity(), errorMessage.second);
                    }
                }
        });
        mModel.getShowSignInPage().observe(getViewLifecycleOwner(), fido -> {
            // Set before the first-page check, so renderMethods later also adds a back button on
            // the method pages.
            mModel.setSignInMode(true);
            if(!mModel.isFirstPage()) return;

            binding.llToplayout.setVisibility(View.VISIBLE);
            binding.flContent.setVisibility(View.VISIBLE);
            binding.llMethods.setVisibility(View.GONE);

            // Reuses a username fragment that the child manager restored after recreation,
            // creating one only when none is present.
            contentFragment = getChildFragmentManager().findFragmentById(binding.flContent.getId());
            if (contentFragment == null) {
                contentFragment = AdaptiveAuthUIFactory.getInstance().createUsernameFragment();
                getChildFragmentManager().beginTransaction().replace(binding.flContent.getId(), contentFragment, "UserNameFragment").commit();
            }
        });

        mModel.getShowSignUpOption().observe(getViewLifecycleOwner(), fido ->{
            binding.btnSignUp.setVisibility(View.VISIBLE);
            binding.btnSignUp.setOnClickListener(v -> {
               // Progress is resumed before the controller call, the same as in
               // startAuthentication.
               ProgressIndicator.getInstance().resume();
               mController.doSignUp(getActivity(), mModel);
            });
        });

        // A null isFirstPage means nothing is loaded yet, so the controller is asked to refresh.
        // Otherwise the current value is set again so the matching observer re-renders the
        // retained state into this new view.
        if (mModel.isFirstPage() == null) {
            // Do not create fragment, just do refresh
            mController.onRefresh(requireActivity(), mModel);
        } else if (mModel.isFirstPage()) {
            mModel.getShowSignInPage().setValue(mModel.getShowSignInPage().getValue());
        } else {
            mModel.getMethods().setValue(mModel.getMethods().getValue());
        }

        binding.tvTitle.setText(UiConfig.getText(getContext(),
                UIConfigTags.LEVELS_SIGN_IN_VIEW,
                "sign_in_title",
                R.string.nnl_appsdk_adaptive_sign_in_title));
    }

    /**
     * Each inner list is one choice and is passed to the controller as a whole. One password-based
     * group uses the shared password form, and other groups become list buttons or a single
     * confirm button.
     */
    private void renderMethods(List<List<AdaptiveMethod>> methods, MethodUIFactory.Operation operation) {
        // A null or empty list shows the no-methods subtitle and hides every input control.
        if (methods == null || methods.isEmpty()) {
            binding.tvSubTitle.setText(UiConfig.getText(getContext(),
                    UIConfigTags.LEVELS_SUGGEST_REG_VIEW,
                    "suggest_no_methods_available",
                    R.string.nnl_appsdk_adaptive_no_methods_title));
            binding.tvSubTitle.setVisibility(View.VISIBLE);
            binding.llMethodsList.removeAllViews();
            binding.externalMethod.setVisibility(View.GONE);
            binding.btnConfirm.setVisibility(View.GONE);
            binding.tvNewDeviceDetected.setVisibility(View.GONE);
            return;
        }

        // A notice is built when the first method's description maps to text under reasonCodeMap.
        // That text is followed on a new line by a hint chosen by methods.size(); for example,
        // with two groups the several-methods text is appended.
        String passkeyMsg = null;
        if (!methods.get(0).isEmpty()) {
            String description = methods.get(0).get(0).description;
            if(description != null) {
                JsonElement element = UiConfig.getJsonWrapper(getActivity()).searchUp("reasonCodeMap", description);
                if (element != null) {
                    passkeyMsg = element.getAsString();
                    String fiosMsg;
                    if(methods.size() == 1){
                        fiosMsg = UiConfig.getText(getActivity(), UIConfigTags.LEVELS_METHODS_VIEW,
                                "methods_single_method", R.string.nnl_appsdk_adaptive_msg_passkey_on_new_device_one_method);
                    } else {
                        fiosMsg = UiConfig.getText(getActivity(), UIConfigTags.LEVELS_METHODS_VIEW,
                            "methods_multi_method", R.string.nnl_appsdk_adaptive_msg_passkey_on_new_device_several_methods);
                    }
                    if(fiosMsg != null) passkeyMsg += "\n" + fiosMsg;
                }
            }
        }

        if (passkeyMsg != null) {
            binding.tvNewDeviceDetected.setText(passkeyMsg);
            binding.tvNewDeviceDetected.setVisibility(View.VISIBLE);
        } else {
            binding.tvNewDeviceDetected.setVisibility(View.GONE);
        }

        binding.tvTitle.setText(
                MethodUIFactory.Operation.Trans.equals(operation)
                ? UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_IN_VIEW,
                        "transaction_title",
                        R.string.nnl_appsdk_adaptive_authorize_title)

                : UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_SIGN_IN_VIEW,
                        "sign_in_title",
                        R.string.nnl_appsdk_adaptive_sign_in_title));

        // Controls are cleared before rebuilding, so a new list never adds to the buttons of an
        // earlier one.
        binding.llMethodsList.removeAllViews();
        binding.externalMethod.setVisibility(View.GONE);
        binding.btnConfirm.setVisibility(View.GONE);
        binding.tvSubTitle.setVisibility(View.GONE);

        List<MethodNameUtils.MethodInfo> methodTitles = MethodNameUtils.getMethodInfoList(methods, operation, getActivity());
        for (int i = 0; i < methodTitles.size(); i++) {
            MethodNameUtils.MethodInfo methodInfo = methodTitles.get(i);
            // Password-based methods reuse the single password form, whose Next button carries the
            // group as its tag.
            if (ExternalAuthHelper.isPasswordBasedExternalAuth(methodInfo.group.get(0))) {
                if (!restoredPassword) binding.externalPassword.getText().clear();
                binding.externalMethod.setVisibility(View.VISIBLE);
                binding.btnNext.setTag(methodInfo.group);

                binding.btnNext.setOnClickListener(view -> {
                    // The typed password goes into the group's first method as
                    // userVerificationData, and errors for it are shown inline. An empty field
                    // only shows a toast.
                    if (!binding.externalPassword.getText().toString().isEmpty()) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("userVerificationData",
                                binding.externalPassword.getText().toString());

                        List<AdaptiveMethod> method = (List<AdaptiveMethod>) view.getTag();
                        method.get(0).data = jsonObject;
                        startAuthentication(method, true);
                    } else {
                        ToastMessage.show(getActivity(),
                                UiConfig.getText(getContext(),
                                UIConfigTags.LEVELS_METHODS_VIEW,
                                "sign_in_empty_password",
                                R.string.nnl_appsdk_adaptive_empty_password));
                    }
                });
            } else if(methods.size() > 1 || passkeyMsg == null) {
                // A list button is used unless there is exactly one group and a new-device notice;
                // in that case the confirm button under the notice is used instead.
                AdaptiveAuthItemBinding itemBinding = AdaptiveAuthItemBinding.inflate(LayoutInflater.from(getContext()), binding.llMethodsList, false);
                new ViewWrapper(itemBinding.getRoot()).onShow();

                itemBinding.btnAuthOption.setTag(methodInfo.group);
                itemBinding.btnAuthOption.setText(methodInfo.title);

                if(methodInfo.icon != null) {

                    // The icon string is resolved as a full resource name. A result of 0 means it
                    // was not found, and the button is left without a drawable.
                    int resId = getResources().getIdentifier(methodInfo.icon, null, requireActivity().getPackageName());
                    if( resId != 0){
                        itemBinding.btnAuthOption.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),  resId,  null), null, null, null);
                    }
                }
                binding.btnConfirm.setVisibility(View.GONE);
                itemBinding.btnAuthOption.setOnClickListener(v -> {
                    List<AdaptiveMethod> method = (List<AdaptiveMethod>) v.getTag();
                    startAuthentication(method, false);
                });

                binding.llMethodsList.addView(itemBinding.getRoot());
            } else { // single method with fios message
                // One group with a notice: the confirm button carries the group and starts it with
                // toast errors.
                binding.btnConfirm.setVisibility(View.VISIBLE);
                binding.btnConfirm.setTag(methodInfo.group);
                binding.btnConfirm.setOnClickListener(v -> {
                    List<AdaptiveMethod> method = (List<AdaptiveMethod>) v.getTag();
                    startAuthentication(method, false);
                });
            }
        }

        if (mModel.isSignInMode()) {
            // True when at least one list button was added.
            boolean multimethodsListMode = binding.llMethodsList.getChildCount() > 0;

            // Back cancels through the controller and hides any inline error left from the
            // password form.
            View.OnClickListener clickListener = v -> {
                mController.onCancel(requireActivity(), mModel);
                binding.tvErrorMessage.setVisibility(View.GONE);
            };
            ImageView backToolButton = null;
            // A back button is shown on the first matching control: the password row, then the
            // confirm row, then the first list item.
            if (binding.externalMethod.getVisibility() == View.VISIBLE) {
                // Child 0 of each of these layouts is cast to ImageView, so those layouts must
                // keep the back image first.
                backToolButton = (ImageView) binding.backAndNextLayout.getChildAt(0);
                if (multimethodsListMode) {
                    // When both a password form and list buttons are shown, a subtitle labels the
                    // passwordless options.
                    binding.tvSubTitle.setText(UiConfig.getText(getContext(),
                            UIConfigTags.LEVELS_METHODS_VIEW,
                            "passwordless_label",
                            R.string.nnl_appsdk_adaptive_methods_list_sub_title));
                    binding.tvSubTitle.setVisibility(View.VISIBLE);
                }
            } else if (binding.btnConfirm.getVisibility() == View.VISIBLE) {
                backToolButton = (ImageView) binding.backAndConfirmLayout.getChildAt(0);
            } else if(multimethodsListMode) {
                LinearLayout firstBtnLayout = (LinearLayout) binding.llMethodsList.getChildAt(0);
                backToolButton = (ImageView) firstBtnLayout.getChildAt(0);
            }
            if(backToolButton != null) {
                backToolButton.setVisibility(View.VISIBLE);
                backToolButton.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Taps are ignored while a call is running. A synchronous AppSDKException undoes the busy
     * state and the progress and is logged and toasted; later outcomes arrive through the model
     * observers.
     */
    private void startAuthentication(List<AdaptiveMethod> methodsToAuth, boolean inlineErrors) {
        if (!authenticating) {
            this.inlineErrors = inlineErrors;
            authenticating = true;
            ProgressIndicator.getInstance().resume(); // show progress

            try {
                mController.doAuthenticate(requireActivity(), mModel, methodsToAuth);
            } catch (AppSDKException e) {
                authenticating = false;
                ProgressIndicator.getInstance().suspend(); // hide progress
                Logger.e(TAG, e.toString(), e);
                ToastMessage.show(getActivity(), e.getMessage());
            }
        }
    }
}
