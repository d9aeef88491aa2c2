/*
 * Checks the source rules and helpers by calling them directly. Each test installs the head-unit
 * apps, takes a fresh DeviceState and the launcher's SourceItem (app id 4) from DBUtils, then
 * changes Settings.System values, device bits or SourceItem fields and asserts what
 * DirectChangeSourceRule, DeviceStateChangeSourceRule, SourceKeeper, KernelProtocal and the
 * DeviceState Parcel round trip give back. Frames are built with KernelTestBase.frame.
 */
package com.fentavan.kernel.source;

import static com.fentavan.kernel.KernelTestBase.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.provider.Settings;

import com.fentavan.kernel.host.HeadUnit;
import com.fentavan.kernel.source.data.SourceItem;
import com.fentavan.kernel.source.rule.AbsChangeSourceRule;
import com.fentavan.kernel.source.rule.DeviceStateChangeSourceRule;
import com.fentavan.kernel.source.rule.DirectChangeSourceRule;
import com.fentavan.kernel.utils.KernelProtocal;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Source checks, device exit modes, the source keeper, framing, parcels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final int DISK = DeviceState.DEVICE_TYPE_DISK;
    private Application app;
    private ContentResolver cr;
    private DeviceState devices;
    private SourceItem launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        HeadUnit.installHeadUnitApps(app);
        devices = new DeviceState();
        launcher = DBUtils.getInitSourceByAppid(app, 4);
    }

    /**
     * Builds a new DirectChangeSourceRule on each call over the shared devices, so device bits set
     * earlier in a test are seen; the result is action bits, and 0 means the change is refused.
     */
    private int direct(int sourceId, SourceItem current) {
        return new DirectChangeSourceRule(app, devices).getAction(new DirectChangeSourceRule.Value((byte) sourceId), current);
    }

    /** A source starts only if it is another one, no lock screen or call, factory on, installed, not lower, device in. */
    @Test
    public void sourceStartIsRefusedForEachReason() {
        final int change = AbsChangeSourceRule.ACTION_SOURCE_CHANGE;
        assertEquals(change, direct(4, launcher));
        // App 8's source is 4, the one being asked for, so asking for the source already current
        // is refused.
        assertEquals(0, direct(4, DBUtils.getInitSourceByAppid(app, 8)));
        assertEquals(0, direct(99, launcher));
        Settings.System.putInt(cr, "lock_screen_state", 1);
        assertEquals(0, direct(4, launcher));
        Settings.System.putInt(cr, "lock_screen_state", 0);
        // The arm_volume values 0x02 and 0x80 each refuse the change; 0x01 lets it through again.
        Settings.System.putInt(cr, "arm_volume", 0x02);
        assertEquals(0, direct(4, launcher));
        Settings.System.putInt(cr, "arm_volume", 0x80);
        assertEquals(0, direct(4, launcher));
        Settings.System.putInt(cr, "arm_volume", 0x01);
        assertEquals(change, direct(4, launcher));
        // A priority of 1 on the current source refuses a source that would otherwise start; it is
        // put back to 0 before the next check.
        launcher.setProitity((byte) 1);
        assertEquals(0, direct(4, launcher));
        launcher.setProitity((byte) 0);
        // Source 1 is refused while the disk device is out and allowed once DISK is set in
        // devices.
        assertEquals(0, direct(1, launcher));
        devices.setDeviceState(app, DISK, true);
        assertEquals(change, direct(1, launcher));
        // A disabled radio package refuses source 4; removing the package refuses it as well.
        app.getPackageManager().setApplicationEnabledSetting("com.fentavan.radio", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertEquals(0, direct(4, launcher));
        shadowOf(app.getPackageManager()).removePackage("com.fentavan.radio");
        assertEquals(0, direct(4, launcher));
    }

    /** A device in starts its app, or puts it second, or (disk put in by itself) nothing; out, by exit mode. */
    @Test
    public void deviceChangeActionsFollowTheExitMode() {
        DeviceStateChangeSourceRule rule = new DeviceStateChangeSourceRule(app, devices);
        DeviceStateChangeSourceRule.Value in = new DeviceStateChangeSourceRule.Value(DISK, true);
        DeviceStateChangeSourceRule.Value out = new DeviceStateChangeSourceRule.Value(DISK, false);
        devices.setDeviceState(app, DISK, true);
        // Disk in and not auto-inserted: the device's app is started.
        assertEquals(AbsChangeSourceRule.ACTION_APPPROCESS_START, rule.getAction(in, launcher));
        devices.setDiskInsertState(DeviceState.DISK_STATE_AUTO_INSERT);
        assertEquals(AbsChangeSourceRule.ACTION_NONE, rule.getAction(in, launcher));
        // The insert state is still auto-insert here, yet the lock screen turns the result into
        // adding the source second, so the lock screen check wins over the auto-insert one.
        Settings.System.putInt(cr, "lock_screen_state", 1);
        assertEquals(AbsChangeSourceRule.ACTION_SOURCE_ADD_TO_SECOND, rule.getAction(in, launcher));

        SourceItem dvd = DBUtils.getInitSourceByAppid(app, 5);
        // Indexed by the DVD item's exit mode. For example, mode 1 pops the DVD source, starts the
        // new top source and kills the DVD app; mode 3 does nothing.
        int[] expected = {
            AbsChangeSourceRule.ACTION_SOURCE_POP | AbsChangeSourceRule.ACTION_APPPROCESS_KILL | AbsChangeSourceRule.ACTION_APPPROCESS_START,
            AbsChangeSourceRule.ACTION_SOURCE_POP | AbsChangeSourceRule.ACTION_TOP_START_SOURCE | AbsChangeSourceRule.ACTION_APPPROCESS_KILL,
            AbsChangeSourceRule.ACTION_SOURCE_POP | AbsChangeSourceRule.ACTION_TOP_START_APP | AbsChangeSourceRule.ACTION_APPPROCESS_KILL,
            AbsChangeSourceRule.ACTION_NONE};
        for (int mode = 0; mode < expected.length; mode++) {
            dvd.setExitMode((byte) mode);
            assertEquals("exit mode " + mode, expected[mode], rule.getAction(out, dvd));
            // The change source is the launcher (4) only for exit mode 0; every other mode gives
            // the disk's own source, DVD (5).
            assertEquals(mode == 0 ? 4 : 5, rule.getChangeSource(out).getAppid());
        }
        // With the launcher current instead of the device's app, the device's source is removed
        // from the stack and its app killed, whatever exit mode the DVD item was left with.
        assertEquals(AbsChangeSourceRule.ACTION_APPPROCESS_KILL | AbsChangeSourceRule.ACTION_SOURCE_REMOVE, rule.getAction(out, launcher));
        assertEquals(5, rule.getChangeSource(out).getAppid());
    }

    /** Other and settings are never kept; a kept source whose device is out is refused. */
    @Test
    public void sourceKeeperKeepsAndRefuses() {
        SourceKeeper keeper = new SourceKeeper(app);
        devices.addMountPath("file:///mnt/card", cr);
        // Neither app 255 nor app 14 is kept, so nothing is returned yet.
        keeper.keepSource(DBUtils.getInitSourceByAppid(app, 255));
        keeper.keepSource(DBUtils.getInitSourceByAppid(app, 14));
        assertNull(keeper.getKeepSource(devices));
        keeper.keepSource(DBUtils.getInitSourceByAppid(app, 8));
        // Keeping app 14 after app 8 leaves app 8 as the kept source.
        keeper.keepSource(DBUtils.getInitSourceByAppid(app, 14));
        assertEquals(8, keeper.getKeepSource(devices).getAppid());
        // Keeping the DVD source replaces app 8; it is withheld while the disk is out and returned
        // once the disk is in.
        keeper.keepSource(DBUtils.getInitSourceByAppid(app, 5));
        assertNull(keeper.getKeepSource(devices));
        devices.setDeviceState(app, DISK, true);
        assertEquals(5, keeper.getKeepSource(devices).getAppid());
    }

    /** The provider answers DBUtils by app id, source id and device type. */
    @Test
    public void sourceTableAnswersEachLookup() {
        SourceItem radio = DBUtils.getInitSourceBySourceId(app, (byte) 4);
        assertEquals("com.fentavan.radio.RadioActivity", radio.getClassName());
        assertEquals(SourceConstant.SOURCE_PROPERTY_AUDIO, radio.getSourceProperty());
        assertEquals(5, DBUtils.getInitSourceByDeviceType(app, DISK).getAppid());
        assertEquals(33, DBUtils.getInitSourceByAppid(app, 1).getSourceid());
        // App 21 with event 0 has a row whose device type is -1, while app 8 has no row for event
        // 1.
        assertEquals(-1, DBUtils.getInitSourceByAppidAndEvent(app, 21, 0).getDeviceType());
        assertNull(DBUtils.getInitSourceByAppidAndEvent(app, 8, 1));
        // Nothing has been pushed on the stack in this test, so the stack lookup for app 8 finds
        // nothing.
        assertNull(DBUtils.getStackSourceByAppid(app, 8));
    }

    /** Frames: complete, incomplete, bad head, bad checksum, long form, at an offset; text fields. */
    @Test
    public void framesAreCheckedByHeadLengthAndChecksum() {
        KernelProtocal protocal = new KernelProtocal();
        // Three data bytes give a 9-byte short frame, which is the length copied into afterNoise
        // below.
        byte[] frame = frame(1, 1, 0, 0, 4);
        assertEquals(KernelProtocal.CHECK_COMPLETE, protocal.checkCompleteProtocal(frame, 0, frame.length));
        assertEquals(KernelProtocal.CHECK_UNCOMPLETE, protocal.checkCompleteProtocal(frame, 0, 5));
        // A frame one byte short, or cut at 5 bytes, counts as incomplete rather than bad.
        assertEquals(KernelProtocal.CHECK_UNCOMPLETE, protocal.checkCompleteProtocal(frame, 0, frame.length - 1));
        byte[] badHead = frame.clone();
        badHead[0] = 0x12;
        assertEquals(KernelProtocal.CHECK_BAD_PROTOCAL, protocal.checkCompleteProtocal(badHead, 0, frame.length));
        // The last byte is the checksum, so bumping it makes the frame bad.
        frame[frame.length - 1]++;
        assertEquals(KernelProtocal.CHECK_BAD_PROTOCAL, protocal.checkCompleteProtocal(frame, 0, frame.length));

        // A length of 300 gives a 306-byte long-form frame whose data length is 297, the same
        // length minus 3 that frame() passes in. Index 7 is set before the checksum is written.
        byte[] longFrame = KernelProtocal.generateNullProtocal(300, (byte) 2, (byte) 1);
        longFrame[7] = 9;
        KernelProtocal.calCheckSumAndWriteEndOfData(longFrame);
        assertEquals(306, longFrame.length);
        assertEquals(2, KernelProtocal.getProtocalType(longFrame));
        assertEquals(1, KernelProtocal.getProtocalDataType(longFrame));
        assertEquals(297, KernelProtocal.getProtocalDataLength(longFrame));
        assertEquals(KernelProtocal.CHECK_COMPLETE, protocal.checkCompleteProtocal(longFrame, 0, 306));
        assertEquals(KernelProtocal.CHECK_UNCOMPLETE, protocal.checkCompleteProtocal(longFrame, 0, 305));

        // Two bytes of noise come before the frame, and the check is given offset 2 and length 9.
        byte[] afterNoise = new byte[11];
        System.arraycopy(frame(1, 1, 0, 0, 4), 0, afterNoise, 2, 9);
        assertEquals(KernelProtocal.CHECK_COMPLETE, protocal.checkCompleteProtocal(afterNoise, 2, 9));
        // Characters come in two-byte pairs after a lead byte: with lead byte 1 the character byte
        // is first in each pair, with 2 it is second, and both give "AB".
        assertEquals("AB", KernelProtocal.getString(new byte[] {1, 'A', 0, 'B', 0}, 0, 5));
        assertEquals("AB", KernelProtocal.getString(new byte[] {2, 0, 'A', 0, 'B'}, 0, 5));
    }

    /** DeviceState carries its MCU and no-source masks, MCU state and video signal through a Parcel. */
    @Test
    public void deviceStateRoundTripsThroughAParcel() {
        // DISK and DVR are set in one call, and the stored mcu_device_state checked at the end is
        // 0x180.
        devices.setDeviceState(app, DISK | DeviceState.DEVICE_TYPE_DVR, true);
        devices.setMcuState((byte) 1, app);
        devices.setVideoSignal(cr, (byte) 2);
        devices.setNoSourceDeviceState(app, DeviceState.NO_SOURCE_DEVICE_TYPE_LIGHT, true);
        Parcel parcel = Parcel.obtain();
        devices.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DeviceState copy = DeviceState.CREATOR.createFromParcel(parcel);
        assertTrue(copy.getMcuDeviceState(DeviceState.DEVICE_TYPE_DVR));
        // Only the types that were set come back true; SD and hand brake were never set.
        assertFalse(copy.getMcuDeviceState(DeviceState.DEVICE_TYPE_SD));
        assertEquals(1, copy.getMcuState());
        assertEquals(2, copy.getVideoSignal());
        assertTrue(copy.getNoSourceDeviceState(DeviceState.NO_SOURCE_DEVICE_TYPE_LIGHT));
        assertFalse(copy.getNoSourceDeviceState(DeviceState.NO_SOURCE_DEVICE_TYPE_HAND_BRAKE));
        assertFalse(copy.isDeviceReady(DeviceState.ARM_DEVICE_TYPE_SD));
        // Besides the Parcel, the setters also write the MCU device mask and the no-source mask
        // into Settings.System.
        assertEquals(Arrays.asList(0x180, 2), Arrays.asList(Settings.System.getInt(cr, "mcu_device_state", 0),
                Settings.System.getInt(cr, "mcu_no_source_device_state", 0)));
    }
}
