/*
 * Inflates the action row layout through the nested-fragment base class and keeps its root so
 * callers can show or hide it, set its label and icon, and attach a click handler. Each setter
 * looks up its child view inside that stored root, so all of them must run only after onCreateView
 * has returned a view.
 */
package com.brivador.android.rtb.modules.appToApp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;

public class ActionFragment extends BrivaDorNestedFragment {

    private RelativeLayout actionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        actionLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_action, inflater, container);
        return actionLayout;
    }

    public void setVisibility(boolean visible) {
        if (!visible) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setActionText(String text) {
        TextView actionButton = actionLayout.findViewById(R.id.actionSelectorButton);
        actionButton.setText(text);
    }

    public void setActionIconResource(int resource) {
        ImageView iconImageView = actionLayout.findViewById(R.id.actionIcon);
        iconImageView.setImageResource(resource);
    }

    /**
     * The listener goes on the inner view with id actionLayout, not on the stored root, so taps on
     * the root outside that child reach no listener set here.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        LinearLayout actionLayout1 = actionLayout.findViewById(R.id.actionLayout);
        actionLayout1.setOnClickListener(listener);
    }

}
