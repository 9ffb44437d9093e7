package com.intuit.coreui.uicomponents.formfield;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.intuit.coreui.R;

import java.util.Arrays;

/**
 * Edit text that draws a prefix string to the left and a suffix string to the right of the typed
 * text. It makes room for them by widening the left and right padding by their measured widths.
 */
public class PrefixEditText extends AppCompatEditText {

    private static final int kPrefixTextPrefix = R.id.prefixEditTextPrefixKey;
    private static final int kPrefixTextSuffix = R.id.prefixEditTextSuffixKey;
    /**
     * A value of -1 means "not captured yet". The first calculation records the view's own padding
     * once, so later calls add the prefix and suffix widths to that base instead of stacking onto
     * padding that is already widened.
     */
    private int originalLeftPadding = -1;
    private int originalRightPadding = -1;
    private int suffixWidth = 0;
    private int prefixWidth = 0;
    private boolean isSuffixClick = false;
    private int prefixAndSuffixPadding = 0;
    /**
     * -1 until a custom color is set. While none is set, the paint keeps the view's own text color.
     */
    private int prefixTextColor = -1;
    private int suffixTextColor = -1;
    private boolean prefixTextColorSet = false;
    private boolean suffixTextColorSet = false;

    private TextPaint prefixTextPaint;
    private TextPaint suffixTextPaint;

