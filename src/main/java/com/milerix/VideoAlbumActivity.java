/*
 * Lists the .avi and .mp4 recordings in the app's video folder on external storage in an
 * expandable list, grouped by the date each file was last modified. Two parallel lists feed a
 * FileAdapter: group holds the date labels and child holds the file holders for each date.
 * initData fills these lists, and ChildDelete and the multi-delete dialog remove entries while
 * keeping the two lists aligned. Tapping a file opens a player. A long press offers to delete one
 * file, and a selection mode driven by deleteFlag lets the user check several files, with the
 * checked count arriving as broadcasts and shown on the delete control. Deleting a file also
 * removes same-stem files with the other video extensions and then asks the media scanner to
 * rescan the folder.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.com.buildwin.videoplayer.VideoPlayerActivity;

import com.telnotra.ConfigureParameter;
import com.gx_fpv.R;
import com.util.MyEnvironment;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.FileAdapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.libsdl.app.SDLActivity;

public class VideoAlbumActivity extends Activity{
	/**
	 * Set to this in onCreate and passed to every FileAdapter as its context.
	 */
	Activity activity;
    public static final String ACTIVITY_FLAG = "VideoAlbumActivity";

	public static final int MENU_ADD = Menu.FIRST;
	public static final int MENU_DELETE = Menu.FIRST + 1;

	public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
    public static final String LOCAL_RECORD_PATH = "LOCAL_RECORD_PATH";

	ExpandableListView expandList;
	/**
	 * Date labels, one per distinct modification day, in the yyyy-mm-dd form of
	 * java.sql.Date.toString.
	 */
	List<String> group;
	/**
	 * child.get(i) holds the files shown under group.get(i), so any insert or removal must touch
	 * both lists at the same index.
	 */
	List<List<ChildHolder>> child;
	FileAdapter adapter = null;
	/**
	 * Scratch reference to whichever child list ChildAdd or ChildDelete is working on.
	 */
	List<ChildHolder> temp;

	private static String returnActivityFlag="";//when finish this activity,which activity we will return

	private Date DT;

	private RelativeLayout topRelativeLayout = null;
	private TextView borderTextView = null;
	private TextView cancleTextView = null;
	private TextView deleteTextView = null;
	private TextView checkAllTextView = null;

	private ImageView cancleImageView = null;
	private ImageView deleteImageView = null;
	private TextView selectedAmountTextView = null;

	private int Width = 0;
	private int Height = 0;

	private int switchLanguage;
	private TextView notice = null;

	/**
	 * True while the list is in multi-select mode; it switches a child tap from opening the file
	 * to toggling its check.
	 */
	private boolean deleteFlag = false;
	/**
	 * Running count of checked files, changed by the broadcast receiver and reset to 0 whenever
	 * selection mode ends or a multi-delete finishes.
	 */
	private int checkedAmount = 0;

	//language switch server
	private MySharedPreferences preferenceServer = null;

	public void initialData(){
		group = new ArrayList<String>();
		child = new ArrayList<List<ChildHolder>>();	
	}	
	/**
	 * Appends the label and a new empty child list at the same index, so both lists stay the same
	 * length; files are attached later through ChildAdd.
	 */
	public void addInfo(String groupin, ChildHolder childin){
		group.add(groupin);
		List<ChildHolder> child1 = new ArrayList<ChildHolder>();
		child.add(child1);
	}
	/**
	 * Uses indexOf, and so the holder's equals, to skip a holder the list already contains, which
	 * keeps repeated adds from creating duplicate rows.
	 */
	public void addInfo(ChildHolder child, List<ChildHolder> target){
		int i = target.indexOf(child);
		if(i == -1)
			target.add(child);
	}

	/**
	 * Works on the list the adapter holds for group_id, so the new holder appears under that date
	 * without rebuilding the adapter.
	 */
	private void ChildAdd(int group_id, ChildHolder child){
		temp = adapter.getChildList(group_id);
		group.set(group_id, group.get(group_id));
		addInfo(child,temp);
	}

	/**
	 * Removes one file row; when that empties its date group, the label and its child list are
	 * removed at the same index so later groups shift together.
	 */
	private void ChildDelete(int group_id, int child_id){
		temp = adapter.getChildList(group_id);
		group.set(group_id, group.get(group_id));
		temp.remove(child_id);
		if(temp.size() == 0){
			group.remove(group_id);
			child.remove(group_id);
			// With nothing left, the notice view replaces the empty list.
			if(group.size() == 0 && child.size() == 0){
				Toast.makeText(getApplicationContext(), "No File!", 2000).show();
				notice.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// 全屏设置,隐藏窗口所有装饰
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Selects the layout by app variant; the branch below must match, because each layout
        // provides a different set of control views.
        if(ConfigureParameter.APP == "SM_UFO"){
			setContentView(R.layout.gx_list_media_sm);
		}else {
			setContentView(R.layout.gx_list_media);
		}
		// returnActivityFlag is static, so when the starting intent has no extra the value from an
		// earlier instance is kept and decides where back() goes.
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG)==null?returnActivityFlag:getIntent().getStringExtra(ACTIVITY_FLAG);
		
		// get language server
		preferenceServer = new MySharedPreferences(VideoAlbumActivity.this);
		switchLanguage = preferenceServer.getLanguageSwitch();

		activity = this;

		notice = (TextView) this.findViewById(R.id.mnotice);
		expandList = (ExpandableListView) this.findViewById(R.id.LMedia);
		expandList.setGroupIndicator(null);
		expandList.setOnGroupClickListener(new GroupClicked());
		expandList.setOnChildClickListener(new ChildClicked());		
		expandList.setOnItemLongClickListener(new ItemLongClicked());
		initialData();


		// Built on the still-empty lists; initView may replace it with a new adapter once files
		// are found.
		adapter=new FileAdapter(activity, group,child,2);
		expandList.setAdapter(adapter);
		initView();
		// While every group is collapsed, getCount equals the number of groups, so this loop opens
		// each date group.
		int count = expandList.getCount();
		for(int i = 0; i < count; i++){       
			expandList.expandGroup(i);    
		} 

		//获取按钮View实例并设置事件
		if(ConfigureParameter.APP == "SM_UFO") {
		    cancleImageView = (ImageView)findViewById(R.id.cancle_button);
		    deleteImageView = (ImageView)findViewById(R.id.delete_button);
            selectedAmountTextView = (TextView)findViewById(R.id.selected_amount);

		    cancleImageView.setOnClickListener(cancleImageClickListener);
		    deleteImageView.setOnClickListener(deleteImageClickListener);

        }
        else{
            //获取设备屏幕宽度
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Width = dm.widthPixels;
            Height = dm.heightPixels;
            topRelativeLayout = (RelativeLayout)findViewById(cn.idrone.R.id.top);
            borderTextView = (TextView)findViewById(R.id.border1);
            cancleTextView = (TextView)findViewById(R.id.cancle_button);
            deleteTextView = (TextView)findViewById(R.id.delete_button);
            checkAllTextView = (TextView)findViewById(R.id.check_button);
            checkAllTextView.setText(StringsFollowLanguage.getString(R.string.select_all));

            cancleTextView.setOnClickListener(cancleOnClickListener);
            deleteTextView.setOnClickListener(deleteOnClickListener);
            checkAllTextView.setOnClickListener(checkAllOnClickListener);

            cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
            deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));

            // Margins scale with the screen; for example a 1920 by 1080 screen gives marginX 32
            // and marginY 10 pixels.
            int marginX = Width/60;
            int marginY = Height/100;

            RelativeLayout.LayoutParams cancleTextViewParams = (RelativeLayout.LayoutParams) cancleTextView.getLayoutParams();
            cancleTextViewParams.setMargins(marginX, marginY, 0, marginY);
            cancleTextView.setLayoutParams(cancleTextViewParams);
            cancleTextView.setTextSize(25);

            RelativeLayout.LayoutParams deleteTextviewTextViewParams = (RelativeLayout.LayoutParams) deleteTextView.getLayoutParams();
            deleteTextviewTextViewParams.setMargins(0, marginY, marginX, marginY);
            deleteTextView.setLayoutParams(deleteTextviewTextViewParams);
            deleteTextView.setTextSize(25);


            RelativeLayout.LayoutParams checkAllTextViewParams = (RelativeLayout.LayoutParams) checkAllTextView.getLayoutParams();
            checkAllTextViewParams.setMargins(0, marginY, marginX*2, marginY);
            checkAllTextView.setLayoutParams(checkAllTextViewParams);
            checkAllTextView.setTextSize(25);

            if(ConfigureParameter.APP == "TRND_LABS") {
                cancleTextView.setTextColor(Color.WHITE);
                deleteTextView.setTextColor(Color.WHITE);
                checkAllTextView.setTextColor(Color.WHITE);
            }
        }

        // Listens for the check-count changes sent from the list rows; the receiver adjusts
        // checkedAmount and refreshes the counter text.
        IntentFilter iF = new IntentFilter();
        iF.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
        // From Android O the export flag is passed explicitly: not exported, as the receiver
        // takes only the count changes that this app's list items broadcast. onDestroy
        // unregisters it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(CheckAmountChangedBoardcastReceiver, iF, RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(CheckAmountChangedBoardcastReceiver, iF);
        }

    }

	/**
	 * Returns to the screen named by returnActivityFlag, starting it and finishing this one; any
	 * other value just finishes this activity.
	 */
	private void back(){
		if(returnActivityFlag.equals("LocalAlbumSelectActivity")){
			StartIntent(VideoAlbumActivity.this, LocalAlbumSelectActivity.class);
		}
		else if(returnActivityFlag.equals("AlbumSelectActivity")){
			StartIntent(VideoAlbumActivity.this, AlbumSelectActivity.class);
		}
		else{
			VideoAlbumActivity.this.finish();  
		}
	}

	/**
	 * Returning true marks every group click as handled, so the groups expanded in onCreate cannot
	 * be collapsed.
	 */
	private class GroupClicked implements OnGroupClickListener{

		public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
			return true;
		}			

	}
	/**
	 * Outside selection mode a tap opens the file, or lists a directory's videos; in selection
	 * mode it flips the row's checked state and its checkbox.
	 */
	private class ChildClicked implements OnChildClickListener{
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
            if(!deleteFlag) {
                File f = ((ChildHolder) adapter.getChild(groupPosition, childPosition)).file;
                // An unreadable file only triggers a notice dialog whose OK button does nothing
                // beyond closing it.
                if (!f.canRead()) {
                    new AlertDialog.Builder(VideoAlbumActivity.this).setTitle("Prompt").setMessage("No right").setPositiveButton(android.R.string.ok, new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                } else if (f.isDirectory()) {
                    initData(f);
                } else {
                    openFile(f);
                }
            }
            else{
                // The holder's flag and the on-screen checkbox are both updated so the model and
                // the view agree.
                boolean flag = child.get(groupPosition).get(childPosition).checked;
                flag = !flag;
                child.get(groupPosition).get(childPosition).checked = flag;
                child.get(groupPosition).get(childPosition).checkBox.setChecked(flag);
            }
			return false;
		}			
	}

	/**
	 * Long press works only outside selection mode and always returns true, so no click follows
	 * the long press.
	 */
	private class ItemLongClicked implements OnItemLongClickListener{			
		public boolean onItemLongClick(AdapterView<?> parent, View v,
									   int position, long id) {
			if(!deleteFlag) {
				// The adapter maps the pressed view back to its positions; a child id of -1 means
				// a group header, which has nothing to delete.
				int child_id = adapter.Lw_Get_Child(v);
				int group_id = adapter.Lw_Get_Group(v);
				if (child_id != -1) {
					Delete_Dialog(child_id, group_id);
				}
				// The folder rescan is requested as soon as the dialog is shown, without waiting
				// for the user's answer.
				updateMediaFile();
			}
			return true;
		}			
	}

	/**
	 * Confirms and deletes a single file identified by its group and child positions at the time
	 * of the long press.
	 */
	private void Delete_Dialog(final int childlocation, final int grouplocation){
		final AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumActivity.this);
		builder.setTitle("Prompt!")
				.setMessage(StringsFollowLanguage.getString(R.string.delete_file))
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The file is read before ChildDelete, because the removal shifts
								// the positions and may drop the whole group.
								File deleteF = ((ChildHolder) adapter.getChild(grouplocation, childlocation)).file; 
								ChildDelete(grouplocation, childlocation);
								deleteAllTypeVideoFile(deleteF.getAbsolutePath());
								adapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("Cancle",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}
	/**
	 * Confirms and then deletes every checked file across all groups, dropping groups that become
	 * empty.
	 */
	private void removeMutilDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumActivity.this);
		builder.setTitle("Prompt!")
				.setMessage(StringsFollowLanguage.getString(R.string.delete_file))
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Iterator removal lets rows and whole child lists be dropped
								// during the walk without skipping elements.
								for (Iterator<List<ChildHolder>> it = child.iterator(); it.hasNext(); ) {
									List<ChildHolder> listInfo = it.next();
									// The label index is looked up before this list changes; the
									// matching group entry is removed together with it, keeping
									// both lists aligned.
									int groupLocation = child.indexOf(listInfo);
									for (Iterator<ChildHolder> itChild = listInfo.iterator(); itChild.hasNext(); ) {
										ChildHolder cInfo = itChild.next();
										if (cInfo.checked == true) {
											deleteAllTypeVideoFile(cInfo.file.getAbsolutePath());
											itChild.remove();
										}
									}
									if (listInfo.isEmpty()) {
										group.remove(groupLocation);
										it.remove();
									}
								}
								// After removing everything, the notice view replaces the empty
								// list.
								if (group.size() == 0 && child.size() == 0) {
									Toast.makeText(getApplicationContext(), "No File!", 2000).show();
									notice.setVisibility(View.VISIBLE);
								}
								// All checked rows are gone, so the counter restarts at zero and
								// the label is refreshed below.
								checkedAmount = 0;
								adapter.notifyDataSetChanged();
								updateMediaFile();
								setAmountText();
							}
						})
				.setNegativeButton("Cancle",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	/**
	 * Asks the media scanner to scan the video folder path so the system's media index picks up
	 * the deletions.
	 */
	private void updateMediaFile(){
        MediaScannerConnection.scanFile(VideoAlbumActivity.this, new String[] { getMediaAbsolutePath() }, null, null);
	}
	    
    /** 
     * initialize data information which is read from the video directory 
     */  
	private void initView(){
        // The video folder sits under the external storage root from MyEnvironment; initData
        // leaves the notice visible if it has no matching files.
        File root=new File(MyEnvironment.getExternalStorageDirectory().getPath()+"/WiFiUFO/UFO_Video/");
        initData(root);//init album information
	}  

	/**
	 * Gives the same folder path as initView, passed through File so the trailing slash is
	 * dropped.
	 */
	private String getMediaAbsolutePath(){
		String m = MyEnvironment.getExternalStorageDirectory().getPath()+"/WiFiUFO/UFO_Video/";
		File f = new File(m);
		String s = f.getPath();
		return s;
	}
    // 以root权限执行命令
	public static boolean RootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return true;
	}
	  
    /** 
     * 文件过滤器，符合的才认为是需要显示的  
     */  
    private FileFilter fileFilter=new FileFilter() {  
        // Accepts only regular files whose path ends in .avi or .mp4, ignoring case, so
        // directories and other files are never listed.
        public boolean accept(File file) {  
            if(file.isFile()&&(file.getAbsolutePath().toLowerCase().endsWith(".avi")||file.getAbsolutePath().toLowerCase().endsWith(".mp4")))  
                return true;  
            else   
            {
            	return false;  
            }
        }  
    };  
    
    /**
     * Builds the date groups in two passes: the first creates a label and an empty child list for
     * each new modification day, then a new adapter is set, and the second files each video under
     * the label equal to its own day.
     */
    private void initData(File tempFile) {  
    	File tempFiles[]=tempFile.listFiles(fileFilter);

    	// A null result (not a directory or unreadable) or an empty folder leaves the lists
    	// unchanged.
    	if(tempFiles!=null&&tempFiles.length>0){//create album  
    		for(int i=0;i<tempFiles.length;i++)
    		{
    			// lastModified is in milliseconds; java.sql.Date.toString turns it into a day
    			// label, so two clips from the same day share one group.
    			Date dt = new java.sql.Date(new File(tempFiles[i].getPath()).lastModified());
    			String s = dt.toString();
				// Only days not seen yet get a label, so a day with three clips creates one group.
				if( group.indexOf(s) == -1)
				{
					ChildHolder c = new ChildHolder();
	    			c.file = tempFiles[i];
	    			addInfo(s,c);
				}
    		}
			// The adapter is replaced after the labels exist, and the second pass then fills the
			// child lists that this adapter holds.
			adapter=new FileAdapter(activity, group, child,2);
    		expandList.setAdapter(adapter);
    		for(int j=0;j<tempFiles.length; j++){  
    			Date dt = new java.sql.Date(new File(tempFiles[j].getPath()).lastModified());
    			String s = dt.toString();
    			// Linear search for the file's label; the break stops after the first match, and
    			// labels are unique, so each file is added once.
    			for(int k=0; k<group.size(); k++){  
					if(s.equals(group.get(k)))
					{  
						ChildHolder c = new ChildHolder();
						c.file = tempFiles[j];
						ChildAdd(k,c);
						break;
					}
    			}
    		}
    	}      	

    	// Shows the empty-folder notice when no group was created.
    	if(group.size() == 0 && child.size() == 0){
			notice.setVisibility(View.VISIBLE);
		}
    }  
    
    
	//打开已有的文件 
	private void openFile(File f){
		String s = f.getAbsolutePath();

		// For .avi files the code looks for a raw .h264 file with the same name, for example
		// clip.avi (or clip.AVI) next to clip.h264. If one exists, playback goes through
		// gxSelectUFOActivity, whose static fields are set before the start.
		if(s.toLowerCase().endsWith(".avi")){
			String h264Path = s.substring(0, s.length() - 3) + "h264";
			File hf = new File(h264Path);
			if(hf.exists()) {

                Intent intent = new Intent(VideoAlbumActivity.this, gxSelectUFOActivity.class);
                intent.putExtra(FILE_NAME_FLAG, f.getPath());
                gxSelectUFOActivity.apiInit(0);
                gxSelectUFOActivity.playRecFile = h264Path;
                gxSelectUFOActivity.isPlayBack = 1;
                startActivity(intent);
            }else{
                // Without a matching .h264 file, the .avi opens in the built-in player, which
                // starts only if SDLActivity reports that it is not already running.
                Intent intent = new Intent();
                intent.putExtra("VideoFilePath", s);
                intent.setClass(VideoAlbumActivity.this,VideoPlayerActivity.class);
                if(!SDLActivity.isRunning()) {
                    startActivity(intent);
                }
            }

		}
		else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Intent openFile = new Intent();
				openFile.setAction(Intent.ACTION_VIEW);

				System.out.println("file----------------"+f);
				Uri uri = null;
				// From Android N a plain file Uri cannot be handed to another app, so a
				// FileProvider Uri is used, with read permission granted through the intent flag.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					openFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The provider authority is the app's process name plus ".fileprovider", which
					// has to match the authority the app's FileProvider declares.
					uri = FileProvider.getUriForFile(this, this.getApplicationInfo().processName+".fileprovider", f);
				} else {
					uri = Uri.fromFile(f);
				}
				openFile.setDataAndType(uri, "video/*");
				startActivity(openFile);
			} else {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.parse("file://" + f.getPath()),  "video/*");
				startActivity(intent);
			}
		}		
	}
	
	/**
	 * Starts the given screen and finishes this one, so back navigation does not return here.
	 */
	private void StartIntent(Context pack, Class<?> cls) {
		Intent intent = new Intent(pack, cls);    
        startActivity(intent);
        VideoAlbumActivity.this.finish();
	}    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode, clearing every check and hiding the checkboxes; only
        // when not selecting does it navigate away.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(deleteFlag){
                deleteFlag = false;
                if(ConfigureParameter.APP == "SM_UFO"){
                    selectedAmountTextView.setVisibility(View.INVISIBLE);
                    deleteImageView.setImageResource(R.drawable.remove);
                }else {
                    if (ConfigureParameter.APP == "TRND_LABS") {
                        deleteTextView.setTextColor(Color.WHITE);
                    } else {
                        deleteTextView.setTextColor(Color.BLUE);
                    }deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
                    cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
                }

                for (int j = 0; j < child.size(); j++) {
                    List<ChildHolder> listInfo = child.get(j);
                    for (int i = 0; i < listInfo.size(); i++) {
                        listInfo.get(i).checkBoxVisibility = View.GONE;
                        listInfo.get(i).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            }
            else {
                back();
            }
        }
		// Returns true for every key, so this activity consumes all key-down events.
		return true;
	}


    /**
     * Cancel control of the SM_UFO layout: ends selection mode and clears all checks, or navigates
     * back when not selecting.
     */
    private View.OnClickListener cancleImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (deleteFlag) {
                deleteFlag = false;
                selectedAmountTextView.setVisibility(View.GONE);
                deleteImageView.setImageResource(R.drawable.remove);
                for (int j = 0; j < child.size(); j++) {
                    List<ChildHolder> listInfo = child.get(j);
                    for (int i = 0; i < listInfo.size(); i++) {
                        listInfo.get(i).checkBoxVisibility = View.GONE;
                        listInfo.get(i).checked = false;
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
     * Delete control of the SM_UFO layout: the first press enters selection mode and shows the
     * checkboxes and counter; later presses open the multi-delete dialog, or a toast when nothing
     * is checked.
     */
    private View.OnClickListener deleteImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (deleteFlag) {
                if (checkedAmount == 0) {
                    Toast.makeText(getApplicationContext(), "Please select media!", Toast.LENGTH_SHORT).show();
                } else {
                    removeMutilDialog();
                }
            } else {
                deleteFlag = true;
                selectedAmountTextView.setText("" + checkedAmount);
                selectedAmountTextView.setVisibility(View.VISIBLE);
                deleteImageView.setImageResource(R.drawable.removeen);
                for (int j = 0; j < child.size(); j++) {
                    List<ChildHolder> listInfo = child.get(j);
                    for (int i = 0; i < listInfo.size(); i++) {
                        listInfo.get(i).checkBoxVisibility = View.VISIBLE;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

	//auxiliary button listener realization function
	private OnClickListener cancleOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Cancel control of the other layout: leaves selection mode, restores the labels,
			// hides select-all and resets allCheckFlag so the next select-all checks everything
			// again.
			if(deleteFlag){
				deleteFlag = false;
				if(ConfigureParameter.APP == "TRND_LABS"){
					deleteTextView.setTextColor(Color.WHITE);
				}else {
					deleteTextView.setTextColor(Color.BLUE);
				}
				deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
				cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
				checkAllTextView.setVisibility(View.INVISIBLE);
				allCheckFlag = false;
				for(int j=0; j<child.size(); j++){
					List<ChildHolder> listInfo = child.get(j);
					for(int i=0; i<listInfo.size(); i++){
						listInfo.get(i).checkBoxVisibility = View.GONE;
						listInfo.get(i).checked = false;
					}
				}
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
			}else{
				back();
			}
		}
	};

	private OnClickListener deleteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The select-all control becomes visible on any press of the delete control, including
			// the press that enters selection mode.
			checkAllTextView.setVisibility(View.VISIBLE);
			// The first press enters selection mode; after that a press opens the multi-delete
			// confirmation, or a toast when nothing is checked.
			if(deleteFlag){
				if(checkedAmount == 0){
					Toast.makeText(getApplicationContext(), "Please select video!", Toast.LENGTH_SHORT).show();
				}
				else{
					removeMutilDialog();
					allCheckFlag = false;
				}
			}else{
				deleteFlag = true;
				// Red text with the count marks that the control now deletes rather than selects.
				deleteTextView.setTextColor(Color.RED);
				deleteTextView.setText(getDeleteText());
				cancleTextView.setText(StringsFollowLanguage.getString(R.string.cancel_string));
				for(int j=0; j<child.size(); j++){
					List<ChildHolder> listInfo = child.get(j);
					for(int i=0; i<listInfo.size(); i++){
						listInfo.get(i).checkBoxVisibility = View.VISIBLE;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Builds the delete label with the current count; for example 3 checked files gives the
	 * localized delete text followed by "(3)".
	 */
	private String getDeleteText(){
		return StringsFollowLanguage.getString(R.string.delete_string)+"("+checkedAmount +")";
	}


	/**
	 * Tracks whether the last select-all press checked everything, so each press alternates
	 * between checking and clearing.
	 */
	private boolean allCheckFlag = false;
	private OnClickListener checkAllOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The counter is rebuilt from scratch: a check-all counts every row, for example 3
			// plus 2 rows gives 5, while a clear leaves it at 0.
			checkedAmount = 0;
			allCheckFlag = !allCheckFlag;
			if(allCheckFlag) {
				for (int j = 0; j < child.size(); j++) {
					List<ChildHolder> listInfo = child.get(j);
					for (int i = 0; i < listInfo.size(); i++) {
						listInfo.get(i).checked = true;
						checkedAmount += 1;
					}
					// The label and adapter are refreshed once per group inside the loop, so the
					// final pass shows the full total.
					deleteTextView.setText(getDeleteText());
					adapter.notifyDataSetChanged();
				}
			}else {
				for (int j = 0; j < child.size(); j++) {
					List<ChildHolder> listInfo = child.get(j);
					for (int i = 0; i < listInfo.size(); i++) {
						listInfo.get(i).checked = false;
					}
					deleteTextView.setText(getDeleteText());
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; once the activity is destroyed the receiver
		// must not stay registered.
		unregisterReceiver(CheckAmountChangedBoardcastReceiver);
	}

    /**
     * @param context The Context
     * @param path    The path of the file or directory to scan
     */
    public void scanDirAsync(Context context, String path) {
        // Sends ACTION_MEDIA_SCANNER_STARTED with a file Uri for the given path through the
        // supplied context.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED);
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }

	/**
	 * Reports whether selection mode is on.
	 */
	public boolean getDeleteFlag(){
		return  deleteFlag;
	}

	//用于接收选中数量变化的广播通知
	public BroadcastReceiver CheckAmountChangedBoardcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with ITEM_TYPE MEDIA_TYPE change the count: plus one for a checked
			// row and minus one for an unchecked row. The label is refreshed for any action this
			// receiver gets.
			if(intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION")){
				String itemType = intent.getStringExtra("ITEM_TYPE");
				if("MEDIA_TYPE".equals(itemType)) {
					boolean fileChecked = intent.getBooleanExtra("CHECKED_CHANGED", false);
					if (fileChecked)
						checkedAmount += 1;
					else
						checkedAmount -= 1;
				}
			}
			setAmountText();
		}
	};

	/**
	 * Shows the count on whichever control the current layout has: the number view for SM_UFO, or
	 * the delete label otherwise.
	 */
	private void setAmountText(){
		if(ConfigureParameter.APP == "SM_UFO"){
			selectedAmountTextView.setText("" + checkedAmount);
		}else {
			deleteTextView.setText(getDeleteText());
		}
	}

	/**
	 * Deletes the recording together with its companions: any file with the same stem and an mp4,
	 * avi or h264 extension, in upper or lower case.
	 */
	private void deleteAllTypeVideoFile(String s){
		// The stem keeps the final dot; for example /x/clip.avi gives /x/clip., which then becomes
		// /x/clip.MP4, /x/clip.mp4 and so on.
		String pathStem = s.substring(0 ,s.lastIndexOf(".")+1);
		String upperMp4 = "MP4";
		String lowerMp4 = "mp4";

		String upperAvi = "AVI";
		String lowerAvi = "avi";

		String upperH264 = "H264";
		String lowerH264 = "h264";


		// Each variant is deleted only if it exists, and the results of the deletes are not
		// checked.
		File f = new File(pathStem+upperMp4);
		if(f.exists())
			f.delete();
		f = new File(pathStem+lowerMp4);
		if(f.exists())
			f.delete();

		f = new File(pathStem+upperAvi);
		if(f.exists())
			f.delete();
		f = new File(pathStem+lowerAvi);
		if(f.exists())
			f.delete();

		f = new File(pathStem+upperH264);
		if(f.exists())
			f.delete();
		f = new File(pathStem+lowerH264);
		if(f.exists())
			f.delete();
	}
}
