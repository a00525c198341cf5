/*
 * Shows one list row per entry of names. getView checks each name against keys to show either an
 * area title or a tappable resort name, and isEnabled uses the same check so title rows ignore
 * list taps. Tapping a resort name opens CheckDetailActivity with that resort's name and code.
 */
package com.fennovan.lovesnow.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.activity.CheckDetailActivity;

import java.util.List;

/**
 * The resorts of the search page, grouped by area. names and codes are index-aligned; a name
 * found in keys is an area and shows as a section title, any other name is a resort that opens
 * its detail page.
 */
public class SearchListViewAdapter extends BaseAdapter {

	private List<String> mNameList;
	private Activity mActivity;
	private List<String> mKeys;
	private List<String> mCodeList;

	static class ViewHolder {
		TextView area;
		TextView name;
	}

	public SearchListViewAdapter(List<String> names, Activity activity, List<String> keys, List<String> codes) {
		this.mNameList = names;
		this.mActivity = activity;
		this.mKeys = keys;
		this.mCodeList = codes;
	}

	@Override
	public int getCount() {
		return mNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Area titles cannot be tapped.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !mKeys.contains(mNameList.get(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_search_resort_view, null);
			holder.area = (TextView) convertView.findViewById(R.id.textview_search_listitem_area);
			holder.name = (TextView) convertView.findViewById(R.id.textview_search_listitem_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mNameList.get(position);
		if (mKeys.contains(name)) {
			holder.area.setVisibility(View.VISIBLE);
			holder.area.setText(name);
			holder.name.setVisibility(View.GONE);
			// A recycled row may still carry a resort's click listener, so title rows clear it.
			holder.name.setOnClickListener(null);
		} else {
			holder.area.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(name);
			// The listener is set on the name view rather than the list item and captures this
			// position, so every rebinding replaces it with one for the row's current entry.
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, CheckDetailActivity.class);
					intent.putExtra("skiResortName", mNameList.get(position));
					// The code is read at the same position as the name, so codes must reach every
					// resort position; codes at area positions are never read.
					intent.putExtra("skiResortCode", mCodeList.get(position));
					mActivity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
