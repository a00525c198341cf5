/*
 * Collects the booker's name and mobile number, totals the per-person order items passed in the
 * launching intent, and submits the order. onCreate sums the prices in initDataFromIntent, looks
 * up and fills the views, then wires the buttons. The commit button validates the input before
 * commitOrder builds an OrderRequest. The request is sent on a pooled worker thread, which stores
 * the returned order number and posts a success or failure message to mHandler on the thread that
 * created the activity. On success, doCommitOrderSucceed reads orderNum and contactEntity, both
 * written before that message, and forwards the order to OrderConfirmActivity.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.OrderNumberDao;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.model.AccountEntity;
import com.fennovan.lovesnow.model.LinkManEntity;
import com.fennovan.lovesnow.model.OrderAccountEntity;
import com.fennovan.lovesnow.model.OrderConfirmSnowerEntity;
import com.fennovan.lovesnow.model.PersonalOrderEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.OrderRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 预订时，填写订单联系人信息页
 * @ClassName: ContactActivity
 */
public class ContactActivity extends Activity {

	private ImageButton iBtnBack;
	private Button mBtnCommit;
	private EditText mEditName;
	private EditText mEditPhoneNum;
	private TextView mTextTitle;

	private UserInfoDao userInfoDao;
	private CommonPreferenceDAO preferenceDAO;
	private Intent intent;
	private List<PersonalOrderEntity> mSnowerList;
	private LinkManEntity contactEntity;
	private OrderRequest order;
	private LoadingProgressView progressView;
	private String orderNum;

	/**
	 * Accumulated once in initDataFromIntent and sent with the order; totalPrice equals pledge
	 * plus rent plus ticket across all items.
	 */
	private float totalPrice = 0.0f; // 需要支付的总价格
	private float pledgePrice = 0.0f;// 总押金
	private float rentPrice = 0.0f; // 总租金
	private float ticketPrice = 0.0f; // 总票价
	public static final int MSG_HAS_COMMIT_SUCCEED = 0x201;
	public static final int MSG_HAS_COMMIT_FAIL = 0x203;
	/**
	 * Created while the activity is constructed, so messages sent from the worker thread are
	 * handled on that thread, where the dialog and toasts can be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success dismisses the loading dialog and moves on to confirmation; failure only
			// dismisses and notifies, leaving the form filled so the user can press commit again.
			case MSG_HAS_COMMIT_SUCCEED:
				progressView.dismiss();
				ViewUtils.showToast(ContactActivity.this, "恭喜您！订单提交成功！请在半小时内支付！");
				doCommitOrderSucceed();
				break;
			case MSG_HAS_COMMIT_FAIL:
				progressView.dismiss();
				ViewUtils.showToast(ContactActivity.this, "订单提交失败！请重新尝试提交！");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_view);

		preferenceDAO = new CommonPreferenceDAO(ContactActivity.this);
		userInfoDao = new UserInfoDao(ContactActivity.this);

		intent = getIntent();
		if (intent == null) {
			ViewUtils.showToast(getApplicationContext(), "初始化联系人页失败！");
			this.finish();
		}

		// Totals must exist before any commit, and views must be looked up before listeners are
		// bound to them.
		initDataFromIntent();
		initViews();
		bindAction();

	}

	private void initViews() {
		iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
		mEditName = (EditText) findViewById(R.id.edittext_contact_name);
		mEditPhoneNum = (EditText) findViewById(R.id.edittext_contact_phonenum);
		mBtnCommit = (Button) findViewById(R.id.btn_contact_commit);
		mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);
		mTextTitle.setText(R.string.nav_title_contact);

		// A logged-in user gets the stored account's mobile number prefilled and focus on the name
		// field; a guest starts on the phone field.
		if (preferenceDAO.isLogin()) {
			mEditPhoneNum.setText(userInfoDao.getAccount().getMobile());
			mEditName.requestFocus();
		} else {
			mEditPhoneNum.requestFocus();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("填写联系人手机号页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("填写联系人手机号页");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onBackPressed() {
		doFinishActivity();
	}

	/**
	 * 点击回退按钮和 onBackPressed()调用该方法退出
	 */
	private void doFinishActivity() {
		finish();
	}

