/*
 * Shows one ski resort's detail page. It reads the resort code and name from the launching intent,
 * then fetches the resort detail and its sold-out dates on a background pool. The result comes
 * back to the main thread through mHandler. On success the handler stores the working-day range
 * and fills the info panel, then builds a Caldroid calendar limited to that range with the
 * sold-out dates disabled; on failure, or with no network, an empty-state panel shows instead.
 * Picking a date enables booking, which forwards the launch intent plus the chosen day to
 * BookActivity, and a page opened offline retries the fetch once a network appears.
 */
package com.fennovan.lovesnow.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.DateEntity;
import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.fennovan.lovesnow.net.SKMasterService;
import com.fennovan.lovesnow.request.ResortDetailRequest;
import com.fennovan.lovesnow.request.SaleOutDateRequest;
import com.fennovan.lovesnow.threadpool.HttpTaskManager;
import com.fennovan.lovesnow.util.DateUtils;
import com.fennovan.lovesnow.util.NetworkUtils;
import com.fennovan.lovesnow.util.StringUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.TagListView;
import com.fennovan.lovesnow.view.dialog.BaseDialog;
import com.fennovan.lovesnow.view.dialog.LoadingProgressView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The main thread and one worker share this activity's state: loadRemoteData writes
 * resortDetailEntity and extraDates off the main thread, and the main thread reads them only after
 * mHandler receives the result message.
 */
public class CheckDetailActivity extends FragmentActivity {

    /**
     * Result codes that the worker in loadRemoteData sends to mHandler: SUCCEED when the detail
     * request returned a non-null entity, FAIL when it returned null.
     */
    public final static int MSG_INIT_RESORT_DETAIL_SUCCEED = 0x401;
    public final static int MSG_INIT_RESORT_DETAIL_FAIL = 0x403;

    // 查看特色标签
    private LinearLayout mLayoutFeatureItem;
    // 查看价格标签
    private LinearLayout mLayoutCheckPrice;
    // 查看雪场详情标签
    private LinearLayout mLayoutResortIntro;
    // 雪场图
    private ImageView mImgResortPic;
    // 加载imageview
    private ImageLoader mImageLoader;
    // 没数据状态布局
    private LinearLayout mLayoutNoNetwork;
    // 没数据图片
    private ImageView noDataImageView;
    // 没数据提示文字第一行
    private TextView noDataTips01;
    // 没数据提示文字第二行
    private TextView noDataTips02;
    // 雪场推介，包括特色，营业时间，位置，电话
    private ScrollView mScrollBasicInfoView;
    // 特色标签整体
    private LinearLayout mViewFeature;
    // 特色标签
    private TagListView mViewFeatures;
    // 雪场名字
    private TextView mTextFeatureResortName;
    // 营业时间整体
    private LinearLayout mViewBusinessHours;
    // 营业时间
    private TextView mTextBusinessHours;
    // 雪场位置
    private LinearLayout mViewLocation;
    /**
     * Filled from getAddress once the detail arrives.
     */
    private TextView mTextLocation;
    // 电话
    private LinearLayout mViewPhonenum;
    /**
     * Shows the phone number after filtering and the dash split done in refreshUIHasData.
     */
    private TextView mTextPhonenum;
    // 日历布局
    private RelativeLayout mRelativeCalendar;
    // 立即预订标签
    private LinearLayout mViewBooknow;
    // 日期
    private TextView mTextBookDate;
    // 立即预订按钮
    private Button mBtnBookNow;
    // 返回按钮
    private ImageButton iBtnBack;
    // 顶部标题
    private TextView mTitleView;
    // 加载刷新
    private LoadingProgressView progressView;

    // 最大可预定日期
    private String maxDateString;
    // 最小可预定日期
    private String minDateString;

    /**
     * Written by the worker thread in loadRemoteData and null until the detail request succeeds.
     */
    private ResortDetailEntity resortDetailEntity;

