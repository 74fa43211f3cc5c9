/*
 * Binds unlock record rows and date title rows for a list, reusing the row order and view types of
 * its parent adapter. getView asks getItemViewType for the row's type and inflates the matching
 * layout only when no recycled view is given. It keeps the found child views in a ViewHolder
 * stored as the view's tag, so a recycled view skips the lookups. It then fills the views from the
 * row's map: a title row sets only its title, while a record row also sets its subtitle, time and
 * an image loaded through ImageLoader.
 */
package com.ixrirex.zerodistance.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrirex.zerodistance.R;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Unlock record rows (who, where, when) mixed with date title rows: the row scheme of
 * VisitorRecordListViewAdapter, with its own row layout. splitData holds the positions of the
 * title rows.
 */
public class HomeRemindListViewAdapter extends VisitorRecordListViewAdapter {
	private LayoutInflater mInflater;
	/**
	 * Compared with the result of getItemViewType, so a record row must report 0 and a title row
	 * 1.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_ITEM_TAG = 1;

	public HomeRemindListViewAdapter(Context context,
			List<Map<String, Object>> listData, TreeSet splitData) {
		super(context, listData, splitData);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		// A recycled convertView already holds its ViewHolder in its tag, so only a new view needs
		// inflating and lookups.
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

		// Each row is a map keyed by the view names: itemTitle for both types, plus itemSubTitle,
		// itemHomeTime and an image URL under itemImage for records.
		Map<String, Object> row = (Map<String, Object>) getItem(position);
		holder.itemTitle.setText((String) row.get("itemTitle"));
		if (type == TYPE_ITEM) {
			holder.itemSubTitle.setText((String) row.get("itemSubTitle"));
			holder.itemHomeTime.setText((String) row.get("itemHomeTime"));
			// Options are built on every bind; memory and disc caching keep a scrolled-back row
			// from loading its image again.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage((String) row.get("itemImage"), holder.itemImage, options);
		}

		return convertView;
	}

	/**
	 * A title row fills only itemTitle; its other fields stay null and are never read, because
	 * binding checks the type first.
	 */
	static class ViewHolder {
		ImageView itemImage;
		TextView itemTitle;
		TextView itemSubTitle;
		TextView itemHomeTime;
	}
}
