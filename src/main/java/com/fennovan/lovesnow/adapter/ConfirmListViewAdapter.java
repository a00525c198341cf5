/*
 * Display-only list adapter for the order confirmation rows. Each OrderConfirmSnowerEntity already
 * carries its fare-type label and rent content as strings, so getView only copies them into the
 * row. It substitutes "无" for empty rent content and formats the cost and pledge with a yen sign
 * through MathUtils.displayPrice. There are no mutators, and the list given to the constructor is
 * used as it is.
 */
package com.fennovan.lovesnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.OrderConfirmSnowerEntity;
import com.fennovan.lovesnow.util.MathUtils;

import java.util.ArrayList;

public class ConfirmListViewAdapter extends BaseAdapter {
	private ArrayList<OrderConfirmSnowerEntity> mList;
	private Context mContext;
	/**
	 * Holds one row's text views so that a recycled row is rebound without searching its layout
	 * again.
	 */
	static class ViewHolder {
		TextView name;
		TextView type;
		TextView rentcontent;
		TextView cost;
		TextView deposit;
	}
	
	public ConfirmListViewAdapter(Context mContext, ArrayList<OrderConfirmSnowerEntity> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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
		// A new row is inflated only when no view is offered for reuse; reused rows get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_orderconfirm_view, null);
			holder.name = (TextView) convertView.findViewById(R.id.textview_orderconfirm_listitem_name);
			holder.type = (TextView) convertView.findViewById(R.id.textview_orderconfirm_listitem_type);
			holder.rentcontent = (TextView) convertView.findViewById(R.id.textview_orderconfirm_listitem_rentcontent);
			holder.cost = (TextView) convertView.findViewById(R.id.textview_orderconfirm_listitem_personalcost);
			holder.deposit = (TextView) convertView.findViewById(R.id.textview_orderconfirm_listitem_personaldeposit);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderConfirmSnowerEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		holder.type.setText(entity.getFareType());
		// getRentContent must not return null, since equals is called on it; an empty string shows
		// the placeholder.
		if (entity.getRentContent().equals("")) {
			holder.rentcontent.setText("无");
		} else {
			holder.rentcontent.setText(entity.getRentContent());
		}
		// Cost and pledge are formatted the same way, each prefixed with a yen sign.
		holder.cost.setText("￥" + MathUtils.displayPrice(entity.getCostPrice()));
		holder.deposit.setText("￥" + MathUtils.displayPrice(entity.getPledgePrice()));
		
		return convertView;
	}

}
