/*
 * Renders jobcode rows for an editable jobcode list and routes taps back to the owning
 * ManageJobcodeListFragment, while the base adapter supplies section headers. getView inflates or
 * recycles a row through a view holder and fills in the jobcode name. It shows the full path only
 * while the list is filtered, and shows the folder button only when the logged-in user has
 * assigned jobcodes under that jobcode. A row tap and a folder-button tap each call back into the
 * fragment.
 */
package com.brivador.android.rtb.modules.jobcodeCrud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcodeList.BaseJobcodeListAdapter;
import com.brivador.android.rtb.modules.jobcodeList.ListViewItemObject;
import com.brivador.android.rtb.modules.jobcodeList.ManageJobcodeListFragment;
import com.brivador.android.rtb.modules.users.UserService;

import java.util.ArrayList;

public class EditJobcodeListAdapter extends BaseJobcodeListAdapter {

	// Declarations
	private ManageJobcodeListFragment fragment;
	
	/* CONSTRUCTOR - calls the "BaseJobcodeListAdapter" constructor
	 * 	with no favorites, no nearby jobcodes, no parent, not filtered and headers shown:
	 * 		@param context - context of the view that will use the adapter
	 * 		@param jobcodeArrayList - ArrayList of list items wrapping BrivaDorJobcodes
	 */
	public EditJobcodeListAdapter(Context cxt, ManageJobcodeListFragment fragment, ArrayList<ListViewItemObject> jobcodeArrayList) {
		// Zero favorites and zero nearby jobcodes send the base header build down its plain
		// alphabetical path, so sections are first letters plus any break and time-off groups.
		super(cxt, jobcodeArrayList, 0, 0, 0, false, true);
		this.fragment = fragment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Setup Variables
		final ListViewItemObject item = (ListViewItemObject) this.getItem(position);

		// Switch on ListViewItemObject type to determine row to populate
		switch (item.getType()) {

			// Jobcode row
			case 0: {
				
				// Get Reusable View/Holder
				JobcodeViewHolder holder = null;
				// A recycled view already carries its holder in its tag, so the findViewById
				// lookups run only when a row is first inflated.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.edit_jobcode_list_item, parent, false);
					holder = new JobcodeViewHolder();
					holder.jobcodeNameView = (TextView) convertView.findViewById(R.id.editJobcodeListJobcodeText);
					holder.jobcodeFullPathView = (TextView) convertView.findViewById(R.id.editJobcodeListJobcodeFullPath);
					holder.hasChildrenButton = (ImageButton) convertView.findViewById(R.id.editJobcodeListFolderButton);
					holder.hasChildrenDivider = convertView.findViewById(R.id.editJobcodeListFolderDivider);
					convertView.setTag(holder);
				} else {
					holder = (JobcodeViewHolder) convertView.getTag();
				}

				// Get Data
				BrivaDorJobcode jc = ((BrivaDorJobcode)item.getObject());
				Integer jobcodeLocalId = jc.getLocalId();
				Integer parentLocalId = jc.getParentId();
				String jobcodeName = jc.getName();
				String jobcodeFullPath = JobcodeService.INSTANCE.getFullPath(jobcodeLocalId, false);
				// Any non-empty result counts as having children; this query runs on every bind,
				// including when rows are recycled during scrolling.
				Boolean hasChildren = (JobcodeService.INSTANCE.getAssignedJobcodes(UserService.getLoggedInUserId(), jobcodeLocalId, 0, 1, false).size() > 0) ? true : false;
				// The local id rides on the button's tag so the fragment handler, which receives
				// only the clicked view, can tell which jobcode was tapped.
				holder.hasChildrenButton.setTag(jobcodeLocalId);
				if (!hasChildren) {
					// INVISIBLE - keeps the space in the layout, unlike GONE
					holder.hasChildrenButton.setVisibility(View.INVISIBLE);
					holder.hasChildrenDivider.setVisibility(View.INVISIBLE);
				} else {
					holder.hasChildrenButton.setVisibility(View.VISIBLE);
					holder.hasChildrenDivider.setVisibility(View.VISIBLE);
				}
				
				// Set Data
				holder.jobcodeNameView.setText(jobcodeName);
				// Reset to GONE first, because a recycled holder may still show the path of the
				// row it last displayed.
				holder.jobcodeFullPathView.setVisibility(View.GONE);
				if (parentLocalId != 0 && !jobcodeFullPath.isEmpty() && isFiltered) {
					holder.jobcodeFullPathView.setVisibility(View.VISIBLE);
					holder.jobcodeFullPathView.setText(jobcodeFullPath);
				}
				// The listener is reattached on every bind so a recycled button never calls back
				// through the previous row's lambda.
				holder.hasChildrenButton.setOnClickListener(view -> {
					fragment.parentJobcodeSelectorButtonClickHandler(view);
				});

				break;
			}
		}

		// The listener is set on every call and captures this position's item, so a recycled row
		// reports the item it now shows rather than the one it was inflated for.
		convertView.setOnClickListener(v -> {
			fragment.onItemClick(item);
		});

		return convertView;

	}

	/**
	 * Holder for JobcodeList ListView Recycling
	 */
	private static class JobcodeViewHolder {
		TextView jobcodeNameView;
		TextView jobcodeFullPathView;
		ImageButton hasChildrenButton;
		View hasChildrenDivider;
	}
	
}
