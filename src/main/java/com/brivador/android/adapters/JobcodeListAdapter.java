/*
 * Renders jobcode list rows in three layouts picked by the view type from the base class: a
 * jobcode row, a drilldown header row and a nearby-location status row. getView rebinds a recycled
 * row by first resetting every visibility it may have changed. It then applies rules taken from
 * the jobcode's type, the row's jobcode_type value, the fragment's typeToLoad and the filtered
 * flag. Click listeners created on each bind hand work back to the owning JobcodeListFragment:
 * toggling a favorite, opening location settings, asking for location permission or retrying the
 * nearby lookup. The retry listener also edits the shared row list and refreshes the adapter.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorLocationException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.JobcodeListFragment;
import com.brivador.android.modules.Jobcode.JobcodeListItemObject;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorLocation;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;

import java.util.ArrayList;
import java.util.Locale;

public class JobcodeListAdapter extends BaseJobcodeListAdapter {

    /**
     * Built from the runtime class, so a subclass logs under its own name. The catch block in
     * getView logs with super.LOG_TAG, not with this field.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * These values are compared with fragment.typeToLoad. Either one turns off the last flag
     * passed to the base class, and FAVORITES also turns on full-path display for favorite rows.
     */
    public static final String FAVORITES = "favorites";
    public static final String NEARBY = "nearby";
    /**
     * getView reads this fragment's typeToLoad and nearby flags, and every listener below calls
     * back into it.
     */
    private JobcodeListFragment fragment;
    /**
     * Passed unchanged to the fragment when a favorite is toggled or the nearby lookup is retried.
     */
    private boolean topLevel;

    /**
     * fragment and its typeToLoad must both be non-null, because they are dereferenced while the
     * superclass arguments are built.
     */
    public JobcodeListAdapter(Context context, JobcodeListFragment fragment, ArrayList<ListViewItemObject> brivaDorJobcodeList, int numberOfFavoriteJobcodes, int numberOfNearbyJobcodes, boolean topLevel, boolean isFiltered) {
        // The last argument is true only for list types other than FAVORITES and NEARBY. For
        // example, typeToLoad "nearby" gives true && false, which is false, while any other value
        // gives true.
        super(context, brivaDorJobcodeList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes, isFiltered, !fragment.typeToLoad.equals(FAVORITES) && !fragment.typeToLoad.equals(NEARBY));
        this.fragment = fragment;
        this.topLevel = topLevel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToReturn;

        // Type 0 is a jobcode row, 1 a drilldown row and 2 a status row. Each branch inflates its
        // own layout and holder, so the holder cast on a recycled view relies on convertView
        // having been built for the same type.
        switch (this.getItemViewType(position)) {
            case 0:
                JobcodeViewHolder jobcodeViewHolder;
                if (convertView == null) {
                    // Inflating against parent with attach set to false gives the row proper
                    // layout params without adding it to the list.
                    viewToReturn = LayoutInflater.from(context).inflate(R.layout.jobcode_list_item, parent, false);

                    jobcodeViewHolder = new JobcodeViewHolder();
                    jobcodeViewHolder.jobcodeNameView = (TextView) viewToReturn.findViewById(R.id.jobcodeListJobcodeText);
                    jobcodeViewHolder.jobcodeFullPathView = (TextView) viewToReturn.findViewById(R.id.jobcodeListJobcodeFullPathText);
                    jobcodeViewHolder.hasChildrenView = (ImageView) viewToReturn.findViewById(R.id.jobcodeListFolderIcon);
                    jobcodeViewHolder.isFavoriteView = (ImageView) viewToReturn.findViewById(R.id.jobcodeListFavoriteImageView);
                    jobcodeViewHolder.isLocationView = (ImageView) viewToReturn.findViewById(R.id.jobcodeListLocationImageView);
                    jobcodeViewHolder.defaultPaddingForFavoriteNotDisplayed = viewToReturn.findViewById(R.id.jobcodeListDefaultPaddingForFavoriteNotDisplayed);
                    jobcodeViewHolder.distanceToJobcodeView = viewToReturn.findViewById(R.id.jobcodeListDistanceToJobcode);
                    jobcodeViewHolder.distanceInMilesText = (TextView) viewToReturn.findViewById(R.id.jobcodeListDistanceInMilesText);
                    jobcodeViewHolder.milesText = (TextView) viewToReturn.findViewById(R.id.jobcodeListMilesText);

                    viewToReturn.setTag(jobcodeViewHolder);
                } else {
                    jobcodeViewHolder = (JobcodeViewHolder) convertView.getTag();
                    viewToReturn = convertView;
                }

                // Rows of view type 0 must wrap a BrivaDorJobcode, or the cast below throws.
                ListViewItemObject parsedObject = brivaDorJobcodeArrayList.get(position);
                BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode) parsedObject.getObject();

                int jobcodeId = brivaDorJobcode.getLocalId();
                String jobcodeName = brivaDorJobcode.getName();
                String jobcodeFullPath = BrivaDorJobcode.getJobcodeFullPath(jobcodeId, false);
                String jobcodeType = brivaDorJobcode.getType();
                Boolean isFavorite = brivaDorJobcode.getIsFavorite();
                Boolean hasChildren = brivaDorJobcode.getHasChildren();

                // The folder icon is removed entirely for leaf jobcodes; the nearby branch below
                // may bring it back as an invisible placeholder.
                if (!hasChildren) {
                    jobcodeViewHolder.hasChildrenView.setVisibility(View.GONE);
                } else {
                    jobcodeViewHolder.hasChildrenView.setVisibility(View.VISIBLE);
                }

                // Reset to the default state before the type and list rules below, because a
                // recycled row keeps whatever a previous jobcode left visible.
                jobcodeViewHolder.isFavoriteView.setVisibility(View.VISIBLE);
                jobcodeViewHolder.isLocationView.setColorFilter(context.getResources().getColor(R.color.gray));
                jobcodeViewHolder.isLocationView.setVisibility(View.VISIBLE);
                jobcodeViewHolder.defaultPaddingForFavoriteNotDisplayed.setVisibility(View.GONE);

                // Time-off and break jobcodes show neither star nor location pin. The padding view
                // takes the star's place so the name stays aligned.
                if (jobcodeType.equals("pto") || jobcodeType.equals("paid_break") || jobcodeType.equals("unpaid_break")) {
                    jobcodeViewHolder.isFavoriteView.setVisibility(View.GONE);
                    jobcodeViewHolder.isLocationView.setVisibility(View.GONE);
                    jobcodeViewHolder.defaultPaddingForFavoriteNotDisplayed.setVisibility(View.VISIBLE);
                }

                // Nearby rows show the distance and put the location label in the full-path slot.
                // Every other row hides the distance widgets and the location pin.
                if (parsedObject.getValue("jobcode_type").equals("nearby_jobcode")) {
                    try {
                        // Both values must parse as numbers, because only BrivaDorLocationException
                        // is caught here.
                        BrivaDorLocation jobcodeLocation = new BrivaDorLocation(context, Integer.valueOf(parsedObject.getValue(ListViewItemObject.listItemLocalLocationId)));
                        // The distance is stored on the row as a string in meters and is converted
                        // to miles for display.
                        float jobcodeDistanceToLocationMeters = Float.valueOf(parsedObject.getValue(ListViewItemObject.listItemDistanceToJobcodeMeters));
                        float jobcodeDistanceToLocationMiles = HelperLibrary.convertMetersToMiles(jobcodeDistanceToLocationMeters);

                        // Locale.US keeps a dot as the decimal separator, and %.1f rounds to one
                        // place; for example, a converted 2.46 shows as "2.5".
                        jobcodeViewHolder.distanceInMilesText.setText(String.format(Locale.US, "%.1f", jobcodeDistanceToLocationMiles));
                        jobcodeViewHolder.jobcodeFullPathView.setText(jobcodeLocation.getLabel());

                        // An empty label leaves the full-path view at whatever visibility it
                        // already had.
                        if (!jobcodeLocation.getLabel().isEmpty()) {
                            jobcodeViewHolder.jobcodeFullPathView.setVisibility(View.VISIBLE);
                        }

                    } catch (BrivaDorLocationException e) {
                        // When the location can't be loaded, the row still appears, only without a
                        // distance number or a label.
                        jobcodeViewHolder.distanceInMilesText.setText("");
                        jobcodeViewHolder.jobcodeFullPathView.setVisibility(View.GONE);
                        TLog.error(super.LOG_TAG, "JobcodeListAdapter - getView - stacktrace: \n" + Log.getStackTraceString(e));
                    }

                    // INVISIBLE rather than GONE, so the star's space stays reserved and nearby
                    // rows line up with one another.
                    jobcodeViewHolder.isFavoriteView.setVisibility(View.INVISIBLE);
                    jobcodeViewHolder.isLocationView.setVisibility(View.VISIBLE);
                    jobcodeViewHolder.distanceInMilesText.setVisibility(View.VISIBLE);
                    jobcodeViewHolder.milesText.setVisibility(View.VISIBLE);

                    if ((this.fragment.nearbyParentJobcodeTopLevel || this.fragment.nearbyParentJobcodeFullList) && !hasChildren) {
                        // show invisible placeholder in order to keep the rows within each list with the same
                        // spacing
                        jobcodeViewHolder.hasChildrenView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // The time-off/break rule above is the only thing that makes the padding view
                    // VISIBLE. So the star is hidden for those types and shown for all others; for
                    // example, type "pto" gives padding VISIBLE and star GONE.
                    jobcodeViewHolder.jobcodeFullPathView.setVisibility(View.GONE);
                    jobcodeViewHolder.distanceInMilesText.setVisibility(View.GONE);
                    jobcodeViewHolder.milesText.setVisibility(View.GONE);
                    jobcodeViewHolder.isLocationView.setVisibility(View.GONE);
                    jobcodeViewHolder.isFavoriteView.setVisibility(jobcodeViewHolder.defaultPaddingForFavoriteNotDisplayed.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                }

                // Runs after the nearby branch, so in a filtered list a non-empty full path
                // replaces a nearby row's location label. In the favorites list, only favorite
                // rows show their path. An empty path leaves the visibility set above as it was.
                if ((isFavorite == true && fragment.typeToLoad.equals(FAVORITES)) || isFiltered) {
                    if (!jobcodeFullPath.isEmpty()) {
                        jobcodeViewHolder.jobcodeFullPathView.setVisibility(View.VISIBLE);
                        jobcodeViewHolder.jobcodeFullPathView.setText(jobcodeFullPath);
                    }
                }

                // The star image follows the favorite state even when the star itself is hidden or
                // invisible.
                if (isFavorite) {
                    jobcodeViewHolder.isFavoriteView.setImageResource(R.drawable.ic_star);
                } else {
                    jobcodeViewHolder.isFavoriteView.setImageResource(R.drawable.ic_star_border);
                }

                // The position travels in the star's tag, and the favorite state travels in a new
                // listener built on each bind, so a recycled star never reports the previous row's
                // data.
                jobcodeViewHolder.isFavoriteView.setTag(position);
                jobcodeViewHolder.isFavoriteView.setOnClickListener(new onFavoriteItemClickListener(isFavorite));
                jobcodeViewHolder.jobcodeNameView.setText(jobcodeName);

                break;
            case 1:
                DrilldownViewHolder drilldownViewHolder;
                if (convertView == null) {
                    viewToReturn = LayoutInflater.from(context).inflate(R.layout.jobcode_drilldown_list_item, parent, false);

                    drilldownViewHolder = new DrilldownViewHolder();
                    drilldownViewHolder.drilldownNameView = (TextView) viewToReturn.findViewById(R.id.jobcodeDrilldownJobcodeText);
                    drilldownViewHolder.drilldownHasChildrenView = (ImageView) viewToReturn.findViewById(R.id.jobcodeDrilldownFolderIcon);
                    drilldownViewHolder.drilldownIsFavoriteView = (ImageView) viewToReturn.findViewById(R.id.jobcodeDrilldownFavoriteImageView);
                    drilldownViewHolder.drilldownIsLocationView = (ImageView) viewToReturn.findViewById(R.id.jobcodeDrilldownLocationImageView);
                    drilldownViewHolder.drilldownTextButton = (TextView) viewToReturn.findViewById(R.id.jobcodeDrilldownTextButton);

                    viewToReturn.setTag(drilldownViewHolder);
                } else {
                    drilldownViewHolder = (DrilldownViewHolder) convertView.getTag();
                    viewToReturn = convertView;
                }

                // Defaults restored on every bind: a plain dark-gray name, the folder icon shown,
                // pin and star hidden but keeping their space, and the button removed. The type
                // checks below change only what they need.
                drilldownViewHolder.drilldownNameView.setVisibility(View.VISIBLE);
                drilldownViewHolder.drilldownIsLocationView.setColorFilter(context.getResources().getColor(R.color.gray));
                drilldownViewHolder.drilldownNameView.setTextColor(context.getResources().getColor(R.color.darkDarkGray));
                drilldownViewHolder.drilldownNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                drilldownViewHolder.drilldownHasChildrenView.setVisibility(View.VISIBLE);
                drilldownViewHolder.drilldownIsLocationView.setVisibility(View.INVISIBLE);
                drilldownViewHolder.drilldownIsFavoriteView.setVisibility(View.INVISIBLE);
                drilldownViewHolder.drilldownTextButton.setVisibility(View.GONE);

                // Drilldown rows wrap a JobcodeListItemObject rather than a jobcode; any other
                // object here fails the cast.
                JobcodeListItemObject drilldownObject = (JobcodeListItemObject) brivaDorJobcodeArrayList.get(position).getObject();
                String drilldownItemText = drilldownObject.getText();

                if (drilldownObject.getType() == 6) {
                    // If we are in the "nearby" filter, and the location settings aren't enabled
                    // Display button and header text to direct user to the settings
                    drilldownViewHolder.drilldownTextButton.setVisibility(View.VISIBLE);
                    drilldownViewHolder.drilldownTextButton.setText(context.getResources().getText(R.string.activity_jobcode_location_settings));
                    drilldownViewHolder.drilldownTextButton.setOnClickListener(new onEnableLocationServiceClickListener());
                    drilldownViewHolder.drilldownIsLocationView.setVisibility(View.VISIBLE);
                    drilldownViewHolder.drilldownHasChildrenView.setVisibility(View.GONE);

                } else if (drilldownObject.getType() == 2) {
                    // If we are in the "nearby" filter, and location access isn't allowed
                    // Display button and header text to request access
                    drilldownViewHolder.drilldownTextButton.setVisibility(View.VISIBLE);
                    drilldownViewHolder.drilldownTextButton.setText(context.getResources().getText(R.string.activity_jobcode_loaction_allow_access));
                    drilldownViewHolder.drilldownTextButton.setOnClickListener(new onLocationAccessClickListener());
                    drilldownViewHolder.drilldownIsLocationView.setVisibility(View.VISIBLE);
                    drilldownViewHolder.drilldownHasChildrenView.setVisibility(View.GONE);

                } else if (drilldownObject.getType() == 0) {
                    // Type 0 only restyles the name, making it blue and medium sans-serif.
                    drilldownViewHolder.drilldownNameView.setTextColor(context.getResources().getColor(R.color.blue));
                    drilldownViewHolder.drilldownNameView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                } else if (drilldownObject.getType() == 1) {
                    // Type 1 shows the star and appends the favorites count; for example, text T
                    // with 3 favorites becomes "T (3)".
                    drilldownViewHolder.drilldownIsFavoriteView.setVisibility(View.VISIBLE);
                    drilldownItemText += " (" + numberOfFavoriteJobcodes + ")";
                }

                // Set last so that any count appended above is included.
                drilldownViewHolder.drilldownNameView.setText(drilldownItemText);
                break;
            case 2:
                StatusViewHolder statusViewHolder;
                if (convertView == null) {
                    viewToReturn = LayoutInflater.from(context).inflate(R.layout.jobcode_nearby_status_list_item, parent, false);

                    statusViewHolder = new StatusViewHolder();
                    statusViewHolder.statusNameView = (TextView) viewToReturn.findViewById(R.id.jobcodeNearbyStatusJobcodeText);
                    statusViewHolder.statusTextButton = (TextView) viewToReturn.findViewById(R.id.jobcodeNearbyStatusTextButton);
                    statusViewHolder.statusProgressBar = (ProgressBar) viewToReturn.findViewById(R.id.jobcodeNearbyStatusProgressBar);

                    viewToReturn.setTag(statusViewHolder);
                } else {
                    statusViewHolder = (StatusViewHolder) convertView.getTag();
                    viewToReturn = convertView;
                }

                // Status rows also wrap a JobcodeListItemObject, and start from visible text, a
                // visible button and a hidden progress bar.
                JobcodeListItemObject statusObject = (JobcodeListItemObject) brivaDorJobcodeArrayList.get(position).getObject();
                statusViewHolder.statusNameView.setVisibility(View.VISIBLE);
                statusViewHolder.statusProgressBar.setVisibility(View.INVISIBLE);
                statusViewHolder.statusTextButton.setVisibility(View.VISIBLE);
                String statusItemText = statusObject.getText();

                if (statusObject.getType() == 3) {
                    // If we are in the "nearby" filter, and geolocation is working to get the closer jobcode
                    // Display progress bar with text indicating that progress is running, hide try again
                    statusViewHolder.statusNameView.setVisibility(View.GONE);
                    statusViewHolder.statusProgressBar.setVisibility(View.VISIBLE);
                    statusViewHolder.statusTextButton.setVisibility(View.GONE);

                } else if (statusObject.getType() == 5) {
                    // If we are in the "nearby" filter, and it can't generate jobcodes
                    // Display text with "try again"
                    statusViewHolder.statusTextButton.setOnClickListener(new onLocationTryAgainClickListener());

                } else if (statusObject.getType() == 4) {
                    // Type 4 keeps only the message text.
                    statusViewHolder.statusTextButton.setVisibility(View.GONE);
                }

                // The text is set for every status type, including type 3, where the name view is
                // hidden.
                statusViewHolder.statusNameView.setText(statusItemText);
                break;
            default:
                // Any other view type yields no view.
                viewToReturn = null;
                break;
        }

        return viewToReturn;
    }

    private class onEnableLocationServiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Call Android settings for Geolocation Service
            fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Requests fine location through the activity returned by BrivaDorMobile.getActivity().
     */
    private class onLocationAccessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ask the user for location access.
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.askForPermission(BrivaDorMobile.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_NEARBY_JOBCODE);
        }
    }

    /**
     * Removes index 0 unconditionally, so it relies on the status row being first in the shared
     * list. The fragment reload starts before the list is handed back to the adapter and redrawn.
     */
    private class onLocationTryAgainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // If we click on this, we try again to get the jobcodes.
            // Remove the status object.
            brivaDorJobcodeArrayList.remove(0);
            // Call again the nearby jobcodes.
            fragment.getNearbyJobcodes(topLevel);
            // Reset the adapter's list.
            setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
            // Notify changes
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the favorite state captured when the row was bound; the row position is read at click
     * time from the star's tag.
     */
    private class onFavoriteItemClickListener implements View.OnClickListener {

        private boolean isFavorite = false;

        public onFavoriteItemClickListener(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        @Override
        public void onClick(View view) {
            // The listener is attached to the star itself, so findViewById on the clicked view
            // returns that same view. The tag set in getView then yields the row position.
            ImageView imageView = (ImageView) view.findViewById(R.id.jobcodeListFavoriteImageView);
            int position = (Integer) imageView.getTag();
            fragment.favoriteJobCodeItemClick(position, isFavorite, topLevel);
        }
    }

    /**
     * Child views of a jobcode row, cached in the row's tag so that rebinding skips repeated
     * findViewById lookups.
     */
    private static class JobcodeViewHolder {
        TextView jobcodeNameView, jobcodeFullPathView;
        ImageView hasChildrenView;
        ImageView isFavoriteView;
        ImageView isLocationView;
        View defaultPaddingForFavoriteNotDisplayed;
        View distanceToJobcodeView;
        TextView distanceInMilesText;
        TextView milesText;
    }

    /**
     * Child views of a drilldown row, cached the same way.
     */
    private static class DrilldownViewHolder {
        TextView drilldownNameView, drilldownTextButton;
        ImageView drilldownHasChildrenView;
        ImageView drilldownIsFavoriteView;
        ImageView drilldownIsLocationView;
    }

    /**
     * Child views of a status row, cached the same way.
     */
    private static class StatusViewHolder {
        TextView statusNameView, statusTextButton;
        ProgressBar statusProgressBar;
    }
}
