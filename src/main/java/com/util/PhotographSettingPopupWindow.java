/*
 * Runs a popup where the user picks single, burst or delayed photographs and, for the last two, a
 * value from a list. Its three panels are the main mode panel, the burst count list and the delay
 * list, and the click handlers keep one of them visible at a time. Each mode button sets
 * mPhotographMode and multiplePhotographFlag, highlights itself and switches panels. The back
 * buttons return to the main panel. Callers read the choice through getPhotographMode,
 * getMultiplePhotographCount and getDelay.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gx_fpv.R;
import com.util.list.DelayPhotographAdapter;
import com.util.list.MultiplePhotographAdapter;

import java.util.ArrayList;

public class PhotographSettingPopupWindow extends PopupWindow {
	public enum PhotographMode { SINGLE_PHOTOGRAPH, MULTIPLE_PHOTOGRAPH, DELAY_PHOTOGRAPH };
	private Context context;
	private View contentView;
	private LinearLayout photographSetting1, photographSetting2, photographSetting3;
	private LinearLayout photograph, backMultiplePhotographSetting;
	private LinearLayout multiplePhotographSettingButton, delayPhotographSettingButton, backDelayPhotographSetting;
	private ListView countList, delayList;
	private CheckBox photographCheckBox;
	private MultiplePhotographAdapter mMultiplePhotographAdapter;
	private DelayPhotographAdapter mDelayPhotographAdapter;
	private PhotographMode mPhotographMode=PhotographMode.SINGLE_PHOTOGRAPH;
	private boolean multiplePhotographFlag=false;
	private int multiplePhotographCount=1;
	/**
	 * Nine burst counts, 2 through 10, shown in this order by the count list.
	 */
	private final Integer[] photoCounts={2,3,4,5,6,7,8,9,10};
	/**
	 * Three delay options, handed to DelayPhotographAdapter in this order.
	 */
	private Integer[] delayTimes={3000,6000,10000};
	private int delayTime=0;

	/**
	 * The context must be an Activity, since it is cast to one to get a layout inflater; any other
	 * Context throws ClassCastException.
	 */
	public PhotographSettingPopupWindow(Context context, int width, int height, boolean focusable) {
		this.context=context;
		contentView=((Activity)context).getLayoutInflater().inflate(R.layout.photograph_setting, null);
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
		// viewInit must run before init, because init sets adapters on countList and delayList,
		// which are still null until viewInit looks them up.
		viewInit();
		init();
	}

	private void viewInit() {
		photographSetting1=(LinearLayout) contentView.findViewById(R.id.photograph_setting1);
		photograph=(LinearLayout) contentView.findViewById(R.id.photograph);
		multiplePhotographSettingButton=(LinearLayout) contentView.findViewById(R.id.multiple_photograph_setting);
		photographSetting2=(LinearLayout)contentView.findViewById(R.id.photograph_setting2);
		backMultiplePhotographSetting=(LinearLayout)contentView.findViewById(R.id.back_multiple_photograph);
		countList=(ListView)contentView.findViewById(R.id.photograph_count_list);

		delayPhotographSettingButton=(LinearLayout) contentView.findViewById(R.id.delay_photograph_setting);
		photographSetting3=(LinearLayout)contentView.findViewById(R.id.photograph_setting3);
		backDelayPhotographSetting=(LinearLayout)contentView.findViewById(R.id.back_delay_photograph);
		delayList=(ListView) contentView.findViewById(R.id.photograph_delay_list);

		photograph.setOnClickListener(photographOnClickListener);
		multiplePhotographSettingButton.setOnClickListener(multiplePhotographSettingButtonOnClickListener);
		// One back listener serves both sub-panels, since returning from either shows the same
		// main panel.
		backMultiplePhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);

		delayPhotographSettingButton.setOnClickListener(delayPhotographSettingButtonOnClickListener);
		backDelayPhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);

		// The popup always opens on the main mode panel, with both list panels hidden.
		photographSetting3.setVisibility(View.GONE);
		photographSetting2.setVisibility(View.GONE);
		photographSetting1.setVisibility(View.VISIBLE);
	}

	private void init(){
		ArrayList<Integer> photoCountList=new ArrayList<Integer>();
		// Copies the array element by element, so position i in the list holds photoCounts[i].
		for(int index=0;index<photoCounts.length;index++){
			photoCountList.add(index, photoCounts[index]);
		}
		mMultiplePhotographAdapter=new MultiplePhotographAdapter(context,photoCountList);
		countList.setAdapter(mMultiplePhotographAdapter);

		ArrayList<Integer> delayTimeList=new ArrayList<Integer>();
		for(int index=0;index<delayTimes.length;index++){
			delayTimeList.add(index, delayTimes[index]);
		}
		mDelayPhotographAdapter=new DelayPhotographAdapter(context,delayTimeList);
		delayList.setAdapter(mDelayPhotographAdapter);
	}

	private void setMultiplePhotograph(int count){
		multiplePhotographCount=count;
	}

	public int getMultiplePhotographCount(){
		// The flag is set by both the burst and the delay buttons and cleared only by the
		// single-photo button. So in delay mode this also returns the count adapter's selection,
		// and after a single-photo click it returns 1.
		if(multiplePhotographFlag){
			return mMultiplePhotographAdapter.getSelected();
		}
		return 1;
	}

	public PhotographMode getPhotographMode(){
		return mPhotographMode;
	}

	/**
	 * Reads the delay adapter's selection without checking the current mode.
	 */
	public int getDelay(){
		return mDelayPhotographAdapter.getSelected();
	}

	private OnDismissListener mDismissListener=new OnDismissListener() {
		@Override
		public void onDismiss() {
			photographSetting2.setVisibility(View.GONE);
			photographSetting1.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 照片模式的点击事件
	 */
	private View.OnClickListener photographOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Clearing the flag makes getMultiplePhotographCount return 1. This button changes no
			// panel visibility.
			multiplePhotographFlag=false;
			mPhotographMode=PhotographMode.SINGLE_PHOTOGRAPH;
			// The chosen button gets the colour at alpha 255 (opaque), and the other two get the
			// same colour at alpha 0, which is fully transparent. Every mode handler uses this
			// pattern.
			photograph.setBackgroundColor(Color.argb(255, 232, 53, 29));
			multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
			delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
		}
	};
	/**
	 * 延时摄影按钮单击事件
	 */
	private View.OnClickListener delayPhotographSettingButtonOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
			multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
			delayPhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));
			photographSetting3.setVisibility(View.VISIBLE);
			photographSetting2.setVisibility(View.GONE);
			photographSetting1.setVisibility(View.GONE);

			mPhotographMode=PhotographMode.DELAY_PHOTOGRAPH;
			// Delay mode also sets the burst flag, which affects what getMultiplePhotographCount
			// returns.
			multiplePhotographFlag=true;
		}
	};
	/**
	 * 连拍按钮单击事件
	 */
	private View.OnClickListener multiplePhotographSettingButtonOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
			multiplePhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));
			delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
			photographSetting3.setVisibility(View.GONE);
			photographSetting2.setVisibility(View.VISIBLE);
			photographSetting1.setVisibility(View.GONE);
			
			mPhotographMode=PhotographMode.MULTIPLE_PHOTOGRAPH;
			multiplePhotographFlag=true;
		}
	};
	/**
	 * 返回到照片设置按钮的点击事件
	 */
	private View.OnClickListener backPhotographSettingOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only visibility changes here, so the mode and flag picked before going back stay in
			// effect.
			photographSetting3.setVisibility(View.GONE);
			photographSetting2.setVisibility(View.GONE);
			photographSetting1.setVisibility(View.VISIBLE);
		}
	};
}
