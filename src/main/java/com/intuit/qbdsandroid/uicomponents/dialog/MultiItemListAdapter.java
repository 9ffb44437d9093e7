/*
 * Binds GenericPickerItem objects to item_generic_picker rows for list display. A recycled row
 * keeps its ViewHolder in its tag, so the child views are looked up only when the row is first
 * inflated. Each bind sets the item's text and colour and an optional icon tinted with the same
 * colour, and it hides the divider on the last row.
 */
package com.intuit.qbdsandroid.uicomponents.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.datamodel.GenericPickerItem;

import java.util.ArrayList;

public class MultiItemListAdapter extends ArrayAdapter<GenericPickerItem> {

  private final LayoutInflater layoutInflater;

  public MultiItemListAdapter(Context context, ArrayList<GenericPickerItem> items) {
    // Passes 0 as the layout resource because getView inflates its own row layout instead of
    // relying on ArrayAdapter's default row.
    super(context, 0, items);
    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Get the data item for this position
    GenericPickerItem item = getItem(position);

    ViewHolder viewHolder; // view lookup cache stored in tag
    if (convertView == null) {
      // Inflate the layout
      convertView = layoutInflater.inflate(R.layout.item_generic_picker, parent, false);

      viewHolder = new ViewHolder(convertView);
      // Cache the viewHolder object inside the fresh view
      convertView.setTag(viewHolder);
    } else {
      // View is being recycled, retrieve the viewHolder object from tag
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Set data
    if (item.getItemDrawable() != -1) {
      // A drawable id of -1 means no icon; any other id is loaded and tinted with the item's
      // colour so that icon and text match.
      viewHolder.ivIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), item.getItemDrawable()));
      viewHolder.ivIcon.setImageTintList(ColorStateList.valueOf(item.getItemColor()));
      viewHolder.ivIcon.setVisibility(View.VISIBLE);
    } else {
      // Clearing the image matters because a recycled row may still hold the previous item's icon.
      viewHolder.ivIcon.setImageDrawable(null);
      viewHolder.ivIcon.setVisibility(View.GONE);
    }

    viewHolder.tvItem.setText(item.getItem());
    viewHolder.tvItem.setTextColor(item.getItemColor());

    // The content description is set from the item text even when the icon is hidden.
    viewHolder.ivIcon.setContentDescription(item.getItem());

    // INVISIBLE keeps the divider's space so every row has the same height; with 5 items, only
    // position 4 hides it.
    viewHolder.divider.setVisibility(
        position == getCount() - 1
            ? View.INVISIBLE
            : View.VISIBLE
    );

    return convertView;
  }

  /**
   * Caches the views of a list item.
   */
  static class ViewHolder {

    final TextView tvItem;
    final ImageView ivIcon;
    final View divider;

    public ViewHolder(View view) {
      this.tvItem = view.findViewById(R.id.tvItem);
      this.ivIcon = view.findViewById(R.id.ivIcon);
      this.divider = view.findViewById(R.id.divider);
    }
  }
}
