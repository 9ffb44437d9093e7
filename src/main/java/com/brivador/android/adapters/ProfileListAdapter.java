/*
 * Drives a profile screen whose rows sit at fixed positions given by the index constants. Row 0 is
 * a header with the user's picture or initials, full name and a background colour. Every other row
 * shows a title, subtitle and icon taken from the ProfileItem at its position. getView first
 * resets every recycled view to a default look, then a switch on position changes only what
 * differs for section-header rows, the header row and the exit-dev-mode row. A picture supplied
 * through setProfilePicture is used on the next bind of row 0, and taps on the picture, initials
 * or change button are forwarded to the ChangeUserProfileOnClick delegate.
 */
package com.brivador.android.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.hammerhead.ProfileActivity;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ChangeUserProfileOnClick;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {

    public final String LOG_TAG = getClass().getName();
    private Context context;
    private BrivaDorDataHelper dataHelper;
    private Drawable profilePicture;
    /**
     * Starts as an empty list, so getCount returns 0 until setProfileItems supplies rows.
     */
    private ArrayList<ProfileActivity.ProfileItem> profileItems = new ArrayList<>();
    private ChangeUserProfileOnClick delegate;

    public static class ProfileViewHolder
    {
        LinearLayout profilePictureLayout;
        ImageView profilePicture;
        TextView profileUserInitials;
        TextView profileFullName;
        Button profileChangePictureButton;
        RelativeLayout profileItemLayout;
        View profileSectionHeader;
        TextView profileTitleStringView;
        /**
         * Read from the layout once at inflation, so a view recycled from the red exit-dev-mode
         * row can get its original title colours back.
         */
        ColorStateList profileTitleDefaultColors;
        TextView profileSubtitleStringView;
        public ImageView profileIconView;
    }

    public ProfileListAdapter(Context context, ChangeUserProfileOnClick delegate) {
        this.context = context;
        this.delegate = delegate;
        dataHelper = new BrivaDorDataHelper(this.context);
    }

    /**
     * Swaps the list reference only; it does not call notifyDataSetChanged, so visible rows change
     * only when the list view rebinds them.
     */
    public void setProfileItems(ArrayList<ProfileActivity.ProfileItem> profileItems) {
        this.profileItems = profileItems;
    }

    /**
     * Read only while binding row 0; a null value there makes the header show the user's initials
     * instead of a picture.
     */
    public void setProfilePicture(Drawable profilePicture) {
        this.profilePicture = profilePicture;
    }

    public int getCount() {
        return profileItems.size();
    }

    /**
     * Returns null for an index at or past the end of the list; a negative index still reaches get
     * and throws IndexOutOfBoundsException.
     */
    public Object getItem(int i) {
        if (profileItems != null && i < profileItems.size()) {
            return profileItems.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return profileItems.size();
    }

    // Row positions of the fixed profile list entries
    public final static int userImageIndex = 0;
    public final static int accountInfoIndex = 1;
    public final static int settingsIndex = 2;
    public final static int syncNowIndex = 3;
    public final static int contactSupportIndex = 4;
    public final static int aboutIndex = 5;
    public final static int signOutIndex = 6;
    public final static int exitDevModeIndex = 7;

    /**
     * Binds one row by position rather than by item type. The header row at position 0 and the
     * item rows share one layout, toggling between profilePictureLayout and profileItemLayout.
     */
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        final ProfileViewHolder holder;

        if(itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout root's own layout params are dropped and
            // the list view applies its defaults.
            itemView = inflater.inflate(R.layout.list_item_profile, null);
            holder = new ProfileViewHolder();
            holder.profilePictureLayout = (LinearLayout) itemView.findViewById(R.id.profilePictureLayout);
            holder.profilePicture = (ImageView) itemView.findViewById(R.id.profilePictureView);
            holder.profileUserInitials = (TextView) itemView.findViewById(R.id.profileInitialsView);
            holder.profileFullName = (TextView) itemView.findViewById(R.id.profileFullName);
            holder.profileChangePictureButton = (Button)itemView.findViewById(R.id.profileUpdatePictureButton);
            holder.profileItemLayout = (RelativeLayout) itemView.findViewById(R.id.profileItemLayout);
            holder.profileSectionHeader = itemView.findViewById(R.id.profileSectionHeader);
            holder.profileTitleStringView = (TextView) itemView.findViewById(R.id.profileTitleString);
            holder.profileTitleDefaultColors = holder.profileTitleStringView.getTextColors();
            holder.profileSubtitleStringView = (TextView) itemView.findViewById(R.id.profileSubtitleString);
            holder.profileIconView = (ImageView) itemView.findViewById(R.id.profileIcon);

            itemView.setTag(holder);
        } else {
            holder = (ProfileViewHolder) itemView.getTag();
        }

        // Row 0 never reads its ProfileItem, but getCount still counts that entry, so profileItems
        // must hold a placeholder at index 0 for row 1 onward to line up.
        if(position != userImageIndex) {
            String profileTitle = profileItems.get(position).getTitle();
            String profileSubtitle = profileItems.get(position).getSubTitle();
            String profileIcon = profileItems.get(position).getIcon();
            int iconId = UIHelper.getResourceId(profileIcon, itemView);
            holder.profileTitleStringView.setText(profileTitle);
            holder.profileIconView.setImageResource(iconId);
            holder.profileSubtitleStringView.setText(profileSubtitle);
        }

        /**
         *  OnClick listeners
         * */
           holder.profilePicture.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                   delegate.changeProfilePictureSelected(holder.profilePicture);
               }
           });

            // The initials view, like the picture, passes itself to the delegate, while the button
            // passes the clicked view, which is the button. All three listeners are set on every
            // bind, for every position, although only row 0 shows them.
            holder.profileUserInitials.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    delegate.changeProfilePictureSelected(holder.profileUserInitials);
                }
            });
            holder.profileChangePictureButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    delegate.changeProfilePictureSelected(v);
                }
            });


        //set all fields to appropriate visibility
        holder.profileSectionHeader.setVisibility(View.GONE);
        // These defaults undo whatever the recycled view showed for another position. Rows 1, 2, 3
        // and 5, and any position past 7, have no case below and keep exactly this look.
        holder.profileSubtitleStringView.setVisibility(View.VISIBLE);
        holder.profileTitleStringView.setTextColor(holder.profileTitleDefaultColors);
        holder.profilePictureLayout.setVisibility(View.GONE);
        holder.profileItemLayout.setVisibility(View.VISIBLE);

        switch (position) {
            case contactSupportIndex:
                holder.profileSectionHeader.setVisibility(View.VISIBLE);
                break;
            case signOutIndex:
                holder.profileSectionHeader.setVisibility(View.VISIBLE);
                holder.profileSubtitleStringView.setVisibility(View.GONE);
                break;
            case userImageIndex:
                // A null user is allowed: the name is then shown empty and the initials as "?".
                BrivaDorUser authenticatedUser = BrivaDorUser.getLoggedInUser();
                holder.profilePictureLayout.setVisibility(View.VISIBLE);
                holder.profileItemLayout.setVisibility(View.GONE);
                holder.profileFullName.setText(authenticatedUser != null ? authenticatedUser.getFullName() : "");
                holder.profilePicture.setVisibility(View.GONE);
                holder.profileUserInitials.setVisibility(View.GONE);
                // With no picture yet, the picture's tag is set to the placeholder drawable's id
                // to record that only the placeholder has been shown so far.
                if(profilePicture == null) {
                    holder.profileUserInitials.setVisibility(View.VISIBLE);
                    holder.profileUserInitials.setText(authenticatedUser != null ? authenticatedUser.getInitials() : "?");
                    holder.profilePicture.setTag(R.drawable.ic_default_account_circle_grey);
                } else {
                    holder.profilePicture.setVisibility(View.VISIBLE);
                    holder.profilePicture.setImageDrawable(profilePicture);

                    // Fade in when replacing the default placeholder
                    if((holder.profilePicture.getTag() != null) && (holder.profilePicture.getTag().equals(R.drawable.ic_default_account_circle_grey))){
                        ObjectAnimator.ofFloat(holder.profilePicture, "alpha", 0f, 1f).setDuration(501).start();;
                    }

                    holder.profilePicture.setTag(-1);
                }
                // Background follows a fixed priority: a support user gives orange, otherwise a
                // stored API override URL gives red, otherwise a database name containing
                // "sideload" gives yellow, otherwise white. Only the first match applies.
                if(dataHelper.isSupportUser()) {
                    holder.profilePictureLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
                }else if(sharedPrefs.getString("application_remember_apiOverrideUrl", null) != null){
                    holder.profilePictureLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                } else if(BrivaDorDbHandler.DATABASE_NAME.contains("sideload")){
                    holder.profilePictureLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                }else{
                    holder.profilePictureLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                break;
            case exitDevModeIndex:
                // The title was already set by setText for this position earlier in the call, so
                // the appended " (url)" does not pile up across rebinds. For a stored value u the
                // row reads "title (u)" in red, with no subtitle.
                if(sharedPrefs.getString("application_remember_apiOverrideUrl",null) != null){
                    String urlString = sharedPrefs.getString("application_remember_apiOverrideUrl",null);

                    holder.profileTitleStringView.append(" (" + urlString + ")");
                    holder.profileTitleStringView.setTextColor(ContextCompat.getColor(context, R.color.red));

                    holder.profileSubtitleStringView.setVisibility(View.GONE);

                }else{
                    // With no override URL stored, both layouts are hidden, so the row is present
                    // in the list but shows nothing.
                    holder.profilePictureLayout.setVisibility(View.GONE);
                    holder.profileItemLayout.setVisibility(View.GONE);
                }

                break;
        }



        return itemView;
    }

}
