/*
 * Inflates layout_item_add into this LinearLayout and shows one label whose text and colour come
 * from the two-argument constructor, from the AddItemLayout XML attributes, or from defaults.
 * Every constructor stores both values in fields and then calls initAddItemLayout, which looks up
 * the label and applies them through setText and setColor, where the colour becomes the label's
 * text colour.
 */
package com.intuit.qbdsandroid.uicomponents.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.intuit.qbdsandroid.R;

public class AddItemLayout extends LinearLayout {

    /**
     * Null until initAddItemLayout has inflated the layout, and setText and setColor dereference
     * it, so neither setter works before construction finishes.
     */
    private TextView tvAddLabel;
    private String addText;
    private int color;

    public AddItemLayout(@NonNull Context context) {
        this(context, "", ContextCompat.getColor(context, R.color.color_ui_primary));
    }

    public AddItemLayout(@NonNull Context context, String addText, int backgroundColor) {
        super(context);
        this.addText = addText;
        this.color = backgroundColor;
        initAddItemLayout(context);
    }

    public AddItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.AddItemLayout, 0, 0);

        // Falls back to color_ui_primary when the attribute is absent, the same default the
        // one-argument constructor uses.
        color = a.getColor(
                R.styleable.AddItemLayout_backgroundColor,
                ContextCompat.getColor(context, R.color.color_ui_primary)
        );
        // getString returns null when the text attribute is not set, and that null is passed
        // straight to setText.
        addText = a.getString(R.styleable.AddItemLayout_text);

        // The TypedArray is recycled once both values are read, so it must not be used after this
        // point.
        a.recycle();

        initAddItemLayout(context);
    }

    private void initAddItemLayout(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_item_add, this);
        tvAddLabel = findViewById(R.id.tvAddLabel);
        setText(addText);
        setColor(color);
    }

    public void setText(String text) {
        addText = text;
        tvAddLabel.setText(text);
    }

    public void setColor(int color) {
        this.color = color;
        tvAddLabel.setTextColor(color);
    }
}
