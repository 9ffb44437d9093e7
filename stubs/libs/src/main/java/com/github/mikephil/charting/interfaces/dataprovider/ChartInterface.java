// Stand-in for MPAndroidChart: what renderers read from any chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    ChartData getData();

    int getMaxVisibleCount();
}
