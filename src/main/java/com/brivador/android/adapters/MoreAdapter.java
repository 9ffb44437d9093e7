/*
 * Feeds a list of MoreFragment.MoreItem entries to a list view, binding each item's title,
 * subtitle, icon and badge count into a cached row holder. The list is replaced as a whole through
 * setMoreItems. getItemPosition maps a tab number to a row: it loads each item's class by name and
 * compares it with the class the navigation controller reports for that tab. The layout field must
 * be assigned before that lookup.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivador.android.TSMNavigationController;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.MoreFragment;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MoreFragment.MoreItem> moreItems = new ArrayList<MoreFragment.MoreItem>();
    /**
     * Only getItemPosition reads this, so the owner must set it before calling that method.
     */
    public TSMNavigationController layout;

    public MoreAdapter(Context context) {
        this.context = context;
    }

    public void setMoreItems(ArrayList<MoreFragment.MoreItem> moreItems) {
        // Keeps the caller's list itself. Nothing here notifies the list view, so the caller must
        // call notifyDataSetChanged for the change to show.
        this.moreItems = moreItems;
    }

    @Override
    public int getCount() {
        return moreItems.size();
    }

    @Override
    public Object getItem(int position) {
        return moreItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return moreItems.size();
    }

    // Returns the position of the item whose class matches the given tab, or 0 if none does
    public int getItemPosition(int tabToFind) {

        for (int i = 0; i < moreItems.size(); i++) {
            MoreFragment.MoreItem thisItem = moreItems.get(i);
            try {
                // A class name that can't be loaded is logged and skipped. A search with no match
                // falls back to 0, the same result as a match on the first row.
                if (Class.forName(thisItem.getIntentToStart()).equals(layout.getTabClass(tabToFind))) {
                    return i;
                }
            } catch (ClassNotFoundException e) {
                TLog.error("MoreAdapter", "More Adapter - getItemPosition - stacktrace:\n" + Log.getStackTraceString(e));
            }
        }

        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToReturn;
        MoreViewHolder moreViewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewToReturn = layoutInflater.inflate(R.layout.more_item, null);

            moreViewHolder = new MoreViewHolder();
            moreViewHolder.moreTitleStringView = (TextView) viewToReturn.findViewById(R.id.moreTitleString);
            moreViewHolder.moreSubtitleStringView = (TextView) viewToReturn.findViewById(R.id.moreSubtitleString);
            moreViewHolder.moreIconView = (ImageView) viewToReturn.findViewById(R.id.moreIcon);
            moreViewHolder.moreBadgeIconView = (TextView) viewToReturn.findViewById(R.id.moreBadgeIcon);

            viewToReturn.setTag(moreViewHolder);
        } else {
            viewToReturn = convertView;
            moreViewHolder = (MoreViewHolder) viewToReturn.getTag();
        }

        String moreItem = moreItems.get(position).getTitle();
        String moreItemSubTitle = moreItems.get(position).getSubTitle();
        String moreItemIconName = moreItems.get(position).getIcon();
        int moreItemBadgeCount = moreItems.get(position).getBadgeCount();

        // The drawable id is looked up from the item's icon name on every bind.
        int drawableResourceId = UIHelper.getResourceId(moreItemIconName, viewToReturn);

        moreViewHolder.moreTitleStringView.setText(moreItem);
        moreViewHolder.moreIconView.setImageResource(drawableResourceId);
        moreViewHolder.moreSubtitleStringView.setText(moreItemSubTitle);
        // The badge shows only for a positive count. Its text is set either way, so a hidden badge
        // still holds the count string.
        moreViewHolder.moreBadgeIconView.setVisibility(moreItemBadgeCount > 0 ? View.VISIBLE : View.GONE);
        moreViewHolder.moreBadgeIconView.setText(String.valueOf(moreItemBadgeCount));

        return viewToReturn;
    }

    private static class MoreViewHolder {
        TextView moreTitleStringView, moreSubtitleStringView;
        TextView moreBadgeIconView;
        ImageView moreIconView;
    }
}
