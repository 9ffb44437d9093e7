package com.brivador.android.modules.Tours;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;

/**
 * Popup tip pointing at a view in the current activity. Anchor id, title and message must be set
 * before setupCallout, which reads them.
 */
public abstract class TourCallout extends Tour {

    protected Context context;

    /* set caller's view so that popup knows what view to "anchor" to */
    private View anchor;

    private int anchorViewID;
    private String titleText;
    private String messageText;

    private View downArrow;
    private View upArrow;

    private View view;

    private WindowManager windowManager;
    private PopupWindow popupWindow;

    protected TourCallout(int tourId) {
        super(tourId);
    }

    /**
     * Initialize callout;
     *  1) Inflates callout's view inside view PopupWindow.
     *  2) Initializes popup and windowManager.
     *  3) Finds arrow.
     *  4) Sets message and title text.
     *  5) Finds view that represents "anchor".
     *  6) Sets up listeners to load it and to dismiss it.
     */
    void setupCallout(Context context) {
        // The context must be an Activity; it is cast to one below to reach its window.
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so show() sets the layout params itself.
        this.view = inflater.inflate(R.layout.callout_popup_window, null);

        /* get decor view's content; when view is not in <activity_callout_view> context */
        View mainView = ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);

        /* get the anchor view based on the decor view's content view */
        this.anchor = mainView.findViewById(this.anchorViewID);

        TextView textView = (TextView) this.view.findViewById(R.id.callout_body_text);
        textView.setText(this.messageText);

        TextView titleView = (TextView) this.view.findViewById(R.id.callout_title_text);
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        if (showTitle()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(this.titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Both arrows are found here; show() makes one visible and hides the other on each call.
        this.upArrow = this.view.findViewById(R.id.top_arrow);
        this.downArrow = this.view.findViewById(R.id.bottom_arrow);

        /* setup all listeners */
        loadListeners();
    }

    /**
     * The only way to set the current activity's View Id.
     */
    protected void setAnchorViewID(int anchorViewID) {
        this.anchorViewID = anchorViewID;
    }

    /**
     * The only way to set the callout's title.
     */
    protected void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * The main way to set the callout's message (without rich text).
     */
    protected void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Calculates size and offsets needed in order to properly display anchor.
     * Will also decide location of arrow, depending on where the anchor is located.
     */
    public void show() {
        // A null anchor or a unit-test run skips the popup silently; the caller still records the
        // tour as started.
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(this.context);
        /* if unit testing anchor does not exist */
        if (anchor != null && !dataHelper.isUnitTesting()) {
            // The content view must be set before showAtLocation below.
            popupWindowSetup();

            int[] location = new int[2];
            // Screen coordinates, so the offsets below are relative to the display rather than the
            // activity.
            anchor.getLocationOnScreen(location);

            /* find the size of the anchor and its offsets */
            Rect anchorRect = new Rect(
                    location[0],
                    location[1],
                    location[0] + anchor.getMeasuredWidth(),
                    location[1] + anchor.getMeasuredHeight()
            );

            this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            this.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The popup has to be measured before it is shown so that it can be placed against the
            // anchor.
            int rootHeight = this.view.getMeasuredHeight();
            int rootWidth = this.view.getMeasuredWidth();

            int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
            int screenHeight = this.windowManager.getDefaultDisplay().getHeight();

            /* are we on the top or bottom */
            boolean onTop = true;
            /* default is on top ...  */
            int yPos = anchorRect.top - rootHeight;

            /* but if top is less than half way down the screen,
             * then we are on the bottom (this seems to end up with
             * "best view" the most times). */
            if (anchorRect.top < screenHeight / 2) {
                // Anchors whose top is in the upper half put the popup below them. On a 1920 px
                // high screen, top 500 gives yPos at the anchor bottom; top 1200 gives 1200 minus
                // the popup height.
                yPos = anchorRect.bottom;
                onTop = false;
            }

            // decideRetractingSide
            int whichArrow = onTop ? R.id.bottom_arrow : R.id.top_arrow;

            // The arrow tip aims at the anchor's horizontal center.
            int requestedX = anchorRect.centerX();

            // decideFinalX
            View showArrow = (whichArrow == R.id.top_arrow) ? upArrow : downArrow;
            View hideArrow = (whichArrow == R.id.top_arrow) ? downArrow : upArrow;

            // Width from the earlier measure of the whole popup.
            int arrowWidth = showArrow.getMeasuredWidth();

            showArrow.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

            hideArrow.setVisibility(View.INVISIBLE);

            int xPos;

            // Keeps the popup on screen horizontally. With screen 1080 and popup 600: center 900
            // gives xPos 480, center 100 gives 0, center 540 gives 240.
            if (anchorRect.centerX() + rootWidth / 2 > screenWidth) {
                xPos = (screenWidth - rootWidth);
            }
            else if (anchorRect.centerX() - rootWidth / 2 < 0) {
                xPos = 0;
            }
            else {
                xPos = (anchorRect.centerX() - rootWidth / 2);
            }

            // Shifts the arrow so its middle sits under requestedX; e.g. center 900, xPos 480,
            // arrow 40 gives a margin of 400.
            param.leftMargin = (requestedX - xPos) - arrowWidth / 2;

            // With NO_GRAVITY, x and y are absolute screen positions.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        }
    }

    /**
     * Setting up popupWindow; adding view which has done inflating on callout_popup_window.
     */
    private void popupWindowSetup() {
        // PopupWindow needs a background for outside touches to dismiss it on older Android
        // versions.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key dismiss the popup.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setContentView(this.view);
    }

    /**
     * Load all listeners in one place so that it is not inside show();
     * Keeps setup in one place.
     */
    private void loadListeners() {
        Button dismiss = (Button) this.view.findViewById(R.id.callout_dismiss_button);

        if (showButton()) {
            dismiss.setVisibility(View.VISIBLE);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every close path goes through dismiss(), so the dismiss listener always
                    // records the tour as finished.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            dismiss.setVisibility(View.GONE);
            View divider = this.view.findViewById(R.id.callout_divider);
            divider.setVisibility(View.INVISIBLE);
        }

        LinearLayout calloutLayout = (LinearLayout) this.view.findViewById(R.id.callout_body_layout);
        calloutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        /* called when popupWindow is dismissed */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including an outside touch or the back key, marks the tour
                // history inactive.
                TourManager.finishTour(context, getTourId(), true);
            }
        });
    }

    @Override
    public void startTour() {
        // A callout has nothing to start here; it is displayed by show().
        beforeTourBegins();
    }

    @Override
    public void endTour() {
        afterTourFinishes();
    }

}
