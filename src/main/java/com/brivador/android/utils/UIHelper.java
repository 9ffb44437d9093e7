/*
 * Static helpers that prepare Android views for timesheet screens: job code badges, approval
 * status labels, hour and minute duration text, pickers and time strings that follow the saved
 * 12/24-hour setting, soft keyboard control, short view animations, and bitmaps drawn off-screen
 * for map markers and rounded images. Several methods use the app-wide context from BrivaDorMobile
 * instead of a passed-in one, so that context must already be set up. The time methods read
 * BrivaDorSetting.getTimeFormat() on each call, so a change to the setting shows up on the next
 * call. Marker bitmaps are built by laying out a detached LinearLayout holding a TextView at a
 * fixed size and drawing it onto a Canvas backed by a new ARGB_8888 bitmap.
 */
package com.brivador.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;

import java.util.Date;
import java.util.HashMap;

/**
 * Has no fields and only static methods, so no instance is needed and no state is kept between
 * calls.
 */
public class UIHelper {
    /**
     * Shows a colored label for the three special job code types and hides the view for any other
     * value, including ordinary job codes. A switch on a String throws NullPointerException when
     * jobcodeType is null, so callers must pass a value. The label text comes from the app
     * context, while the text color and background come from the view's own context.
     */
    public static void setJobcodeTypeBadge(TextView jobcodeTypeView, String jobcodeType) {
        switch (jobcodeType) {
            case "pto":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.activity_view_timesheet_pto_label));
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(R.color.darkDarkGray));
                jobcodeTypeView
                        .setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(), R.drawable.pto_jobcode_background_rounded_corners));
                break;
            case "unpaid_break":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.activity_view_timesheet_unpaidbreak_label));
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(R.color.darkDarkGray));
                jobcodeTypeView
                        .setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(), R.drawable.unpaidbreak_jobcode_background_rounded_corners));
                break;
            case "paid_break":
                jobcodeTypeView.setVisibility(View.VISIBLE);
                jobcodeTypeView.setText(BrivaDorMobile.getContext().getString(R.string.activity_view_timesheet_paidbreak_label));
                jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(R.color.darkDarkGray));
                jobcodeTypeView
                        .setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(), R.drawable.paidbreak_jobcode_background_rounded_corners));
                break;
            default:
                jobcodeTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most one of the two labels. Full approval takes precedence over last-level
     * approval, so when both flags are true only approvedToTextView appears. Returns true when a
     * label is visible and false when both are hidden, so the caller can tell whether anything is
     * shown.
     */
    public static boolean setTimesheetStatusLayoutForUser(boolean approvedAll, boolean approvedLastLevel, TextView submittedToTextView, TextView approvedToTextView) {
        boolean isVisible;
        if (approvedAll) {
            approvedToTextView.setVisibility(View.VISIBLE);
            submittedToTextView.setVisibility(View.GONE);
            isVisible = true;
        } else if (approvedLastLevel) {
            submittedToTextView.setVisibility(View.VISIBLE);
            approvedToTextView.setVisibility(View.GONE);
            isVisible = true;
        } else {
            submittedToTextView.setVisibility(View.GONE);
            approvedToTextView.setVisibility(View.GONE);
            isVisible = false;
        }
        return isVisible;
    }

    /**
     * Splits a signed second count into whole hours and leftover whole minutes, working on the
     * absolute value and putting the minus sign on the hours label only. Seconds past the last
     * full minute are dropped. Example: -3725 gives hours "-1" and minutes "02", since 3725 = 3600
     * + 125 and 125 / 60 = 2.
     */
    public static void setStandardHoursMinutesLabelsForSeconds(int durationInSeconds, TextView hrsTextView, TextView minTextView) {
        int mins;
        int absDurationInSeconds = Math.abs(durationInSeconds);

        int hrs = absDurationInSeconds / 3600;
        mins = (int) ((absDurationInSeconds - (hrs * 3600)) / 60.0);

        // The sign comes from the original argument because hrs was computed from the absolute
        // value. For example, -300 shows "-0" and "05", so the sign survives even when the hours
        // are zero.
        if (durationInSeconds < 0)
            hrsTextView.setText("-" + String.valueOf(hrs));
        else
            hrsTextView.setText(String.valueOf(hrs));

        // Pads single-digit minutes to two characters, so 5 becomes "05".
        if (mins < 10 && mins >= 0) {
            minTextView.setText("0" + String.valueOf(mins));
        } else {
            minTextView.setText(String.valueOf(mins));
        }
    }

    /**
     * Uses the same hour and minute split as setStandardHoursMinutesLabelsForSeconds, but pads the
     * minutes only when there is at least one whole hour. Example: 125 seconds gives "0" and "2",
     * while 3725 gives "1" and "02".
     */
    public static void setStandardHoursMinutesLabelsForSecondsWithPaddingOverHour(int durationInSeconds, TextView hrsTextView, TextView minTextView) {
        int mins;
        int absDurationInSeconds = Math.abs(durationInSeconds);

        int hrs = absDurationInSeconds / 3600;
        mins = (int) ((absDurationInSeconds - (hrs * 3600)) / 60.0);

        if (durationInSeconds < 0)
            hrsTextView.setText("-" + String.valueOf(hrs));
        else
            hrsTextView.setText(String.valueOf(hrs));

        if (hrs > 0 && mins < 10 && mins >= 0) {
            minTextView.setText("0" + String.valueOf(mins));
        } else {
            minTextView.setText(String.valueOf(mins));
        }
    }

    /**
     * Builds a compact label of hours, a space, then minutes, each number followed by its short
     * suffix string resource. The sign of the input and any leftover seconds are ignored. Zero
     * hours are left out; zero minutes are left out only when an hours part exists. So 3600 gives
     * just the hours part, and 0 or 59 both give "0" followed by the minutes suffix.
     */
    public static String getHoursMinutesDurationLabelWithSeconds(Context context, int durationInSeconds) {
        durationInSeconds = Math.abs(durationInSeconds);

        int hrs = durationInSeconds / 3600;
        int minutes = (int) ((durationInSeconds - (hrs * 3600)) / 60.0);
        String durationString = "";

        if (hrs > 0) {
            durationString += String.valueOf(hrs) + context.getString(R.string.hrs_string_short);
        }

        // The isEmpty check ensures the result is never empty: a duration under one minute still
        // produces a zero-minute label.
        if (minutes > 0 || durationString.isEmpty()) {
            if (!durationString.isEmpty())
                durationString += " ";

            durationString += String.valueOf(minutes) + context.getString(R.string.mins_string_short);
        }
        return durationString;
    }

    /**
     * Rebuilds a second count from the "hrs" and "mins" entries returned by
     * HelperLibrary.calculateTimeWorked and formats it with
     * getHoursMinutesDurationLabelWithSeconds, so only whole hours and minutes count. If either
     * key is missing, unboxing the null map value throws NullPointerException.
     */
    public static String getHoursMinutesDurationLabelFromTimestamps(Context context, Date start, Date end) {
        HashMap<String, Integer> timeWorked = HelperLibrary.calculateTimeWorked(start, end);
        int hrs = timeWorked.get("hrs");
        int minutes = timeWorked.get("mins");
        int durationInSeconds = (hrs * 3600) + (minutes * 60);
        return getHoursMinutesDurationLabelWithSeconds(context, durationInSeconds);
    }

    /**
     * Expects anchorView to contain both a clock-style and a spinner-style TimePicker. It applies
     * 24-hour mode to both only when the setting is exactly 24. It shows the clock picker on API
     * 21 and above and the spinner below that, hides the other one, and returns the visible picker
     * so the caller reads the time from the one the user sees.
     */
    public static TimePicker setTimePicker(View anchorView) {
        TimePicker clockTimePicker = (TimePicker) anchorView.findViewById(R.id.timePickerClock);
        TimePicker spinnerTimePicker = (TimePicker) anchorView.findViewById(R.id.timePickerSpinner);
        boolean timeIs24Hour = BrivaDorSetting.getTimeFormat() == 24;

        if (timeIs24Hour) {
            clockTimePicker.setIs24HourView(true);
            spinnerTimePicker.setIs24HourView(true);
        }

        TimePicker timePicker = spinnerTimePicker;

        if (Build.VERSION.SDK_INT < 21) {
            clockTimePicker.setVisibility(View.GONE);
            spinnerTimePicker.setVisibility(View.VISIBLE);
        } else {
            clockTimePicker.setVisibility(View.VISIBLE);
            spinnerTimePicker.setVisibility(View.GONE);
            timePicker = clockTimePicker;
        }

        return timePicker;
    }

    /**
     * Unlike setTimePicker, there is no version branch here: it returns the spinner DatePicker
     * from anchorView without changing it.
     */
    public static DatePicker setDatePicker(View anchorView) {
        DatePicker spinnerDatePicker = (DatePicker) anchorView.findViewById(R.id.datePickerSpinner);
        return spinnerDatePicker;
    }

    /**
     * Formats an hour from 0 to 23 and a minute for display, and as a side effect shows or hides
     * amPmTextView and sets its text, so that view must be a TextView. In 12-hour mode, 0 becomes
     * 12 AM, 12 stays 12 PM and 13 becomes 1 PM, with an unpadded hour such as "1:05". Otherwise
     * the AM/PM view is hidden and both parts are padded, as in "09:05".
     */
    public static String getFormattedDisplayTime(int hour, int minute, View amPmTextView) {

        Integer format = BrivaDorSetting.getTimeFormat();

        String time = "";

        // Any format value other than 12 falls through to the 24-hour branch.
        if (format == 12) {
            amPmTextView.setVisibility(View.VISIBLE);
            ((TextView) amPmTextView).setText(R.string.am_string);

            // The AM label is set first and overwritten here for noon and later, so only this path
            // needs to change it.
            if (hour >= 12) {
                if (hour > 12) {
                    hour -= 12;
                }
                ((TextView) amPmTextView).setText(R.string.pm_string);
            } else if (hour == 0) {
                hour += 12;
            }

            time += String.valueOf(hour) + ":";
            time += minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        } else {
            amPmTextView.setVisibility(View.GONE);
            time += hour < 10 ? "0" + String.valueOf(hour) + ":" : String.valueOf(hour) + ":";
            time += minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        }
        return time;
    }

    /**
     * A string-only variant of getFormattedDisplayTime that touches no view. A lowercase am/pm
     * suffix is appended directly after the minutes, so 13:05 gives "1:05pm" and 0:30 gives
     * "12:30am". The 24-hour form pads the hour instead, as in "09:05".
     */
    public static String getFormattedDisplayTimeString(int hour, int minute) {

        Integer format = BrivaDorSetting.getTimeFormat();

        String time = "";

        String minutes = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        // The suffix is chosen from the 24-hour value before the hour is folded into the range 1
        // to 12, because after folding 13 and 1 would look the same.
        String am_or_pm = hour >= 12 ? "pm" : "am";
        if (format == 12) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour += 12;
            }

            time = String.valueOf(hour) + ":" + minutes + am_or_pm;
        } else {
            time = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
            time += ":" + minutes;
        }
        return time;
    }

    /**
     * Does nothing when the input method service is unavailable.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            // showSoftInput only shows the keyboard for the focused view. Without a focused view
            // toggleSoftInput is used, which hides the keyboard if it is already shown.
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                inputManager.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
            } else {
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * Hides the keyboard only when a view in the activity has focus, because its window token is
     * needed; with no focused view the keyboard is left as it is. Any Exception thrown along the
     * way is swallowed, so callers do not receive it.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                View currentFocus = activity.getCurrentFocus();

                if (currentFocus != null) {
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns a new width by height bitmap holding raw clipped to a rectangle with corner radius
     * round, transparent outside the corners. raw is not scaled: its top-left width by height
     * region is copied pixel for pixel.
     */
    public static Bitmap roundCornerImage(Bitmap raw, int width, int height, float round) {
        // Create the image that is returned by this method.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Clears the canvas to fully transparent so the areas outside the rounded corners stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();

        // Make the rounded corners anti-aliased.
        paint.setAntiAlias(true);

        // Only the alpha of this paint matters. SRC_IN keeps source pixels wherever the drawn mask
        // has alpha, so the shape counts, not the color.
        paint.setColor(Color.parseColor("#000000"));
        // Create a rectangle with the requested dimensions.
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        // Draw a rounded rectangle on the canvas.
        canvas.drawRoundRect(rectF, round, round, paint);

        // Keep only the source pixels that fall inside the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Order matters here. The rounded mask must already be on the canvas and SRC_IN must be
        // set before this draw; otherwise the source would not be clipped to the rounded shape.
        canvas.drawBitmap(raw, rect, rect, paint);

        return result;
    }

    /**
     * Looks up the drawable resource id for the file name in an icon path.
     *
     * @param iconName path of icon
     * @param view     view whose resources are used
     */
    public static int getResourceId(String iconName, View view) {
        // Takes the third slash-separated segment, so the path needs at least two slashes. For
        // example, "a/b/icon.png" yields "icon.png".
        String iconNameSplitSlash = iconName.split("/")[2];
        String[] iconSplitPeriod = iconNameSplitSlash.split("\\.");

        // Looks up the part before the first period ("icon" in the example above) among drawables
        // of the fixed package; getIdentifier returns 0 when no drawable has that name.
        return view.getResources().getIdentifier(iconSplitPeriod[0], "drawable", "com.brivador.android.hammerhead");
    }

    /**
     * Fills a shared empty-state layout found under rootView by fixed view ids. It tints the
     * background image and the illustration with the two color resources, sets the illustration
     * drawable, and sets the title and subtitle. Every argument after rootView is a resource id,
     * not a resolved color or string.
     */
    public static void setupEmptyState(View rootView, @ColorRes int backgroundColor, @ColorRes int imageColor, @DrawableRes int imageResource, @StringRes int titleResource, @StringRes int subtitleResource) {
        final ImageView backgroundColorImage = (ImageView) rootView.findViewById(R.id.reusableEmptyState_BackgroundColorImageView);
        final ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.reusableEmptyState_BackgroundImageView);
        final TextView titleTextView = (TextView) rootView.findViewById(R.id.reusableEmptyState_titleTextView);
        final TextView subtitleTextView = (TextView) rootView.findViewById(R.id.reusableEmptyState_subtitleTextView);

        backgroundColorImage.setColorFilter(rootView.getResources().getColor(backgroundColor));
        backgroundImage.setColorFilter(rootView.getResources().getColor(imageColor));
        backgroundImage.setImageResource(imageResource);
        titleTextView.setText(titleResource);
        subtitleTextView.setText(subtitleResource);
    }

    /**
     * Accepts any Drawable and renders it into a new bitmap at its intrinsic size.
     * Bitmap.createBitmap throws for sizes of zero or below, so a drawable that reports no
     * intrinsic size (-1) cannot be rendered this way.
     */
    public static Bitmap getBitmapFromLayerDrawable(Drawable layerDrawable) {
        int width = layerDrawable.getIntrinsicWidth();
        int height = layerDrawable.getIntrinsicHeight();

        // Create an empty bitmap (on main memory)
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Create a canvas on which the LayerDrawable can draw itself
        Canvas canvas = new Canvas(bmp);

        // Make the LayerDrawable fill the whole canvas
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        // Draw itself on "canvas", which indirectly updates "bmp"
        layerDrawable.draw(canvas);

        return bmp;
    }

    /**
     * Attaches a 250 ms scale-to-zero animation around the image center with setAnimation rather
     * than startAnimation, so it plays the next time the view is drawn. When it ends the view is
     * set to GONE, which removes it from layout instead of letting it snap back to full size.
     */
    public static void runShrinkImageAnimation(final ImageView image) {
        ScaleAnimation mAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(250);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        image.setAnimation(mAnimation);
    }

    /**
     * Starts an endless pulse that scales the image between full size and 92% around its center,
     * 800 ms in each direction because of the REVERSE repeat mode with an INFINITE count. Any
     * animation already on the view is cleared first so the pulse replaces it, and the empty
     * listener leaves the view visible throughout.
     */
    public static void runShrinkGrownImageAnimation(final ImageView image) {
        ScaleAnimation mAnimation = new ScaleAnimation(1, 0.92f, 1, 0.92f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(800);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        image.clearAnimation();
        image.setAnimation(mAnimation);
        mAnimation.start();
    }

    /**
     * Shrinks the view's layout height from its measured height to zero over 250 ms, then hides it
     * and returns the starting height to the caller. The view must already have been measured;
     * otherwise the height read here is 0 and there is nothing to animate.
     */
    public static int runCollapseAnimation(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation collapseAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // On the final frame the original height is written back instead of 0, because
                // GONE already takes the view out of layout and a later switch to VISIBLE then
                // shows it at full size.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = initialHeight;
                } else {
                    // Example: with initialHeight 200 at interpolatedTime 0.25, the height becomes
                    // 200 - 50 = 150, and requestLayout applies it.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the view's bounds change while the
                // animation runs.
                return true;
            }
        };

        collapseAnimation.setDuration(250);
        view.startAnimation(collapseAnimation);
        return initialHeight;
    }

    /**
     * Plays the anim_fade_out resource on the view with its duration replaced by timeMilliseconds;
     * the view's visibility is not changed here.
     */
    public static void runFadeAnimation(final View view, long timeMilliseconds){
        Animation anim = AnimationUtils.loadAnimation(BrivaDorMobile.getContext(),
                R.anim.anim_fade_out);
        anim.setDuration(timeMilliseconds);
        view.startAnimation(anim);
    }

    /**
     * Scales only the alpha channel by factor, rounding to the nearest integer, and leaves the RGB
     * values unchanged. For example, alpha 255 with factor 0.5 gives Math.round(127.5) = 128. Keep
     * factor between 0 and 1 so alpha stays within 0 to 255 for Color.argb.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Dividing by 2^zoom halves the factor at each zoom step, and multiplying by the cosine of the
     * circle center's latitude shrinks it away from the equator. For example, at latitude 0 and
     * zoom 1 the factor is 156543.03392 / 2 = 78271.51696.
     */
    public static float getDisplayPulseRadius(GoogleMap googleMap, float radius, Circle currentLocationCircle) {
        // Computes the display-to-GMaps scale factor
        // according to the current map zoom level
        float metersPerPx = (float) (156_543.03392
                * Math.cos(currentLocationCircle.getCenter().latitude * Math.PI / 180)
                / Math.pow(2, googleMap.getCameraPosition().zoom));

        // This is the factor that has to be used
        // when trying to animate the circle
        // in order to represent an actual radius
        // modeled as linear, only a multiplication needed
        return radius * metersPerPx;
    }

    /**
     * Converts density-independent pixels to pixels
     */
    public static int pixelsForDP(int dp) {
        Resources r = BrivaDorMobile.getContext().getResources();
        // The int cast truncates toward zero, so at 1.5x density 3 dp (4.5 px) becomes 4.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return pixels;
    }

    /* Creates a bitmap for the current location marker, displayed at the center of the map, and returns the icon and initials of the current brivador user */
    public static Bitmap getCurrentLocationInitialsMarker(BrivaDorUser currentBrivaDorUser) {
        // This layout is never attached to a window; it exists only to be measured, laid out and
        // drawn into the bitmap below.
        LinearLayout aLinearLayout = new LinearLayout(BrivaDorMobile.getContext());
        aLinearLayout.setGravity(Gravity.CENTER);
        aLinearLayout.setBackgroundResource(R.drawable.darkgrey_cricle);

        TextView aTextView = new TextView(BrivaDorMobile.getContext());
        aTextView.setVisibility(View.VISIBLE);

        //Set Initials text
        String initials = "?";
        // With no user, the marker shows "?".
        if (currentBrivaDorUser != null)
            initials = currentBrivaDorUser.getInitials();

        aTextView.setText(initials);

        aTextView.setGravity(Gravity.CENTER);
        aTextView.setTextColor(Color.WHITE);
        aTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        aLinearLayout.addView(aTextView);

        //Create Bitmap
        Bitmap b = Bitmap.createBitmap(pixelsForDP(32), pixelsForDP(32), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        aLinearLayout.measure(c.getWidth(), c.getHeight());
        // Layout fixes the view to the full bitmap bounds so the circle background fills it, and
        // the centered initials sit in the middle when draw paints them.
        aLinearLayout.layout(0, 0, c.getWidth(), c.getHeight());
        aLinearLayout.draw(c);

        //Add White Border
        b = addCircularWhiteBorder(b);

        return b;
    }

    /*
    * Draws a wider white circle behind a circular bitmap to create a border
    * */
    public static Bitmap addCircularWhiteBorder(Bitmap bitmap) {
        // Enlarges the canvas by the border width in each dimension and later draws the image
        // offset by half of it, leaving a 2 dp ring on each side. For example, at 2x density the
        // border is 8 px, so a 64 px bitmap becomes 72 px with the image placed at (4, 4).
        int borderWidthPX = pixelsForDP(4);
        int width = bitmap.getWidth() + borderWidthPX;
        int height = bitmap.getHeight() + borderWidthPX;
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Drawable whiteCircle = BrivaDorMobile.getContext().getResources().getDrawable(R.drawable.white_circle_no_border);
        whiteCircle.setBounds(0, 0, width, height);

        Canvas canvas = new Canvas(canvasBitmap);
        // The white circle is drawn first so the original bitmap lands on top of it, and the white
        // shows in the enlarged margin around it.
        whiteCircle.draw(canvas);
        canvas.drawBitmap(bitmap, borderWidthPX / 2, borderWidthPX / 2, paint);

        return canvasBitmap;
    }

    /**
     * Renders a lettered map pin in which clock-in pins get even letters and clock-out pins odd
     * ones, so index 0 gives A or B and index 1 gives C or D. index must be 0 to 3 to stay within
     * the eight letters. The bitmap takes the pin drawable's intrinsic size, and the 20 px bottom
     * padding raises the letter above the vertical center.
     */
    public static Bitmap getClockInOutIcon(Context context, boolean isClockedIn, int index) {
        String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H"};
        int letterIndex = isClockedIn ? 2 * index : (2 * index) + 1;

        Drawable pastTimesheetClockInPinDrawable = context.getResources().getDrawable(isClockedIn ? R.drawable.clock_in_pin_past_timesheet : R.drawable.clock_out_pin);

        LinearLayout pinLinearLayout = new LinearLayout(BrivaDorMobile.getContext());
        pinLinearLayout.setGravity(Gravity.CENTER);
        pinLinearLayout.setBackgroundDrawable(pastTimesheetClockInPinDrawable);

        TextView pinTextView = new TextView(BrivaDorMobile.getContext());
        pinTextView.setVisibility(View.VISIBLE);
        pinTextView.setText(letters[letterIndex]);
        pinTextView.setGravity(Gravity.CENTER);
        pinTextView.setTextColor(Color.WHITE);
        pinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        pinTextView.setPadding(0, 0, 0, 20);
        pinLinearLayout.addView(pinTextView);

        //Create Bitmap
        Bitmap b = Bitmap.createBitmap(pastTimesheetClockInPinDrawable.getIntrinsicWidth(), pastTimesheetClockInPinDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        pinLinearLayout.measure(c.getWidth(), c.getHeight());
        pinLinearLayout.layout(0, 0, c.getWidth(), c.getHeight());
        pinLinearLayout.draw(c);

        return b;
    }
}
