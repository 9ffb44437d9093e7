/*
 * Shows support contact options as rows of title and subtitle, taken from a list of items supplied
 * after construction, and greys out rows whose item is disabled. The enabled state lives on the
 * items themselves and is read and written by position.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.ContactBrivaDorSupportActivity;
import com.brivador.android.hammerhead.R;

import java.util.ArrayList;

public class ContactBrivaDorSupportAdapter extends BaseAdapter {
	public static final int HELP = 0;
	public static final int REPORT_A_PROBLEM = 1;
	public static final int GIVE_FEEDBACK = 2;
	public static final int CALL_US = 3;
	public static final int TEXT_US = 4;

	private Context context;

	/**
	 * Starts empty, so the list shows no rows until items are set.
	 */
	private ArrayList<ContactBrivaDorSupportActivity.ContactBrivaDorSupportItem> contactBrivaDorSupportItems = new ArrayList<ContactBrivaDorSupportActivity.ContactBrivaDorSupportItem>();

	public ContactBrivaDorSupportAdapter(Context context) {
		this.context = context;
	}

	public void setContactBrivaDorSupportItems(ArrayList<ContactBrivaDorSupportActivity.ContactBrivaDorSupportItem> contactBrivaDorSupportItems) {
		// The given list is stored by reference, so later changes the caller makes to it show up
		// here.
		this.contactBrivaDorSupportItems = contactBrivaDorSupportItems;
	}

	/**
	 * Changes the item in place without notifying the list, so the row colour updates only on the
	 * next redraw.
	 */
	public void setEnableForItemAtPosition(Boolean enabled, int position) {
		ContactBrivaDorSupportActivity.ContactBrivaDorSupportItem contactBrivaDorSupportItem = contactBrivaDorSupportItems.get(position);
		contactBrivaDorSupportItem.setEnabled(enabled);
	}

	public Boolean getEnableForItemAtPosition(int position) {
		ContactBrivaDorSupportActivity.ContactBrivaDorSupportItem contactBrivaDorSupportItem = contactBrivaDorSupportItems.get(position);
		return contactBrivaDorSupportItem.getEnabled();
	}

	@Override
	public int getCount() {
		return contactBrivaDorSupportItems.size();
	}

	@Override
	public Object getItem(int i) {
		// Neither an item object nor a distinct id is exposed: every row reports null here and id
		// 0 below.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call instead of reusing the recycled view, and because
		// no parent is passed, the layout root's own layout parameters are not applied.
		View rowView = inflater.inflate(R.layout.list_item_contact_brivador_support, null);

		TextView title = (TextView) rowView.findViewById(R.id.contactBrivaDorSupportTitleString);
		TextView subtitle = (TextView) rowView.findViewById(R.id.contactBrivaDorSupportSubtitleString);

		ContactBrivaDorSupportActivity.ContactBrivaDorSupportItem contactBrivaDorSupportItem = contactBrivaDorSupportItems.get(i);
		title.setText(contactBrivaDorSupportItem.getTitle());
		subtitle.setText(contactBrivaDorSupportItem.getSubtitle());

		// Enabled rows use two shades of dark grey; disabled rows colour both lines plain grey.
		if (contactBrivaDorSupportItem.getEnabled()) {
			title.setTextColor(context.getResources().getColor(R.color.darkDarkGray));
			subtitle.setTextColor(context.getResources().getColor(R.color.darkGray));
		} else {
			title.setTextColor(context.getResources().getColor((R.color.gray)));
			subtitle.setTextColor(context.getResources().getColor((R.color.gray)));
		}

		return rowView;
	}


}