    // 雪场图使用的DisplayOption
    private DisplayImageOptions optionsForSkiDetail;
    // 不可预定日期
    private ArrayList<String> extraDates;

    /**
     * The launching intent, reused as the base for each child screen; after a successful load it
     * also carries the entity under "resort_detail_entity".
     */
    private Intent intent;
    /**
     * Key sent with both remote requests.
     */
    private String resortCode;
    /**
     * Set as the page title by bindAction.
     */
    private String resortName;

    /**
     * The previously chosen day, kept so setDateBackground can restore its cell when another day
     * is picked; null before the first pick.
     */
    private Date previousDate = null;
    /**
     * The day picked last, read by the book button to build the DateEntity.
     */
    private Date currentDate = null;
    /**
     * Kept from onCreate because the calendar is built later, when the data arrives, and restores
     * its Caldroid state from this bundle.
     */
    private Bundle savedInstanceState = null;
    /**
     * Becomes true on the first calendar pick and gates the booking path.
     */
    private boolean hasSelectedDate = false;
    /**
     * Tracks whether the calendar overlay should be on screen; back, the date row, the book
     * button, the overlay tap and a date pick all update it together with the fade animation.
     */
    private boolean isCalendarShow = false;
    /**
     * True only after the SUCCEED message; it gates the feature, price and intro screens.
     */
    private boolean hasInitData = false;

    /**
     * caldroidFragment is created anew by initCalendarView on each successful load;
     * dialogCaldroidFragment is only read when saving state.
     */
    private CaldroidFragment caldroidFragment, dialogCaldroidFragment;
    /**
     * True when the page opened offline; the receiver clears it on the first available network and
     * reloads, so this retry happens at most once.
     */
    private boolean needToListenNetwork;

