package com.fennovan.lovesnow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.RefundInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the refund dialog: each skier who can get money back, with the amount's formula and a
 * mark when selected. The selection is the list of row positions returned by getSelectedIndex,
 * which the caller changes and then refreshes with notifyDataSetChanged.
 */
public class RefundListviewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RefundInfoEntity> mList;
	private List<Integer> mSelectedIndex = new ArrayList<Integer>();

	static class ViewHolder {
		TextView name;
		TextView formula;
		CheckBox mark;
	}

	public RefundListviewAdapter(Context context, List<RefundInfoEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * The selected row positions; the same list on every call.
	 */
	public List<Integer> getSelectedIndex() {
		return mSelectedIndex;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_refund_view, null);
			holder.name = (TextView) convertView.findViewById(R.id.textview_refund_listitem_name);
			holder.formula = (TextView) convertView.findViewById(R.id.textview_refund_listitem_formula);
			holder.mark = (CheckBox) convertView.findViewById(R.id.checkbox_refund_listitem_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RefundInfoEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		holder.formula.setText(entity.getFormula());
		holder.mark.setChecked(mSelectedIndex.contains(position));
		return convertView;
	}
}
