/*
 * An edit text that shows a close icon as its right compound drawable only while it holds text,
 * and clears the text when that icon is tapped. A text watcher switches the icon between visible
 * and hidden. A touch listener checks on finger-up whether the touch landed on the visible icon,
 * then lets the normal EditText handling continue.
 */
package com.intuit.coreui.uicomponents.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.intuit.coreui.R;

public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        final Drawable background = ContextCompat.getDrawable(context, R.drawable.ic_close_24dp);
        // The icon is always attached and only its alpha changes, so the text area keeps the same
        // width whether the icon is showing or not.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, background, null);

        // Sets the first visibility from any text the superclass constructor already applied from
        // XML.
        toggleClear(background);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleClear(background);
            }
        });

        this.setOnTouchListener((view, event) -> {
            EditText editText = (EditText) view;

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // At alpha 0 the hidden icon still takes up space, so this check stops touches on
                // the empty right edge from clearing the text.
                if (DrawableCompat.getAlpha(background) > 0) {
                    // The touch counts as on the icon when it falls within the icon's width from
                    // the right padding edge, or in that padding.
                    if (event.getX() >= (editText.getWidth() - editText.getPaddingRight() - editText.getCompoundDrawables()[2].getBounds().width())) {
                        // Clearing the text fires afterTextChanged, which hides the icon again.
                        editText.setText("");
                    }
                }

                // Reports a click only while unfocused, when EditText takes focus instead of
                // clicking. Returning false lets EditText still handle the touch for focus and the
                // cursor.
                if (!editText.isFocused()) {
                    performClick();
                }
            }
            return false;
        });
    }

    private void toggleClear(Drawable icon) {
        if (this.getText().length() > 0) {
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same icon resource.
            icon.mutate().setAlpha(255);
        } else {
            icon.mutate().setAlpha(0);
        }
    }
}
