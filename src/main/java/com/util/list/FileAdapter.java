package com.util.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.sql.Date;
import java.util.List;

/**
 * Expandable list of files grouped under date labels: section i is labelled group.get(i) and holds
 * the rows of child.get(i). The lists are the caller's own, so its adds and removes show after
 * notifyDataSetChanged. Each row shows the file's thumbnail, name, date and size, and the checkbox
 * when the holder asks for it; every change of a checkbox is stored in its holder and broadcast as
 * CHECKED_AMOUNT_CHANGED_ACTION, so the screen can keep its count of checked rows.
 */
public class FileAdapter extends BaseExpandableListAdapter {
	/**
	 * Receivers match on this action string, so changing it stops the screen's checked count from
	 * updating.
	 */
	public static final String CHECKED_AMOUNT_CHANGED_ACTION = "CHECKED_AMOUNT_CHANGED_ACTION";

	private Context context;
	private List<String> group;
	private List<List<ChildHolder>> child;

	/**
	 * type is the kind of files listed (2 for the video album); every kind is shown the same way.
	 */
	public FileAdapter(Context context, List<String> group, List<List<ChildHolder>> child, int type) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	/**
	 * The caller's own list of the section's rows.
	 */
	public List<ChildHolder> getChildList(int groupPosition) {
		return child.get(groupPosition);
	}

	/**
	 * Row position of a view this adapter made; -1 for a section label.
	 */
	public int Lw_Get_Child(View view) {
		Object tag = view.getTag();
		// Tags are {section, row}; section labels store -1 as their row, so this returns -1 for
		// them.
		return tag instanceof int[] ? ((int[]) tag)[1] : -1;
	}

	/**
	 * Section position of a view this adapter made; -1 for any other view.
	 */
	public int Lw_Get_Group(View view) {
		Object tag = view.getTag();
		return tag instanceof int[] ? ((int[]) tag)[0] : -1;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Row ids repeat across sections; hasStableIds is false, so the list does not treat these
		// ids as lasting identities.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored and a new label is built on every bind.
		TextView label = new TextView(context);
		label.setText(group.get(groupPosition));
		label.setTextColor(Color.WHITE);
		label.setTextSize(20);
		label.setPadding(20, 10, 20, 10);
		label.setTag(new int[]{groupPosition, -1});
		return label;
	}

	/**
	 * A new row is built for every bind, so the holder's views are always the ones on screen.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder holder = child.get(groupPosition).get(childPosition);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(20, 5, 20, 5);
		row.setTag(new int[]{groupPosition, childPosition});

		// Each bind replaces the holder's view fields, so the holder always points at the row
		// built last.
		holder.imgView = new ImageView(context);
		row.addView(holder.imgView, new LinearLayout.LayoutParams(160, 90));
		// Glide loads the thumbnail in the background into the new ImageView; the row is returned
		// before the image arrives.
		Glide.with(context).load(holder.file).centerCrop().into(holder.imgView);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(20, 0, 0, 0);
		holder.Name = new TextView(context);
		holder.Name.setText(holder.file.getName());
		holder.Name.setTextColor(Color.WHITE);
		holder.date = new TextView(context);
		// java.sql.Date prints only the day, in yyyy-mm-dd form, with no time of day.
		holder.date.setText(new Date(holder.file.lastModified()).toString());
		holder.date.setTextColor(Color.WHITE);
		holder.size = new TextView(context);
		holder.size.setText(Formatter.formatFileSize(context, holder.file.length()));
		holder.size.setTextColor(Color.WHITE);
		texts.addView(holder.Name);
		texts.addView(holder.date);
		texts.addView(holder.size);
		// Width 0 with weight 1 gives the text column all the spare width, which pushes the
		// checkbox to the row's end.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		holder.checkBox = new CheckBox(context);
		// Not focusable, so a tap on the row still reaches the list's child click.
		holder.checkBox.setFocusable(false);
		holder.checkBox.setVisibility(holder.checkBoxVisibility);
		// The stored state is set before the listener is attached, so restoring it on a bind sends
		// no broadcast and does not change the count.
		holder.checkBox.setChecked(holder.checked);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				holder.checked = isChecked;
				Intent intent = new Intent(CHECKED_AMOUNT_CHANGED_ACTION);
				// Limiting the broadcast to this package means only the app's own receivers get
				// it.
				intent.setPackage(context.getPackageName());
				intent.putExtra("ITEM_TYPE", "MEDIA_TYPE");
				// The extra carries the new state, so a receiver adds one for true and subtracts
				// one for false.
				intent.putExtra("CHECKED_CHANGED", isChecked);
				context.sendBroadcast(intent);
			}
		});
		row.addView(holder.checkBox);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
