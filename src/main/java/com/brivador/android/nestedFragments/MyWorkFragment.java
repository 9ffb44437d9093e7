package com.brivador.android.nestedFragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the logged-in user's jobcode time for the current week as a ring chart.
 */
public class MyWorkFragment extends BrivaDorNestedFragment {
    public final String LOG_TAG = getClass().getName();
    private ImageView myDrawableImageViewCanvas;
    private BrivaDorDataHelper dataHelper;
    private DateTimeHelper dateTimeHelper;
    private RelativeLayout myWorkLayout;
    private int loggedInUserId;

    /**
     * ARGB grey with alpha 0x20, so the placeholder ring is faint.
     */
    private final int NoJobCodesPieChartColor = 0x20888888;
    private final double PieChartViewHeightPercentage = 0.74;  // PieChart diameter = SuperViewHeight * PieChartViewHeightPercentage
    private final double PieChartInnerCircleRadiusPercentage = 0.20;  // Size of the Inner Circle relative to the height
    private final double TextFontSizePercentage = 0.065; // Height length of the text
    private final double JobCodeNameLabelMaxTextWidthPercentage = 0.111;

    /**
     * Canvas arcs count degrees clockwise from the 3 o'clock direction, so 270 is the top.
     */
    private final int PieChartStartDegrees = 270;  // Cartesian Degrees -> 270 = Top of Pie Chart

    private final int MaxPieSlices = 5;
    /**
     * Must not match a real local jobcode id; 0 is also reserved and shown as "Shift Total".
     */
    private final int OtherBucketUniqueId = -2; // Id used for the combined "Other" pie slice

    /**
     * The same threshold decides whether a slice shows its duration, whether a thin slice is
     * merged into Other, and how far thin-slice labels are pushed within a quadrant.
     */
    private final int MinimumAngleRequiredToDisplayDurationLabelDegrees = 34; // Pie slice needs to be roughly this size in order to display Duration Label inside it, otherwise the duration label is not displayed
    private final int MinJobcodeLabelXPosition = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.dataHelper = new BrivaDorDataHelper(getActivity());
        this.dateTimeHelper = DateTimeHelper.getInstance();
        // The user id is read once here; the chart keeps showing this user until the fragment is
        // created again.
        this.loggedInUserId = BrivaDorUser.getLoggedInUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_mywork must be a RelativeLayout for this cast.
        myWorkLayout = (RelativeLayout)super.onCreateView(R.layout.fragment_mywork, inflater, container, savedInstanceState);

        // ImageView to draw the chart on
        myDrawableImageViewCanvas = (ImageView)myWorkLayout.findViewById(R.id.myWorkCanvasView);

        // Draw the chart
        myDrawableImageViewCanvas.setImageDrawable(new MyDrawable());

