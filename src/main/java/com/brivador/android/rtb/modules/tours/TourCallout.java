/*
 * Shows a tour as a popup callout pointing at a view in the current Activity. setupCallout
 * inflates the callout layout, finds the anchor by the id a subclass set, fills the title and body
 * text and wires the listeners; show then measures the popup, places it above or below the anchor
 * with the matching arrow, and opens it. Dismissing the popup, by button, body tap or outside
 * touch, calls TourManager.finishTour so the history row is marked inactive. setupCallout must run
 * before show, since show relies on the view, anchor and window fields it fills.
 */
package com.brivador.android.rtb.modules.tours;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.brivador.android.hammerhead.R;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

public abstract class TourCallout extends Tour {

    /**
     * Kept from setupCallout so show and the dismiss listener can reach it.
     */
    protected Context context;
    private View view;
    private View upArrow;
    private View downArrow;
    private WindowManager windowManager;

    private View anchor;
    private PopupWindow popupWindow;

    private String titleText;
    /**
     * Must be set through setAnchorViewID, like messageText and titleText, before setupCallout,
     * because they are read only there.
     */
    private int anchorViewID;
    private String messageText;

    protected TourCallout(int tourId) {
        super(tourId);
    }

    void setupCallout(Context context) {
        if (context == null) {return;}

        this.context = context;
        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callout_popup_window, null);
        // The context is cast to Activity, so it must be one; the anchor is searched under the
        // content view and is null when no view there has anchorViewID, in which case show does
        // nothing.
        anchor = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content).findViewById(anchorViewID);

        ((TextView) view.findViewById(R.id.callout_body_text)).setText(messageText);
        TextView title = (TextView) view.findViewById(R.id.callout_title_text);
        // The subclass's showTitle decides between a visible title carrying titleText and a title
        // that takes no space (GONE).
        if (showTitle()) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } else { title.setVisibility(View.GONE); }

        upArrow = view.findViewById(R.id.top_arrow);
        downArrow = view.findViewById(R.id.bottom_arrow);

        loadListeners();
    }

    public void show() {

        BrivaDorDataHelper dh = new BrivaDorDataHelper(context);
        // Without an anchor there is nothing to point at, and under unit testing no window is
        // opened.
        if (anchor == null || dh.isUnitTesting()) { return; }

        // Popup settings are applied on each show rather than once in setupCallout.
        popupWindowSetup();

        int location[] = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getMeasuredWidth(),
                location[1] + anchor.getMeasuredHeight());

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED specs gives the callout's natural size before it is on
        // screen, which the placement below depends on.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int rootHeight = view.getMeasuredHeight();
        int rootWidth = view.getMeasuredWidth();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // By default the callout sits fully above the anchor; when the anchor's top is in the
        // upper half of the screen it goes below instead. Example: screen height 1920, anchor top
        // 400 is under 960, so yPos becomes the anchor's bottom and the top arrow shows.
        int yPos = anchorRect.top - rootHeight;

        boolean onTop = true;

        if (anchorRect.top < screenHeight / 2) {
            onTop = false;
            yPos = anchorRect.bottom;
        }

        // The arrow faces the anchor: the bottom arrow when the callout is above, the top arrow
        // when below; the other arrow is made INVISIBLE, so it still keeps its space.
        int arrowOnID = onTop ? R.id.bottom_arrow : R.id.top_arrow;
        int arrowOnPos = anchorRect.centerX();

        View know = (arrowOnID == R.id.top_arrow) ? upArrow : downArrow;
        View notKnow = (arrowOnID == R.id.top_arrow) ? downArrow : upArrow;

        int arrowWidth = know.getMeasuredWidth();

        know.setVisibility(View.VISIBLE);
        notKnow.setVisibility(View.INVISIBLE);

        int xPos = 0;

        // Using rootWidth instead of screenWidth
        if (anchorRect.centerX() + (rootWidth / 2) > screenWidth) {
            xPos = screenWidth - rootWidth;
        } else if (anchorRect.centerX() - (rootWidth / 2) < 0) {
            xPos = 0;
        } else {
            xPos = anchorRect.centerX() - (rootWidth / 2);
        }

        ViewGroup.MarginLayoutParams paramsLeft = (ViewGroup.MarginLayoutParams) know.getLayoutParams();
        // The margin lines the arrow up under the anchor's centre, measured from the callout's
        // left edge. Continuing the example with a 40-pixel arrow: 1000 - 480 - 20 = 500.
        paramsLeft.leftMargin = arrowOnPos - xPos - (arrowWidth / 2);

        if(context != null) {
            // The popup is not shown on a finishing Activity, so nothing is attached to a window
            // that is going away.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                popupWindow.showAtLocation(anchor, 0, xPos, yPos);
            }
        }

    }

    private void popupWindowSetup() {
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the callout dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
    }

    private void loadListeners() {

        Button dismiss = (Button) view.findViewById(R.id.callout_dismiss_button);
        // With no button the divider is made INVISIBLE rather than GONE, so its space stays in the
        // layout.
        if (showButton()) {
            dismiss.setVisibility(View.VISIBLE);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            dismiss.setVisibility(View.GONE);
            View divider = view.findViewById(R.id.callout_divider);
            divider.setVisibility(View.INVISIBLE);
        }

        LinearLayout bodyLayout = (LinearLayout) view.findViewById(R.id.callout_body_layout);

        // Tapping anywhere on the body dismisses the callout, just as the button does.
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Adds a labelled click action so accessibility services announce that tapping the body
        // dismisses the callout.
        ViewCompat.setAccessibilityDelegate(bodyLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        host.getResources().getText(com.intuit.expenses.R.string.dismiss)));
            }
        });

        // On Dismiss Listener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TourManager.finishTour(context, getTourId());
            }
        });

    }

    @Override
    public void startTour() {
        beforeTourBegins();
    }

    @Override
    public void endTour() {afterTourFinishes();}

    protected void setAnchorViewID(int id) {
        anchorViewID = id;
    }

    protected void setMessageText(String text) {
        messageText = text;
    }

    protected void setTitleText(String text) {
        titleText = text;
    }

}
