/*
 * Builds a non-cancelable dialog that lists items through SimpleListPickerAdapter. Tapping an item
 * records its position and cancels the dialog, and getSelectedItem then returns that item's text
 * from the adapter. The shown AlertDialog is kept in a static field shared by every picker, so
 * show() will not open a second picker while any picker is visible.
 */
package com.brivador.android.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.adapters.SimpleListPickerAdapter;
import com.brivador.android.hammerhead.R;

import java.util.ArrayList;

public class SimpleListPickerDialog extends AlertDialog.Builder {

    public final String LOG_TAG = getClass().getName();
    private Context context;
    private static AlertDialog alertDialog = null;
    private int seletedItemIndex = -1;
    private SimpleListPickerAdapter simpleListPickerAdapter;
    /**
     * Constructor.
     */
    public SimpleListPickerDialog(Context context, SimpleListPickerAdapter.PickerType pickerType, ArrayList itemArray){
        super(context);
        this.context = context;
        // Back presses and outside taps do nothing, so only an item tap closes the dialog.
        setCancelable(false);

        // The context must be an Activity, because its layout inflater is used here.
        View simpleListView = ((Activity) context).getLayoutInflater().inflate(R.layout.simple_list, null);

        ListView simpleListViewList = (ListView) simpleListView.findViewById(R.id.simpleList);
        simpleListViewList.setOnItemClickListener(new simpleListItemClick());

        simpleListPickerAdapter = new SimpleListPickerAdapter(context, pickerType, itemArray);
        simpleListViewList.setAdapter(simpleListPickerAdapter);

        setView(simpleListView);
    }

    @Override
    public AlertDialog show(){
        if(!isShowing()){
            // Stored in the static field so the item listener and isShowing can reach it.
            alertDialog = super.show();
            return alertDialog;
        }
        // Returns null when a picker is already visible.
        return null;
    }

    public boolean isShowing(){
        if(alertDialog != null){
            return alertDialog.isShowing();
        }
        return false;
    }

    private class simpleListItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            seletedItemIndex = position;
            // Cancels the shared dialog, which is whichever picker was shown last.
            alertDialog.cancel();
        }
    }

    public String getSelectedItem(){
        String selectedItem = null;
        // The index stays -1 until an item is tapped, so this returns null before any choice.
        if(seletedItemIndex >= 0){
            selectedItem = simpleListPickerAdapter.getSelectedItem(seletedItemIndex);
        }
        return selectedItem;
    }
}