    public PrefixEditText(Context context) {
        super(context);
        initialize(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        setSaveEnabled(true);
        initializePrefixTextPaint(context);
        initializeSuffixTextPaint(context);
    }

    private void initializePrefixTextPaint(Context context) {
        // Copies the view's paint as it is now, so the prefix starts with the same text size and
        // typeface as the text. Changing the color rebuilds it from the current view paint.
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

    /**
     * Read-only is shown by adding state_checked to the background's state set. It needs a
     * background drawable. Calling it twice with true adds the state twice, and calling it with
     * false removes every copy.
     */
    public void setReadOnly(boolean readOnly) {
        int[] sourceState = getBackground().getState();
        int[] destState;

        if (readOnly) {
            destState = new int[sourceState.length + 1];
            System.arraycopy(sourceState, 0, destState, 0, sourceState.length);

            destState[sourceState.length] = android.R.attr.state_checked;
        } else {
            // enable background state
            destState = new int[sourceState.length];
            // Removed entries leave zero slots at the end, so the array keeps the source length.
            Arrays.fill(destState, 0);

            int destIndex = 0;
            for (int i = 0; i < sourceState.length; i++) {
                if (sourceState[i] != android.R.attr.state_checked) {
                    destState[destIndex] = sourceState[i];
                    destIndex++;
                }
            }
        }
        getBackground().setState(destState);
    }

    /**
     * Set the prefix text for editText
     * @param prefix the String type which need to display on the editText left range
     */
    public void setPrefix(String prefix) {
        // The text is stored as a view tag under a resource id key. The padding is then recomputed
        // so the typed text moves clear of the prefix.
        setTag(kPrefixTextPrefix, prefix);
        calculatePrefixAndSuffix();
    }

    /**
     * Set the suffix text for the editText
     * @param suffix the String type which need to display on the editText right range
     */
    public void setSuffix(String suffix) {
        setTag(kPrefixTextSuffix, suffix);
        calculatePrefixAndSuffix();
    }

    /**
     * Set if the suffix text is clickable for editText
     * @param suffixClick determine the suffix text need to be displayed as button style
     */
    public void setSuffixClick(Boolean suffixClick) {
        isSuffixClick = suffixClick;
        invalidate();
    }

    /**
     * Get the prefix text of the editText
     * @return the String type of prefix text
     */
    public String getPrefix() {
        return (String) getTag(kPrefixTextPrefix);
    }

    /**
     * Get the suffix text of the editText
     * @return the String type of suffix text
     */
    public String getSuffix() {
        return (String) getTag(kPrefixTextSuffix);
    }

    /**
     * Set the text view color of prefix
     * @param prefixTextColor The text color need to be set
     */
    public void setPrefixTextColor(int prefixTextColor) {
        this.prefixTextColor = prefixTextColor;
        prefixTextColorSet = true;
        initializePrefixTextPaint(getContext());
        invalidate();
    }

    /**
     * Set the text view color of suffix
     * @param suffixTextColor The text color need to be set
     */
    public void setSuffixTextColor(int suffixTextColor) {
        this.suffixTextColor = suffixTextColor;
        suffixTextColorSet = true;
        initializeSuffixTextPaint(getContext());
        invalidate();
    }

    /**
     * Set the padding for prefix and suffix
     * @param compoundPadding The pixel value need to be set
     */
    public void setPrefixAndSuffixPadding(int compoundPadding) {
        prefixAndSuffixPadding = compoundPadding;
        calculatePrefixAndSuffix();
    }

    /**
     * Example: original left padding 16, prefix measured at 9.6 (truncated to 9),
     * prefixAndSuffixPadding 4, giving left padding 29. The shared padding is added on both sides
     * even when only one string is set.
     */
    private void calculatePrefixAndSuffix() {
        initializePrefixTextPaint(getContext());
        initializeSuffixTextPaint(getContext());
        if (originalLeftPadding == -1) {
            originalLeftPadding = getPaddingLeft();
        }

        String prefix = getPrefix();
        if (prefix != null) {
            // Measured with the view's paint, which has the same size as prefixTextPaint because
            // that paint is a copy. The cast truncates, so up to one pixel less than the drawn
            // width is reserved.
            prefixWidth = (int)getPaint().measureText(prefix);
        } else {
            prefixWidth = 0;
        }

        if (originalRightPadding == -1) {
            originalRightPadding = getPaddingRight();
        }

        String suffix = getSuffix();
        if (suffix != null) {
            suffixWidth = (int)getPaint().measureText(suffix);
        } else {
            suffixWidth = 0;
        }

        setPadding(originalLeftPadding + prefixWidth + prefixAndSuffixPadding, getPaddingTop(), suffixWidth + originalRightPadding + prefixAndSuffixPadding, getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String prefix = getPrefix();
        if (prefix != null) {
            // Drawn at the start of the reserved area, on the baseline of the first line, so it
            // lines up with the text.
            canvas.drawText(prefix, getScrollX() + getCompoundPaddingLeft() - getPrefixCompoundPadding(), getLineBounds(0, null), prefixTextPaint);
        }
        String suffix = getSuffix();
        if (suffix != null) {
            // Left edge of the suffix. Example: width 300, original right padding 16, suffix width
            // 40, giving 244.
            float destWidth =  getScrollX() + getWidth() - getCompoundPaddingRight() + prefixAndSuffixPadding;
            float lineTop = getLineBounds(0, null);

            if (isSuffixClick){
                //Set the button size and style
                Paint.FontMetrics fm = suffixTextPaint.getFontMetrics();
                float suffixTextWidth  = suffixTextPaint.measureText(suffix);

                //Render button color
                suffixTextPaint.setAlpha(80);
                // Raw pixels, not scaled for density.
                int suffixButtonBufferSpace =  8;
                // The box spans from the top of the font to the bottom of the font. It extends 8
                // px left of the suffix and 8 px below it, and ends at the suffix's right edge.
                canvas.drawRect(destWidth - suffixButtonBufferSpace, lineTop + fm.top, destWidth + suffixTextWidth, lineTop + fm.bottom + suffixButtonBufferSpace, suffixTextPaint);

            }
            //Render text
            suffixTextPaint.setAlpha(255);
            canvas.drawText(suffix, destWidth, getLineBounds(0, null), suffixTextPaint);
        }
    }

    /**
     * Get the whole compound padding include prefix text padding
     * @return The compound padding in pixel value
     */
    public int getPrefixCompoundPadding() {
        // Excludes the view's original padding. Only the part added for the prefix is returned.
        return prefixWidth + prefixAndSuffixPadding;
    }

    /**
     * Get the prefix text color value
     */
    public int getPrefixTextColor () {
        return prefixTextColor;
    }

    /**
     * Get the whole compound padding include suffix text padding
     * @return The compound padding in pixel value
     */
    public int getSuffixCompoundPadding() {
        return suffixWidth + prefixAndSuffixPadding;
    }

    /**
     * Get the suffix text color value
     */
    public int getSuffixTextColor() {
        return suffixTextColor;
    }

}
