/*
 * Turns a list of BrivaDorUser objects into name rows for a list view, with a letter header above
 * each run of users that share a first letter. getView reloads each user by local id to get the
 * current full name and falls back to the listed object's name if loading fails. It marks the
 * logged-in user with a gray "(You)" suffix written as HTML and renders the text with
 * Html.fromHtml. The backing list is held by reference and can be replaced with setUserList.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;
import java.util.Locale;

public class UserListAdapter extends BaseAdapter {
    protected Context context;
    protected BrivaDorDataHelper dataHelper;
    protected ArrayList<BrivaDorUser> userListArray;
    public final String LOG_TAG = this.getClass().getName();

    public UserListAdapter(Context context, ArrayList<BrivaDorUser> userList) {
        this.context = context;
        this.userListArray = userList;
        this.dataHelper = new BrivaDorDataHelper(this.context);
    }

    @Override
    public int getCount() {
        return this.userListArray.size();
    }

    @Override
    public BrivaDorUser getItem(int position) {
        return this.userListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder holder = null;
        View view = convertView;
        // Any non-null convertView is taken to carry a UserViewHolder tag, since every row this
        // adapter creates gets one.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.user_list_item, null);

            holder = new UserViewHolder();
            holder.userFullNameView = (TextView) view.findViewById(R.id.userListUsernameText);
            holder.sectionHeader = (TextView) view.findViewById(R.id.userListSectionHeader);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        final BrivaDorUser user = getItem(position);

        // The name is read from a freshly loaded user for the same local id. If loading fails, the
        // name of the listed user is used.
        int local_user_id = user.getLocalId();
        String userFullNameString = "";
        try {
            BrivaDorUser user_obj = new BrivaDorUser(this.context, local_user_id);
            userFullNameString = user_obj.getFullName();
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "UserListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(e));
            userFullNameString = user.getFullName();
        }

        //Add "(You)" to the logged in user
        if(BrivaDorUser.getLoggedInUserId() == local_user_id) {
            // The suffix is HTML markup and only shows as gray text because the string goes
            // through Html.fromHtml below. It sits at the end, so the section header letter is
            // unaffected.
            userFullNameString = userFullNameString + " <font color=#666666>(" + this.context.getResources().getString(R.string.you_string) + ")</font>";
        }

        // Creates "A", "B", "C", etc. section headers
        this.createSectionHeaders(position, userFullNameString, holder.sectionHeader);

        // Set user full name text
        holder.userFullNameView.setText(Html.fromHtml(userFullNameString));

        return view;
    }

    /**
     * Only swaps the reference and does not notify the list view, so callers refresh it
     * themselves, e.g. with notifyDataSetChanged.
     */
    public void setUserList(ArrayList<BrivaDorUser> setUserListArray) {
        this.userListArray = setUserListArray;
    }

    /**
     * Shows a header when the row is first, or when its name's first letter differs
     * case-insensitively from the previous row's. For example, "adam", "Anna", "Ben" gives headers
     * "A" and "B", with setAllCaps upper-casing the letter. The previous name comes from the
     * listed object, not a reload. Names must be non-empty because charAt(0) is read, and headers
     * group properly only if the list is already ordered by name.
     */
    private void createSectionHeaders(int position, String userFullNameString, TextView sectionHeaderTextView) {
        if (position == 0) {
            sectionHeaderTextView.setVisibility(View.VISIBLE);
            sectionHeaderTextView.setText("" + userFullNameString.charAt(0));
            sectionHeaderTextView.setAllCaps(true);
        } else {
            BrivaDorUser previousItem = this.getItem(position - 1);
            String previousFullNameString = previousItem.getFullName();
            char previousChar = previousFullNameString.toLowerCase(Locale.US).charAt(0);
            char currentChar = userFullNameString.toLowerCase(Locale.US).charAt(0);

            if (previousChar != currentChar) {
                sectionHeaderTextView.setVisibility(View.VISIBLE);
                sectionHeaderTextView.setText("" + userFullNameString.charAt(0));
                sectionHeaderTextView.setAllCaps(true);
            } else {
                // Hidden explicitly so that a recycled row does not keep a stale header.
                sectionHeaderTextView.setVisibility(View.GONE);
            }
        }
    }

    static class UserViewHolder {
        TextView userFullNameView;
        TextView sectionHeader;
    }
}
