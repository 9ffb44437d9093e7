/*
 * Shows a crew's first names inside a nested fragment, either as read-only text or as a button
 * that closes the surrounding fragment. The crew's user IDs arrive through setCrewIds and are
 * resolved to names each time the fragment resumes, so they must be set before onResume for names
 * to show. A local user ID survives recreation through the saved instance state, with -1 meaning
 * none.
 */
package com.brivador.android.rtb.modules.crew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

/**
 * Nested fragment that shows the first names of the crew members, either as
 * read-only text or as a selector button
 */
public class SelectCrewFragment extends BrivaDorNestedFragment {

    /**
     * Bundle key under which localUserId is saved and restored.
     */
    private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";

    private RelativeLayout selectCrewLayout;
    private Integer localUserId;
    private Integer[] crewUserIds;
    private Boolean isSelectable;

    public SelectCrewFragment() {
        // -1 marks that there is no user. onSaveInstanceState skips saving it, so a recreated
        // fragment keeps -1.
        localUserId = -1;
        isSelectable = true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        selectCrewLayout = (RelativeLayout)super.onCreateView(R.layout.fragment_select_crew, inflater, container);

        if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
            // Restored here rather than in onCreate, so the value is in place before the view is
            // returned.
            localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
        }

        addSelectCrewClickHandler();

        return selectCrewLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names are reloaded on every resume, so users renamed or removed while the fragment was
        // paused are reflected.
        updateCrewDisplayName();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        TLog.info("Saving instance state");

        if (!localUserId.equals(-1)) {
            savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALUSERID, localUserId);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Joins the first word of each found user's full name with ", ", so "Ana Li" and "Bo Chen"
     * give "Ana, Bo". IDs with no user are skipped, and a null ID array gives an empty name.
     */
    private void updateCrewDisplayName() {
        String crewName = "";

        if (crewUserIds != null) {
            for (Integer crewMemberUserId : crewUserIds) {
                DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(crewMemberUserId);
                if (user != null) {
                    if (crewName.length() != 0) {
                        crewName += ", ";
                    }

                    String[] userNameSplit = user.getFullName().split(" ");
                    crewName += userNameSplit[0];
                }
            }
        }

        TextView crewNameUILabel = (TextView)selectCrewLayout.findViewById(R.id.selectCrewReadOnlyText);
        TextView selectCrewSelectorButton = (TextView)selectCrewLayout.findViewById(R.id.selectCrewSelectorButton);
        crewNameUILabel.setText(crewName);
        selectCrewSelectorButton.setText(crewName);

        // isSelectable decides which of the two views is visible, and both hold the same text.
        crewNameUILabel.setVisibility((!isSelectable) ? View.VISIBLE : View.GONE);
        selectCrewSelectorButton.setVisibility((!isSelectable) ? View.GONE : View.VISIBLE);
    }

    /**
     * Find the selectCrewButton and add a click handler that finishes the parent layout's fragment
     */
    private void addSelectCrewClickHandler() {
        TextView selectCrewButton = (TextView)selectCrewLayout.findViewById(R.id.selectCrewSelectorButton);
        selectCrewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does not pick a crew itself; it only calls finishFragment on the
                // inherited layout.
                layout.finishFragment();
            }
        });
    }

    /**
     * The array is stored as given, and names are read from it on the next resume.
     */
    public void setCrewIds(Integer[] crewIds) {
        crewUserIds = crewIds;
    }

}
