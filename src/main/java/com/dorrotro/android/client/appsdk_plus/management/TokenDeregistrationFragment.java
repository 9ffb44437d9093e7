/*
 * Shows the user's registrations from the model's live data in a list, sorted newest first, with
 * repeated names given number suffixes, and lets the user remove one entry, remove all, or rename
 * one, each through a confirmation dialog that passes the work to the controller. onViewCreated
 * subscribes to the model's remove, rename and registration-list live data. It also registers an
 * OperationResultObserver with OperationResultListener, whose results go to the controller's
 * onOpCompleted. Each new list goes through loadRegistrations into the shared registrations list,
 * and a fresh adapter then renders it. Entries carrying a "dpks" array get an expandable sublist
 * whose children have their own remove and rename buttons.
 */
package com.dorrotro.android.client.appsdk_plus.management;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.client.appsdk_plus.NetworkConnection;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.OperationResultObserver;
import com.dorrotro.android.client.appsdk_plus.R;
import com.dorrotro.android.client.appsdk_plus.RegData;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlAppsdkDpkListItemRowBinding;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlAppsdkListFragmentBinding;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlAppsdkListItemRowBinding;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlRemoveAllRegsConfirmDialogBinding;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlRemoveRegConfirmDialogBinding;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlRenameRegDialogBinding;
import com.dorrotro.android.client.utils.DialogBuilder;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;
import com.dorrotro.android.client.utils.ViewWrapper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenDeregistrationFragment extends BaseManageFragment {

    public static final int defaultCode = 0;
    private final static String TAG = "TokenDeregistrationFragment";
    /**
     * Holds the sorted, de-duplicated registrations. The adapter keeps this same list as its
     * items, and loadRegistrations clears and refills it in place before each new adapter is set.
     */
    private final ArrayList registrations = new ArrayList<>();
    /**
     * Registered with OperationResultListener in onViewCreated and unregistered in onDestroy, so
     * at most one observer from this fragment is registered at a time.
     */
    private OperationResultObserver resultObserver;
    /**
     * Stays null when the fragment has no controller, because onCreateView then returns before
     * inflating.
     */
    private NnlAppsdkListFragmentBinding binding;

    /**
     * Android uses this constructor when it recreates the fragment, so the controller is null and
     * both onCreateView and onViewCreated fall back to an empty view.
     */
    public TokenDeregistrationFragment() {
        super(null);
    }

    public TokenDeregistrationFragment(ManageRegistrationController controller) {
        super(controller);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no controller, an empty placeholder view is returned. onViewCreated repeats the
        // same check, so binding is never dereferenced.
        if (mController == null) {
            return new View(requireContext());
        }
        binding = NnlAppsdkListFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OperationResultListener.removeInstance(resultObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (mController == null) {
            return;
        }

        new ViewWrapper(binding.getRoot()).onShow();
        binding.llTokens.setLayoutManager(new LinearLayoutManager(getContext()));

        // The view can be created again while this fragment instance lives on, so the previous
        // observer is unregistered first. Otherwise two observers would each forward the same
        // result to onOpCompleted.
        if (resultObserver != null) {
            OperationResultListener.removeInstance(resultObserver);
        }
        resultObserver = new OperationResultObserver();
        OperationResultListener.addInstance(resultObserver);

        // Observing with the view lifecycle owner ends these subscriptions when the view is
        // destroyed. When the view is recreated, LiveData redelivers its latest value to the new
        // observers.
        mModel.getRemoveResult().observe(getViewLifecycleOwner(), this::processRemoveResult);
        mModel.getRenameResult().observe(getViewLifecycleOwner(), this::processRenameResult);
        mModel.getFidoMethodsLiveData().observe(getViewLifecycleOwner(), this::showRegistrations);

        resultObserver.getLiveData().observe(getViewLifecycleOwner(), result -> {
            mController.onOpCompleted(mModel, result);
        });

        // Hidden until showRegistrations finds at least one entry.
        binding.btnRemoveAll.setVisibility(View.GONE);

        binding.btnRemoveAll.setOnClickListener((View btnCall) -> {
            // Disabling the button blocks a second dialog from a double tap. Both dialog buttons
            // enable it again.
            btnCall.setEnabled(false);

            DialogBuilder dialogBuilder = DialogBuilder.getInstance(getActivity());

            NnlRemoveAllRegsConfirmDialogBinding confirmBinding =
                    NnlRemoveAllRegsConfirmDialogBinding
                            .inflate(LayoutInflater.from(dialogBuilder.getContext()));

            new ViewWrapper(confirmBinding.getRoot()).onShow();

            AlertDialog dialog = dialogBuilder.create(confirmBinding.getRoot());

            confirmBinding.btnCancel.setOnClickListener((View btnView) -> {
                btnCall.setEnabled(true);
                dialog.dismiss();
            });

            confirmBinding.btnConfirm.setOnClickListener((View btnView) -> {
                btnCall.setEnabled(true);
                mController.onRemoveAll(getActivity(), mModel);
                dialog.dismiss();
            });

            dialog.show();
        });

        // A refresh is requested only when the network is up and this is a fresh creation. On a
        // restore, the list comes from whatever the model's live data redelivers.
        if (!NetworkConnection.isNetworkAvailable(requireContext())) {
            NetworkConnection.showNetworkUnavailableMessage(getContext());
        } else if (savedInstanceState == null) {
            mController.onRefresh(mModel);
        }
    }

    /**
     * Only the message part of the pair is used; the integer code is not read here.
     */
    private void processRemoveResult(Pair<Integer, String> removeResult) {
        if (removeResult.second != null) {
            ToastMessage.show(getContext(), removeResult.second);
        }
    }

    private void processRenameResult(Pair<Integer, String> renameResult) {
        if (renameResult.second != null) {
            ToastMessage.show(getContext(), renameResult.second);
        }
    }

    /**
     * A new adapter is built over the refilled registrations list for each update. Remove All is
     * shown only when that list is non-empty.
     */
    private void showRegistrations(ManageRegistrationViewModel.ManageRegResultParam result) {
        loadRegistrations(result.jsonRegList);
        RegistrationsListAdapter adapter = new RegistrationsListAdapter(registrations);
        binding.llTokens.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (registrations.isEmpty()) {
            binding.btnRemoveAll.setVisibility(View.GONE);
        } else {
            binding.btnRemoveAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a confirmation dialog naming the entry, and on confirm passes the given JSON object to
     * the controller's onRemove.
     */
    private void bindRemoveButton(final String name, final JSONObject jsonObject, ImageView removeButton) {
        removeButton.setOnClickListener((View btnCall) -> {
            btnCall.setEnabled(false);

            NnlRemoveRegConfirmDialogBinding removeBinding = NnlRemoveRegConfirmDialogBinding
                    .inflate(getLayoutInflater());
            new ViewWrapper(removeBinding.getRoot()).onShow();

            removeBinding.authenticatorName.setText(name);

            AlertDialog dialog = DialogBuilder.getInstance(getContext()).create(removeBinding.getRoot());

            removeBinding.btnCancel.setOnClickListener((View btn) -> {
                btnCall.setEnabled(true);
                dialog.dismiss();
            });

            removeBinding.btnConfirm.setOnClickListener((View btn) -> {
                // When offline, confirm shows the network message and leaves the dialog open, so
                // the user can confirm again later.
                if (!NetworkConnection.isNetworkAvailable(getContext())) {
                    NetworkConnection.showNetworkUnavailableMessage(getContext());
                    return;
                }
                mController.onRemove(requireActivity(), jsonObject, mModel);
                dialog.dismiss();
            });

            dialog.show();
        });
    }

    /**
     * Opens a dialog with the current name filled in. The confirm button stays disabled and dimmed
     * until the trimmed text is non-empty and differs from the current name.
     */
    private void bindRenameButton(final String name, JSONObject jsonObject, ImageView renameButton) {
        renameButton.setOnClickListener((View btnCall) -> {
            btnCall.setEnabled(false);

            NnlRenameRegDialogBinding renameBinding = NnlRenameRegDialogBinding.inflate(getLayoutInflater());

            new ViewWrapper(renameBinding.getRoot()).onShow();
            renameBinding.etRenameReg.setText(name);
            // Puts the caret at the end of the prefilled name.
            renameBinding.etRenameReg.setSelection(renameBinding.etRenameReg.getText().length());

            // Confirm starts disabled because the prefilled text equals the current name.
            renameBinding.btnConfirm.setEnabled(false);
            renameBinding.btnConfirm.setAlpha(0.25f);

            AlertDialog dialog = DialogBuilder.getInstance(getActivity()).create(renameBinding.getRoot());

            renameBinding.btnCancel.setOnClickListener((View btn) -> {
                btnCall.setEnabled(true);
                dialog.dismiss();
            });

            renameBinding.btnConfirm.setOnClickListener((View btn) -> {
                RegData regData = new RegData();
                // The name is trimmed before it goes to the controller, which matches the
                // comparison the text watcher makes.
                regData.authenticatorName = renameBinding.etRenameReg.getText().toString().trim();
                mController.onRename(requireActivity(), jsonObject, regData, mModel);
                btnCall.setEnabled(true);
                dialog.dismiss();
            });

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For current name "Phone", typing "Phone " trims to "Phone", so confirm stays
                    // disabled at alpha 0.25. Typing "Phone 2" enables it at alpha 1, and blank
                    // text disables it.
                    boolean isEmpty = renameBinding.etRenameReg.getText().toString().trim().isEmpty();
                    renameBinding.btnConfirm.setEnabled(!isEmpty
                            && !name.equals(renameBinding.etRenameReg.getText().toString().trim()));
                    renameBinding.btnConfirm.setAlpha(isEmpty
                            || name.equals(renameBinding.etRenameReg.getText().toString().trim()) ? 0.25f : 1f);
                }
            };

            renameBinding.etRenameReg.addTextChangedListener(textWatcher);

            dialog.show();
        });
    }

    // fill the registrations list from the JSON array
    private void loadRegistrations(JSONArray regList) {
        // Any JSONException aborts the whole pass. A failure while reading the array leaves
        // registrations empty, while a failure during renaming leaves only the entries added
        // before it.
        try {
            registrations.clear();
            ArrayList<JSONObject> registrationList = new ArrayList<>();

            for (int i = 0; i < regList.length(); i++) {
                registrationList.add(regList.getJSONObject(i));
            }

            // Sort list from latest to oldest registration
            Collections.sort(registrationList, (l, r) -> {
                // Orders by createdTimeStamp, descending. With l=2000 and r=1000,
                // Long.compare(1000, 2000) is negative, so l comes first. If either timestamp is
                // missing or not numeric, the pair compares as equal.
                int result = 0;
                try {
                    long lValue = l.getLong("createdTimeStamp");
                    long rValue = r.getLong("createdTimeStamp");
                    result = Long.compare(rValue, lValue);
                } catch (JSONException e) {
                    // Ignore exception here;
                }
                return result;
            });

            // Maps a name to the next suffix number to try. Generated names such as "Key 2" are
            // also entered here, so a later entry with that literal name is suffixed again.
            HashMap<String, Integer> uniqueNames = new HashMap<>();
            // rename the authenticator name if there is same name
            for (JSONObject registration : registrationList) {
                // Three entries named "Key" become "Key", "Key 2" and "Key 3", and a later real
                // "Key 2" becomes "Key 2 2". Because of the sort, the newest entry keeps the plain
                // name.
                String name = registration.getString("authenticatorName");
                int num = uniqueNames.get(name) == null ? 1 : uniqueNames.get(name);

                while (uniqueNames.containsKey(name + " " + num)) {
                    num++;
                }

                if (num > 1) {
                    // The JSON object is changed in place, so the suffixed name is also in the
                    // object later passed to onRemove and onRename.
                    registration.put("authenticatorName", name + " " + num);
                    uniqueNames.put(name + " " + num, 2);
                }
                uniqueNames.put(name, num + 1);

                registrations.add(registration);
            }

        } catch (JSONException e) {
            Logger.e(TAG, "JSON parsing issue while getting registrations list", e);
        }
    }

    /**
     * Turns a millisecond timestamp into elapsed time in the largest unit with a nonzero count,
     * from year down to second, formatted through the configurable template with the count and a
     * singular or plural unit word. A non-numeric timestamp yields an empty string.
     */
    private String formatLastUsed(String lastUsedTimeStamp) {
        long lastUsedTimeSeconds;
        try {
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
            // Milliseconds elapsed since the timestamp, divided by 1000 to give whole seconds.
            lastUsedTimeSeconds = (currentTimeStamp - Long.parseLong(lastUsedTimeStamp))
                    / 1000;
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Failed to identify authenticator last used time", e);
            return "";
        }

        // Unit lengths in seconds: a year is 365 days, a month 30 days, a week 7 days.
        final int year = 31536000;
        final int month = 2592000;
        final int week = 604800;
        final int day = 86400;
        final int hour = 3600;
        final int minute = 60;

        String template = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, "last_used_authenticator_format", R.string.last_used_authenticator_format);

        // 100 days is 8,640,000 s. That gives 0 years, then 8,640,000 / 2,592,000 = 3 months, so
        // the template gets 3 and the plural "months" word.
        int count = (int) (lastUsedTimeSeconds / year);
        if (count > 0) {
            String textId = "years";
            int textVal = R.string.years;
            if (count == 1) {
                textId = "year";
                textVal = R.string.year;
            }
            String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
            return MessageFormat.format(template, count, text);
        }

        lastUsedTimeSeconds %= year;
        // The cast binds before the division. The value fits in an int because it is under one
        // year of seconds by this point.
        count = (int) lastUsedTimeSeconds / month;
        if (count > 0) {
            String textId = "months";
            int textVal = R.string.months;
            if (count == 1) {
                textId = "month";
                textVal = R.string.month;
            }
            String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
            return MessageFormat.format(template, count, text);
        }

        lastUsedTimeSeconds %= month;
        count = (int) lastUsedTimeSeconds / week;
        if (count > 0) {
            String textId = "weeks";
            int textVal = R.string.weeks;
            if (count == 1) {
                textId = "week";
                textVal = R.string.week;
            }
            String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
            return MessageFormat.format(template, count, text);
        }

        lastUsedTimeSeconds %= week;
        count = (int) lastUsedTimeSeconds / day;
        if (count > 0) {
            String textId = "days";
            int textVal = R.string.days;
            if (count == 1) {
                textId = "day";
                textVal = R.string.day;
            }
            String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
            return MessageFormat.format(template, count, text);
        }

        lastUsedTimeSeconds %= day;
        count = (int) lastUsedTimeSeconds / hour;
        if (count > 0) {
            String textId = "hours";
            int textVal = R.string.hours;
            if (count == 1) {
                textId = "hour";
                textVal = R.string.hour;
            }
            String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
            return MessageFormat.format(template, count, text);
        }

        lastUsedTimeSeconds %= hour;
        count = (int) lastUsedTimeSeconds / minute;
        if (count > 0) {
            String textId = "minutes";
            int textVal = R.string.minutes;
            if (count == 1) {
                textId = "minute";
                textVal = R.string.minute;
            }
            String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
            return MessageFormat.format(template, count, text);
        }

        lastUsedTimeSeconds %= minute;
        String textId = "seconds";
        int textVal = R.string.seconds;
        // Only exactly 1 takes the singular word; 0 uses the plural.
        if (lastUsedTimeSeconds == 1) {
            textId = "second";
            textVal = R.string.second;
        }
        String text = UiConfig.getText(getContext(), UIConfigTags.LEVELS_MANAGE_REG_VIEW, textId, textVal);
        return MessageFormat.format(template, (int) lastUsedTimeSeconds, text);
    }

    /**
     * Renders each registration as a row with its name and last-used time. Rows for entries with
     * "dpks" get a collapsible child list, built fresh on every bind.
     */
    public class RegistrationsListAdapter extends RecyclerView.Adapter<RegistrationsListAdapter.ViewHolder> {

        /**
         * The same list object as the fragment's registrations field, not a copy.
         */
        final List items;

        public RegistrationsListAdapter(List<JSONObject> items) {
            this.items = items;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            final NnlAppsdkListItemRowBinding binding;
            /**
             * Expanded state lives on the holder and starts collapsed.
             */
            boolean expanded = false;

            public ViewHolder(NnlAppsdkListItemRowBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                new ViewWrapper(binding.getRoot()).onShow();
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            NnlAppsdkListItemRowBinding tokenListItemBinding = NnlAppsdkListItemRowBinding.inflate(inflater);
            return new ViewHolder(tokenListItemBinding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Context context = getActivity();
            JSONObject jsonObject = (JSONObject) items.get(position);
            // Prefers "authenticatorName" and falls back to "description". If reading it throws,
            // name stays "Authenticator" for the button dialogs but no row text is set. Last-used
            // text is set only when that field exists.
            String key = "description";
            if (jsonObject.has("authenticatorName")) {
                key = "authenticatorName";
            }
            String name = "Authenticator";
            try {
                name = jsonObject.getString(key);
                holder.binding.listItemName.setText(name);
                if (jsonObject.has("lastUsedTimeStamp")) {
                    String lastUsedTimeStamp = jsonObject.getString("lastUsedTimeStamp");
                    String lastUsed = formatLastUsed(lastUsedTimeStamp);
                    holder.binding.tvLastUsed.setText(lastUsed);
                }
            } catch (JSONException ex) {
                Logger.e(TAG, "Problem processing registration list", ex);
            }

            if (jsonObject.has("dpks")) {
                // Holders are reused, so old children are cleared first; otherwise rebinding would
                // append duplicates.
                holder.binding.llDpkList.removeAllViews();

                holder.binding.listItemExpandIcon.setVisibility(View.VISIBLE);
                // Applies the holder's current expanded state to the child list when the row is
                // bound.
                holder.binding.llDpkList.setVisibility(holder.expanded ? View.VISIBLE : View.GONE);
                // Tapping the header flips the state and swaps the arrow icon.
                // notifyDataSetChanged then rebinds the row so the child list's visibility
                // follows.
                holder.binding.llListHeader.setOnClickListener(v -> {
                    holder.expanded = !holder.expanded;
                    holder.binding.listItemExpandIcon.setImageResource(holder.expanded ? R.drawable.nnl_appsdk_arrow_up : R.drawable.nnl_appsdk_arrow_down);
                    notifyDataSetChanged();
                });

                try {
                    JSONArray dpks = jsonObject.getJSONArray("dpks");
                    // Each child must have both "authenticatorName" and "lastUsedTimeStamp". A
                    // missing one throws and ends the loop, keeping only the children added before
                    // it.
                    for (int i = 0; i < dpks.length(); i++) {
                        NnlAppsdkDpkListItemRowBinding dpkView = NnlAppsdkDpkListItemRowBinding.inflate(getLayoutInflater());
                        new ViewWrapper(dpkView.getRoot()).onShow();
                        String dpkAuthName = dpks.getJSONObject(i).getString("authenticatorName");
                        dpkView.listItemName.setText(dpkAuthName);
                        String dpkLastUsed = formatLastUsed(dpks.getJSONObject(i).getString("lastUsedTimeStamp"));
                        dpkView.tvLastUsed.setText(dpkLastUsed);
                        bindRemoveButton(dpkAuthName, dpks.getJSONObject(i), dpkView.listItemRemoveButton);
                        bindRenameButton(dpkAuthName, dpks.getJSONObject(i), dpkView.listItemRenameButton);
                        // The last child hides its divider, so none shows below the final item.
                        if (i == dpks.length() - 1) {
                            dpkView.listDpkItemDelimiter.setVisibility(View.GONE);
                        }
                        holder.binding.llDpkList.addView(dpkView.getRoot());
                    }
                } catch (JSONException ex) {
                    Logger.e(TAG, "Problem processing dpks list", ex);
                }
            } else {
                // Clears children left over from an item with dpks that this holder showed
                // earlier.
                holder.binding.llDpkList.removeAllViews();
                holder.binding.listItemExpandIcon.setVisibility(View.GONE);
            }

            // The top-level buttons act on the whole registration object, while each child's
            // buttons act on that child's own object.
            bindRemoveButton(name, jsonObject, holder.binding.listItemRemoveButton);
            bindRenameButton(name, jsonObject, holder.binding.listItemRenameButton);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
