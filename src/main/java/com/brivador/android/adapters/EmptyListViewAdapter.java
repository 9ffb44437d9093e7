/*
 * Backs a list view with exactly one row that shows the text given to the constructor. The row
 * layout is inflated once, and its text view is cached in a holder kept as the row's tag.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;

/*
* Adapter used for showing "No items to display" item in listview
*/
public class EmptyListViewAdapter extends BaseAdapter {
    private Context context;
    private String itemText;

    public EmptyListViewAdapter(Context context, String itemText) {
        this.context = context;
        this.itemText = itemText;
    }

    @Override
    public int getCount() {
        // Always display a single item
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // No data object stands behind the single row, so callers get null here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToReturn;
        EmptyListViewHolder viewHolder;
        // A recycled row already carries its holder as its tag, so only a fresh row is inflated.
        // The text is set in both cases, so a reused row also shows this adapter's message.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewToReturn = inflater.inflate(R.layout.empty_list_view_list_item, null);

            viewHolder = new EmptyListViewHolder();
            viewHolder.itemText = (TextView) viewToReturn.findViewById(R.id.emptyListViewItemText);

            viewToReturn.setTag(viewHolder);
        } else {
            viewToReturn = convertView;
            viewHolder = (EmptyListViewHolder) viewToReturn.getTag();
        }

        viewHolder.itemText.setText(itemText);

        return viewToReturn;
    }

    static class EmptyListViewHolder {
        TextView itemText;
    }
}
