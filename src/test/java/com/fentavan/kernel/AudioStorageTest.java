/*
 * Robolectric tests that drive the kernel service through broadcasts and MCU frames, then check
 * what it writes to Settings.System, broadcasts, sends to the MCU or shows as a toast.
 * takeReceived and clearOutput are called before the steps under test so that the later checks
 * look at fresh output.
 */
package com.fentavan.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.fentavan.kernel.service.KernelService;
import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.utils.MountCheckUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 14: audio and BT, storage, navi voice, crash notices. */
public class AudioStorageTest extends KernelTestBase {

    /**
     * Without idle the broadcast would only be queued, and the receivers would not yet have run
     * when the assertions read their results.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    /**
     * Reads the mute flag the audio service holds for the music stream, which the talk broadcasts
     * are expected to toggle.
     */
    private boolean musicMuted() {
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC);
    }

    /** Volume state, navigation talk mute, BT call status, back car, video translation. */
    @Test
    public void audioAndBtAreCoordinatedWithTheMcu() throws Exception {
        takeReceived();
        // The value stored in arm_volume is what the volume-state frame carries: 2 here gives
        // frame(0, 2, 2).
        Settings.System.putInt(app.getContentResolver(), "arm_volume", 2);
        broadcast(new Intent("com.fentavan.action.ACTION_VOLUME_STATE_CHANGE"));
        assertSent(frame(0, 2, 2));
        // Navigation talk begin and end each send a frame with command 33, and they mute and then
        // unmute the music stream.
        broadcast(new Intent("action_talk_begin"));
        assertSent(frame(1, 33, 1));
        assertTrue(musicMuted());
        broadcast(new Intent("action_talk_finished"));
        assertSent(frame(1, 33, 0));
        assertFalse(musicMuted());

        broadcast(new Intent("com.bt.ACTION_BT_INCOMING_CALL"));
        assertSent(frame(18, 1, 1));
        clearOutput();
        // Back-car state 0 during the incoming call is expected to send the call broadcast once
        // more, clear is_allow_mcu_switch_video, and send the call frame again along with a
        // video-translation frame with value 0.
        inject(frame(0, 5, 0));
        assertEquals(1, sent("com.bt.ACTION_BT_INCOMING_CALL").size());
        assertEquals(0, setting("is_allow_mcu_switch_video"));
        byte[] toMcu = takeReceived();
        assertEquals(2, count(toMcu, frame(18, 1, 1)));
        assertEquals(1, count(toMcu, frame(0, 0x11, 0)));
        broadcast(new Intent("com.bt.ACTION_BT_END_CALL"));
        assertSent(frame(18, 1, 0));
        // Allowing translation sets the flag back to 1 and sends the same command with value 1.
        broadcast(new Intent("com.fentavan.action.ACTION_SET_MCU_CAN_TRANSLATE_VIDEO").putExtra("extra_can_translate_video", true));
        assertEquals(1, setting("is_allow_mcu_switch_video"));
        assertSent(frame(0, 0x11, 1));
    }

    /** Media mounts and unmounts set the ARM storage bit and tell the apps. */
    @Test
    public void storageIsTracked() throws Exception {
        clearOutput();
        // Only the /mnt/card mount sets the SD bit. After the eject one device-change broadcast is
        // expected, and once udisk is unmounted too, arm_device_state is 0 and a second broadcast
        // has gone out.
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/card")));
        assertEquals(DeviceState.ARM_DEVICE_TYPE_SD, setting("arm_device_state"));
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/udisk")));
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sdcard")));
        broadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///mnt/card")));
        assertEquals(1, sent("com.fentavan.action.ACTION_ARM_DEVICE_CHANGE").size());
        broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/udisk")));
        assertEquals(0, setting("arm_device_state"));
        assertEquals(2, sent("com.fentavan.action.ACTION_ARM_DEVICE_CHANGE").size());
    }

    /** Storage mounted before the service started is found by the start-up scan. */
    @Test
    public void startUpScanFindsMountedStorage() throws Exception {
        // The running service is destroyed and arm_device_state is reset to 0, so only the new
        // service's start-up scan can set the SD bit; the finally block puts the path back to
        // /mnt/card for the other tests.
        service.destroy();
        MountCheckUtil.setSDPath("/proc");
        try {
            Settings.System.putInt(app.getContentResolver(), "arm_device_state", 0);
            service = Robolectric.buildService(KernelService.class).create();
            assertEquals(DeviceState.ARM_DEVICE_TYPE_SD, setting("arm_device_state"));
        } finally {
            MountCheckUtil.setSDPath("/mnt/card");
        }
    }

    /** Navigation voice on and off flips arm_volume bit 0, and the MCU hears of it. */
    @Test
    public void naviVoiceSetsTheArmVolumeState() throws Exception {
        takeReceived();
        broadcast(new Intent("android.NaviOne.voiceprotocol").putExtra("VOICEPROTOCOL", "play"));
        // The voice state is checked only after 200 ms of test time has passed.
        pass(200);
        assertEquals(1, setting("arm_volume") & 1);
        assertSent(frame(0, 2, 1));
        broadcast(new Intent("android.NaviOne.voiceprotocol").putExtra("VOICEPROTOCOL", "stop"));
        assertEquals(0, setting("arm_volume") & 1);
        assertSent(frame(0, 2, 0));
    }

    /** A crash notice shows its tip; a music crash (app id 2) restarts the media scan. */
    @Test
    public void crashNoticeShowsAToastAndRescans() throws Exception {
        clearOutput();
        broadcast(new Intent("com.android.action.ACTION_UNCAUGHT_EXCEPTION")
                .putExtra("extra_warnning_tips", "Music stopped").putExtra("extra_app_id", 2));
        assertEquals("Music stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("file:///mnt/sdcard/tflash1/"), sent(Intent.ACTION_MEDIA_SCANNER_STARTED).get(0).getData());
        // A notice for app id 5 starts no second scan, so the scanner count stays at 1.
        broadcast(new Intent("com.android.action.ACTION_UNCAUGHT_EXCEPTION").putExtra("extra_app_id", 5));
        assertEquals(1, sent(Intent.ACTION_MEDIA_SCANNER_STARTED).size());
    }
}
