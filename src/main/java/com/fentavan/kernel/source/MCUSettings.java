/*
 * Parses setting packets from the MCU byte stream and copies each field into Settings.System under
 * the keys held by SettingTableKey. initAllSystemSetting and initAllPublicSetting walk a chain of
 * blocks, each a length byte followed by that many payload bytes, advancing index by length + 1
 * per block. Each returns quietly at the first block that would run past the array or past its
 * data length, and values written before that point stay written. initAllGain reads a fixed run of
 * eleven bytes with no length prefix. isInRange guards the reads, and getValue pads short colour
 * blocks with zero.
 */
package com.fentavan.kernel.source;

import android.content.ContentResolver;
import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.utils.KernelProtocal;

public class MCUSettings {

    /**
     * Used only in initAllPublicSetting, to print the running offset against dataLength after the
     * audio and backlight blocks.
     */
    private static final JLog LOG = new JLog("MCUSettings", true, Log.DEBUG);
    
    public MCUSettings() {
    }

    /**
     * Reads up to six length-prefixed blocks starting at index: system state, tricolour RGB,
     * steering wheel state, radio area, other settings and video. The first three blocks only have
     * to fit inside the array. From the fourth on, parsing also stops once index reaches
     * dataLength from KernelProtocal.getProtocalDataLength, so a shorter packet leaves the later
     * keys untouched.
     */
    public static final void initAllSystemSetting(ContentResolver resolver, byte[] datas, int index) {
        int dataLength = KernelProtocal.getProtocalDataLength(datas);
        if (!isInRange(datas, index, 1)) {
            return;
        }
        // The length byte is a signed Java byte, so a value of 0x80 or above becomes negative and
        // the isInRange check below rejects it, which ends the parse. Example: with index 5 and
        // datas[5] = 1, the state comes from datas[6] and index moves to 7.
        int length = datas[index];
        if (!isInRange(datas, index + 1, length)) {
            return;
        }
        int state = KernelProtocal.byte2int(datas, index + 1, length);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.SYSTEM_STATE, state);
        // The + 1 skips the length byte itself, leaving index on the next block's length byte.
        index += length +1;
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        if (!isInRange(datas, index + 1, length)) {
            return;
        }
        byte[] content = new byte[length];
        System.arraycopy(datas, index + 1, content, 0, content.length);
        // getValue pads missing colours: a colour block of length 2 writes red and green from the
        // payload and writes blue as 0.
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.TRICOLOR_RED, getValue(content, 0));
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.TRICOLOR_GREEN, getValue(content, 1));
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.TRICOLOR_BLUE, getValue(content, 2));
        index += length +1;
        // 转向盘学习
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        if (!isInRange(datas, index + 1, length)) {
            return;
        }
        state = KernelProtocal.byte2int(datas, index + 1, length);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.STEERING_WHEEL_STATE, state);
        index += length + 1;
        // Optional blocks begin here; the earlier blocks ignore dataLength and depend only on the
        // array bounds.
        if (index >= dataLength) {
            return;
        }
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        // The radio block needs at least two payload bytes whatever its length byte says, because
        // both fields below are read straight from datas.
        if (!isInRange(datas, index + 1, length) || !isInRange(datas, index + 1, 2)) {
            return;
        }
        content = new byte[length];
        System.arraycopy(datas, index + 1, content, 0, content.length);
        // The byte widens to a signed int, so a payload byte of 0xC8 is stored as -56. The same
        // holds for every direct datas[...] write in this class.
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.RADIO_AREA_CURRENT, datas[index + 1]);
        state = KernelProtocal.byte2int(datas, index + 2, 1);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.RADIO_AREA_FEATURE, state);
        // Advances by the declared length, not by the two bytes read, so any extra payload bytes
        // are stepped over.
        index += length + 1;
        if (index >= dataLength) {
            return;
        }
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        if (!isInRange(datas, index + 1, length) || !isInRange(datas, index + 1, 4)) {
            return;
        }
        content = new byte[length];
        System.arraycopy(datas, index + 1, content, 0, content.length);
        // Payload order is GPS volume type, volume mix, default volume, then the key named AVT
        // type; at least four bytes are required.
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.OTHER_SETTING_GPS_VOLUME_TYPE, datas[index + 1]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.OTHER_SETTING_VOLUME_MIX, datas[index + 2]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.OTHER_SETTING_DEFAULT_VOLUME, datas[index + 3]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.OTHER_SETTING_AVT_TYPE, datas[index + 4]);
        index += length + 1;
        if (index >= dataLength) {
            return;
        }
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        if (!isInRange(datas, index + 1, length) || !isInRange(datas, index + 1, 5)) {
            return;
        }
        content = new byte[length];
        System.arraycopy(datas, index + 1, content, 0, content.length);
        // Five video bytes in order: maximum, brightness, contrast, colour, mode. This is the last
        // block read, so index is not advanced any further.
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.VIDEO_MAX, datas[index + 1]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.VIDEO_BRIGTHNESS, datas[index + 2]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.VIDEO_CONTRAST, datas[index + 3]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.VIDEO_COLOR, datas[index + 4]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.VIDEO_MODE, datas[index + 5]);
    }

    /**
     * Reads the device state block and a 25-byte audio block, then optional backlight and DSP
     * blocks, using the same length-prefix walk as initAllSystemSetting. Here dataLength is the
     * last array index, so the optional blocks are skipped once index reaches datas.length - 1.
     */
    public static final void initAllPublicSetting(ContentResolver resolver, byte[] datas, int index) {
        int dataLength = datas.length - 1;
        if (!isInRange(datas, index, 1)) {
            return;
        }
        int length = datas[index];
        if (!isInRange(datas, index + 1, length)) {
            return;
        }
        int state = KernelProtocal.byte2int(datas, index + 1, length);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.PublicSettingTable.DEVICE_STATE, state);
           index += length +1;
           if (!isInRange(datas, index, 1)) {
               return;
           }
           length = datas[index];
           // Audio payload layout read below: bytes 1 to 6 are maxima and bytes 7 and 8 form the
           // two-byte audio state. Bytes 9 to 12 are treble, tenor, bass and bee, bytes 14 to 16
           // are EQ type, center channel and heavy bass, and bytes 21 to 25 are fader, balance and
           // three volumes.
           if (!isInRange(datas, index + 1, length) || !isInRange(datas, index + 1, 25)) {
               return;
           }
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.MAX_HORN_VOLUME, datas[index +1]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.MAX_TREBLE_TENOR_BASS_VOLUME, datas[index +2]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.MAX_VOLUME, datas[index +3]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.MAX_GAIN_VOLUME, datas[index +4]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.MAX_BALANCE_FADER, datas[index +5]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.MAX_BEE, datas[index +6]);
           state = KernelProtocal.byte2int(datas, index + 7, 2);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.AUDIO_STATE, state);
           // bit 1 of the audio state marks the equalizer
           state = (state & 2) == 0 ? 0 : 1;
           // Example: an audio state of 6 gives 6 & 2 = 2, so EQUAL becomes 1; a state of 5 gives
           // 0.
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.EQUAL, state);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.TREBLE, datas[index + 9]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.TENOR, datas[index + 10]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.BASS, datas[index + 11]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.BEE, datas[index + 12]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.EQTYPE, datas[index + 14]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.CENTER_CHANNEL, datas[index + 15]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.HEAVY_BASS, datas[index + 16]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.FADER, datas[index + 21]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.BALANCE, datas[index + 22]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.SYSTEM_VOLUME, datas[index + 23]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GPS_VOLUME, datas[index + 24]);
           SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.BT_VOLUME, datas[index + 25]);

           index += length + 1;
        LOG.print("offset = " + index + ",dataLen = " + dataLength);
        if (index >= dataLength) {
            return;
        }
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        if (!isInRange(datas, index + 1, length) || !isInRange(datas, index + 1, 2)) {
            return;
        }
        // Backlight block: the maximum comes first, then the day level. Both keys live in
        // SystemSettingTable, although this method otherwise writes public and audio keys.
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.BACKLIGTH_MAX, datas[index + 1]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.SystemSettingTable.BACKLIGTH_DAY, datas[index + 2]);
        index += length + 1;
        LOG.print("offset = " + index + ",dataLen = " + dataLength);
        if (index >= dataLength) {
            return;
        }
        if (!isInRange(datas, index, 1)) {
            return;
        }
        length = datas[index];
        if (!isInRange(datas, index + 1, length) || !isInRange(datas, index + 1, 13)) {
            return;
        }
        // DSP block of 13 bytes: the six maxima come first, then the current values in the same
        // effect order, with SRS last.
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_MAX_TRUBASS, datas[index + 1]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_MAX_SPEAKER, datas[index + 2]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_MAX_DEFINITION, datas[index + 3]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_MAX_FOCUS, datas[index + 4]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_MAX_CENTER, datas[index + 5]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_MAX_SPACE, datas[index + 6]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_TRUBASS, datas[index + 7]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_SPEAKER, datas[index + 8]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_DEFINITION, datas[index + 9]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_FOCUS, datas[index + 10]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_CENTER, datas[index + 11]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_SPACE, datas[index + 12]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.DSP_SRS, datas[index + 13]);
    }

    /**
     * Unlike the two parsers above, this expects eleven raw gain bytes starting exactly at index,
     * with no length prefix. If fewer than eleven bytes remain, nothing is written.
     */
    public static final void initAllGain(ContentResolver resolver, byte[] datas, int index) {
        if (!isInRange(datas, index, 11)) {
            return;
        }
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_GPS, datas[index]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_BT, datas[index + 1]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_DVD, datas[index + 2]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_TV, datas[index + 3]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_IPOD, datas[index + 4]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_AUX, datas[index + 5]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_RADIO, datas[index + 6]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_CDC, datas[index + 7]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_MP5, datas[index + 8]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_AUX2, datas[index + 9]);
        SettingTableKey.writeDataToTable(resolver, SettingTableKey.AudioSettingTable.GAIN_CANBUS_USB, datas[index + 10]);
    }

    /**
     * 获取byte[]第index个元素,数组越界则返回0
     */
    private static final byte getValue(byte[] array, int index) {
        // Expects a non-negative index; the callers in this class pass 0 to 2.
        if (array != null && index < array.length) {
            return array[index];
        }
        return 0;
    }

    /**
     * 判断byte[]从offset开始的count个元素是否都在数组内
     */
    private static final boolean isInRange(byte[] array, int offset, int count) {
        // Compares offset with array.length - count instead of computing offset + count, so large
        // arguments cannot overflow int. Example: for a 10-byte array, offset 8 with count 2
        // passes (8 <= 8) while offset 9 fails. A null array, or a negative offset or count, gives
        // false.
        return array != null && offset >= 0 && count >= 0 && offset <= array.length - count;
    }
}