        return myWorkLayout;
    }

    public void repaint() {
        // Invalidating redraws MyDrawable, which queries the week's data again. onCreateView must
        // have run first.
        myDrawableImageViewCanvas.invalidate();

        // Update header text
        String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(true);
        // getJobcodeLabel must return at least one character because substring(0,1) is taken.
        // Example: a label "job" gives the title followed by " Jobs".
        String weeklyHeader = getString(R.string.fragment_my_work_weekly_title) + " " + jobcodeLabel.substring(0,1).toUpperCase(Locale.US) + jobcodeLabel.substring(1) + "s";
        ((TextView)myWorkLayout.findViewById(R.id.myWorkHeaderText)).setText(weeklyHeader);
    }

    // Custom Drawable Object
    private class MyDrawable extends Drawable {
        /**
         * Reads the week's rows and total on every pass, paints slices and labels, then covers the
         * center with a white circle, which turns the pie into a ring.
         */
        @Override
        public void draw(Canvas canvas) {
            // Reset Variables
            int nonOtherBucketTotalDuration = 0;
            int localJobcodeId;
            double chartPercentage;
            int duration;
            double angleForPieSlice;
            int totalPieSlicesDisplayed = 0;
            int pieColor;
            double currentStartPlotDegrees = PieChartStartDegrees;

            // Get WeekStart from Settings
            int weekStartDay;
            try{
                weekStartDay = BrivaDorSetting.getWeekStart(0);
            }
            catch(Exception e){
                TLog.error(LOG_TAG, "MyWorkFragment - draw - stackTrace: \n" + Log.getStackTraceString(e));
                // If the week start cannot be read, nothing is drawn on this pass; the error is
                // only logged.
                return;
            }

            Calendar calendar = Calendar.getInstance();

            // Calculate Start/End of Week
            String weekStartDate = dateTimeHelper.getStartOfWeekString(calendar, weekStartDay);
            String weekEndDate = dateTimeHelper.getEndOfWeekString(calendar);

            // Get JobCodes for whole week
            ArrayList<HashMap<String,String>> jobCodesHashMapArray = BrivaDorJobcode.getAllJobcodeDurationsBetweenDates(weekStartDate, weekEndDate, loggedInUserId);

            //else no Jobcodes for Weekly, display default Pie Chart
            if (jobCodesHashMapArray == null || jobCodesHashMapArray.size() == 0) {
                // UI Update NO JobCodes for Weekly
                drawNoWeeklyJobCodesPieChart(canvas);
                // With no rows for the week, the faint placeholder ring and its text are drawn
                // instead and nothing else.
                return;
            }

            // Get Total Duration for this TimeFrame
            double totalDurationForTimeFrame = dataHelper.calculateDurationForPeriod(loggedInUserId, weekStartDate, weekEndDate, null,true).intValue();

            // Setup the Pie Chart Canvas View
            for (int i = 0; i < jobCodesHashMapArray.size(); i++) {
                // Each row must hold integer strings under "jobcode_id" and "duration"; a missing
                // or non-numeric value makes Integer.parseInt throw out of draw with the chart
                // partly painted.
                HashMap<String,String> jobcodeHashMap = jobCodesHashMapArray.get(i);

                if (totalPieSlicesDisplayed < MaxPieSlices) {
                    // less than the Maximum PieSlices so simply grab the localJobcodeId and duration
                    localJobcodeId = Integer.parseInt(jobcodeHashMap.get("jobcode_id"));
                    duration =  Integer.parseInt(jobcodeHashMap.get("duration"));
                }
                else {
                    //==MAX_PIE_SLICES combine remaining values into one Pie slice labeled "Other"
                    duration = (int)totalDurationForTimeFrame - nonOtherBucketTotalDuration;

                    // check how many jobcodes left to make sure we give it the appropriate jobcode = -2 "Other" Id
                    int remainingJobsToCombine = jobCodesHashMapArray.size() - totalPieSlicesDisplayed;

                    // From the sixth counted slice on, the duration is the total minus what
                    // earlier slices drew, so it also holds any time the total counts but the rows
                    // do not. When only this row is left it keeps its own id and name; otherwise
                    // it is labelled Other.
                    if (remainingJobsToCombine > 1) {
                        localJobcodeId = OtherBucketUniqueId; // Assign Negative Number to Indicate Other Percentage
                    }
                    else {
                        ////==MAX_PIE_SLICES last jobcode can be displayed without having to create an "Other"
                        localJobcodeId = Integer.parseInt(jobcodeHashMap.get("jobcode_id"));
                    }
                }
                // just in case...ensure the duration is not negative
                duration = Math.max(0, duration);

                // Create the Percentage 0 - 1.
                if (totalDurationForTimeFrame > 0) {
                    // An int duration divided by a double total gives a fraction. Example: 3600 of
                    // 14400 is 0.25, drawn as 90 degrees.
                    chartPercentage = duration / totalDurationForTimeFrame;
                }
                else {
                    // A zero total yields 0 here, and any row with a zero fraction is skipped
                    // below: no slice, no label, no palette color used and no change to the start
                    // angle.
                    chartPercentage = 0;
                }

                // ensure we have a size
                if (chartPercentage != 0) {
                    //chartPercentage will always be <= 1 so convert to degrees
                    angleForPieSlice = 360 * chartPercentage;

                    // //==MAX_PIE_SLICES Check if Non-Other Percentage is too small for Label and remaining jobcodes are > 1
                    if (localJobcodeId != OtherBucketUniqueId
                            && angleForPieSlice < MinimumAngleRequiredToDisplayDurationLabelDegrees
                            && jobCodesHashMapArray.size() - totalPieSlicesDisplayed > 1) {
                        // A thin slice with more than one row still after it is not drawn on its
                        // own; it and every remaining row become one "Other" slice sized from the
                        // undrawn remainder.
                        localJobcodeId = OtherBucketUniqueId; // Assign Negative Number to Indicate Other Percentage
                        duration = (int)totalDurationForTimeFrame - nonOtherBucketTotalDuration;
                        // Setting the count to MaxPieSlices gives this merged slice the last
                        // palette color and, after the increment below, trips the break, so
                        // nothing after it is drawn.
                        totalPieSlicesDisplayed = MaxPieSlices; // We need to break after this next pie slice due to another Pie Slice being "too small" to fit label
                        // recalculate the angleForPieSlice because now this duration Id is being merged into the "Other" Id
                        if (totalDurationForTimeFrame > 0) {
                            chartPercentage = duration / totalDurationForTimeFrame;
                        }
                        else {
                            chartPercentage = 0;
                        }

                        // Example: total 10000 with 8000 already drawn gives 2000 / 10000 = 0.2 of
                        // the circle, 72 degrees.
                        angleForPieSlice = 360 * chartPercentage;
                    }

                    // get the color for this piece of pie chart
                    pieColor = getPieColorWithIndex(totalPieSlicesDisplayed);

                    //draw the piece of the pie
                    drawPieSlice(canvas, pieColor, (float)currentStartPlotDegrees, (float)angleForPieSlice);

                    // Render the label text on the chart
                    displayPieChartLabels(canvas, currentStartPlotDegrees, angleForPieSlice, localJobcodeId, duration);

                    // increment the number of pie slices count
                    totalPieSlicesDisplayed++;

                    // perform check/break for MAX_PIE_SLICES
                    if (totalPieSlicesDisplayed > MaxPieSlices) {
                        // The count exceeds MaxPieSlices only after the remainder slice is drawn,
                        // so at most six slices appear and the remainder is never added to
                        // nonOtherBucketTotalDuration.
                        break;
                    }

                    // increment the totalDuration
                    nonOtherBucketTotalDuration += duration;
                    // increment the start plot degrees (beginning of next pie slice)
                    currentStartPlotDegrees += angleForPieSlice;
                }
            }

            // the pie chart is drawn, so cover its center with the white inner circle
            drawStaticInnerCircleImageWithRadius(canvas, getRadiusOfInnerCircle(getBounds()), Color.WHITE);
        }

        /**
         * Perform calculations to compensate for the fact that Canvas Quadrant I is top right, but pie chart should be Quadrant I is from top to right.
         * @param angleToRenderLabelDegrees
         * @return the quadrant index 0 - 3
         */
        private int getQuadrantToRenderLabel(double angleToRenderLabelDegrees) {
            // The angle here runs clockwise from the top of the chart: 0 is top to right, 1 right
            // to bottom, 2 bottom to left, 3 left to top. Upper bounds are inclusive, so exactly
            // 90 falls in quadrant 0.
            if (angleToRenderLabelDegrees <= 90) {
                return 0; // Quadrant I
            }
            else if (angleToRenderLabelDegrees <= 180) {
                return 1; // Quadrant II
            }
            else if (angleToRenderLabelDegrees <= 270) {
                return 2; // Quadrant III
            }
            else { // (angleToRenderLabelDegrees <= 360) {
                return 3; // Quadrand IV
            }
        }

        // return the radians of a given degrees value
        private double getRadiansFromDegrees(double degrees) {
            return Math.PI * degrees/180;
        }

        //returns the radius to be used based upon the height
        private int getRadiusOfChart(Rect bounds) {
            // Example: height 800 gives a 592 px diameter, radius 296.
            return (int)(((double)bounds.height() * PieChartViewHeightPercentage) / 2D);
        }

        //returns the radius to be used based upon the height
        private int getRadiusOfInnerCircle(Rect bounds) {
            // Example: height 800 gives an inner radius of 80, leaving a 216 px ring around a 296
            // px chart radius.
            return (int)(((double)bounds.height() * PieChartInnerCircleRadiusPercentage) / 2D);
        }

        //returns the text font size to use
        private int getTextFontSize(Rect bounds) {
            // Example: height 800 gives a 52 px text size.
            return (int)((double)bounds.height() * TextFontSizePercentage);
        }

        //returns the text max width to use
        private int getTextMaxWidth(Rect bounds) {
            // Example: width 720 gives 79 px.
            return (int)((double)bounds.width() * JobCodeNameLabelMaxTextWidthPercentage);
        }

        //returns the char max length to use for jobcode names
        private int getTextMaxLength(Rect bounds) {
            // Bounds wider than 720 px allow 21 characters before truncation, others 16.
            return bounds.width() > 720 ? 21 : 16;
        }

        // return the center point (of the bounds) that the pie/inner circle will be drawn from
        private Point getCenterPointOfChart(Rect bounds) {
            // This equals the true center only when the bounds' left and top are 0; drawPieSlice
            // centers its square from left and top as well.
            return new Point(bounds.right / 2, bounds.bottom / 2);
        }

        // draws the inner circle with the given radius and color
        private void drawStaticInnerCircleImageWithRadius(Canvas canvas, int radiusSize, int color) {
            // Get the center point with this frame for drawing
            Point centerPoint = getCenterPointOfChart(getBounds());

            Paint newPaint = new Paint();
            newPaint.setColor(color);
            canvas.drawCircle((int)centerPoint.x, (int)centerPoint.y, radiusSize, newPaint);
        }

        //returns the color for each segment of the pie chart based upon current time slice being rendered
        private int getPieColorWithIndex(int index) {
            // Indexes 0 to 4 get distinct colors; index 5, reached only by the final remainder or
            // Other slice, gets pink.
            switch (index) {
                case 0: return getResources().getColor(R.color.pieTeal);
                case 1: return getResources().getColor(R.color.pieYellow);
                case 2: return getResources().getColor(R.color.pieOrange);
                case 3: return getResources().getColor(R.color.pieGreen);
                case 4: return getResources().getColor(R.color.pieBlue);
                default: return getResources().getColor(R.color.piePink);
            }
        }

        // return the angle to display the Duration text for a jobcode on continuous 360 degrees
        private double getAngleToRenderLabel(double pieSliceAngleStartDegrees, double pieSliceAngleDegrees) {
            // convert from cartesian degrees to 0 - 360 degrees
            double startAngle = pieSliceAngleStartDegrees - PieChartStartDegrees;
            double endAngle = (pieSliceAngleStartDegrees - PieChartStartDegrees) + pieSliceAngleDegrees;

            // Midpoint of the slice, measured clockwise from the top. Example: start 360 (after a
            // 90 degree slice) with a 60 degree sweep gives 90 + 30 = 120, quadrant 1.
            return ((endAngle - startAngle) / 2) + startAngle;
        }

        /**
         * Text size follows the current bounds on every call.
         */
        private Paint getPaintObject(int color) {
            //helper method to get paint object
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setTextSize(getTextFontSize(getBounds()));
            paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
            return paint;
        }

        private void renderTextOnChart(Canvas canvas, Rect orientationRect, String textToRender, int color){
            //render a label on the chart
            Paint paint = getPaintObject(color);
            // The baseline sits at the vertical middle of the rect.
            canvas.drawText(textToRender, orientationRect.left, orientationRect.top + (orientationRect.height() / 2), paint);
        }

        // Draw PieChart Placeholder for no JobCodes For Week
        private void drawNoWeeklyJobCodesPieChart(Canvas canvas) {
            // start at the top of the pie chart
            double currentAngleToPlot = PieChartStartDegrees;
            String textToRender = getString(R.string.fragment_my_work_no_time_tracked);

            // Set text color
            int textColor = Color.GRAY;

            // the placeholder is one full circle
            double angleForPieSlice = 360;

            // draw the arc for end slice percentage
            drawPieSlice(canvas, NoJobCodesPieChartColor, (float)currentAngleToPlot, (float)angleForPieSlice);

            // Inner Circle
            drawStaticInnerCircleImageWithRadius(canvas, getRadiusOfInnerCircle(getBounds()), Color.WHITE);


            // Create "NO TIME TRACKED" Text
            Paint paint = getPaintObject(textColor);
            // The measured text is centered on the chart center: shifted left by half its width,
            // its baseline lowered by half its height.
            Rect orientationRect = new Rect();

            // Measure the rendered text bounds to calculate frame
            paint.getTextBounds(textToRender, 0, textToRender.length(), orientationRect);

            // Get the center point with this frame for drawing
            Point centerPoint = getCenterPointOfChart(getBounds());

            // draw the text in the center
            canvas.drawText(textToRender, centerPoint.x - (orientationRect.width() / 2), centerPoint.y + (orientationRect.height()/2), paint);
        }

        private void drawPieSlice(Canvas canvas, int color, float angleSliceStartDegrees, float angleDegrees) {
            Rect bounds = getBounds();
            int radius = getRadiusOfChart(bounds);
            RectF frame;

            int frameWidth = (bounds.right - bounds.left);
            int frameHeight = (bounds.bottom - bounds.top);

            // The arc square has side 2 * radius, centered in the bounds. Example: bounds 1000 x
            // 800 with radius 296 give left 204, top 104, right 796, bottom 696.
            frame = new RectF(
                bounds.left + ((frameWidth - (radius * 2)) / 2),
                bounds.top + ((frameHeight - (radius * 2)) / 2),
                bounds.right - ((frameWidth - (radius * 2)) / 2),
                bounds.bottom - ((frameHeight - (radius * 2)) / 2)
            );

            //draw the arc with useCenter == true.  This makes the arc be a piece of the pie instead of a circular arc
            Paint paint = getPaintObject(color);
            canvas.drawArc(frame, angleSliceStartDegrees, angleDegrees, true, paint);
        }

        /**
         * Get Frame for Pie Chart DURATION label (inside of each segment)
         */
        private Rect getPieChartDurationLabelFrame(double labelDisplayAngleDegrees, double pieSliceAngleDegrees, String textToRender) {
            // 0.60 of the radius places the duration inside the slice; the name frame uses 1.10,
            // just outside the chart.
            Point distanceFromCenter = getLabelDistancesFromCenter(labelDisplayAngleDegrees, pieSliceAngleDegrees, 0.60);

            Rect orientationRect;

            Point centerPoint = getCenterPointOfChart(getBounds());

            // No need to use a Real Value for Color because we only care about the label's size
            Paint paint = getPaintObject(0);

            Rect textBounds = new Rect();
            paint.getTextBounds(textToRender, 0, textToRender.length(), textBounds);

            // compendate for issues.  let's start simple by assuming labelDisplayAngleDegrees is Quadrant I
            int quadrant = getQuadrantToRenderLabel(labelDisplayAngleDegrees);

            // distanceFromCenter.x is the cosine part and .y the sine part of the in-quadrant
            // angle. Each quadrant's angle starts from a different axis (top, right, bottom, left,
            // going clockwise), so the horizontal offset is .y in quadrants 0 and 2 and .x in 1
            // and 3, signed by the side of the center. The text is centered horizontally on that
            // point.
            if (quadrant == 0) {  // <= 90D
                orientationRect = new Rect(
                        centerPoint.x + (distanceFromCenter.y - (textBounds.width() / 2)),
                        centerPoint.y - distanceFromCenter.x,
                        centerPoint.x + (distanceFromCenter.y - (textBounds.width() / 2)) + textBounds.width(),
                        centerPoint.y - distanceFromCenter.x + textBounds.height()
                );
            }
            else if (quadrant == 1) {  // <= 180D
                orientationRect = new Rect(
                        centerPoint.x + (distanceFromCenter.x - (textBounds.width() / 2)),
                        centerPoint.y + distanceFromCenter.y,
                        centerPoint.x + (distanceFromCenter.x - (textBounds.width() / 2)) + textBounds.width(),
                        centerPoint.y + distanceFromCenter.y + textBounds.height()
                );
            }
            else if (quadrant == 2) {  // <= 270D
                orientationRect = new Rect(
                        centerPoint.x - (distanceFromCenter.y + (textBounds.width() / 2)),
                        centerPoint.y + distanceFromCenter.x,
                        centerPoint.x - (distanceFromCenter.y + (textBounds.width() / 2)) + textBounds.width(),
                        centerPoint.y + distanceFromCenter.x + textBounds.height()
                );
            }
            else {  // <= 360D
                orientationRect = new Rect(
                        centerPoint.x - (distanceFromCenter.x + (textBounds.width() / 2)),
                        centerPoint.y - distanceFromCenter.y,
                        centerPoint.x - (distanceFromCenter.x + (textBounds.width() / 2)) + textBounds.width(),
                        centerPoint.y - distanceFromCenter.y + textBounds.height()
                );
            }

            return orientationRect;
        }

        /**
         * Get Frame for Pie Chart NAME label (outside of each segment)
         */
        private Rect getPieChartJobCodeNameLabelFrame(double labelDisplayAngleDegrees, double pieSliceAngleDegrees, String textToRender) {
            Point distanceFromCenter = getLabelDistancesFromCenter(labelDisplayAngleDegrees, pieSliceAngleDegrees, 1.10);
            Rect orientationRect;
            Point centerPoint = getCenterPointOfChart(getBounds());

            // No need to use a Real Value for Color because we only care about the label's height
            Paint paint = getPaintObject(0);

            Rect textBounds = new Rect();
            paint.getTextBounds(textToRender, 0, textToRender.length(), textBounds);

            // compensate for issues.  let's start simple by assuming labelDisplayAngleDegrees is Quadrant I
            int quadrant = getQuadrantToRenderLabel(labelDisplayAngleDegrees);

            // Names on the right half start at the point and run right; on the left half they end
            // at the point, with the left edge kept at least MinJobcodeLabelXPosition px from the
            // left. Only left, top and height reach renderTextOnChart, so the max-width right edge
            // does not clip the text.
            if (quadrant == 0) {  // <= 90D
                orientationRect = new Rect(
                        centerPoint.x + (distanceFromCenter.y),
                        centerPoint.y - distanceFromCenter.x,
                        centerPoint.x + (distanceFromCenter.y) + getTextMaxWidth(getBounds()),
                        centerPoint.y - distanceFromCenter.x + textBounds.height()
                );
            }
            else if (quadrant == 1) {  // <= 180D
                orientationRect = new Rect(
                        centerPoint.x + distanceFromCenter.x,
                        centerPoint.y + distanceFromCenter.y,
                        centerPoint.x + distanceFromCenter.x + getTextMaxWidth(getBounds()),
                        centerPoint.y + distanceFromCenter.y + textBounds.height()
                );
            }
            else if (quadrant == 2) {  // <= 270D
                orientationRect = new Rect(
                        Math.max(centerPoint.x - (distanceFromCenter.y + textBounds.width()), MinJobcodeLabelXPosition),
                        centerPoint.y + distanceFromCenter.x,
                        Math.max(centerPoint.x - (distanceFromCenter.y + textBounds.width()), MinJobcodeLabelXPosition) + getTextMaxWidth(getBounds()),
                        centerPoint.y + distanceFromCenter.x + textBounds.height()
                );
            }
            else {  // <= 360D
                orientationRect = new Rect(
                        Math.max(centerPoint.x - (distanceFromCenter.x + textBounds.width()), MinJobcodeLabelXPosition),
                        centerPoint.y - distanceFromCenter.y,
                        Math.max(centerPoint.x - (distanceFromCenter.x + textBounds.width()), MinJobcodeLabelXPosition) + getTextMaxWidth(getBounds()),
                        centerPoint.y - distanceFromCenter.y + textBounds.height()
                );
            }

            return orientationRect;
        }

        // Get Distance from Center point of Pie Chart
        private Point getLabelDistancesFromCenter(double labelDisplayAngleDegrees, double pieSliceAngleDegrees, double radiusPercentage){
            /*
             * radiusPct adjusts how long away from the center of the pie this point is
             * For instance, if the pie chart is 700 px where that means radius is 350 px, SOME labels will be rendered at 210 px long, while the others will be rendered at 385 px
             */
            //Compensate for quadrants
            int quadrant = getQuadrantToRenderLabel(labelDisplayAngleDegrees);
            double newQuadrantAngleDegrees;
            // Slices thinner than the duration-label threshold have their in-quadrant angle raised
            // to at least that threshold. Example: a label at 95 degrees is quadrant 1 with 5
            // in-quadrant degrees and is placed as if at 34.
            if (pieSliceAngleDegrees < MinimumAngleRequiredToDisplayDurationLabelDegrees) {
                // Render the label as if it was more than the minimum
                newQuadrantAngleDegrees = Math.max(labelDisplayAngleDegrees - (quadrant * 90), MinimumAngleRequiredToDisplayDurationLabelDegrees);
            }
            else {
                newQuadrantAngleDegrees = labelDisplayAngleDegrees - (quadrant * 90);
            }

            /*
             * 0 - 90, sin is + y, cos is + x
             * 90-180, sin is + y, cos is - x
             * 180-270, sin is - y, cos is - x
             * 270-360, sin is - y, cos is + x
             *
             * Use INT because we will eventually be adding or subtracting point to center point x,y. also less round off error
             */
            int labelRadiusLength = (int)(getRadiusOfChart(getBounds()) * radiusPercentage);

            Point distanceFromCenter = new Point();
            // Example: radius 350 at 1.10 gives 385; at 45 degrees both parts are (int)(0.707 *
            // 385) = 272. The casts truncate toward zero.
            distanceFromCenter.y = (int)(Math.sin(getRadiansFromDegrees(newQuadrantAngleDegrees)) * labelRadiusLength);
            distanceFromCenter.x = (int)(Math.cos(getRadiansFromDegrees(newQuadrantAngleDegrees)) * labelRadiusLength);
            return distanceFromCenter;
        }

        // Draw Pie Chart Labels
        private void displayPieChartLabels(Canvas canvas, double pieSliceAngleStartDegrees, double pieSliceAngleDegrees, int localJobcodeId, int durationSeconds) {
            double labelDisplayAngleDegrees = getAngleToRenderLabel(pieSliceAngleStartDegrees, pieSliceAngleDegrees);

            String labelText;
            // Id 0 is labelled "Shift Total" instead of looking up a jobcode.
            if (localJobcodeId == 0) {
                labelText = "Shift Total";
            }
            else {
                labelText = getJobCodeNameForJobCodeId(localJobcodeId);
            }

            // DURATION Label for Pie Chart Segment
            String durationText = dataHelper.getFormattedTimeWorkedString(durationSeconds);

            //Get Frame for Pie Chart DURATION label (inside of each segment)
            Rect durationLabelOrientationRect = getPieChartDurationLabelFrame(labelDisplayAngleDegrees, pieSliceAngleDegrees, durationText);

            //Get Frame for Pie Chart NAME label (outside of each segment)
            Rect pieceNameLabelOrientationRect = getPieChartJobCodeNameLabelFrame(labelDisplayAngleDegrees, pieSliceAngleDegrees, labelText);

            //Do actual render
            if (pieSliceAngleDegrees >= MinimumAngleRequiredToDisplayDurationLabelDegrees) {
                renderTextOnChart(canvas, durationLabelOrientationRect, durationText, Color.BLACK);
            }
            // The NAME label is always rendered
            renderTextOnChart(canvas, pieceNameLabelOrientationRect, labelText, Color.GRAY);
        }

        // Get the Jobcode Name
        private String getJobCodeNameForJobCodeId(int localJobcodeId) {
            String jobCodeName;
            // the "Other" bucket has no jobcode of its own
            if (localJobcodeId == OtherBucketUniqueId) {
                jobCodeName = getResources().getString(R.string.fragment_my_work_other);
            }
            else {
                jobCodeName = "";
                // If the jobcode cannot be loaded, the name stays empty and a blank label is
                // drawn.
                try {
                    jobCodeName = new BrivaDorJobcode(getContext(), localJobcodeId).getName();
                }
                catch(BrivaDorJobcodeException e){
                    TLog.error(LOG_TAG, "MyWorkFragment - getJobCodeNameForJobCodeId - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                }

                //==crop text to max length and append '...' to the end
                int maxJobCodeNameTextLength = getTextMaxLength(getBounds());

                // Example: with a limit of 16, a 20-character name becomes its first 16 characters
                // plus "...", 19 in all. The Other label is never truncated.
                if (jobCodeName.length() > maxJobCodeNameTextLength) {
                    jobCodeName = jobCodeName.substring(0, maxJobCodeNameTextLength) + "...";
                }
            }

            return jobCodeName;
        }

        // Getters/Setters
        @Override
        public void setAlpha(int alpha) {
        }

        /**
         * Alpha and color filters passed to this drawable have no effect.
         */
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }
    }
}
