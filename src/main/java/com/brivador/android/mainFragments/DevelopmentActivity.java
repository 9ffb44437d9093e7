/*
 * A screen titled "Development" with seven buttons wired to handler methods. Only the timecard and
 * more buttons act, each switching the layout to a fixed tab index; the other handlers have empty
 * bodies.
 */
package com.brivador.android.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.hammerhead.R;

public class DevelopmentActivity extends BrivaDorFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout and stores it in the view field that the button
        // lookups read.
        view = super.onCreateView(R.layout.activity_development, inflater, container, savedInstanceState);
        setTitle("Development");

        // The generic ids map in order: button to overview, button2 to timecard, button3 to
        // timesheets, button4 to schedule, button5 to crew, button6 to more, button7 to sync.
        Button toOverview = (Button) view.findViewById(R.id.button);
        Button toTimecard = (Button) view.findViewById(R.id.button2);
        Button toTimesheets = (Button) view.findViewById(R.id.button3);
        Button toSchedule = (Button) view.findViewById(R.id.button4);
        Button toCrew = (Button) view.findViewById(R.id.button5);
        Button toMore = (Button) view.findViewById(R.id.button6);

        Button syncNow = (Button) view.findViewById(R.id.button7);

        // Each listener only forwards its click to the public handler method of the same name.
        toOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOverview(view);
            }
        });
        toTimecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTimecard(view);
            }
        });
        toTimesheets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTimesheets(view);
            }
        });
        toSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSchedule(view);
            }
        });
        toCrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCrew(view);
            }
        });
        toMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMore(view);
            }
        });

        syncNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncNow(view);
            }
        });
        return view;
    }

    public void onStart() {
        super.onStart();
    }

    public void toOverview(View v) {
    }

    public void toTimecard(View v) {
        // Switches the shared layout to tab 2.
        layout.setTab(2);
    }

    public void toTimesheets(View v) {
    }

    public void toSchedule(View v) {
    }

    public void toCrew(View v) {
    }

    public void toMore(View v) {
        // Switches the shared layout to tab 10.
        layout.setTab(10);
    }

    public void syncNow(View v) {
    }

    /**
     * Required by BrivaDorFragment; this screen redraws nothing.
     */
    @Override
    public void repaint() {

    }
}
