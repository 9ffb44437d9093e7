package com.intuit.qbdsandroid.uicomponents.formfield;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.intuit.qbdsandroid.R;

import java.util.Arrays;

/**
 * {@link PrefixEditText} is an extension of the EditText widget that draws
 * prefix and suffix text beside the edited text.
 * <p>
 * The prefix and suffix text can be styled via {@link #setPrefix(String)},
 * {@link #setSuffix(String)}, {@link #setPrefixTextColor(int)} and {@link #setSuffixTextColor(int)}.
 */
public class PrefixEditText extends AppCompatEditText {


    // Constants
    private final static int kPrefixTextPrefix = R.id.prefixEditTextPrefixKey;
    private final static int kPrefixTextSuffix = R.id.prefixEditTextSuffixKey;
    /**
     * -1 means not yet captured. The first calculatePrefixAndSuffix call records the starting
     * compound padding, so later calls add the prefix width to that value rather than to padding
     * this class has already widened.
     */
    private int originalLeftPadding = -1;
    private int originalRightPadding = -1;
    private int suffixWidth = 0;
    private int prefixWidth = 0;
    private boolean isSuffixClick = false;
    private int prefixAndSuffixPadding = 0;
    private TextPaint prefixTextPaint;
    private TextPaint suffixTextPaint;
    /**
     * -1 until a color is set. While no color is set, the paint keeps the color copied from the text paint.
     */
    private int prefixTextColor = -1;
    private int suffixTextColor = -1;
    private boolean prefixTextColorSet = false;
    private boolean suffixTextColorSet = false;

