package com.milerix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.ralmerex.clientAnyka;
import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.util.gx_Rudder;

public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, android.view.View.OnTouchListener {
    
    public static ImageView imgBtnVideo;
    public static ImageView imgBtnPhoto;
    private ImageView imgBtnBack = null;
    
    private ImageView imgBtnReview = null;
    
    private ImageView imgBtnGravity = null;
    
    
    private ImageView imgBtnOn = null;
    
    private ImageView imgBtnPrecentage = null;
    
    
    private ImageView imgBtnTurnAround = null;
    
    private LinearLayout twoScreenBackground = null;
    
    
    static SharedPreferences sp1;
    
    static SharedPreferences sp2;
    
    static String FILE_SETTING;
    
    static String FILE_DEFAULT;
    
    
    protected static Thread mSDLThread;
    
    private static ImageView imgBackground;
    
    private static SurfaceView mSurface;
    
    private static TextView tvForBUG;
    
    public static boolean mExitCalledFromJava;
    
    public static boolean rec_fg = false;
    
    public static long userID;
    
    public static int isPlayBack;
    
    public static int transMode;
    
    public static int talkSample;
    
    public static int talkFormat;
    
    
    private MySharedPreferences preferenServer;
    
    
    private ImageView lw_ufo_left;
    
    private ImageView lw_ufo_right;
    
    public static final String[] CfgInfo;
    
    
    private RelativeLayout lw_ufo_midpos;
    
    
    private boolean indans_fg;
    
    
    private gx_Rudder gx_rudder;
    
    private RelativeLayout controlLayout;
    
    
    private int Width;
    
    private int Height;
    
    private int img_x;
    
    private int img_y;
    
    private int time_x;
    
    private int time_y;
    private int flag_f;
    private int screenOrientation;
    private int Flag_Sensor;
    private int[] buf;
    private int hand_flag;
    
    private int right_x;
    
    private int right_y;
    
    private int left_x;
    
    private int left_y;
    
    public int leftWheelWidth;
    public int leftWheelHeight;
    public int leftWheelX;
    public int leftWheelY;
    public int rightWheelWidth;
    public int rightWheelHeight;
    public int rightWheelX;
    public int rightWheelY;
    static public int lw_ufo_right_offset_x;
    
    private int twoRudderMiddleX;
    private int rudderTopMargin;
    private int rudderWidth;
    private int rudderHeight;
    private int lw_ufo_offset_y;
    
    public boolean isActivityForeground;
    private boolean twoScreenSwitchFlag;
    
    private String recordFileName;
    
    private GXWiFiManager mGXWiFiManager;
    
    
    Intent intent;
    
    private RelativeLayout.LayoutParams lp;
    
    
    private void setRudder() {
        int[] rudderw = new int[2];
        int[] rudderh = new int[2];
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes and margins are scaled from an 800x480 layout. Multiplying before dividing limits
        // integer truncation, so Width 1600 gives 1600*300/800 = 600. For matching APP values, the
        // later ifs override the earlier defaults.
        rudderw[0] = Width * 300 / 800;
        rudderh[0] = Height * 306 / 480;
        if ((ConfigureParameter.APP == "EXPLORATION_UFO") ||
            ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "ABE_720P_UFO") {
            rudderw[0] = Width * 270 / 800;
            rudderh[0] = Height * 271 / 480;
        }
        if (ConfigureParameter.APP == "TRND_LABS") {
            rudderw[0] = Width * 270 / 800;
            rudderh[0] = Height * 265 / 480;
        }
        if (hand_flag == 0) {
            left_x = Width * 30 / 800;
            left_y = Height * 100 / 480;
            
            if ((ConfigureParameter.APP == "EXPLORATION_UFO") ||
                ConfigureParameter.APP == "MINI_ORION") {
                left_x = Width * 70 / 800;
            }
            if (ConfigureParameter.APP == "ABE_720P_UFO") {
                left_x = Width * 102 / 800;
                left_y = Height * 109 / 480;
            }
            if (ConfigureParameter.APP == "CX_10WIFI") {
                left_x = Width * 30 / 800;
                left_y = Height * (100 + lw_ufo_offset_y) / 480;
                
            }
        } else {
            left_x = Width * 90 / 800;
            left_y = Height * 100 / 480;
            if (ConfigureParameter.APP == "CX_10WIFI") {
                left_x = Width * 50 / 800;
                left_y = Height * (100 + lw_ufo_offset_y) / 480;
            }
        	
        }
        lp.setMargins(left_x, left_y, 0, 0);
        lp.width = rudderw[0];
        lp.height = rudderh[0];
        // A view that still has a parent cannot be added again (addView throws
        // IllegalStateException). So the rudder is detached first and then re-attached with the
        // new params.
        lw_ufo_midpos.removeView(lw_ufo_left);
        lw_ufo_midpos.addView(lw_ufo_left, lp);
        
        
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[1] = Width * 300 / 800;
        rudderh[1] = Height * 306 / 480;
        if ((ConfigureParameter.APP == "EXPLORATION_UFO") ||
            ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "ABE_720P_UFO") {
            rudderw[1] = Width * 270 / 800;
            rudderh[1] = Height * 271 / 480;
        }
        if (ConfigureParameter.APP == "TRND_LABS") {
            rudderw[1] = Width * 270 / 800;
            rudderh[1] = Height * 265 / 480;
        }
        if (hand_flag == 0) {
            // The APP-specific right-rudder positions apply only when Width is above 800. At 800
            // or less, every APP uses 370/800.
            if (Width > 800) {
                right_x = Width * 416 / 800;
                right_y = Height * 100 / 480;
                
                if (ConfigureParameter.APP == "ABE_720P_UFO") {
                    right_x = Width * 428 / 800;
                    right_y = Height * 109 / 480;
                }
                if (ConfigureParameter.APP == "CX_10WIFI") {
                    right_x = Width * (416 + lw_ufo_right_offset_x) / 800;
                    right_y = Height * (100 + lw_ufo_offset_y) / 480;
                }
                
            } else {
                right_x = Width * 370 / 800;
                right_y = Height * 100 / 480;
            }
        } else {
            right_x = Width * 470 / 800;
            right_y = Height * 100 / 480;
            if (ConfigureParameter.APP == "CX_10WIFI") {
                right_x = Width * (410 + lw_ufo_right_offset_x) / 800;
                right_y = Height * (100 + lw_ufo_offset_y) / 480;
            }
        }
        lp.setMargins(right_x, right_y, 0, 0);
        lp.width = rudderw[1];
        lp.height = rudderh[1];
        lw_ufo_midpos.removeView(lw_ufo_right);
        lw_ufo_midpos.addView(lw_ufo_right, lp);
        
        
        // Midpoint of the gap between the two rudders. With Width 800 and hand_flag 0, left_x is
        // 30, the left rudder is 300 wide and right_x is 370, so the gap is 40 and the middle is
        // 370 - 20 = 350.
        twoRudderMiddleX = right_x - (right_x - left_x - rudderw[0]) / 2;
        rudderTopMargin = right_y;
        rudderWidth = rudderw[1];
        rudderHeight = rudderh[1];
        
        int LXX, LYY, RXX, RYY;
        // These are the points handed to gx_rudder. With hand_flag 0 the left point sits near the
        // bottom of the left rudder and the right point at its centre; hand_flag 1 reverses this.
        // For Height 480, left_y 100 and a height of 306, LYY is 100 + 306 - 45 + 5 = 366.
        if (hand_flag == 0) {
            LXX = left_x + rudderw[0] / 2 - 1;
            LYY = left_y + rudderh[0] - Height * 45 / 480 + 5;
            RXX = right_x + rudderw[1] / 2 - 1;
            RYY = right_y + rudderh[1] / 2 + 5;
        } else {
            LXX = left_x + rudderw[0] / 2;
            LYY = left_y + rudderh[0] / 2;
            
            RXX = right_x + rudderw[1] / 2;
            RYY = right_y + rudderh[1] - Height * 45 / 480;
            
        }
        
        gx_rudder.setRudder(LXX, LYY, RXX, RYY);
    }
    
    private void setRudder2() {
        int[] rudderw = new int[2];
        int[] rudderh = new int[2];
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[0] = leftWheelWidth;
        rudderh[0] = leftWheelHeight;
        left_x = leftWheelX;
        left_y = leftWheelY;
        lp.setMargins(left_x, left_y, 0, 0);
        lp.width = rudderw[0];
        lp.height = rudderh[0];
        lw_ufo_midpos.removeView(lw_ufo_left);
        lw_ufo_midpos.addView(lw_ufo_left, lp);
        
        
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[1] = rightWheelWidth;
        rudderh[1] = rightWheelHeight;
        right_x = rightWheelX;
        right_y = rightWheelY;
        lp.setMargins(right_x, right_y, 0, 0);
        lp.width = rudderw[1];
        lp.height = rudderh[1];
        lw_ufo_midpos.removeView(lw_ufo_right);
        lw_ufo_midpos.addView(lw_ufo_right, lp);
        
        int LXX, LYY, RXX, RYY;
        if (hand_flag == 0) {
            
            LXX = left_x + rudderw[0] / 2;
            LYY = left_y + rudderh[0] - Height * 45 / 480 + 5;
            RXX = right_x + rudderw[1] / 2;
            RYY = right_y + rudderh[1] / 2;
            
            
        } else {
            LXX = left_x + rudderw[0] / 2;
            LYY = left_y + rudderh[0] / 2;
            
            RXX = right_x + rudderw[1] / 2;
            RYY = right_y + rudderh[1] - Height * 45 / 480 + 5;
            
            
        }
        
        gx_rudder.setRudder(LXX, LYY, RXX, RYY);
    }
    
    protected void onPause() {
        super.onPause();
        
        
        // rec_fg ends up false whether or not recording was active.
        if (rec_fg) {
            rec_fg = false;
        }
        rec_fg = false;
        if (isPlayBack == 0) {
            // flag_f % 3 keeps the saved factor in 0..2 as long as flag_f is not negative.
            preferenServer.savePositionControlPercentageFactor(flag_f % 3);
            isActivityForeground = false;
            // The slow-down runnable runs on its own thread and is started only when not in
            // playback.
            new Thread(throvalueSlowDownRunnable).start();
            unregisterSensor();
            
        }
        handlePause();
        
        if (ConfigureParameter.APP == "ABE_UFO") {
            unregisterOrientionSensor();
        }
    }
    
    protected void onStop() {
        super.onStop();
    }
    

    public void onDestroy() {
        super.onDestroy();
        if (rec_fg) {
            rec_fg = false;
        }
        if (null != mGXWiFiManager) {
            mGXWiFiManager.closeConnection();
        }
        rec_fg = false;
        // The exit flag is set before the join below. join blocks this thread until mSDLThread
        // finishes on its own.
        mExitCalledFromJava = true;
        logout(userID);
        
        if (mSDLThread != null) {
            try {
                mSDLThread.join();
            } catch (Exception e) {
                Log.v("SDL", "Problem stopping thread: " + e);
            }
            // Clearing the static reference makes any later pass skip the join.
            mSDLThread = null;
        }
        
        unregisterSensor();
        
    }
    
    
    /**
     * Computes the top-bar position for icon id. For RASTAR_WIFIUFO each icon is centred in a
     * Width/8 slot, so Width 800 gives 12 + 100*id. Otherwise Width 800 gives 7 + 79*id. time_x
     * and time_y are only updated for id 2.
     */
    private void Get_Position(int id) {
        if (ConfigureParameter.APP == "RASTAR_WIFIUFO") {
            img_y = 5 * Height / 480;
            img_x = (Width / 8 - Width * 75 / 800) / 2 + Width / 8 * id;
            if (id == 2) {
                time_x = (12 + id * 89) * Width / 800;
                time_y = Height * 61 / 480;
            }
        } else {
            img_x = (7 + id * 79) * Width / 800;
            img_y = Height * 5 / 480;
            if (id == 2) {
                time_x = (12 + id * 89) * Width / 800;
                time_y = Height * 61 / 480;
            }
        }
    }
    
    /**
     * Maps ids 0..7 to the top-bar buttons, and any other id falls back to imgBtnBack. Ids 2, 3, 5
     * and 6 also swap the icon image according to switch_status. For id 6, true shows off_icon.
     */
    private ImageView Get_Top_Img(int id, boolean switch_status) {
        ImageView imageView = null;
        switch (id) {
        case 0:
            imageView = imgBtnBack;
            break;
        case 1:
            if (true == switch_status) {
                imageView = imgBtnPhoto;
            } else {
                imageView = imgBtnPhoto;
            }
            break;
        case 2:
            if (true == switch_status) {
                imgBtnVideo.setImageResource(R.drawable.videoen);
            } else {
                imgBtnVideo.setImageResource(R.drawable.videodis);
            }
            imageView = imgBtnVideo;
            break;
        case 3:
            if (true == switch_status) {
                imgBtnReview.setImageResource(R.drawable.review_lighting);
            } else {
                imgBtnReview.setImageResource(R.drawable.review);
            }
            imageView = imgBtnReview;
            break;
        case 4:
            imageView = imgBtnPrecentage;
            break;
        case 5:
            if (switch_status == true) {
                imgBtnGravity.setImageResource(R.drawable.gravityen);
            } else {
                imgBtnGravity.setImageResource(R.drawable.gravitydis);
            }
            imageView = imgBtnGravity;
            break;
        case 6:
            if (switch_status == true) {
                imgBtnOn.setImageResource(R.drawable.off_icon);
            } else {
                imgBtnOn.setImageResource(R.drawable.on_icon);
            }
            imageView = imgBtnOn;
            break;
        case 7:
            imageView = imgBtnTurnAround;
            break;
        default:
            imageView = imgBtnBack;
            break;
        }
        return imageView;
    }
    
    
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        getPackageManager().resolveActivity(
            new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
        // In playback mode, back stops record playback only when recordFileName is set, shuts down
        // the native side and the network, and then kills the process. Outside playback, it starts
        // HomeActivity, closes the Wi-Fi connection and kills the process.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            
            if (1 == isPlayBack) {
                
                if (null != recordFileName) {
                    clientAnyka.stopPlayRecordANYKA();
                    
                }
                
                nativeQuit();
                
                clientAnyka.closeNetworkANYKA();
                
                quitVideoPlay();
                
                android.os.Process.killProcess(android.os.Process.myPid());
                
                return true;
            }
            
            if (rec_fg) {
                rec_fg = false;
            }
            StartIntent(HomeActivity.class);
            // mGXWiFiManager is not null-checked here, unlike in onDestroy.
            mGXWiFiManager.closeConnection();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
            
        } else if (paramInt == KeyEvent.KEYCODE_MENU) {
            resetMsgSendTime();
            if (null != controlLayout) {
                if (controlLayout.getVisibility() != View.GONE) {
                    controlLayout.setVisibility(View.GONE);
                }
            }
        } else if (paramInt == KeyEvent.KEYCODE_HOME) {
            
            logout(userID);
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    private Runnable throvalueSlowDownRunnable;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added to the caller's intent. A missing target or a denied start
     * shows a toast instead of throwing.
     */
    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(gxSelectUFOActivity.this, "null", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(gxSelectUFOActivity.this, "null", Toast.LENGTH_SHORT).show();
        }
        
    }
    
    
    /**
     * This reuses the intent field, which must already be non-null. Each call overwrites its
     * target class.
     */
    private void StartIntent(Class<?> paramClass) {
        this.intent.setClass(getApplicationContext(), paramClass);
        startActivity(this.intent);
    }
    
    private void WriteSharedPreferences(int paramInt) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously on the calling thread.
        SharedPreferences.Editor localEditor = getSharedPreferences("save", 0).edit();
        localEditor.putInt("index", paramInt);
        localEditor.commit();
    }
    

    /**
     * The parameters are saved on a separate thread so the caller does not wait. The elapsed time
     * is logged.
     */
    private void abeInitTunningParameter() {
        new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                initTunningParameter();
                long cost = System.currentTimeMillis() - start;
                Log.e("", "initTunningParameter takes " + cost + "ms");
            }
        }).start();
    }

    private void initTunningParameter() {
        // buf must hold at least two entries.
        int left = buf[0];
        int right = buf[1];

        preferenServer.Save_Date(left, right, 48, 48, 48);
    }

    private float orientionValue;
    private float accelerometerValues[];
    private float accelerationX;
    private float accelerationY;
    
    public float getOrientionValue() {
        return orientionValue;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
            float x = event.values[0];
            float y = event.values[1];
            // Each axis is clamped to about one g before filtering, so the filtered values also
            // stay within ±9.80.
            if (x > 9.80f) {
                x = 9.80f;
            }
            if (x < -9.80f) {
                x = -9.80f;
            }
            if (y > 9.80f) {
                y = 9.80f;
            }
            if (y < -9.80f) {
                y = -9.80f;
            }
            // low-pass filter on the clamped acceleration
            accelerationX = accelerationX * 0.87f + 0.13f * y;
            accelerationY = accelerationY * 0.87f + 0.13f * x;
            
            double xx = accelerationX / 9.8;
            double xy = accelerationY / 9.8;
            // Converts the ratio to degrees. For example, a filtered value of 4.9 gives asin(0.5),
            // which is 30.
            float xv = (float) (Math.asin(xx) / Math.PI * 180);
            float yv = (float) (Math.asin(xy) / Math.PI * 180);
            
            // An odd Flag_Sensor turns on auto-rotation. It only applies when indans_fg is off. It
            // uses the raw x reading with a 5 m/s² dead band, so tilts between -5 and 5 keep the
            // current orientation.
            if ((Flag_Sensor % 2 == 1) && !indans_fg) {
                if (event.values[0] > 5) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (event.values[0] < -5) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        	
            if (indans_fg) {
                gx_rudder.SetType(2);
                screenOrientation = getRequestedOrientation();
                // In reverse landscape both angles are negated, so the rudder still moves the way
                // the phone tilts. In any other requested orientation the rudder position is not
                // updated.
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    gx_rudder.setPosition(xv, yv);
                } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    gx_rudder.setPosition(-xv, -yv);
                }
            } else {
                // Only this branch checks gx_rudder for null. The indans_fg branch assumes it is
                // already set.
                if (gx_rudder != null) {
                    gx_rudder.SetType(1);
                }
            }
        	
        }
    }
    
    /**
     * tvForBUG is always shown and hidden together with the surface.
     */
    public void setSurfaceViewVisiable(boolean param) {
        if (param) {
            mSurface.setVisibility(View.VISIBLE);
            tvForBUG.setVisibility(View.VISIBLE);
        } else {
            tvForBUG.setVisibility(View.INVISIBLE);
            mSurface.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setBackgroundVisiable(boolean param) {
        // The background image is reset on every call. In two-screen mode, showing uses
        // twoScreenBackground instead of imgBackground, while hiding hides both.
        imgBackground.setImageResource(R.drawable.background);
        
        if (param) {
            
            if (twoScreenSwitchFlag) {
                
                if (null != twoScreenBackground) {
                    twoScreenBackground.setVisibility(View.VISIBLE);
                }
            } else {
                imgBackground.setVisibility(View.VISIBLE);
            }
            
        } else {
            if (null != twoScreenBackground) {
                twoScreenBackground.setVisibility(View.INVISIBLE);
            }
            imgBackground.setVisibility(View.INVISIBLE);
        }
        
    }
    
    private void initW60Api() {
        // The device type is read at call time, and apiInit runs before the talk and transfer
        // modes are set.
        apiInit(WiFiDeviceRecognition.getCurrentDevType());
        transMode = 1;
        talkSample = 1;
        talkFormat = 0;
    }
    
    
    public void setSurfaceVisible(boolean show) {
        if (show) {
            mSurface.setVisibility(View.VISIBLE);
        } else {
            mSurface.setVisibility(View.INVISIBLE);
        }
    }
    
    
    
    public void setDefaultConfig() {
        // FILE_DEFAULT is overwritten with these values on every call.
        sp1 = getSharedPreferences(FILE_DEFAULT, 0);
        SharedPreferences.Editor editor = sp1.edit();
        editor.putString(CfgInfo[0], "0");
        editor.putString(CfgInfo[1], "0");
        editor.putString(CfgInfo[2], "0");
        editor.putString(CfgInfo[3], "0");
        editor.putString(CfgInfo[4], "fh8610cam");
        editor.putString(CfgInfo[5], "12345678");
        editor.putString(CfgInfo[6], "/MyVideo");
        editor.commit();
        
        sp2 = getSharedPreferences(FILE_SETTING, 0);
        // FILE_SETTING is seeded only once. FirstRun is cleared in the same commit, so later
        // changes to these keys are kept.
        if (sp2.getBoolean("FirstRun", true)) {
            SharedPreferences.Editor editor2 = sp2.edit();
            editor2.putString(CfgInfo[0], "0");
            editor2.putString(CfgInfo[1], "0");
            editor2.putString(CfgInfo[2], "0");
            editor2.putString(CfgInfo[3], "0");
            editor2.putString(CfgInfo[4], "fh8610cam");
            editor2.putString(CfgInfo[5], "12345678");
            editor2.putString(CfgInfo[6], "/MyVideo");
            editor2.putBoolean("FirstRun", false);
            editor2.commit();
        }
    }
    
}
