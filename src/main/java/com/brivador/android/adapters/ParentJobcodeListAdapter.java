/*
 * Binds job code rows for a list in which one job code can be picked as a parent. The constructor
 * fixes two ids: rows matching selectedJobcodeId are drawn at 25% alpha, and the row matching
 * selectedParentJobcodeId has its radio button checked. getView fills a recycled row from the
 * item's BrivaDorJobcode. For job codes with children, it also wires the folder button to the
 * delegate, tagging the button with the job code's local id so the delegate can tell which row was
 * tapped.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ParentJobcodeListAdapterOnClick;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;

import java.util.ArrayList;

public class ParentJobcodeListAdapter extends BaseJobcodeListAdapter {

    public final String LOG_TAG = getClass().getName();
    private ParentJobcodeListAdapterOnClick delegate;
    /**
     * Compared with each row's getLocalId(); the matching row's text, radio button and folder
     * controls are faded to 0.25 alpha.
     */
    private int selectedJobcodeId;
    /**
     * Compared with each row's getLocalId() to decide which radio button is checked.
     */
    private int selectedParentJobcodeId;

    /**
     * Stored as the row view's tag so a recycled row reuses its child views instead of calling
     * findViewById again.
     */
    private static class JobcodeViewHolder
    {
        TextView jobcodeView;
        ImageButton hasChildrenButton;
        View hasChildrenDivider;
        RadioButton isSelected;
    }

    public ParentJobcodeListAdapter(Context mContext, ParentJobcodeListAdapterOnClick delegate, ArrayList<ListViewItemObject> objects, int selectedJobCodeId, int selectedParentJobCodeId){
        super(mContext, objects, 0, 0, false, true);
        this.selectedJobcodeId = selectedJobCodeId;
        this.selectedParentJobcodeId = selectedParentJobCodeId;
        this.delegate = delegate;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JobcodeViewHolder holder = null;
        ListViewItemObject jobcodeListViewItemObject = (ListViewItemObject)getItem(position);

        // Only items of type 0 are bound; for any other type the convertView passed in is returned
        // as it is, without inflating or binding.
        if(jobcodeListViewItemObject.getType() == 0){
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.parent_jobcode_list_item,parent,false);
                holder = new JobcodeViewHolder();
                holder.jobcodeView =  (TextView) convertView.findViewById(R.id.parentJobcodeListJobcodeText);
                holder.hasChildrenButton =  (ImageButton) convertView.findViewById(R.id.parentJobcodeListFolderButton);
                holder.hasChildrenDivider = convertView.findViewById(R.id.parentJobcodeListFolderDivider);
                holder.isSelected = (RadioButton) convertView.findViewById(R.id.parentJobcodeListUserSelectedRadioButton);
                convertView.setTag(holder);
            }
            else
            {
                holder = (JobcodeViewHolder)convertView.getTag();
            }

            // The wrapped object is cast to BrivaDorJobcode, so a type-0 item holding anything
            // else throws ClassCastException here.
            BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode)jobcodeListViewItemObject.getObject();
            int jobcode_id = brivaDorJobcode.getLocalId();
            String jobcode_string = brivaDorJobcode.getName();
            Boolean hasChildren = brivaDorJobcode.getHasChildren();
            // The delegate receives this button as the clicked view and can read the job code's
            // local id back from its tag.
            holder.hasChildrenButton.setTag(jobcode_id);

            // Both branches set visibility and alpha explicitly because a recycled row may still
            // carry another job code's state. getHasChildren yields a Boolean, so a null value
            // would throw when unboxed in this comparison.
            if(hasChildren == false) {
                holder.hasChildrenButton.setVisibility(View.GONE);
                holder.hasChildrenDivider.setVisibility(View.GONE);
            } else {
                holder.hasChildrenButton.setVisibility(View.VISIBLE);
                holder.hasChildrenDivider.setVisibility(View.VISIBLE);

                // Make the highlighted job code that you are clicking into look disabled
                if(jobcode_id == selectedJobcodeId) {
                    holder.hasChildrenButton.setAlpha(0.25f);
                    holder.hasChildrenDivider.setAlpha(0.25f);
                } else {
                    holder.hasChildrenButton.setAlpha(1f);
                    holder.hasChildrenDivider.setAlpha(1f);
                }
            }

            // Only the currently chosen parent jobcode is checked
            holder.isSelected.setChecked(selectedParentJobcodeId == jobcode_id);

            holder.jobcodeView.setText(jobcode_string);

            // Make the highlighted job code that you are clicking into look disabled
            if(jobcode_id == selectedJobcodeId) {
                holder.jobcodeView.setAlpha(0.25f);
                holder.isSelected.setAlpha(0.25f);
            } else {
                holder.jobcodeView.setAlpha(1f);
                holder.isSelected.setAlpha(1f);
            }


            // A new listener is attached on each bind, replacing the one left from the row's
            // previous use; taps are forwarded to the delegate unchanged.
            holder.hasChildrenButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    delegate.parentJobcodeButtonClicked(v);
                }
            });
        }
        return convertView;
    }
}
