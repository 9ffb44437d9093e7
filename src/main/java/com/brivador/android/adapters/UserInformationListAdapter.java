/*
 * Supplies a fixed six-row list describing the logged-in user: five title and value rows
 * (username, email, group member, group manager, web address) followed by one row listing
 * permissions. getItem fetches each value on demand from BrivaDorUser, and getView places it under
 * a localized title. The last row instead fills a nested layout from permissionsArray, which
 * loadPermissions builds and which must exist before that row is drawn, since getView reads it
 * through addPermissions. Permission keys are turned into readable labels by
 * getWebClientPermissionName.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationListAdapter extends BaseAdapter {
    protected Context context;
    protected BrivaDorDataHelper dataHelper;
    protected DateTimeHelper dateTimeHelper;
    /**
     * Readable permission labels; null until loadPermissions runs. addPermissions reads it, and
     * getItem returns it for any position past the web address row.
     */
    private ArrayList<String> permissionsArray;
    /**
     * Rows 0 to 4 are the constants below and index 5 is the permissions row, so the count stays 6
     * however many permissions exist.
     */
    private final int kDefaultIndexCount = 6;
    private final int kRowUsername = 0;
    private final int kRowEmail = 1;
    private final int kRowGroupMember = 2;
    private final int kRowGroupManager = 3;
    private final int kRowWebAddress = 4;
    public final String LOG_TAG = this.getClass().getName();

    public UserInformationListAdapter(Context context) {
        this.context = context;
        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.dateTimeHelper = DateTimeHelper.getInstance();
    }

    /**
     * Rebuilds permissionsArray from scratch on each call. An administrator gets one summary label
     * instead of individual flags; otherwise each key in the user's permissions JSON whose value
     * is true adds its translated label, and keys set to false are skipped.
     */
    public void loadPermissions()
    {
        permissionsArray = new ArrayList();
        BrivaDorUser loggedInUser = null;
        JSONObject permissions;
        if (BrivaDorUser.isAdmin(BrivaDorUser.getLoggedInUserId())) {
            permissionsArray.add("Administrator: All permissions");
        } else {
            loggedInUser = BrivaDorUser.getLoggedInUser();
            permissions = loggedInUser.getPermissions();
            for(int i = 0; i < permissions.length(); i++)
            {
                try {
                    // A JSONException is caught inside the loop, so a key that fails to read is
                    // logged and the loop moves on to the next index.
                    String key = permissions.names().getString(i);
                    // The cast unboxes the stored value, so each permission value is expected to
                    // be a JSON boolean.
                    boolean value = (boolean)permissions.get(key);
                    if(value)
                    {
                        String translatedPerm = getWebClientPermissionName(key);
                        permissionsArray.add(translatedPerm);
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "UserInformationListAdapter - loadPermissions - stacktrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.kDefaultIndexCount;
    }

    @Override
    public Object getItem(int position) {
        String item = "";
        switch (position) {
            case kRowUsername:
                try {
                    // Loads the user by local id instead of using getLoggedInUser. The break sits
                    // inside the try, so it only runs when loading succeeded.
                    BrivaDorUser user = new BrivaDorUser(this.context, BrivaDorUser.getLoggedInUserId());
                    item = user.getUsername();
                    break;
                } catch(BrivaDorUserException e) {
                    TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id (" + BrivaDorUser.getLoggedInUserId() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
                // If the user can't be loaded, falls through to the email row
            case kRowEmail:
                item = BrivaDorUser.getLoggedInUser().getEmail();
                // An empty email is shown as "none" rather than a blank subtitle.
                if(item.isEmpty()) {
                    item = "none";
                }
                break;
            case kRowGroupMember:
                item = BrivaDorUser.getGroupName(BrivaDorUser.getLoggedInUserId());
                // The "No Group" marker is shown as "none", matching the other empty rows.
                if(item.equals("No Group")) {
                    item = "none";
                }
                break;
            case kRowGroupManager:
                ArrayList<String> listGroupNames = BrivaDorUser.getGroupNames(BrivaDorUser.getLoggedInUserId());
                // An empty list shows "none"; otherwise the names are comma-joined, e.g. ["A",
                // "B"] gives "A, B".
                if(listGroupNames.size() == 0) {
                    item = "none";
                } else {
                    item = TextUtils.join(", ", listGroupNames);
                }
                break;
            case kRowWebAddress:
                item = BrivaDorUser.getLoggedInUser().getClientUrl();
                // Appends a fixed domain suffix to the stored client url, so a client url "x"
                // displays as "x" followed by that suffix.
                item = item + ".brivador.com";
                break;
            default:
                // Any other position returns the list itself rather than a String. getView never
                // sends such positions here, because it casts the result to String.
                return permissionsArray;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInformationViewHolder holder;
        View view = convertView;

        // A recycled view is reused only if its tag is this holder type; otherwise a new row is
        // inflated and its child views are cached in a fresh holder.
        if (view != null && view.getTag() instanceof UserInformationViewHolder) {
            holder = (UserInformationViewHolder)view.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.user_information_list_item, null);

            holder = new UserInformationViewHolder();
            holder.sectionHeader = view.findViewById(R.id.userInformationListSectionHeader);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.userInformationListItemLayout);
            holder.title = (TextView) view.findViewById(R.id.userInformationListItemTitle);
            holder.subtitle = (TextView) view.findViewById(R.id.userInformationListItemSubtitle);
            holder.permissionLayout = (LinearLayout) view.findViewById(R.id.userInformationListPermissionLayout);
            holder.permissionTitle = (TextView) view.findViewById(R.id.userInformationListPermissionTitle);
            view.setTag(holder);
        }

        // Positions 0 to 4 show a title and value pair, and position 5 shows the permission layout
        // instead. Both branches set both visibilities because a recycled row may still carry the
        // other state.
        if(position <= 4) {
            holder.subtitle.setText((String)getItem(position));
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.permissionLayout.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
            holder.permissionLayout.setVisibility(View.VISIBLE);
        }

        switch (position) {
            case kRowUsername:
                holder.title.setText(context.getResources().getString(R.string.activity_user_information_row_username));
                break;
            case kRowEmail:
                holder.title.setText(context.getResources().getString(R.string.activity_user_information_row_email));
                break;
            case kRowGroupMember:
                holder.title.setText(context.getResources().getString(R.string.activity_user_information_row_group_member));
                break;
            case kRowGroupManager:
                holder.title.setText(context.getResources().getString(R.string.activity_user_information_row_group_manager));
                break;
            case kRowWebAddress:
                holder.title.setText(context.getResources().getString(R.string.activity_user_information_row_web_address));
                break;
            default:
                // Reached only for position 5, since getCount limits positions to 0 to 5. The
                // permission rows are rebuilt every time this row is bound.
                addPermissions(holder.permissionLayout);
        }

        // The section header is shown only above the permissions row and hidden on every other
        // row, including recycled ones.
        if(position != 5) {
            holder.sectionHeader.setVisibility(View.GONE);
        } else {
            holder.sectionHeader.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Keeps the first child, the permissions title, then drops everything else and inflates one
     * row per label. This keeps a rebound recycled row from stacking duplicate entries. It reads
     * permissionsArray, so loadPermissions must have run first.
     */
    private void addPermissions(LinearLayout permissionLayout)
    {
        View titleView = permissionLayout.getChildAt(0);
        permissionLayout.removeAllViews();
        permissionLayout.addView(titleView);
        for(String p : permissionsArray) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View permView = inflater.inflate(R.layout.list_item_user_permission, null);
            TextView pString = (TextView) permView.findViewById(R.id.userPermissionString);
            pString.setText(p);
            permissionLayout.addView(permView);
        }
    }

    /**
     * Known keys map to localized string resources. Any other key is made readable by replacing
     * underscores with spaces and capitalizing only the first letter, e.g. "time_off" becomes
     * "Time off". A result of length 0 or 1 keeps its case.
     */
    private String getWebClientPermissionName(String permission_name) {
        String new_name = permission_name;

        switch (permission_name) {
            case "admin":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_admin);
                break;
            case "mobile":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_mobile);
                break;
            case "manage_users":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_manage_users);
                break;
            case "manage_jobcodes":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_manage_jobcodes);
                // Swaps the literal "job codes" in the resource text for the configurable jobcode
                // label plus "s"; text without that phrase is left unchanged. replaceAll treats
                // its first argument as a regex, which here holds no special characters.
                new_name = new_name.replaceAll("job codes", (BrivaDorJobcode.getJobcodeLabel(true)) + "s"); // Plural
                break;
            case "status_box":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_status_box);
                break;
            case "reports":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_reports);
                break;
            case "manage_timesheets":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_manage_timesheets);
                break;
            case "approve_timesheets":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_approve_timesheets);
                break;
            case "manage_schedules":
                new_name = context.getResources().getString(R.string.activity_user_information_permission_manage_schedules);
                break;
            default:
                try {
                    new_name = permission_name;
                    new_name = new_name.replace("_", " ");
                    if (new_name.length() > 1) {
                        new_name = new_name.substring(0, 1).toUpperCase(Locale.US) + new_name.substring(1).toLowerCase(Locale.US);
                    }
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - getWebClientPermissionName - stackTrace: \n" + Log.getStackTraceString(e));
                }
                break;
        }

        return new_name;
    }

    /**
     * Caches the child views of one inflated row and is stored in the view's tag, so recycled rows
     * skip repeated findViewById calls.
     */
    private static class UserInformationViewHolder {
        View sectionHeader;
        LinearLayout itemLayout;
        TextView title;
        TextView subtitle;
        LinearLayout permissionLayout;
        TextView permissionTitle;
    }
}
