/*
 * Decodes incoming action frames from the MCU and hands their fields to an ActionCallback, and
 * builds outgoing action frames. receive reads the frame's data type through KernelProtocal and
 * dispatches to a response method, each of which reads its fields from the data start offset and
 * calls one callback method. The generate methods only fill and checksum a frame and return it for
 * the caller to send, while requestChangeSource builds its frame and writes it to the MCU itself.
 * The class keeps no state apart from its log.
 */
package com.fentavan.kernel.source.protocal;

import android.util.Log;

import com.android.utils.log.JLog;
import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.source.ProtocalUtil;
import com.fentavan.kernel.utils.KernelProtocal;

public class ActionProtocalUtil {
	private final static JLog LOG = new JLog(ActionProtocalUtil.class.getSimpleName(),true,Log.DEBUG);

	/**
	 * Data type codes for both directions; only some appear in receive, and 0x02 is used by both
	 * DATATYPE_ACTION_VOLUME_STATE and DATATYPE_ACTION_MUTE, which generateARMVolumeState tells
	 * apart by sending a public frame.
	 */
	private final static byte DATATYPE_ACTION_KEYSTATUS = 0x01;
	private final static byte DATATYPE_ACTION_VOLUME_STATE = 0x02;
	private final static byte DATATYPE_ACTION_CHANGE_SOURCE = 0x03;
	
	private final static byte DATATYPE_ACTION_MUTE = 0x02;
	private final static byte DATATYPE_ACTION_TOUCH_COORDINATE = 0x00;
	private final static byte DATATYPE_ACTION_BEEP = 0x04;
	private final static byte DATATYPE_ACTION_BACKLIGHT_SWITCH = 0x05;
	public final static byte DATATYPE_ACTION_REQUEST_BACK_ANDROID = 0x06;
	private final static byte DATATYPE_ACTION_REQUEST_POP_SOURCE = 0x07;
	private final static byte DATATYPE_ACT_REQ_LOCK = 30;
	private final static byte DATATYPE_ACT_REQ_FULL_TIME = 31;
	private final static byte DATATYPE_ACTION_YUKONG_METU = 33;
	private final static byte DATATYPE_ACTION_ACC_STATE = 34;
	private final static byte DATATYPE_ACT_MHL_SUPPORT = 35;
	
	
	private final static byte DATATYPE_ACTION_METU_SET = 50;
        
