/*
 * Integer ids that data binding uses for bindable names, numbered from 0 for _all through 11;
 * clickListener and item receive their values, 1 and 4, in the static block.
 */
package com.intuit.coreui;

public class BR {
    public static final int _all = 0;
    public static final int clickListener;
    public static final int filter = 2;
    public static final int fragment = 3;
    public static final int item;
    public static final int model = 5;
    public static final int permission = 6;
    public static final int timesheet = 7;
    public static final int useNewLayout = 8;
    public static final int viewModel = 9;
    public static final int viewmodel = 10;
    public static final int vm = 11;

    static {
        clickListener = 1;
        item = 4;
    }
}
