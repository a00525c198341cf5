/*
 * Shows a resort's location on a map. The resort entity comes from the launching intent; its
 * address becomes the title, and a marker is placed at its coordinates with the map centred on
 * that point. The map view is kept in step by forwarding the activity's resume, pause and destroy
 * callbacks to it.
 */
package com.fennovan.lovesnow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fennovan.lovesnow.R;
import com.fennovan.lovesnow.model.LocationEntity;
import com.fennovan.lovesnow.model.ResortDetailEntity;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看地图界面的显示类
 */
@SuppressWarnings("deprecation")
public class CheckMapActivity extends Activity {

    // 标题
    private TextView mTextTitle;
    private ImageButton navBack;
    private MapView mapView;
    private BaiduMap map;
    private ResortDetailEntity resortDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// initData runs first because the map SDK must be initialized before the layout containing the
	// MapView is inflated; it also loads the entity that initViews reads.
	initData();
	setContentView(R.layout.activity_checkmap_view);
	initViews();
	bindAction();
    }

    private void initViews() {
	mTextTitle = (TextView) findViewById(R.id.nav_general_text_title);
	navBack = (ImageButton) findViewById(R.id.nav_general_btn_back);
	mapView = (MapView) findViewById(R.id.mapview_map);
	// Concatenating "" makes a null address show as the text "null" instead of throwing.
	mTextTitle.setText(resortDetailEntity.getAddress() + "");
	mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	map = mapView.getMap();
	map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	LocationEntity locationEntity = resortDetailEntity.getLocate();
	// Coordinates arrive as strings; a non-numeric value makes Double.valueOf throw and stops
	// onCreate.
	double latitude = Double.valueOf(locationEntity.getLatitude());
	double longitude = Double.valueOf(locationEntity.getLongitude());
	LatLng point = new LatLng(latitude, longitude);
	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_checkmap_location);
	// 构建MarkerOption，用于在地图上添加Marker
	OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
	// 在地图上添加Marker，并显示
	map.addOverlay(option);
	// 创建以该点为中心的地图状态对象
	MapStatus mStatus = new MapStatus.Builder().target(point).build();
	// 创建地图转变对象
	MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mStatus);
	// 改变地图状态
	map.setMapStatus(mMapStatusUpdate);
    }

    private void initData() {
	// The extra must be present, since initViews reads this entity without a null check.
	resortDetailEntity = (ResortDetailEntity) this.getIntent().getParcelableExtra("resort_detail_entity");
	SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    protected void onResume() {
	super.onResume();
	mapView.onResume();
	MobclickAgent.onPageStart("查看地图页");
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	mapView.onPause();
	MobclickAgent.onPageEnd("查看地图页");
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
	// The map view is released before the activity's own teardown runs.
	mapView.onDestroy();
	super.onDestroy();
    }

    @Override
    public void onBackPressed() {
	doFinishActivity();
    }

    private void doFinishActivity() {
	this.finish();
    }

    private void bindAction() {
	navBack.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		doFinishActivity();
	    }
	});
    }

}
