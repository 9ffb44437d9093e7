/*
 * Binds each row of a list of string maps, keyed by fields such as "on_the_clock", "user_id" and
 * "day_seconds", to a list item that shows the name, initials or profile picture, status
 * indicators and day and shift totals. At most one row's expanded panel is open at a time. getView
 * and its click listeners share selectedUserId and previousExpandedLayout to track which row that
 * is. fetchProfileImage loads the picture through a callback and tags each request with a
 * per-holder token, so a recycled row ignores late results. Tapping the view-location area opens a
 * modal activity that hosts the location fragment, passing the row's user and timesheet values.
 */
package com.brivador.android.adapters;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.TSMNavigationController;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.LocationMainFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class WhosWorkingListAdapter extends BaseAdapter {

    public final String LOG_TAG = getClass().getName();

    /**
     * User id of the row whose panel is expanded. The click handler uses -1 to mean no row is
     * expanded.
     */
    public int selectedUserId;

    private Context context;
    /**
     * Each element is cast to HashMap<String, String> in getView. The list must not be null,
     * because getCount calls size() on it.
     */
    private ArrayList whosWorkingListArray;
    /**
     * The panel opened most recently, collapsed when another row is tapped. Rows are recycled, so
     * it can point at a layout that now shows a different user.
     */
    private LinearLayout previousExpandedLayout;
    /**
     * A day total above this many seconds is drawn in red. For example, a setting of "8.0" hours
     * gives 28800.
     */
    private double dailyRegularSeconds;

    private TSMNavigationController layout;

    public WhosWorkingListAdapter(Context context, ArrayList whosWorkingListArray, int selectedUserId, TSMNavigationController layout) {
        this.context = context;
        this.whosWorkingListArray = whosWorkingListArray;
        this.selectedUserId = selectedUserId;
        this.layout = layout;
        // The setting is in hours. A value that does not parse as a double makes the constructor
        // throw NumberFormatException.
        this.dailyRegularSeconds = Double.parseDouble(BrivaDorSetting.getSetting("general", "daily_regular_hours", "8.0"));
        this.dailyRegularSeconds *= 3600.0; // convert to seconds
    }

    /**
     * Swaps the data and redraws the list. selectedUserId and previousExpandedLayout keep their
     * values, so the same user stays expanded if present.
     */
    public void setWhosWorkingList(ArrayList whosWorkingList) {
        this.whosWorkingListArray = whosWorkingList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return whosWorkingListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return whosWorkingListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WhosWorkingViewHolder viewHolder;

        // Inflates and caches the child lookups only for new views. A recycled view keeps its old
        // text, visibility and size, so every property must be set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.whos_working_list_item, null);

            viewHolder = new WhosWorkingViewHolder();
            viewHolder.listItem = convertView.findViewById(R.id.whosWorkingListItemLayout);
            viewHolder.userInitials = (TextView) convertView.findViewById(R.id.whosWorkingListUserInitials);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.whosWorkingListUserImage);
            viewHolder.userOnTheClockIndicator = convertView.findViewById(R.id.whosWorkingListUserOnTheClockIndicator);
            viewHolder.userOnBreakIndicator = convertView.findViewById(R.id.whosWorkingListUserOnBreakIndicator);
            viewHolder.usernameText = (TextView) convertView.findViewById(R.id.whosWorkingListUsernameText);
            viewHolder.userLayoutGpsMarker = (ImageView) convertView.findViewById(R.id.whosWorkingListUserInformationLayoutGpsMarker);
            viewHolder.userLayoutMessageMarker = (ImageView) convertView.findViewById(R.id.whosWorkingListUserInformationLayoutMessageMarker);
            viewHolder.jobcodeText = (TextView) convertView.findViewById(R.id.whosWorkingListJobcodeText);
            viewHolder.dayTotalText = (TextView) convertView.findViewById(R.id.whosWorkingListDayTotalText);
            viewHolder.shiftTotalText = (TextView) convertView.findViewById(R.id.whosWorkingListShiftTotalText);

            viewHolder.expandedLayout = (LinearLayout) convertView.findViewById(R.id.whosWorkingListExpandedLayout);
            viewHolder.viewLocationLayout = (LinearLayout) convertView.findViewById(R.id.whosWorkingListViewLocationLayout);
            viewHolder.sendMessageLayout = (LinearLayout) convertView.findViewById(R.id.whosWorkingListSendMessageLayout);
            viewHolder.userInformationLayout = (LinearLayout) convertView.findViewById(R.id.whosWorkingListUserInformationLayout);
            viewHolder.whosWorkingTotalsLayout = (LinearLayout) convertView.findViewById(R.id.whosWorkingListTotalsLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WhosWorkingViewHolder) convertView.getTag();
        }

        // Boolean.parseBoolean treats a missing key as false. Integer.valueOf throws
        // NumberFormatException if "user_id" is missing or not numeric.
        final HashMap<String, String> whosWorkingItem = (HashMap) getItem(position);

        final boolean onTheClock = Boolean.parseBoolean(whosWorkingItem.get("on_the_clock"));
        final boolean gpsAvailable = Boolean.parseBoolean(whosWorkingItem.get("shift_geolocations_available"));
        final int userId = Integer.valueOf(whosWorkingItem.get("user_id"));
        final String fullName = whosWorkingItem.get("full_name");

        // A final copy so the anonymous click listener can reach this row's views.
        final WhosWorkingViewHolder holder = viewHolder;

        LayoutTransition transition = null;

        // animated layout motion requires API 16 or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition = holder.expandedLayout.getLayoutTransition();
        }

        // A height of 0 hides the panel and WRAP_CONTENT shows it. This is set on every bind,
        // because a recycled view may have been expanded for another user.
        ViewGroup.LayoutParams params = holder.expandedLayout.getLayoutParams();

        // remember the selected row's expanded layout so it can be collapsed later
        if(this.previousExpandedLayout == null && selectedUserId == userId) {
            this.previousExpandedLayout = viewHolder.expandedLayout;
        }

        params.height = (selectedUserId == userId) ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;

        holder.expandedLayout.setLayoutParams(params);

        // animated layout motion requires API 16 or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Enables the CHANGING animation so the height changes made in the click handler
            // animate instead of jumping.
            transition.enableTransitionType(LayoutTransition.CHANGING);
        }

        viewHolder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get last selected layout and collapse it
                if (previousExpandedLayout != null && previousExpandedLayout != holder.expandedLayout) {
                    ViewGroup.LayoutParams previousParams = previousExpandedLayout.getLayoutParams();
                    previousParams.height = 0;
                    previousExpandedLayout.setLayoutParams(previousParams);
                }

                // Toggles the selection. If none is selected, this user becomes selected. Tapping
                // the selected user clears it to -1, and tapping another user selects that user.
                // For example, with 7 selected, tapping row 7 gives -1 and tapping row 9 gives 9.
                if (selectedUserId == -1) {
                    selectedUserId = userId;
                }
                else {
                    selectedUserId = (selectedUserId == userId) ? -1 : userId;
                }

                ViewGroup.LayoutParams params = holder.expandedLayout.getLayoutParams();

                // Toggles from the current height rather than from selectedUserId. The two agree
                // because every bind sets the height from selectedUserId.
                params.height = (params.height == 0) ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
                holder.expandedLayout.setLayoutParams(params);

                //Keep the newly expanded layout so that it can be collapsed when another list item is selected
                previousExpandedLayout = holder.expandedLayout;
            }
        });

        // Matches by full name rather than by id, so any row with the same name as the logged-in
        // user also gets the suffix.
        if (BrivaDorUser.getLoggedInUser().getFullName().equals(fullName)) {
            // if the logged in user is in the results, append "<username> (you)"
            String suffix = " " + context.getResources().getString(R.string.activity_whos_working_you);

            viewHolder.usernameText.setText(fullName + suffix);
        } else {
            viewHolder.usernameText.setText(fullName);
        }

        // Clocked-in users get the medium-weight font.
        viewHolder.usernameText.setTypeface(Typeface.create(onTheClock ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));

        String userInitials = BrivaDorUser.getInitials(whosWorkingItem.get("first_name"), whosWorkingItem.get("last_name"));

        viewHolder.userInitials.setText(userInitials);

        // Every bind starts by showing the initials. The picture replaces them only if this
        // holder's fetch completes with a decodable image.
        viewHolder.userImage.setVisibility(View.GONE);
        viewHolder.userInitials.setVisibility(View.VISIBLE);

        fetchProfileImage(viewHolder, whosWorkingItem.get("profile_image_url"));

        // update day total time
        int daySeconds = Integer.valueOf(whosWorkingItem.get("day_seconds"));

        // The colour is chosen before the -1 and 0 checks. With the default threshold, 30000
        // seconds is red and 28800 is not.
        viewHolder.dayTotalText.setTextColor(daySeconds > this.dailyRegularSeconds ?
                context.getResources().getColor(R.color.red) :
                context.getResources().getColor(R.color.darkDarkGray));

        if (daySeconds == -1) {
            // -1 leaves the day total empty
            viewHolder.dayTotalText.setText("");
        } else if (daySeconds == 0) {
            // show a dash if day time is 0
            viewHolder.dayTotalText.setText("-");
        } else {
            viewHolder.dayTotalText.setText(DateTimeHelper.getDisplayFormattedHoursMinutesString(convertView.getContext(), daySeconds));
        }

        viewHolder.dayTotalText.setTypeface(null, onTheClock ? Typeface.BOLD : Typeface.NORMAL);

        // on the clock or not?
        viewHolder.jobcodeText.setVisibility(onTheClock ? View.VISIBLE : View.GONE);
        viewHolder.shiftTotalText.setVisibility(onTheClock ? View.VISIBLE : View.GONE);

        // messaging is always hidden
        viewHolder.userLayoutMessageMarker.setVisibility(View.GONE);
        viewHolder.sendMessageLayout.setVisibility(View.GONE);

        // hide the GPS marker and view location when no geolocations are available
        viewHolder.userLayoutGpsMarker.setVisibility(gpsAvailable ? View.VISIBLE : View.GONE);
        viewHolder.viewLocationLayout.setVisibility(gpsAvailable ? View.VISIBLE : View.GONE);

        if (onTheClock) {
            // get jobcode name
            String jobcodeHierarchy = whosWorkingItem.get("jobcode_name");

            viewHolder.jobcodeText.setText(jobcodeHierarchy);

            // "jobcode_id" must parse as an integer or this throws NumberFormatException.
            boolean onBreak = BrivaDorJobcode.isManualBreakJobcode(Integer.valueOf(whosWorkingItem.get("jobcode_id")));

            // show the on break indicator if the jobcode is manual break, otherwise show the on the clock indicator
            viewHolder.userOnTheClockIndicator.setVisibility(onBreak ? View.GONE : View.VISIBLE);
            viewHolder.userOnBreakIndicator.setVisibility(onBreak ? View.VISIBLE : View.GONE);

            // get the shift length
            int shiftSeconds = Integer.valueOf(whosWorkingItem.get("shift_seconds"));

            if(shiftSeconds == -1) {
                // -1 leaves the shift total empty
                viewHolder.shiftTotalText.setText("");
            } else if(shiftSeconds == 0) {
                // show a dash if shift time is 0
                viewHolder.shiftTotalText.setText("-");
            } else {
                // show the shift total
                viewHolder.shiftTotalText.setText(DateTimeHelper.getDisplayFormattedHoursMinutesString(convertView.getContext(), shiftSeconds));
            }
        } else {
            // clocked out user can't be on break
            viewHolder.userOnTheClockIndicator.setVisibility(View.GONE);
            viewHolder.userOnBreakIndicator.setVisibility(View.GONE);
            // Hides the GPS marker for clocked-out users even when geolocations are available. The
            // view-location entry keeps the visibility set above.
            viewHolder.userLayoutGpsMarker.setVisibility(View.GONE);

            // only the day total is shown, so keep it at the end
            viewHolder.whosWorkingTotalsLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        // A new listener is attached on every bind so it captures this row's map rather than one
        // from an earlier use of the view.
        viewHolder.viewLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the flag stored in the map, so a tap does nothing when no geolocations
                // are available.
                if(Boolean.valueOf(whosWorkingItem.get("shift_geolocations_available"))) {
                    BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);

                    // The navigation controller serves as both the Context for the intent and the
                    // component that starts the activity.
                    Intent intent = new Intent(layout, TSMModalActivity.class);
                    intent.putExtra("user_id", whosWorkingItem.get("user_id"));
                    intent.putExtra("fullname", whosWorkingItem.get("full_name"));
                    intent.putExtra("timesheet_id", whosWorkingItem.get("timesheet_id"));
                    intent.putExtra("startTimestamp", whosWorkingItem.get("timesheet_start"));

                    // if this row's user is not the logged in user, request a live reload
                    if(dataHelper.getLocalIdFromTsId("users", userId) != BrivaDorUser.getLoggedInUserId()) {
                        intent.putExtra("liveReload", true);
                    }

                    intent.putExtra("jobcode_name", whosWorkingItem.get("jobcode_name"));

                    // These extras tell the modal activity which fragment to host and which left
                    // icon to show.
                    intent.putExtra("fragmentLeftIconType", BrivaDorActivity.LeftIconType.BACK.toString());
                    intent.putExtra("fragmentClassnameKey", LocationMainFragment.class.getName());
                    layout.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Each call stores a fresh token in the holder and captures it in the callback. A callback
     * applies its image only if the holder still holds that token. An empty or null URL also
     * replaces the token, which makes any earlier pending result for this holder be ignored.
     */
    private void fetchProfileImage(final WhosWorkingViewHolder viewHolder, String imageUrl) {
        final Object imageRequest = new Object();
        viewHolder.imageRequest = imageRequest;

        if(imageUrl != null && !imageUrl.isEmpty()) {
            if (imageUrl.contains("gravatar")) {
                // size based on screen density
                float dpi = BrivaDorMobile.getContext().getResources().getDisplayMetrics().density * 100;

                imageUrl += "?s=" + dpi + "&d=404";
            }

            final String finalImageUrl = imageUrl;

            BrivaDorUser.displayBrivadorImageForUrl(context, finalImageUrl, new BrivaDorUser.UserProfileDisplayImageListener() {
                @Override
                public void completionHandler(byte[] imageData) {
                    if (imageData != null && viewHolder.imageRequest == imageRequest) {
                        // decodeByteArray returns null for bytes it cannot decode, and in that
                        // case the initials stay visible.
                        Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                        if (bm != null) {
                            // show the image instead of the initials
                            viewHolder.userInitials.setVisibility(View.GONE);
                            viewHolder.userImage.setVisibility(View.VISIBLE);

                            // round the corners
                            float dpi = BrivaDorMobile.getContext().getResources().getDisplayMetrics().density * 100;
                            // The corner radius is half of density × 100, so density 2.0 gives a
                            // radius of 100.
                            Bitmap bmRounded = UIHelper.roundCornerImage(bm, bm.getWidth(), bm.getHeight(), (dpi / 2));

                            BitmapDrawable profilePicture = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bmRounded);

                            viewHolder.userImage.setImageDrawable(profilePicture);

                            viewHolder.userImage.setTag(-1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Caches one row's child views. imageRequest holds the token of the latest profile-image fetch
     * for this row.
     */
    private static class WhosWorkingViewHolder {
        View listItem;
        TextView userInitials;
        ImageView userImage;
        View userOnTheClockIndicator;
        View userOnBreakIndicator;
        TextView usernameText;
        ImageView userLayoutGpsMarker;
        ImageView userLayoutMessageMarker;
        TextView jobcodeText;
        TextView dayTotalText;
        TextView shiftTotalText;

        LinearLayout expandedLayout;

        LinearLayout viewLocationLayout;
        LinearLayout sendMessageLayout;
        LinearLayout userInformationLayout;
        LinearLayout whosWorkingTotalsLayout;

        Object imageRequest;

    }
}
