/*
 * Shows pending authentication requests in a RecyclerView and passes approve and reject taps to
 * the controller. After the base class resolves the controller, the view observes the model's
 * three LiveData streams. A list result rebuilds the adapter or shows the empty text, and approve
 * or reject results show any message as a toast. A refresh is requested only when there is no
 * saved state, so a recreated view relies on LiveData redelivering its last value to new
 * observers.
 */
package com.dorrotro.android.client.appsdk_plus.pending_auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.R;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlPendingAuthItemBinding;
import com.dorrotro.android.client.appsdk_plus.databinding.NnlPendingAuthsFragmentBinding;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;
import com.dorrotro.android.client.utils.ViewWrapper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PendingAuthsFragment extends BasePendingAuthsFragment
{
    private NnlPendingAuthsFragmentBinding binding;
    
    /**
     * Shared with the adapter, which keeps a reference to this same list rather than a copy. Each
     * result clears and refills it, so the rows shown always match the latest result.
     */
    private final ArrayList pendingAuths = new ArrayList<>();

    public PendingAuthsFragment()
    {
        super(null);
    }

    public PendingAuthsFragment(PendingAuthsController controller)
    {
        super(controller);
    }

    /**
     * A failed result shows its message but still goes through the list handling.
     * RefreshPendingAuthsTask reports failure with an empty list, so the empty text appears too.
     */
    private void onPendingAuthsResult(PendingAuthsViewModel.PendingAuthResult result)
    {
        if (result.resultType != ResultType.SUCCESS)
        {
            ToastMessage.show(getContext(), result.message);
        }

        List<PendingAuth> authData = result.pendingAuths;

        // Clearing first matters for the empty branch: the old adapter still points at this list,
        // so notifyDataSetChanged then shows zero rows instead of stale ones.
        pendingAuths.clear();

        if (authData != null && !authData.isEmpty())
        {
            binding.emptyText.setVisibility(View.GONE);

            pendingAuths.addAll(authData);

            // A new adapter is attached for every non-empty result instead of notifying the
            // existing one.
            PendingAuthsAdapter pendingAuthsAdapter = new PendingAuthsAdapter(pendingAuths);
            binding.pendingAuthsList.setAdapter(pendingAuthsAdapter);
        }
        else
        {
            binding.emptyText.setVisibility(View.VISIBLE);

            RecyclerView.Adapter<?> currentAdapter = binding.pendingAuthsList.getAdapter();
            if (currentAdapter != null)
            {
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)
    {
        super.onCreateView(layoutInflater, viewGroup, bundle);

        // A null controller means the base class has already scheduled removal. A bare placeholder
        // view is returned, binding stays null, and onViewCreated must therefore return early.
        if (mController == null)
        {
            return new View(requireContext());
        }

        binding = NnlPendingAuthsFragmentBinding.inflate(layoutInflater, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle)
    {
        if (mController == null)
        {
            return;
        }

        ViewWrapper vw = new ViewWrapper(binding.getRoot());
        vw.onShow();

        mModel.getPendingAuthsLiveData().observe(getViewLifecycleOwner(), this::onPendingAuthsResult);

        mModel.getApproveCompletedLiveData().observe(getViewLifecycleOwner(), approveResult ->
        {
            if (approveResult.second != null)
            {
                ToastMessage.show(getContext(), approveResult.second);
            }
        });

        mModel.getRejectCompletedLiveData().observe(getViewLifecycleOwner(), rejectResult ->
        {
            if (rejectResult.second != null)
            {
                ToastMessage.show(getContext(), rejectResult.second);
            }
        });

        // bundle is null only on first creation, so rotation or recreation does not trigger a
        // second fetch.
        if (bundle == null)
        {
            mController.onRefresh(getContext(), mModel);
        }
    }

    public class PendingAuthsAdapter extends RecyclerView.Adapter<PendingAuthsAdapter.ViewHolder>
    {
        private final List pendingAuths;

        public PendingAuthsAdapter(List<PendingAuth> pendingAuths)
        {
            this.pendingAuths = pendingAuths;
        }

        @Override
        public int getItemCount()
        {
            return pendingAuths.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            ViewWrapper vw = new ViewWrapper(holder.binding.getRoot());
            vw.onShow();

            // The adapter's list is a raw type, so each item is cast back to PendingAuth here.
            PendingAuth pendingAuth = (PendingAuth) pendingAuths.get(position);

            if (pendingAuth.title != null)
            {
                // The prefix text is followed directly by the decoded title, with no separator
                // added between them.
                StringBuilder trxText = new StringBuilder(
                        UiConfig.getText(getContext(), UIConfigTags.LEVELS_PENDING_AUTHS_VIEW, "pending_auth_transaction_text_prefix", R.string.nnl_appsdk_plus_transaction_text_prefix));
                holder.binding.title.setText(trxText.append(pendingAuth.title));
            }
            else
            {
                holder.binding.title.setText(
                        UiConfig.getText(getContext(), UIConfigTags.LEVELS_PENDING_AUTHS_VIEW, "pending_auth_request_to_sign_in", R.string.nnl_appsdk_plus_request_to_sign_in));
            }

            String remainingTime =
                    UiConfig.getText(getContext(), UIConfigTags.LEVELS_PENDING_AUTHS_VIEW, "pending_auth_remaining_time_prefix", R.string.nnl_appsdk_plus_remaining_time);
            holder.binding.remainingTime.setText(formatRemainingTime(remainingTime, pendingAuth.remainingTime));

            // The status row appears only for status "4000" with device info present. The status
            // text is a MessageFormat pattern whose {0} receives the device info.
            if ("4000".equals(pendingAuth.statusCode) && pendingAuth.deviceInfo != null)
            {
                String status = UiConfig.getText(getContext(),
                        UIConfigTags.LEVELS_PENDING_AUTHS_VIEW, "pending_auth_push_status_prefix", R.string.nnl_appsdk_plus_status);
                holder.binding.statusCode.setVisibility(View.VISIBLE);
                holder.binding.statusCode.setText(MessageFormat.format(status, pendingAuth.deviceInfo));
            }
            else
            {
                holder.binding.statusCode.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because holders are recycled. Each click sends
            // the rawData of the item bound at that time.
            holder.binding.approveButton.setOnClickListener(v ->
            {
                mController.onApprovePendingAuth(getActivity(), mModel, pendingAuth.rawData);
            });

            holder.binding.rejectButton.setOnClickListener(v ->
            {
                mController.onRejectPendingAuth(getActivity(), mModel, pendingAuth.rawData);
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new ViewHolder(NnlPendingAuthItemBinding.inflate(LayoutInflater.from(parent.getContext())));
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            final NnlPendingAuthItemBinding binding;

            public ViewHolder(NnlPendingAuthItemBinding binding)
            {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }

    /**
     * Converts milliseconds to whole seconds by integer division, then splits them into minutes as
     * {0} and seconds as {1}. For example, "125900" gives 125 seconds, so minutes 2 and seconds 5.
     * Any sub-second remainder is dropped. Text that is not a long is logged and shown as 0 and 0.
     */
    @VisibleForTesting
    @NonNull
    String formatRemainingTime(@NonNull String messageWithPlaceholderStr, @NonNull String remainingTimeStr)
    {
        try
        {
            long timeInSeconds = Long.parseLong(remainingTimeStr) / 1000;
            int minutes = (int) (timeInSeconds / 60);
            int seconds = (int) (timeInSeconds % 60);
            return MessageFormat.format(messageWithPlaceholderStr, minutes, seconds);
        }
        catch (NumberFormatException e)
        {
            Logger.e("PendingAuthsFragment", "Failed to parse remaining time", e);
            return MessageFormat.format(messageWithPlaceholderStr, 0, 0);
        }
    }
}
