/*
 * List adapter that renders each skier of one order. A row shows the name, a fare-type label with
 * duration and board, the rented item names joined by commas, the pledge, the total, the user
 * status and the user code. addAll replaces the whole contents. setStatusAfterCancelOrder gives
 * every skier the same cancelled status, and both methods redraw the list. The stored list is the
 * caller's object, so these changes reach it.
 */
package com.fennovan.lovesnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.OrderSkierEntity;
import com.fennovan.lovesnow.model.OrderStatusEntity;
import com.fennovan.lovesnow.model.RentItemEntityForOrderDetail;
import com.fennovan.lovesnow.util.MathUtils;

import java.util.List;

public class CheckOrderDetailAdapter extends BaseAdapter {
	class ViewHolder {
		TextView name;
		TextView type;
		TextView rentContent;
		TextView pledge;
		TextView total;
		TextView userStatus;
		TextView usercode;
	}
	
	private List<OrderSkierEntity> mList;
	private Context mContext;

	public CheckOrderDetailAdapter(List<OrderSkierEntity> mList,
			Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}
	
	public CheckOrderDetailAdapter() {
		super();
	}

	public void addAll(List<OrderSkierEntity> list) {
		// Clearing before adding makes this a replace, not an append.
		mList.clear();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_orderdetail_view, null);
			
			holder = new ViewHolder();
			holder.name       = (TextView) convertView.findViewById(R.id.textview_orderdetail_item_name);
			holder.type       = (TextView) convertView.findViewById(R.id.textview_orderdetail_item_type);
			holder.rentContent= (TextView) convertView.findViewById(R.id.textview_orderdetail_item_rentcontent);
			holder.pledge     = (TextView) convertView.findViewById(R.id.textview_orderdetail_item_deposit);
			holder.total      = (TextView) convertView.findViewById(R.id.textview_orderdetail_item_total);
			holder.userStatus = (TextView) convertView.findViewById(R.id.textview_orderdetail_item_user_status);
			holder.usercode   = (TextView) convertView.findViewById(R.id.textview_orderdetail_item_usercode);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderSkierEntity item = mList.get(position);
		holder.name.setText(item.getName());
		String typeString = "";
		//处理FareType
		if (item.getFare_type() == 1) {//自带板
			typeString = typeString + "自带板    " + item.getDuration();
		} else if (item.getFare_type() == 2) {//租板
			// The board name is taken from the first ski item; a null or empty ski list shows the
			// placeholder "没有板" instead.
			if (item.getSki_items() == null || item.getSki_items().size() == 0) {
				typeString = typeString + "租板    " + item.getDuration() + "    (" + "没有板" + ")";
			} else {
				typeString = typeString + "租板    " + item.getDuration() + "    (" + item.getSki_items().get(0).getName() + ")";
			}
		}
		holder.type.setText(typeString);
		
		// rent_items must not be null, because its size is read straight away.
		List<RentItemEntityForOrderDetail> items = item.getRent_items();
		if (items.size() > 0) {
			// Joins the names with ", ", so names A, B and C become "A, B, C"; an empty list falls
			// through to the "无" placeholder.
			String itemsContent = items.get(0).getName();
			for (int i = 1; i < items.size(); i++) {
				itemsContent = itemsContent + ", " + items.get(i).getName();
			}
			holder.rentContent.setText("" + itemsContent);
		} else {
			holder.rentContent.setText("无");
		}
		holder.pledge.setText("押金：￥" + MathUtils.displayPrice(item.getPledge_amount()));
		// Total is pledge plus rent plus ticket, for example 200 + 50 + 100 = 350.
		float totalPrice = item.getPledge_amount() + item.getRent_amount() + item.getTicket_amount();
		holder.total.setText("￥" + MathUtils.displayPrice(totalPrice));
		holder.userStatus.setText(item.getUser_status().getValue());
		holder.usercode.setText("客户编号：" + item.getUser_code());
		return convertView;
	}

	public void setStatusAfterCancelOrder() {
		// One status object with code "20" is shared by every skier entry. An empty list only
		// triggers a redraw.
		OrderStatusEntity status = new OrderStatusEntity("20", "已取消");
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setUser_status(status);
		}
		notifyDataSetChanged();
	}

}
