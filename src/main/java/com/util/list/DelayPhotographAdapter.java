/*
 * Single-choice list adapter for delay values in milliseconds, each shown in whole seconds beside
 * a radio button. itemChecked runs parallel to list positions and, after every change this class
 * makes, has exactly one true entry. A click on a row or on its button moves that mark and updates
 * selected, which getSelected reports. setSelected sets the mark from outside.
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

public class DelayPhotographAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater mInflater;
	private List<Integer> list;
	private Boolean[] itemChecked;//对勾的状态
	private int selected; //选中的项的时间

	public DelayPhotographAdapter( Context cxt,List<Integer> list) {
		context = cxt;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		
		// The list must not be empty, since list.get(0) throws otherwise; itemChecked is sized
		// once, so the list must not change length afterwards.
		itemChecked = new Boolean[list.size()];
		
		//初始化都不选中
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		//默认第一个选中
		itemChecked[0] = true;
		selected = list.get(0);
	}
	
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multiple_photo_settting_item,null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.multipleCountText = ((TextView) convertView.findViewById(R.id.multiple_count));
			viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Integer division truncates, e.g. 1500 ms shows as "1s".
		viewHolder.multipleCountText.setText(list.get(position)/1000+"s");
		viewHolder.radioButton.setChecked(itemChecked[position]);
		
		// Listeners are set again on every bind, so a recycled view acts on its current position;
		// by the time onClick runs, the button already shows the clicked state.
		viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean checked = ((RadioButton) v).isChecked();
				if (checked == false) {
					return;
				}
				//所有的都不选中
				for (int i = 0; i < itemChecked.length; i++) {
					itemChecked[i] = false;
				}
				itemChecked[position] = true;
				DelayPhotographAdapter.this.notifyDataSetChanged();
				selected = list.get(position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click on the row that is already marked changes nothing.
				if (itemChecked[position] == true) {
					return;
				}
				// 所有的都不选中
				for (int i = 0; i < itemChecked.length; i++) {
					itemChecked[i] = false;
				}
				itemChecked[position] = true;
				DelayPhotographAdapter.this.notifyDataSetChanged();
				selected = list.get(position);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView multipleCountText;
		public RadioButton radioButton;
	}
	
	public Integer getSelected(){
		return selected;
	}
	
	public void setSelected(Integer value){
		// A value not in the list gives index -1 and an ArrayIndexOutOfBoundsException; no
		// notifyDataSetChanged is called, so rows already shown keep their old marks until the
		// list is redrawn.
		int seletecdIndex = list.indexOf(value);
		
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		itemChecked[seletecdIndex] = true;
		selected = value;
	}
}