    /**
     * The name is read before initViews because bindAction sets it as the title. Storing
     * savedInstanceState after initViews is still in time, since the fetch result reaches mHandler
     * only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdetail_view);
        // Captured before initViews starts any request, so it reflects the state at launch and
        // decides whether the receiver may reload later.
        this.needToListenNetwork = !NetworkUtils.hasNetwork(CheckDetailActivity.this);

        intent = getIntent();
        if (intent == null) {
            ViewUtils.showToast(getApplicationContext(), "初始化雪场详情页失败！");
            finish();
        }
        this.resortName = intent.getStringExtra("skiResortName");
        this.resortCode = intent.getStringExtra("skiResortCode");

        // The resort image shows the placeholder while loading and for an empty URI, and is cached
        // in memory and on disc.
        optionsForSkiDetail = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholder_resort_detail)
                .showImageForEmptyUri(R.drawable.placeholder_resort_detail).cacheInMemory().cacheOnDisc().build();
        mImageLoader = ImageLoader.getInstance();

        initViews();
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls here and in onPause bracket the time this page is visible
        // for the analytics page name.
        MobclickAgent.onPageStart("雪场详情页"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("雪场详情页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so reconnect retries happen
        // only while the activity is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        iBtnBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
        mTitleView = (TextView) findViewById(R.id.nav_general_text_title);

        mLayoutFeatureItem = (LinearLayout) findViewById(R.id.linear_checkdetail_featureditem);
        mLayoutCheckPrice = (LinearLayout) findViewById(R.id.linear_checkdetail_checkprice);
        mLayoutResortIntro = (LinearLayout) findViewById(R.id.linear_checkdetail_resortintro);
        mImgResortPic = (ImageView) findViewById(R.id.imageview_checkdetail_skiresortpic);
        // 没有网络布局
        mLayoutNoNetwork = (LinearLayout) findViewById(R.id.linear_checkdetail_no_network_tips);
        // 没有网络提示图片
        noDataImageView = (ImageView) findViewById(R.id.imageview_checkdetail_no_network_tips);
        // 没有网络提示文字第一行
        noDataTips01 = (TextView) findViewById(R.id.no_network_checkdetail_tip01);
        // 没有网络提示文字第二行
        noDataTips02 = (TextView) findViewById(R.id.no_network_checkdetail_tip02);

        // 雪场推介整体布局
        mScrollBasicInfoView = (ScrollView) findViewById(R.id.relative_checkdetail_scrollview);
        // 雪场推介之特色
        mViewFeature = (LinearLayout) findViewById(R.id.linear_checkdetail_feature);
        // 特色标签
        mViewFeatures = (TagListView) findViewById(R.id.linear_checkdetail_intro_feature);
        // 雪场名
        mTextFeatureResortName = (TextView) findViewById(R.id.textview_checkdetail_intro_name);
        // 雪场介绍之营业时间
        mViewBusinessHours = (LinearLayout) findViewById(R.id.linear_checkdetail_businesshour);
        mTextBusinessHours = (TextView) findViewById(R.id.textview_checkdetail_intro_notice);
        // 雪场位置
        mViewLocation = (LinearLayout) findViewById(R.id.linear_checkdetail_intro_location);
        mTextLocation = (TextView) findViewById(R.id.textview_checkdetail_intro_location);
        mViewPhonenum = (LinearLayout) findViewById(R.id.linear_checkdetail_intro_phonenum);
        mTextPhonenum = (TextView) findViewById(R.id.textview_checkdetail_intro_phonenum);

        // 日历透明层
        mRelativeCalendar = (RelativeLayout) findViewById(R.id.view_checkdetail_tp_for_calendar);
        // 立即预定标签
        mViewBooknow = (LinearLayout) findViewById(R.id.linear_checkdetail_booknow);
        mTextBookDate = (TextView) findViewById(R.id.textview_checkdetail_booknow_date);
        mBtnBookNow = (Button) findViewById(R.id.btn_checkdetail_booknow);

        // Listeners are bound first. The detail panel, calendar overlay and booking row then start
        // hidden until refreshUIHasData reveals them.
        bindAction();

        // 设置默认值
        mScrollBasicInfoView.setVisibility(View.GONE);
        mRelativeCalendar.setVisibility(View.INVISIBLE);
        mViewBooknow.setVisibility(View.GONE);

        // With a network the request starts at once; without one the no-network tips show, and
        // ResortDetailConnChangeReceiver is left to retry.
        if (NetworkUtils.hasNetwork(CheckDetailActivity.this)) {
            mLayoutNoNetwork.setVisibility(View.GONE);
            loadRemoteData();
        } else {
            mLayoutNoNetwork.setVisibility(View.VISIBLE);
            noDataImageView.setImageResource(R.drawable.img_no_network);
            noDataTips01.setText("当前无法访问网络");
            noDataTips02.setText("请检查您的网络设置");
        }
    }

    /**
     * 没数据状态
     */
    private void refreshUINoData() {
        // Reached from the FAIL message: hides every data view and reuses the no-network layout
        // with the no-data image and text.
        mScrollBasicInfoView.setVisibility(View.GONE);
        mRelativeCalendar.setVisibility(View.INVISIBLE);
        mViewBooknow.setVisibility(View.GONE);
        mLayoutNoNetwork.setVisibility(View.VISIBLE);
        noDataImageView.setImageResource(R.drawable.img_no_data);
        noDataTips01.setText("啊哦获取商品数据失败了");
        noDataTips02.setText("请稍后重试或者联系客服");
    }

