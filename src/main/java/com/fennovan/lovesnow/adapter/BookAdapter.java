/*
 * List adapter that draws each PersonalOrderEntity of a booking as a row showing name, fare type,
 * rented items, deposit and total, with delete and edit buttons. Both button handlers write back
 * into the owning BookActivity: each subtracts the row's ticket, rent and pledge amounts from the
 * activity's running total. Delete also removes the row and increments the activity's delete
 * count. Edit starts PickGoodsActivity for a result using the shared intent. durationMap must be
 * set, either by the deprecated constructor or by setDuraMapAndIntent, before any row is drawn,
 * because getView looks up every entity's duration in it.
 */
package com.fennovan.lovesnow.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.activity.BookActivity;
import com.fennovan.lovesnow.activity.PickGoodsActivity;
import com.fennovan.lovesnow.model.PersonalOrderEntity;
import com.fennovan.lovesnow.util.MathUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BookAdapter extends BaseAdapter {
	
	private ArrayList<PersonalOrderEntity> mList;
	private BookActivity mContext;
	private HashMap<Integer, String> durationMap;
	/**
	 * Shared intent for the edit action; every edit click adds extras to this same object and
	 * re-targets it before starting the activity.
	 */
	private Intent intent;
	
	@Deprecated
	public BookAdapter(ArrayList<PersonalOrderEntity> mList, BookActivity mContext,
			Intent editIntent, HashMap<Integer, String> durationMap) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.intent = editIntent;
		this.durationMap = durationMap;
	}
	
	/**
	 * Leaves durationMap null, so setDuraMapAndIntent must run before the list is shown.
	 */
	public BookAdapter(ArrayList<PersonalOrderEntity> mList, BookActivity mContext,
			Intent editIntent) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.intent = editIntent;
	}

	public void addAll(ArrayList<PersonalOrderEntity> newList){
		mList.addAll(newList);
		notifyDataSetChanged();
	}
	public void add(PersonalOrderEntity entity){
		mList.add(entity);
		notifyDataSetChanged();
	}
	
	public void setDuraMapAndIntent(HashMap<Integer, String> durationMap, Intent intent) {
		this.durationMap = durationMap;
		this.intent = intent;
	}

	/**
	 * pos must be a valid index; the row is replaced in place and the list is redrawn.
	 */
	public void change(PersonalOrderEntity entity, int pos) {
		mList.set(pos, entity);
		notifyDataSetChanged();
	}
	public void remove(int pos) {
		mList.remove(pos);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Index captured by both click handlers; it is refreshed only when getView binds this row
		// again.
		final int pos = position;
		// A new row is inflated only when no recycled view is offered; its child views are cached
		// in a ViewHolder stored as the view's tag, so later rebinds skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_book_view, null);
			
			holder.name       = (TextView) convertView.findViewById(R.id.textview_book_item_name);
			holder.type       = (TextView) convertView.findViewById(R.id.textview_book_item_type);
			holder.rentContent= (TextView) convertView.findViewById(R.id.textview_book_item_rentcontent);
			holder.deposit    = (TextView) convertView.findViewById(R.id.textview_book_item_deposit);
			holder.total      = (TextView) convertView.findViewById(R.id.textview_book_item_total);
			holder.delete     = (ImageButton)convertView.findViewById(R.id.btn_book_item_delete);
			holder.edit       = (ImageButton)convertView.findViewById(R.id.btn_book_item_edit);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PersonalOrderEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		// The item list is shown only when rent items exist and their joined string is non-empty;
		// otherwise the placeholder "无" is shown.
		if (entity.getRent_items() != null && entity.getItemListString().length() > 0){
			holder.rentContent.setText(entity.getItemListString());
		} else {
			holder.rentContent.setText("无");
		}
		holder.deposit.setText( "押金： ￥" + MathUtils.displayPrice(entity.getPledge_amount()) );
		// Row total is ticket plus rent plus pledge, for example 100 + 50 + 200 = 350, formatted
		// by displayPrice.
		holder.total.setText("￥" + MathUtils.displayPrice( entity.getTicket_price() + entity.getRent_amount() + entity.getPledge_amount() ) );
		
		holder.delete.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "btn_book_item_delete_count");
				//删除item
				remove(pos);
				//更新总价
				float totalPrice = mContext.getTotalPrice();
				// Subtracts the same sum the row displays, for example a running total of 500
				// minus a row of 350 leaves 150, which is then both stored and shown.
				totalPrice = totalPrice - (entity.getRent_amount() + 
						entity.getPledge_amount() + entity.getTicket_price());
				mContext.setTotalPrice(totalPrice);
				mContext.setTotalView(totalPrice);
				//更新删除人数
				int deleteCount = mContext.getDeleteCount();
				deleteCount++;
				mContext.setDeleteCount(deleteCount);
			}
		});
		holder.edit.setOnClickListener( new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "btn_book_item_edit_count");
				//更新总价
				float totalPrice = mContext.getTotalPrice();
				// The row's amount is subtracted before the editor opens, so the activity's stored
				// total excludes this row while it is being edited; only the stored value is
				// changed here, not the displayed total.
				totalPrice = totalPrice - (entity.getRent_amount() + 
						entity.getPledge_amount() + entity.getTicket_price());
				mContext.setTotalPrice(totalPrice);
				
				
				// The player count is one more than the index, so editing row 0 sends 1.
				intent.putExtra("editNextPlayerCount", pos+1);
				intent.putExtra("editPosition", pos);
				intent.putExtra("editGoods", entity);
				intent.setClass(mContext, PickGoodsActivity.class);
				// The result comes back to BookActivity under REQUEST_CODE_EDITGOODS.
				mContext.startActivityForResult(intent, BookActivity.REQUEST_CODE_EDITGOODS);
			    mContext.overridePendingTransition(R.anim.sk_scale_small_to_big, R.anim.sk_alpha_fade);
			}	
		});
		// Fare type 2 builds a rental label that includes the first rent item's name, so
		// rent_items must be non-empty for that type. Type 1 builds a self-supplied-board label,
		// and any other value leaves the label empty.
		String strType = "";
		String durationString = durationMap.get(entity.getDuration());
		if (entity.getFare_type() == 2) {
			strType = strType + "租板    " + durationString + "    " + entity.getRent_items().get(0).getName();
		} else if (entity.getFare_type() == 1) {
			strType = strType + "自带板    " + durationString + "    ";
		}
		holder.type.setText(strType);
		
		
		return convertView;
	}
	

	static class ViewHolder {
		TextView name;
		TextView type;
		TextView rentContent;
		TextView deposit;
		TextView total;
		ImageButton delete;
		ImageButton edit;
	}
}
