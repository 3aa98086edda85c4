/*
 * Persists app settings through Android SharedPreferences. Each save/get pair writes and reads one
 * value, so a getter returns the last saved value, or a fixed default when nothing was saved. Most
 * toggles live in their own preferences file whose name equals its key. The five numbers of
 * Save_Date/Get_Date share the "mysave" file, and the hand flag uses "replacement". Instances use
 * the Context given at construction, while the privacy-policy pair is static and takes a Context
 * per call. Every write uses commit(), so the value is on disk when the save method returns.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Locale;

public class MySharedPreferences {

    /**
     * Every instance method opens its preferences file through this Context, and the constructor
     * is the only place it is set.
     */
    private Context context;

    public MySharedPreferences(Context context){
        this.context = context;
    }

    /**
     * Reports whether the privacy policy counts as accepted. The stored flag is read only when the
     * default locale's language code contains "zh", and it defaults to false there. For any other
     * language, such as "en", the method returns true without touching storage, so
     * setIsAgreePrivacyPolicy has no visible effect.
     */
    public static boolean getIsAgreePrivacyPolicy(Context context){
        String language = Locale.getDefault().getLanguage();
        if(!language.contains("zh")){
            // 当语言为中文时才需要同意收集隐私政策
            return true;
        }
        return context.getSharedPreferences("table", Context.MODE_PRIVATE).getBoolean("is_agree_privacy_policy", false);
    }
    public static void setIsAgreePrivacyPolicy(Context context, boolean isAgree){
        // Writes to the same "table" file and key that getIsAgreePrivacyPolicy reads; commit()
        // blocks until the value is written.
        context.getSharedPreferences("table", Context.MODE_PRIVATE).edit().putBoolean("is_agree_privacy_policy", isAgree).commit();
    }

    /**
     * Stores five integers in the "mysave" file under separate keys; Get_Date reads them back in
     * the same order as these parameters.
     */
    public void Save_Date(int auto_save,int manual_rotate,int vertical,int level,int left_level){
        SharedPreferences sp = context.getSharedPreferences("mysave", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("auto_save", auto_save);
        editor.putInt("manual_rotate", manual_rotate);
        editor.putInt("vertical", vertical);
        editor.putInt("level", level);
        editor.putInt("left_level", left_level);
        editor.commit();
    }

    /**
     * Hand_Flag is kept in its own "replacement" file, apart from the Save_Date values;
     * Get_Hand_Flag returns 0 until this has been called.
     */
    public void Save_Replacement_Date(int Hand_Flag){
        SharedPreferences sp = context.getSharedPreferences("replacement", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("Hand_Flag", Hand_Flag);
        editor.commit();
    }

    public int Get_Hand_Flag(){
        SharedPreferences sp = context.getSharedPreferences("replacement", Context.MODE_PRIVATE);
        return sp.getInt("Hand_Flag", 0);
    }

    /**
     * Returns a new five-element array ordered auto_save, manual_rotate, vertical, level,
     * left_level, so index 0 is auto_save. Missing keys fall back to 1, 0, 48, 48, 48. A fresh
     * install therefore yields {1, 0, 48, 48, 48}, and after Save_Date(0, 1, 10, 20, 30) it yields
     * {0, 1, 10, 20, 30}.
     */
    public int [] Get_Date(){
        int[] result = new int[5];
        SharedPreferences sp = context.getSharedPreferences("mysave", Context.MODE_PRIVATE);
        result[0] = sp.getInt("auto_save", 1);
        result[1] = sp.getInt("manual_rotate", 0);
        result[2] = sp.getInt("vertical", 48);
        result[3] = sp.getInt("level", 48);
        result[4] = sp.getInt("left_level", 48);
        return result;

    }
    //设置位置控制的百分比因子

    final public String POSITION_PERCENTAGE = "POSITION_PERCENTAGE";

    /**
     * The key constant doubles as the file name, so this setting is stored apart from all others.
     */
    public void savePositionControlPercentageFactor(int percentage) {
        SharedPreferences sp = context.getSharedPreferences(POSITION_PERCENTAGE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(POSITION_PERCENTAGE, percentage);
        editor.commit();
    }

    /**
     * Returns 2 when no percentage has been saved.
     */
    public int getPositionControlPercentageFactor() {
        SharedPreferences sp = context.getSharedPreferences(POSITION_PERCENTAGE, Context.MODE_PRIVATE);
        return sp.getInt(POSITION_PERCENTAGE, 2);
    }


    //油门按钮开关
    final public String THROTTLE_BUTTON_SWITCH = "THROTTLE_BUTTON_SWITCH";

    public void saveThrottleButtonSwitch(int enabled) {
        SharedPreferences sp = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(THROTTLE_BUTTON_SWITCH, enabled);
        editor.commit();
    }

    public int getThrottleButtonSwitch() {
        SharedPreferences sp = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE);
        // Defaults to 0 until saveThrottleButtonSwitch stores a value; the int comes back exactly
        // as stored, with no range check.
        return sp.getInt(THROTTLE_BUTTON_SWITCH, 0);
    }

    //语言选择开关
    final public String LANGUAGE_SWITCH = "LANGUAGE_SWITCH";

    public void saveLanguageSwitch(int language) {
        SharedPreferences sp = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(LANGUAGE_SWITCH, language);
        editor.commit();
    }

    public int getLanguageSwitch() {
        SharedPreferences sp = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
        // Defaults to 1 when no language choice has been saved.
        return sp.getInt(LANGUAGE_SWITCH, 1);
    }

    /**
     * 视频预览开关
     */
    final public String HD_PREVIEW_SWITCH = "HD_PREVIEW_SWITCH";

    public void saveHD720PreviewSwitch(boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(HD_PREVIEW_SWITCH, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(HD_PREVIEW_SWITCH, enabled);
        editor.commit();
    }

    public boolean getHD720Preview() {
        SharedPreferences sp = context.getSharedPreferences(HD_PREVIEW_SWITCH, Context.MODE_PRIVATE);
        // Defaults to true, so the preview switch reads as enabled until it is explicitly saved as
        // false.
        return sp.getBoolean(HD_PREVIEW_SWITCH, true);
    }

    /**
     * 是否使用anyka模式
     */
    public void saveUseGXAnyka(boolean enabled) {
        // Unlike the neighbouring settings, this one uses a literal rather than a field for the
        // file and key, so the literal here must match the one in getUseGXAnyka.
        SharedPreferences sp = context.getSharedPreferences("use_gx_anyka", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("use_gx_anyka", enabled);
        editor.commit();
    }

    public boolean getUseGXAnyka() {
        SharedPreferences sp = context.getSharedPreferences("use_gx_anyka", Context.MODE_PRIVATE);
        return sp.getBoolean("use_gx_anyka", false);
    }

    //视频翻转开关
    final public String HD_OVERTURN_SWITCH = "HD_OVERTURN_SWITCH";

    public void saveHDOverturnSwitch(boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(HD_OVERTURN_SWITCH, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(HD_OVERTURN_SWITCH, enabled);
        editor.commit();
    }

    public boolean getOverturnPreview() {
        SharedPreferences sp = context.getSharedPreferences(HD_OVERTURN_SWITCH, Context.MODE_PRIVATE);
        // Defaults to false until saveHDOverturnSwitch stores true.
        return sp.getBoolean(HD_OVERTURN_SWITCH, false);
    }

    //自动增补油门开关
    final public String KEEP_HIGH_SWITCH = "KEEP_HIGH_SWITCH";


    public void saveKeepHighSwitch(boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(KEEP_HIGH_SWITCH, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(KEEP_HIGH_SWITCH, enabled);
        editor.commit();
    }

    public boolean getKeepHighSwitch() {
        SharedPreferences sp = context.getSharedPreferences(KEEP_HIGH_SWITCH, Context.MODE_PRIVATE);
        return sp.getBoolean(KEEP_HIGH_SWITCH, false);
    }

    //左右分屏开关
    final public String TWO_SCREEN_SWITCH = "TWO_SCREEN_SWITCH";
    /**
     * Default returned by getTwoScreenSwitch when nothing is stored.
     */
    private final boolean DEFAULT_TWO_SCREEN_SWITCH = false;

    public void saveTwoScreenSwitch(boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(TWO_SCREEN_SWITCH, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(TWO_SCREEN_SWITCH, enabled);
        editor.commit();
    }

    public boolean getTwoScreenSwitch() {
        SharedPreferences sp = context.getSharedPreferences(TWO_SCREEN_SWITCH, Context.MODE_PRIVATE);
        return sp.getBoolean(TWO_SCREEN_SWITCH, DEFAULT_TWO_SCREEN_SWITCH);
    }

    //手动设置在视频列表显示反转视频
    final private String REVERSAL_VIDEO = "REVERSAL_VIDEO";

    /**
     * Takes no argument and always stores true. Nothing in this class writes false to this key, so
     * once this is called getReversalVideo keeps returning true.
     */
    public void saveReversalVideo() {
        SharedPreferences sp = context.getSharedPreferences(REVERSAL_VIDEO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(REVERSAL_VIDEO, true);
        editor.commit();
    }

    public boolean getReversalVideo() {
        SharedPreferences sp = context.getSharedPreferences(REVERSAL_VIDEO, Context.MODE_PRIVATE);
        return sp.getBoolean(REVERSAL_VIDEO, false);
    }

    //遥控器航迹控制模式
    final private String TRACK_CONTROL_MODE = "TRACK_CONTROL_MODE";

    /**
     * The track-control and autodyne mode switches are stored in separate files, so saving one
     * never changes the other; both read back false until saved.
     */
    public void saveTrackControlModeSwitch(boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(TRACK_CONTROL_MODE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(TRACK_CONTROL_MODE, enabled);
        editor.commit();
    }

    public boolean getTrackControlModeSwitch() {
        SharedPreferences sp = context.getSharedPreferences(TRACK_CONTROL_MODE, Context.MODE_PRIVATE);
        return sp.getBoolean(TRACK_CONTROL_MODE, false);
    }

    //遥控器定高定点模式
    final private String AUTODYNE_MODE = "AUTODYNE_MODE";

    public void saveAutodyneControlModeSwitch(boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences(AUTODYNE_MODE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(AUTODYNE_MODE, enabled);
        editor.commit();
    }

    public boolean getAutodyneControlModeSwitch() {
        SharedPreferences sp = context.getSharedPreferences(AUTODYNE_MODE, Context.MODE_PRIVATE);
        return sp.getBoolean(AUTODYNE_MODE, false);
    }
}
