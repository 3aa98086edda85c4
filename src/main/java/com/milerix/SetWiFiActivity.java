/*
 * Lets the user rename the Wi-Fi access point of a connected device, then restarts the device.
 * onCreate hides the channel and password rows, shows a progress bar and registers a Wi-Fi
 * broadcast receiver. When a network-state broadcast reports CONNECTED, the receiver asks
 * WiFiDeviceRecognition for a handler for the current gateway and SSID. If it gets one, a worker
 * thread starts the connection, wires the save and reset buttons, and posts back to fill the
 * fields and hide the progress bar. Saving pushes the name by device type and restarts the device,
 * and back logs out and finishes.
 */
package com.milerix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnotra.WiFiDeviceRecognition;
import com.bellaRex.MyWiFiInfo;
import com.gx_fpv.R;
import com.util.WiFiHandler;

public class SetWiFiActivity extends Activity{
	
	private ImageView backImage = null;
	/**
	 * Taken from MyWiFiInfo.getInstance() in onCreate before the receiver is registered, so the
	 * receiver and worker thread can always read SSID, gateway and channel from it.
	 */
	private MyWiFiInfo mMyWiFiInfo;
	private final boolean isApSetting = true;
	private final boolean isPasswordSetting = false;
	private final boolean isChannelSetting = false;
	private ProgressBar mProgressBar;
	private EditText editWiFiName, editPassword, editChannel;
	/**
	 * Filled on the worker thread; the save listener compares against oldSsid when trimming names
	 * for type 7 devices.
	 */
	private String oldSsid, oldPassword;
	private int oldChannel;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it from
	 * the worker thread run where views may be touched.
	 */
	private Handler handler = new Handler();
	private Button saveWiFiNameNPassword, reset;
	public String currentWiFiAP = "";
	
