package com.brivador.android.adapters;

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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders a list of HashMap<String, String> items whose row layout depends on pickerType, which is
 * fixed at construction.
 */
public class SimpleListPickerAdapter extends BaseAdapter {
	public final String LOG_TAG = getClass().getName();
	
	/** Enum to tell adapter what item type it has. Allows adapter to have one
     * interface but allows a function to abstract the what type to display on the screen
     */
    public enum PickerType { 
		COLOR_PICKER, BREAK_PICKER
	}
    
    private PickerType pickerType;
    private ArrayList itemsHashMapArray; //Each item in the itemsHashMapArray is a HashMap<String, String>; its keys depend on the picker type
    private Context context;
	
	public SimpleListPickerAdapter(Context context, PickerType pickerType, ArrayList itemsHashMapArray) {
		this.context = context;
		this.pickerType = pickerType;
		this.itemsHashMapArray = itemsHashMapArray;
	}
		
	public int getCount() {
		return this.itemsHashMapArray.size();
	}

	public Object getItem(int position) {
		return this.itemsHashMapArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {		
		View returnView = convertView;
		
		// If pickerType matches neither branch, the recycled convertView is returned unchanged and
		// may be null.
		if (this.pickerType == PickerType.COLOR_PICKER)
			returnView = getColorPickerView(position, convertView, parent);
		else if (this.pickerType == PickerType.BREAK_PICKER)
			returnView = getBreakPickerView(position, convertView, parent);
		
		return returnView;
	}
	
	/** convenience function to return the selected item in the picker, whether it's the color or the break title
	 */
	public String getSelectedItem(int selectedIndex) {
		String selectedItem = "";
    	// Every item must be a HashMap<String, String>, or this cast throws ClassCastException. An
    	// index outside the list throws as well.
    	HashMap<String, String> selectedItemHashMap = (HashMap<String, String>) this.itemsHashMapArray.get(selectedIndex);			
    	
    	if (this.pickerType == PickerType.COLOR_PICKER)
    		selectedItem = selectedItemHashMap.get("colorCode");
    	else if (this.pickerType == PickerType.BREAK_PICKER)
    		selectedItem = selectedItemHashMap.get("name");
    	
    	return selectedItem;
	}
	
	/** this is the getView for when the adapter is being used to pick colors
	 */
	private View getColorPickerView(int position, View convertView, ViewGroup parent) {
		ColorItemViewHolder viewHolder;
		
		// Inflate only when there is no recycled row. The holder stored in the tag lets recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.simple_list_color_item,null);

			viewHolder = new ColorItemViewHolder(); 
			viewHolder.title = (TextView) convertView.findViewById(R.id.colorListItemTitle);
			viewHolder.icon = convertView.findViewById(R.id.colorListItemIcon);
			viewHolder.isChecked = (CheckBox) convertView.findViewById(R.id.colorListItemCheckbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ColorItemViewHolder) convertView.getTag();
		}
					
		HashMap<String, String> mapItem = (HashMap<String, String>) this.getItem(position);
		// The icon's background in the layout must be a GradientDrawable. Color.parseColor throws
		// IllegalArgumentException for a missing or unparseable colorCode such as "red-ish".
		GradientDrawable iconShape = (GradientDrawable) viewHolder.icon.getBackground();
		iconShape.setColor(Color.parseColor(mapItem.get("colorCode")));
		viewHolder.title.setText(mapItem.get("colorName"));
		// parseBoolean is false for a missing value and for anything other than "true" in any
		// letter case, so the row shows unchecked.
		viewHolder.isChecked.setChecked(Boolean.parseBoolean(mapItem.get("selected")));
	
		return convertView;
	}
	
	/** This is the getView for when the adapter is being used for break pickers
	 */
	private View getBreakPickerView(int position, View convertView, ViewGroup parent) {		
		return convertView;
	}
	
	/** View Holder class to reuse views for color views
	 */
	static class ColorItemViewHolder {
        TextView title;
        View icon;
        CheckBox isChecked;
    }
	 
	/** View Holder class to reuse views for break views
	 */
	static class BreakItemViewHolder {
	    TextView name;
	    TextView description;
	    View type;
	}

}