    // Initialization.
    public PrefixEditText(Context context) {
        super(context);
        initialize(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        setSaveEnabled(true);
        initializePrefixTextPaint(context);
        initializeSuffixTextPaint(context);
    }

    private void initializePrefixTextPaint(Context context) {
        // Copies the view's text paint so the prefix has the same size and typeface as the text. A
        // color given through setPrefixTextColor is then applied on top.
        prefixTextPaint = new TextPaint(getPaint());
        if (prefixTextColorSet) {
            prefixTextPaint.setColor(prefixTextColor);
        }
    }

    private void initializeSuffixTextPaint(Context context) {
        suffixTextPaint = new TextPaint(getPaint());
        if (suffixTextColorSet) {
            suffixTextPaint.setColor(suffixTextColor);
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            calculatePrefixAndSuffix();
        }
    }


    public void setReadOnly(boolean readOnly) {
        // Read-only is shown by adding state_checked to the background drawable's state. Clearing
        // it rebuilds the array without any state_checked entries and leaves the freed trailing
        // slots as 0. For example, {a, checked, b} becomes {a, b, 0}.
        int[] old_state = getBackground().getState();
        int new_state[];
        if(readOnly){
            new_state = new int[old_state.length + 1];
            //copy old_state to new_state
            System.arraycopy(old_state, 0, new_state, 0, old_state.length);
            //adding a new element
            new_state[old_state.length] = android.R.attr.state_checked;
        } else {
            //deletes this state from old_state.
            new_state = new int[old_state.length];
            Arrays.fill(new_state, 0);
            int j = 0;
            for(int i=0; i<old_state.length; i++){
                if(old_state[i] != android.R.attr.state_checked) {
                    new_state[j] = old_state[i];
                    j++;
                }
            }
        }
        getBackground().setState(new_state);
    }

    /**
     * Adjust padding of the text view and specify the prefix text drawn
     * before the edit text.
     *
     * @param prefix A String to be used as prefix of the TextView text.
     */
    public void setPrefix(String prefix) {
        // Stored as a view tag; getPrefix casts it back to String.
        setTag(kPrefixTextPrefix, prefix);
        calculatePrefixAndSuffix();
    }

    /**
     * Adjust padding of the text view and specify the suffix text drawn
     * after the edit text.
     *
     * @param suffix A String to be used as suffix of the TextView text.
     */
    public void setSuffix(String suffix) {
        setTag(kPrefixTextSuffix, suffix);
        calculatePrefixAndSuffix();
    }

    /**
     * Set if Suffix is clickable.
     *
     * @param suffixClick Boolean value.
     */
    public void setSuffixClick(Boolean suffixClick) {
        isSuffixClick = suffixClick;
        invalidate();
    }

    /**
     * Return the prefix text of the text view.
     *
     * @return A string reference to the text prefix.
     */
    public String getPrefix() {
        return (String) getTag(kPrefixTextPrefix);
    }

    /**
     * Return the suffix text of the text view.
     *
     * @return A string reference to the text suffix.
     */
    public String getSuffix() {
        return (String) getTag(kPrefixTextSuffix);
    }

    /**
     * @param color A color int.
     */
    public void setPrefixTextColor(int color) {
        prefixTextColor = color;
        prefixTextColorSet = true;
        initializePrefixTextPaint(getContext());
        invalidate();
    }

    /**
     * @param color A color int.
     */
    public void setSuffixTextColor(int color) {
        suffixTextColor = color;
        suffixTextColorSet = true;
        initializeSuffixTextPaint(getContext());
        invalidate();
    }

    public void setPrefixAndSuffixPadding(int prefixAndSuffixPadding) {
        this.prefixAndSuffixPadding = prefixAndSuffixPadding;
        calculatePrefixAndSuffix();
    }

    private void calculatePrefixAndSuffix() {
        initializePrefixTextPaint(getContext());
        initializeSuffixTextPaint(getContext());
        if (originalLeftPadding == -1) {
            originalLeftPadding = getPaddingLeft();
        }
        String prefixText = getPrefix();
        if (prefixText != null) {
            prefixWidth = (int) getPaint().measureText(prefixText);
        } else {
            prefixWidth = 0;
        }


        if (originalRightPadding == -1) {
            originalRightPadding = getPaddingRight();
        }
        String suffixText = getSuffix();
        if (suffixText != null) {
            suffixWidth = (int) getPaint().measureText(suffixText);
        } else {
            suffixWidth = 0;
        }
        // Each side's padding is its original padding plus the text width plus the shared gap. For
        // example, an original left padding of 16, a prefix measuring 10 and a gap of 4 give a
        // left padding of 30.
        setPadding(originalLeftPadding + prefixWidth + prefixAndSuffixPadding, getPaddingTop(), suffixWidth + originalRightPadding + prefixAndSuffixPadding, getPaddingBottom());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String prefixText = getPrefix();
        if (prefixText != null) {
            // Drawn at the start of the space reserved above, fixed while the text scrolls. The
            // return value of getLineBounds is the baseline of the first line.
            canvas.drawText(prefixText, getScrollX() + getCompoundPaddingLeft() - getPrefixCompoundPadding(), getLineBounds(0, null), prefixTextPaint);
        }

        String suffixText = getSuffix();
        if (suffixText != null) {
            // The suffix ends at the original right padding edge. For example, a width of 200,
            // right padding of 16 and suffix width of 30 put it at x = 154.
            float w = getScrollX() + getWidth() - getCompoundPaddingRight() + prefixAndSuffixPadding;
            float h = getLineBounds(0, null);
            if (isSuffixClick) {
                Paint.FontMetrics fontMetrics = suffixTextPaint.getFontMetrics();
                float textWidth = suffixTextPaint.measureText(suffixText);
                // A clickable suffix gets a translucent box behind it, extended 8 px to the left
                // and 8 px below the text.
                suffixTextPaint.setAlpha(80);
                canvas.drawRect(w - 8, h + fontMetrics.top,w +textWidth, h + fontMetrics.bottom + 8,suffixTextPaint);
            }
            // The same paint draws the box, so full alpha must be restored or the suffix text
            // would draw at alpha 80.
            suffixTextPaint.setAlpha(255);
            canvas.drawText(suffixText, w, getLineBounds(0, null), suffixTextPaint);

        }

    }
    /**
     * The extra left padding added on top of the original padding.
     */
    public int getPrefixCompoundPadding() {
        return prefixWidth + prefixAndSuffixPadding;
    }

    public int getPrefixTextColor() {
        return prefixTextColor;
    }

    public int getSuffixCompoundPadding() {
        return suffixWidth + prefixAndSuffixPadding;
    }

    public int getSuffixTextColor() {
        return suffixTextColor;
    }
}