    /**
     * 有数据状态
     */
    private void refreshUIHasData() {
        // 设置雪场图
        if (resortDetailEntity.getImg() != null) {
            // Loads asynchronously; the listener callbacks do nothing, so only the placeholders
            // from optionsForSkiDetail cover loading and empty cases.
            mImageLoader.displayImage(resortDetailEntity.getImg(), mImgResortPic, optionsForSkiDetail,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }

        // 设置电话号码
        String tele = resortDetailEntity.getTele();
        // The filtered length picks where the dash goes: 10 or 11 characters split after 3, 12
        // after 4, other lengths stay as they are. For example, "12345678901" becomes "123 -
        // 45678901". Each split makes the string longer than 12, so at most one branch applies.
        tele = StringUtils.filterNumber(tele);
        if (tele.length() == 10) {
            tele = tele.substring(0, 3) + " - " + tele.substring(3, 10);
        }
        if (tele.length() == 11) {
            tele = tele.substring(0, 3) + " - " + tele.substring(3, 11);
        }
        if (tele.length() == 12) {
            tele = tele.substring(0, 4) + " - " + tele.substring(4, 12);
        }
        mTextPhonenum.setText(tele);

        // 设置雪场名字
        mTextFeatureResortName.setText(resortDetailEntity.getName());

        // 设置特色
        ArrayList<View> views = new ArrayList<View>();
        // Each tag becomes an inflated Button, and TagListView receives them in one batch; with no
        // tags the whole feature block is hidden.
        List<String> features = resortDetailEntity.getTags();
        if (features.size() != 0) {
            for (int i = 0; i < features.size(); i++) {
                Button btn = (Button) LayoutInflater.from(this).inflate(
                        R.layout.layout_label_resortbasicinfo_feature_view, null);
                btn.setText(features.get(i));
                views.add(btn);
            }
            mViewFeatures.addChildView(views);
        } else {
            mViewFeature.setVisibility(View.GONE);
        }

        // 设置位置
        mTextLocation.setText(resortDetailEntity.getAddress());
        // 设置营业时间
        if (resortDetailEntity.getBusiness_hours() != null && resortDetailEntity.getBusiness_hours().length() > 0) {
            // Business hours are parsed as HTML; a null or empty value hides the block.
            mTextBusinessHours.setText(Html.fromHtml(resortDetailEntity.getBusiness_hours()));
        } else {
            mViewBusinessHours.setVisibility(View.GONE);
        }

        // The calendar is built here rather than in onCreate because its min, max and disabled
        // dates come from the response. The listener is attached afterwards because it uses
        // caldroidFragment.
        initCalendarView(savedInstanceState);
        initCalendarListener();

        mLayoutNoNetwork.setVisibility(View.GONE);
        mScrollBasicInfoView.setVisibility(View.VISIBLE);
        mViewBooknow.setVisibility(View.VISIBLE);
        progressView.dismiss();
        // The calendar overlay opens as soon as data is shown, and isCalendarShow is set to match.
        mRelativeCalendar.setVisibility(View.VISIBLE);
        isCalendarShow = true;
    }

    /**
     * 日历淡入淡出动画
     */
    private void playCalendarAnim(boolean isEnter) {
        // Fades mRelativeCalendar and slides the inner calendar layout by its own height over 400
        // ms, upward on enter and downward on exit. Visibility is not changed here; callers hide
        // the overlay with a 400 ms delayed post so the fade finishes first.
        AnimatorSet set = new AnimatorSet();

        LinearLayout calendarLayout = (LinearLayout) findViewById(R.id.linear_checkdetail_calendar);

        if (isEnter) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRelativeCalendar, "alpha", 0, 1);
            alphaAnimator.setDuration(400);

            // Starts one full layout height below its resting place; a layout 600 px tall moves
            // from 600 to 0.
            ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(calendarLayout, "translationY",
                    calendarLayout.getHeight(), 0);
            transYAnimator.setDuration(400);

            set.play(alphaAnimator).with(transYAnimator);
            set.start();
        } else {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRelativeCalendar, "alpha", 1, 0);
            alphaAnimator.setDuration(400);

            ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(calendarLayout, "translationY", 0,
                    calendarLayout.getHeight());
            transYAnimator.setDuration(400);

