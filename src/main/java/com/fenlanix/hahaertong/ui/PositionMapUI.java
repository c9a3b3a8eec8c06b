/*
 * Shows one location from the "lng", "lat" and "address" extras as a marker on a Baidu map, zoomed
 * to 15 and centred on that point. Tapping the marker opens an info window with the address, and
 * tapping that window closes it. The MapView's resume, pause and destroy calls are forwarded from
 * the activity lifecycle.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;

public class PositionMapUI extends Activity {

    private MapView mMapView = null;
    BaiduMap mBaiduMap;
    private Marker mMarkerA;
    double mLng = 0;
    double mLat = 0;
    LatLng start;
    RoutePlanSearch mSearch = null;
    String address;
    View view;
    TextView txt_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();

        // The extras bundle must exist; a missing coordinate reads as 0.
        mLng = data.getDouble("lng");
        mLat = data.getDouble("lat");
        address = data.getString("address");
        // LatLng takes latitude first, then longitude.
        start = new LatLng(mLat, mLng);

        setContentView(R.layout.position_map);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.daohanglan_e), 0);
        CommonUtil.back(this);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        // 初始化图标
        BitmapDescriptor bitmapen = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        // 初始化起点覆盖物
        MarkerOptions optionA = new MarkerOptions().position(start).icon(bitmapen);

        // 在地图上显示起点覆盖物
        mMarkerA = (Marker) (mBaiduMap.addOverlay(optionA));

        // The zoom and the centre are applied as two separate status updates: the zoom first, then
        // the centre on the point.
        MapStatus ms = new MapStatus.Builder().zoom(15).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(start));

        mMapView.refreshDrawableState();
        // Inflated once and reused by every info window, so the click listener set below stays
        // attached.
        view = LayoutInflater.from(this).inflate(R.layout.positon_address, null);
        txt_address=(TextView) view.findViewById(R.id.txt_address);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // The -60 is the vertical pixel offset of the window from the point.
                final InfoWindow mInfoWindow = new InfoWindow(view, start, -60);
                // Only the start marker opens the window; returning false leaves the click
                // unconsumed.
                if (marker == mMarkerA) {
                    txt_address.setText(address);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                return false;

            }

        }

        );

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // MapView is paused and destroyed before the activity's own super calls.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

}
