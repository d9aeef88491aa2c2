package com.fentavan.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fentavan.kernel.source.rule.InputChangeSourceRule;
import com.fentavan.kernel.source.rule.KeyRuleConstant;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Jobs 7 to 10: keys, app broadcasts, devices and MCU actions move the source stack. */
public class SourceSwitchTest extends KernelTestBase {
    private static final String LAUNCHER = "com.android.launcher2.Launcher";
    private static final String RADIO = "com.fentavan.radio.RadioActivity";
    private static final String DVD = "com.fentavan.dvd.DVDActivity";
    private static final String NAVI = "com.autonavi.xm.navi.main.activity.NavigationMapActivity";

    private void requestSource(int sourceId) {
        app.sendBroadcast(new Intent("com.fentavan.action.ACTION_REQUEST_CHANGE_SOURCE").putExtra("extra_source_id", (byte) sourceId));
        idle();
    }

    private List<Integer> keysSent() {
        return sent("com.fentavan.action.ACTION_KEY_VALUE").stream().map(i -> (int) i.getByteExtra("extra_key_value", (byte) -1)).toList();
    }

    /** RADIO from the launcher: beep, change-source frame, RadioActivity. */
    @Test
    public void radioKeySwitchesToTheRadio() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "arm_bee_switch", 1);
        mcuStarted();
        press(4);
        assertEquals(1, sent("com.fentavan.action.ACTION_BEEP").size());
        assertSent(frame(1, 3, 0, 4));
        assertEquals(Arrays.asList(RADIO), startedActivities());
    }

    /** Single mode: the same key again exits to the last source; two presses within 500 ms count once. */
    @Test
    public void singleKeyExitsToTheLastSourceAndIsDebounced() throws Exception {
        mcuStarted();
        press(4);
        inject(frame(1, 1, 0, 0, 4));
        assertEquals(Arrays.asList(RADIO), startedActivities());
        takeReceived();
        press(4);
        assertSent(frame(1, 3, 0, 30));
        assertEquals(Arrays.asList(LAUNCHER), startedActivities());
    }

    /** Loop mode: MODE walks music, video, radio, AUX, BT music. */
    @Test
    public void modeKeyLoopsOverTheMediaSources() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/card")));
        inject(frame(2, 0, 4, 0, 0, 0, 0x80));
        mcuStarted();
        InputChangeSourceRule.saveLastIndex("com.fentavan.bt.music");
        for (int i = 0; i < 6; i++) {
            press(23);
        }
        assertEquals(Arrays.asList("com.fentavan.android.music.ui.MusicBrowserActivity",
                "com.fentavan.android.video.ui.VideoCoverActivity", RADIO, "com.fentavan.auxin.AUXActivity",
                "com.fentavan.bt.music.BTMusicActivity", "com.fentavan.android.music.ui.MusicBrowserActivity"),
                startedActivities());
    }

    /** Iteration mode skips a source whose device is out; pressed on its own app, it exits (mode 0: launcher). */
    @Test
    public void iterationKeyTriesEachSourceThenExits() throws Exception {
        mcuStarted();
        KeyRuleConstant.KEY_VALUE_ITEM_MAP.put((byte) 0x57, new KeyRuleConstant.KeyItem((byte) 0x57, 1, 0, (byte) 0));
        KeyRuleConstant.KEY_VALUE_APPIDS_MAP.put((byte) 0x57, new int[] {5, 8});
        press(0x57);
        assertEquals(Arrays.asList(RADIO), startedActivities());
        press(0x57);
        assertEquals(Arrays.asList(LAUNCHER), startedActivities());
    }

    /** HOME on the launcher (exit mode -2) and keys without a rule are sent on to the apps. */
    @Test
    public void keysWithoutASwitchAreSentOn() throws Exception {
        mcuStarted();
        press(20);
        press(5);
        assertEquals(Arrays.asList(20, 5), keysSent());
        assertTrue(startedActivities().isEmpty());
    }

    /** MCU off: only call keys go out; backlight off: the key turns it on instead of switching. */
    @Test
    public void keysWhileMcuOffOrDark() throws Exception {
        clearOutput();
        press(4);
        press(21);
        assertEquals(Arrays.asList(21), keysSent());
        inject(frame(0, 0, 1, 0));
        inject(frame(1, 5, 0));
        clearOutput();
        press(4);
        assertEquals(true, sent("com.fentavan.action.ACTION_SET_BACKLIGHT_SWITCH").get(0).getBooleanExtra("extra_backlight_switch", false));
        assertTrue(startedActivities().isEmpty());
    }

    /** NAVI starts navigation (source 33) and asks the MCU to keep it; NAVI on it gives back the source before; HOME over it, the launcher's source. */
    @Test
    public void naviKeyTogglesNavigation() throws Exception {
        mcuStarted();
        press(4);
        takeReceived();
        press(11);
        assertEquals(1, sent("navi_start").size());
        byte[] toMcu = takeReceived();
        assertEquals(1, count(toMcu, frame(1, 3, 0, 33)));
        assertEquals(1, count(toMcu, frame(0, 0x31, 33)));
        press(11);
        assertSent(frame(1, 3, 0, 4));
        assertEquals(Arrays.asList(RADIO, NAVI, RADIO), startedActivities());
        press(11);
        press(20);
        assertSent(frame(1, 3, 0, 30));
    }

    /** MENU is sent on only while the launcher is on top; the speech key starts the speech app. */
    @Test
    public void menuAndSpeechKeysSeeTheAppOnTop() throws Exception {
        mcuStarted();
        press(4);
        press(9);
        press(20);
        press(9);
        press(89);
        assertEquals(1, keysSent().stream().filter(key -> key == 9).count());
        assertEquals(Arrays.asList(RADIO, LAUNCHER, "com.fentavan.android.speech.MainActivity"), startedActivities());
    }

    /**
     * Apps push and remove themselves; requests change or go back to the current source;
     * an app without the kernel's permission moves nothing.
     */
    @Test
    public void appsMoveTheStackByBroadcast() throws Exception {
        mcuStarted();
        fromAppWithoutPermission(new Intent("com.fentavan.action.ACTION_APP_IN_OUT")
                .putExtra("extra_app_id", 8).putExtra("extra_app_operation", 1));
        assertEquals(0, count(takeReceived(), frame(1, 3, 0, 4)));
        appInOut(8, 1);
        assertSent(frame(1, 3, 0, 4));
        appInOut(8, 2);
        assertSent(frame(1, 3, 0, 30));

        requestSource(1);
        assertEquals(0, count(takeReceived(), frame(1, 3, 0, 1)));
        inject(frame(0, 3, 0x80, 0));
        requestSource(1);
        assertSent(frame(1, 3, 0, 1));

        appInOut(8, 1);
        clearOutput();
        app.sendBroadcast(new Intent("com.fentavan.action.ACTION_REQUEST_GOTO_CURRENT_SOURCE"));
        idle();
        assertEquals(Arrays.asList(RADIO), startedActivities());
    }

    /** Another app started by broadcast stands in front as "other" (Android side). */
    @Test
    public void otherAppStartedByBroadcast() throws Exception {
        mcuStarted();
        appInOut(8, 1);
        takeReceived();
        app.sendBroadcast(new Intent("com.fentavan.action.ACTION_START_ACTIVITY").putExtra("extra_package_name", "org.example.player"));
        idle();
        assertSent(frame(1, 3, 0, 30));
    }

    /** A disk in starts the DVD app (not when auto-inserted); out, DVD in front gives way to the launcher. */
    @Test
    public void deviceChangesSwitchTheSource() throws Exception {
        mcuStarted();
        inject(frame(4, 0xFD, 1));
        inject(frame(0, 3, 0x80, 0));
        assertTrue(startedActivities().isEmpty());
        inject(frame(0, 3, 0, 0));
        inject(frame(4, 0xFD, 2));
        inject(frame(0, 3, 0x80, 0));
        assertEquals(Arrays.asList(DVD), startedActivities());

        appInOut(5, 1);
        takeReceived();
        inject(frame(0, 3, 0, 0));
        assertSent(frame(1, 3, 0, 30));
        assertEquals(Arrays.asList(LAUNCHER), startedActivities());

        inject(frame(0, 3, 0x80, 0));
        appInOut(5, 1);
        appInOut(8, 1);
        clearOutput();
        inject(frame(0, 3, 0, 0));
        assertEquals("com.fentavan.dvd", sent("com.fentavan.action.ACTION_STOP_APP").get(0).getStringExtra("extra_package_name"));
        assertTrue(startedActivities().isEmpty());
    }

    /** The MCU's other action frames. */
    @Test
    public void otherMcuActions() throws Exception {
        mcuStarted();
        inject(frame(1, 3, 0, 4, 1));
        assertEquals(4, sent("com.fentavan.action.ACTION_CHANGE_SOURCE").get(0).getByteExtra("extra_source_id", (byte) 0));
        appInOut(8, 1);
        clearOutput();
        inject(frame(1, 6));
        assertEquals(Arrays.asList(LAUNCHER), startedActivities());
        assertSent(frame(1, 3, 0, 30));
        appInOut(8, 1);
        appInOut(15, 1);
        clearOutput();
        inject(frame(1, 7, 3));
        assertEquals(Arrays.asList(RADIO), startedActivities());
        inject(frame(1, 7, 1));
        assertEquals(Arrays.asList(LAUNCHER), startedActivities());

        inject(frame(1, 31, 1));
        inject(frame(1, 34, 1));
        inject(frame(1, 35, 1));
        assertEquals(1, sent("act.brd.time.dis_or_hide").get(0).getByteExtra("extra_p1", (byte) 0));
        assertEquals(1, sent("acc_state").get(0).getByteExtra("extra_acc_state", (byte) 0));
        assertEquals(false, sent("act.brd.mhl.video.support").get(0).getBooleanExtra("extra_p1", true));
        inject(frame(1, 30, 1));
        assertEquals(1, setting("origin_car_is_locked"));
    }
}
