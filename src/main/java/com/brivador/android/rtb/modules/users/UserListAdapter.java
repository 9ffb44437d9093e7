/*
 * Feeds a `ListView` with users, showing each row's full name, adding a grey "you" suffix for the
 * logged-in user and an alphabet section letter wherever the first letter changes from the row
 * above. The name is looked up again in the database by the row's id instead of being taken from
 * the list object. Taps on a row are passed to the owning fragment's `onItemClick` with that row's
 * user.
 */
package com.brivador.android.rtb.modules.users;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.utils.TLog;

import java.util.List;
import java.util.Locale;

public class UserListAdapter extends BaseAdapter {

    /**
     * Replaced by `setUserList`; the caller must then call `notifyDataSetChanged` for the list to
     * redraw.
     */
    private List<DbUser> userListArray;

    protected Context context;

    private UserListFragment fragment;

    public UserListAdapter(Context context, List<DbUser> userListArray, UserListFragment fragment) {
        this.context = context;
        this.userListArray = userListArray;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return userListArray.size();
    }

    @Override
    public DbUser getItem(int position) {
        return userListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only when no view is recycled, and its holder is kept in the
        // view tag so reused rows skip the `findViewById` calls.
        View view = convertView;
        UserViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.user_list_item, parent, false);

            holder = new UserViewHolder();
            holder.userFullNameView = (TextView) view.findViewById(R.id.userListUsernameText);
            holder.sectionHeader = (TextView) view.findViewById(R.id.userListSectionHeader);

            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        final int localUserId = userListArray.get(position).getId();
        String fullName = "";

        // A user missing from the database is logged and shown with an empty name, which also
        // hides its section header.
        UserDao userDao = TimeDatabase.Companion.getUserDao();
        DbUser user = userDao.findById(localUserId);

        if (user != null) {
            fullName = user.getFullName();
        } else {
            TLog.error("UserListAdapter - getView - user is null: " + localUserId);
        }

        // The first character is read here and for the previous row; an empty name gets no
        // header.
        createSectionHeaders(position, fullName, holder.sectionHeader);

        final DbUser finalUser = userListArray.get(position);
        holder.userFullNameView.setText(fullName);
        // The suffix is appended after the name as a span, so only the suffix takes the dark grey
        // colour.
        if (UserService.getLoggedInUserId() == localUserId) {
            final String you = " (" + context.getResources().getString(R.string.you_string) + ")";
            final Spannable wordToSpan = new SpannableString(you);
            wordToSpan.setSpan(new ForegroundColorSpan(context.getColor(com.intuit.time.R.color.darkGray)), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.userFullNameView.append(wordToSpan);
        }
        // The listener is set again on every bind, so a recycled row reports the user now at its
        // position.
        view.setOnClickListener(view1 -> fragment.onItemClick(finalUser));

        return view;
    }

    /**
     * Compares lowercase first characters under the US locale, so "anna", "Adam", "Bob" put "A" on
     * row 0, none on row 1 and "B" on row 2; the previous row's name comes from the list object,
     * not the database.
     */
    private void createSectionHeaders(int position, String userFullName, TextView sectionHeader) {
        if (userFullName.isEmpty()) {
            sectionHeader.setVisibility(View.GONE);
        } else if (position == 0) {
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(userFullName.charAt(0) + "");
            sectionHeader.setAllCaps(true);
        } else if (getItem(position - 1).getFullName().toLowerCase(Locale.US).charAt(0) !=
                userFullName.toLowerCase(Locale.US).charAt(0)) {
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(userFullName.charAt(0) + "");
            sectionHeader.setAllCaps(true);
        } else {
            sectionHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the backing list without redrawing.
     */
    public void setUserList(List<DbUser> userListArray) {
        this.userListArray = userListArray;
    }

    static class UserViewHolder {
        TextView userFullNameView;
        TextView sectionHeader;
    }

}
