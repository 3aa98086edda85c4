/*
 * Lists the recordings held on a connected device's SD card and lets the user play them or pick
 * entries for deletion. When the Wi-Fi receiver sees a CONNECTED network state, it identifies the
 * device from the gateway and SSID. A worker thread then initialises the device API and runs
 * initData, which logs in according to the device type and fills listData. A message to
 * updateListDataHandler then builds the adapter on the main thread. Device session state lives in
 * static fields of gxSelectUFOActivity and is shared with the playback screen, which item taps set
 * up before starting it. The back button and back key close that session before back() leaves.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.ralmerex.clientAnyka;
import com.gx_fpv.R;
import com.util.MyEnvironment;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.MyBaseAdapter;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteVideoListActivity extends Activity {
    /**
     * Intent extra key for the record name when a type 5 device plays a file.
     */
    public static final String PLAY_REMOTE_RECORD = "PLAY_REMOTE_RECORD";
    /**
     * Intent extra key read in onCreate; its value decides where back() returns to.
     */
    public static final String ACTIVITY_FLAG = "RemoteVideoListActivity";
    public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
    public static final int MENU_ADD = 1;
    public static final int MENU_DELETE = 2;

    /**
     * The empty default sends back() to AlbumSelectActivity; only the exact value
     * "SDAndLocalAlbumSelectActivity" chooses the other screen.
     */
    private String returnActivityFlag = "";
    private ListView listView = null;
    /**
     * The worker thread replaces this list in initData and the main thread reads it in
     * updateListDataHandler. The handler message is sent after initData returns, which puts the
     * read after the write.
     */
    private List<String> listData = null;
    MyBaseAdapter adapter = null;
    private RelativeLayout topRelativeLayout = null;
    private TextView borderTextView = null;
    private TextView cancleTextView = null;
    private TextView deleteTextView = null;
    private ImageView cancleImageView = null;
    private ImageView deleteImageView = null;
    private TextView selectedAmountTextView = null;
    private int Width = 0;
    private int Height = 0;
    private TextView notice = null;
    private TextView titleText;

    /**
     * True while selection mode is on. It changes what the cancel and delete controls and the back
     * key do.
     */
    private boolean deleteFlag = false;

    /**
     * Goes up by one or down by one for each checked-amount broadcast, and is set back to 0
     * whenever selection ends or files are deleted. It has no lower bound, so it stays accurate
     * only if every check is later matched by an uncheck broadcast.
     */
    private int checkedAmount = 0;
    private Date DT;

    /**
     * Set once both receivers are registered in onCreate, and read by onDestroy.
     */
    private boolean receiversRegistered = false;

    /**
     * Shows msg.obj as a short toast, so anything posting here must put a String in obj or the
     * cast throws. The handler is bound to the looper of the thread that builds the activity.
     */
    public Handler toastHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Toast.makeText(RemoteVideoListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    // Listens for all the messages about WiFi and network connection changes
    private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Every action in the filter reaches this method, but only a network-state change
            // whose NetworkInfo is CONNECTED leads to any work.
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {

                        // Gateway and SSID are handed to WiFiDeviceRecognition before the thread
                        // below reads the current device type from it.
                        String currentGateWay = getCurrentGateway();
                        String currentSsid = getCurrentWifiSsid();

                        WiFiDeviceRecognition.getWiFiHandler(context, currentGateWay, currentSsid);
                        // A new thread starts for each CONNECTED broadcast, so that initData's
                        // login and list calls stay off the main thread that runs broadcast
                        // callbacks.
                        new Thread() {
                            public void run() {

                                // apiInit runs before initData, and devType is set to the same
                                // type that initData later branches on.
                                gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
                                gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();

                                initData();

                                // Hands off to the main thread, because only there may the
                                // ListView and progress bar be touched.
                                updateListDataHandler.sendMessage(Message.obtain());
                            }
                        }.start();

                    }
                }
            }
        }
    };
    /**
     * Values passed to setFHDeviceType. Types 0 and 3 try 8610 first and fall back to 8620; type 8
     * uses 8620 and type 15 uses 8632.
     */
    private final int FHNPEN_DTYPE_8610 = 1;
    private final int FHNPEN_DTYPE_8620 = 8;
    public final int FHNPEN_DTYPE_8632 = 15;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The record name comes from the adapter currently on the list, so its position
            // matches the row in listData.
            String name = ((MyBaseAdapter) ((ListView) parent).getAdapter()).get(position);
            Intent intent = new Intent(RemoteVideoListActivity.this, gxSelectUFOActivity.class);

            // Type 5 playback receives the file name as an extra with remote playback off. Every
            // other type gets the row position in the static remotePlayBackIndex, has playRecFile
            // cleared and has remote playback turned on.
            if (WiFiDeviceRecognition.getCurrentDevType() == 5) {
                Log.e("", "onItemClickListener   GX_ANYKA");
                gxSelectUFOActivity.isPlayBack = 1;
                gxSelectUFOActivity.isRemotePlayBack = 0;
                intent.putExtra(RemoteVideoListActivity.PLAY_REMOTE_RECORD, name);
                startActivity(intent);
            } else {
                Log.e("", "onItemClickListener   GX_W60");
                gxSelectUFOActivity.playRecFile = "";
                gxSelectUFOActivity.remotePlayBackIndex = position;
                gxSelectUFOActivity.isPlayBack = 1;
                gxSelectUFOActivity.isRemotePlayBack = 1;
                startActivity(intent);
            }

        }
    };
    /**
     * group and child are parallel lists: group.get(i) labels the entries in child.get(i). addInfo
     * and removeMutilDialog change both at the same index to keep them the same size.
     */
    List<String> group = new ArrayList<String>();
    List<ChildHolder> temp;
    List<List<ChildHolder>> child = new ArrayList<List<ChildHolder>>();
    Activity activity;

    /**
     * Builds a new adapter from the latest listData on every message, then swaps the progress bar
     * for the list. It runs on the main looper.
     */
    private Handler updateListDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            adapter = new MyBaseAdapter(RemoteVideoListActivity.this, listData);
            listView.setAdapter(adapter);

            ProgressBar pro_bar = (ProgressBar) findViewById(R.id.progress_bar);
            pro_bar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Closes the device session for the current type before leaving. Types 0, 3 and 8 log out,
     * clean up the API and set userID to 0, so the next initData does not try to log out an old
     * session. Type 5 closes its network link. Other types go straight to back().
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            int currentDevType = WiFiDeviceRecognition.getCurrentDevType();
            if (currentDevType == 0 || currentDevType == 3) {
                gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
                gxSelectUFOActivity.apiCleanup();
                gxSelectUFOActivity.userID = 0;
            } else if (currentDevType == 5) {
                clientAnyka.closeNetworkANYKA();
            } else if (currentDevType == 8) {
                gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
                gxSelectUFOActivity.apiCleanup();
                gxSelectUFOActivity.userID = 0;
            }

            back();
        }
    };

    /**
     * This image-based control works in two ways. In selection mode it leaves the mode and clears
     * every check; otherwise it opens AlbumSelectActivity and finishes this screen.
     */
    private View.OnClickListener cancleImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {
                deleteFlag = false;

                selectedAmountTextView.setVisibility(View.GONE);
                deleteImageView.setImageResource(R.drawable.remove);
                // Visibility, checked flags and checkedAmount are all reset together, so the count
                // always matches the number of checked entries.
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.GONE;
                        temp.get(j).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            } else {
                StartIntent(RemoteVideoListActivity.this, AlbumSelectActivity.class);
            }
        }
    };

    /**
     * The first tap enters selection mode and shows a checkbox on every entry. Later taps ask for
     * confirmation only when at least one entry is checked.
     */
    private View.OnClickListener deleteImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {
                if (checkedAmount == 0) {
                    Toast.makeText(getApplicationContext(), "Please select media!", Toast.LENGTH_SHORT).show();
                } else {
                    removeMutilDialog();
                }
            } else {
                deleteFlag = true;
                selectedAmountTextView.setText(checkedAmount + "");
                selectedAmountTextView.setVisibility(View.VISIBLE);
                deleteImageView.setImageResource(R.drawable.removeen);
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.VISIBLE;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Text-button version of the cancel control, wired in initTop. In selection mode it restores
     * the "select" and "back" labels and clears all checks; otherwise it navigates back.
     */
    private View.OnClickListener cancleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {
                deleteFlag = false;


                deleteTextView.setTextColor(Color.BLUE);
                deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
                cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.GONE;
                        temp.get(j).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            } else {
                back();
            }
        }
    };

    /**
     * Text-button version of the delete control. Entering selection mode turns the label red and
     * shows the count, for example "(0)", taken from getDeleteText.
     */
    private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {
                if (checkedAmount == 0) {
                    Toast.makeText(getApplicationContext(), "Please select video!", Toast.LENGTH_SHORT).show();
                } else {
                    removeMutilDialog();
                }
            } else {
                deleteFlag = true;

                deleteTextView.setTextColor(Color.RED);
                deleteTextView.setText(getDeleteText());
                cancleTextView.setText(StringsFollowLanguage.getString(R.string.cancel_string));
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.VISIBLE;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Runs on a worker thread. It logs in according to the device type and replaces listData with
     * the record names. Every branch leaves files as a non-null array, and any failed login or
     * null list becomes an empty list. A userID of 0 means no session. For example, with APP
     * "DARK_CAVALIER" on type 0, the 8610 attempt uses the A credentials; if that fails, the 8620
     * retry uses B.
     */
    public void initData() {
        int currentDevType = WiFiDeviceRecognition.getCurrentDevType();

        String[] files = null;

        // Ends any earlier session before opening a new one, so sessions do not pile up across
        // reconnects.
        if (currentDevType == 0 || currentDevType == 3) {
            if (gxSelectUFOActivity.userID != 0) {
                gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
            }

            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8610);
            // The app variant decides which credential pair the first attempt uses.
            if (ConfigureParameter.APP == "CX_10WIFI"
                    || ConfigureParameter.APP == "CX_37"
                    || ConfigureParameter.APP == "TRND_LABS") {
                gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER_B", "DEVICE_PASSWORD_B");
            } else {
                gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER_A", "DEVICE_PASSWORD_A");

            }

            // Retry as an 8620 device if the 8610 login failed
            if (gxSelectUFOActivity.userID == 0) {
                gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
                if (ConfigureParameter.APP == "CX_10WIFI"
                        || ConfigureParameter.APP == "CX_37"
                        || ConfigureParameter.APP == "DARK_CAVALIER"
                        || ConfigureParameter.APP == "TRND_LABS") {
                    gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER_B", "DEVICE_PASSWORD_B");
                } else {
                    gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER_A", "DEVICE_PASSWORD_A");
                    // Only variants outside the list above get a third attempt with the C
                    // credentials.
                    if (gxSelectUFOActivity.userID == 0)
                        gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888, "DEVICE_USER_C", "DEVICE_PASSWORD_C");
                }
            }
            // setTime runs even when every login failed and userID is still 0.
            gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);

            // Without a session the list is empty. A null result from getSdRecordList is also
            // turned into an empty array, so the loop below can read files.length.
            if (gxSelectUFOActivity.userID == 0) {
                files = new String[0];
            } else {
                files = gxSelectUFOActivity.getSdRecordList(gxSelectUFOActivity.userID);
            }
            if (files == null) {
                files = new String[0];
            }
        } else if (currentDevType == 8) {
            // Type 8 makes a single login attempt as an 8620 device on its own fixed address, with
            // no fallback.
            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);

            String userName = "DEVICE_USER_A";
            String userPwd = "DEVICE_PASSWORD_A";
            gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.17.10.1", 8888, userName, userPwd);
            gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);

            if (gxSelectUFOActivity.userID == 0) {
                files = new String[0];
            } else {
                files = gxSelectUFOActivity.getSdRecordList(gxSelectUFOActivity.userID);
            }
            if (files == null) {
                files = new String[0];
            }
        } else if (currentDevType == 5) {
            // Type 5 gets its list from clientAnyka without a login step here.
            files = clientAnyka.getRecordListANYKA();
        } else if (currentDevType == 15) {
            // Type 15 logs in once as an 8632 device, with its own address and port.
            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8632);

            String userName = "DEVICE_USER_A";
            String userPwd = "DEVICE_PASSWORD_A";
            gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.19.10.1", 8866, userName, userPwd);
            gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);

            if (gxSelectUFOActivity.userID == 0) {
                files = new String[0];
            } else {
                files = gxSelectUFOActivity.getSdRecordList(gxSelectUFOActivity.userID);
            }
            if (files == null) {
                files = new String[0];
            }

        } else {
            // Any other device type shows an empty list.
            files = new String[0];
        }

        // A fresh list is built instead of clearing the old one. Adding at index i always appends,
        // because i equals the list size at each step, so the device's order is kept.
        listData = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            listData.add(i, files[i]);
        }
    }


    private void initData(File file) {
    }


    /**
     * Appends the group label and a new empty inner list at the same index, so group and child
     * stay the same length.
     */
    public void addInfo(String group, ChildHolder child) {
        this.group.add(group);
        List<ChildHolder> list = new ArrayList<ChildHolder>();
        this.child.add(list);
    }

    /**
     * Adds the holder only when indexOf finds no equal entry, so duplicates are skipped.
     */
    public void addInfo(ChildHolder child, List<ChildHolder> target) {
        int index = target.indexOf(child);
        if (index == -1)
            target.add(child);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e("Remo","onCreate RemoteActivity");
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.gx_list_remote_video);
        String tempFlag = getIntent().getStringExtra(RemoteVideoListActivity.ACTIVITY_FLAG);
        // A missing extra keeps the empty default, so back() goes to AlbumSelectActivity.
        returnActivityFlag = tempFlag == null ? returnActivityFlag : tempFlag;

        notice = (TextView) findViewById(R.id.mnotice);
        listView = (ListView) findViewById(R.id.video_list);
        listView.setOnItemClickListener(onItemClickListener);
        titleText = (TextView) findViewById(cn.idrone.R.id.title);
        titleText.setText(StringsFollowLanguage.getString(R.string.video_text));

        // Never started; the list is loaded when the Wi-Fi receiver reports a connection
        new Thread() {
            public void run() {

                gxSelectUFOActivity.apiInit(5);
                gxSelectUFOActivity.devType = 5;

                initData();

                updateListDataHandler.sendMessage(Message.obtain());
            }
        };


        // register wifi broadcast for refreshing lists when user disconnect or connect from UFO wifi
        IntentFilter wifiIntentFilter = new IntentFilter();
        // Many Wi-Fi actions are subscribed, but the receiver acts only on
        // NETWORK_STATE_CHANGED_ACTION with a CONNECTED state.
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        wifiIntentFilter.addAction("connected");
        wifiIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // The overload with flags is used from API 26 on. The Wi-Fi receiver is exported so that
        // system broadcasts reach it. The checked-amount receiver below is not exported, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(wifiBroadcastReceiver, wifiIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(wifiBroadcastReceiver, wifiIntentFilter);
        }


        // initTop wires the top bar's buttons even though the bar is hidden straight after; the
        // back image set up there remains the visible way out.
        initTop();
        RelativeLayout top = (RelativeLayout) findViewById(cn.idrone.R.id.top);
        top.setVisibility(View.GONE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("CHECKED_AMOUNT_CHANGED_ACTION");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(CheckAmountChangedBoardcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(CheckAmountChangedBoardcastReceiver, filter);
        }
        // Records that both receivers are registered, so onDestroy unregisters them only once. A
        // second unregister would throw IllegalArgumentException.
        receiversRegistered = true;

    }

    /**
     * Returns the SSID exactly as WifiInfo reports it, which can include surrounding double
     * quotes. No check is made on whether Wi-Fi is connected.
     */
    public String getCurrentWifiSsid() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        return ssid;
    }

    private String getCurrentGateway() {
        WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
        long gateway = dhcpInfo.gateway;
        return new StringBuffer().append(String.valueOf((int) (gateway & 0xFF))).append('.').append(String.valueOf((int) ((gateway >> 8) & 0xFF))).append('.').
                append(String.valueOf((int) ((gateway >> 16) & 0xFF))).append('.').append(String.valueOf((int) ((gateway >> 24) & 0xFF))).toString();
    }

    /**
     * Margins scale with the screen. On a 1080×1920 display the side margin is 1080/60 = 18 px and
     * the vertical margin is 1920/100 = 19 px. setTextSize(25) is in scaled pixels.
     */
    private void initTop() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Width = dm.widthPixels;
        Height = dm.heightPixels;
        topRelativeLayout = (RelativeLayout) findViewById(cn.idrone.R.id.top);
        borderTextView = (TextView) findViewById(R.id.border1);
        cancleTextView = (TextView) findViewById(R.id.cancle_button);
        deleteTextView = (TextView) findViewById(R.id.delete_button);

        cancleTextView.setOnClickListener(cancleOnClickListener);
        deleteTextView.setOnClickListener(deleteOnClickListener);

        cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
        deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));

        int margin_left_right = Width / 60;
        int margin_top_bottom = Height / 100;
        RelativeLayout.LayoutParams cancleLayoutParams = (RelativeLayout.LayoutParams) cancleTextView.getLayoutParams();
        cancleLayoutParams.setMargins(margin_left_right, margin_top_bottom, 0, margin_top_bottom);
        cancleTextView.setLayoutParams(cancleLayoutParams);
        cancleTextView.setTextSize(25);
        RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams) deleteTextView.getLayoutParams();
        deleteLayoutParams.setMargins(0, margin_top_bottom, margin_left_right, margin_top_bottom);
        deleteTextView.setLayoutParams(deleteLayoutParams);
        deleteTextView.setTextSize(25);

        ImageView backimageView = (ImageView) findViewById(R.id.back);
        backimageView.setOnClickListener(backOnClickListener);

    }

    /**
     * Confirmation dialog whose OK button only redraws the list, while the cancel button closes
     * the dialog.
     */
    private void Delete_Dialog(int position, int choildPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Prompt!").setMessage(
                StringsFollowLanguage
                        .getString(R.string.delete_file));
        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        adapter.notifyDataSetChanged();
                    }

                });
        builder.setNegativeButton(StringsFollowLanguage
                        .getString(R.string.cancel_string),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Asks before deleting. On OK it deletes every checked file from storage and takes it out of
     * its inner list through the iterator, which avoids ConcurrentModificationException. Inner
     * lists left empty are removed along with their group label, and then the count, the list, the
     * media index and the label are refreshed.
     */
    private void removeMutilDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Prompt!").setMessage("Delete files ?");
        builder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        for (Iterator<List<ChildHolder>> it = child
                                .iterator(); it.hasNext(); ) {
                            List<ChildHolder> innerList = it.next();
                            // The index is taken before any removal, so group.remove and it.remove
                            // drop matching entries and the two lists stay parallel.
                            int position = child.indexOf(innerList);
                            for (Iterator<ChildHolder> childIt = innerList
                                    .iterator(); childIt.hasNext(); ) {
                                ChildHolder cHolder = childIt.next();
                                if (cHolder.checked) {
                                    cHolder.file.delete();
                                    childIt.remove();
                                    if(group.size() == 0 && child.size() == 0){
                                        Toast.makeText(getApplicationContext(), "No File!",Toast.LENGTH_SHORT).show();
                                        notice.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                            if (innerList.isEmpty()) {
                                group.remove(position);
                                it.remove();
                            }
                        }

                        checkedAmount = 0;
                        adapter.notifyDataSetChanged();

                        // Rescans the media folder so that the deleted files also leave the system
                        // media store.
                        updateMediaFile();

                        // checkedAmount is already 0 at this point, so the label shows a count of
                        // 0.
                        setAmountText();
                    }

                });
        builder.setNegativeButton("Cancle",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Starts an asynchronous scan of the media folder with no MIME types and no completion
     * callback.
     */
    private void updateMediaFile() {
        MediaScannerConnection.scanFile(this, new String[]{getMediaAbsolutePath()},
                null, null);
    }

    @SuppressWarnings("deprecation")
    private String getMediaAbsolutePath() {
        String dirName = MyEnvironment.getExternalStorageDirectory().getPath()
                + "/WiFiUFO/UFO_Video/";
        File dir = new File(dirName);
        return dir.getPath();
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri data = Uri.parse(file.getPath());
        intent.setDataAndType(data, "video/*");
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!deleteFlag) {

                int currentDevType = WiFiDeviceRecognition.getCurrentDevType();
                if (currentDevType == 0 || currentDevType == 3) {
                    gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
                    gxSelectUFOActivity.apiCleanup();
                    gxSelectUFOActivity.userID = 0;
                } else if (currentDevType == 5) {
                    clientAnyka.closeNetworkANYKA();
                } else if (currentDevType == 8) {
                    gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
                    gxSelectUFOActivity.apiCleanup();
                    gxSelectUFOActivity.userID = 0;
                }

                back();

                return super.onKeyDown(keyCode, event);
            } else {
                deleteFlag = false;
                // The SM_UFO variant uses the image controls and the count text; other variants
                // restore the text buttons' labels.
                if (ConfigureParameter.APP == "SM_UFO") {
                    selectedAmountTextView.setVisibility(View.INVISIBLE);
                    deleteImageView.setImageResource(R.drawable.remove);
                } else {

                    deleteTextView.setTextColor(Color.BLUE);
                    deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
                    cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
                }
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.GONE;
                        temp.get(j).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * The destination depends on returnActivityFlag. The album screen also receives SD_STATU_FLAG
     * set to 2.
     */
    private void back() {
        if (returnActivityFlag.equals("SDAndLocalAlbumSelectActivity")) {
            StartIntent(this, SDAndLocalAlbumSelectActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("SD_STATU_FLAG", 2);
            StartIntent(this, AlbumSelectActivity.class, bundle);
        }
    }

    /**
     * Starts the target and finishes this activity, so the list screen is not left on the back
     * stack.
     */
    private void StartIntent(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        finish();
    }

    private void StartIntent(Context packageContext, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(packageContext, cls);
        // A null bundle starts the target without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Appends the current count to the localised delete label. With three entries checked, it
     * gives that label followed by "(3)".
     */
    private String getDeleteText() {
        String deleteText = StringsFollowLanguage
                .getString(R.string.delete_string);
        deleteText += ("(" + checkedAmount + ")");
        return deleteText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("", "onDestroy RemoteVideoListActivity");
        // Unregistering a receiver twice throws, so the flag makes sure both are removed only
        // once.
        if (receiversRegistered) {
            this.unregisterReceiver(this.wifiBroadcastReceiver);
            this.unregisterReceiver(this.CheckAmountChangedBoardcastReceiver);
            receiversRegistered = false;
        }
    }

    /**
     * Broadcasts the media-scanner-started action with the directory's file URI as data.
     */
    public void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * Lets code outside the activity check whether selection mode is on.
     */
    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Writes the count to whichever control the app variant shows: the number text for SM_UFO,
     * otherwise the delete button label.
     */
    private void setAmountText() {
        if (ConfigureParameter.APP == "SM_UFO") {
            selectedAmountTextView.setText(checkedAmount + "");
        } else {

            deleteTextView.setText(getDeleteText());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("", "onStop RemoteVideoListActivity");
    }

    /**
     * Keeps checkedAmount in step with checkbox changes sent by this app. When CHECKED_CHANGED is
     * missing it counts as false and decrements; for example, two checks followed by one uncheck
     * leave 1. Other actions or item types leave the count unchanged, but the label is refreshed
     * either way.
     */
    public BroadcastReceiver CheckAmountChangedBoardcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("CHECKED_AMOUNT_CHANGED_ACTION")) {
                String itemType = intent.getStringExtra("ITEM_TYPE");
                if ("MEDIA_TYPE".equals(itemType)) {
                    boolean checkedChanged = intent.getBooleanExtra("CHECKED_CHANGED", false);
                    if (checkedChanged) {
                        checkedAmount++;
                    } else {
                        checkedAmount--;
                    }
                }
            }

            setAmountText();
        }
    };
}