	/**
	 * Stays null until a CONNECTED broadcast matches a device; the save listener treats null as
	 * failure for every type except 8.
	 */
	private WiFiHandler mWiFiHandler = null;
	/**
	 * Reflects only the most recent CONNECTED broadcast: true when a handler was found.
	 */
	public boolean connectingAvailable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.set_wifi);
		init();
		mMyWiFiInfo = MyWiFiInfo.getInstance();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		// The receiver acts only on NETWORK_STATE_CHANGED_ACTION; the other actions are delivered
		// and ignored.
		filter.addAction("connected");
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			registerReceiver(wifiBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
		}else {
			registerReceiver(wifiBroadcastReceiver, filter);
		}
		
	}
	
	/**
	 * Only the name row stays editable; the progress bar stays visible until a device handler is
	 * found and its fields are filled.
	 */
	private void init(){
		LinearLayout channelSettingGroup = (LinearLayout) findViewById(R.id.channel_setting_group);
		channelSettingGroup.setVisibility(View.GONE);
		LinearLayout passwordSettingGroup = (LinearLayout) findViewById(R.id.password_setting_group);
		passwordSettingGroup.setVisibility(View.GONE);
		
		backImage = (ImageView) findViewById(R.id.back_button);
		backImage.setOnClickListener(backOnClickListener);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the session for the shared userID before leaving the screen, the same steps as the
	 * hardware back key.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
			finish();
		}
	};
	
	/**
	 * Attached only on the worker thread, so reset works only after a device handler was found.
	 */
	private View.OnClickListener resetOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gxSelectUFOActivity.restartDev(gxSelectUFOActivity.userID);
			Toast.makeText(SetWiFiActivity.this, "设备重启中......，如果没有发现设备WiFi AP名字，则需重新上电！", Toast.LENGTH_LONG).show();;
		}
	}; // end reset onClick listener
	
	private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {

			String action = intent.getAction();

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					// Other states such as CONNECTING or DISCONNECTED are ignored, leaving earlier
					// fields and handler untouched.
					boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态

					if (isConnected) { // wifi已完成连接
						currentWiFiAP = mMyWiFiInfo.getCurrentWifiSsid();

						// A null result means the current network is not a recognised device:
						// nothing is wired and the progress bar keeps showing.
						mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(context,
								mMyWiFiInfo.getCurrentGateway(),
								mMyWiFiInfo.getCurrentWifiSsid());
						if (null == mWiFiHandler) {
							connectingAvailable = false;
						} else {
							connectingAvailable = true;

							// Each CONNECTED broadcast starts a new thread; Looper.prepare lets
							// code on it create Handlers, and all view updates go through
							// handler.post.
							new Thread() {
								@Override
								public void run() {
									Looper.prepare();
									mWiFiHandler.initConnection();	
									
									saveWiFiNameNPassword = (Button) findViewById(R.id.save_name_password);
									saveWiFiNameNPassword.setOnClickListener(saveWiFiNameNPasswordClickListener);
									
									reset = (Button)findViewById(R.id.reset);
									reset.setOnClickListener(resetOnClickListener);
									

									// 自动获取并设置
									editWiFiName = (EditText) findViewById(R.id.edit_wifi_name);
									editPassword = (EditText) findViewById(R.id.edit_wifi_password);
									editChannel = (EditText) findViewById(R.id.edit_channel);
									
									oldSsid = mMyWiFiInfo.getCurrentWifiSsid();
									// The password is never read from the device; the field always
									// starts empty.
									oldPassword = "";
									oldChannel = mMyWiFiInfo.getCurrentChannel();
									
									// Runs on the main thread; editChannel gets the channel as
									// decimal text, so channel 6 shows "6".
									handler.post(new Runnable() {
										public void run() {
											editWiFiName.setText(oldSsid);
											editPassword.setText(oldPassword);
											editChannel.setText("" + oldChannel);
											
											// 隐藏ProgressBar，提示进度条
											mProgressBar.setVisibility(View.GONE);
										}
									});
								}
							}.start();
						}
					}
				}
			} // end android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION
		} // end onReceive

	}; // end WifiBroadcastReceiver Class
	
	/**
	 * Validates the typed name, trims a matching suffix for type 7, pushes the name to the device,
	 * then restarts it.
	 */
	private View.OnClickListener saveWiFiNameNPasswordClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String wifiName = editWiFiName.getText().toString();
			// An empty name stops here with a toast, before any device call.
			if (wifiName == null || wifiName.equals("")) {
				Toast.makeText(SetWiFiActivity.this, "WiFi名不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 类型7设备：新名称末尾6位与原SSID末尾6位相同时去掉该后缀
			if (WiFiDeviceRecognition.getCurrentDevType() == 7) {
				int newNameLen = wifiName.length();
				int oldNameLen = oldSsid.length();
				// The suffix is removed only when the new name is longer than 6 characters and its
				// last 6 characters match the last 6 of oldSsid. For example, old "AB123456" and
				// new "CAR123456" give "CAR". An oldSsid shorter than 6 characters has no such
				// suffix.
				if (newNameLen > 6 && oldNameLen >= 6 && wifiName.substring(newNameLen - 6, newNameLen).equals(oldSsid.substring(oldNameLen - 6, oldNameLen))) {
					wifiName = wifiName.substring(0, newNameLen - 6);
				}
			}
			
			// Type 8 devices skip modifyWiFiSsid and use setWiFiConfig2 instead. Every other type
			// must succeed in modifyWiFiSsid before the restart below; with the phone on a network
			// that is no device's (no handler), that fails.
			if (WiFiDeviceRecognition.getCurrentDevType() != 8) {	
				if (mWiFiHandler == null || !mWiFiHandler.modifyWiFiSsid(wifiName)) {
					Toast.makeText(SetWiFiActivity.this, "设置WiFi密码失败，请检查网络",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The result of setWiFiConfig2 is not checked, so the restart below follows for type 8
			// either way.
			if (WiFiDeviceRecognition.getCurrentDevType() == 8) {
				gxSelectUFOActivity.setWiFiConfig2(gxSelectUFOActivity.userID, wifiName, 0, "");
			}
		
			// Reached for every type once the name step has not returned early.
			gxSelectUFOActivity.restartDev(gxSelectUFOActivity.userID);
			Toast.makeText(SetWiFiActivity.this, "成功！请断电重启设备",
					Toast.LENGTH_SHORT).show();	
		}
	}; // end saveWiFiNameNPassword onClickListener listener
	
	/**
	 * Back logs out and finishes as the back button does, then still passes the event to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver is registered once per activity
		// instance.
		unregisterReceiver(wifiBroadcastReceiver);
	}
}
