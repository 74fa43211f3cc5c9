package com.ixrirex.zerodistance.ui;

import android.content.Context;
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

/**
 * List adapter mixing unlock record rows (who, where, when) with date title rows. splitData holds
 * the positions of the title rows.
 */
public class HomeRemindListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> listData;
	/**
	 * Raw set of Integer positions, looked up with contains(int).
	 */
	private TreeSet splitData;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_ITEM_TAG = 1;

	public HomeRemindListViewAdapter(Context context,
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
		return !splitData.contains(position) && super.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.item_home_remind,
						null);
				holder.itemImage = (ImageView) convertView
						.findViewById(R.id.itemImage);
				holder.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				holder.itemSubTitle = (TextView) convertView
						.findViewById(R.id.itemSubTitle);
				holder.itemHomeTime = (TextView) convertView
						.findViewById(R.id.itemHomeTime);
				break;
			case TYPE_ITEM_TAG:
				// The date title row looks like the visitor record one.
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

		Map<String, Object> row = listData.get(position);
		holder.itemTitle.setText((String) row.get("itemTitle"));
		if (type == TYPE_ITEM) {
			holder.itemSubTitle.setText((String) row.get("itemSubTitle"));
			holder.itemHomeTime.setText((String) row.get("itemHomeTime"));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage((String) row.get("itemImage"), holder.itemImage, options);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView itemImage;
		TextView itemTitle;
		TextView itemSubTitle;
		TextView itemHomeTime;
	}
}
