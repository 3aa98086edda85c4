package com.milerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.anyka.ShadowAnykaCamera;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.fhdev.ShadowFHCamera;
import com.gxvideo.ShadowGxVideo;
import com.gx_fpv.R;
import com.util.serial.SerialSender;
import com.velnorel.deviceshub.DevicesHub;

import edu.cmu.pocketsphinx.SpeechRecognizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

/** The phone's part in the tests: its launcher, its screen taps and its WiFi. */
public final class Phone {

    /**
     * The screen last opened by open; broadcast hands it to receivers as their context.
     */
    private static Activity front;

    private Phone() {
    }

    /**
     * A new app process, as each test's start is on a phone: the app's statics outlive a
     * Robolectric test, so the singletons built on the last test's application go (their control
     * sender stopped), with the flight screen's session, recording and playback state and the
     * opened devices; the camera starts afresh (Robolectric does not call the resetter of a shadow
     * named in robolectric.properties); the process is named after the package, as on a phone.
     */
    public static void newProcess() {
        // The sender is stopped before its manager is dropped, because after that nothing reaches
        // it.
        try {
            Object manager = field(GXWiFiManager.class, "mGXWiFiManager").get(null);
            Object sender = manager == null ? null : field(GXWiFiManager.class, "mSerialSender").get(manager);
            if (sender != null) {
                ((SerialSender) sender).stopSender();
            }
            field(GXWiFiManager.class, "mGXWiFiManager").set(null, null);
            field(MyWiFiInfo.class, "mMyWiFiInfo").set(null, null);
            // These statics are reached through reflection; the public ones below are assigned
            // directly.
            field(gxSelectUFOActivity.class, "PBCurrentSpeed").set(null, 0);
            field(gxSelectUFOActivity.class, "isPBPause").set(null, false);
            ((Map<?, ?>) field(DevicesHub.class, "openedDevices").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        gxSelectUFOActivity.userID = 0;
        gxSelectUFOActivity.rec_fg = false;
        gxSelectUFOActivity.isPlayBack = 0;
        gxSelectUFOActivity.isRemotePlayBack = 0;
        gxSelectUFOActivity.playRecFile = "";
        gxSelectUFOActivity.remotePlayBackIndex = -1;
        SettingActivity.returnActivityFlag = null;
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Code that compares the process name with the package sees a main process, as on a phone.
        info.processName = info.packageName;
        ShadowFHCamera.reset();
        ShadowAnykaCamera.reset();
        ShadowGxVideo.reset();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        // Lets private fields be read and written.
        field.setAccessible(true);
        return field;
    }

    /** Starts the app from the launcher and follows the screens its own code opens; returns the last. */
    public static Activity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity the manifest declares; get(0) fails if there is none.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity shown = open(launch.setClassName(launch.getPackage(), name));
        // Follows each screen the previous one starts, such as a splash screen, until none is
        // asked for.
        for (Activity next = next(); next != null; next = next()) {
            shown = next;
        }
        return shown;
    }

    /** Opens the screen the app last asked for, as the system does; null when it asked for none. */
    public static Activity next() {
        // Runs the main thread first, so starts it has posted are recorded before the queue is
        // read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent without a component cannot be opened as a class and counts as none.
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    /** Waits up to five seconds for a screen the app asks for from another thread, and opens it. */
    public static Activity awaitNext() {
        Activity next = next();
        // 50 tries of 100 ms make the five seconds.
        for (int i = 0; i < 50 && next == null; i++) {
            sleep(100);
            next = next();
        }
        return next;
    }

    /** Lets the app's threads and main thread run until the condition holds, up to five seconds. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** Like await, with the phone's clock running along (its delays and time-outs run out), up to five seconds. */
    public static boolean awaitWhileTimePasses(BooleanSupplier condition) {
        return awaitWhileTimePasses(condition, 5000);
    }

    /** Like await, with the phone's clock running along, up to millis. */
    public static boolean awaitWhileTimePasses(BooleanSupplier condition, long millis) {
        // The real sleep lets background threads run, and passTime moves the clock in 100 ms
        // steps. The default 5000 ms therefore makes 50 steps, and the condition is read once more
        // at the end.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
            sleep(100);
            passTime(100);
        }
        return condition.getAsBoolean();
    }

    /** Lets the phone's clock run on by millis, running what the main thread has due. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume, as a launch does.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Set before idling, so broadcasts sent while the new screen settles reach it.
            front = activity;
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view of the screen and lets the main thread run. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id));
        }
        tap(view);
    }

    /** Taps the view and lets the main thread run. */
    public static void tap(View view) {
        // Calls the click listener directly; no touch events are sent.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps Home's start and returns the flight screen it opens. */
    public static Activity openFlightScreen(Activity home) {
        Assert.assertEquals(HomeActivity.class, home.getClass());
        tap(home, R.id.start_view);
        Activity flight = awaitNext();
        Assert.assertEquals(gxSelectUFOActivity.class, flight.getClass());
        return flight;
    }

    /** The root views of all windows on the screen: the screens' and their popups'. */
    @SuppressWarnings("unchecked")
    public static List<View> windowViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = field(global, "mViews");
            // A copy, so windows opening or closing later do not change the caller's list.
            return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view of a popup window (or other window) on the screen. */
    public static View popupView(int id) {
        for (View root : windowViews()) {
            View view = root.findViewById(id);
            // isShown skips views of hidden windows or under hidden parents, so a dismissed
            // popup's view is not taken.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no popup shows " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    /** Taps a view of a popup window where a finger lands on it: on it, or its clickable child. */
    public static void tapInPopup(int id) {
        tap(clickable(popupView(id)));
    }

    private static View clickable(View view) {
        // A view with its own listener, or a leaf, is where the tap lands.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            // Only the first child that has a listener is taken; with none, the view itself is
            // tapped.
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** What the window system does for a shown SurfaceView: it creates the surface and gives its size. */
    public static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates a copy, because a callback may add or remove callbacks while it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the type in the tree under root (depth first) that matches, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The microphone hears the phrase; the recogniser's result reaches the main thread. */
    public static void hear(String phrase) {
        SpeechRecognizer.hear(phrase);
        ShadowLooper.idleMainLooper();
    }

    /** Puts the phone on a drone's WiFi network, then sends the CONNECTED broadcast a phone sends. */
    public static void joinWiFi(String gateway, String ssid, String bssid) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String[] parts = gateway.split("\\.");
        DhcpInfo dhcp = new DhcpInfo();
        for (int i = 3; i >= 0; i--) {
            dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(parts[i]);
        }
        dhcp.ipAddress = (dhcp.gateway & 0x00ffffff) | (100 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Sent last, so receivers that query WifiManager or ConnectivityManager already see the
        // new network.
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /** The sticky network state broadcast (the phone's Wi-Fi) that the screen's receivers get on registering. */
    public static void deliverStickyNetworkState(Activity screen) {
        Context context = RuntimeEnvironment.getApplication();
        Intent sticky = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // A screen may register on itself or on its base context; both count as the screen's
            // receivers.
            if ((wrapper.context == screen || wrapper.context == screen.getBaseContext()) && wrapper.intentFilter.hasAction(sticky.getAction())) {
                // Called directly, so the receiver gets the screen as its context and runs at
                // once.
                wrapper.broadcastReceiver.onReceive(screen, sticky);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A touch event of the fingers {pointer id, x, y}, as the screen hands it to a view. */
    public static MotionEvent fingers(long downTime, int action, float[]... fingers) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // The pointer id travels as a float in the finger array and is cast back here.
            ids[i].id = (int) fingers[i][0];
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = fingers[i][1];
            points[i].y = fingers[i][2];
        }
        // The caller gives the down time so every event of one gesture shares it. The event time
        // is now, and pressure and size are 1.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The app's receivers of the action are registered not exported: no other app reaches them. */
    public static void assertNotExported(String action) {
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(action)) {
                receivers++;
                // Masks both export flags, so exactly RECEIVER_NOT_EXPORTED must have been set.
                Assert.assertEquals(action, Context.RECEIVER_NOT_EXPORTED, wrapper.flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));
            }
        }
        // At least one receiver must exist, or the check above would pass with nothing checked.
        Assert.assertTrue(action, receivers > 0);
    }

    /**
     * Sends a broadcast as Android delivers it to the app's screens: a receiver gets the activity
     * that registered it, where Robolectric would hand it a ContextImpl; that is the screen in front.
     */
    public static void broadcast(Intent intent) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(intent.getAction())) {
                // Every receiver whose filter has the action gets it synchronously, with the front
                // screen as its context.
                wrapper.broadcastReceiver.onReceive(front, intent);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
