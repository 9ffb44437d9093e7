/*
 * Hosts the totals pages in a ViewPager with matching tabs: a day page, a week page, and a pay
 * period page when the payroll type allows it. Tabs and page fragments are added in the same
 * order, so a tab's position is also its pager index. The selected index is saved to preferences
 * on each tab selection and restored on the next creation. repaint forwards a refresh to whichever
 * page is current.
 */
package com.brivador.android.rtb.modules.myTotals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.CustomTabLayout;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.components.ViewStatePagerAdapter;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * A class for the 'My Totals' view to display daily totals, weekly totals, pay period totals, etc.
 */

public class MyTotalsFragment extends BrivaDorNestedFragment implements TabLayout.OnTabSelectedListener {
    /**
     * Both views are assigned in onCreateView and stay null if no view was inflated.
     */
    CustomTabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.onCreateView(R.layout.my_totals_fragment, inflater, container);

        if (view != null) {
            tabLayout = (CustomTabLayout) view.findViewById(R.id.myTotalsTabLayout);
            viewPager = (ViewPager) view.findViewById(R.id.myTotalsViewPager);

            initializeView();
        }

        return view;
    }

    /**
     * The fragment list and the tabs must stay in step. The pay period fragment and its tab are
     * appended together, and always in third place.
     */
    private void initializeView() {
        List<Fragment> fragmentList = new ArrayList<>();

        fragmentList.add(new MyTotalsDayTotalFragment());
        fragmentList.add(new MyTotalsWeeklyTotalFragment());

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.day_total)));
        tabLayout.addTab(tabLayout.newTab().setText(WordUtils.capitalize(getResources().getString(R.string.my_totals_week_total_string))));

        if (shouldShowPayPeriodTab()) {
            fragmentList.add(new MyTotalsPayPeriodFragment());

            tabLayout.addTab(tabLayout.newTab().setText(WordUtils.capitalize(getResources().getString(R.string.my_totals_pay_period_total_string))));
        }

        updateViewPager(fragmentList);
    }

    /**
     * Determines whether we should show the pay period tab
     *
     * @return boolean
     */
    private boolean shouldShowPayPeriodTab() {
        final String payrollTypeNone = "none";
        // Compared in lowercase, so values such as NONE or Custom are excluded too; an unset value
        // defaults to empty, which also hides the tab.
        String payrollType = SettingService.INSTANCE.get("general", "payroll_type", "").toLowerCase();
        final ArrayList<String> invalidPayrolllTypes = new ArrayList<String>(Arrays.asList("custom", "manual", payrollTypeNone));

        return !invalidPayrolllTypes.contains(payrollType) && !payrollType.isEmpty();
    }

    private void updateViewPager(List<Fragment> fragmentList) {
        // Tab labels come from the tabs built in initializeView; the titles array given to this
        // adapter is empty.
        final ViewStatePagerAdapter adapter = new ViewStatePagerAdapter(
            getChildFragmentManager(),
            fragmentList,
            new String[]{}
        );

        viewPager.setAdapter(adapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // A saved index past the last tab, such as 2 after the pay period tab stops showing, makes
        // getTabAt return null, so the default first page stays.
        int desiredIndex = PreferenceService.INSTANCE.getInt("remember_my_totals_index", 0);
        TabLayout.Tab tab = tabLayout.getTabAt(desiredIndex);
        if(tab != null) {
            tab.select();
            viewPager.setCurrentItem(desiredIndex);
        }

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Added after the restore, so selecting the saved tab above does not write the preference
        // again. From here on every selection is saved, including ones made by swiping, since the
        // page listener selects the matching tab.
        tabLayout.addOnTabSelectedListener(this);
    }

    public void repaint() {
        if(viewPager.getAdapter() != null) {
            // Asks the adapter for the fragment at the current page and dispatches by type; any
            // other type is ignored.
            Fragment fragment = (Fragment)viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if(fragment instanceof MyTotalsDayTotalFragment) {
                ((MyTotalsDayTotalFragment)fragment).repaint();
            } else if(fragment instanceof MyTotalsWeeklyTotalFragment) {
                ((MyTotalsWeeklyTotalFragment)fragment).repaint();
            } else if(fragment instanceof MyTotalsPayPeriodFragment) {
                ((MyTotalsPayPeriodFragment)fragment).repaint();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Stores the position so that the next creation reopens this page.
        PreferenceService.INSTANCE.set("remember_my_totals_index", tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
