/*
 * Backs a picker list with an untyped list of string maps, drawing each entry according to the
 * picker type fixed at construction. For the color picker, each map supplies "colorCode", which
 * fills the swatch, "colorName" for the label, and "selected", read as a boolean string for the
 * checkbox. getSelectedItem maps a position back to the value the caller wants: the color code for
 * colors, or the "name" entry for breaks.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleListPickerAdapter extends BaseAdapter {

    /**
     * Raw list. Every element is read by casting to HashMap<String, String>, so any other element
     * type throws ClassCastException when read.
     */
    private ArrayList itemsHashMapArray;
    private Context context;
    private PickerType pickerType;

    public SimpleListPickerAdapter(Context context, PickerType pickerType, ArrayList usersHashMapArray) {
        this.context = context;
        this.pickerType = pickerType;
        this.itemsHashMapArray = usersHashMapArray;
    }

    @Override
    public int getCount() {
        return this.itemsHashMapArray.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.itemsHashMapArray.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(this.pickerType == PickerType.COLOR_PICKER) {
            convertView = this.getColorPickerView(position, convertView, parent);
        } else if(this.pickerType == PickerType.BREAK_PICKER) {
            convertView = this.getBreakPickerView(position, convertView, parent);
        }

        return convertView;
    }

    public String getSelectedItem(int position) {
        HashMap<String, String> hm = (HashMap<String, String>) this.itemsHashMapArray.get(position);
        if(this.pickerType == PickerType.COLOR_PICKER) {
            return hm.get("colorCode");
        } else if(this.pickerType == PickerType.BREAK_PICKER) {
            return hm.get("name");
        }
        return "";
    }

    /**
     * Inflates a color row once, caching its title, swatch and checkbox in a holder tag for reuse
     * when recycled.
     */
    private View getColorPickerView(int position, View convertView, ViewGroup parent) {

        ColorItemViewHolder mainViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_list_color_item, parent, false);
            // The theme background is set only at inflation, and recycled rows keep it.
            convertView.setBackgroundColor(UIHelper.resolveColorFor(context, android.R.attr.colorBackground));
            mainViewHolder = new ColorItemViewHolder();
            mainViewHolder.title = (TextView) convertView.findViewById(R.id.colorListItemTitle);
            mainViewHolder.icon = convertView.findViewById(R.id.colorListItemIcon);
            mainViewHolder.isChecked = (CheckBox) convertView.findViewById(R.id.colorListItemCheckbox);
            convertView.setTag(mainViewHolder);
        } else {
            mainViewHolder = (ColorItemViewHolder) convertView.getTag();
        }

        HashMap<String, String> hm = (HashMap<String, String>) this.getItem(position);
        GradientDrawable gd = (GradientDrawable) mainViewHolder.icon.getBackground();
        // "colorCode" must be a string Color.parseColor accepts, or the call throws.
        gd.setColor(Color.parseColor(hm.get("colorCode")));
        mainViewHolder.title.setText(hm.get("colorName"));
        // parseBoolean yields false for a missing key or any value other than "true", ignoring
        // case.
        Boolean isSelected = Boolean.parseBoolean(hm.get("selected"));
        mainViewHolder.isChecked.setChecked(isSelected);

        return convertView;
    }

    static class ColorItemViewHolder {

        TextView title;
        View icon;
        CheckBox isChecked;

    }

    private View getBreakPickerView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Fixed at construction. It selects both the row builder in getView and the map key
     * getSelectedItem returns.
     */
    public enum PickerType {
        COLOR_PICKER,
        BREAK_PICKER,
    }

}
