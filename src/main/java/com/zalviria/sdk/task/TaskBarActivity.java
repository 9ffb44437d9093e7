package com.zalviria.sdk.task;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviria.sdk.SdkContext;
import com.zalviria.sdk.SdkController;
import com.zalviria.sdk.SettingsStore;
import com.zalviria.sdk.TaskBarLinks;
import com.zalviria.sdk.TaskBarState;
import com.zalviria.sdk.TaskBarTheme;
import com.zalviria.sdk.DialogManager;
import com.zalviria.sdk.TooltipUtils;
import com.zalviria.sdk.connectivity.ConnectivityMonitor;
import com.zalviria.sdk.connectivity.ConnectivityState;
import com.zalviria.sdk.coordinator.CoordinatorHolder;

import java.util.Observable;
import java.util.Observer;

public class TaskBarActivity extends Activity implements Observer {

    private LayoutListener layoutListener = new LayoutListener(TaskBarActivity.this);

    TaskBarLayout taskBarLayoutHolder = null;

    OverlayController overlayController;

    TaskBarTheme taskBarTheme;

    ViewGroup container;

    TaskView taskView;

    private TextView messageView;

    private Button primaryButton;

    private Button secondaryButton;

    SdkContext sdkContext;

    TaskBarLinks taskState;

    TaskBarState taskBarState;

    SettingsStore taskBarConfig;

    DialogManager taskBarLinks;

    ConnectivityMonitor connectivityMonitor;

    private boolean resumed;

    private View.OnClickListener containerClickListener = new ContainerClickListener(TaskBarActivity.this);

    private Drawable createButtonBackground(final int color) {
        ColorDrawable enabled = new ColorDrawable(color);
        int darker;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        darker = Color.HSVToColor(hsv);

        ColorDrawable disabled = new ColorDrawable(darker);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, disabled);
        background.addState(new int[] {android.R.attr.state_enabled}, enabled);