            set.play(alphaAnimator).with(transYAnimator);
            set.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open calendar and only finishes the page when the calendar is
        // already closed.
        if (isCalendarShow) {
            isCalendarShow = false;
            playCalendarAnim(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRelativeCalendar.setVisibility(View.INVISIBLE);
                }
            }, 400);
        } else {
            doFinishActivity();
        }
    }

    /**
     * 关闭页面
     */
    private void doFinishActivity() {
        finish();
    }

    /**
     * 绑定操作
     */
    private void bindAction() {
        iBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinishActivity();
            }
        });
        mTitleView.setText(resortName);
        // 查看特色标签
        mLayoutFeatureItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feature, price and intro entries pass the launch intent, which holds
                // "resort_detail_entity" once loaded; before that they only show a toast.
                if (hasInitData) {
                    intent.setClass(CheckDetailActivity.this, DisplaySpecialEventActivity.class);
                    startActivity(intent);
                } else {
                    ViewUtils.showToast(CheckDetailActivity.this, "请求失败，请查看您的网络设置！！");
                }
            }
        });
        // 查看价格标签
        mLayoutCheckPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInitData) {
                    intent.setClass(CheckDetailActivity.this, DisplayResortPriceActivity.class);
                    startActivity(intent);
                } else {
                    ViewUtils.showToast(CheckDetailActivity.this, "请求失败，请查看您的网络设置！！");
                }
            }
        });
        // 查看雪场详情
        mLayoutResortIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInitData) {
                    intent.setClass(CheckDetailActivity.this, DisplayResortBasicInfoActivity.class);
                    startActivity(intent);
                } else {
                    ViewUtils.showToast(CheckDetailActivity.this, "请求失败，请查看您的网络设置！！");
                }
            }
        });
        // 位置标签
        mViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen opens only when the entity provides coordinates through
                // getLocate.
                if (resortDetailEntity.getLocate() != null) {
                    intent.setClass(CheckDetailActivity.this, CheckMapActivity.class);
                    startActivity(intent);
                } else {
                    ViewUtils.showToast(CheckDetailActivity.this, "当前雪场没有提供地理位置坐标信息哦！！！");
                }
            }
        });
        // 电话标签
        mViewPhonenum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CheckDetailActivity.this, "btn_resort_basic_info_service_phone_number"); //统计拨打电话点击次数
                final BaseDialog dialog = new BaseDialog(CheckDetailActivity.this);
                String tele = resortDetailEntity.getTele();
                // Uses the same digit filtering and dash split as refreshUIHasData, so the dialog
                // title matches the number shown on the page.
                tele = StringUtils.filterNumber(tele);
                if (tele.length() == 10) {
                    tele = tele.substring(0, 3) + " - " + tele.substring(3, 10);
                }
                if (tele.length() == 11) {
                    tele = tele.substring(0, 3) + " - " + tele.substring(3, 11);
                }
                if (tele.length() == 12) {
                    tele = tele.substring(0, 4) + " - " + tele.substring(4, 12);
                }
                // Final copy for the call button's listener; the tel: URI is built from the
                // formatted string, dashes included.
                final String teleString = tele;
                dialog.setTitle(tele);
                dialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The second listener passed to setButtonListener dismisses the dialog and
                        // starts a call intent for the number.
                        startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + teleString)));
                    }
                });
                dialog.show();
            }
        });
        // 日期标签
        mViewBooknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the booking row only opens the calendar and does nothing while it is
                // already shown.
                if (!isCalendarShow) {
                    isCalendarShow = true;
                    playCalendarAnim(true);
                    mRelativeCalendar.setVisibility(View.VISIBLE);
                }
            }
        });
        // 立即预定按钮
        mBtnBookNow.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Booking needs a chosen date and a live network. The chosen day goes into
                // "skiDate" as a DateEntity with a 1-based month, because Calendar.MONTH counts
                // from 0: March is 2 and is sent as 3.
                if (hasSelectedDate) {
                    if (NetworkUtils.hasNetwork(CheckDetailActivity.this)) {
                        Intent intent = getIntent();
                        intent.setClass(CheckDetailActivity.this, BookActivity.class);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(currentDate);
                        DateEntity dateEntity = new DateEntity(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH));
                        intent.putExtra("skiDate", dateEntity);
                        startActivity(intent);
                        overridePendingTransition(R.anim.sk_slide_right_in, R.anim.sk_slide_left_out);
                    } else {
                        ViewUtils.showToast(CheckDetailActivity.this, "请求失败，请检查您的网络设置！");
                    }
                } else {
                    // With no date chosen, an open calendar only gets a reminder toast; a closed
                    // one is opened and made visible 100 ms into the fade-in.
                    if (isCalendarShow) {
                        ViewUtils.showToast(CheckDetailActivity.this, "您还没有选择日期！");
                    } else {
                        isCalendarShow = true;
                        playCalendarAnim(true);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mRelativeCalendar.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                    }
                }
            }
        });
        // 点击透明层关闭日历
        mRelativeCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the translucent layer closes the calendar the same way back does.
                isCalendarShow = false;
                playCalendarAnim(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRelativeCalendar.setVisibility(View.INVISIBLE);
                    }
                }, 400);
            }
        });
    }

    /**
     * 请求雪场详情数据
     */
    private void loadRemoteData() {
        // Shows a progress dialog that outside touches cannot cancel. refreshUIHasData or the FAIL
        // branch in mHandler dismisses it.
        progressView = LoadingProgressView.createDialog(this);
        progressView.setCanceledOnTouchOutside(false);
        progressView.setMessage("正在获取数据");
        progressView.show();
        // Both requests run one after the other on the same pooled task, so the sold-out dates are
        // already set when the result message is sent.
        HttpTaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ResortDetailRequest request = new ResortDetailRequest(resortCode);
                request.setTargetURL("https://app.snowservice.example/app/snowpark/detail");
                resortDetailEntity = SKMasterService.invokeObtainResortDetail(request);

                SaleOutDateRequest saleOutDateRequest = new SaleOutDateRequest(resortCode);
                saleOutDateRequest.setTargetURL("https://app.snowservice.example/app/snowpark/limit_date");
                // A null list is allowed: initCalendarView then leaves every date in range
                // enabled.
                extraDates = SKMasterService.invokeObtainSaleOutDate(saleOutDateRequest);
                Message msg = mHandler.obtainMessage();
                // Success depends only on the detail entity, not on the sold-out list.
                if (resortDetailEntity != null) {
                    msg.what = MSG_INIT_RESORT_DETAIL_SUCCEED;
                } else {
                    msg.what = MSG_INIT_RESORT_DETAIL_FAIL;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 初始化日历点击事件
     */
    @SuppressLint("SimpleDateFormat")
    private void initCalendarListener() {
        @SuppressWarnings("unused")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 初始化日历点击事件
        final CaldroidListener listener = new CaldroidListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onSelectDate(Date date, View view) {
                mTextBookDate.setText(DateUtils.convertDateToDotString(date));
                currentDate = date;
                hasSelectedDate = true;
                mBtnBookNow.setBackgroundResource(R.drawable.shape_btn_checkdetail_booknow_selected);
                isCalendarShow = false;
                playCalendarAnim(false);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRelativeCalendar.setVisibility(View.INVISIBLE);
                    }
                }, 400);
                // currentDate must already hold the new date when setDateBackground runs.
                // previousDate is updated only afterwards, so the next pick can reset this cell.
                caldroidFragment.moveToDate(date);
                setDateBackground(previousDate, currentDate);
                previousDate = currentDate;
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
            }

        };
        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * 初始化日历，包括初始化日期
     */
    @SuppressLint("NewApi")
    private void initCalendarView(Bundle savedInstanceState) {
        // Each call makes a new fragment and replaces any earlier one in the calendar container.
        caldroidFragment = new CaldroidFragment();
        // With saved state, the arguments stored under this key by onSaveInstanceState are
        // restored, and the min, max and disabled-date arguments below are skipped.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            // 初始化日历默认值
            Date nowDate = new Date();
            // The opening month and minDate come from DateUtils.getMaxDate of today and the season
            // start. Writing the result back to minDateString keeps the minDate argument in line
            // with that month.
            Date minDate = DateUtils.getMaxDate(nowDate, DateUtils.convertStringToDate(minDateString));
            minDateString = DateUtils.convertDateToString(minDate);
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            cal.setTime(minDate);
            // Calendar.MONTH is 0-based while this argument is 1-based, so January is passed as 1.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putString("minDate", minDateString);
            args.putString("maxDate", maxDateString);
            // 不可预定日期
            if (extraDates != null) {
                // Sold-out dates go to Caldroid as strings under DISABLE_DATES, so their cells
                // show as disabled.
                args.putStringArrayList(CaldroidFragment.DISABLE_DATES, extraDates);
            }
            caldroidFragment.setArguments(args);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.sk_slide_bottom_in, 0);
        fragmentTransaction.replace(R.id.linear_checkdetail_calendar, caldroidFragment);
        // commitAllowingStateLoss lets the commit go through even when the result message arrives
        // after the activity saved its state; the trade-off is that this change is missing from
        // that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置日期颜色
     */
    private void setDateBackground(Date preDate, Date curDate) {
        // On the first pick preDate is null, so only the new cell is styled.
        if (preDate != null) {
            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.white), preDate);
            int curMonth, preMonth;
            Calendar cal = Calendar.getInstance();
            cal.setTime(preDate);
            preMonth = cal.get(Calendar.MONTH);
            cal.setTime(curDate);
            curMonth = cal.get(Calendar.MONTH);
            // Only the month field is compared: when the previous and current picks share a month
            // the old cell goes back to black text, otherwise to gray.
            if ((curMonth - preMonth) == 0) {
                caldroidFragment.setTextColorForDate(R.color.black, preDate);
            } else {
                caldroidFragment.setTextColorForDate(R.color.date_gray, preDate);
            }
        }
        // The picked cell gets the orange background and white text; setTextColorForDate takes the
        // color resource id.
        caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.orange_bg_calendar_cell), curDate);
        caldroidFragment.setTextColorForDate(R.color.white, curDate);
        // Redraws the grid so the new colors appear.
        caldroidFragment.refreshView();
    }

    /**
     * 保存日历状态，以便恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that initCalendarView restores from.
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }

        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
        }
    }

    /**
     * 雪场详情网络监听
     */
    class ResortDetailConnChangeReceiver extends BroadcastReceiver {
        /**
         * Reloads only when a network is active and available and the page opened offline;
         * clearing the flag first stops later broadcasts from reloading again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (needToListenNetwork) {
                    needToListenNetwork = false;
                    loadRemoteData();
                }
            }
        }
    }

    /**
     * Created once per activity, so onStart and onStop register and unregister the same instance.
     */
    private ResortDetailConnChangeReceiver mReceiver = new ResortDetailConnChangeReceiver();

    /**
     * Built on the main thread with the activity, so handleMessage runs there and may touch views;
     * the worker in loadRemoteData only posts messages to it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive while the page is closing.
            if (isFinishing()) { // 已离开此界面，不再更新
                return;
            }
            switch (msg.what) {
                case MSG_INIT_RESORT_DETAIL_SUCCEED:
                    // Work-day start and end become the calendar's min and max. They are read
                    // before refreshUIHasData builds the calendar, which needs them.
                    minDateString = resortDetailEntity.getWork_day().getStart();
                    maxDateString = resortDetailEntity.getWork_day().getEnd();
                    // Stored in the launch intent so the screens opened from bindAction receive
                    // the entity.
                    intent.putExtra("resort_detail_entity", resortDetailEntity);
                    hasInitData = true;
                    refreshUIHasData();
                    break;
                case MSG_INIT_RESORT_DETAIL_FAIL:
                    hasInitData = false;
                    // This branch dismisses the progress dialog because refreshUINoData does not.
                    progressView.dismiss();
                    refreshUINoData();
                    break;
                default:
                    break;
            }
        }
    };
}
