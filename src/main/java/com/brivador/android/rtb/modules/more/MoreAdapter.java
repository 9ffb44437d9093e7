/*
 * Supplies the rows of a ListView from a list of MoreFragment.MoreItem values, each row showing a
 * title, an icon and an optional count badge. The owner replaces the list with setMoreItems and
 * must then notify the adapter itself, because the setter does not. getView reuses recycled rows
 * through a holder stored as the view tag. It gives the Crew row its own view id and posts a
 * MoreIdAssignedEvent, so a subscriber can find that row after it is built.
 */
package com.brivador.android.rtb.modules.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.modules.notification.EventBusUtils;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before any items are set. setMoreItems swaps this
     * reference for the caller's list rather than copying it.
     */
    private ArrayList<MoreFragment.MoreItem> moreItems = new ArrayList<>();

    public MoreAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return moreItems.size();
    }

    public Object getItem(int position) {
        return moreItems.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays valid while the list is unchanged.
        return position;
    }

    /**
     * Searches linearly for the first row whose tab matches. When no row matches it returns 0, so
     * callers get the first row rather than an error.
     */
    public int getItemPosition(TabConfiguration.Tabs tabClass) {
        for(int i=0; i<moreItems.size(); i++) {
            MoreFragment.MoreItem moreItem = moreItems.get(i);
            if(moreItem.getTabToStart() == tabClass) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View moreItem = convertView;
        MoreViewHolder moreViewHolder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a holder kept as the tag. Otherwise the recycled row's holder
        // is reused.
        if (moreItem == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            moreItem = layoutInflater.inflate(R.layout.more_item, parent, false);
            moreViewHolder = new MoreViewHolder();
            moreViewHolder.moreTitleStringView = moreItem.findViewById(R.id.moreTitleString);
            moreViewHolder.moreIconView = moreItem.findViewById(R.id.moreIcon);
            moreViewHolder.moreBadgeIconView = moreItem.findViewById(R.id.moreBadgeIcon);

            moreItem.setTag(moreViewHolder);
        } else {
            moreViewHolder = (MoreViewHolder) moreItem.getTag();
        }

        MoreFragment.MoreItem currentMoreItem = moreItems.get(position);

        String title = currentMoreItem.getTitle();
        // The id is set on every bind because a recycled view may have been the Crew row earlier.
        // The Crew id lets a lookup by id find this row, and the event is posted each time the
        // Crew row is bound.
        if(currentMoreItem.getTabToStart() == TabConfiguration.Tabs.Crew) {
            moreItem.setId(R.id.crewTabBarItemId);

            EventBusUtils.post(new MoreIdAssignedEvent());
        } else {
            moreItem.setId(R.id.moreItem);
        }

        int icon = currentMoreItem.getIconResource();
        moreViewHolder.moreTitleStringView.setText(title);
        moreViewHolder.moreIconView.setImageResource(icon);

        int badgeCount = currentMoreItem.getBadgeCount();
        // The badge is hidden for counts of zero or less. Above 99 a fixed string replaces the
        // number, so 150 shows max_notifications while 7 shows "7".
        moreViewHolder.moreBadgeIconView.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
        if (badgeCount > 99) {
            moreViewHolder.moreBadgeIconView.setText(R.string.max_notifications);
        } else {
            moreViewHolder.moreBadgeIconView.setText(String.valueOf(badgeCount));
        }


        return moreItem;
    }

    public void setMoreItems(ArrayList<MoreFragment.MoreItem> moreItems) {
        this.moreItems = moreItems;
    }

    private static class MoreViewHolder {
        TextView moreTitleStringView;
        TextView moreBadgeIconView;
        ImageView moreIconView;
    }
}
