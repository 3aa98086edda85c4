/*
 * Checks MySharedPreferences against the app's stored preferences under Robolectric with a plain
 * Application. With nothing stored, privacy consent counts as given on an English locale but not
 * on a China locale, and storing true overrides that. The five trim values have fixed defaults and
 * survive into a new instance.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySharedPreferencesTest {
    /**
     * The default locale is JVM-wide, so it is captured before any test changes it and restored
     * after each test.
     */
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void privacyConsentIsAskedOnlyOnChineseLocales() {
        Locale.setDefault(Locale.ENGLISH);
        assertTrue(MySharedPreferences.getIsAgreePrivacyPolicy(context));
        Locale.setDefault(Locale.CHINA);
        // Nothing has been stored yet, so only the default locale decides this answer.
        assertFalse(MySharedPreferences.getIsAgreePrivacyPolicy(context));
        MySharedPreferences.setIsAgreePrivacyPolicy(context, true);
        assertTrue(MySharedPreferences.getIsAgreePrivacyPolicy(context));
    }

    @Test
    public void trimSettingsHaveDefaultsAndAreKept() {
        MySharedPreferences preferences = new MySharedPreferences(context);
        // Get_Date returns the five values in the same order Save_Date takes them.
        assertArrayEquals(new int[]{1, 0, 48, 48, 48}, preferences.Get_Date());
        preferences.Save_Date(0, 1, 40, 52, 45);
        // A fresh instance reads them back, so the values are kept in preferences and not in the
        // object.
        assertArrayEquals(new int[]{0, 1, 40, 52, 45}, new MySharedPreferences(context).Get_Date());
    }
}
