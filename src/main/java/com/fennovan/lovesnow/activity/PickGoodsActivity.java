/*
 * Lets the user build one person's order line from the product lists passed in the launching
 * Intent, choosing either a rental plan or a self-purchase plan, then a duration, a board and
 * optional boxes and items. initData reads the lists and initViews binds the widgets. After that,
 * initRent or initSelf rebuilds the chosen tab, with initRentOthers or initSelfOthers filling its
 * grids. Selection listeners change shared fields (ticket_price, boardPrice, costRequired,
 * costOptical, pledge_amount, rentContentMap) and then redraw through setPrice, setPledgeAmount
 * and setTotal. On OK, doPickFinish packs those fields into a PersonalOrderEntity returned in the
 * same Intent, with a result code chosen by fare_type.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.adapter.AdaptGridAdapter;
import com.fennovan.lovesnow.dao.CommonPreferenceDAO;
import com.fennovan.lovesnow.model.AvailableProductEntity;
import com.fennovan.lovesnow.model.GoodsRentOrSelfEntity;
import com.fennovan.lovesnow.model.PersonalOrderEntity;
import com.fennovan.lovesnow.model.RentItemEntity;
import com.fennovan.lovesnow.util.DensityUtil;
import com.fennovan.lovesnow.util.MathUtils;
import com.fennovan.lovesnow.util.ViewUtils;
import com.fennovan.lovesnow.view.AdaptGridView;
import com.fennovan.lovesnow.view.BtnSelectView;
import com.fennovan.lovesnow.view.SKSelectView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All selection state lives in mutable fields rather than being passed between methods, so
 * initRent and initSelf reset the fields they depend on before rebuilding a tab.
 */
public class PickGoodsActivity extends Activity {

	/**
	 * 无商品布局
	 */
	private View mLayoutNull;
	
	private EditText mEditItemName;
	
	private Button mBtnRent;
	private Button mBtnSelf;
	private Button mBtnCancel;
	private Button mBtnOK;
	
	private TextView costAmountView;
	private TextView pledgeAmountView;
	private TextView totalAmountView;
	private TextView totalPledgeView;
	
	/**
	 * 租赁布局
	 */
	private View mLayoutRent;
	
	private LinearLayout rentLayoutDuraContainer;
	private LinearLayout rentLayoutBoardContainer;
	private TextView rentTicketContentView;
	private TextView rentTotalRequiredView;
	private TextView rentTotalOpticalView;
	private AdaptGridView rentAdaptItemsView;
	private AdaptGridView rentAdaptBoxesView;
	
	/**
	 * 自购布局
	 */
	private View mLayoutSelf;
	
	private LinearLayout selfLayoutDuraContainer;
	private TextView selfTotalRequiredView;
    private TextView selfTotalRequiredOfficialView;
	private TextView selfTotalOpticalView;
	private LinearLayout rentLinearIncludeItems;
	private TextView rentTotalRequiredOfficialView;
	private LinearLayout selfLinearIncludeItems;
	private TextView selfTextIncludeItems;
	
	private AdaptGridView selfAdaptItemsView;
	private AdaptGridView selfAdaptBoxesView;

	
	
	
	/**
	 * Optional extras chosen on the current tab, keyed "Box<index>" or "Item<index>" so a box and
	 * an item at the same grid index do not collide, and deselecting a cell removes exactly the
	 * entry its selection added. It is cleared whenever a tab or duration is rebuilt.
	 */
	private HashMap<String, RentItemEntity> rentContentMap = new HashMap<String, RentItemEntity>();
	
	/**
	 * The launching Intent, which is also the Intent handed back through setResult; extras are
	 * added to and removed from this one object.
	 */
	private Intent data;
	
	/**
	 * 用户输入变量
	 */
	private String name = "";
	
	/**
	 * Filled by getRentItemEntities just before the order entity is built: the board first, then
	 * the extras, then the included items.
	 */
	private List<RentItemEntity> rentItemEntities = new ArrayList<RentItemEntity>();
	/**
	 * Included items of the selected duration plan; it is set to null on a tab switch and
	 * reassigned (possibly to null) when a plan is applied.
	 */
	private List<RentItemEntity> includeItemEntities = new ArrayList<RentItemEntity>();
	
	/**
	 * Ticket price of the selected plan; it must be set before costRequired is recomputed, because
	 * costRequired = ticket_price + boardPrice.
	 */
	private float ticket_price = 0f;
	/**
	 * Only computed in doPickFinish, as boardPrice + costOptical.
	 */
	private float rent_amount = 0f;
	private float pledge_amount = 0f;
	/**
	 * Set to null when the current tab has no goods.
	 */
	private String fare_id = "";
	/**
	 * Holds the selected plan's getType() value.
	 */
	private int duration;
	/**
	 * Board chosen on the rent tab; it is null on the self tab and when there are no goods, and
	 * getRentItemEntities skips it when null.
	 */
	private RentItemEntity board = new RentItemEntity();
	
	/**
	 * Pledge plus cost, as last computed by setTotal.
	 */
	private float totalPrice = 0f;
	/**
	 * Ticket price plus board price; on the self tab boardPrice is 0, so this equals the ticket
	 * price.
	 */
	private float costRequired = 0f;
	/**
	 * Running sum of the rent prices of the selected extras; it is increased on select, decreased
	 * on deselect and reset to 0 when grids are rebuilt.
	 */
	private float costOptical = 0f;
	private float boardPrice = 0f;
	
