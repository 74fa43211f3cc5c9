/*
 * Backs a ListView with rows taken straight from a list of maps. getView inflates
 * item_announcement_history only when there is no recycled view, keeps its three child views in a
 * ViewHolder stored as the view's tag, and fills them from the row keys itemImage, itemTitle and
 * itemPublishDate. Images load through the Universal Image Loader singleton, which has to be
 * initialised before the first row is shown.
 */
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

/**
 * List adapter for community notices: thumbnail, title and publish date. It keeps the caller's
 * list, so the caller changes the rows and calls notifyDataSetChanged. getItem returns the row map.
 */
public class AnnouncementHistoryListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> listData;

	public AnnouncementHistoryListViewAdapter(Context context,
			List<Map<String, Object>> listData) {
		super();
		this.mInflater = LayoutInflater.from(context);
		// Kept by reference, not copied, so changes the caller makes to this list are what the
		// adapter shows.
		this.listData = listData;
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
		// The position doubles as the id, so an id moves with its row whenever rows are inserted
		// or removed above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		ViewHolder holder = null;
		// convertView is null only when the ListView has no row to recycle; then the layout is
		// inflated and its views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the ListView supplies the layout params when it
			// attaches the row.
			convertView = mInflater.inflate(R.layout.item_announcement_history,
					null);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.itemImage);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.itemTitle);
			holder.itemPublishDate = (TextView) convertView
					.findViewById(R.id.itemPublishDate);
			// Storing the holder in the view's tag lets the recycled branch skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> row = listData.get(position);
		// The casts need String values; a row value of another type throws ClassCastException
		// here.
		holder.itemTitle.setText((String) row.get("itemTitle"));
		holder.itemPublishDate.setText((String) row.get("itemPublishDate"));
		// Caching in memory and on disk lets a row that scrolls back show its image without
		// another download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		// The image loads off the UI thread and is set on the ImageView once it is ready.
		ImageLoader.getInstance().displayImage((String) row.get("itemImage"), holder.itemImage, options);

		return convertView;
	}

	static class ViewHolder {
		ImageView itemImage;
		TextView itemTitle;
		TextView itemPublishDate;
	}
}
