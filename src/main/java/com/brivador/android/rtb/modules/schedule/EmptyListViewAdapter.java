/*
 * Gives a list view exactly one row showing a fixed text, standing in for a list with no real
 * entries. getView inflates the row layout once, keeps its TextView in a holder set as the view
 * tag, and reuses that holder when handed a recycled view.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;

public class EmptyListViewAdapter extends BaseAdapter {
    private String itemText;
    private Context context;

    public EmptyListViewAdapter(Context context, String itemText) {
        this.context = context;
        this.itemText = itemText;
    }

    @Override
    public int getCount() {
        // Fixed at one so the placeholder row is the list's only entry.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmptyListViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.empty_list_view_list_item, parent, false);
            holder = new EmptyListViewHolder();
            holder.itemText = (TextView)convertView.findViewById(R.id.emptyListViewItemText);
            convertView.setTag(holder);
        } else {
            // A recycled view was built by the branch above, so its tag is an EmptyListViewHolder.
            holder = (EmptyListViewHolder)convertView.getTag();
        }

        holder.itemText.setText(this.itemText);

        return convertView;
    }

    static class EmptyListViewHolder {
        TextView itemText;
    }
}
