/*
 * Decodes audio frames from the MCU and copies their values into the settings table through a
 * ContentResolver taken from the caller's Context. receive reads the frame's data type and routes
 * it. The all-gain frame goes to MCUSettings.initAllGain and then fires
 * AudioProtocalCallback.onInitAudioFinish. The DSP init frame is unpacked field by field into
 * named SettingTableKey entries, with no callback. Other data types are ignored, and hasBytes
 * guards every read in the DSP parser so that a short frame stops parsing instead of reading past
 * the array.
 */
package com.fentavan.kernel.source.protocal;

import android.content.ContentResolver;
import android.content.Context;

import com.fentavan.kernel.source.MCUSettings;
import com.fentavan.kernel.source.SettingTableKey;
import com.fentavan.kernel.utils.KernelProtocal;

public class AudioProtocalUtil {

	/**
	 * Data-type codes compared with the byte from KernelProtocal.getProtocalDataType; any other
	 * code falls to the empty default branch.
	 */
	private static final byte DATATYPE_AUDIO_ALL_GAIN = 2;
    private static final byte DSP_INIT= 5;
	/**
	 * The Context is used only to get a ContentResolver, so it must be non-null for both handled
	 * types; the callback is used only on the all-gain path.
	 */
	public static final void receive(byte[] protocal, AudioProtocalCallback callback,Context context){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DATATYPE_AUDIO_ALL_GAIN:
			initAudioAllGainInfo(context.getContentResolver(),protocal,callback);
			break;
        case DSP_INIT:
            responseInitDspAudioInfo(context.getContentResolver(),protocal);
            break;
		default:
			break;
		}
	}
	
	/**
	 * The callback fires only after MCUSettings.initAllGain has returned, so a listener reacting
	 * to onInitAudioFinish runs after that write step.
	 */
	private static final void initAudioAllGainInfo(ContentResolver cr,byte[] data,AudioProtocalCallback callback){
		int dataOffset = KernelProtocal.getProtocalDataStartOffset(data);
		MCUSettings.initAllGain(cr, data, dataOffset);
		callback.onInitAudioFinish();
	}

    /**
     * The payload is a run of blocks, each led by a length byte that counts the bytes after it:
     * base (phase, gain, cutoff, heavy bass), 3D surround, DC, then EQ. Inside a block, each
     * 4-byte group (min, max, step, current) is written only when the length covers it and the
     * array holds it. For example, a base length of 9 writes phase, gain and cutoff but not heavy
     * bass, and the 3D block is then read at offset + 10.
     */
    private static final void responseInitDspAudioInfo(ContentResolver cr,byte[] protocal){
        int dataOffset = KernelProtocal.getProtocalDataStartOffset(protocal);
        int tmpDataOffset  = dataOffset;
        // phase, gain, cutoff frequency and heavy bass share one length-prefixed block
        if(!hasBytes(protocal, tmpDataOffset, 1)){
            return;
        }
        // Read as a signed byte, so a length byte from 0x80 upward is negative, fails every >=
        // test below and writes nothing from this block.
        byte baseDataLength = protocal[tmpDataOffset];
        // Each group needs two checks: the length says whether the block carries the group, and
        // hasBytes(offset, 5) confirms that the length byte plus four values really lie in the
        // array.
        if(baseDataLength>=1 && hasBytes(protocal, tmpDataOffset, 5)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_phase", protocal[tmpDataOffset + 1]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_phase", protocal[tmpDataOffset + 2]);
            SettingTableKey.writeDataToTable(cr, "dsp_phase_step", protocal[tmpDataOffset + 3]);
            SettingTableKey.writeDataToTable(cr, "dsp_phase", protocal[tmpDataOffset + 4]);
        }
        if(baseDataLength>=5 && hasBytes(protocal, tmpDataOffset, 9)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_gain", protocal[tmpDataOffset + 5]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_gain", protocal[tmpDataOffset + 6]);
            SettingTableKey.writeDataToTable(cr, "dsp_gain_step", protocal[tmpDataOffset + 7]);
            SettingTableKey.writeDataToTable(cr, "dsp_gain", protocal[tmpDataOffset + 8]);
        }
        if(baseDataLength>=9 && hasBytes(protocal, tmpDataOffset, 13)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_cutoff_frequency", protocal[tmpDataOffset + 9]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_cutoff_frequency", protocal[tmpDataOffset + 10]);
            SettingTableKey.writeDataToTable(cr, "dsp_cutoff_frequency_step", protocal[tmpDataOffset + 11]);
            SettingTableKey.writeDataToTable(cr, "dsp_cutoff_frequency", protocal[tmpDataOffset + 12]);
        }
        // Heavy bass is a single switch byte at position 13, so the length must reach 13 and the
        // array must hold 14 bytes from the length byte.
        if(baseDataLength>=13 && hasBytes(protocal, tmpDataOffset, 14)){
            SettingTableKey.writeDataToTable(cr, "dsp_heavy_bass_switch", protocal[tmpDataOffset + 13]);
        }

        // Skips the length byte plus its declared content, so the next block is found even when
        // only some of this block's groups were written.
        tmpDataOffset+=(baseDataLength+1);
        if(!hasBytes(protocal, tmpDataOffset, 1)){
            return;
        }
        byte threeDdata = protocal[tmpDataOffset];
        if(threeDdata>=1 && hasBytes(protocal, tmpDataOffset, 2)){
            SettingTableKey.writeDataToTable(cr, "dsp_3d_surround_switch", protocal[tmpDataOffset + 1]);
        }

        tmpDataOffset+=(threeDdata+1);
        if(!hasBytes(protocal, tmpDataOffset, 1)){
            return;
        }
        // The DC block uses the same layout with six 4-byte groups: bass frequency, bass gain,
        // treble frequency, treble gain, low-frequency compression and high-frequency extension.
        // Its switch byte sits at position 25.
        byte dcDataLength = protocal[tmpDataOffset];
        if(dcDataLength>=1 && hasBytes(protocal, tmpDataOffset, 5)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_dc_bass_frequency", protocal[tmpDataOffset + 1]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_dc_bass_frequency", protocal[tmpDataOffset + 2]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_bass_frequency_step", protocal[tmpDataOffset + 3]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_bass_frequency", protocal[tmpDataOffset + 4]);
        }
        if(dcDataLength>=5 && hasBytes(protocal, tmpDataOffset, 9)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_dc_bass_gain", protocal[tmpDataOffset + 5]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_dc_bass_gain", protocal[tmpDataOffset + 6]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_bass_gain_step", protocal[tmpDataOffset + 7]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_bass_gain", protocal[tmpDataOffset + 8]);
        }
        if(dcDataLength>=9 && hasBytes(protocal, tmpDataOffset, 13)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_dc_treble_frequency", protocal[tmpDataOffset + 9]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_dc_treble_frequency", protocal[tmpDataOffset + 10]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_treble_frequency_step", protocal[tmpDataOffset + 11]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_treble_frequency", protocal[tmpDataOffset + 12]);
        }

        if(dcDataLength>=13 && hasBytes(protocal, tmpDataOffset, 17)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_dc_treble_gain", protocal[tmpDataOffset + 13]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_dc_treble_gain", protocal[tmpDataOffset + 14]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_treble_gain_step", protocal[tmpDataOffset + 15]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_treble_gain", protocal[tmpDataOffset + 16]);
        }

        if(dcDataLength>=17 && hasBytes(protocal, tmpDataOffset, 21)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_dc_low_frequency_compression", protocal[tmpDataOffset + 17]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_dc_low_frequency_compression", protocal[tmpDataOffset + 18]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_low_frequency_compression_step", protocal[tmpDataOffset + 19]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_low_frequency_compression", protocal[tmpDataOffset + 20]);
        }

        if(dcDataLength>=21 && hasBytes(protocal, tmpDataOffset, 25)){
            SettingTableKey.writeDataToTable(cr, "dsp_min_dc_high_frequency_extention", protocal[tmpDataOffset + 21]);
            SettingTableKey.writeDataToTable(cr, "dsp_max_dc_high_frequency_extention", protocal[tmpDataOffset + 22]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_high_frequency_extention_step", protocal[tmpDataOffset + 23]);
            SettingTableKey.writeDataToTable(cr, "dsp_dc_high_frequency_extention", protocal[tmpDataOffset + 24]);
        }
        if(dcDataLength>=25 && hasBytes(protocal, tmpDataOffset, 26)){
            SettingTableKey.writeDataToTable(cr, "dsp_dc_switch", protocal[tmpDataOffset + 25]);
        }


        // Moves past the DC block to the EQ block, the last one read; any bytes after it are
        // ignored.
        tmpDataOffset+=(dcDataLength+1);
        if(!hasBytes(protocal, tmpDataOffset, 1)){
            return;
        }
        byte eqDataLength = protocal[tmpDataOffset];
        // Any positive length enables the EQ group, but the max value and ten bands are written
        // only when 12 bytes from the length byte lie inside the array; otherwise none of them is.
        if(eqDataLength>=1 && hasBytes(protocal, tmpDataOffset, 12)){
            SettingTableKey.writeDataToTable(cr, "dsp_max_eq", protocal[tmpDataOffset + 1]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_32hz", protocal[tmpDataOffset + 2]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_64hz", protocal[tmpDataOffset + 3]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_125hz", protocal[tmpDataOffset + 4]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_250hz", protocal[tmpDataOffset + 5]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_500hz", protocal[tmpDataOffset + 6]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_1khz", protocal[tmpDataOffset + 7]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_2Khz", protocal[tmpDataOffset + 8]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_4Khz", protocal[tmpDataOffset + 9]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_8Khz", protocal[tmpDataOffset + 10]);
            SettingTableKey.writeDataToTable(cr, "dsp_eq_16Khz", protocal[tmpDataOffset + 11]);
        }

    }

    /**
     * True when count bytes starting at offset lie inside the array. For a 20-byte array, offset
     * 16 with count 5 gives 21 > 20 and returns false. Negative offsets or counts also return
     * false.
     */
    private static boolean hasBytes(byte[] protocal, int offset, int count){
        return offset >= 0 && count >= 0 && offset + count <= protocal.length;
    }

	/**
	 * Implemented by the receiver of audio frames; only the all-gain path calls it.
	 */
	public interface AudioProtocalCallback{
		/**
		 * 初始化完成
		 */
		void onInitAudioFinish();
	}
	
}
