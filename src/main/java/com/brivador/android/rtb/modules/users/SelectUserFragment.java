/*
 * Shows the currently chosen user's full name, either as read-only text or as a selector button,
 * and opens `UserListFragment` when tapped. A local user id of 0 means no user is chosen. The id
 * survives recreation through the saved-state bundle. Each setter that changes the id, the
 * selectable flag or the visibility refreshes the label by looking up the user in the database.
 */
package com.brivador.android.rtb.modules.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

public class SelectUserFragment extends BrivaDorNestedFragment {
    private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";
    /**
     * 0 stands for no selection, and any id of 0 or less shows an empty name.
     */
    private Integer localUserId = 0;
    private RelativeLayout selectUserLayout;
    private Boolean isSelectable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // An optional `useNewLayout` argument picks the alternate layout; without arguments the
        // original layout is used.
        boolean shouldUseNewLayout = args != null && args.getBoolean("useNewLayout", false);
        selectUserLayout = (RelativeLayout) super.onCreateView(shouldUseNewLayout ? R.layout.fragment_select_user_new : R.layout.fragment_select_user, inflater, container);

        if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
            localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
        }

        if (selectUserLayout != null) {
            // The click handler is attached only when the base class returned a view.
            selectUserLayout.setOnClickListener(view -> handleSelectUserClick());
        }

        return selectUserLayout;
    }

    public void onResume() {
        super.onResume();

        updateUserDisplayName();
    }

    public void onSaveInstanceState(Bundle bundle) {
        TLog.info("Saving instance state");

        // Only -1 is skipped, so the default 0 and any chosen id are saved.
        if (localUserId != -1) { bundle.putInt(SAVEINSTANCEKEY_LOCALUSERID, localUserId); }

        super.onSaveInstanceState(bundle);
    }

    public void handleSelectUserClick() {
        TLog.debug2("BEGIN: selectUserClickHandler");
        final Bundle arguments = new Bundle();
        // Sent as a string because `UserListFragment` parses the `local_user_id` argument as text.
        arguments.putString("local_user_id", localUserId.toString());
        layout.startFragment(UserListFragment.class, arguments);
        TLog.debug2("END: selectUserClickHandler");
    }

    /**
     * Skips the database lookup when the id has not changed.
     */
    public void setUserId(int localUserId) {
        if (this.localUserId != localUserId) {
            this.localUserId = localUserId;
            updateUserDisplayName();
        }
    }

    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        updateUserDisplayName();
    }

    /**
     * Dereferences `selectUserLayout`, so it must not be called before `onCreateView` has run.
     */
    public void setIsVisible(boolean isVisible) {
        selectUserLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        updateUserDisplayName();
    }

    public Integer getUserId() {
        // Reports any id of 0 or less as 0.
        return localUserId > 0 ? localUserId : 0;
    }

    /**
     * Both views get the same name, and `isSelectable` decides which one is visible; an id with no
     * stored user is logged and shows an empty name.
     */
    private void updateUserDisplayName() {
        String displayName = "";
        if (localUserId > 0) {
            UserDao userDao = TimeDatabase.Companion.getUserDao();
            DbUser user = userDao.findById(localUserId);

            if (user != null) {
                displayName = user.getFullName();
            } else {
                TLog.error("SelectUserFragment - updateUserDisplayName - user doesn't exist: " + localUserId);
            }
        }

        TextView textView = selectUserLayout.findViewById(R.id.selectUserReadOnlyText);
        TextView selectButton = selectUserLayout.findViewById(R.id.selectUserSelectorButton);

        textView.setText(displayName);
        selectButton.setText(displayName);

        textView.setVisibility(!isSelectable ? View.VISIBLE : View.GONE);
        selectButton.setVisibility(!isSelectable ? View.GONE : View.VISIBLE);
    }
}
