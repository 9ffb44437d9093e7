/*
 * Builds a non-cancelable alert dialog around one list filled by SimpleListPickerAdapter. Tapping
 * a row records its index and cancels the dialog, after which getSelectedItem maps that index to
 * the adapter's value, or returns null if no row was tapped. The shown dialog is kept in a static
 * field shared by every instance. So show returns null without showing while any picker dialog is
 * up, and a row tap cancels whichever dialog was shown last. The context must be an Activity,
 * since its layout inflater is taken by cast.
 */
package com.brivador.android.rtb.modules.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;

public class SimpleListPickerDialog extends AlertDialog.Builder {

    /**
     * Static, so it is shared across all picker instances and still points to the last shown
     * dialog after that dialog closes.
     */
    private static AlertDialog alertDialog;
    private SimpleListPickerAdapter simpleListPickerAdapter;
    /**
     * -1 means no row has been tapped yet. It becomes the tapped position and is never cleared.
     */
    private int selectedItemIndex = -1;

    public SimpleListPickerDialog(Context context, SimpleListPickerAdapter.PickerType pickerType, ArrayList itemsArray) {
        super(context, UIHelper.getAlertDialogStyle());
        this.setCancelable(false);

        // Get the layout inflater
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View simpleListView = inflater.inflate(R.layout.simple_list, null);

        ListView simpleList = (ListView) simpleListView.findViewById(R.id.simpleList);
        // The listener is an inner class, so it writes this instance's selectedItemIndex.
        simpleList.setOnItemClickListener(new simpleListItemClick());
        this.simpleListPickerAdapter = new SimpleListPickerAdapter(context, pickerType, itemsArray);
        simpleList.setAdapter(this.simpleListPickerAdapter);

        // Set the dialog view
        this.setView(simpleListView);
    }

    public AlertDialog show() {
        // A null return means another picker dialog is already showing, so callers must handle
        // null.
        if(this.isShowing()) {
            return null;
        }

        SimpleListPickerDialog.alertDialog = super.show();
        return SimpleListPickerDialog.alertDialog;
    }

    public boolean isShowing() {
        return SimpleListPickerDialog.alertDialog != null && SimpleListPickerDialog.alertDialog.isShowing();
    }

    public String getSelectedItem() {
        if(this.selectedItemIndex >= 0) {
            return this.simpleListPickerAdapter.getSelectedItem(this.selectedItemIndex);
        }
        return null;
    }

    private class simpleListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            selectedItemIndex = position;
            // cancel closes the dialog and also runs any cancel listener set on it. Because the
            // dialog was made non-cancelable, back presses and outside touches do not close it.
            SimpleListPickerDialog.alertDialog.cancel();
        }

    }

}
