/*
 * At process start, MultiDex is installed in attachBaseContext. onCreate then prepares shared
 * helpers in order: MyEnvironment, the UI language, MyWiFiInfo and MySharedPreferences2, each
 * given the application context. The language step maps the device locale to a numeric switch,
 * falls back to 1 when that switch is not in ConfigureParameter.SupportLanguageConfigureList, and
 * saves it. It then initializes StringsFollowLanguage.
 */
package com.milerix;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.telnotra.ConfigureParameter;
import com.bellaRex.MyWiFiInfo;
import com.util.MyEnvironment;
import com.util.language.StringsFollowLanguage;

import java.util.Locale;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MyEnvironment.init(getApplicationContext());
        Log.e("", "MyApplication onCreate()");
        initLanguage();
        initMyWiFiInfo();
        initSharedPreferences();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    private void initLanguage(){
        MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
        String language = Locale.getDefault().getLanguage();
        int languageSwitch = -1;

        // Matching uses endsWith on the bare language code, e.g. "fr" gives 2 and "ko" falls
        // through to 1. The values produced are 0 to 8 and 10; 9 never occurs here.
        if (language.endsWith("zh")){
            languageSwitch = 0;//zh_CN
        }else if(language.endsWith("pl")){
            languageSwitch = 4;//pl
        }else if(language.endsWith("fr")){
            languageSwitch = 2;//fr_FR
        }else if(language.endsWith("es")){
            languageSwitch = 3;//es
        }else if(language.endsWith("it")){
            languageSwitch = 5;//it_it
        }else if(language.endsWith("de")){
            languageSwitch = 6;//de_DE
        }else if(language.endsWith("pt")){
            languageSwitch = 7;//pt_pt
        }else if(language.endsWith("nl")){
            languageSwitch = 8;
        }else if(language.endsWith("ja")){
            languageSwitch = 10;//ja_JP
        }else{
            languageSwitch = 1;//en_US
        }

        // A switch missing from the supported list, e.g. 10 when that list lacks it, is replaced
        // by 1.
        if (ConfigureParameter.SupportLanguageConfigureList.indexOf(languageSwitch) == -1){
            languageSwitch = 1;
        }
        // The switch is saved before StringsFollowLanguage is set up.
        mySharedPreferences.saveLanguageSwitch(languageSwitch);
        StringsFollowLanguage.setApplicationContext(getApplicationContext());
        StringsFollowLanguage.initLanguage(getApplicationContext());
    }

    private void initMyWiFiInfo(){
        MyWiFiInfo.setContext(getApplicationContext());
    }

    private void initSharedPreferences(){
        MySharedPreferences2.setContext(getApplicationContext());
    }
}
