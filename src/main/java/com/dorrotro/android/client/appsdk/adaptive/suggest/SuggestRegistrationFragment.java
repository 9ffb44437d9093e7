/*
 * Shows the adaptive suggest-registration screen. After the view is created it observes three
 * LiveData streams on the shared model: the method list, the operation result and the permission
 * answer. It then asks the controller to start the flow with SUGGEST_UNKNOWN. When a method list
 * arrives, showMethods either registers a lone method group at once (auto-start) or builds one
 * button per group plus underlined never-ask and cancel links, each reporting a status to the
 * controller. The operationInProgress flag and the shared ProgressIndicator block repeated taps
 * until a new list, a result or an exception clears them.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.MethodNameUtils;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk.adaptive.databinding.AdaptiveSuggestItemBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.FragmentSuggestRegistrationBinding;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ProgressIndicator;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.ViewWrapper;

import java.util.List;

@SuppressWarnings("unused")
public class SuggestRegistrationFragment extends BaseSuggestRegFragment<SuggestRegistrationModel> {
    public static final String TAG = SuggestRegistrationFragment.class.getSimpleName();

    /**
     * Inflated only in onCreateView when a controller exists, so it stays null for a fragment
     * without a controller.
     */
    private FragmentSuggestRegistrationBinding binding;

    /**
     * Guards startRegistration against a second tap while doRegister is pending. It is set there
     * and cleared by either observer in onViewCreated or by a failed doRegister.
     */
    private boolean operationInProgress;
    /**
     * Raw list of MethodNameUtils.MethodInfo, replaced together with the buttons on each non-auto
     * showMethods call, so a button's stored index refers to the current list.
     */
    private List methodInfos;

    // Disable the "Never Ask Me Again" for this Authentication Option.
    private boolean hideNeverAsk = false;
    public SuggestRegistrationFragment(SuggestRegistrationController controller) {
        super(controller);
    }

    /**
     * Leaves the controller null, so onCreateView returns an empty View and onViewCreated skips
     * all model and controller wiring.
     */
    public SuggestRegistrationFragment() {
        super(null);
    }

    // onCreate - Called to do initial creation of the fragment
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // onCreateView - Create and return the view hierarchy associated with the fragment
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container, savedInstanceState);
        // Without a controller there is nothing to show
        if (mController == null) {
            return new View(requireContext());
        }
        binding = FragmentSuggestRegistrationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resumes the shared ProgressIndicator that the observers below suspend, once this
        // fragment is destroyed.
        ProgressIndicator.getInstance().resume();
    }

    // onViewCreated - Called after the view has been created
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Same guard as onCreateView: binding was never inflated without a controller, so no
        // observer is registered.
        if (mController == null) {
            return;
        }
        new ViewWrapper(binding.getRoot()).onShow();
        // A new method list ends any pending registration: the list is rendered, the indicator is
        // suspended and the in-progress flag is cleared so the buttons accept taps again.
        mModel.getMethods().observe(getViewLifecycleOwner(), methodParameter -> {
            showMethods(methodParameter.methods);
            ProgressIndicator.getInstance().suspend();
            operationInProgress = false;
        });
        mModel.getOperationResult().observe(getViewLifecycleOwner(), pair -> {
            ProgressIndicator.getInstance().suspend();
            operationInProgress = false;

            // pair.second, when non-null, is shown as a toast; pair.first is not read here.
            if (pair.second != null) {
                ToastMessage.show(requireActivity(), pair.second);
            }
        });
        // The permission answer decides whether the never-ask link is hidden, then continues the
        // flow with SUGGEST_YES.
        mModel.getAskPermission().observe(getViewLifecycleOwner(), this::onPermissionAnswer);

        // A controller saved in the state under "Controller" replaces the current one, so the
        // processAnswer call below goes to the restored instance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Controller")) {
                mController = (SuggestRegistrationController) savedInstanceState.getParcelable("Controller");
            }
        }

        // Starts the flow with no answer yet. Its results come back through the observers attached
        // above.
        mController.processAnswer(requireActivity(), SuggestRegistrationController.SuggestRegisterStatus.SUGGEST_UNKNOWN, mModel);
    }

    // showMethods - Display the list of available authentication methods
    private void showMethods(List methods) {
        if (methods != null) {
            // Auto-start applies only to exactly one group: a list of size 1 skips the screen and
            // registers methods.get(0), while 0 or 2+ groups are shown as buttons. Each element of
            // methods is itself a List that is passed whole to doRegister.
            if (mAutoStartRegistration && methods.size() == 1) {
                try {
                    // Unlike startRegistration, this path neither sets operationInProgress nor
                    // resumes the indicator; a failure is only logged and toasted.
                    mController.doRegister(requireActivity(), mModel, (List) methods.get(0));
                } catch (AppSDKException e) {
                    Logger.e(TAG, e.toString(), e);
                    ToastMessage.show(getContext(), e.getMessage());
                }
            } else {
                binding.llSuggestLayout.setVisibility(View.VISIBLE);

                // Builds the display entries (title, icon name, group) for registration; the loop
                // reads these fields by index.
                methodInfos = MethodNameUtils.getMethodInfoList(methods, MethodUIFactory.Operation.Reg, getContext());
                binding.llSuggestMethods.removeAllViews();
                for (int i = 0; i < methodInfos.size(); i++) {
                    AdaptiveSuggestItemBinding authOptionBinding = AdaptiveSuggestItemBinding.inflate(LayoutInflater.from(getContext()), binding.llSuggestMethods, false);
                    new ViewWrapper(authOptionBinding.getRoot()).onShow();
                    // The first entry uses btnFirstAuthOption and every later one btnAuthOption.
                    // With three entries, one first-style button is followed by two regular ones.
                    authOptionBinding.btnFirstAuthOption.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                    authOptionBinding.btnAuthOption.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    Button regOption = i == 0 ? authOptionBinding.btnFirstAuthOption : authOptionBinding.btnAuthOption;
                    regOption.setText(((MethodNameUtils.MethodInfo) methodInfos.get(i)).title);
                    if (((MethodNameUtils.MethodInfo) methodInfos.get(i)).icon != null) {
                        String resName = ((MethodNameUtils.MethodInfo) methodInfos.get(i)).icon;
                        // The icon name is resolved as a resource identifier in the activity's
                        // package. A result of 0 means no such resource, and the button then gets
                        // no drawable here.
                        int drawableResourceId = getResources().getIdentifier(resName, null, getActivity().getPackageName());
                        if (drawableResourceId != 0) {
                            Drawable icon = ResourcesCompat.getDrawable(getResources(), drawableResourceId, null);
                            regOption.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        }
                    }
                    // Copies i into an effectively final local so each click listener captures its
                    // own position.
                    final int index = i;
                    regOption.setOnClickListener(v -> startRegistration(index, v));
                    binding.llSuggestMethods.addView(authOptionBinding.getRoot());
                }
                binding.llSuggestMethods.setVisibility(View.VISIBLE);
                //region never ask button
                {
                    // The label is re-set as a SpannableString underlined over its full length. A
                    // click reports SUGGEST_NEVER_ASK, and the cancel link below reports
                    // SUGGEST_NO.
                    Button btn = binding.cbNeverask;
                    String str = btn.getText().toString();
                    SpannableString content = new SpannableString(str);
                    content.setSpan(new UnderlineSpan(),0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    btn.setText(content);

                    btn.setOnClickListener(v -> mController.processAnswer(requireActivity(), SuggestRegistrationController.SuggestRegisterStatus.SUGGEST_NEVER_ASK, mModel));
                }
                //endregion
                //region cancel button
                {
                    Button btn = binding.btnCancel;
                    String str = btn.getText().toString();
                    SpannableString content = new SpannableString(str);
                    content.setSpan(new UnderlineSpan(),0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    btn.setText(content);

                    btn.setOnClickListener(v -> mController.processAnswer(requireActivity(), SuggestRegistrationController.SuggestRegisterStatus.SUGGEST_NO, mModel));
                }
                //endregion
                if(hideNeverAsk){
                    binding.cbNeverask.setVisibility(View.GONE);
                }
            }
        }
    }
    private void startRegistration(int index, View v) {
        // The group is looked up before the in-progress check, so index must be valid for
        // methodInfos even when the tap is then ignored.
        List<AdaptiveMethod> methodRegGroup = ((MethodNameUtils.MethodInfo)methodInfos.get(index)).group;
        // The first tap sets the flag and resumes the indicator. Later taps are ignored until an
        // observer or the catch block clears the flag.
        if (!operationInProgress) {
            operationInProgress = true;
            ProgressIndicator.getInstance().resume();
            try {
                mController.doRegister(requireActivity(), mModel, methodRegGroup);
            } catch (AppSDKException e) {
                // A synchronous failure rolls back both the flag and the indicator so the user can
                // pick a method again.
                operationInProgress = false;
                ProgressIndicator.getInstance().suspend();
                Logger.e(TAG, e.toString(), e);
                ToastMessage.show(getContext(), e.getMessage());
            }
        }
    }

    private void onPermissionAnswer(boolean disable){
        // Stored before processAnswer runs, so any showMethods call that follows reads the new
        // value.
        hideNeverAsk = disable;
        mController.processAnswer(requireActivity(), SuggestRegistrationController.SuggestRegisterStatus.SUGGEST_YES, mModel);
    }
}
