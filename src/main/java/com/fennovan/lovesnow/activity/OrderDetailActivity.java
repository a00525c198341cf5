/*
 * Shows one historical order passed in through the launching Intent and loads its full detail from
 * the server on a pooled worker thread. It lets the user pay for the order, cancel it or request a
 * refund for it. Every network call runs in a Runnable submitted to HttpTaskManager, stores any
 * result in fields such as mOrderDetail, then posts a message code to mHandler. The handler
 * dismisses the shared progressView and updates the views on the main thread. The status code of
 * the passed order decides which action buttons appear. The loaded detail feeds the skier list
 * adapter, the refund candidate lists and the data handed to OrderConfirmActivity.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.CheckOrderDetailAdapter;
import com.fennovan.lovesnow.dao.QRCodeDetailDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.DateEntity;
import com.fennovan.lovesnow.model.HistoricalOrderEntity;
import com.fennovan.lovesnow.model.LinkManEntity;
import com.fennovan.lovesnow.model.OrderConfirmSnowerEntity;
import com.fennovan.lovesnow.model.OrderDetailEntity;
import com.fennovan.lovesnow.model.OrderSkierEntity;
import com.fennovan.lovesnow.model.RefundInfoEntity;
import com.fennovan.lovesnow.model.RentItemEntityForOrderDetail;
import com.fennovan.lovesnow.net.BaseHttpPostConnector;
import com.fennovan.lovesnow.net.HttpPostConnector;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.ApplyToRefundRequest;
import com.fennovan.lovesnow.request.BasePostRequest;
import com.fennovan.lovesnow.request.HistoricalOrdersRequest;
import com.fennovan.lovesnow.request.OrderDetailRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.MathUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.BaseDialog;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.fennovan.lovesnow.view.dialog.RefundDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity
{

	private TextView mTextTitle;
	private ImageButton iBtnBack;

	private TextView resortNameView;
	private TextView skiDateView;
	private TextView skierCountView;
	private TextView contactView;
	private TextView totalPriceView;
	private TextView orderStatusView;
	private TextView orderNumberView;
	private TextView contactNameView;
	
	private LoadingProgressView progressView;
	private Button payNow;
	private Button btnRefund;
	private View dividerRefund;

	private RelativeLayout mRelativeHasNetwork;
	private LinearLayout mLinearNoNetwork;
	
	private List<OrderSkierEntity> mListSkiers;
	private ListView mListViewSkiers;
	private CheckOrderDetailAdapter mAdapter;
	
	/**
	 * Written by worker threads and read by the handler and the click listeners. It stays null
	 * until a detail fetch succeeds, and the pay and refund buttons do nothing while it is null.
	 */
	private OrderDetailEntity mOrderDetail;
	
	/**
	 * Message codes that the worker Runnables post to mHandler. Each success or fail code selects
	 * one branch of handleMessage.
	 */
	public static final int MSG_OBTAIN_ORDER_DETAIL_SUCCEED = 0x0101;
	public static final int MSG_OBTAIN_ORDER_DETAIL_FAIL = 0x0103;
	
	public static final int MSG_CANCEL_ORDER_SUCCEED = 0x0201;
	public static final int MSG_CANCEL_ORDER_FAIL = 0x0203;
	
	public static final int MSG_APPLY_TO_REFUND_SUCCEED = 0x0301;
	public static final int MSG_APPLY_TO_REFUND_FAIL = 0x0303;
	
	/**
	 * Result codes passed to setResult in finishActivity together with the
	 * "index_for_order_detail" extra, so the caller can tell which of its rows was cancelled or
	 * refunded.
	 */
	public static final int RESULTCODE_INDEX_FOR_DELETE_ORDER = 0x0601;
	public static final int RESULTCODE_INDEX_FOR_APPLY_TO_REFUND = 0x0603;
	
	/**
	 * The launching Intent is kept so that the QR image click can forward the same extras to
	 * CheckQRCodeActivity.
	 */
	private Intent intent;

	private HistoricalOrderEntity historicalOrder;
	/**
	 * Captured once in initDataFromIntent and never reassigned in this class. The refund button's
	 * branch therefore follows the status the screen was opened with, even after a refund has
	 * changed mOrderDetail.
	 */
	private String orderStatusCode;
	
	private String pkcs8;
	private ImageView qrcodeView;
	
	/**
	 * The order's position in the caller's list, or -1 when the extra is absent. It is only echoed
	 * back in the result Intent.
	 */
	private int indexForOrders;
	
	private QRCodeDetailDao qrCodeDetailDao;

	/**
	 * Set only by mHandler after a successful cancel or refund, and read only in finishActivity to
	 * decide which result code to return.
	 */
	private boolean cancelTheOrder = false;
	private boolean applyToRefund = false;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// initDataFromIntent must run before initViews because the views are filled from
		// historicalOrder. bindAction runs last because it attaches listeners to the views that
		// initViews looked up.
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_orderdetail_view );
		qrCodeDetailDao = new QRCodeDetailDao(this);
		initDataFromIntent();
		initViews();
		bindAction();
	}
	
	private void initDataFromIntent()
	{
		intent = getIntent();
		if ( intent == null ) finish();
		// Uses the same extra key that finishActivity writes back, so the caller gets its own
		// index returned unchanged.
		indexForOrders = intent.getIntExtra("index_for_order_detail", -1);
		historicalOrder = intent.getParcelableExtra("historical_order_entity");
		orderStatusCode = historicalOrder.getOrder_status().getCode();
		
	}

	private void initViews()
	{
		iBtnBack = (ImageButton) findViewById( R.id.nav_general_btn_back );
		mTextTitle = (TextView) findViewById( R.id.nav_general_text_title );

		resortNameView = (TextView) findViewById( R.id.textview_orderdetail_resortname );
		skiDateView = (TextView) findViewById( R.id.textview_orderdetail_snowdate );
		skierCountView = (TextView) findViewById( R.id.textview_orderdetail_skiercount );
		contactView = (TextView) findViewById( R.id.textview_orderdetail_contact );
		totalPriceView = (TextView) findViewById( R.id.textview_orderdetail_total );
		orderStatusView = (TextView) findViewById( R.id.textview_orderdetail_status );
		orderNumberView = (TextView) findViewById( R.id.textview_orderdetail_ordersn );
		contactNameView = (TextView) findViewById( R.id.textview_orderdetail_contact_name );
		qrcodeView = (ImageView) findViewById(R.id.imageview_qrcode_orderdetail);
		payNow = (Button) findViewById( R.id.btn_orderdetail_paynow );
		btnRefund = (Button) findViewById( R.id.btn_orderdetail_refund );
		dividerRefund = findViewById( R.id.divider_orderdetail_refund );

		mRelativeHasNetwork = (RelativeLayout) findViewById( R.id.relative_orderdetail_has_network_content );
		mLinearNoNetwork = (LinearLayout) findViewById( R.id.linear_orderdetail_no_network_tips );
		mListViewSkiers = (ListView) findViewById( R.id.listview_orderdetail );
		
		// The title is the date with dashes turned into dots, followed directly by the resort
		// name. For example, a date of form YYYY-MM-DD becomes YYYY.MM.DD and then has the short
		// park name appended. The full park name is used only when the short name is null or
		// empty.
		String title = historicalOrder.getSnow_date().replace('-', '.');
		if ( historicalOrder.getSnow_park_short_name() != null && historicalOrder.getSnow_park_short_name().length() > 0 )
		{
			title += historicalOrder.getSnow_park_short_name();
		} else
		{
			title += historicalOrder.getSnow_park_name();
		}
		
		mTextTitle.setText( title );

		resortNameView.setText( historicalOrder.getSnow_park_name() );
		skiDateView.setText( historicalOrder.getSnow_date().replace('-', '.') );
		skierCountView.setText( historicalOrder.getUser_number() + "人" );
		contactView.setText( historicalOrder.getLinkman().getMobile() );
		contactNameView.setText( historicalOrder.getLinkman().getName());
		totalPriceView.setText( "￥" + MathUtils.displayPrice( historicalOrder.getOrder_amount() ) );
		orderStatusView.setText( historicalOrder.getOrder_status().getValue() );
		orderNumberView.setText( "订单编号：" + historicalOrder.getOrder_sn());
		
		// The detail fetch and the adapter exist only when a network is present at creation.
		// Otherwise only the no-network tips are shown and mAdapter stays null.
		if ( !NetworkUtils.hasNetwork( this ) )
		{
			mRelativeHasNetwork.setVisibility( View.GONE );
			mLinearNoNetwork.setVisibility( View.VISIBLE );
		} else
		{
			mRelativeHasNetwork.setVisibility( View.VISIBLE );
			mLinearNoNetwork.setVisibility( View.GONE );
			String code = historicalOrder.getOrder_status().getCode();
			// Status "10" shows the pay button and routes the second button to cancelling. Status
			// "40" routes it to the refund dialog. Any other status hides the second button and
			// its divider.
			if(code.equals("10")){
				payNow.setVisibility( View.VISIBLE );
			}else{
				payNow.setVisibility( View.INVISIBLE );
			}
			if(code.equals("10")){
				btnRefund.setText("取消订单");
			}else if(code.equals("40")){
				btnRefund.setText("申请退款");	
			}else{
				btnRefund.setVisibility( View.GONE );
				dividerRefund.setVisibility( View.GONE );
			}
			// The fetch starts before the adapter is built, but this is harmless. mHandler runs on
			// the main thread, so it cannot handle the result until this method has returned and
			// mAdapter has been assigned.
			doObtainOrderDetailFromWeb();
			mListSkiers = new ArrayList<OrderSkierEntity>();
			mAdapter = new CheckOrderDetailAdapter( mListSkiers, this );
			mListViewSkiers.setAdapter( mAdapter );
		}

	}
	
	private void doObtainOrderDetailFromWeb()
	{
		// The dialog ignores touches outside it and is dismissed only by a handler branch. Each
		// network action replaces progressView, so the handler always dismisses the most recently
		// created dialog.
		progressView = LoadingProgressView.createDialog( this );
		progressView.setCanceledOnTouchOutside( false );
		progressView.setMessage( "数据加载中" );
		progressView.show();
		
		HttpTaskManager.getInstance().submit( new Runnable() {
			
			@Override
			public void run()
			{
				String targetURL = "https://api.example/app/order/order_info";
				
				OrderDetailRequest request = new OrderDetailRequest( historicalOrder.getOrder_sn() );
				request.setTargetURL( targetURL );
				
				// Runs off the main thread. A null result is the only failure signal here, and it
				// becomes MSG_OBTAIN_ORDER_DETAIL_FAIL.
				mOrderDetail = SKMasterService.invokeObtainOrderDetail( request );
				
				Message msg = mHandler.obtainMessage();
				if ( mOrderDetail != null )
				{
					msg.what = MSG_OBTAIN_ORDER_DETAIL_SUCCEED;
				} else
				{
					msg.what = MSG_OBTAIN_ORDER_DETAIL_FAIL;
				}
				
				mHandler.sendMessage( msg );
			}
		} );
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( "订单详情页" );
		MobclickAgent.onResume( this );
		
		// QR visibility depends on locally stored rows for this order number. It is recomputed on
		// every resume, so returning from another screen reflects any rows added meanwhile.
		if(qrCodeDetailDao.getListByOrdersn(historicalOrder.getOrder_sn()).size()!=0 ){
			qrcodeView.setVisibility(View.VISIBLE);
		}
		else{
			qrcodeView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( "订单详情页" );
		MobclickAgent.onPause( this );
	}
	
	private void finishActivity()
	{
		// When both flags are set, the refund result replaces the delete result, because the later
		// setResult call wins.
		if ( cancelTheOrder ) // 取消订单成功，才返回结果码（做删除操作）
		{
			Intent intent = new Intent();
			intent.putExtra( "index_for_order_detail", indexForOrders );
			OrderDetailActivity.this.setResult( RESULTCODE_INDEX_FOR_DELETE_ORDER, intent );
		}
		if( applyToRefund) // 申请退款成功，返回结果码
		{
			Intent intent = new Intent();
			intent.putExtra( "index_for_order_detail", indexForOrders );
			OrderDetailActivity.this.setResult( RESULTCODE_INDEX_FOR_APPLY_TO_REFUND, intent );
		}	
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		finishActivity();
	}

	private void bindAction()
	{
		//back
		iBtnBack.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v )
			{
				finishActivity();
			}
		} );

		payNow.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				// Does nothing until the detail has loaded, because getSnowerList reads
				// mOrderDetail.
				if(mOrderDetail!=null){
					if(NetworkUtils.hasNetwork(OrderDetailActivity.this)){
						Intent intent = new Intent( OrderDetailActivity.this, OrderConfirmActivity.class );
						intent.putExtra( "order_confirm_list", getSnowerList());
						String date = historicalOrder.getSnow_date();
						// Expects snow_date in YYYY-MM-DD form. Characters 0 to 3 give the year, 5
						// to 6 the month and 8 to 9 the day, each parsed with Integer.valueOf.
						DateEntity dateEntity = new DateEntity( 
								Integer.valueOf( date.substring(0, 4) ) ,
								Integer.valueOf( date.substring(5, 7) ) ,
								Integer.valueOf( date.substring(8, 10) ) );
						intent.putExtra( "skiDate", dateEntity );
						intent.putExtra( "skiResortName", historicalOrder.getSnow_park_name() );
						LinkManEntity linkManEntity = new LinkManEntity( historicalOrder.getLinkman().getMobile() );
						intent.putExtra( "orderContact", linkManEntity );
						intent.putExtra( "order_number_for_pay", historicalOrder.getOrder_sn() );
						startActivity( intent );
						return;
					}
					else{
						ViewUtils.showToast( OrderDetailActivity.this, "您当前没有网络，无法进行支付！" );
						return;  	
					}
				}
			}
		} );
		
		btnRefund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOrderDetail!=null){
					if(NetworkUtils.hasNetwork(OrderDetailActivity.this)){
						//申请退款
						if(orderStatusCode.equals("40")){
							showRefundDialog();
						}
						// 取消订单
						else if(orderStatusCode.equals("10")) {
							final BaseDialog dialog = new BaseDialog( OrderDetailActivity.this );
							dialog.setTitle("是否确认取消订单？");
							dialog.setButtonListener( new View.OnClickListener(){

								@Override
								public void onClick( View v )
								{
									dialog.dismiss();
								}
								
							}, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									cancelOrder();
								}
							});
							dialog.show();
						}
					}else{
						ViewUtils.showToast( OrderDetailActivity.this, "您当前没有网络，请检查网络设置后重新操作！" );	
					}
				}
			}
		});
		
		qrcodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the launching Intent with a new target class, so CheckQRCodeActivity
				// receives the same order extras this screen received.
				intent.setClass( OrderDetailActivity.this, CheckQRCodeActivity.class );
				startActivity( intent );
			}
		});
		
	}
	
	private List<OrderSkierEntity> skiers; // 所有滑雪者
	private List<OrderSkierEntity> wantToRefundList; // 可退款的滑雪者
	private List<RefundInfoEntity> refundInfoEntities; // 可退款的滑雪者信息（显示在申请退款Dialog中的）
	
	private void showRefundDialog(){
		//可退款的滑雪者（list>0）应该显示在Dialog中
		//list=0 则toast提示：“没有符合条件的滑雪者！”.
		if(refundInfoEntities != null && refundInfoEntities.size()!=0){
			// refundInfoEntities and wantToRefundList are built in the same loop in
			// initSomeDataForRefund. A dialog row's position is therefore also the index of the
			// matching skier.
			final RefundDialog dialog = new RefundDialog( OrderDetailActivity.this );
			dialog.initDialog(refundInfoEntities);
			
			dialog.setButtonText();
			dialog.setListener(new View.OnClickListener() { // 确定退款
				
				@Override
				public void onClick(View v) {
					// Pressing confirm with no rows selected sends no request and only closes the
					// dialog.
					List<Integer> list = dialog.getAdapter().getSelectedIndex();
					if(list!=null && list.size()>0){
						List<String> wantToRefundOrderNumList = new ArrayList<String>();
						for(int i=0; i<list.size(); i++){
							// Each selected dialog position is mapped to that skier's user code.
							// For example, with positions 0 and 2 selected, the first and third
							// refundable skiers' codes are sent.
							wantToRefundOrderNumList.add(wantToRefundList.get(list.get(i)).getUser_code());
						}
						doRefund(wantToRefundOrderNumList);
					}
					dialog.dismiss();
				}
			}, new View.OnClickListener() { // 返回

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}, new AdapterView.OnItemClickListener() { // 多选处理

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a row toggles its position in the adapter's selection list.
					// Integer.valueOf makes remove act on the value rather than on the list index.
					// The adapter is then refreshed and the button text updated.
					if(dialog.getAdapter().getSelectedIndex().contains(position)){
						dialog.getAdapter().getSelectedIndex().remove(Integer.valueOf(position));
					}
					else{
						dialog.getAdapter().getSelectedIndex().add(position);
					}
					dialog.getAdapter().notifyDataSetChanged();
					dialog.setButtonText();
				}
			});
			dialog.show();

		}else{
			ViewUtils.showToast( OrderDetailActivity.this, "没有符合条件的滑雪者！" );
		}
	}
	
	/**
	 * @Title: doRefund
	 * @Description: 退款
	 * @return void
	 */
	private void doRefund(final List<String> wantToRefundOrderNumList){
		// Checks the network again because time may pass between opening the dialog and
		// confirming.
		if ( !NetworkUtils.hasNetwork( OrderDetailActivity.this ) )
		{
			ViewUtils.showToast( OrderDetailActivity.this, "当前没有网络，无法进行操作" );
		}else{
			progressView = LoadingProgressView.createDialog( OrderDetailActivity.this );
			progressView.setCanceledOnTouchOutside( false );
			progressView.setMessage( "正在为您申请退款" );
			progressView.show();
			
			HttpTaskManager.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					String targetURL = "https://api.example/app/order/apply_refund";
					
					ApplyToRefundRequest request = new ApplyToRefundRequest( historicalOrder.getOrder_sn(), wantToRefundOrderNumList );
					request.setTargetURL( targetURL );
					BasePostRequest basePostRequest = new BasePostRequest(request);
					BaseHttpPostConnector connector = new HttpPostConnector(basePostRequest);
					// A null stream means the POST produced no response and is reported as a
					// refund failure.
					InputStream in = connector.getPostResponse();
					Message msg = mHandler.obtainMessage();
					if(in == null){
						msg.what = MSG_APPLY_TO_REFUND_FAIL;
					}else{
						String jsonStr = StringUtils.convertStreamToString(in);
						try
						{
							in.close();
						} catch (IOException e1)
						{
							e1.printStackTrace();
						}	
						try
						{
							JSONObject obj = new JSONObject(jsonStr);
							int code = obj.getInt("code");
							// The server's JSON "code" equal to 10000 is the only success case.
							// Any other code, or JSON that fails to parse, is reported as
							// MSG_APPLY_TO_REFUND_FAIL.
							if (code != 10000)
							{
								final String errorMessage = obj.getString("message");
								if(TextUtils.isEmpty( errorMessage ))
								{	
								}
									msg.what = MSG_APPLY_TO_REFUND_FAIL;
							} else{
								msg.what = MSG_APPLY_TO_REFUND_SUCCEED;
								// On success the QR list for the logged-in account and the order
								// detail are both refetched on this worker thread before the
								// message is sent, so the handler sees the updated mOrderDetail.
								// A failed refetch keeps the loaded detail and says so instead.
								HistoricalOrdersRequest requestByUid = new HistoricalOrdersRequest(new UserInfoDao(OrderDetailActivity.this).getAccount().getId()+"");
								requestByUid.setTargetURL("https://api.example/app/order/user_list_by_id");
								SKMasterService.invokeObtainAvailableQRcodeList( requestByUid, OrderDetailActivity.this );
								targetURL = "https://api.example/app/order/order_info";
								OrderDetailRequest orderDetailRequest = new OrderDetailRequest( historicalOrder.getOrder_sn() );
								orderDetailRequest.setTargetURL( targetURL );
								OrderDetailEntity orderDetail = SKMasterService.invokeObtainOrderDetail( orderDetailRequest );
								if (orderDetail != null) {
									mOrderDetail = orderDetail;
								} else {
									msg.what = MSG_OBTAIN_ORDER_DETAIL_FAIL;
								}
							
							}
						}catch(JSONException e){
							e.printStackTrace();
							msg.what = MSG_APPLY_TO_REFUND_FAIL;
						}
					}
					// The message is sent only after any refetch finishes, so the handler's reads
					// of mOrderDetail see the worker's last write.
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Converts the loaded skiers into the row form that OrderConfirmActivity expects, one entry
	 * per skier, in the same order.
	 */
	private ArrayList<OrderConfirmSnowerEntity> getSnowerList()
	{
		ArrayList<OrderConfirmSnowerEntity> newList = new ArrayList<OrderConfirmSnowerEntity>();
		List<OrderSkierEntity> oldList = mOrderDetail.getSnower();
		for ( int i = 0; i < oldList.size(); i++ )
		{
			OrderConfirmSnowerEntity newEntity = new OrderConfirmSnowerEntity();
			OrderSkierEntity oldEntity = oldList.get( i );
			
			newEntity.setName( oldEntity.getName() );
			String typeString = "";
			// Fare type 1 gives a label plus the duration. Fare type 2 adds the name of the first
			// ski item in parentheses. Any other type leaves the label empty.
			if ( oldEntity.getFare_type() == 1 ) // 自带板
			{
				typeString += "自带板    " + oldEntity.getDuration();
			} else if ( oldEntity.getFare_type() == 2 ) // 租板
			{
				typeString += "租板    " + oldEntity.getDuration() + "    (" +( oldEntity.getSki_items().get( 0 ).getName() ) + ")";
			}
			newEntity.setFareType( typeString );
			
			List<RentItemEntityForOrderDetail> list = oldEntity.getRent_items();
			String rentContent = "";
			// Rent item names are joined with a comma and a space. For example, items A, B and C
			// give "A, B, C", and no items give an empty string.
			if (list.size() > 0)
			{
				rentContent = list.get(0).getName();
				for(int j = 1; j < list.size(); j++)
				{
					rentContent += (", " + list.get(j).getName());
				}
			}
			newEntity.setRentContent(rentContent);
			// The cost is the ticket amount plus the rent amount, and the pledge is kept separate.
			newEntity.setCostPrice( oldEntity.getTicket_amount() + oldEntity.getRent_amount() );
			newEntity.setPledgePrice( oldEntity.getPledge_amount() );
			
			newList.add( newEntity );
		}
		
		return newList;
	}
	
	/**
	 * Created in a field initializer while the Activity is built on the main thread, so every
	 * branch runs on the main thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case MSG_OBTAIN_ORDER_DETAIL_SUCCEED:
				progressView.dismiss();
				// Fills the skier list and then builds the refund candidates from the same loaded
				// detail.
				mAdapter.addAll( mOrderDetail.getSnower() ); // 为Adapter填充数据源
				initSomeDataForRefund();
				break;
			case MSG_OBTAIN_ORDER_DETAIL_FAIL:
				progressView.dismiss();
				ViewUtils.showToast( OrderDetailActivity.this, "获取订单详情失败了" );
				break;
			case MSG_CANCEL_ORDER_SUCCEED:
				progressView.dismiss();
				cancelTheOrder = true;
				ViewUtils.showToast( OrderDetailActivity.this, "取消订单成功！" );
				refreshCancelSucceedUI();
				break;
			case MSG_CANCEL_ORDER_FAIL:
				progressView.dismiss();
				ViewUtils.showToast( OrderDetailActivity.this, "取消订单失败！" );
				break;	
			case MSG_APPLY_TO_REFUND_SUCCEED:
				progressView.dismiss();
				// On refund success the message is posted after mOrderDetail has been refetched,
				// so these reads use the updated order.
				mAdapter.addAll( mOrderDetail.getSnower() );
				// The order's status code changed with the refund.
				if(!mOrderDetail.getOrder_status().getCode().equals(historicalOrder.getOrder_status().getCode())){
					applyToRefund = true; // 退款申请成功
				}
				// Once the refreshed status is no longer "40", further refunds are hidden. The QR
				// image is rechecked because the worker refreshed the locally stored QR list.
				if(!mOrderDetail.getOrder_status().getCode().equals("40")){
					btnRefund.setVisibility( View.GONE );
					dividerRefund.setVisibility( View.GONE );
				}
				if(qrCodeDetailDao.getListByOrdersn(historicalOrder.getOrder_sn()).size()!=0 ){
					qrcodeView.setVisibility(View.VISIBLE);
				}
				else{
					qrcodeView.setVisibility(View.GONE);
				}
				orderStatusView.setText(mOrderDetail.getOrder_status().getValue());
				initSomeDataForRefund();
				break;
			case MSG_APPLY_TO_REFUND_FAIL:
				progressView.dismiss();
				ViewUtils.showToast( OrderDetailActivity.this, "申请退款失败！" );
				break;
			}
		}
	};
	
	/**
	* @Title: initSomeDataForRefund
	* @Description: (准备一些数据)
	* @return void
	 */
	private void initSomeDataForRefund()
	{
		// Keeps only skiers whose flag allows a pledge refund. Each kept skier adds one dialog
		// entry and one skier at the same index of the two lists.
		skiers = mOrderDetail.getSnower();
		wantToRefundList = new ArrayList<OrderSkierEntity>();
		refundInfoEntities = new ArrayList<RefundInfoEntity>();
		for(int i =0;i<skiers.size();i++){ // 遍历可退款的滑雪者
			if(skiers.get(i).getFlag().isRefund_pledge_price()){
				RefundInfoEntity entity = new RefundInfoEntity();
				// For example, a rent of 30 and a ticket of 70 give a cost of 100. With a pledge
				// of 50, a skier whose ticket is also refundable shows a total of 150, while a
				// pledge-only refund shows 50.
				float costPrice = skiers.get(i).getRent_amount() + skiers.get(i).getTicket_amount();
				float pledgePrice = skiers.get(i).getPledge_amount();
				if(skiers.get(i).getFlag().isRefund_ticket_price()){ // 租赁费及门票退还
					
					String formula = "消费￥"+ MathUtils.displayPrice( costPrice ) +" + 押金￥" + MathUtils.displayPrice( pledgePrice );
					float total = costPrice + pledgePrice;
					entity.setName(skiers.get(i).getName() + "（￥"+ MathUtils.displayPrice( total ) +"）");
					entity.setFormula(formula);
				}else{ // 仅押金退还
					String formula = "押金￥"+ MathUtils.displayPrice( pledgePrice );
					entity.setName(skiers.get(i).getName() + "（￥"+ MathUtils.displayPrice( pledgePrice ) +"）");
					entity.setFormula(formula);
				}
				
				refundInfoEntities.add(entity);
				wantToRefundList.add(skiers.get(i));
			}
		}
	}
	/**
	 * 
	 * @Description 取消订单
	 */
	private void cancelOrder()
	{
		// Shows a blocking progress dialog, then calls the cancel endpoint on a pooled thread with
		// the order number.
		progressView = LoadingProgressView.createDialog( OrderDetailActivity.this );
		progressView.setCanceledOnTouchOutside( false );
		progressView.setMessage( "正在为您取消订单" );
		progressView.show();
		
		HttpTaskManager.getInstance().submit( new Runnable() {
			
			public void run()
			{
				String targetURL = "https://api.example/app/order/cancel";
				
				OrderDetailRequest request = new OrderDetailRequest( historicalOrder.getOrder_sn() );
				request.setTargetURL( targetURL );
				
				String deleteOrderResult = SKMasterService.invokeDeleteOrder( request );
				
				Message msg = mHandler.obtainMessage();
				
				// A null or empty response string counts as failure, and any non-empty string
				// counts as success.
				if ( deleteOrderResult == null || deleteOrderResult.length() == 0 )
				{
					msg.what = MSG_CANCEL_ORDER_FAIL;
				} else
				{
					msg.what = MSG_CANCEL_ORDER_SUCCEED;
				}
				
				mHandler.sendMessage( msg );
			}
		} );
	}
	
	/**
	 * 
	 * @Description (取消成功后更新订单状态)
	 */
	private void refreshCancelSucceedUI()
	{
		// Runs after a successful cancel. It hides both actions, sets the status label directly
		// instead of refetching, and lets the adapter update its rows for the cancelled state.
		payNow.setVisibility( View.INVISIBLE );
		btnRefund.setVisibility( View.GONE );
		dividerRefund.setVisibility( View.GONE );
		orderStatusView.setText( "已取消" );
		mAdapter.setStatusAfterCancelOrder();
	}

}
