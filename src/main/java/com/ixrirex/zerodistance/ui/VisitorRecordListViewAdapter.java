/*
 * Feeds a ListView from a list of string-keyed maps, with two row kinds. Positions contained in
 * splitData render as non-clickable group title rows from item_visitor_record_tag. All other
 * positions render as call records with device name, status, call time, duration and an image.
 * getItemViewType drives both the inflation choice and the binding switch in getView, and a
 * ViewHolder kept in each row's tag saves repeated findViewById calls.
 */
package com.ixrirex.zerodistance.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class VisitorRecordListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> listData;
	/**
	 * Positions are looked up as boxed Integers, so this raw set must hold Integer indexes into
	 * listData.
	 */
	private TreeSet splitData;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_ITEM_TAG = 1;
	/**
	 * There are two view types, and the ListView only hands back a recycled convertView of the
	 * same type. That is why getView can trust the holder it reads from the tag.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_ITEM_TAG + 1;

	public VisitorRecordListViewAdapter(Context context,
			List<Map<String, Object>> listData, TreeSet splitData) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.splitData = splitData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// 分组标题行不可点击
		if (splitData.contains(position)) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return splitData.contains(position) ? TYPE_ITEM_TAG : TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A new holder gets only the views of its own row type and the other fields stay null, so
		// binding must go through the same type switch.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.item_visitor_record,
						null);
				holder.itemImage = (ImageView) convertView
						.findViewById(R.id.itemImage);
				holder.itemDeviceName = (TextView) convertView
						.findViewById(R.id.itemDeviceName);
				holder.itemStatus = (TextView) convertView
						.findViewById(R.id.itemStatus);
				holder.itemCallTime = (TextView) convertView
						.findViewById(R.id.itemCallTime);
				holder.itemPeriod = (TextView) convertView
						.findViewById(R.id.itemPeriod);

				break;
			case TYPE_ITEM_TAG:
				convertView = mInflater.inflate(
						R.layout.item_visitor_record_tag, null);
				holder.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);

				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_ITEM:
			holder.itemDeviceName.setText((String) listData.get(position).get(
					"itemDeviceName"));
			holder.itemStatus.setText((String) listData.get(position).get(
					"itemStatus"));
			holder.itemCallTime.setText((String) listData.get(position).get(
					"itemCallTime"));
			// A status of 未接 shows in red and hides the duration with INVISIBLE, which keeps its
			// space. Any other status is grey and shows itemPeriod. Both branches set color and
			// visibility because a recycled row may still carry the other branch's state.
			if ("未接".equals((String) listData.get(position).get("itemStatus"))) {

				holder.itemStatus.setTextColor(Color.RED);
				holder.itemPeriod.setVisibility(View.INVISIBLE);
			} else {

				holder.itemStatus.setTextColor(Color.GRAY);
				// 显示通话时长
				holder.itemPeriod.setVisibility(View.VISIBLE);
				holder.itemPeriod.setText((String) listData.get(position).get(
						"itemPeriod"));
			}
			// The options are rebuilt on every bind and cache the image in memory and on disk, so
			// scrolling back to a row does not fetch it again. The itemImage string is passed as
			// the image URI.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage((String)listData.get(position).get("itemImage"), holder.itemImage, options);
			break;
		case TYPE_ITEM_TAG:
			holder.itemTitle.setText((String) listData.get(position).get(
					"itemTitle"));

			break;
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView itemImage;
		TextView itemDeviceName;
		TextView itemStatus;
		TextView itemCallTime;
		TextView itemTitle;
		TextView itemPeriod;

	}
}
