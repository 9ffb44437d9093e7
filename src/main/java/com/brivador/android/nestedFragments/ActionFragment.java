/*
 * Shows a single action row inside a parent screen. onCreateView inflates fragment_action through
 * the base class and keeps its root RelativeLayout. The public setters then look up child views in
 * that root to change the button text, the header text, the icon, the row visibility and the click
 * handler. Every setter dereferences actionLayout, so callers must wait until the view has been
 * created.
 */
package com.brivador.android.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;

public class ActionFragment extends BrivaDorNestedFragment {
    public final String LOG_TAG = this.getClass().getName();
    BrivaDorDataHelper dataHelper;
    private RelativeLayout actionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataHelper = new BrivaDorDataHelper(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and the cast assumes the layout's root is a
        // RelativeLayout; the reference is kept so the later setters can reach its children.
        actionLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_action, inflater, container, savedInstanceState);
        return actionLayout;
    }

    public void setVisibility(boolean visible) {
        if (visible == false) {
            this.actionLayout.setVisibility(View.GONE);
        } else {
            this.actionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setActionText(String text) {
        TextView tv = ((TextView) this.actionLayout.findViewById(R.id.actionSelectorButton));
        tv.setText(text);
    }

    public void setActionTitle(String text) {
        TextView tv = ((TextView) this.actionLayout.findViewById(R.id.actionHeaderText));
        tv.setText(text);
    }

    public void setActionIconResource(int resource) {
        ImageView imageView = ((ImageView) this.actionLayout.findViewById(R.id.actionIcon));
        imageView.setImageResource(resource);
    }

    public void setOnClickListener(View.OnClickListener fetchActionHandler) {
        // The listener goes on the inner LinearLayout with id actionLayout, not on the fragment's
        // root view.
        LinearLayout layout = (LinearLayout) this.actionLayout.findViewById(R.id.actionLayout);
        layout.setOnClickListener(fetchActionHandler);
    }
}