	private void bindAction() {
		iBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinishActivity();
			}
		});

		mBtnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: name empty, then phone empty, then phone format. Only the
				// first failure is reported, and the order is sent only when all three pass; the
				// name is kept as typed while the phone is trimmed.
				String phoneNum = mEditPhoneNum.getText().toString().trim();
				if ("".equals(mEditName.getText().toString().trim())) {
					ViewUtils.showToast(ContactActivity.this, "您还没有输入联系人姓名！");
				} else if ("".equals(mEditPhoneNum.getText().toString().trim())) {
					ViewUtils.showToast(ContactActivity.this, "您还没有输入联系人手机号！");
				} else if (!StringUtils.isMobileNum(phoneNum)) {
					ViewUtils.showToast(ContactActivity.this, "手机号是您处理订单的凭证，请准确填写！");
				} else {
					contactEntity = new LinkManEntity(
							mEditName.getText().toString(), phoneNum);
					commitOrder();
				}
			}
		});
	}

	/**
	 * 初始化从前一页面接收的参数和数据列表
	 * 
	 * @Title: initDataFromIntent
	 */
	private void initDataFromIntent() {
		// Each item adds its pledge, rent and ticket into the running totals. For example, items
		// with pledge 100, rent 50, ticket 200 and pledge 0, rent 0, ticket 180 give totalPrice
		// 530, pledgePrice 100, rentPrice 50 and ticketPrice 380.
		mSnowerList = intent.getParcelableArrayListExtra("orderItemList");
		for (Iterator<PersonalOrderEntity> iterator = this.mSnowerList
				.iterator(); iterator.hasNext();) {
			PersonalOrderEntity personalOrderEntity = iterator.next();
			totalPrice = totalPrice + personalOrderEntity.getPledge_amount()
					+ personalOrderEntity.getRent_amount()
					+ personalOrderEntity.getTicket_price();
			pledgePrice = pledgePrice + personalOrderEntity.getPledge_amount();
			rentPrice = rentPrice + personalOrderEntity.getRent_amount();
			ticketPrice = ticketPrice + personalOrderEntity.getTicket_price();
		}
	}

	private void commitOrder() {
		// Without a network only a toast is shown; no dialog or request is created.
		if (NetworkUtils.hasNetwork(ContactActivity.this)) {
			progressView = LoadingProgressView.createDialog(ContactActivity.this);
			// The dialog cannot be closed by touching outside it, so it stays until mHandler
			// dismisses it after the request finishes.
			progressView.setCanceledOnTouchOutside(false);
			progressView.setMessage("正在提交订单");
			progressView.show();
			order = new OrderRequest();
			order.setSnow_park_code(intent.getStringExtra("skiResortCode"));

			// The date is sent as the string form of the parcelable "skiDate" extra.
			order.setSnow_date(intent.getParcelableExtra("skiDate").toString());
			order.setOrder_amount(this.totalPrice);
			order.setOrder_rent_amount(this.rentPrice);
			order.setOrder_pledge_amount(this.pledgePrice);
			order.setOrder_ticket_amount(this.ticketPrice);
			order.setSnower(mSnowerList);
			order.setLinkman(this.contactEntity);
			// Guests send an account with three empty strings. For a logged-in user the stored id,
			// mobile and name replace them, with the numeric id turned into a string.
			OrderAccountEntity account = new OrderAccountEntity("", "", "");
			if (preferenceDAO.isLogin()) {
				UserInfoDao userInfoDao = new UserInfoDao(ContactActivity.this);
				AccountEntity entity = userInfoDao.getAccount();
				account.setId(entity.getId() + "");
				account.setMobile(entity.getMobile());
				account.setName(entity.getName());
			}
			order.setAccount(account);
			// The network call runs on the pool so the main thread is not blocked; the outcome
			// reaches the UI only through mHandler.
			HttpTaskManager.getInstance().submit(new Runnable() {

				@Override
				public void run() {
					order.setTargetURL("https://app.interface.example/app/order/submit");
					orderNum = SKMasterService.invokeCommitOrder(order);
					OrderNumberDao orderNumberDao = new OrderNumberDao(
							ContactActivity.this);
					// A returned number is stored with flag 1 when logged in and 0 otherwise,
					// and sets the new-order flag; a failed submit stores nothing.
					if (orderNum != null && orderNum.length() != 0) {
						if(preferenceDAO.isLogin()){
							orderNumberDao.insertOrderNum(orderNum,1);
						}else{
							orderNumberDao.insertOrderNum(orderNum,0);
						}
						preferenceDAO.setHasNewOrder(true);
					}
					// A null or empty order number counts as failure, matching the check that
					// guards storage above.
					Message msg = mHandler.obtainMessage();
					if (orderNum == null||orderNum.length()==0) {
						msg.what = MSG_HAS_COMMIT_FAIL;
					} else {
						msg.what = MSG_HAS_COMMIT_SUCCEED;
					}
					mHandler.sendMessage(msg);
				}
			});
		} else {
			ViewUtils.showToast(ContactActivity.this,
					"无法提交订单！请查看您的网络设置！");
		}

	}

	/**
	 * 提交订单后切换到订单确认页
	 * 
	 * @Title: doCommitOrderSucceed
	 */
	private void doCommitOrderSucceed() {
		// Reuses the intent this activity was started with, so its original extras travel on to
		// the confirmation screen together with the three added below.
		Intent intent = getIntent();
		ArrayList<OrderConfirmSnowerEntity> newSnowerList = new ArrayList<OrderConfirmSnowerEntity>();
		HashMap<Integer, String> durationMap = (HashMap<Integer, String>) intent
				.getSerializableExtra("order_duration_hashmap");
		List<PersonalOrderEntity> oldSnowerList = intent
				.getParcelableArrayListExtra("orderItemList");
		for (int i = 0; i < oldSnowerList.size(); i++) {
			OrderConfirmSnowerEntity newEntity = new OrderConfirmSnowerEntity();
			PersonalOrderEntity oldEntity = oldSnowerList.get(i);
			newEntity.setName(oldEntity.getName());
			// The item's duration code keys into the map supplied as "order_duration_hashmap" to
			// get its display label.
			String durationString = durationMap.get(oldEntity.getDuration());
			String strType = "";
			// Fare type 2 shows the duration and the first rent item's name, so such an item needs
			// at least one rent item. Type 1 shows only the duration, and any other type leaves
			// the label empty.
			if (oldEntity.getFare_type() == 2) {
				strType = strType + "租板    " + durationString + "    "
						+ oldEntity.getRent_items().get(0).getName();
			} else if (oldEntity.getFare_type() == 1) {
				strType = strType + "自带板    " + durationString;
			}
			newEntity.setFareType(strType);
			newEntity.setRentContent(oldEntity.getItemListString());
			// Cost excludes the deposit, which is listed apart: ticket 200 and rent 50 give a cost
			// of 250, with pledge 100 shown separately.
			newEntity.setCostPrice(oldEntity.getTicket_price()
					+ oldEntity.getRent_amount());
			newEntity.setPledgePrice(oldEntity.getPledge_amount());
			newSnowerList.add(newEntity);
		}
		intent.putExtra("orderContact", contactEntity);
		intent.putExtra("order_number_for_pay", orderNum);
		intent.putExtra("order_confirm_list", newSnowerList);
		intent.setClass(this, OrderConfirmActivity.class);
		startActivity(intent);
	}
}
