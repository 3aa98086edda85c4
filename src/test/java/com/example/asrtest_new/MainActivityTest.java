/*
 * Drives MainActivity under Robolectric with the microphone permission granted, feeding recognised
 * phrases through Phone.hear and reading what the screen's text then shows. Each press of the
 * voice button toggles listening and is announced by a toast. The test finally closes the screen
 * with voice on and checks that later phrases no longer reach the text.
 */
package com.example.asrtest_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;
import android.widget.TextView;

import com.milerix.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The recogniser's test screen shows what it heard while voice is on, for a second; closed, it stops listening. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {

    @Test
    public void showsTheHeardPhraseWhileVoiceIsOn() {
        // Granted before setup, so the activity already holds the permission when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        TextView text = screen.findViewById(R.id.text);
        String guide = screen.getString(R.string.control_panel_voice_guide);
        // The voice button is taken as the second child of the text's parent, so this lookup
        // depends on the layout's child order.
        Button voice = (Button) ((android.view.ViewGroup) text.getParent()).getChildAt(1);

        voice.performClick();
        assertEquals("开始语音", ShadowToast.getTextOfLatestToast());
        Phone.hear("起飞");
        assertEquals("起飞", text.getText().toString());
        // An English phrase is shown in upper case with its space removed; "hello" is not a
        // command, so the previous text stays.
        Phone.hear("take off");
        assertEquals("TAKEOFF", text.getText().toString());
        Phone.hear("hello");
        assertEquals("TAKEOFF", text.getText().toString());
        // After one second of the clock driven by Phone.passTime, the text falls back to the guide
        // string.
        Phone.passTime(1000);
        assertEquals(guide, text.getText().toString());

        voice.performClick();
        assertEquals("关闭语音", ShadowToast.getTextOfLatestToast());
        Phone.hear("LAND");
        assertEquals(guide, text.getText().toString());

        // Closed with voice on, the screen stops listening.
        voice.performClick();
        // By this point the third click has turned voice back on, so destroying the screen has to
        // stop the listening itself.
        controller.pause().stop().destroy();
        Phone.hear("LAND");
        assertEquals(guide, text.getText().toString());
    }
}
