/*
 * Feeds MCU frames into the service and checks which Settings.System keys and broadcasts each one
 * produces, including length-prefixed setting blocks, DSP ranges and clock syncs. range and concat
 * build the long payloads; for example concat({1}, range(1, 3)) gives 1, 1, 2, 3. A key the
 * service never wrote reads as Integer.MIN_VALUE through setting, and the tests use that to show
 * where a parse stopped.
 */
package com.fentavan.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;

/** The MCU's state frames land in Settings.System or go out as broadcasts. */
public class DeviceSettingsTest extends KernelTestBase {

    private static int[] range(int from, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = from + i;
        }
        return values;
    }

    private static int[] concat(int[]... parts) {
        return Arrays.stream(parts).flatMapToInt(Arrays::stream).toArray();
    }

    private String string(String key) {
        return Settings.System.getString(app.getContentResolver(), key);
    }

    @Test
    public void publicFramesLandInSettings() throws Exception {
        clearOutput();
        inject(frame(0, 3, 0x80, 0));
        inject(frame(0, 5, 1));
        inject(frame(0, 4, 1));
        inject(frame(0, 6, 1));
        inject(frame(0, 7, 0, 1));
        // String frames carry ASCII after a leading 0: 'V', '2' becomes mcu_version "V2", and 'C',
        // '9' becomes canbus_version "C9".
        inject(frame(0, 1, 0, 'V', '2'));
        inject(frame(0, 12, 0));
        inject(frame(7, 2, 1));
        inject(frame(17, 2, 0, 'C', '9'));
        assertEquals(0x80, setting("mcu_device_state"));
        assertEquals(1, sent("com.fentavan.action.ACTION_DEVICE_CHANGE").size());
        assertEquals(1, setting("mcu_backcar_state"));
        assertEquals(1, sent("com.android.action.ACTION_BACKCAR_STATE_CHANGE").get(0).getByteExtra("extra_back_state", (byte) 0));
        assertEquals(1, setting("mcu_hand_break"));
        assertEquals(true, sent("com.fentavan.action.ACTION_HAND_BREAK_STATE_CHANGE").get(0).getBooleanExtra("extra_hand_break_state", false));
        assertEquals(2, setting("mcu_no_source_device_state"));
        assertEquals(1, sent("com.fentavan.ACTION_ILL_STATE_CHANGE").size());
        assertEquals(1, setting("mcu_video_signal"));
        assertEquals("V2", string("mcu_version"));
        assertEquals(0, setting("mcu_current_controller"));
        assertEquals(0, setting("mcu_current_touch"));
        assertEquals(1, setting("mcu_aux_state"));
        assertEquals(1, sent("com.fentavan.action.ACTION_AUX_STATE_CHANGE").size());
        assertEquals("C9", string("canbus_version"));

        // Changing the device state from 0x80 to 0x40 is expected to send two more device-change
        // broadcasts, three in all.
        inject(frame(0, 3, 0x40, 0));
        assertEquals(0x40, setting("mcu_device_state"));
        assertEquals(3, sent("com.fentavan.action.ACTION_DEVICE_CHANGE").size());
    }

    @Test
    public void settingBlocksLandInSettings() throws Exception {
        clearOutput();
        // The first run of 25 values lands from mcu_max_horn_volume (1) through mcu_bt_volume
        // (25); the second run of 13 ends at mcu_dsp_srs with 43.
        inject(frame(2, 0, concat(new int[] {1, 0x80, 25}, range(1, 25), new int[] {2, 9, 7, 13}, range(31, 13))));
        assertEquals(0x80, setting("mcu_device_state"));
        assertEquals(1, setting("mcu_max_horn_volume"));
        assertEquals(25, setting("mcu_bt_volume"));
        assertEquals(7, setting("mcu_back_light_day"));
        assertEquals(43, setting("mcu_dsp_srs"));

        // Each block is a count byte followed by that many values. 2 then 0x00, 0x20 gives 0x2000,
        // low byte first. 3 then 10, 20, 30 are the tricolor values. The last block, 5 then 11 to
        // 15, ends at mcu_video_setting_mode with 15.
        inject(frame(14, 0, 2, 0x00, 0x20, 3, 10, 20, 30, 1, 5, 2, 1, 2, 4, 6, 7, 8, 9, 5, 11, 12, 13, 14, 15));
        assertEquals(0x2000, setting("mcu_System_setting_state"));
        assertEquals(1, setting("arm_bee_switch"));
        assertEquals(1, sent("com.fentavan.action.ACTION_BEEP_SWITCH_CHANGE").size());
        assertEquals(30, setting("mcu_tricolor_blue"));
        assertEquals(5, setting("mcu_steering_wheel_state"));
        assertEquals(2, setting("mcu_radio_area_feature"));
        assertEquals(9, setting("mcu_other_setting_atv_type"));
        assertEquals(15, setting("mcu_video_setting_mode"));
        // Here the first byte is the high one: 1, 2 gives 1 * 256 + 2 = 258, and 0x80, 1 gives
        // 0x8001 = 32769, not a negative number.
        inject(frame(14, 4, 1, 2));
        assertEquals(258, setting("mcu_steering_wheel_state"));
        inject(frame(14, 4, 0x80, 1));
        assertEquals(0x8001, setting("mcu_steering_wheel_state"));

        inject(frame(13, 2, range(1, 11)));
        assertEquals(1, setting("mcu_gain_gps"));
        assertEquals(11, setting("mcu_gain_canbus_usb"));

        byte[] eeprom = {2, 1, 3, 2, 5, 6};
        // The broadcast block is the payload after the two command bytes, unchanged.
        inject(frame(2, 1, 2, 1, 3, 2, 5, 6));
        assertArrayEquals(eeprom, sent("com.fentavan.action.ACTION_GET_EEPROM_DATA").get(0).getByteArrayExtra("extra_eeprom_data"));
    }

    /** Each DSP group is minimum, maximum, step, current, each under its own key. */
    @Test
    public void dspInitStoresEveryCutoffValue() throws Exception {
        // After the count 13, the cutoff group's minimum, maximum, step and current are values 9
        // to 12, and the heavy bass switch is the last value, 13.
        inject(frame(13, 5, concat(new int[] {13}, range(1, 13))));
        assertEquals(1, setting("dsp_min_phase"));
        assertEquals(8, setting("dsp_gain"));
        assertEquals(9, setting("dsp_min_cutoff_frequency"));
        assertEquals(10, setting("dsp_max_cutoff_frequency"));
        assertEquals(11, setting("dsp_cutoff_frequency_step"));
        assertEquals(12, setting("dsp_cutoff_frequency"));
        assertEquals(13, setting("dsp_heavy_bass_switch"));
    }

    /** A block that does not fit ends the parse; what came before it stays written. */
    @Test
    public void settingBlocksCutShortKeepWhatCame() throws Exception {
        inject(frame(14, 0, 1, 7, 1, 10, 1, 5));
        assertEquals(7, setting("mcu_System_setting_state"));
        // A tricolor block with only one value still writes green, as 0 rather than MIN_VALUE.
        assertEquals(0, setting("mcu_tricolor_green"));
        assertEquals(5, setting("mcu_steering_wheel_state"));
        // Nothing came after the steering wheel block, so the radio area keys stay unwritten.
        assertEquals(Integer.MIN_VALUE, setting("mcu_radio_area_current"));

        // The count 9 has only one byte after it, so the parse stops there; mcu_tricolor_red keeps
        // the 10 from the frame before.
        inject(frame(14, 0, 1, 8, 9, 10));
        assertEquals(8, setting("mcu_System_setting_state"));
        assertEquals(10, setting("mcu_tricolor_red"));

        // Block 1 announces 25 values but carries 10, so the device state before the run is
        // written and the horn volume is not.
        inject(frame(2, 0, concat(new int[] {1, 0x40, 25}, range(1, 10))));
        assertEquals(0x40, setting("mcu_device_state"));
        assertEquals(Integer.MIN_VALUE, setting("mcu_max_horn_volume"));
    }

    /** The MCU clock is passed on at first, then only on a drift past a minute or a new 12/24 h format. */
    @Test
    public void mcuTimeIsSyncedOnlyWhenItDrifts() throws Exception {
        clearOutput();
        // Year 24, month 12, day 16, 10:30:00 becomes a time in December 2024 at hour 10; the last
        // byte 1 goes out as extra_time_format false.
        inject(frame(0, 0x10, 24, 12, 16, 10, 30, 0, 1));
        List<Intent> syncs = sent("com.action.ACTION_SYNC_MCU_TIME");
        assertEquals(1, syncs.size());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(syncs.get(0).getLongExtra("extra_mcu_time", 0));
        assertEquals(2024, time.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, time.get(Calendar.MONTH));
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(false, syncs.get(0).getBooleanExtra("extra_time_format", true));
        // Thirty seconds later with the same format is under a minute, so no sync goes out. A
        // change of the format byte to 0 alone then forces one, and 10:32:00 is more than a minute
        // past the earlier readings, so a third follows.
        inject(frame(0, 0x10, 24, 12, 16, 10, 30, 30, 1));
        assertEquals(1, sent("com.action.ACTION_SYNC_MCU_TIME").size());
        inject(frame(0, 0x10, 24, 12, 16, 10, 30, 30, 0));
        assertEquals(2, sent("com.action.ACTION_SYNC_MCU_TIME").size());
        inject(frame(0, 0x10, 24, 12, 16, 10, 32, 0, 0));
        assertEquals(3, sent("com.action.ACTION_SYNC_MCU_TIME").size());
    }
}