	/*
	 * fare_type
	 * 1 : 自购
	 * 2 : 租赁
	 * */
	private int fare_type;

	/**
	 * Each entry is one duration plan with its own fare id, ticket price, base pledge, included
	 * items, boards, boxes and rent items.
	 */
	private List<GoodsRentOrSelfEntity> rentList;
	private List<GoodsRentOrSelfEntity> selfList;
	
 	/**
 	 * Result codes used by this screen: 257 with an "orderItem" extra, 259 when the current tab
 	 * had no goods, 261 when an edit is cancelled.
 	 */
 	public static final int RESULT_CODE_GOODSITEM = 257;
	public static final int RESULT_CODE_GOODSITEM_NULL = 259;
	public static final int RESULT_CODE_GOODSITEM_CANCEL = 261;
	/**
	 * Last order built by doPickFinish.
	 */
	private PersonalOrderEntity entity;
	
	// 标记自购套餐是否有包含项目
	private boolean hasIncludeItemsForSelf = false;
	
	// 标记自购套餐的基础押金
	private float basePledgePriceForSelf = 0f;
	
	/**
	 * initData and initViews must both run before initRent or initSelf, because those methods read
	 * rentList and selfList and write into the bound widgets. When an "editGoods" extra is
	 * present, its fare_type picks the tab, and a fare_type other than 1 or 2 builds neither tab.
	 * Only the tab and the name are restored; the first duration and the first board are
	 * preselected as for a new pick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pickgoods_view);
		
		/* 处理数据 */
		initData();
		/* 初始化布局 */
		initViews();
		/* 绑定表头操作事件 */
		bindTypeAction();
		/* 绑定整页的操作事件 */
		bindPageAction();
		
		/* 判断是新建商品还是编辑商品 
		 * 标记符 editGoods
		 * */
		if(data.getParcelableExtra("editGoods") == null) {
			/* 默认为租赁 */
			initRent();
		} else {
			// The name is set both as text and as hint, so it still shows if the user clears the
			// field.
			PersonalOrderEntity personOrderEntity = data.getParcelableExtra("editGoods");
			if(personOrderEntity.getFare_type() == 1) {
				initSelf();
			} else if(personOrderEntity.getFare_type() == 2) {
				initRent();
			}
			mEditItemName.setText(personOrderEntity.getName());
			mEditItemName.setHint(personOrderEntity.getName());
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Page-level analytics start, paired with the matching end in onPause under the same page
		// label.
		MobclickAgent.onPageStart("选择商品页"); //统计页面
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择商品页");
		MobclickAgent.onPause(this);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Clears the stored button-clicked flag each time focus changes, on both gain and loss.
		CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(this);
		
		preferenceDAO.setBtnClicked(false);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Expects a "products" AvailableProductEntity extra. Either list taken from it may be null
		// or empty, which initRent and initSelf handle by showing the no-goods layout.
		data = getIntent();
		
		// Reset to false so that the caller only sees true when cancel is pressed during an edit.
		data.putExtra("edit_goods_and_cancel", false);
		AvailableProductEntity productsEntity = data.getParcelableExtra("products");
		
		rentList = productsEntity.getRent();
		selfList = productsEntity.getSelf();
	}
	
	/**
	 * 暂存套餐内容
	 */
	private void getRentItemEntities() {
		/* 将板加入rentItems中 */
		if(board != null)
			rentItemEntities.add(board);
		
		// HashMap iteration order is unspecified, so the extras follow the board in no particular
		// order and not in the order they were selected.
		Collection<RentItemEntity> c = rentContentMap.values();
		Iterator<RentItemEntity> iteratorRentContent = c.iterator();
		while(iteratorRentContent.hasNext()) {
			rentItemEntities.add(iteratorRentContent.next());
		}
		
		// The null check matters because a tab switch sets includeItemEntities to null, and a plan
		// without included items can also leave it null.
		if(includeItemEntities != null && includeItemEntities.size() != 0) {
			rentItemEntities.addAll(includeItemEntities);
		}
	}
	
