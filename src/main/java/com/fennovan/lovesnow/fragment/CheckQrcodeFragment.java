/*
 * Shows one ski order as a QR code ticket. The order data comes in as a QRCodeParamsEntityForDB
 * parcelable in the fragment arguments; onCreateView reads it and inflates the layout, and
 * initViews binds each field to its text view and draws the QR code. The arguments must be set
 * before the fragment is shown, because params is read without a null check and is used straight
 * away.
 */
package com.fennovan.lovesnow.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.QRCodeParamsEntityForDB;
import com.fennovan.lovesnow.util.DensityUtil;
import com.fennovan.lovesnow.util.ImageUtils;
import com.fennovan.lovesnow.util.MathUtils;

/**
 * 展示二维码
 */
public class CheckQrcodeFragment extends BaseFragment {

	private Bitmap bitmapQRCode;
	private Context context;
	private View view;
	private TextView skiResort, skiDate, totalPrice, pledgePrice, userName,
			fareType, rentContent, subOrderStatus, subOrderSn;
	private ImageView qrcode;
	private QRCodeParamsEntityForDB params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This key must match the one the caller used when putting the parcelable into the
		// arguments Bundle.
		params = getArguments()
				.getParcelable("QRCodeParamsEntityForDB");

		context = getActivity();
		view = inflater.inflate(R.layout.fragment_checkqrcode_view, null);

		initViews();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		skiResort = (TextView) view
				.findViewById(R.id.textview_checkqrcode_skiresort);
		skiDate = (TextView) view
				.findViewById(R.id.textview_checkqrcode_date);
		totalPrice = (TextView) view
				.findViewById(R.id.textview_checkqrcode_total);
		pledgePrice = (TextView) view
				.findViewById(R.id.textview_checkqrcode_pledge);
		userName = (TextView) view
				.findViewById(R.id.textview_checkqrcode_skiername);
		fareType = (TextView) view
				.findViewById(R.id.textview_checkqrcode_type);
		rentContent = (TextView) view
				.findViewById(R.id.textview_checkqrcode_rentcontent);
		subOrderStatus = (TextView) view
				.findViewById(R.id.textview_checkqrcode_status);
		subOrderSn = (TextView)view.findViewById(R.id.textview_checkqrcode_ordernum);
		qrcode = (ImageView) view.findViewById(R.id.imageview_checkqrcode_qrcode);

		skiResort.setText(params.getSnow_park_name());
		skiDate.setText(params.getSnow_date().replace('-', '.'));
		totalPrice.setText("￥" + MathUtils.displayPrice(params.getAdd_price()));
		pledgePrice.setText("押金：￥"
				+ MathUtils.displayPrice(params.getPledge_price()));
		userName.setText(params.getName());
		fareType.setText(params.getFare_type());
		// An empty rent_items string shows the "none" text instead of a bare label.
		if(params.getRent_items().length() > 0){
			rentContent.setText("租赁：" + params.getRent_items());
		}else{
			rentContent.setText("租赁：无");
		}
		subOrderStatus.setText(params.getStatus());
		subOrderSn.setText("订单编号："+params.getUser_code());
		// The QR image is a square sized from 200dp converted to pixels, so it keeps the same
		// physical size on screens of different density.
		int width = DensityUtil.dip2px(context, 200f);
		// The encoded text is the same user_code shown as the order number above, so what is
		// scanned matches what is printed.
		bitmapQRCode = ImageUtils
				.convertStringToBitmap(params.getUser_code(), width, width);

		qrcode.setImageBitmap(bitmapQRCode);
	}

}
