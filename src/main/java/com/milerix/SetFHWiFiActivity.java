/*
 * Lets the user read and change the device's Wi-Fi name and password through gxSelectUFOActivity's
 * static API. init() calls apiInit and then login, and keeps the returned session in the static
 * userID. Every later getWifiSSID, getWifiPSK, setWifiSSID and setWifiPSK call passes that userID.
 * The edit fields start with the device's current values. Three buttons save the name, the
 * password or both, and each reports its result in a toast. Leaving by the back button or the back
 * key logs out, sets userID to 0 and opens HomeActivity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gx_fpv.R;
import com.util.language.StringsFollowLanguage;

public class SetFHWiFiActivity extends Activity {
    private ImageView backImage;
    private Button saveWiFiName,savePassword,saveWiFiNameNPassword;
    private EditText editWiFiName,editPassword;
    /**
     * These hold the values read during init and are used only to pre-fill the two edit fields.
     */
    private String currentSsid;
    private String currentPassword;

    @Override
    protected void onCreate(Bundle savedInanceState) {
        super.onCreate(savedInanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.set_wifi_dialog_view);
        init();
    }

    private void init(){
    	// apiInit must run before login. The session id goes into the static userID, so the
    	// listeners and logout below all use the same session.
    	gxSelectUFOActivity.apiInit(0);
    	gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1",8888,"device_user","PASSWORD_PLACEHOLDER");
        saveWiFiName = (Button)findViewById(R.id.save_wifi_name);
        savePassword = (Button)findViewById(R.id.save_wifi_password);
        saveWiFiNameNPassword = (Button)findViewById(R.id.save_name_password);
        saveWiFiName.setOnClickListener(saveWiFiNameOnClickListener);
        savePassword.setOnClickListener(savePasswordOnClickListener);
        saveWiFiNameNPassword.setOnClickListener(saveWiFiNameNPasswordClickListener);
        editWiFiName = (EditText)findViewById(R.id.edit_wifi_name);
        editPassword = (EditText) findViewById(R.id.edit_wifi_password);
        // The current name and password are read from the device with the session just opened, so
        // the user edits the existing settings.
        currentSsid = gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        currentPassword = gxSelectUFOActivity.getWifiPSK(gxSelectUFOActivity.userID);
        editWiFiName.setText(currentSsid);
        editPassword.setText(currentPassword);
        backImage = (ImageView)findViewById(R.id.back_button);
        backImage.setOnClickListener(backOnClickListener);
    }

    private OnClickListener backOnClickListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            // logout needs the id, so it runs before userID is cleared to 0.
            gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
            gxSelectUFOActivity.userID=0;
            finish();
            Intent intent = new Intent(SetFHWiFiActivity.this,HomeActivity.class);
            startActivity(intent);
        }
    };

    //保存密码
    private OnClickListener savePasswordOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		
			String password = editPassword.getText().toString();
			// An empty password passes this check and is sent to setWifiPSK. One to seven
			// characters are rejected with a toast and nothing is sent. For example, "abc" (3) is
			// rejected, while "abcdefgh" (8) is sent. Eight or more characters always go to the
			// device.
			if ((password.length() < 8)&&(password.length()>0)) {
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string
                        .password_too_less_char), Toast.LENGTH_SHORT).show();
				return;
			}

			
	    	// The toast reflects only the boolean that setWifiPSK returns. Both success branches
	    	// show the same message.
	    	if(gxSelectUFOActivity.setWifiPSK(gxSelectUFOActivity.userID,password))
            {
                {
                    if (password.length() == 0) {
                        Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_failed),
                        Toast.LENGTH_SHORT).show();
            }


		}
	};

  //保存wifi名称(只保存名称)
    private OnClickListener saveWiFiNameOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String wifiSSID= editWiFiName.getText().toString();
			// An empty name is rejected before any device call, so the current SSID is left
			// unchanged.
			if(wifiSSID==null||wifiSSID.equals("")){
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string
                        .wifi_name_no_empty), Toast.LENGTH_SHORT).show();
				return;
				}
			if( gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, wifiSSID ) )
			Toast.makeText(SetFHWiFiActivity.this,  StringsFollowLanguage.getString(R.string.save_wifi_name_success), Toast.LENGTH_SHORT).show();
			else  Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_name_failed), Toast.LENGTH_SHORT).show();

		}
	};
	//保存wifi名和密码
	private OnClickListener saveWiFiNameNPasswordClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The name is saved first. Its result only picks the toast, and the password step runs
			// whether or not the name save succeeded.
			String wifiSSID= editWiFiName.getText().toString();
			if(wifiSSID==null||wifiSSID.equals("")){
				Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string
                        .wifi_name_no_empty), Toast.LENGTH_SHORT).show();
				return;
			}
			if( gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, wifiSSID ) )
				Toast.makeText(SetFHWiFiActivity.this,  StringsFollowLanguage.getString(R.string.save_wifi_name_success), Toast.LENGTH_SHORT).show();
			else  Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_name_failed), Toast.LENGTH_SHORT).show();
			
				String password = editPassword.getText().toString();
				// If this password check fails, the method returns after the new name has already
				// been sent. The device is then left with the new SSID and the old password.
				if ((password.length() < 8)&&(password.length()>0)) {
					Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.password_too_less_char),Toast.LENGTH_SHORT).show();
					return;
				}

            // This uses the same length rule as the password-only button: an empty password is
            // sent, and one to seven characters never reach this call.
            if(gxSelectUFOActivity.setWifiPSK(gxSelectUFOActivity.userID,password))
            {
                {
                    if (password.length() == 0) {
                        Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_success),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                Toast.makeText(SetFHWiFiActivity.this, StringsFollowLanguage.getString(R.string.save_wifi_password_failed),
                        Toast.LENGTH_SHORT).show();
            }
		}
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back button's steps: logout, clear userID, finish, then open
        // HomeActivity. super.onKeyDown still runs afterwards for every key, the back key
        // included.
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
            gxSelectUFOActivity.userID=0;
            finish();
            Intent intent = new Intent(SetFHWiFiActivity.this,HomeActivity.class);
            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }


}
