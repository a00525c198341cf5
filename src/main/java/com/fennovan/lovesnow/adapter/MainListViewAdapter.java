package com.fennovan.lovesnow.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.imageview.ImageLoadView;
import com.fennovan.lovesnow.model.SkiParkEntity;

import java.util.List;

/**
 * Rows of the hot-resort list on the main page: the resort's picture and name.
 */
public class MainListViewAdapter extends BaseAdapter {

	private List<SkiParkEntity> mList;
	private Context mContext;
	/** Main-thread handler on which ImageLoadView shows a loaded picture. */
	private Handler mHandler = new Handler();

	static class ViewHolder {
		ImageLoadView image;
		TextView name;
	}

	public MainListViewAdapter(List<SkiParkEntity> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	/**
	 * Appends the resorts to the rows shown.
	 */
	public void addAll(List<SkiParkEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_main_view, null);
			holder.image = (ImageLoadView) convertView.findViewById(R.id.imageview_main_listitem_resort);
			holder.name = (TextView) convertView.findViewById(R.id.textview_main_listitem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkiParkEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		// The placeholder shows until the picture arrives, also in a recycled row.
		holder.image.setImageResource(R.drawable.placeholder_resort_detail);
		if (entity.getImg() != null && entity.getImg().length() > 0) {
			holder.image.setImageUrl(entity.getImg(), mHandler);
		}
		return convertView;
	}
}
