/*
 * Shows each string of the list as one white text row, using the platform's one-line item layout;
 * get and getItem both return the string at a position. A null list gives zero rows.
 */
package com.util.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row for each name in the list, in the list's order, so a row's position is the index
 * of its name.
 */
public class MyBaseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> list;

	public MyBaseAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public String get(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The colour is set only when a row is inflated, because a recycled row keeps it; the
			// text is set again on every bind.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
