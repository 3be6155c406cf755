/*
 * Shows one position on a Google map: integer x and y values arrive as intent extras, are
 * converted to latitude and longitude through Util, and the map centres on that point at zoom 16
 * with a single azure marker titled with the memo. The map loads asynchronously, so oninit reads
 * the extras and requests the map, and onMapReady draws only when the coordinates were valid and a
 * location permission is held. A checkbox shows or hides the marker's info window, and the close
 * button finishes the screen.
 */
package com.lanreto.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanreto.Util.Util;

public class MapDisplay extends BaseActivity implements View.OnClickListener, OnMapReadyCallback{
	

    private Button mBtnClose;		         // 창닫기 버튼
    private GoogleMap m_google_map = null;   // 구글맵 객체    
    private MapFragment m_locate_map = null;
    private LatLng m_start_latlng = null;    // 시작점    
	/**
	 * 데이터
	 */
    private int Xpos = 0;
    /**
     * Both positions default to 0 when the extra is missing, and oninit treats 0 or below as
     * invalid.
     */
    private int Ypos = 0;
    private String Smemo = "";  
    CheckBox m_chk_view = null;         // 상호명 보이는 체크박스   
    /**
     * Null until onDrawMarker runs; the checkbox listener checks this before touching the info
     * window.
     */
    private Marker mMarker = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_mapview);      // 맵 사이즈           
        
        oninit();
    }
    
    /**
     * 초기화
     */
    private void oninit()
    {
        m_chk_view = (CheckBox) findViewById(R.id.chk_map_view);               
        mBtnClose = (Button)findViewById(R.id.btn_close);    
        
        m_locate_map = (MapFragment)this.getFragmentManager().findFragmentById(R.id.map_view);        
        m_locate_map.getMapAsync(this);                     // 지도 설정
        mBtnClose.setOnClickListener(this);                 // 닫기 버튼 클릭
        
        Intent intent = getIntent();
        Xpos            = intent.getIntExtra("key_x_pos", 0);    
        Ypos            = intent.getIntExtra("key_y_pos", 0);    
        Smemo    	    = intent.getStringExtra("key_smemo");		
        
        // 좌표 셋팅
        if(Xpos <= 0 || Ypos <= 0)
        {
        	// Rejects zero or negative positions: the screen closes and m_start_latlng stays null,
        	// which onMapReady checks.
        	Toast.makeText(m_app_mgr.getActivity(), "좌표가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
        	finish();
        }
        else
        	m_start_latlng = getLatLng(Xpos, Ypos);
       
        // 상호명 보이기 유무 셋팅
        m_chk_view.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggles made before the marker exists are dropped; onDrawMarker later applies
				// the box's current state.
				if(mMarker == null) return;
				
				if(isChecked) mMarker.showInfoWindow();
				else mMarker.hideInfoWindow();
			}
		});
    }

    
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
    	m_google_map = googleMap;
    	// Without valid coordinates the screen is closing and has no place to show.
    	if (m_start_latlng == null) return;
    	onInitControl();
    }
    
    /**
     * 구글맵 제어
     */
    private void onInitControl()
    {
        // check location permission
        if((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
           ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            return;
        
        // setMyLocationEnabled needs one of the two location permissions, so without either the
        // method has already returned and neither camera move nor marker happens.
        m_google_map.setMyLocationEnabled(true);
        m_google_map.getUiSettings().setZoomControlsEnabled(true);
        m_google_map.getUiSettings().setCompassEnabled(true);
        m_google_map.getUiSettings().setMyLocationButtonEnabled(true);
        m_google_map.getUiSettings().setScrollGesturesEnabled(true);
        m_google_map.getUiSettings().setZoomGesturesEnabled(true);
        m_google_map.getUiSettings().setTiltGesturesEnabled(true);
        m_google_map.getUiSettings().setRotateGesturesEnabled(true);
        
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            return;
        
        // Centres on the start point at zoom 16, then adds the marker there.
        onMoveCamera(m_start_latlng, 16.0f);
        
        onDrawMarker();
    }
    
    /**
     * 마커 위치 이동
     */
    private void onMoveCamera(LatLng location, float level)
    {
        if (m_google_map != null)
        {
            // Skips the camera move when either coordinate is negative.
            if((location.latitude < 0) || (location.longitude < 0))
                return;
            
            CameraPosition cp = new CameraPosition.Builder()
                            .target(location)
                            .zoom(level)
                            .build();
            
            m_google_map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
    }
    
    private void onDrawMarker() {
    	
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(m_start_latlng);
        // The memo becomes the marker title shown in the info window; the snippet stays empty.
        markerOptions.title(Smemo);
        markerOptions.snippet("");         
       
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

        // The initial info window state follows the checkbox, matching what its listener does on a
        // toggle.
        mMarker = m_google_map.addMarker(markerOptions);

		// 상호명 보이기
	    if(m_chk_view.isChecked()) mMarker.showInfoWindow();
	    else mMarker.hideInfoWindow();  
    }

  //닫기버튼 이벤트 
    @Override
    public void onClick(View v)
    {
    	// Only the close button is registered with this listener.
    	switch(v.getId())
    	{
    		case R.id.btn_close :		
    			finish();
    			break;
    	}
    }
	
	/**
	 * 위도 경도 값 반환
	 */
	public LatLng getLatLng(int pos_x, int pos_y)
	{
		// Returns null when either value is zero; x maps to longitude and y to latitude, and
		// LatLng takes latitude first.
		if(pos_x != 0 && pos_y != 0)
		{
			// 경도     위도
			double posLongitude 		= Util.getLongitude(pos_x);
			double posLatitude 			= Util.getLatitude(pos_y);

			return new LatLng(posLatitude, posLongitude);
		}
		else return null;
	}


    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
