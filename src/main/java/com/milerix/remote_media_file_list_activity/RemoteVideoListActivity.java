/*
 * Opens the command channel for a camera chosen from the phone's IP address, asks it for the
 * recorded files and lists their names. A tap opens a dialog whose buttons download the file into
 * the phone's video folder or delete it on the card. Each command result is handed to the UI
 * thread before views or listData are touched. The channel is opened in onCreate and every action
 * uses it, so back() disconnects it before finishing.
 */
package com.milerix.remote_media_file_list_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gx_fpv.R;
import com.milerix.AlbumSelectActivity;
import com.util.MyEnvironment;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.util.list.MyBaseAdapter;
import com.velnorel.deviceshub.DevicesHub;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.bean.RemoteVideoFiles;
import com.velnorel.deviceshub.interfaces.ConnectResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recordings on the camera's SD card for the cameras driven through DevicesHub (the GX-Anyka
 * camera, and the camera on a 172.19.x network): the command channel lists them, and a tap on one
 * offers to download it to the phone's video folder or to delete it on the card. Back disconnects
 * the command channel and returns to the album menu.
 */
public class RemoteVideoListActivity extends Activity {
    private static final String TAG = "RemoteVideoListActivity";

    private ListView listView = null;
    private TextView notice = null;
    private ProgressBar progressBar = null;
    /**
     * The adapter was built over this list, so it is changed in place (clear, addAll, remove) and
     * never replaced.
     */
    private final List<String> listData = new ArrayList<String>();
    private MyBaseAdapter adapter = null;
    private CMDCommunicator cmdCommunicator = null;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The name is read at tap time and captured by the buttons, so they act on this file
            // even if the list changes while the dialog is open.
            final String name = adapter.get(position);
            new AlertDialog.Builder(RemoteVideoListActivity.this).setTitle(name)
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            download(name);
                        }
                    })
                    .setNeutralButton(StringsFollowLanguage.getString(R.string.delete_string), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            delete(name);
                        }
                    })
                    .setNegativeButton(StringsFollowLanguage.getString(R.string.cancel_string), null)
                    .show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gx_list_remote_video);

        notice = (TextView) findViewById(R.id.mnotice);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.video_list);
        adapter = new MyBaseAdapter(this, listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        ((TextView) findViewById(cn.idrone.R.id.title)).setText(StringsFollowLanguage.getString(R.string.video_text));
        // The selection bar of the card list is not used here: each recording has its own actions.
        findViewById(cn.idrone.R.id.top).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // AlbumSelectActivity opens this screen on a 172.19.x network (the camera WiFiHandlerFH8632Dev
        // drives) or for the GX-Anyka camera.
        String url = AlbumSelectActivity.getLocalIpAddress(this).contains("172.19.") ? "fh://baudRate=19200" : "gxAnyka://";
        cmdCommunicator = DevicesHub.open(url).getCMDCommunicator();
        // A channel already connected lists at once; otherwise the callback is set before
        // connect() so it is in place when the outcome arrives.
        if (cmdCommunicator.isConnected()) {
            loadList();
        } else {
            cmdCommunicator.setConnectResultCallback(new ConnectResultCallback() {
                @Override
                public void onConnectSuccess(int flag, String message) {
                    loadList();
                }

                @Override
                public void onConnectFail(int errorCode, String reason) {
                    Log.e(TAG, "connect fail: " + reason);
                    // A failed connection still goes through showList with no names, which hides
                    // the spinner and shows the notice instead of leaving the screen waiting.
                    showList(new ArrayList<String>());
                }
            });
            cmdCommunicator.connect();
        }
    }

    private void loadList() {
        cmdCommunicator.getRemoteRecordFileList(true, 5, 0, "", new CMDCommunicator.OnExecuteCMDResult() {
            @Override
            public void onResult(int resultCode, String data) {
                List<String> names = new ArrayList<String>();
                // Only result code 0 is parsed; any other code, or data that parses to null, is
                // logged and shown as an empty list.
                RemoteVideoFiles files = resultCode == 0 ? cmdCommunicator.string2RemoteVideoFiles(data) : null;
                if (files != null) {
                    for (RemoteVideoFiles.RemoteVideoFilesBean file : files.getRemote_video_files()) {
                        names.add(file.getVideo_name());
                    }
                } else {
                    Log.e(TAG, "record list: " + resultCode + " " + data);
                }
                showList(names);
            }
        });
    }

    /**
     * Puts the names in the list on the main thread; the notice shows when there are none.
     */
    private void showList(final List<String> names) {
        // Command results are moved onto the UI thread here before the list and views change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listData.clear();
                listData.addAll(names);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                notice.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Saves the recording under its own name in the phone's video folder, then has the media
     * scanner index the folder.
     */
    private void download(final String name) {
        // The target is the video folder plus the last path part of the remote name; a remote name
        // dir/a.mp4 is saved as videoDir + a.mp4.
        final String videoDir = MyEnvironment.getExternalStorageDirectory().getPath() + WiFiHandler.videoPath;
        // The spinner shows while the download runs and is hidden on either outcome.
        progressBar.setVisibility(View.VISIBLE);
        cmdCommunicator.downloadRemoteRecordFile(false, 30, name, videoDir + new File(name).getName(), new CMDCommunicator.OnExecuteCMDResult() {
            @Override
            public void onResult(final int resultCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (resultCode == 0) {
                            MediaScannerConnection.scanFile(RemoteVideoListActivity.this, new String[]{new File(videoDir).getPath()}, null, null);
                            Toast.makeText(RemoteVideoListActivity.this, "Downloaded: " + new File(name).getName(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RemoteVideoListActivity.this, "Download failed: " + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the recording on the card and takes it off the list once the camera has the command.
     */
    private void delete(final String name) {
        cmdCommunicator.deleteRemoteRecordFile(false, 3, name, new CMDCommunicator.OnExecuteCMDResult() {
            @Override
            public void onResult(final int resultCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            // remove(Object) drops the first entry equal to the name; the notice
                            // comes back once the last recording is gone.
                            listData.remove(name);
                            adapter.notifyDataSetChanged();
                            notice.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            Toast.makeText(RemoteVideoListActivity.this, "Delete failed: " + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the on-screen back button, so either way
        // the channel is disconnected and the album menu reopened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the command session and returns to the album menu, which shows the SD card entry.
     */
    private void back() {
        cmdCommunicator.disconnect();
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra(AlbumSelectActivity.SD_STATU_FLAG, 2);
        startActivity(intent);
        // finish() takes this screen off the back stack, so returning from the album menu does not
        // land on it with its channel disconnected.
        finish();
    }
}
