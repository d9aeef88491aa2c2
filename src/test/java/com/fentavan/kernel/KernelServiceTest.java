/*
 * Robolectric checks of the kernel service as a whole: start-up services and boot repeats, MCU
 * power states, source restore, frame ACKs and delivery to binder clients, emulation broadcasts,
 * and frame reassembly from the serial line. fromMcu feeds raw bytes as if read from the line,
 * while inject goes the emulated way, which the car lock refuses. Time moves only through pass, so
 * timer behaviour is measured in test milliseconds.
 */
package com.fentavan.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentavan.kernel.aidl.IKernelCallback;
import com.fentavan.kernel.aidl.IKernelFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class KernelServiceTest extends KernelTestBase {

    /**
     * A callback that listens only for the frame types in mTypes and records each frame it is
     * given; getCanResponseType is how the service learns those types.
     */
    static class Client extends IKernelCallback.Stub {
        final byte[] mTypes;
        final List<byte[]> mFrames = new ArrayList<>();

        Client(byte... types) {
            mTypes = types;
        }

        @Override
        public byte[] getCanResponseType() {
            return mTypes;
        }

        @Override
        public void response(byte[] data) {
            mFrames.add(data);
        }
    }

    private IKernelFeature feature() {
        return IKernelFeature.Stub.asInterface(service.get().onBind(new Intent()));
    }

    /**
     * Boot-complete every 2 s until the MCU answers, ARM volume every 3 s, other services;
     * the timers end with the service.
     */
    @Test
    public void startsAtBootAndGreetsTheMcu() throws Exception {
        List<String> others = new ArrayList<>();
        // getNextStartedService removes each intent as it returns it, so the loop drains every
        // service started so far and stops at null.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            others.add(i.getAction());
        }
        assertTrue(others.toString(), others.containsAll(Arrays.asList("com.fentavan.radio.service.ACTION_RADIO_SERVICE",
                "com.fentavan.can.service.ACTION_CAN_SERVICE", "com.fentavan.setting.service.ACTION_SETTING_SERVICE")));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot broadcast is expected to start KernelService itself, resolved here to its class
        // name.
        ResolveInfo info = app.getPackageManager().resolveService(shadowOf(app).getNextStartedService(), 0);
        assertEquals("com.fentavan.kernel.service.KernelService", info.serviceInfo.name);

        byte[] bootComplete = frame(0, 0, 1);
        byte[] armVolume = frame(0, 2, 0);
        // The last byte is the sum of the bytes between the F0 header and it: 04 + 00 + 00 + 00 +
        // 01 = 05. The mcuStarted frame in the emulation check follows the same rule, 05 + 01 + 00
        // = 06.
        assertEquals("F0 04 00 00 00 01 05", hex(bootComplete));
        byte[] first = takeReceived();
        assertEquals(1, count(first, bootComplete));
        assertEquals(1, count(first, armVolume));
        // Six seconds of repeats give 6000 / 2000 = 3 boot-complete frames and 6000 / 3000 = 2
        // volume frames.
        pass(6000);
        byte[] later = takeReceived();
        assertEquals(3, count(later, bootComplete));
        assertEquals(2, count(later, armVolume));

        // Once the MCU answers with its started frame, the boot-complete repeats stop, so none
        // appear in the next 4 s.
        fromMcu(frame(0, 0, 1, 0));
        takeReceived();
        pass(4000);
        assertEquals(0, count(takeReceived(), bootComplete));
        // Time keeps running after destroy, so a timer still scheduled would fire against a
        // destroyed service.
        service.destroy();
        pass(4000);
    }

    /** Ten unanswered tries, then the launcher comes up (an MCU update shows there). */
    @Test
    public void unansweredBootCompleteEndsInTheLauncher() throws Exception {
        clearOutput();
        // At 18 s no activity has started; by 20 s ten boot-complete frames have gone unanswered
        // and the launcher is started.
        pass(18000);
        assertTrue(startedActivities().isEmpty());
        pass(2000);
        assertEquals(10, count(takeReceived(), frame(0, 0, 1)));
        assertEquals(Arrays.asList("com.android.launcher2.Launcher"), startedActivities());
    }

    /** MCU on with a source, then off: settings, broadcasts, source kept or restarted. */
    @Test
    public void mcuPowerStateDrivesTheHeadUnit() throws Exception {
        clearOutput();
        // Power-on with source byte 4 sets mcu_state to 1, requests source 4 and opens the radio
        // activity.
        fromMcu(frame(0, 0, 1, 4));
        assertEquals(1, setting("mcu_state"));
        assertEquals(1, sent("com.android.action.ACTION_INIT_FINISH").size());
        assertEquals(1, sent("com.fentavan.action.ACTION_MCU_STATE_CHANGE").get(0).getByteExtra("extra_mcu_state", (byte) -1));
        assertSent(frame(1, 3, 0, 4));
        assertEquals(Arrays.asList("com.fentavan.radio.RadioActivity"), startedActivities());

        // Power-off echoes frame(0, 0, 0) once, requests source 30 at least once and starts the
        // launcher.
        fromMcu(frame(0, 0, 0, 0));
        assertEquals(0, setting("mcu_state"));
        byte[] toMcu = takeReceived();
        assertEquals(1, count(toMcu, frame(0, 0, 0)));
        assertTrue(count(toMcu, frame(1, 3, 0, 30)) > 0);
        assertEquals(1, sent("android.shutdown").size());
        assertEquals(1, sent("com.fentavan.action.ACTION_MCU_POWER_OFF").size());
        assertEquals(Arrays.asList("com.android.launcher2.Launcher"), startedActivities());
    }

    /** Navigation named by the MCU is waited for at every boot, then the launcher takes over. */
    @Test
    public void navigationNamedByTheMcuIsAwaitedAtEveryBoot() throws Exception {
        byte[] launcher = frame(1, 3, 0, 30);
        for (int boot = 0; boot < 2; boot++) {
            // Source 33, navigation in the seeded table, is requested without the launcher, which
            // follows only after 7 s; the second pass shows the wait repeats after state 2.
            inject(frame(0, 0, 1, 33));
            byte[] toMcu = takeReceived();
            assertEquals(1, count(toMcu, frame(1, 3, 0, 33)));
            assertEquals(0, count(toMcu, launcher));
            pass(7000);
            assertSent(launcher);
            inject(frame(0, 0, 2, 0));
            takeReceived();
        }
    }

    /** MCU off and on again: the source in front at power off comes back; radio is not restarted. */
    @Test
    public void keptSourceComesBackAfterFalseShutdown() throws Exception {
        // The card is mounted first. After state 2 and then power-on, app id 2 brings back the
        // music browser, while app id 8 ends at the launcher.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/card")));
        mcuStarted();
        for (int appid : new int[] {2, 8}) {
            appInOut(appid, 1);
            inject(frame(0, 0, 2, 0));
            clearOutput();
            inject(frame(0, 0, 1, 0));
            assertEquals(appid == 2 ? "com.fentavan.android.music.ui.MusicBrowserActivity" : "com.android.launcher2.Launcher",
                    startedActivities().get(0));
        }
    }

    /** ACKs to the MCU, frames to the clients that listen for their type. */
    @Test
    public void framesAreAckedAndReachTheirClients() throws Exception {
        // The public client takes type 0 frames, and the other client takes types 1 and 13.
        Client publicFrames = new Client((byte) 0);
        Client actionFrames = new Client((byte) 1, (byte) 13);
        feature().registCallback(publicFrames);
        feature().registCallback(actionFrames);
        takeReceived();
        byte[] deviceStatus = frame(0, 3, 0, 0);
        fromMcu(deviceStatus);
        fromMcu(frame(1, 6));
        fromMcu(frame(0, 4, 1));
        byte[] toMcu = takeReceived();
        // An ACK is command 15 carrying the received type and command. It is sent for 0/3 and 1/6
        // but not for 0/4, the hand brake frame.
        assertEquals(1, count(toMcu, frame(0, 15, 0, 3)));
        assertEquals(1, count(toMcu, frame(0, 15, 1, 6)));
        assertEquals(0, count(toMcu, frame(0, 15, 0, 4)));
        // Both type 0 frames reach publicFrames, the device status first as sent; only 1/6 reaches
        // actionFrames.
        assertEquals(2, publicFrames.mFrames.size());
        assertArrayEquals(deviceStatus, publicFrames.mFrames.get(0));
        assertEquals(1, actionFrames.mFrames.size());
    }

    /** Request goes to the MCU; an unregistered client hears nothing more. */
    @Test
    public void binderRequestsAndRegistration() throws Exception {
        IKernelFeature feature = feature();
        takeReceived();
        byte[] request = frame(1, 4, 1);
        feature.request(request);
        assertSent(request);
        Client client = new Client((byte) 0);
        feature.registCallback(client);
        inject(frame(0, 4, 1));
        feature.unRegistCallback(client);
        inject(frame(0, 4, 0));
        assertEquals(1, client.mFrames.size());
    }

    /**
     * Frames injected as if from the MCU, refused while the car is locked; frames sent out;
     * none without a frame or from an app without the kernel's permission.
     */
    @Test
    public void emulationBroadcasts() throws Exception {
        clearOutput();
        byte[] mcuStarted = frame(0, 0, 1, 0);
        assertEquals("F0 05 00 00 00 01 00 06", hex(mcuStarted));
        // Neither of these two broadcasts carries a protocal extra, and the two from an app
        // without the kernel's permission are ignored, so no frame goes out and mcu_state stays
        // unwritten.
        app.sendBroadcast(new Intent("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL"));
        app.sendBroadcast(new Intent("com.fentavan.action.EMU_SEND_DATA_TO_MCU"));
        fromAppWithoutPermission(new Intent("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL").putExtra("protocal", mcuStarted));
        fromAppWithoutPermission(new Intent("com.fentavan.action.EMU_SEND_DATA_TO_MCU").putExtra("protocal", frame(1, 4, 0)));
        assertEquals(0, count(takeReceived(), frame(1, 4, 0)));
        assertEquals(Integer.MIN_VALUE, setting("mcu_state"));
        inject(mcuStarted);
        assertEquals(1, setting("mcu_state"));
        assertEquals(1, sent("com.android.action.ACTION_INIT_FINISH").size());
        takeReceived();
        byte[] out = frame(1, 4, 0);
        app.sendBroadcast(new Intent("com.fentavan.action.EMU_SEND_DATA_TO_MCU").putExtra("protocal", out));
        idle();
        assertSent(out);
        inject(frame(0, 4, 1));
        assertEquals(1, setting("mcu_hand_break"));

        // While origin_car_is_locked is 1, the injected hand brake 0 is refused; the unlock
        // arrives from the line, and the next injected 0 is applied.
        fromMcu(frame(1, 30, 1));
        assertEquals(1, setting("origin_car_is_locked"));
        inject(frame(0, 4, 0));
        assertEquals(1, setting("mcu_hand_break"));
        fromMcu(frame(1, 30, 0));
        inject(frame(0, 4, 0));
        assertEquals(0, setting("mcu_hand_break"));
    }

    /** UART framing: noise before a frame is dropped, a frame split across reads is handled once. */
    @Test
    public void framesAreReassembledFromTheLine() throws Exception {
        byte[] brake = frame(0, 4, 1);
        // Two noise bytes come first, and the brake frame then arrives in two reads; the first
        // three bytes change nothing until the rest arrives.
        fromMcu(new byte[] {0x12, 0x34});
        fromMcu(Arrays.copyOfRange(brake, 0, 3));
        assertEquals(Integer.MIN_VALUE, setting("mcu_hand_break"));
        fromMcu(Arrays.copyOfRange(brake, 3, brake.length));
        assertEquals(1, setting("mcu_hand_break"));
        byte[] badChecksum = frame(0, 4, 0);
        // Adding one to the checksum byte makes the frame fail the sum check, so the hand brake
        // stays 1.
        badChecksum[badChecksum.length - 1]++;
        fromMcu(badChecksum);
        assertEquals(1, setting("mcu_hand_break"));
    }
}
