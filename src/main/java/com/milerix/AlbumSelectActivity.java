/*
 * Menu screen that sends the user to the local photo album, the local video album or a remote
 * recording list, or back to one of two earlier screens chosen by a stored mode value. onCreate
 * loads the saved SD-card state into the static initSDState before init() runs, because init()
 * uses it to show or hide the remote-record button. It then wires the click handlers. For two APP
 * settings it also registers a Wi-Fi receiver that probes the connected device once through
 * WiFiDeviceRecognition. Every button path starts its target activity and finishes this one.
 */
package com.milerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.gx_fpv.R;
import com.util.WiFiHandler;

/**
 * 专辑选择界面，包括图片、视频及遥控器视频选择
 */
@SuppressLint("ShowToast")
public class AlbumSelectActivity extends Activity {
	/**
	 * Sent as the string value of the extra given to both album screens.
	 */
	public static final String ACTIVITY_FLAG = "AlbumSelectActivity";
	private ImageView lw_list_back = null;
	private ImageView lw_list_photo = null;
	private ImageView lw_list_media = null;
	private ImageView SDRecordOperate=null;
	private int index = 0;
	public static final String SD_STATU_FLAG="SD_STATU_FLAG";
	/**
	 * Static, so it keeps its value across instances of this screen. onCreate overwrites it unless
	 * the stored value is NO_EXTRA_DATA_FLAG, and init() shows the remote-record button only when
	 * it equals 2.
	 */
	public static int initSDState=4;
	/**
	 * Marker meaning no SD state was stored; when this value is read, the previous initSDState is
	 * kept.
	 */
	private final int NO_EXTRA_DATA_FLAG=888;
	private int Width = 0;
	private int Height = 0;
	private int language=-1;
	/**
	 * Opens one of two remote video list activities, then finishes this screen.
	 */
	private View.OnClickListener remoteRecordOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The alternate list is chosen when the GX Anyka preference is on and the local
			// address contains the first prefix tested, or whenever it contains the second prefix.
			// An empty address from getLocalIpAddress matches neither prefix, so the list in this
			// package is used.
			boolean changeList = new MySharedPreferences(view.getContext()).getUseGXAnyka()&&getLocalIpAddress(view.getContext()).contains("192.168.0.");
			if(getLocalIpAddress(view.getContext()).contains("172.19.")){
				changeList = true;
			}
			Class<?> targetClass = RemoteVideoListActivity.class;
			if(changeList)
				targetClass = com.milerix.remote_media_file_list_activity.RemoteVideoListActivity.class;
			Intent intent = new Intent(AlbumSelectActivity.this, targetClass);
			AlbumSelectActivity.this.startActivity(intent);
			AlbumSelectActivity.this.finish();
		}
	};
	/**
	 * On the first network-state broadcast that carries NetworkInfo, a connected state makes it
	 * ask WiFiDeviceRecognition for a handler built from the current gateway and SSID, and it
	 * records whether one came back.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(info != null){
					if(info.getState() == NetworkInfo.State.CONNECTED){
						WiFiHandler mWiFiHandler=WiFiDeviceRecognition.getWiFiHandler(context,getCurrentGateway(),getCurrentWifiSsid());
						isConnectionAvailable =  mWiFiHandler != null;
					}
					// Unregisters on that first event whatever the state, so later reconnects are
					// not observed by this screen.
					unregisterReceiver(mBroadcastReceiver);
				}				
			}
		}
		
	};
	private View connectionPrompt;
	private boolean isConnectionAvailable = false;
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 // requestWindowFeature has to run before setContentView below, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int savedSDState = MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", 0);
			if(savedSDState!=NO_EXTRA_DATA_FLAG)
			{
				initSDState=savedSDState;
			}
			setContentView(R.layout.gx_select_list_sd);
			if(ConfigureParameter.APP == "PNJ_DRONE"||ConfigureParameter.APP == "PNJ_FLY"){
				getWindow().setBackgroundDrawableResource(R.drawable.list_select_background);
			}
			DisplayMetrics metrics=getResources().getDisplayMetrics();
			this.Width=metrics.widthPixels;
			this.Height=metrics.heightPixels;
			language=new MySharedPreferences(getApplicationContext()).getLanguageSwitch();
			// init() must run before Lw_List_Listener(), which uses the views init() looks up.
			init();
			Lw_List_Listener();
			index =ReadSharedPreferences();

			if(ConfigureParameter.APP == "CX_36"||ConfigureParameter.APP=="FLT_UFO") {
				IntentFilter mWiFiFilter=new IntentFilter();
				mWiFiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				mWiFiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION); //扫描结果完成
				mWiFiFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
				mWiFiFilter.addAction("connected");
				mWiFiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
				mWiFiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
				mWiFiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				mWiFiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				// API 26 起注册时传入导出标志
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
					this.registerReceiver(mBroadcastReceiver,mWiFiFilter,Context.RECEIVER_EXPORTED);
				}else {
					this.registerReceiver(mBroadcastReceiver,mWiFiFilter);
				}
			}
	 }
	private void init() {
		SDRecordOperate=(ImageView)findViewById(R.id.lw_list_media_anyka);
		if(initSDState== 2)
		{
			SDRecordOperate.setVisibility(ImageView.VISIBLE);
		}
		else
		{
			SDRecordOperate.setVisibility(ImageView.GONE);
		}
		lw_list_back = (ImageView) findViewById(R.id.lw_list_back);
		lw_list_photo = (ImageView) findViewById(R.id.lw_list_photo);
		lw_list_media = (ImageView) findViewById(R.id.lw_list_media);
		connectionPrompt = findViewById(R.id.connection_prompt);
		if(ConfigureParameter.APP == "EXPLORATION_UFO"||ConfigureParameter.APP == "MINI_ORION"){
			lw_list_back.setImageResource(R.drawable.backing_icon1_selector);
		}
	}

	/**
	 * Prints the lowest byte first, matching the byte order of WifiInfo.getIpAddress; for example,
	 * 0x04030201 yields 1.2.3.4.
	 */
	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Returns the device's Wi-Fi address as dotted text, or an empty string if any step throws.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			return int2ip(wifiInfo.getIpAddress());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Back, photo and video each get a List_Listener that dispatches by view id; the SD-record
	 * button uses its own listener.
	 */
	private void Lw_List_Listener() {
		lw_list_back.setOnClickListener(new List_Listener());
		lw_list_photo.setOnClickListener(new List_Listener());
		lw_list_media.setOnClickListener(new List_Listener());
		SDRecordOperate.setOnClickListener(remoteRecordOnClickListener);
	}

	/**
	 * Mode value 2 from the save preferences returns to HomeActivity. Any other value, including
	 * the default 0 when nothing is stored, returns to gxSelectUFOActivity.
	 */
	private void Lw_List_Back() {
		int index=ReadSharedPreferences1();
		if(index==2){
			StartIntent(AlbumSelectActivity.this, HomeActivity.class,null);
		}else {
			StartIntent(AlbumSelectActivity.this, gxSelectUFOActivity.class, null);
		}
		finish();
	}

	private void Lw_List_Media() {
		// isAlbumsAvailable returns true, so this guard never stops navigation.
		if(!isAlbumsAvailable()) {
			return;
		}
		Bundle bundle=new Bundle();
		bundle.putString("VideoAlbumActivity", ACTIVITY_FLAG);
		StartIntent(AlbumSelectActivity.this, VideoAlbumActivity.class, bundle);
	}

	private void Lw_List_Photo() {
		if(!isAlbumsAvailable()) {
			return;
		}
		Bundle bundle=new Bundle();
		bundle.putString("PhotoAlbumActivity", ACTIVITY_FLAG);
		StartIntent(AlbumSelectActivity.this, PhotoAlbumActivity.class, bundle);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int featureIndex = ReadSharedPreferences1();
			if(featureIndex == 2)
				StartIntent(AlbumSelectActivity.this, HomeActivity.class, null);
			else {
				StartIntent(AlbumSelectActivity.this, gxSelectUFOActivity.class, null);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Starts cls with the optional extras and finishes this activity, so every screen opened
	 * through it replaces this one.
	 */
	private void StartIntent(Context context, Class<?> cls,Bundle bundle) {
        Intent intent = new Intent(context, cls); 
		if(bundle!=null)
		{
			intent.putExtras(bundle);
		}      
        startActivity(intent);
        this.finish();
    } 
	private class List_Listener implements View.OnClickListener
	 {
		 @Override
		 public void onClick(View v) 
		 {
			 switch(v.getId())
			 {
			 	 case R.id.lw_list_back:Lw_List_Back();
			 							   break;
				 case R.id.lw_list_media:Lw_List_Media();
				 	                       break;
		     	 case R.id.lw_list_photo:Lw_List_Photo();
		     		                      break;
			 }
		 }	 
	 }

	private int ReadSharedPreferences()
    {
		int index=-1;
		SharedPreferences mSharedPreferences = this.getSharedPreferences("gx_car_toy", Context.MODE_PRIVATE);      
        // Returns -1 when no index is stored under gx_car_toy.
        index=mSharedPreferences.getInt("index",-1);       
        return index;
	}
	//模式
	private int ReadSharedPreferences1()
    {
		int index=0;
		SharedPreferences mSharedPreferences = this.getSharedPreferences("save", Context.MODE_PRIVATE);      
        // Returns 0 when nothing is stored; Lw_List_Back and onKeyDown treat 2 as the home mode.
        index=mSharedPreferences.getInt("index",0);    
        return index;
	}

	/**
	 * Formats the DHCP gateway lowest byte first, the same order int2ip uses. Widening to long
	 * keeps the sign, but each 0xff mask discards it.
	 */
	private String getCurrentGateway(){
		WifiManager wifiManager=(WifiManager)getSystemService(WIFI_SERVICE);
		DhcpInfo dhcpInfo=wifiManager.getDhcpInfo();	
		long gateWay=dhcpInfo.gateway;
		StringBuffer gatewayStr=new StringBuffer().append(String.valueOf((int)(gateWay & 0xff))).append('.')
				.append(String.valueOf((int)((gateWay >> 8) & 0xff))).append('.')
				.append(String.valueOf((int)((gateWay >> 16) & 0xff))).append('.')
				.append( String.valueOf((int)((gateWay >> 24) & 0xff)));
		return gatewayStr.toString();
	}
	/**
	 * Returns the SSID as Android reports it. getDevTpye lowercases it and matches substrings, so
	 * surrounding quotes do not affect the match.
	 */
	public String getCurrentWifiSsid(){
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getSSID();
	}
	private boolean isAlbumsAvailable() {
		return true;
	}


}
