/*
 * Robolectric tests of the app's start and its Home screen in a landscape configuration.
 * StartActivity shows a privacy consent dialog under a Chinese locale; the result is kept as a
 * boolean in the "table" preferences, and under other locales Home opens with no dialog. Other
 * tests cover the language toggle, Home's one-at-a-time permission prompts, the Home buttons, a
 * double tap on start, and removal of sensor listeners. restore() undoes the global state that
 * tests change (default locale, the static string table, RxJava hooks), because these persist
 * between tests. The helpers read preferences, WebView URLs and link spans, and answer() mimics a
 * permission prompt by pausing and then resuming Home.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.gx_fpv.R;
import com.util.language.StringsFollowLanguage;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The app's start (privacy consent) and its Home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartAndHomeTest {

    /**
     * Runs after every test, because Locale.getDefault(), the static stringCustom table and
     * RxJavaPlugins hooks are JVM-wide and would leak into later tests.
     */
    @After
    public void restore() {
        // Robolectric's own locale, and the language table loaded afresh at the next start.
        Locale.setDefault(Locale.US);
        StringsFollowLanguage.stringCustom = null;
        RxJavaPlugins.reset();
    }

    /**
     * The qualifiers pick the zh-rCN resources, but Locale.getDefault() is separate and is set
     * inside the test as well.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w800dp-h480dp-land")
    public void chineseLocaleAsksForConsentUntilTheUserAgrees() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);

        Activity start = Phone.launch();
        assertEquals(StartActivity.class, start.getClass());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Both links open their page, the first with open_user_agreement.
        TextView text = Phone.find(dialog.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains("《用户协议》"));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", linkText(text, links[0]));
        assertEquals("《隐私政策》", linkText(text, links[1]));
        // Each link starts WebViewHelpActivity (loadedUrl asserts the class). Only the agreement
        // link sets open_user_agreement=true, and each link loads its own asset page.
        links[0].onClick(text);
        Activity agreement = Phone.next();
        assertTrue(agreement.getIntent().getBooleanExtra("open_user_agreement", false));
        assertEquals("file:///android_asset/user_agreement.html", loadedUrl(agreement));
        links[1].onClick(text);
        Activity policy = Phone.next();
        assertEquals(WebViewHelpActivity.class, policy.getClass());
        assertFalse(policy.getIntent().hasExtra("open_user_agreement"));
        assertEquals("file:///android_asset/privacy_policy.html", loadedUrl(policy));

        // Exit closes the app and keeps no consent: the next start asks again.
        Phone.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(start.isFinishing());
        assertNull(Phone.next());
        assertFalse(consent());
        start = Phone.launch();
        assertEquals(StartActivity.class, start.getClass());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Agree saves the consent and opens Home; the next start goes straight to Home.
        Phone.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(consent());
        assertEquals(HomeActivity.class, Phone.next().getClass());
        assertTrue(start.isFinishing());
        assertEquals(HomeActivity.class, Phone.launch().getClass());
    }

    /**
     * Robolectric's default locale is US, so neither the consent dialog nor a stored consent is
     * expected.
     */
    @Test
    public void otherLocalesOpenHomeWithoutConsent() {
        Activity home = Phone.launch();
        assertEquals(HomeActivity.class, home.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created (null) or the latest one is not showing; both count as
        // no consent prompt.
        assertTrue(dialog == null || !dialog.isShowing());
        assertFalse(consent());
    }

    /**
     * Each tap toggles the language. The first tap shows "中文", stores 0 and changes the Settings
     * texts; the second shows "English" and restores them.
     */
    @Test
    public void languageSwitchChangesTheTextsAndIsKept() {
        Activity home = Phone.launch();
        Phone.tap(home, R.id.language_switch);
        assertEquals("中文", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new MySharedPreferences(home).getLanguageSwitch());
        Phone.tap(home, R.id.setting_view);
        Activity settings = Phone.next();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_Settings)).getText().toString());
        assertEquals("自动保存微调", ((TextView) settings.findViewById(R.id.auto_save_text)).getText().toString());

        Phone.tap(settings, R.id.lw_setting_back);
        home = Phone.next();
        Phone.tap(home, R.id.language_switch);
        assertEquals("English", ShadowToast.getTextOfLatestToast());
        Phone.tap(home, R.id.setting_view);
        settings = Phone.next();
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.tv_Settings)).getText().toString());
    }

    /**
     * Home asks for one permission at each resume, in the code's order, and stores each answer
     * under its own key; on API 33 and later (this phone: 35) there is no storage prompt.
     */
    @Test
    public void permissionRequestsFollowTheCodesOrderAndTheirAnswersAreStored() {
        // Home requests one permission per resume. Granting the microphone leads to a location
        // request at the next resume, and denying location leaves no further request (the same
        // object stays last).
        HomeActivity home = (HomeActivity) Phone.launch();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.PermissionsRequest microphone = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, microphone.requestedPermissions);

        answer(home, microphone, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.PermissionsRequest location = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, location.requestedPermissions);

        answer(home, location, PackageManager.PERMISSION_DENIED);
        assertSame(location, shadow.getLastRequestedPermission());
        // Each stored value is the key's own name, whether the answer was a grant or a denial. No
        // storage entry appears, consistent with the test's API level.
        SharedPreferences answers = home.getSharedPreferences("user_Permission", Context.MODE_PRIVATE);
        assertEquals("voice_key", answers.getString("voice_key", ""));
        assertEquals("location_key", answers.getString("location_key", ""));
        assertFalse(answers.contains("storage_key"));
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackClosesTheApp() {
        // openFromHome launches a fresh Home each time and asserts it finishes. After these three
        // opens, the "save" preferences hold index 2.
        assertEquals(InstructionActivity.class, openFromHome(R.id.help_view).getClass());
        assertEquals(SettingActivity.class, openFromHome(R.id.setting_view).getClass());
        assertEquals(AlbumSelectActivity.class, openFromHome(R.id.review_ufo_id).getClass());
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE)
                .getInt("index", 0));

        Activity home = Phone.launch();
        // For both buttons a dialog says "Coming soon !", nothing is started, and the neutral
        // button closes it. reset() makes the latest dialog the one from this tap.
        for (int comingSoon : new int[] {R.id.updata_ufo_id, R.id.game_ufo_id}) {
            ShadowAlertDialog.reset();
            Phone.tap(home, comingSoon);
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(Phone.find(dialog.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains("Coming soon !")));
            assertNull(Phone.next());
            Phone.tap(dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL));
            assertFalse(dialog.isShowing());
        }

        // Clearing first means wasKilled only reflects what Back does here: Home finishes and the
        // process is killed.
        ShadowProcess.clearKilledProcesses();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Trampoline replaces the new-thread scheduler, so the probe runs synchronously inside each
     * tap. Any RxJava error lands in crashes instead of being thrown.
     */
    @Test
    public void aSecondTapOnStartDuringItsProbeOpensTheFlightScreenOnce() {
        // The probe's thread runs on the main thread, here when each tap comes.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        Activity home = Phone.launch();
        Phone.tap(home, R.id.start_view);
        Phone.tap(home, R.id.start_view);
        // No errors, exactly one start of gxSelectUFOActivity, and no second start queued.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertEquals(gxSelectUFOActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Launching registers one accelerometer listener. Tapping help first makes Home finish, and
     * destroying it must unregister the listener.
     */
    @Test
    public void closedHomeStopsListeningToTheSensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity home = Phone.launch();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        Phone.tap(home, R.id.help_view);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Asserts Home finishes once the button opens its screen, then returns that screen.
     */
    private static Activity openFromHome(int button) {
        Activity home = Phone.launch();
        Phone.tap(home, button);
        Activity next = Phone.next();
        assertTrue(home.isFinishing());
        return next;
    }

    /** The user answers the prompt; the prompt closes and Home resumes, as on a phone. */
    private static void answer(Activity home, ShadowActivity.PermissionsRequest request, int result) {
        // The same result is given to every requested permission, e.g. one RECORD_AUDIO entry gets
        // one GRANTED.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, then the result, then resume: Home's next request is made on resume. Idling the
        // looper runs whatever the resume posted.
        system.callActivityOnPause(home);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        system.callActivityOnResume(home);
        ShadowLooper.idleMainLooper();
    }

    private static boolean consent() {
        // Reads the consent flag from the "table" preferences; it is false while the key is
        // absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("table", Context.MODE_PRIVATE)
                .getBoolean("is_agree_privacy_policy", false);
    }

    private static String loadedUrl(Activity page) {
        assertEquals(WebViewHelpActivity.class, page.getClass());
        // Assumes the page's WebView is the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String linkText(TextView text, ClickableSpan link) {
        Spanned spanned = (Spanned) text.getText();
        // Cuts the span's own range out of the text, e.g. "《用户协议》" for the first link.
        return spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
    }
}
