// Stand-in for MPAndroidChart: a double point (values or pixels computed by a Transformer).
package com.github.mikephil.charting.utils;

public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }
}
