/*
 * List adapter for a user's past orders. Each row shows the creation time and ski date with dashes
 * turned into dots, the status text, the park name, the amount, the skier count and the contact
 * mobile number. The list passed to the constructor is stored, not copied, so addAll, setStatus
 * and remove all change the caller's list before redrawing. addAll replaces the whole contents
 * rather than appending.
 */
package com.fennovan.lovesnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.model.OrderStatusEntity;
import com.fennovan.lovesnow.util.MathUtils;

import java.util.List;

public class CheckHistoricalOrdersAdapter extends BaseAdapter {

	/**
	 * Caches one row's text views so recycled rows skip the findViewById calls.
	 */
	static class ViewHolder {
		TextView createTime;
		TextView orderStatus;
		TextView skiResortName;
		TextView skiDate;
		TextView orderAmount;
		TextView skiersCount;
		TextView linkman;
	}
	private List<HistoricalOrderEntity> mList;
	private Context mContext;
	
	public CheckHistoricalOrdersAdapter(List<HistoricalOrderEntity> mList,
			Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}
	
	/**
	 * Sets the order status of the item at index to code "20" with the given text.
	 * @param index
	 * @param givenStatus
	 */
	public void setStatus(int index, String givenStatus) {
		OrderStatusEntity status = new OrderStatusEntity("20", givenStatus);
		// index must lie within the list. The entity is mutated in place, so the caller's list
		// sees the new status too.
		mList.get(index).setOrder_status(status);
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
		// A new row is inflated only when there is no recycled view to reuse; otherwise its cached
		// holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_checkorders, null);
			holder = new ViewHolder();
			holder.createTime      = (TextView) convertView.findViewById(R.id.textview_checkorders_item_createtime);
			holder.orderStatus     = (TextView) convertView.findViewById(R.id.textview_checkorders_item_orderstatus);
			holder.skiResortName   = (TextView) convertView.findViewById(R.id.textview_checkorders_item_skiresort);
			holder.skiDate         = (TextView) convertView.findViewById(R.id.textview_checkorders_item_skidate);
			holder.orderAmount     = (TextView) convertView.findViewById(R.id.textview_checkorders_item_orderamount);
			holder.skiersCount  = (TextView) convertView.findViewById(R.id.textview_checkorders_item_skierscount);
			holder.linkman        = (TextView) convertView.findViewById(R.id.textview_checkorders_item_phonenum);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoricalOrderEntity historicalOrder = mList.get(position);
		
		// Every '-' in the stored string becomes '.'; the other characters are unchanged.
		holder.createTime    .setText( historicalOrder.getCreate_time().replace('-', '.') );
		holder.orderStatus   .setText( historicalOrder.getOrder_status().getValue() );
		holder.skiResortName .setText( historicalOrder.getSnow_park_name() );
		holder.skiDate       .setText( historicalOrder.getSnow_date().replace('-', '.'));
		holder.orderAmount   .setText( "￥" + MathUtils.displayPrice(historicalOrder.getOrder_amount()) );
		// Three skiers display as "x  3".
		holder.skiersCount.setText( "x  " + historicalOrder.getUser_number() );
		holder.linkman       .setText( "联系电话：" + historicalOrder.getLinkman().getMobile() );
		
		return convertView;
	}

	public void addAll(List<HistoricalOrderEntity> mHistoricalOrders) {
		// Clearing comes first so the call replaces the contents. If the argument is the same list
		// object as mList, clearing empties it and nothing is added back.
		mList.clear();
		mList.addAll(mHistoricalOrders);
		notifyDataSetChanged();
	}

	@Deprecated
	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

}
