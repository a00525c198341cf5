/*
 * List adapter for special events. Each row shows a title, a remark and an image fetched by
 * Universal Image Loader. A single DisplayImageOptions is built in the constructor and shared by
 * every row: it shows a placeholder while loading and for an empty URI, and caches images in
 * memory and on disk. The ImageLoader singleton must already be configured by the app before
 * getView runs, because the library rejects display calls on an unconfigured instance.
 */
package com.fennovan.lovesnow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.SpecialEventEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class DisplaySpecialEventAdapter extends BaseAdapter {

	class ViewHolder {
		TextView title;
		TextView remark;
		ImageView image;
	}

	private List<SpecialEventEntity> mList;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Options shared by every row's image request, so all rows use the same placeholder and
	 * caching rules.
	 */
	protected DisplayImageOptions optionsForSpecialEvent;

	public DisplaySpecialEventAdapter(List<SpecialEventEntity> list,
			Context mContext) {
		super();
		mList = list;
		this.mContext = mContext;

		// The same placeholder is used while loading and when the image URI is empty.
		optionsForSpecialEvent = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_resort_detail)
				.showImageForEmptyUri(R.drawable.placeholder_resort_detail)
				.cacheInMemory().cacheOnDisc().build();
		mImageLoader = ImageLoader.getInstance();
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_display_special_event, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.textview_special_event_name);
			holder.remark = (TextView) convertView
					.findViewById(R.id.textview_special_event_intro);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageview_var_special_event);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialEventEntity event = mList.get(position);
		// Concatenating with "" turns a null title or remark into the text "null" instead of
		// leaving the view empty.
		holder.title.setText(event.getTitle() + "");
		holder.remark.setText(event.getRemark() + "");
		// The image is requested again on every bind into the holder's ImageView. All four
		// listener callbacks are empty, so placeholder and caching behaviour come only from the
		// options.
		mImageLoader.displayImage(event.getImage(), holder.image,
				optionsForSpecialEvent, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});

		return convertView;
	}

}
