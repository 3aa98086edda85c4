/*
 * Supplies a list or gallery view with one image per resource id in the given array, so position i
 * shows ids[i]. getView reuses a passed-in row when there is one and otherwise inflates a layout.
 * It then decodes the bitmap through BitmapUtil into the row's imgView.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmerex.BitmapUtil;
import com.gx_fpv.R;

public class ImageAdapter extends BaseAdapter {
	/**
	 * 当前图片ID数组
	 */
	private int[] ids = null;
	/**
	 * 当前位置
	 */
	private int currentPosition = -1;
	/**
	 * 上下文
	 */
	private Context context = null;

	private LayoutInflater mInflater;

	/**
	 * 
	 * @param context
	 * 上下文
	 * @param ids
	 * 图片ID
	 */
	public ImageAdapter(Context context, int[] ids) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ids = ids;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	/**
	 * 默认就好
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the resource id.
		return position;
	}

	/**
	 * 得到当前位置的方法
	 * 
	 * @return
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 由此改变ImageView的内容
	 */
	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		// Holds the last position getView was asked for, which is not necessarily the item on
		// screen.
		this.currentPosition = position;
		if (convert == null) {
			convert = mInflater.inflate(R.layout.viewflow_drawable_item, null);
		}
		Bitmap bitmap = BitmapUtil.readBitMap(context, ids[position]);
		ImageView img = (ImageView) convert.findViewById(R.id.imgView);
		img.setImageBitmap(bitmap);
		return convert;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
