/*
 * Builds a compound view by inflating an add-item layout of an icon and a label into this
 * LinearLayout. It then applies a label text and a text color taken from the constructor arguments
 * or from XML attributes. The default color is secondaryGreen.
 */
package com.intuit.coreui.uicomponents.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intuit.coreui.R;

public class AddItemLayout extends LinearLayout {
    ImageView imgAddItem;
    TextView tvAddLabel;
    private String addText;
    private int color;

    public AddItemLayout(Context context) {
        // Starts with an empty label and the default green.
        this(context, "", context.getResources().getColor(R.color.secondaryGreen));
    }

    public AddItemLayout(Context context, String addText, int color) {
        super(context);
        this.addText = addText;
        this.color = color;
        initAddItemLayout(context);
    }

    public AddItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddItemLayout, 0, 0);

        this.color = a.getColor(R.styleable.AddItemLayout_backgroundColor, getResources().getColor(R.color.secondaryGreen));
        // Null when the XML leaves out the text attribute. That null is passed on to setText.
        this.addText = a.getString(R.styleable.AddItemLayout_text);

        a.recycle();

        initAddItemLayout(context);
    }

    private void initAddItemLayout(Context context) {
        // The views must be inflated and found before setText and setColor run, because both write
        // to them directly.
        LayoutInflater.from(context).inflate(R.layout.layout_item_add, this);
        this.imgAddItem = findViewById(R.id.imgAddItem);
        this.tvAddLabel = findViewById(R.id.tvAddLabel);
        setText(addText);
        setColor(color);
    }

    public void setText(String text) {
        this.addText = text;
        this.tvAddLabel.setText(text);
        // The image uses the label as its accessibility description, so it is read out the same as
        // the visible text.
        this.imgAddItem.setContentDescription(text);
    }

    public void setColor(int color) {
        this.color = color;
        // The color is applied to the label's text only.
        this.tvAddLabel.setTextColor(color);
    }
}
