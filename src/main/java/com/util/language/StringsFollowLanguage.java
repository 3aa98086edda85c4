/*
 * Loads one XML file per language into a static map from the app's own resource ids to text, so
 * that screens can show a language chosen inside the app instead of following the system locale.
 * initLanguage fills the map once, using the language number read through MySharedPreferences.
 * setLanguage reparses the map for a new number and stores that number. getString and
 * getStringArray then read the shared map, and getString falls back to applicationContext when an
 * id is missing. readStringsXML walks the document and hands each string-array element to
 * readStringArray, which consumes events up to the closing tag.
 */
package com.util.language;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.milerix.MySharedPreferences;
import com.gx_fpv.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
	 * 适用应用程序自己的语言选择。
	 * 使用时先使用函数initLanguage根据保存的语言设置加载语言资源，再使用函数getString获得对应语言界面要显示的字符内容。
	 * 如果语言资源中没有对应内容，则从应用本身的资源获取。可使用函数setLanguage设置语言，重新加载另一种语言。
	 */

public class StringsFollowLanguage {

    /**
     * Used only by getString, as the fallback source when the loaded map has no entry; while it is
     * null that fallback is skipped and getString returns null.
     */
    public static Context applicationContext;
    /**
     * 自定义语言的字符串资源
     */
    public static HashMap<Integer, Object> stringCustom;

    /**
     * 读取当前语言
     */
    public static int getLanguage(Context context) {
        return new MySharedPreferences(context).getLanguageSwitch();
    }


    /**
     * @param applicationContext 初始化时注入全局上下文
     */
    public static void setApplicationContext(Context applicationContext) {
        StringsFollowLanguage.applicationContext = applicationContext;
    }

    /**
     * 根据保存的语言设置初始化语言
     */
    public static void initLanguage(Context context) {
        // The map is loaded only once, so a later change to the stored number has no effect here;
        // switching must go through setLanguage, which replaces the map.
        if (stringCustom != null) {
            return;
        }
        MySharedPreferences mLSharedPreferences = new MySharedPreferences(context);
        int languageSwitch = mLSharedPreferences.getLanguageSwitch();
        // Numbers 0 to 8 and 10 each select their own XML file; 9 and any other value fall to
        // default and load the English file.
        switch (languageSwitch) {
            case 0:
                stringCustom = readStringsXML(context, R.xml.chinese);
                break;
            case 1:
                stringCustom = readStringsXML(context, R.xml.english);
                break;
            case 2:
                stringCustom = readStringsXML(context, R.xml.french);
                break;
            case 3:
                stringCustom = readStringsXML(context, R.xml.spanish);
                break;
            case 4:
                stringCustom = readStringsXML(context, R.xml.polski);
                break;
            case 5:
                stringCustom = readStringsXML(context, R.xml.italian);
                break;
            case 6:
                stringCustom = readStringsXML(context, R.xml.german);
                break;
            case 7:
                stringCustom = readStringsXML(context, R.xml.portuguese);
                break;
            case 8:
                stringCustom = readStringsXML(context, R.xml.nederlands);
                break;
            case 10:
                stringCustom = readStringsXML(context, R.xml.japanese);
                break;
            default:
                stringCustom = readStringsXML(context, R.xml.english);
                break;
        }
    }

    /**
     * 根据当前初始化或设定的语言，获取其内容的值
     *
     * @param rid 获取其对应的话
     * @return 对应语言的话
     */
    public static String getString(int rid) {
        // Throws NullPointerException if neither initLanguage nor setLanguage has loaded a map
        // yet; the cast also fails if rid belongs to a string-array entry, whose value is a
        // String[].
        String text = (String) stringCustom.get(rid);
        if (text == null) {
            if (applicationContext != null) {
                // Context.getString resolves rid through the app's normal resources, so text
                // missing from the language file still shows, in the system locale's version.
                text = applicationContext.getString(rid);
            }
        }
        return text;
    }

    /**
     * 读取数组
     */
    public static String[] getStringArray(Context context, int rid) {
        // Returns null when the loaded file has no string-array for rid; unlike getString, this
        // method has no fallback to the app's own resources.
        return (String[]) stringCustom.get(rid);
    }

