/*
 * Collects free-text feedback and an optional mobile number and sends them through the Umeng
 * feedback SDK. The commit button first checks for a network. doCommitInfo then validates the
 * input, saves the number as contact info on the agent's UserInfo and adds the text as a user
 * reply to the default conversation. The sync call reports back through Conversation.SyncListener,
 * and onSendUserReply clears the form, shows a toast and closes the page. For logged-in users the
 * account's mobile number is filled in at start and left in place after sending.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.dao.UserInfoDao;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈Activity，调用友盟意见反馈统计，并绘制页面。
 *
 */
public class FeedBackActivity extends Activity implements Conversation.SyncListener{

	private FeedbackAgent agent;
	
	private Conversation defaultConversation;
	
	private TextView mTitleView;
	private ImageButton mBtnBack;
	private Button mBtnCommit;
	
	private EditText adviceView;
	
	/**
	 * 联系方式输入栏
	 */
	private EditText phonenumView;
	
	private CommonPreferenceDAO preferenceDAO;
	
	private UserInfoDao userInfoDao;
	
	/**
	 * Key for the phone number inside the Umeng contact map; other keys already in that map are
	 * left as they are.
	 */
	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback_view);
		
		preferenceDAO = new CommonPreferenceDAO(this);
		userInfoDao = new UserInfoDao(this);
		
		agent = new FeedbackAgent(this);
		
		initViews();
		bindAction();
		
	}
	
	
	
	private void initViews() {
		mBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
		
		mTitleView = (TextView) findViewById(R.id.nav_general_text_title);
		
		mBtnCommit = (Button) findViewById(R.id.btn_feedback_commit);
		
		adviceView = (EditText) findViewById(R.id.edittext_feedback_advice);
		
		phonenumView = (EditText) findViewById(R.id.edittext_feedback_phonenum);
		
		adviceView.requestFocus();
		
		mTitleView.setText("意见反馈");
		
		// Only logged-in users get the field filled in; for everyone else it starts empty and
		// remains optional.
		if (preferenceDAO.isLogin()) {
			phonenumView.setText(userInfoDao.getAccount().getMobile());
		}
	}
	
	private void bindAction() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		mBtnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//检查网络是否正常，再进行数据提交
				if (NetworkUtils.hasNetwork(FeedBackActivity.this)) {
					doCommitInfo();
				}else {
					ViewUtils.showToast(FeedBackActivity.this, "您当前没有网络，无法提交反馈信息！");
				}
			}
		});
	}
	
	
	
	private void doCommitInfo() {
		String adviceText = adviceView.getText().toString().trim();
		String phonenum = phonenumView.getText().toString().trim();
		if (adviceText.equals("")) {
			ViewUtils.showToast(this, "内容为空！");
		}else if (phonenum.length() == 0 || StringUtils.isMobileNum(phonenum)) {
			// Existing user info and its contact map are reused when present, so only the "plain"
			// entry is replaced; new objects are created only when the agent returns null.
			UserInfo info = agent.getUserInfo();
			if (info == null) {
				info = new UserInfo();
			}
			Map<String, String> contact = info.getContact();
			if (contact == null) {
				contact = new HashMap<String, String>();
			}
			contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, phonenum);
			info.setContact(contact);
			agent.setUserInfo(info);
			
			defaultConversation = agent.getDefaultConversation();
			defaultConversation.addUserReply(adviceText);
			// Passing this activity as the listener means onSendUserReply runs once the reply has
			// been sent, and that method finishes the page.
			defaultConversation.sync(this);
		}else {
			ViewUtils.showToast(this, "请输入正确的手机号！");
		}
	}

	@Override
	public void onReceiveDevReply(List<DevReply> replies) {
		
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		
		adviceView.setText("");
		//如果用户没有登录，那么清除联系方式
		if (!preferenceDAO.isLogin()) {
			phonenumView.setText("");
		}
		
		ViewUtils.showToast(this, "您的反馈已经成功提交！");
		finish();
	}
}