    private final static byte DATATYPE_ACTION_RESET = 48;
	/**
	 * Any data type without a case here, such as 0x02 or 0x04, is dropped with no callback and no
	 * log; every handled type calls the callback, so it must be non-null for those.
	 */
	public static final void receive(byte[] protocal,ActionCallback callback){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DATATYPE_ACTION_KEYSTATUS:
			responseKeyStatus(protocal,callback);
			break;
		case DATATYPE_ACTION_CHANGE_SOURCE:
			responseChangeSourceStatus(protocal,callback);
			break;
		case DATATYPE_ACTION_REQUEST_BACK_ANDROID:
			responseRequestBackAndroid(protocal,callback);
			break;
		case DATATYPE_ACTION_REQUEST_POP_SOURCE:
			responsePopSource(protocal,callback);
			break;
		case DATATYPE_ACTION_BACKLIGHT_SWITCH:
			responseBackLightSwitch(protocal,callback);
			break;
		case DATATYPE_ACT_REQ_LOCK:
			responseLockCar(protocal,callback);
			break;
		case DATATYPE_ACT_REQ_FULL_TIME:
			responseDisplayTime(protocal,callback);
			break;
		case DATATYPE_ACTION_ACC_STATE:
			responseACCState(protocal,callback);
			break;
		case DATATYPE_ACT_MHL_SUPPORT:
			responseMHLSupport(protocal,callback);
			break;
		}
	}
	
	/**
	 * Forwards the first data byte unchanged with no range check, leaving its meaning to the
	 * callback.
	 */
	private static final void responseMHLSupport(byte[] protocal,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		callback.notifyMHLSupport(protocal[offset]);
	}
	
	private static final void responseLockCar(byte[] protocal,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		LOG.print(protocal);
		callback.notifyLockCar(protocal[offset]);
	}
	
	private static final void responseDisplayTime(byte[] protocal,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		callback.notifyDisplayTime(protocal[offset]);
	}
	
	private static final void responseACCState(byte[] protocal,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		LOG.print("responseACCState:" + protocal[offset]);
		callback.notifyACCState(protocal[offset]);
	}
	
	/**
	 * 处理按键状态：键值类型、长按标志、键值
	 */
	private static void responseKeyStatus(byte[] data,ActionCallback callback){
		// Payload order is key type, long-press flag, key value, so the value is read from
		// offset+2 rather than offset+1; the press counts as long only when the flag byte is
		// exactly 0x01.
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		byte keyType = data[offset];
		byte keyValue = data[offset + 2];
        boolean isLongClick = data[offset + 1] == 0x01;
		LOG.print("responseKeyStatus#keyType = " + keyType + ",keyValue = " + keyValue + ",isLongClick=" +isLongClick);
		callback.notifyKeyPress(keyType, keyValue,isLongClick);
	}
	
	/**
	 * 处理切换源状态的通知
	 */
	private static void responseChangeSourceStatus(byte[] data,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		byte sourceType = data[offset];
		byte sourceId = data[offset + 1];
		// Any status byte other than 1, such as 2 or -1, is reported as failure.
		boolean isSuccess = data[offset + 2] == 1 ;
		LOG.print("responseChangeSourceStatus#sourceType = " + sourceType + ",sourceId = " + sourceId 
				+ ",isSuccess = " + isSuccess);
		callback.notifyChangeSourceStatus(sourceType, sourceId, isSuccess);
	}
	
	/**
	 * mcu要求改为android返回
	 * @param protocal
	 * @param callback
	 */
	private static final void responseRequestBackAndroid(byte[] protocal,ActionCallback callback){
		// The payload is not read; the data type alone triggers the callback.
		LOG.print("mcu request change source to android");
		callback.notifyBack2Android();
	}
	
	private static final void responsePopSource(byte[] protocal,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		LOG.print("mcu request pop source,state = " + protocal[offset]);
		callback.notifyPopSource(protocal[offset]);
	}
	
	public static final byte[] requestChangeSource(UartCommunication aCommunication,byte aSourceId,byte aSourceType){
		// Sizes passed to generateNullProtocal in this file are three more than the data bytes
		// written: 5 here for two bytes, 4 for one byte, 8 for the five touch bytes.
		byte[] data = KernelProtocal.generateNullProtocal(5, KernelProtocal.TYPE_ACTION, DATATYPE_ACTION_CHANGE_SOURCE);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		// Type is written before id, the reverse of the parameter order.
		data[offset] = aSourceType;
		data[offset+1] = aSourceId;
		// Unlike the generate methods, no calCheckSumAndWriteEndOfData call is made here before
		// the frame goes to ProtocalUtil.writeDataToMCU; the returned array is the same one that
		// was written.
		ProtocalUtil.writeDataToMCU(aCommunication,data);
		return data;
	}
	public static final byte[] generateYuKongMute(byte mute){
		byte[] data = KernelProtocal.generateNullProtocal(4,KernelProtocal.TYPE_ACTION,DATATYPE_ACTION_YUKONG_METU);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		data[offset] = mute;
		// Runs after the payload is filled, the order every generate method here keeps, so any
		// field added later must be written before this call.
		KernelProtocal.calCheckSumAndWriteEndOfData(data);
		return data;
	}
	public static final byte[] generateMuteSet(byte mute){
		byte[] data = KernelProtocal.generateNullProtocal(4,KernelProtocal.TYPE_ACTION,DATATYPE_ACTION_METU_SET);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		data[offset] = mute;
		KernelProtocal.calCheckSumAndWriteEndOfData(data);
		return data;
	}
        public static final byte[] generateReset(byte type){
		byte[] data = KernelProtocal.generateNullProtocal(4,KernelProtocal.TYPE_ACTION,DATATYPE_ACTION_RESET);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		data[offset] = type;
		KernelProtocal.calCheckSumAndWriteEndOfData(data);
		return data;
	}
	public static final byte[] generateMute(byte aTime){
		// Shares data type 0x02 with the volume state frame but is built as an action frame; the
		// byte is passed through as given.
		byte[] data = KernelProtocal.generateNullProtocal(4,KernelProtocal.TYPE_ACTION,DATATYPE_ACTION_MUTE);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		data[offset] = aTime;
		KernelProtocal.calCheckSumAndWriteEndOfData(data);
		return data;
	}
	public static final byte[] generateARMVolumeState(byte aState){
		// Unlike the other one-byte frames, this is a public frame.
		byte[] data = KernelProtocal.generateNullProtocal(4,KernelProtocal.TYPE_PUBLIC,DATATYPE_ACTION_VOLUME_STATE);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		data[offset] = aState;
		KernelProtocal.calCheckSumAndWriteEndOfData(data);
		return data;
	}
	public static final byte[] generateTouchCoordinate(byte aTouchEvent,int x,int y){
		// Five data bytes: the event at offset, x in the next two bytes and y in the two after,
		// each written by int2byte with width 2, so coordinates wider than two bytes do not fit.
		byte[] data = KernelProtocal.generateNullProtocal(8,KernelProtocal.TYPE_ACTION,DATATYPE_ACTION_TOUCH_COORDINATE);
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		data[offset] = aTouchEvent;
		KernelProtocal.int2byte(x, data, offset+1, 2);
		KernelProtocal.int2byte(y, data, offset+3, 2);
		KernelProtocal.calCheckSumAndWriteEndOfData(data);
		return data;
	}
	
	private static final void responseBackLightSwitch(byte[] protocal,ActionCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		LOG.print("back light switch = " + protocal[offset]);
		callback.notifyBackLightSwitch(protocal[offset]);
	}
	
	/**
	 * Receives the decoded fields synchronously on the thread that called receive; the
	 * single-state notifications get the raw first data byte without any range check.
	 */
	public interface ActionCallback{
		/**where字段取值：键值来源与上一次切换的（即上一次切换器源按下并响应了）源*/
		public final static byte WHERE_LAST_SOURCE = 0x00;
		/**where字段取值：键值来源于launcher且launcher请求的源*/
		public final static byte WHERE_LAUNCHER_NO_CHANGE_SOURCE = 0x01;
		/**where字段取值：键值来源于launcher且launcher请求的源是mcu */
		public final static byte WHERE_LAUNCHER_CHANGE_SOURCE_TO_ANDROID = 0x02;
		/**where字段取值：键值来源于上次切换的源（即上一次切换器源按下并响应了）*/
		public final static byte WHERE_LAST_APP_CHANGE_SOURCE = 0x03;
		/*sourceType字段取值参考ProtocalUtil*/
		public void notifyKeyPress(byte keyType,byte keyValue, boolean isLongClick);
		public void notifyChangeSourceStatus(byte sourceType,byte sourceId,boolean isSuccess);
		public void notifyBack2Android();
		public void notifyPopSource(byte state);
		public void notifyBackLightSwitch(byte state);
		public void notifyLockCar(byte state);
		public void notifyDisplayTime(byte state);
		public void notifyACCState(byte state);
		public void notifyMHLSupport(byte state);
	}
	
}
