/*
 * Shows one row for each registration method and routes add and delete taps to a
 * RegistrationController, which receives the shared RegistrationViewModel. The base class sets up
 * the model and controller in onCreateView. onViewCreated then subscribes to the model's method
 * list and operation results, and registers an OperationResultObserver whose results go back to
 * the controller. Each new method list clears and rebuilds every row. A failed operation rebuilds
 * the rows from the last list so the buttons become tappable again.
 */
package com.dorrotro.android.client.appsdk.adaptive.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.appsdk.adaptive.databinding.AdaptiveMethodItemBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.FragmentAdaptiveRegisterBinding;
import com.dorrotro.android.client.appsdk.adaptive.databinding.RemoveAdaptiveMethodConfirmDialogBinding;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.OperationResultObserver;
import com.dorrotro.android.client.utils.DialogBuilder;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;
import com.dorrotro.android.client.utils.ViewWrapper;

import java.util.List;

public class AdaptiveRegisterFragment extends BaseAdaptiveRegFragment {

    /**
     * Stays null when there is no controller, which is why both view callbacks return early in
     * that case.
     */
    private FragmentAdaptiveRegisterBinding binding;
    private OperationResultObserver resultObserver;
    /**
     * Holds the last list received from the model, so showOperationResult can rebuild the rows
     * without a fresh model update.
     */
    private List<MethodRegDisplay> regDisplays;
    /**
     * Passes a null controller; the base class then tries to restore one from the view model in
     * onCreateView.
     */
    public AdaptiveRegisterFragment() {
        super(null);
    }

    public AdaptiveRegisterFragment(RegistrationController controller) {
        super(controller);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run first: it creates mModel and may restore mController, which is checked on the
        // next line.
        super.onCreateView(inflater, container, savedInstanceState);

        if (mController == null) { //no controller to render with
            // An empty placeholder; the base class has already requested removal of this fragment.
            return new View(requireContext());
        }

        binding = FragmentAdaptiveRegisterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OperationResultListener.removeInstance(resultObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
       if (mController == null) { //no controller to render with
            return;
        }
        ViewWrapper wrapper = new ViewWrapper(binding.getRoot());
        wrapper.onShow();

        // onViewCreated can run again for a new view of the same fragment instance. Removing the
        // old observer keeps a single registered instance delivering results.
        if (resultObserver != null) {
            OperationResultListener.removeInstance(resultObserver);
        }
        resultObserver = new OperationResultObserver();
        OperationResultListener.addInstance(resultObserver);

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are added again next time.
        mModel.getMethodRegDisplayLiveData().observe(getViewLifecycleOwner(), this::updateMethods);
        mModel.getOperationResult().observe(getViewLifecycleOwner(), pair ->
                showOperationResult(pair));

        resultObserver.getLiveData().observe(getViewLifecycleOwner(), result -> {
            mController.onOpCompleted(requireActivity(), mModel, result);
        });

        // After recreation, LiveData delivers its last value to the new observers, so only a first
        // creation asks the controller to refresh.
        if (savedInstanceState == null) { //fragment created for the first time
            mController.onRefresh(requireActivity(), mModel);
        }
    }

    private void showOperationResult(Pair<ResultType, String> pair) {
        //if not successful, update the UI, update methods
        if (!pair.first.equals(ResultType.SUCCESS)) {
            binding.llTop.removeAllViews();
            if (regDisplays != null)
                for (MethodRegDisplay methodRegDisplay : regDisplays) {
                    addMethodView(methodRegDisplay);
                }
            if (!pair.first.equals(ResultType.CANCELED))
                ToastMessage.show(requireActivity(), pair.second);
        }
        else if (pair.second != null) {
            ToastMessage.show(requireActivity(), pair.second);
        }
    }

    private void updateMethods(RegistrationViewModel.RegResultParam param) {
        // A null list just leaves the row container empty.
        regDisplays = param.methodRegDisplays;
        binding.llTop.removeAllViews();
        if (regDisplays != null)
            for (MethodRegDisplay methodRegDisplay : regDisplays) {
                addMethodView(methodRegDisplay);
            }
    }

    private void addMethodView(final MethodRegDisplay display) {
        // Method types the factory does not support get no row at all.
        if (!MethodUIFactory.getInstance().isSupported(display.method.type))
        {
            return;
        }

        AdaptiveMethodItemBinding methodItemBinding = AdaptiveMethodItemBinding.inflate(getLayoutInflater());
        // A method with registrations gets one text line per registration and an active delete
        // icon. A method without any gets a disabled delete icon and its instructions text
        // instead.
        if(display.regs != null && !display.regs.isEmpty()) {
            for (String reg : display.regs) {
                ViewGroup group = methodItemBinding.llRegTexts;
                String text = reg;
                TextView textView = new TextView(getActivity());
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.nnl_dark_gray_color));
                textView.setMaxLines(2);
                textView.setTag("styles:text");
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(text);
                group.addView(textView);
            }
            // The dialog lists the registrations joined by ", ", so ["a", "b"] is shown as "a, b".
            // Cancel only dismisses the dialog.
            View.OnClickListener removeListener = v -> {
                DialogBuilder builder = DialogBuilder.getInstance(requireActivity());
                RemoveAdaptiveMethodConfirmDialogBinding confirmDialogBinding = RemoveAdaptiveMethodConfirmDialogBinding.inflate(LayoutInflater.from(builder.getContext()));
                ViewWrapper dialogWrapper = new ViewWrapper(confirmDialogBinding.getRoot());
                dialogWrapper.onShow();
                confirmDialogBinding.methodData.setText(String.join(", ", display.regs));
                AlertDialog dialog = builder.create(confirmDialogBinding.getRoot());

                confirmDialogBinding.btnCancel.setOnClickListener(view -> dialog.dismiss());

                confirmDialogBinding.btnConfirm.setOnClickListener(view -> {
                    // v is the delete icon, not the dialog button, so it stays disabled until the
                    // rows are rebuilt.
                    v.setClickable(false); //to make sure its not clicked again.
                    mController.onDelete(requireActivity(), display, mModel);
                    dialog.dismiss();
                });

                dialog.show();
            };
            methodItemBinding.ivDelete.setOnClickListener(removeListener);
        }
        else
        {
            methodItemBinding.ivDelete.setEnabled(false);
            methodItemBinding.ivDelete.setImageDrawable(UiConfig.getImage(getContext(), UIConfigTags.LEVELS_ADAPTIVE_VIEW,
                    "remove_reg_icon_disabled", R.drawable.nnl_remove_method_icon_disabled));
            ViewGroup addGroup = methodItemBinding.llRegTexts;
            String addText = display.instructions;
            TextView addTextView = new TextView(getActivity());
            addTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.nnl_dark_gray_color));
            addTextView.setMaxLines(2);
            addTextView.setTag("styles:text");
            addTextView.setText(addText);
            addGroup.addView(addTextView);
        }
        ViewWrapper wrapper = new ViewWrapper(methodItemBinding.getRoot());
        wrapper.onShow();
        // Add is wired for every row, whether or not the method already has registrations.
        methodItemBinding.ivAdd.setOnClickListener(v -> {
            v.setClickable(false); //to make sure its not clicked again.
            mController.onAdd(requireActivity(), display, mModel);
        });
        // Rows are appended in list order.
        binding.llTop.addView(methodItemBinding.getRoot());

    }
}
