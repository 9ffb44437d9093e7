/*
 * Renders jobcode rows for an editing list built on a shared jobcode adapter base, which supplies
 * the items, the context and the filter state. Each row shows the jobcode's name, shows its full
 * path only while the list is filtered, and shows a folder button when the jobcode has children.
 * That button forwards taps to a delegate.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.EditJobcodeListAdapterOnClick;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;

import java.util.ArrayList;

public class EditJobcodeListAdapter extends BaseJobcodeListAdapter {

	private static class JobcodeViewHolder {
		TextView jobcodeNameView;
		TextView jobcodeFullPathView;
		ImageButton hasChildrenButton;
		View hasChildrenDivider;
	}

	public final String LOG_TAG = this.getClass().getName();

	/**
	 * Receives folder-button taps; the tapped view carries the jobcode's local id in its tag.
	 */
	private EditJobcodeListAdapterOnClick delegate;

	public EditJobcodeListAdapter(Context context, EditJobcodeListAdapterOnClick delegate, ArrayList<ListViewItemObject> jobcodeObjectArray) {
		super(context, jobcodeObjectArray, 0, 0, false, true);
		this.delegate = delegate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewItemObject listViewItemObject = (ListViewItemObject) getItem(position);
		int viewType = listViewItemObject.getType();

		// Only type 0 builds a row; any other type returns convertView unchanged.
		switch (viewType) {
			// Jobcode item row
			case 0:

				JobcodeViewHolder holder;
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

				BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode) listViewItemObject.getObject();
				int jobcodeLocalId = brivaDorJobcode.getLocalId();
				int parentLocalId = brivaDorJobcode.getParentId();
				String jobcodeName = brivaDorJobcode.getName();
				String fullPath = BrivaDorJobcode.getJobcodeFullPath(jobcodeLocalId, false);
				Boolean hasChildren = brivaDorJobcode.getHasChildren();

				// The tag lets the delegate tell which jobcode the tapped button belongs to.
				holder.hasChildrenButton.setTag(jobcodeLocalId);

				if (!hasChildren) {
					// INVISIBLE keeps the button's and divider's space in the layout, unlike GONE.
					holder.hasChildrenButton.setVisibility(View.INVISIBLE);
					holder.hasChildrenDivider.setVisibility(View.INVISIBLE);
				} else {
					holder.hasChildrenButton.setVisibility(View.VISIBLE);
					holder.hasChildrenDivider.setVisibility(View.VISIBLE);
				}

				holder.jobcodeNameView.setText(jobcodeName);
				// Hidden by default so a recycled row never keeps another jobcode's path. It
				// reappears only for a child jobcode (parent id not 0) with a non-empty path while
				// the list is filtered.
				holder.jobcodeFullPathView.setVisibility(TextView.GONE);
				if (parentLocalId != 0) {
					if (!fullPath.isEmpty() && isFiltered) {
						holder.jobcodeFullPathView.setVisibility(TextView.VISIBLE);
						holder.jobcodeFullPathView.setText(fullPath);
					}
				}

				// The listener reads nothing from the row itself; the jobcode is identified by the
				// button's tag.
				holder.hasChildrenButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						delegate.parentJobcodeSelected(view);
					}
				});

				break;
		}
		return convertView;
	}

}
