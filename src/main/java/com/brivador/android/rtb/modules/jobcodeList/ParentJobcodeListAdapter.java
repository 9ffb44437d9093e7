/*
 * Binds the rows of a jobcode list used to pick a parent jobcode, reusing recycled row views
 * through a cached holder. For each jobcode row it sets the name and shows a folder button only
 * when the jobcode has children assigned to the logged-in user. It dims the row matching
 * selectedJobcodeId and checks the row matching selectedParentJobcodeId. The folder button carries
 * the row's jobcode id as its tag and forwards taps to the delegate, which opens the next level.
 */
package com.brivador.android.rtb.modules.jobcodeList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.users.UserService;

import java.util.ArrayList;
import java.util.List;

public class ParentJobcodeListAdapter extends BaseJobcodeListAdapter {
    /**
     * Receives folder button taps as the tapped view, so the receiver can read its id tag.
     */
    private final ParentJobcodeListAdapterOnClick delegate;
    /**
     * The row with this id is drawn at half opacity, both its text and its folder button.
     */
    private final int selectedJobcodeId;
    /**
     * The row with this id shows the checkmark; the same id is also handed to the base adapter.
     */
    private final int selectedParentJobcodeId;

    /**
     * This is a custom ListAdapter to list BrivaDorJobcode objects
     * If a BrivaDorJobcode has children, then a sub folder image button will display.
     *
     * @param context (Activity Context)
     * @param brivaDorJobcodeArrayList (ArrayList<BrivaDorJobcodes>)
     * @param selectedJobcodeId (ID of BrivaDorJobcode selected in ListView)
     */
    public ParentJobcodeListAdapter(Context context,
                                    ParentJobcodeListAdapterOnClick delegate,
                                    ArrayList<ListViewItemObject> brivaDorJobcodeArrayList,
                                    int selectedJobcodeId,
                                    int selectedParentJobcodeId) {

        super(context, brivaDorJobcodeArrayList, 0, 0, selectedParentJobcodeId, false, true);

        this.selectedJobcodeId = selectedJobcodeId;
        this.selectedParentJobcodeId = selectedParentJobcodeId;
        this.delegate = delegate;
    }

    /**
     * Creates a new view for the list for every BrivaDorJobcode in the list.
     * ViewHolder is used to cache all of the children views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder lookup below relies on every recycled view carrying the holder set when it
        // was inflated. Only jobcode rows (type 0) are bound; other types get the given view back
        // untouched.
        View view = convertView;
        ListViewItemObject listViewItem = (ListViewItemObject)getItem(position);

        if (listViewItem.getType() == 0) {
            JobcodeViewHolder jobcodeViewHolder;

            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.parent_jobcode_list_item, parent, false);

                jobcodeViewHolder = new JobcodeViewHolder();
                jobcodeViewHolder.jobcodeView = view.findViewById(R.id.parentJobcodeListJobcodeText);
                jobcodeViewHolder.hasChildrenButton = view.findViewById(R.id.parentJobcodeListFolderButton);
                jobcodeViewHolder.hasChildrenDivider = view.findViewById(R.id.parentJobcodeListFolderDivider);
                jobcodeViewHolder.selectedCheckmark = view.findViewById(R.id.parentJobcodeIsSelectedCheckmark);

                view.setTag(jobcodeViewHolder);
            } else {
                jobcodeViewHolder = (JobcodeViewHolder) view.getTag();
            }

            BrivaDorJobcode thisBrivaDorJobcode = (BrivaDorJobcode) listViewItem.getObject();

            final int thisBrivaDorJobcodeId = thisBrivaDorJobcode.getLocalId();
            String thisBrivaDorJobcodeName = thisBrivaDorJobcode.getName();
            Boolean thisBrivaDorJobcodeHasChildren = thisBrivaDorJobcode.getHasChildren();

            // The click handler reads this tag back as an int id, so it must be set on every bind,
            // since a recycled button keeps the tag of its previous row.
            jobcodeViewHolder.hasChildrenButton.setTag(thisBrivaDorJobcodeId);

            // Don't show icon if there's no children
            List<BrivaDorJobcode> jobcodeVector = JobcodeService.INSTANCE.getAssignedJobcodes(
                    UserService.getLoggedInUserId(),
                    thisBrivaDorJobcodeId,
                    0,
                    2,
                    false
            );

            //not find any jobcodes so no children
            if ((thisBrivaDorJobcodeHasChildren) && (jobcodeVector.size() != 0)) {
                // Both conditions are needed: if the flag is true but no children are assigned to
                // the logged-in user, the button stays hidden. The query runs again on every bind.
                jobcodeViewHolder.hasChildrenButton.setVisibility(View.VISIBLE);
                jobcodeViewHolder.hasChildrenDivider.setVisibility(View.VISIBLE);
                // Alpha is set in both branches because a recycled button may still carry the
                // dimming of an earlier row. In the hidden case it is left alone and is set again
                // when the button is next shown.
                if (thisBrivaDorJobcodeId == selectedJobcodeId) {
                    jobcodeViewHolder.hasChildrenButton.setAlpha(0.5f);
                    jobcodeViewHolder.hasChildrenDivider.setAlpha(0.5f);
                } else {
                    jobcodeViewHolder.hasChildrenButton.setAlpha(1f);
                    jobcodeViewHolder.hasChildrenDivider.setAlpha(1f);
                }
            } else {
                jobcodeViewHolder.hasChildrenButton.setVisibility(View.GONE);
                jobcodeViewHolder.hasChildrenDivider.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the checkmark's space in every row, while only the
            // row with selectedParentJobcodeId shows it.
            jobcodeViewHolder.selectedCheckmark.setVisibility(
                    thisBrivaDorJobcodeId != selectedParentJobcodeId ? View.INVISIBLE : View.VISIBLE
            );

            jobcodeViewHolder.jobcodeView.setText(thisBrivaDorJobcodeName);

            if (thisBrivaDorJobcodeId == selectedJobcodeId) {
                jobcodeViewHolder.jobcodeView.setAlpha(0.5f);
            } else {
                jobcodeViewHolder.jobcodeView.setAlpha(1f);
            }

            // A new listener is set on each bind and replaces whatever listener a recycled button
            // held.
            jobcodeViewHolder.hasChildrenButton.setOnClickListener(v -> delegate.parentJobcodeButtonClicked(v));
        }

        return view;
    }

    /**
     * Caches the row's child views in the row's tag, so binding a recycled row skips repeated
     * findViewById lookups.
     */
    private static class JobcodeViewHolder {
        AppCompatImageView selectedCheckmark;
        TextView jobcodeView;
        ImageButton hasChildrenButton;
        View hasChildrenDivider;
    }
}
