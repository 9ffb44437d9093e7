package com.brivador.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a custom AutoComplete view that extends the functionality of the original one from the Android SDK
 *
 */

public class AutoCompleteTextAdapter<T> extends ArrayAdapter<T> implements Filterable {

	public enum FilterType {
	    NONE, CONTAINS, STARTSWITH, MATCH
	}

	private Context context;
	private int dropDownResource;
	private int maxItemCount;
	private List<T> listObjects;
	List<T> suggestions = new ArrayList<T>();
	private FilterType filterType;

	public AutoCompleteTextAdapter(Context context, int dropdownResourceId, List<T> listObjects, int maxItemCount, FilterType filterType) {
		super(context, dropdownResourceId, listObjects);

		this.context = context;
		// A private copy of the starting items. The filter always searches this full set, while
		// clear() and add() change only the adapter's own displayed list.
		this.listObjects  = new ArrayList<T>(listObjects);
		this.dropDownResource = dropdownResourceId;
		this.maxItemCount = maxItemCount;
		this.filterType = filterType;
	}

	/**
	 * Default implementation of the filter, this could highly be optimized for objects 
	 * that have a link to their string representation
	 */
	private Filter mFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults filterResults = new FilterResults();

			// A null constraint returns empty results with count 0, which leaves the shown items
			// as they are.
			if (constraint != null) {

				// suggestions is handed out as the result list, so each run starts a fresh list
				// and never changes one that may still be being published.
				suggestions = new ArrayList<T>();

				// add elements to suggestions based on if the constraint is a STARTWITH, MATCH, or CONTAINS operation

				if(filterType == FilterType.STARTSWITH) {

					for (T object : listObjects) {

						// Both sides are lower-cased, so every filter type ignores case.
						if (object.toString().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
							suggestions.add(object);
						}
					}
				}
				else if(filterType == FilterType.MATCH) {

					for (T object : listObjects) {

						// MATCH accepts only a whole name equal to the typed text, ignoring case.
						if (object.toString().toLowerCase().compareTo(constraint.toString().toLowerCase()) == 0) {
							suggestions.add(object);
						}
					}
				}
				else if(filterType == FilterType.CONTAINS) {

					for (T object : listObjects) {

						if (object.toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
							suggestions.add(object);
						}
					}
				}
				else { // NONE

					// NONE offers every item whatever was typed.
					suggestions.addAll(listObjects);

				}

				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
			}

			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			/* 
			 * Since the autocompletetextview population is done here we need to look at the items on the view
			 * and update them based off of the result set coming back from performFiltering. The result set 
			 * should contain all the items that are in the suggestions array list but we must also check for 
			 * list size first
			 */

			if (results != null) {

				List<T> filteredList = (List<T>) results.values;

				// With zero results the previous items stay on screen. The list is replaced only
				// when something matched.
				if (results.count > 0) {

					clear();

					for (T filteredObject : filteredList) {
						add(filteredObject);
					}

					notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Returns the filter
	 */
	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Only items below the max item count are clickable
	 */
	@Override
	public boolean isEnabled(int pos) {

		// Rows at or past maxItemCount are shown but not clickable. With 5, only positions 0 to 4
		// can be picked.
		return pos<maxItemCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// get the object to view
		T listObject = getItem(position);

		//if reusing object recycle it and don't make a new one
		viewHolder holder;

		if (convertView != null) {
			holder = (viewHolder) convertView.getTag();
		}
		else {

			// get the view
			LayoutInflater LayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			//Inflate the layout to be the holder...this will become our converted item
			convertView = LayoutInflater.inflate(dropDownResource, null);

			holder = new viewHolder();
			// The dropdown layout's root must itself be a TextView, or this cast fails.
			holder.textView = (TextView) convertView;

			convertView.setTag(holder);
		}

		// set the displayed text
		holder.textView.setText(listObject.toString());
		// Greys out the same rows that isEnabled refuses.
		holder.textView.setEnabled(position<maxItemCount);

		return convertView;
	}

	/**
	 * This is the view holder that will represent each object in the AutoCompleteTextView's autocomplete list
	 */
	static class viewHolder {
		TextView textView;
	}
	
}