        return background;
    }

    private static SpannableString styleText(final String message) {
        SpannableString result = null;
        if (message == null) {
            result = new SpannableString("");
        } else {
            result = new SpannableString(message);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            result.setSpan(bss, 0, result.length(), 0);
        }

        return result;
    }

    static void animateOutAndAccept(TaskBarActivity activity) {
        activity.animateOut();
        activity.overlayController.accept();
    }

    final int[] getAnimationOffset() {
        float x = taskBarState.getPosition().x + taskState.toPixels(60) / 2;
        float y = taskBarState.getPosition().y + taskState.toPixels(60) / 2;

        int[] location = new int[2];
        taskView.getLocationOnScreen(location);
        Point offset = new Point((int) x, (int) y - location[1]);

        int[] bounds = taskView.getBounds();
        int halfX = bounds[0] + bounds[2] / 2;
        int halfY = bounds[1] + bounds[3] / 2;

        return new int[] {offset.x - halfX, offset.y - halfY};
    }

    final void animateOut() {
        if (resumed) {
            AnimationEndListener listener = new AnimationEndListener(TaskBarActivity.this);
            int[] offset = getAnimationOffset();
            taskView.animate().translationX(offset[0]).translationY(offset[1]).scaleX(0).scaleY(0).setListener(listener);
            container.animate().alpha(0).setListener(listener);
        }
    }

    static void animateOutAndDecline(TaskBarActivity activity) {
        activity.animateOut();
        activity.overlayController.decline();
    }

    @Override
    public void onBackPressed() {
        overlayController.cancel();
        animateOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CoordinatorHolder.instance == null) {
            finish();
            return;
        }

        CoordinatorHolder.instance.register(this);

        taskBarLayoutHolder.listener = layoutListener;
        overlayController = taskBarLayoutHolder.overlayController;

        boolean alternate = taskBarLayoutHolder.isAlternate();

        LinearLayout LL = new LinearLayout(this);
        LL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LLParams.gravity = Gravity.CENTER;
        LL.setLayoutParams(LLParams);
        LL.setGravity(Gravity.CENTER);
        container = LL;

        taskView = new TaskView(TaskBarActivity.this, taskBarLayoutHolder, taskBarConfig, taskState, taskBarTheme);
        taskView.setListener(new TaskViewListener(TaskBarActivity.this));

        LinearLayout.LayoutParams primaryParams;
        LinearLayout.LayoutParams secondaryParams;
        LinearLayout.LayoutParams messageViewParams;

        Button primaryButton = new Button(this);
        primaryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, taskState.toPixels(45));
        primaryParams.setMargins(0, taskState.toPixels(10), 0, taskState.toPixels(10));
        primaryParams.weight = 0;
        primaryButton.setLayoutParams(primaryParams);
        primaryButton.setText(taskBarLayoutHolder.getPrimaryLabel());
        primaryButton.setId(2);

        Button secondaryButton = new Button(this);
        secondaryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, taskState.toPixels(45));
        secondaryParams.setMargins(0, taskState.toPixels(16), 0, taskState.toPixels(alternate ? 16 : 0));
        secondaryParams.weight = 0;
        secondaryButton.setLayoutParams(secondaryParams);
        if (alternate == false) {
            secondaryButton.setText(taskBarLayoutHolder.getSecondaryLabel());
        } else {
            secondaryButton.setText(taskBarLayoutHolder.getAlternateLabel());
        }
        secondaryButton.setId(3);

        TextView messageView = new MessageTextView(this, TaskBarActivity.this);
        messageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageViewParams.setMargins(0, taskState.toPixels(10), 0, 0);
        messageViewParams.weight = 1;
        messageView.setLayoutParams(messageViewParams);
        messageView.setPadding(0, 0, taskState.toPixels(5), 0);

        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageView = messageView;

        container.addView(taskView);
        taskView.getButtonContainer().addView(messageView);
        taskView.getButtonContainer().addView(secondaryButton);
        if (taskBarLayoutHolder.isAlternate() == false) {
            taskView.getButtonContainer().addView(primaryButton);
        }

        setContentView(container);

        container.setBackgroundColor(taskBarLayoutHolder.getBackgroundColor());

        container.setOnClickListener(containerClickListener);

        Drawable primaryBackground = createButtonBackground(taskBarLayoutHolder.getPrimaryColor());
        TooltipUtils.setBackground(primaryButton, primaryBackground);

        if (taskBarLayoutHolder.isAlternate()) {
            Drawable alternateBackground = createButtonBackground(taskBarLayoutHolder.getSecondaryColor());
            TooltipUtils.setBackground(secondaryButton, alternateBackground);
        } else {
            Drawable secondaryBackground = createButtonBackground(taskBarLayoutHolder.getSecondaryColor());
            TooltipUtils.setBackground(secondaryButton, secondaryBackground);
        }

        primaryButton.setTextColor(taskBarLayoutHolder.getPrimaryTextColor());
        primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, taskBarLayoutHolder.getPrimaryTextSize());
        primaryButton.setText(styleText(taskBarLayoutHolder.getPrimaryLabel()));
        primaryButton.setOnClickListener(new PrimaryClickListener(TaskBarActivity.this));

        secondaryButton.setTextColor(taskBarLayoutHolder.getSecondaryTextColor());
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, taskBarLayoutHolder.getSecondaryTextSize());
        if (!taskBarLayoutHolder.isAlternate()) {
            secondaryButton.setText(styleText(taskBarLayoutHolder.getSecondaryLabel()));
        } else {
            secondaryButton.setText(styleText(taskBarLayoutHolder.getAlternateLabel()));
        }
        secondaryButton.setOnClickListener(new SecondaryClickListener(TaskBarActivity.this));

        if (taskBarConfig.hasLink()) {
            SpannableStringBuilder sb = new SpannableStringBuilder();

            Spanned messageText = taskBarLayoutHolder.isHtml() ? Html.fromHtml(taskBarLayoutHolder.getMessage()) : new SpannableString(taskBarLayoutHolder.getMessage());
            String linkText = taskBarConfig.getLinkText();
            sb.append(messageText);
            sb.append(" ");
            sb.append(linkText);
            sb.append(" ");
            sb.setSpan(new LinkSpan(TaskBarActivity.this), sb.length() - linkText.length() - 1, sb.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageView.setText(sb);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageView.setText(taskBarLayoutHolder.isHtml() ? Html.fromHtml(taskBarLayoutHolder.getMessage()) : taskBarLayoutHolder.getMessage());
        }

        messageView.setTextColor(taskBarLayoutHolder.getMessageColor());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, taskBarLayoutHolder.getMessageTextSize());

        if (savedInstanceState == null) {
            taskView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(TaskBarActivity.this));
        }

        if (taskBarConfig.isDocked() && !taskBarConfig.isPinned()) {
            SdkController controller = (SdkController) sdkContext.getController();
            controller.addOverlayView(taskView);
            controller.addOverlayView(container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        connectivityMonitor.addObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!taskBarConfig.isDocked()) {
            SdkController controller = (SdkController) sdkContext.getController();
            controller.setActive(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        resumed = false;

        if (taskBarConfig.isDocked() && !taskBarConfig.isPinned()) {
            SdkController controller = (SdkController) sdkContext.getController();
            controller.removeOverlayView(taskView);
            controller.removeOverlayView(container);
        }

        connectivityMonitor.deleteObserver(this);

        if (!taskBarConfig.isDocked()) {
            SdkController controller = (SdkController) sdkContext.getController();
            controller.setActive(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        ConnectivityState state = (ConnectivityState) data;
        if (state != null) {
            if (state.isBlocked()) {
                finish();
            } else if (!state.isAvailable()) {
                connectivityMonitor.recheck(this);
            }
        }
    }

}
