/*
 * Lists the .jpg, .avi and .mp4 files of one folder in a thumbnail grid and lets the user open,
 * select, delete or "download" them. The folder comes from the FILE_PATH_FLAG extra and is kept in
 * the static filePath. onCreate measures the screen, clears Glide's caches, builds mData from the
 * folder and then wires the views. The select button toggles a selection mode that every click
 * handler and the adapter read through mAblum_select.isSelected(). In that mode, taps mark Bean
 * entries, and the discard and download buttons act on the marked ones. The download step sends
 * the selected files to the media scanner on a background thread while a Handler steps a progress
 * bar on a timer.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gx_fpv.R;
import com.util.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAlbumGridViewActivity extends Activity {
    public static final String ACTIVITY_FLAG = "MediaAlbumGridViewActivity";
    /**
     * Intent extra key for the folder to list.
     */
    public static final String FILE_PATH_FLAG = "FILE_PATH_FLAG";
    /**
     * Static, so it outlives this activity. onCreate only overwrites it when the extra is
     * non-empty, so a launch without the extra lists the last folder shown.
     */
    public static String filePath = "";
    private Adapter mAdapter;
    private List<Bean> mData;
    private ImageButton mAblum_select;
    /**
     * Thumbnail edge in pixels, a sixth of the screen width, e.g. 1080 px wide gives 180.
     */
    private int mPictureSize;
    private GridView mGridView;
    private MyProgressBar myProgressBar;
    /**
     * Progress bar maximum; it also travels in Message.what and scales each step in
     * DownloadProgressHandler.
     */
    private final int MAX_PROGRESS = 100;
    /**
     * Whether the "all" button is in its select-all state. It is reset whenever selection mode is
     * toggled.
     */
    private boolean selectedAll = false;
    private ImageView albumsDownload; //要点击download相册的按钮
    private int width;
    private int height;
    private float density;
    private int densityDpi;
    int number;
    private String testUrl = "http://upload-images.jianshu.io/upload_images/531570-eac4c042ab9aeef6.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240/format/jpg";
    /**
     * Disables the button first so a second tap cannot start another run. It is enabled again on
     * each early return, or by the handler when the progress run ends.
     */
    private View.OnClickListener downloadOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击慢慢的下载
            //首先查看必备的前提

            albumsDownload.setClickable(false);
            // Outside selection mode nothing can be marked, so the user is asked to select.
            if (!mAblum_select.isSelected()) {
                Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                albumsDownload.setClickable(true);
                return;
            }
            int selectedNumber = 0;
            for (Bean bean : mData) {
                if (bean.isSelected()) selectedNumber++;
            }
            if (selectedNumber == 0) {
                Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                albumsDownload.setClickable(true);
                return;
            }
            // The message carries the whole progress state: arg1 = number of selected files, arg2
            // = current step, what = maximum progress, obj = the bar to update.
            Message message = Message.obtain();
            message.arg1 = selectedNumber;
            message.arg2 = 0;
            message.what = MAX_PROGRESS;
            message.obj = myProgressBar;
            // The per-step delay depends on the album type chosen in initViewLogic: 1000 ms for
            // photos, 2000 ms for videos.
            long interval = MediaAlbumGridViewActivity.this.interval.getInterval();
            DownloadProgressHandler downloadProgressHandler = new DownloadProgressHandler(interval);
            downloadProgressHandler.sendMessage(message);
            // The scan runs on its own thread, while the progress steps run on this thread's
            // Handler.
            new MediaScanThread().start();
            myProgressBar.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Set in initViewLogic from the folder path. The download listener reads it, so it must be set
     * before that button can be clicked.
     */
    private ALBUM_TYPE_DOWNLOAD_INTERVAL interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.media_scanner_gridview);
        Intent intent = getIntent();
        String filePath = intent.getStringExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG);
        if (filePath != null && !filePath.equals("")) {
            this.filePath = filePath;
        }
        // initPixels must run first because mPictureSize is derived from width.
        initPixels();
        glideClear();
        mPictureSize = width / 6;

        // initData runs before initViewLogic because the adapter reads mData, and initViewLogic
        // reads filePath to choose the album type.
        initData();
        initViewLogic();
    }

    private void glideClear() {
        // clearMemory is called on the UI thread; clearDiskCache does disk work and is run on a
        // separate thread.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {//先子线程进行磁盘清理缓存
            @Override
            public void run() {
                Glide.get(MediaAlbumGridViewActivity.this).clearDiskCache();
            }
        }).start();
    }

    private void initViewLogic() {
        mGridView = (GridView) findViewById(R.id.mGridView);
        mAdapter = new Adapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In selection mode a tap flips the entry's mark and updates the tapped cell's
                // tag. Otherwise the tap opens the file.
                Bean bean = mData.get(position);
                if (mAblum_select.isSelected()) {
                    bean.setSelected(!bean.isSelected());
                    ((ImageView) view.findViewById(R.id.mIVselectedTag_gridView)).setSelected(bean.isSelected());
                } else {
                    playMedia(bean.filePath);
                }
                number++;
            }
        });
        final ImageButton all = (ImageButton) findViewById(R.id.ablum_all);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips between marking every entry and clearing every mark. Outside
                // selection mode, each loop instead calls playMedia for every entry.
                selectedAll = !selectedAll;
                if (selectedAll) {
                    for (int index = 0; index < mData.size(); index++) {
                        Bean bean = mData.get(index);
                        if (mAblum_select.isSelected()) {
                            bean.setSelected(true);
                            ((ImageView) findViewById(R.id.mIVselectedTag_gridView)).setSelected(bean.isSelected());
                        } else {
                            playMedia(bean.filePath);
                        }
                    }
                    all.setImageResource(R.drawable.allen);
                } else {
                    all.setImageResource(R.drawable.all);
                    for (int index = 0; index < mData.size(); index++) {
                        Bean bean = mData.get(index);
                        if (mAblum_select.isSelected()) {
                            bean.setSelected(false);
                            ((ImageView) findViewById(R.id.mIVselectedTag_gridView)).setSelected(bean.isSelected());
                        } else {
                            playMedia(bean.filePath);
                        }
                    }
                }
                // The grid is redrawn from the Beans, so each cell's tag shows its entry's mark.
                mAdapter.notifyDataSetChanged();
            }
        });
        // This button's selected state is the selection-mode flag that the whole screen reads.
        mAblum_select = (ImageButton) findViewById(R.id.ablum_select);
        mAblum_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否之前就是选中状态
                boolean isSelected = mAblum_select.isSelected();
                // Entering or leaving selection mode always clears every mark and resets the "all"
                // button. The button is visible only while the mode is on.
                selectedAll = false;
                all.setImageResource(R.drawable.all);
                if (isSelected) {
                    all.setVisibility(View.INVISIBLE);
                } else {
                    all.setVisibility(View.VISIBLE);
                }
                for (Bean bean : mData) {
                    bean.setSelected(false);
                }
                mAblum_select.setSelected(!isSelected);
                mAdapter.notifyDataSetChanged();
            }
        });
        final ImageButton takeAction_photo = (ImageButton) findViewById(R.id.ablum_takeAction_photo);
        // A path containing the photo folder segment selects photo timing and icon; any other path
        // is treated as a video album.
        if (filePath.contains("/WiFiUFO/UFO_Photo/")) {
            interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.PHOTO;
            takeAction_photo.setImageResource(R.drawable.cameradis);
        } else {
            interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.VIDEO;
            takeAction_photo.setImageResource(R.drawable.videodis);
        }
        ImageButton discard = (ImageButton) findViewById(R.id.ablum_discard);
        // Removes every marked entry from the list and tries to delete its file. It does nothing
        // outside selection mode.
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //抛弃图片后，重新刷新页面
                if (!mAblum_select.isSelected()) return;
                File file = null;
                for (int index = 0, length = mData.size(); index < length; index++) {
                    Bean bean = mData.get(index);

                    if (bean.isSelected()) {
                        String path = bean.getFilePath();
                        file = new File(path);
                        // The entry leaves the list whether or not file.delete() succeeds.
                        mData.remove(bean);
                        boolean delete = file.delete();
                        if (delete) {
                            Log.e("test pic path", path);
                            Log.e("test del", "" + delete);
                        } else {
                            Log.e("test del", "" + path);
                        }
                        // After a removal the next entry shifts into this index. Decrementing both
                        // index and length makes it be checked next, e.g. with marks at 1 and 2,
                        // removing 1 moves the old 2 to index 1, which is checked again.
                        index--; //如果需要删除，会造成index++而丢掉一次数据，所以现在需要index--
                        length--;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        ImageButton backForward = (ImageButton) findViewById(R.id.ablum_backForward);
        backForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        albumsDownload = (ImageButton) findViewById(R.id.albums_download);
        albumsDownload.setOnClickListener(downloadOnclickClickListener);
        myProgressBar = (MyProgressBar) findViewById(R.id.progress_bar_download);
        myProgressBar.setMax(MAX_PROGRESS);
    }

    /**
     * Always starts from an empty list, so an empty or null path gives an empty grid.
     */
    private void initData() {
        mData = new ArrayList<>();
        if (filePath == null || filePath.equals("")) return;
        File file = new File(filePath);
        // A missing folder is created; one that cannot be created or read lists nothing.
        if (!file.isDirectory()) // 判断是否存在
        {
            file.mkdirs();
        }
        Log.e("test", filePath);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) return;
        for (File f : files
                ) {
            String path = f.getAbsolutePath();
            // endsWith is case-sensitive, so e.g. "A.JPG" is not listed.
            if (path.endsWith(".jpg") || path.endsWith(".avi") || path.endsWith(".mp4")) {
                mData.add(new Bean(path, false));
            }
        }
    }

    /**
     * Only width is read elsewhere; the other metrics are stored.
     */
    private void initPixels() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）
        height = metric.heightPixels;   // 屏幕高度（像素）
        density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
        densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // Cells are recycled. A new cell stores its child views in a ViewHolder tag so a
            // reused cell skips the lookups.
            if (convertView == null) {
                convertView = View.inflate(MediaAlbumGridViewActivity.this, R.layout.media_scanner_gridview_item, null);
                vh = new ViewHolder();
                vh.mImageView = (ImageView) convertView.findViewById(R.id.mIV_gridview);
                vh.mSelectedTagView = (ImageView) convertView.findViewById(R.id.mIVselectedTag_gridView);
                vh.playVideoButton = (ImageView)convertView.findViewById(R.id.video_play_button);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Bean bean = mData.get(position);

            Log.e("testfdsfds", bean.getFilePath());
            // 设置图片位置，注意适配器的加载效率。可以添加缓存之类的进行处理。
            Glide.with(MediaAlbumGridViewActivity.this)
                    .load(Uri.fromFile(new File(bean.getFilePath())))
                    .placeholder(R.drawable.ic_launcher)
                    .centerCrop()
                    .override(mPictureSize, mPictureSize) // ImageView的宽高，作用：缩小bitMap在内存的消耗
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(vh.mImageView);
            // The tag is shown only in selection mode, and its selected state mirrors the entry's
            // mark.
            if (mAblum_select.isSelected()) {
                vh.mSelectedTagView.setVisibility(View.VISIBLE);
            } else {
                vh.mSelectedTagView.setVisibility(View.INVISIBLE);
            }
            vh.mSelectedTagView.setSelected(bean.isSelected());
            String pathName = bean.filePath;
            //如果是视频文件，就显示播放键
            if (pathName.endsWith(".avi")||pathName.endsWith(".mp4")){
                vh.playVideoButton.setVisibility(View.VISIBLE);
            }else{
                vh.playVideoButton.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    class ViewHolder {
        public ImageView mImageView;
        public ImageView mSelectedTagView;
        public ImageView playVideoButton;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves for AlbumSelectActivity, and the key event is then passed to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Starts the album chooser anew with a left-to-right transition and finishes this screen.
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
        finish();
    }

    /**
     * An .avi file with a sibling .h264 file, e.g. "/d/a.avi" -> "/d/a.h264", is played in
     * gxSelectUFOActivity. Its static fields are set before the start. Any other .avi or .mp4 file
     * goes to the system video viewer, and a .jpg opens PictureViewActivity and finishes this
     * screen.
     */
    private void playMedia(String fileName) {
        //如果有对应的.h264文件就用内置播放器播放，否则交给系统的视频播放器
        if (fileName.endsWith(".avi")) {
            String pathname = fileName.replace(".avi", ".h264");
            File file = new File(pathname);
            if (file.exists()) {
                Intent intent = new Intent(this, gxSelectUFOActivity.class);
                gxSelectUFOActivity.apiInit(0);
                gxSelectUFOActivity.playRecFile = pathname;
                gxSelectUFOActivity.isPlayBack = 1;
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + fileName), "video/*");
                startActivity(intent);
            }
        } else if (fileName.endsWith(".mp4")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + fileName), "video/*");
            startActivity(intent);
        } else if (fileName.endsWith(".jpg")) {

            Intent intent = new Intent(MediaAlbumGridViewActivity.this, PictureViewActivity.class);
            intent.putExtra("SELECTED_IMAGE_PATH_FLAG", fileName);
            intent.putExtra("PictureViewActivity", ACTIVITY_FLAG);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Per-step delay in milliseconds for the progress run, chosen by album type.
     */
    private enum ALBUM_TYPE_DOWNLOAD_INTERVAL {
        PHOTO(1000), VIDEO(2000);
        private long interval;

        private ALBUM_TYPE_DOWNLOAD_INTERVAL(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }
    }

    /**
     * Created on the UI thread when download is tapped, so its messages and bar updates run there.
     */
    private class DownloadProgressHandler extends Handler {
        long interval;

        public DownloadProgressHandler(long interval) {
            this.interval = interval;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not a ProgressBar are ignored.
            if (!(msg.obj instanceof ProgressBar)) return;
            ProgressBar progressBar = (ProgressBar) msg.obj;
            // Once the step passes the file count, the bar is hidden and reset, and the download
            // button is enabled again.
            if (msg.arg2 > msg.arg1) {
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                albumsDownload.setClickable(true);
            } else {
                // Integer progress for step arg2 of arg1 files, e.g. 3 files give 0, 33, 66, 100
                // at steps 0 to 3.
                progressBar.setProgress(msg.what * msg.arg2 / msg.arg1);
                msg.arg2++;
                // After the 100% step, the final hide is sent after 300 ms instead of the album
                // delay.
                if (msg.arg2 > msg.arg1) {
                    interval = 300;
                }
                // A copy is queued because the handled message is recycled after handleMessage
                // returns. The copy keeps arg2's new value.
                sendMessageDelayed(Message.obtain(msg), interval);
            }

        }
    }

    /**
     * Asks the system media scanner to index each marked file so other apps can see it.
     */
    private class MediaScanThread extends Thread {
        @Override
        public void run() {
            for (Bean bean : mData) { // 多张图片
                if (bean.isSelected()) {
                    MediaScannerConnection.scanFile(MediaAlbumGridViewActivity.this, new String[]{bean.getFilePath()}, null, null);
                }
            }

        }
    }

    /**
     * One grid entry: a file path and whether it is marked in selection mode.
     */
    class Bean {
        private String filePath;
        private boolean isSelected;

        public String getFilePath() {
            return filePath;
        }

        /**
         * Replaces the entry's path.
         */
        public void setPicture(String filePath) {
            this.filePath = filePath;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public Bean(String filePath, boolean isSelected) {
            this.filePath = filePath;
            this.isSelected = isSelected;
        }
    }
}
