// Stand-in for MPAndroidChart: the description text drawn at the chart's bottom right corner.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Description extends ComponentBase {

    private final String text = "Description Label";

    public Description() {
        super();
        mTextSize = Utils.convertDpToPixel(8f);
    }

    public String getText() {
        return text;
    }
}
