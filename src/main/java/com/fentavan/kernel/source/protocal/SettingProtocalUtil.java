/*
 * Handles MCU setting frames. An init frame is written into system settings through
 * MCUSettings.initAllSystemSetting, then onInitSettingFinish fires. A steering-wheel study frame
 * stores a 16-bit state in the settings table, with no callback. Other data types are ignored, and
 * the Context supplies the ContentResolver for both branches.
 */
package com.fentavan.kernel.source.protocal;

import android.content.ContentResolver;
import android.content.Context;

import com.fentavan.kernel.source.MCUSettings;
import com.fentavan.kernel.source.SettingTableKey;
import com.fentavan.kernel.utils.KernelProtocal;

public class SettingProtocalUtil {
	
	private static final byte DATATYPE_SETTING_INIT = 0;

    private static final byte DTAT_TYPE_STEERING_WHEEL_STUDY_KEY_STATE = 4;

	public static final void receive(byte[] protocal, SettingProtocalCallback callback,Context context){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DATATYPE_SETTING_INIT:
			initSettingInfo(context.getContentResolver(),protocal,callback);
			break;
		case DTAT_TYPE_STEERING_WHEEL_STUDY_KEY_STATE:
			saveSteeringWheelStudyButtonShowState(context.getContentResolver(),protocal);
			break;
		default:
			break;
		}
	}
	
	private static final void initSettingInfo(ContentResolver cr,byte[] data,SettingProtocalCallback callback){
		int dataOffset = KernelProtocal.getProtocalDataStartOffset(data);
		MCUSettings.initAllSystemSetting(cr,data,dataOffset);
		// Fires only after initAllSystemSetting returns, so listeners run after that write step.
		callback.onInitSettingFinish();
	}

    private static final void saveSteeringWheelStudyButtonShowState(ContentResolver cr, byte[] data){
        int dataOffset = KernelProtocal.getProtocalDataStartOffset(data);
        int steeringWheelStudyState = 0;
        // Built big-endian from two data bytes, each masked with 0xFF so it stays non-negative:
        // 0x12, 0x34 gives 0x1234, and 0xFF, 0xFF gives 65535, not -1.
        steeringWheelStudyState |= ((data[dataOffset] & 0xFF)<<8);
        steeringWheelStudyState |= (data[dataOffset + 1] & 0xFF);

        SettingTableKey.writeDataToTable(cr, "mcu_steering_wheel_state",steeringWheelStudyState);
    }
	
	
	public interface SettingProtocalCallback{
		void onInitSettingFinish();
	}
}
