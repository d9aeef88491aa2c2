package com.fentavan.kernel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.fentavan.kernel.host.HeadUnit;
import com.fentavan.kernel.service.KernelService;
import com.fentavan.kernel.source.SourceMgr;
import com.fentavan.kernel.utils.KernelProtocal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts KernelService as the head unit does, with the MCU on the other end of a socat pty pair
 * that /config/app/UartConfig.ini names (restored afterwards).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KernelTestBase {
    private static final Path CONFIG = Path.of("/config/app/UartConfig.ini");

    protected Application app;
    protected ServiceController<KernelService> service;
    private Process mSocat;
    private Path mDir;
    private byte[] mConfig;
    private FileOutputStream mToKernel;
    private InputStream mFromKernel;
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private int mBroadcastsBefore;

    @Before
    public void startHeadUnit() throws Exception {
        SourceMgr.mIsLocked = false;
        app = RuntimeEnvironment.getApplication();
        HeadUnit.installHeadUnitApps(app);
        mDir = Files.createTempDirectory("mcu");
        mSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + mDir.resolve("kernel"),
                "pty,raw,echo=0,link=" + mDir.resolve("mcu")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 100 && !Files.exists(mDir.resolve("mcu")); i++) {
            Thread.sleep(20);
        }
        Files.createDirectories(CONFIG.getParent());
        mConfig = Files.exists(CONFIG) ? Files.readAllBytes(CONFIG) : null;
        Files.writeString(CONFIG, "key_kernel_uart=" + mDir.resolve("kernel") + "\nkey_kernel_uart_bitrate=115200\n");
        File mcu = mDir.resolve("mcu").toFile();
        mFromKernel = new FileInputStream(mcu);
        mToKernel = new FileOutputStream(mcu);
        Thread reader = new Thread(() -> {
            try {
                int b;
                while ((b = mFromKernel.read()) >= 0) {
                    synchronized (mReceived) {
                        mReceived.write(b);
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        service = Robolectric.buildService(KernelService.class).create();
        idle();
    }

    @After
    public void stopHeadUnit() throws Exception {
        try {
            idle();
            service.destroy();
        } finally {
            // socat can miss a SIGTERM that comes between its select calls and wait forever
            mSocat.destroyForcibly();
            mSocat.waitFor();
            mToKernel.close();
            mFromKernel.close();
            if (mConfig == null) {
                Files.deleteIfExists(CONFIG);
            } else {
                Files.write(CONFIG, mConfig);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass for the service's handlers (Robolectric's clock). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A key press from the MCU, past the key debounce (real clock). */
    protected void press(int key) throws Exception {
        Thread.sleep(650);
        inject(frame(1, 1, 0, 0, key));
    }

    /** A short frame F0 len type dataType 00 data… checksum. */
    public static byte[] frame(int type, int dataType, int... data) {
        byte[] frame = KernelProtocal.generateNullProtocal(data.length + 3, (byte) type, (byte) dataType);
        int offset = KernelProtocal.getProtocalDataStartOffset(frame);
        for (int i = 0; i < data.length; i++) {
            frame[offset + i] = (byte) data[i];
        }
        KernelProtocal.calCheckSumAndWriteEndOfData(frame);
        return frame;
    }

    /** The MCU writes bytes on its end of the UART; waits until the service has taken them. */
    protected void fromMcu(byte[] bytes) throws Exception {
        mToKernel.write(bytes);
        mToKernel.flush();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** A frame handed in by EMU_RECEIVER_MCU_PROTOCAL, as if it came from the MCU. */
    protected void inject(byte[] frame) {
        app.sendBroadcast(new Intent("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL").putExtra("protocal", frame));
        idle();
    }

    /** A broadcast from an installed app that does not hold the kernel's permission. */
    protected void fromAppWithoutPermission(Intent intent) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.other";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.createPackageContext(info.packageName, 0).sendBroadcast(intent);
        idle();
    }

    /** An app tells the kernel it comes in (1) or goes out (2). */
    protected void appInOut(int appid, int operation) {
        app.sendBroadcast(new Intent("com.fentavan.action.ACTION_APP_IN_OUT")
                .putExtra("extra_app_id", appid).putExtra("extra_app_operation", operation));
        idle();
    }

    /** MCU started, backlight on: the state in which keys and sources work. */
    protected void mcuStarted() throws Exception {
        inject(frame(0, 0, 1, 0));
        inject(frame(1, 5, 1));
        takeReceived();
        clearOutput();
    }

    /** Every byte the MCU end got since the last call. */
    protected byte[] takeReceived() throws InterruptedException {
        Thread.sleep(200);
        synchronized (mReceived) {
            byte[] bytes = mReceived.toByteArray();
            mReceived.reset();
            return bytes;
        }
    }

    protected static int count(byte[] haystack, byte[] needle) {
        int n = 0;
        outer:
        for (int i = 0; i + needle.length <= haystack.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            n++;
        }
        return n;
    }

    protected void assertSent(byte[] expected) throws InterruptedException {
        assertTrue("MCU should get " + hex(expected), count(takeReceived(), expected) > 0);
    }

    protected static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    protected void clearOutput() {
        mBroadcastsBefore = shadowOf(app).getBroadcastIntents().size();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Broadcasts with this action that the app sent since clearOutput. */
    protected List<Intent> sent(String action) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        List<Intent> found = new ArrayList<>();
        for (Intent intent : all.subList(mBroadcastsBefore, all.size())) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** Class names of the activities started since clearOutput, in order (Robolectric gives the last first). */
    protected List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            names.add(0, intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        }
        return names;
    }

    protected int setting(String key) {
        return Settings.System.getInt(app.getContentResolver(), key, Integer.MIN_VALUE);
    }
}