    /**
     * 专门用于解析array
     */
    private static String[] readStringArray(XmlResourceParser xmlPullParser) throws XmlPullParserException, IOException {
        // Expects the parser to sit on a string-array start tag, then collects the text of each
        // item until the closing tag, e.g. <item>a</item><item>b</item></string-array> gives
        // {"a","b"}.
        LinkedList<String> linkedList = new LinkedList<String>();
        while (true) {
            xmlPullParser.next();
            // The start tag was consumed by the caller, so the first event named string-array is
            // the end tag, and the parser is left on it.
            if ("string-array".equals(xmlPullParser.getName())) {
                return linkedList.toArray(new String[linkedList.size()]);
            }
            String element = xmlPullParser.getName();
            int eventType = xmlPullParser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                if (element.equals("item")) {
                    xmlPullParser.next();
                    linkedList.add(xmlPullParser.getText());
                }
            }
        }
    }

    /**
     * 将对应的语言文件解析成相应的Hash表
     */
    private static HashMap<Integer, Object> readStringsXML(Context context, int rid) {
        // Keys come from looking up each element's name as a string or array resource of this
        // package, so entries line up with R.string and R.array ids; getIdentifier returns 0 for a
        // name with no resource, and such entries overwrite one another under key 0.
        HashMap<Integer, Object> ret = new HashMap<Integer, Object>();
        XmlResourceParser xmlPullParser = context.getResources().getXml(rid);
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        try {
            int eventType = xmlPullParser.next();
            // 当标识不为结束标识时读取
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 开始xml标签
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    eventType = xmlPullParser.next();
                    continue;
                }
                // 获取中间标识
                if (eventType == XmlPullParser.START_TAG) {// 标签标识
                    String element = xmlPullParser.getName();
                    String attributeValue = null;
                    if ("string".equals(element)) { // 一般的字符串
                        // Takes the first attribute whatever it is called, so name must be the
                        // first attribute on each element.
                        attributeValue = xmlPullParser.getAttributeValue(0);
                        eventType = xmlPullParser.next();
                        // An empty element such as <string name="x"></string> yields END_TAG here
                        // and is not stored, so getString falls back to the app's own text for it.
                        if (eventType == XmlPullParser.TEXT) {
                            String text = xmlPullParser.getText();
                            int identifier = resources.getIdentifier(attributeValue, "string", packageName);
                            ret.put(identifier, text);
                        }
                    } else if ("string-array".equals(element)) {
                        // 数组
                        attributeValue = xmlPullParser.getAttributeValue(0); // 获取第一个属性的值
                        int identifier = resources.getIdentifier(attributeValue, "array", packageName);
                        ret.put(identifier, readStringArray(xmlPullParser));
                    }
                }
                // After a string-array this steps past its closing tag, where readStringArray
                // stopped.
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed; the map built so far is returned, so lookups for
            // later entries fall back or return null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 切换语言（注：每切换一次语言，读取一次语言资源），通过此函数获取相应不同语言对应的字符
     * @param language
     *            0-简体中文；1-英语；2-法语；3-西班牙语；4-波兰语；5-意大利；6-德国；7-葡萄牙; 8-荷兰; 10-日本
     */
    public static void setLanguage(Context context, int language) {
        MySharedPreferences mLSharedPreferences = new MySharedPreferences(context);
        int languageSwitch = mLSharedPreferences.getLanguageSwitch();
        //连续切换相同语言直接return
        if (language == languageSwitch) {
            return;
        }

        switch (language) {
            case 0:
                stringCustom = readStringsXML(context, R.xml.chinese);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 1:
                stringCustom = readStringsXML(context, R.xml.english);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 2:
                stringCustom = readStringsXML(context, R.xml.french);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 3:
                stringCustom = readStringsXML(context, R.xml.spanish);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 4:
                stringCustom = readStringsXML(context, R.xml.polski);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 5:
                stringCustom = readStringsXML(context, R.xml.italian);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 6:
                stringCustom = readStringsXML(context, R.xml.german);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 7:
                stringCustom = readStringsXML(context, R.xml.portuguese);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 8:
                stringCustom = readStringsXML(context, R.xml.nederlands);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            case 10:
                stringCustom = readStringsXML(context, R.xml.japanese);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
            // Loads English but saves the raw number, e.g. 9 is stored as 9, which initLanguage
            // also maps to English.
            default:
                stringCustom = readStringsXML(context, R.xml.english);
                mLSharedPreferences.saveLanguageSwitch(language);
                break;
        }
    }
}
