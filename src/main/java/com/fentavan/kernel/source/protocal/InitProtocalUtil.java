/*
 * Handles MCU initialisation frames and builds the outgoing EEPROM frame. A public-init frame is
 * written into settings through MCUSettings.initAllPublicSetting before onInitPublicFinish fires.
 * An EEPROM frame's payload is copied into a fresh array for onGetEepromData. generateEepromInfo
 * goes the other way, placing caller bytes into a new frame and finishing it with
 * calCheckSumAndWriteEndOfData.
 */
package com.fentavan.kernel.source.protocal;

import android.content.ContentResolver;
import android.content.Context;

import com.fentavan.kernel.source.MCUSettings;
import com.fentavan.kernel.utils.KernelProtocal;

public class InitProtocalUtil {
	
	private static final byte DATATYPE_INIT_PUBLIC = 0;
	private static final byte DATATYPE_INIT_EEPROM = 1;

	public static final void receive(byte[] protocal, InitProtocalCallback callback,Context context){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DATATYPE_INIT_PUBLIC:
			// The ContentResolver is fetched only in the public branch; the EEPROM branch needs no
			// Context.
			ContentResolver cr = context.getContentResolver();
			initPublicInfo(cr,protocal,callback);
			break;
		case DATATYPE_INIT_EEPROM:
			initEEPROMInfo(protocal,callback);
			break;
		default:
			break;
		}
	}

	private static final void initPublicInfo(ContentResolver cr, byte[] data, InitProtocalCallback callback) {
		int dataOffset = KernelProtocal.getProtocalDataStartOffset(data);
		MCUSettings.initAllPublicSetting(cr, data, dataOffset);
		
		callback.onInitPublicFinish();
	}
	
	private static final void initEEPROMInfo(byte[] data, InitProtocalCallback callback){
		int dataOffset = KernelProtocal.getProtocalDataStartOffset(data);
		// Clamps the copy to both the declared data length and the bytes left in the array. A
		// declared length of 40 with a 30-byte array at offset 5 gives 25. A negative result
		// becomes 0 and yields an empty array.
		int infoLength = Math.max(0, Math.min(KernelProtocal.getProtocalDataLength(data), data.length - dataOffset));
		byte[] info = new byte[infoLength];
		System.arraycopy(data, dataOffset, info, 0, info.length);
		callback.onGetEepromData(info);
	}
	
	public static final byte[] generateEepromInfo(byte[] info){
		byte[] protocal = KernelProtocal.generateNullProtocal(33, KernelProtocal.TYPE_INIT, DATATYPE_INIT_EEPROM);
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		// info must fit in the frame from the data offset on, or System.arraycopy throws; the
		// checksum step runs after the copy, so it sees the final payload.
		System.arraycopy(info, 0, protocal, offset, info.length);
		KernelProtocal.calCheckSumAndWriteEndOfData(protocal);
		return protocal;
	}
	
	public interface InitProtocalCallback{
		
		void onInitPublicFinish();
		
		void onGetEepromData(byte[] info);
	}
}
