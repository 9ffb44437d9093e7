package com.intuit.coreui.uicomponents.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.intuit.coreui.R;
import com.intuit.coreui.datamodel.GenericPickerItem;

import java.util.ArrayList;

/**
 * Rows of the item picker sheets: an optional icon, the item text and a divider that the last row hides.
 */
public class MultiItemListAdapter extends ArrayAdapter<GenericPickerItem> {

    private final LayoutInflater layoutInflater;

    public MultiItemListAdapter(Context context, ArrayList<GenericPickerItem> items) {
        super(context, 0, items);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GenericPickerItem item = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_generic_picker, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Integer drawable = item.getItemDrawable();
        if (drawable != null && drawable != -1) {
            viewHolder.ivIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), drawable));
            if (item.getItemColor() != null) {
                viewHolder.ivIcon.setImageTintList(ColorStateList.valueOf(item.getItemColor()));
            } else {
                viewHolder.ivIcon.setImageTintList(viewHolder.defaultIconTint);
            }
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIcon.setImageDrawable(null);
            viewHolder.ivIcon.setVisibility(View.GONE);
        }

        viewHolder.tvItem.setText(item.getItem());
        if (item.getItemColor() != null) {
            viewHolder.tvItem.setTextColor(item.getItemColor());
        } else {
            viewHolder.tvItem.setTextColor(viewHolder.defaultTextColor);
        }
        viewHolder.ivIcon.setContentDescription(item.getItem());

        viewHolder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    static class ViewHolder {

        final TextView tvItem;
        final ImageView ivIcon;
        final View divider;
        final ColorStateList defaultTextColor;
        final ColorStateList defaultIconTint;

        ViewHolder(View view) {
            this.tvItem = view.findViewById(R.id.tvItem);
            this.ivIcon = view.findViewById(R.id.ivIcon);
            this.divider = view.findViewById(R.id.divider);
            this.defaultTextColor = tvItem.getTextColors();
            this.defaultIconTint = ivIcon.getImageTintList();
        }
    }
}