	/**
	 * 初始化租赁布局
	 */
	@SuppressWarnings("static-access")
	private void initRent() {
		// Drops the extras and included items left over from the other tab, so a tab switch always
		// starts with nothing optional selected.
		rentContentMap.clear();
		includeItemEntities = null;
		
		/* 设置表头 */
		mBtnRent.setBackgroundResource(R.drawable.bg_btn_pickgoods_rent_selected);
		mBtnRent.setTextColor(getResources().getColor(R.color.white));
		mBtnSelf.setBackgroundResource(R.drawable.bg_btn_pickgoods_self_default);
		mBtnSelf.setTextColor(getResources().getColor(R.color.blue_general));
		
		// With no rental plans, every amount is zeroed and fare_type becomes 0, so OK returns the
		// no-goods code without asking for a name. Setting board to null keeps a stale board out
		// of any later order.
		if(rentList == null || rentList.size() == 0) {
			
			if(getName().length() > 0) {
				mEditItemName.setHint(getName());
			}
			
			pledge_amount = 0f;
			ticket_price = 0f;
			
			boardPrice = 0f;
			costOptical = 0f;
			costRequired = 0f;
			
			fare_type = 0;		// 0 表示没有商品
			fare_id = null;
			board = null;
			
			// Pushes the zeroed pledge and cost to the summary views, so no figures from the other
			// tab remain on screen.
			setPledgeAmount(pledge_amount);
			setTotal(costOptical + costRequired);
			
			mLayoutRent.setVisibility(View.GONE);
			mLayoutSelf.setVisibility(View.GONE);
			mLayoutNull.setVisibility(View.VISIBLE);
			
			return;
		}
		
		mLayoutRent.setVisibility(View.VISIBLE);
		mLayoutSelf.setVisibility(View.GONE);
		mLayoutNull.setVisibility(View.GONE);
		
		// The hint mirrors the typed name, so the name stays visible even if the field is emptied.
		if(getName().length() > 0) {
			mEditItemName.setHint(getName());
		}
		
		fare_type = 2;		// 2 表示租赁
		/* 填装时间和天数 */
		rentLayoutDuraContainer.removeAllViews();
		for(int i = 0; i < rentList.size(); i++) {
			BtnSelectView myView = (BtnSelectView) LayoutInflater.from(this).inflate(R.layout.layout_btnselect_view_pickgoods, null).findViewById(R.id.btnselect_view_pickgoods);
			myView.setIsCircle(false);
			myView.setSelected(false);
			// Captured as final so the listener can tell which button was tapped.
			final int index = i;
			final GoodsRentOrSelfEntity goodsEntity = rentList.get(i);
			final int duraType = goodsEntity.getType();
			
			myView.setTextView(goodsEntity.getName());
			// Behaves as a single choice: only the tapped button is marked selected. The handler
			// then copies that plan's fare id, pledge, duration, included items and ticket price
			// into the fields, and initRentOthers rebuilds the board and extras for that plan.
			myView.setOnBtnSelectViewSelectedListener(new BtnSelectView.OnBtnSelectViewSelectedListener() {
				
				@Override
				public void onBtnSelectViewSelected(boolean isSelected) {
					// Assumes the container holds exactly one child per plan, which the
					// removeAllViews before this loop ensures.
					for(int j = 0; j < rentList.size(); j++) {
						BtnSelectView tempView = (BtnSelectView) rentLayoutDuraContainer.getChildAt(j);
						tempView.setIsSelected(j==index);
					}
					fare_id = goodsEntity.getFare_id();
					pledge_amount = goodsEntity.getBase_pledge_price();
					setPledgeAmount(pledge_amount);

					duration = duraType;
					
                 // Included items are shown as their names, each followed by four spaces; for
                 // items "A" and "B" the text is "A    B    ". The row is hidden when the list is
                 // null or empty.
                 if(goodsEntity.getInclude_items() == null || goodsEntity.getInclude_items().size() == 0){
                	 rentLinearIncludeItems.setVisibility(View.GONE);
                 }else {
                	 rentLinearIncludeItems.setVisibility(View.VISIBLE);
                	 String includeString = "";
                	 for(RentItemEntity includeItem : goodsEntity.getInclude_items()) {
                		 includeString += includeItem.getName()+"    ";
                	 }
                	 rentTicketContentView.setText(includeString);
                 }
                 includeItemEntities = goodsEntity.getInclude_items();

                 // Must be assigned before initRentOthers, which computes costRequired from
                 // ticket_price.
                 ticket_price=goodsEntity.getTicket_price();
					initRentOthers(goodsEntity);
				}
			});
			// Each button is a 48dp square with a 10dp right margin, converted to pixels for the
			// screen density.
			int width = DensityUtil.dip2px(this, 48f);
			int margin = DensityUtil.dip2px(this, 10f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(0, 0, margin, 0);
			
			rentLayoutDuraContainer.addView(myView, params);
		}
		// The first plan is marked selected, and its values are applied directly below rather than
		// through the listener.
		for(int j = 0; j < rentList.size(); j++) {
			BtnSelectView tempView = (BtnSelectView) rentLayoutDuraContainer.getChildAt(j);
			tempView.setIsSelected(j==0);
		}
		// rentList is non-empty here because of the early return above.
		fare_id = rentList.get(0).getFare_id();
		pledge_amount = rentList.get(0).getBase_pledge_price();
		setPledgeAmount(pledge_amount);
		ticket_price = rentList.get(0).getTicket_price();
		duration = rentList.get(0).getType();
		if(rentList.get(0).getInclude_items() == null || rentList.get(0).getInclude_items().size() == 0){
       	 rentLinearIncludeItems.setVisibility(View.GONE);
        }else {
       	 rentLinearIncludeItems.setVisibility(View.VISIBLE);
       	 String includeString = "";
       	 List<RentItemEntity> includeList = rentList.get(0).getInclude_items();
       	 for(RentItemEntity includeItem : includeList) {
       		 includeString += includeItem.getName()+"    ";
       	 }
       	 rentTicketContentView.setText(includeString);
        }
        includeItemEntities = rentList.get(0).getInclude_items();
		initRentOthers(rentList.get(0));
	}
	
	/**
	 * Builds the board buttons as a single choice with the first one preselected. It then installs
	 * adapters and listeners for the boxes and rent items, which add to or subtract from
	 * costOptical and rentContentMap. Because it reads rentBoards.get(0), the plan is expected to
	 * carry at least one board.
	 */
	@SuppressWarnings("deprecation")
	private void initRentOthers(GoodsRentOrSelfEntity goodsEntity) {
		/* 填装板、卡套 */
		final List<RentItemEntity> rentBoards = goodsEntity.getSkis();
		/* 从控件中清空 */
		rentLayoutBoardContainer.removeAllViews();
		for(int i = 0; i < rentBoards.size(); i++) {
			BtnSelectView myView = (BtnSelectView) LayoutInflater.from(this).inflate(R.layout.layout_btnselect_view_pickgoods, null).findViewById(R.id.btnselect_view_pickgoods);
			myView.setIsCircle(true);
			myView.setSelected(false);
			final int index = i;
			final RentItemEntity entity = rentBoards.get(i);
			myView.setTextView(entity.getName());
			myView.setOnBtnSelectViewSelectedListener(new BtnSelectView.OnBtnSelectViewSelectedListener() {
				@Override
				public void onBtnSelectViewSelected(boolean isSelected) {
					for(int j = 0; j < rentBoards.size(); j++) {
						BtnSelectView tempView = (BtnSelectView) rentLayoutBoardContainer.getChildAt(j);
						tempView.setIsSelected(j==index);
					}
					
					// Selecting a board recomputes the required cost. For example, ticket 100 and
					// board 30 give costRequired 130, the struck-through label shows 140, and the
					// total adds costOptical and the pledge.
					board = entity;
					boardPrice = entity.getRent_price();
					costRequired = ticket_price + boardPrice;
					setPrice(rentTotalRequiredView, costRequired);
					setRentTotalRequiredOfficial(costRequired+10);
					
					setTotal(costOptical + costRequired);
				}
			});
			int width = DensityUtil.dip2px(this, 48f);
			int margin = DensityUtil.dip2px(this, 10f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(0, 0, margin, 0);
			rentLayoutBoardContainer.addView(myView, params);
		}
		for(int j = 0; j < rentBoards.size(); j++) {
			BtnSelectView tempView = (BtnSelectView) rentLayoutBoardContainer.getChildAt(j);
			tempView.setIsSelected(j==0);
		}
		// The first board becomes the default in the field state as well as on screen.
		board = rentBoards.get(0);
		boardPrice = rentBoards.get(0).getRent_price();
		costRequired = ticket_price + boardPrice;
		setPrice(rentTotalRequiredView, costRequired);
		setRentTotalRequiredOfficial(costRequired+10);
		setTotal(costOptical + costRequired);
		
		final List<RentItemEntity> rentBoxs = goodsEntity.getBoxes();
		// Each cell is a round SKSelectView showing the box name and its rent price formatted by
		// MathUtils.displayPrice.
		rentAdaptBoxesView.setAdapter(new AdaptGridAdapter() {
			
			@Override
			public SKSelectView getView(int index) {
				SKSelectView view = (SKSelectView) PickGoodsActivity.this.getLayoutInflater().inflate(R.layout.layout_skselectview, null);
				view.setIsCircle(true);
				view.setTextGoods(rentBoxs.get(index).getName());
				view.setTextGoodsPrice(""+MathUtils.displayPrice(rentBoxs.get(index).getRent_price()));
				return view;
			}
			
			@Override
			public int getCount() {
				return rentBoxs.size();
			}
		});
		// Selecting a box adds its rent price to costOptical, and deselecting removes the same
		// "Box" key and subtracts the price. For example, boxes priced 20 and 15 give costOptical
		// 35, and deselecting the 20 leaves 15.
		rentAdaptBoxesView.setOnItemSelectListener(new AdaptGridView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(SKSelectView v, int index, boolean isSelected) {
				final String key = "Box"+index;
				final RentItemEntity entity = rentBoxs.get(index);
				
				if(isSelected) {
					rentContentMap.put(key, entity);
					costOptical += entity.getRent_price();
					setPrice(rentTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				} else {
					rentContentMap.remove(key).getName();
					costOptical -= entity.getRent_price();
					setPrice(rentTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				}
			}
		});
		
		// The rent items use square cells and "Item" keys, with the same add and subtract
		// bookkeeping as the boxes.
		final List<RentItemEntity> rentItems = goodsEntity.getRent_items();
		rentAdaptItemsView.setAdapter(new AdaptGridAdapter() {
			
			@Override
			public SKSelectView getView(int index) {
				SKSelectView view = (SKSelectView) PickGoodsActivity.this.getLayoutInflater().inflate(R.layout.layout_skselectview, null);
				view.setIsCircle(false);
				view.setTextGoods(rentItems.get(index).getName());
				view.setTextGoodsPrice(""+MathUtils.displayPrice(rentItems.get(index).getRent_price()));
				return view;
			}
			
			@Override
			public int getCount() {
				return rentItems.size();
			}
		});
		// This listener shares rentContentMap and costOptical with the box listener, so extras
		// from both grids add up into one optional total.
		rentAdaptItemsView.setOnItemSelectListener(new AdaptGridView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(SKSelectView v, int index, boolean isSelected) {
				final String key = "Item"+index;
				final RentItemEntity entity = rentItems.get(index);
				
				if(isSelected) {
					rentContentMap.put(key, entity);
					costOptical += entity.getRent_price();
					setPrice(rentTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				} else {
					rentContentMap.remove(key).getName();
					costOptical -= entity.getRent_price();
					setPrice(rentTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				}
			}
		});
		
		// Listeners only fire on user taps, so this final block sets the displayed totals. It
		// overrides the setTotal call made after the board preselection, which still used the
		// previous costOptical. The rebuilt grids show no extra chosen, so none is kept.
		rentContentMap.clear();
		costOptical = 0f;
		costRequired = ticket_price + boardPrice;
		setPrice(rentTotalRequiredView, costRequired);
		setRentTotalRequiredOfficial(costRequired+10);
		setPrice(rentTotalOpticalView, costOptical);
		setTotal(costOptical + costRequired);
	}
	
	/**
	 * Self-purchase tab: there is no board, so boardPrice stays 0 and costRequired equals the
	 * ticket price. The pledge is the plan's base pledge only while the plan has included items or
	 * at least one extra is selected; otherwise it is 0.
	 */
	@SuppressWarnings("deprecation")
	private void initSelf() {
		rentContentMap.clear();
		includeItemEntities = null;
		// Self orders carry no board; a null board is skipped when the order's item list is
		// assembled.
		board = null;
		boardPrice = 0f;
		
        //设置表头
		mBtnRent.setBackgroundResource(R.drawable.bg_btn_pickgoods_rent_default);
		mBtnRent.setTextColor(getResources().getColor(R.color.blue_general));
		mBtnSelf.setBackgroundResource(R.drawable.bg_btn_pickgoods_self_selected);
		mBtnSelf.setTextColor(getResources().getColor(R.color.white));

		
		// With no self plans, the same zeroing as on the rent tab applies, and fare_type 0 makes
		// OK return the no-goods code.
		if(selfList == null || selfList.size() == 0) {
			
			if(getName().length() > 0) {
				mEditItemName.setHint(getName());
			}
			
			pledge_amount = 0f;
			ticket_price = 0f;
			costOptical = 0f;
			costRequired = 0f;
			
			fare_type = 0;		// 0 表示没有商品
			fare_id = null;
			
			setPledgeAmount(pledge_amount);
			setTotal(costOptical + costRequired);
			
			mLayoutRent.setVisibility(View.GONE);
			mLayoutSelf.setVisibility(View.GONE);
			mLayoutNull.setVisibility(View.VISIBLE);
			
			return;
		}
		
		mLayoutRent.setVisibility(View.GONE);
		mLayoutSelf.setVisibility(View.VISIBLE);
		mLayoutNull.setVisibility(View.GONE);
		
		if(getName().length() > 0) {
			mEditItemName.setHint(getName());
		}
		
		fare_type = 1;		// 1 表示自购
		selfLayoutDuraContainer.removeAllViews();
		for(int i = 0; i < selfList.size(); i++) {
			// Built the same way as the rent duration buttons, so child index j matches the
			// selfList index.
			View view = LayoutInflater.from(this).inflate(R.layout.layout_btnselect_view_pickgoods, null);
			BtnSelectView myView = (BtnSelectView) view.findViewById(R.id.btnselect_view_pickgoods);
			myView.setIsCircle(false);
			myView.setSelected(false);
			final int index = i;
			final GoodsRentOrSelfEntity goodsEntity = selfList.get(i);
			final int duraType = goodsEntity.getType();
			myView.setTextView(goodsEntity.getName());
			
			myView.setOnBtnSelectViewSelectedListener(new BtnSelectView.OnBtnSelectViewSelectedListener() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onBtnSelectViewSelected(boolean isSelected) {
					for(int j = 0; j < selfList.size(); j++) {
						BtnSelectView tempView = (BtnSelectView) selfLayoutDuraContainer.getChildAt(j);
						tempView.setIsSelected(j==index);
					}
					fare_id = goodsEntity.getFare_id();
					duration = duraType;
					// Kept separately so that selecting an extra can restore the pledge later,
					// even while pledge_amount is 0.
					basePledgePriceForSelf = goodsEntity.getBase_pledge_price();
					
                 // A plan without included items starts with pledge 0 and hasIncludeItemsForSelf
                 // false. The false flag lets the deselect path drop the pledge back to 0 once no
                 // extras remain.
                 if(goodsEntity.getInclude_items() == null || goodsEntity.getInclude_items().size() == 0){
                	 pledge_amount = 0f;
             		 setPledgeAmount(pledge_amount);
                	 hasIncludeItemsForSelf = false;
                	 selfLinearIncludeItems.setVisibility(View.GONE);
                	 selfTextIncludeItems.setVisibility(View.GONE);
                 }else {
                	 pledge_amount = goodsEntity.getBase_pledge_price();
                	 setPledgeAmount(pledge_amount);
                	 hasIncludeItemsForSelf = true;
                	 selfLinearIncludeItems.setVisibility(View.VISIBLE);
                	 selfTextIncludeItems.setVisibility(View.VISIBLE);
                	 String includeString = "";
                	 for(RentItemEntity includeItem : goodsEntity.getInclude_items()) {
                		 includeString += includeItem.getName()+"    ";
                	 }
                	 selfTextIncludeItems.setText(includeString);
                 }
                 includeItemEntities = goodsEntity.getInclude_items();
                 ticket_price=goodsEntity.getTicket_price();
                 
                 // boardPrice is 0 on this tab. For example, ticket 200 gives required 200 and a
                 // struck-through 210.
                 costRequired = ticket_price + boardPrice;
                 setPrice(selfTotalRequiredView, costRequired);
                 setSelfTotalRequiredOfficial(costRequired+10);
                 
                 setTotal(costOptical + costRequired);
					
					initSelfOthers(goodsEntity);
				}
			});
			int width = DensityUtil.dip2px(this, 48f);
			int margin = DensityUtil.dip2px(this, 10f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(0, 0, margin, 0);
			selfLayoutDuraContainer.addView(myView, params);	
		}
		for(int j = 0; j < selfList.size(); j++) {
			BtnSelectView tempView = (BtnSelectView) selfLayoutDuraContainer.getChildAt(j);
			tempView.setIsSelected(j==0);
		}
		// The first plan is applied directly, mirroring the listener body; selfList is non-empty
		// because of the early return.
		fare_id = selfList.get(0).getFare_id();
		duration = selfList.get(0).getType();
		basePledgePriceForSelf = selfList.get(0).getBase_pledge_price();
		
		if(selfList.get(0).getInclude_items() == null || selfList.get(0).getInclude_items().size() == 0){
	       	pledge_amount = 0f;
	   		setPledgeAmount(pledge_amount);
	   		hasIncludeItemsForSelf = false;
        	selfLinearIncludeItems.setVisibility(View.GONE);
        	selfTextIncludeItems.setVisibility(View.GONE);
	    }else {
	        pledge_amount = selfList.get(0).getBase_pledge_price();
	    	setPledgeAmount(pledge_amount);
	    	hasIncludeItemsForSelf = true;
	        selfLinearIncludeItems.setVisibility(View.VISIBLE);
	        selfTextIncludeItems.setVisibility(View.VISIBLE);
	    	String includeString = "";
	         for(RentItemEntity includeItem : selfList.get(0).getInclude_items()) {
	        	 includeString += includeItem.getName()+"    ";
	         }
	         selfTextIncludeItems.setText(includeString);
	    }
        includeItemEntities = selfList.get(0).getInclude_items();
		ticket_price=selfList.get(0).getTicket_price();
	    costRequired = ticket_price+boardPrice;
	    setPrice(selfTotalRequiredView, costRequired);
        setSelfTotalRequiredOfficial(costRequired+10);
        setTotal(costOptical + costRequired);
        
		initSelfOthers(selfList.get(0));
	}
	
	/**
	 * Same grid setup as the rent tab, but selections here also turn the pledge on and off
	 * according to basePledgePriceForSelf and hasIncludeItemsForSelf.
	 */
	private void initSelfOthers(GoodsRentOrSelfEntity goodsEntity) {
		final List<RentItemEntity> selfBoxs = goodsEntity.getBoxes();
		selfAdaptBoxesView.setAdapter(new AdaptGridAdapter() {
			
			@Override
			public SKSelectView getView(int index) {
				SKSelectView view = (SKSelectView) PickGoodsActivity.this.getLayoutInflater().inflate(R.layout.layout_skselectview, null);
				view.setIsCircle(true);
				view.setTextGoods(selfBoxs.get(index).getName());
				view.setTextGoodsPrice(""+MathUtils.displayPrice(selfBoxs.get(index).getRent_price()));
				return view;
			}
			
			@Override
			public int getCount() {
				return selfBoxs.size();
			}
		});
		selfAdaptBoxesView.setOnItemSelectListener(new AdaptGridView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(SKSelectView v, int index, boolean isSelected) {
				final String key = "Box"+index;
				final RentItemEntity entity = selfBoxs.get(index);
				
				if(isSelected) {
					// The first extra selected while the pledge is 0 brings in the base pledge.
					// For example, with base 100 on a plan without included items, the pledge goes
					// from 0 to 100 and the total becomes 100 + ticket + box price.
					if(pledge_amount == 0) {
						pledge_amount = basePledgePriceForSelf;
						setPledgeAmount(pledge_amount);
					}
					rentContentMap.put(key, entity);
					costOptical += entity.getRent_price();
					setPrice(selfTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				} else {
					rentContentMap.remove(key).getName();
					// The entry is removed before the emptiness check, so the pledge drops to 0
					// only when this was the last extra and the plan has no included items;
					// otherwise it stays at the base.
					if(rentContentMap.isEmpty() && hasIncludeItemsForSelf == false) {
						pledge_amount = 0f;
						setPledgeAmount(pledge_amount);
					}
					costOptical -= entity.getRent_price();
					setPrice(selfTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				}
			}
		});
		
		final List<RentItemEntity> selfItems = goodsEntity.getRent_items();
		selfAdaptItemsView.setAdapter(new AdaptGridAdapter() {
			
			@Override
			public SKSelectView getView(int index) {
				SKSelectView view = (SKSelectView) PickGoodsActivity.this.getLayoutInflater().inflate(R.layout.layout_skselectview, null);
				view.setIsCircle(false);
				view.setTextGoods(selfItems.get(index).getName());
				view.setTextGoodsPrice(""+MathUtils.displayPrice(selfItems.get(index).getRent_price()));
				return view;
			}
			
			@Override
			public int getCount() {
				return selfItems.size();
			}
		});
		selfAdaptItemsView.setOnItemSelectListener(new AdaptGridView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(SKSelectView v, int index, boolean isSelected) {
				final String key = "Item"+index;
				final RentItemEntity entity = selfItems.get(index);
				
				if(isSelected) {
					// Same pledge rule as the boxes; an item or a box can each be the selection
					// that brings the pledge in.
					if(pledge_amount == 0f) {
						pledge_amount = basePledgePriceForSelf;
						setPledgeAmount(pledge_amount);
					}
					rentContentMap.put(key, entity);
					costOptical += entity.getRent_price();
					setPrice(selfTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				} else {
					rentContentMap.remove(key).getName();
					if(rentContentMap.isEmpty() && hasIncludeItemsForSelf == false) {
						pledge_amount = 0f;
						setPledgeAmount(pledge_amount);
					}
					costOptical -= entity.getRent_price();
					setPrice(selfTotalOpticalView, costOptical);
					setTotal(costOptical + costRequired);
				}
			}
		});
		
		// New grids show nothing selected, so the extras and their sum are reset and the summary
		// is redrawn with only the required cost and the current pledge.
		rentContentMap.clear();
		costOptical = 0f;
		costRequired = ticket_price + boardPrice;
		setPrice(selfTotalRequiredView, costRequired);
		setSelfTotalRequiredOfficial(costRequired+10);
		setPrice(selfTotalOpticalView, costOptical);
		setTotal(costOptical + costRequired);
	}
	
	/**
	 * 捕捉返回键
	 */
	@Override
	public void onBackPressed() {
		// Back goes through the cancel button's click listener, so both paths return the same
		// result.
		mBtnCancel.performClick();
	}
	
	private void doFinishActivity() {
		// overridePendingTransition comes right after finish so the custom fade and shrink
		// animation is used for this exit.
		finish();
		overridePendingTransition(R.anim.sk_alpha_darken, R.anim.sk_scale_big_to_small);
	}
	
	private void bindTypeAction() {
		// Switching tabs reruns the whole tab setup, discarding all selections made on the other
		// tab.
		mBtnRent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initRent();
			}
		});
		
		mBtnSelf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSelf();
			}
		});
	}
	
	private void bindPageAction() {
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an edit sets a result here, with code 261 and edit_goods_and_cancel true. A
				// new pick sets no result, so the caller receives Android's default cancelled
				// result.
				if(data.getParcelableExtra("editGoods") != null) {
					data.putExtra("edit_goods_and_cancel", true);
					setResult(RESULT_CODE_GOODSITEM_CANCEL, data);
				}
				// The editing markers are stripped from the shared Intent before the screen
				// closes.
				data.removeExtra("editNextPlayerCount");
				data.removeExtra("editGoods");
				doFinishActivity();
			}
		});
		
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickFinish();
			}
		});
	}
	
    /**
     * With fare_type 0, the no-goods code is returned without checking the name. Otherwise an
     * empty name shows a toast and keeps the screen open. rent_amount excludes the ticket price
     * and the pledge, which are passed separately; for example, board 30 and extras 35 give 65,
     * alongside ticket 100 and pledge 50.
     */
    private void doPickFinish() {
        if(fare_type == 0) {
            setResult(RESULT_CODE_GOODSITEM_NULL, data);
            data.removeExtra("editGoods");
            data.removeExtra("editNextPlayerCount");
            doFinishActivity();
        } else {
            name = getName();
            if(name.length() == 0) {
        	    ViewUtils.showToast(this, "您还没有填写姓名！");
            } else {
            	rent_amount = boardPrice + costOptical;
				// Must run after rent_amount is set and before the entity is built, since the
				// entity receives this item list.
				getRentItemEntities();
				
				entity = new PersonalOrderEntity(name, fare_type, fare_id, 
                      rentItemEntities, ticket_price, duration, 
				      rent_amount, pledge_amount);
				
				data.removeExtra("editGoods");
				data.removeExtra("editNextPlayerCount");

				// The caller receives the order under "orderItem" together with code 257.
				data.putExtra("orderItem", entity);
				setResult(RESULT_CODE_GOODSITEM, data);
				doFinishActivity();
			}
		}
	}
	
	
	/**
	 * Returns the text exactly as typed, with no trimming, so a name made only of spaces counts as
	 * filled in. Returns "" when the field is empty.
	 */
	private String getName() {
		String nameString = "";
		if(mEditItemName.getText().toString().length() > 0) {
			nameString = mEditItemName.getText().toString();
		}
		return nameString;
	}

	/**
	 * Flag 1 applies the duration button backgrounds and flag 2 the board button backgrounds; any
	 * other flag changes only the text colour. The view is cast to Button.
	 */
	private void setSelected(View view,boolean isSelected,int flag) {
		if(isSelected) {
			if(flag == 1)
				view.setBackgroundResource(R.drawable.img_bg_pickgoods_btn_duration_selected);
			else if(flag == 2)
				view.setBackgroundResource(R.drawable.img_bg_pickgoods_btn_board_selected);
			((Button) view).setTextColor(getResources().getColor(R.color.blue_general));
		} else {
			if(flag == 1)
				view.setBackgroundResource(R.drawable.img_bg_pickgoods_btn_duration_normal);
			else if(flag == 2)
				view.setBackgroundResource(R.drawable.img_bg_pickgoods_btn_board_normal);
			((Button) view).setTextColor(getResources().getColor(R.color.black_middle_textcolor));
		}
	}
	
	/**
	 * The StrikethroughSpan covers the whole string, label included, on the rent tab's
	 * official-price view.
	 */
	private void setRentTotalRequiredOfficial(float price){
		String string ="官网价：￥"+ MathUtils.displayPrice(price);
		SpannableString sp = new SpannableString(string);
        sp.setSpan(new StrikethroughSpan(),0,string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        rentTotalRequiredOfficialView.setText(sp);
	}
	/**
	 * Same struck-through label, written to the self tab's view.
	 */
	private void setSelfTotalRequiredOfficial(float price){
		String string ="官网价：￥"+ MathUtils.displayPrice(price);
		SpannableString sp = new SpannableString(string);
        sp.setSpan(new StrikethroughSpan(),0,string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        selfTotalRequiredOfficialView.setText(sp);
	}
	private void setPrice(TextView view, float price) {
		view.setText("￥" + MathUtils.displayPrice(price));
	}
	
	/**
	 * Only updates the display, writing to both the standalone pledge view and the "includes
	 * pledge" note under the total. Callers assign pledge_amount themselves.
	 */
	private void setPledgeAmount(float price) {
		pledgeAmountView.setText("￥" + MathUtils.displayPrice(price));
		totalPledgeView.setText("（包含￥" + MathUtils.displayPrice(price) + "押金）");
	}
	
	/**
	 * price is the cost without the pledge, and the pledge is read from the field, so
	 * pledge_amount must be updated before this call. For example, pledge 100 and cost 165 show a
	 * cost of 165 and a total of 265.
	 */
	private void setTotal(float price) {
		costAmountView.setText("￥" + MathUtils.displayPrice(price));
		totalPrice = pledge_amount + price;
		totalAmountView.setText("￥" + MathUtils.displayPrice(totalPrice));
	}
	
	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Every field bound here is dereferenced by initRent and initSelf, so this has to run
		// before either of them.
		mLayoutNull = findViewById(R.id.layout_pickgoods_without_goods);
		mEditItemName = (EditText) findViewById(R.id.edittext_pickgoods_name);
		mBtnCancel = (Button) findViewById(R.id.btn_pickgoods_cancel);
		mBtnOK = (Button) findViewById(R.id.btn_pickgoods_ok);
		mBtnRent = (Button) findViewById(R.id.btn_pickgoods_rent);
		mBtnSelf = (Button) findViewById(R.id.btn_pickgoods_self);
		costAmountView = (TextView) findViewById(R.id.textview_pickgoods_costamount);
		pledgeAmountView = (TextView) findViewById(R.id.textview_pickgoods_pledgeamount);
		totalAmountView = (TextView) findViewById(R.id.textview_pickgoods_totalamount);
		totalPledgeView = (TextView) findViewById(R.id.textview_pickgoods_total_pledge);
		
		mLayoutRent = findViewById(R.id.layout_pickgoods_rent);
		mLayoutSelf = findViewById(R.id.layout_pickgoods_self);
		
		rentLayoutDuraContainer = (LinearLayout) findViewById(R.id.container_pickgoods_rent_duration);
		rentLayoutBoardContainer = (LinearLayout) findViewById(R.id.container_pickgoods_rent_board);
		rentTicketContentView = (TextView) findViewById(R.id.textview_pickgoods_rent_ticketcontent);
		/* 套餐总价 */
		rentTotalRequiredView = (TextView) findViewById(R.id.textview_pickgoods_rent_total_required);
		/* 套餐官网价 */
		rentTotalRequiredOfficialView =(TextView)findViewById(R.id.textview_pickgoods_rent_total_required_official);
		/* 可选总价 */
		rentTotalOpticalView = (TextView) findViewById(R.id.textview_pickgoods_rent_total_optical);
		/* 租赁套餐包含项目 */
		rentLinearIncludeItems=(LinearLayout)findViewById(R.id.linear_pickgoods_rent_ticketcontent);
		
		rentAdaptItemsView = (AdaptGridView) findViewById(R.id.pickgoods_adaptgridview_rent_items);
		rentAdaptBoxesView = (AdaptGridView) findViewById(R.id.pickgoods_adaptgridview_rent_boxes);
		
		
		selfLayoutDuraContainer = (LinearLayout) findViewById(R.id.container_pickgoods_self_duration);
		/* 套餐总价 */
		selfTotalRequiredView = (TextView) findViewById(R.id.textview_pickgoods_self_total_required);
		/* 套餐官网价 */
		selfTotalRequiredOfficialView =(TextView)findViewById(R.id.textview_pickgoods_self_total_required_official);
		/* 可选总价 */
		selfTotalOpticalView = (TextView) findViewById(R.id.textview_pickgoods_self_total_optical);
		selfLinearIncludeItems=(LinearLayout)findViewById(R.id.linear_pickgoods_self_ticketcontent);
		selfTextIncludeItems=(TextView)findViewById(R.id.textview_pickgoods_self_ticketcontent);
		
		selfAdaptItemsView = (AdaptGridView) findViewById(R.id.pickgoods_adaptgridview_self_items);
		selfAdaptBoxesView = (AdaptGridView) findViewById(R.id.pickgoods_adaptgridview_self_boxes);
	}
	
}
