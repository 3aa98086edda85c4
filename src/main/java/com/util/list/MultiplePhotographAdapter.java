/*
 * Shows one row per Integer count, with the count as text and a radio button. itemChecked mirrors
 * which row is marked and selected holds that row's count. Tapping either the radio button or the
 * row calls select, which clears every mark, marks the tapped row, stores its count and redraws,
 * so getSelected returns the last count chosen. The constructor needs a non-empty list, because it
 * marks index 0 and reads list.get(0).
 */
package com.util.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gx_fpv.R;

import java.util.List;

/**
 * Lists the burst photo counts with one radio button each; exactly one count is selected, the
 * first one at the start.
 */
public class MultiplePhotographAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater mInflater;
	private List<Integer> list;
	private Boolean[] itemChecked;//对勾的状态
	private int selected; //选中的项的张数

	public MultiplePhotographAdapter(Context cxt, List<Integer> list) {
		context = cxt;
		mInflater = LayoutInflater.from(context);
		this.list = list;

		// The array holds Boolean objects, so every slot is filled below before getView unboxes
		// one.
		itemChecked = new Boolean[list.size()];
		//初始化都不选中
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		//默认第一个选中
		itemChecked[0] = true;
		// With an empty list, the index-0 accesses throw here.
		selected = list.get(0);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the count; the chosen count comes from getSelected.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Rows are recycled, and the tag keeps the holder so the two views are looked up only once
		// per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multiple_photo_settting_item, null);

			viewHolder = new ViewHolder();
			viewHolder.multipleCountText = ((TextView) convertView.findViewById(R.id.multiple_count));
			viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.multipleCountText.setText(String.valueOf(list.get(position)));
		viewHolder.radioButton.setChecked(itemChecked[position]);

		// Both listeners are set again on every bind so that they capture this row's current
		// position, not one from a recycled row.
		viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a click that leaves the button checked selects the row.
				if (!((RadioButton) v).isChecked()) {
					return;
				}
				select(position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the row that is already selected changes nothing and skips the redraw.
				if (itemChecked[position]) {
					return;
				}
				select(position);
			}
		});
		return convertView;
	}

	private void select(int position) {
		//所有的都不选中
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		itemChecked[position] = true;
		selected = list.get(position);
		// Redraws every visible row so that the radio buttons of the other rows show unchecked.
		notifyDataSetChanged();
	}

	public final class ViewHolder {
		public TextView multipleCountText;
		public RadioButton radioButton;
	}

	public int getSelected() {
		return selected;
	}
}
