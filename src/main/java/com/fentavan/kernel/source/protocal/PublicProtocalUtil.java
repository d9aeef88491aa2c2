/*
 * Decodes the MCU's public-type frames and builds the public-type requests sent back to it.
 * receive maps each data type to a small parser that reads fixed positions after the data start
 * offset and makes one PublicProtocalCallback call; unhandled types, including those used only for
 * sending, are ignored. The builders create a frame with generateNullProtocal and fill its data
 * bytes, then either send it through ProtocalUtil.writeDataToMCU or return it. Only
 * generateGPSTimeProtocal and requestKeepSource call calCheckSumAndWriteEndOfData themselves.
 */
package com.fentavan.kernel.source.protocal;

import android.util.Log;

import com.android.utils.log.JLog;
import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.source.ProtocalUtil;
import com.fentavan.kernel.utils.KernelProtocal;

import java.io.UnsupportedEncodingException;

public class PublicProtocalUtil {
	private final static JLog LOG = new JLog("PublicProtocalUtil", true, Log.DEBUG);
	
	private static final byte DATATYPE_PUBLIC_BOOTCOMPLETE = 0;
	/**
	 * Public, as is DATATYPE_PUBLIC_CURRENT_CONTROLLER, so code outside this class can use it.
	 */
	public static final byte DATATYPE_PUBLIC_DEVICESTATUS 	= 3; 
	private static final byte DATATYPE_PUBLIC_BACKCARSTATUS = 5; 
    private static final byte DATATYPE_PUBLIC_HAND_BRAKE    = 4;
    private static final byte DATATYPE_PUBLIC_LIGHT    = 6;
    private static final byte DATATYPE_PUBLIC_VIDEO_SINGAL = 7;
    private static final byte DATATYPE_PUBLIC_MCU_VERSION   = 1;
    public static final byte DATATYPE_PUBLIC_CURRENT_CONTROLLER= 12;
    private static final byte DATATYPE_PUBLIC_ACK= 15;
    private static final byte DATATYPE_MCU_TIME = 0x10;
    private static final byte MCU_VIDEO_STATE = 0x11;
	private static final byte DATATYPE_PUBLIC_GPS_TIME_LOCATION = 0x23;
	private static final byte DATATYPE_PUBLIC_SOURCE_KEEP = 0x31;

	
	/**
	 * The parsers index fixed positions without checking the frame length, so each frame must
	 * carry the bytes its type needs, or the array access throws.
	 */
	public static final void receive(byte[] protocal, PublicProtocalCallback callback){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DATATYPE_PUBLIC_BOOTCOMPLETE:
			getMCUState(protocal,callback);
			break;
		case DATATYPE_PUBLIC_BACKCARSTATUS:
			getMCUBackCarState(protocal,callback);
			break;
		case DATATYPE_PUBLIC_DEVICESTATUS:
			checkDeviceStatus(protocal, callback);
			break;
		case DATATYPE_PUBLIC_MCU_VERSION:
			getMCUVersion(protocal,callback);
			break;
		case DATATYPE_PUBLIC_HAND_BRAKE:
			getMCUBrakeState(protocal,callback);
			break;
        case DATATYPE_PUBLIC_LIGHT:
            getMCULightState(protocal,callback);
            break;
        case DATATYPE_PUBLIC_VIDEO_SINGAL:
        	getMCUVideoSingal(protocal,callback);
        	break;
        case DATATYPE_PUBLIC_CURRENT_CONTROLLER:
        	responseCurrentController(protocal,callback);
        	break;
        case DATATYPE_MCU_TIME:
        	responseMcuTimeProtocal(protocal,callback);
        	break;
        default:
            break;
		}
		
	}
	/**
	 * Builds a 16-bit value from two data bytes, the first as the low byte and the second as the
	 * high byte. If byte2int returns the byte's value, 0x01 then 0x02 give 0x0201.
	 */
	private static void checkDeviceStatus(byte[] data,PublicProtocalCallback callback){
		int dataOffset = KernelProtocal.getProtocalDataStartOffset(data);
		int tempState = KernelProtocal.byte2int(data, dataOffset, 1);
		tempState |= KernelProtocal.byte2int(data, dataOffset + 1, 1) << 8;
		callback.onGetDeviceState(tempState);
	}
	/**
	 * Two data bytes: the state first, then the default source, passed together to onGetMcuState.
	 */
	private static final void getMCUState(byte[] data,PublicProtocalCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		byte state = data[offset];
		byte source = data[offset+1];
		LOG.print("mcu state change,now state = "+state+",default source = "+ source);
		callback.onGetMcuState(state,source);
	}
	
	private static final void getMCUBackCarState(byte[] data,PublicProtocalCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		byte state = data[offset];
		callback.onGetBackcarState(state);
	}
	
	private static final void getMCUBrakeState(byte[] data,PublicProtocalCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		byte state = data[offset];
		callback.onGetHandBrakeState(state);
		LOG.print("hand break state = "+state);
	}

    private static final void getMCULightState(byte[] data,PublicProtocalCallback callback){
        int offset = KernelProtocal.getProtocalDataStartOffset(data);
        byte state = data[offset];
        callback.onGetLightState(state);
    }
    
    private static final void getMCUVideoSingal(byte[] data,PublicProtocalCallback callback){
    	int offset = KernelProtocal.getProtocalDataStartOffset(data);
        // Reads the second data byte; this parser does not use the first.
        byte state = data[offset+1];
        callback.onGetVideoSingal(state);
    }
    
    private static final void getMCUVersion(byte[] data,PublicProtocalCallback callback){
    	int offset = KernelProtocal.getProtocalDataStartOffset(data);
    	// Decodes like the CAN version: the first data byte is skipped, the remaining len - 1
    	// bytes are read as ISO-8859-1, and an empty string is delivered when the length is zero
    	// or runs past the array.
    	int len = KernelProtocal.getProtocalDataLength(data);
    	String version = "";
		try {
			if (len >= 1 && offset >= 0 && offset + len <= data.length) {
				version = new String(data, offset+1, len-1, "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LOG.print("mcu version = "+version);
		callback.onGetMcuVersion(version);
    }
    
    private static final void responseCurrentController(byte[] data,PublicProtocalCallback callback){
    	int offset = KernelProtocal.getProtocalDataStartOffset(data);
    	byte value = data[offset];
    	callback.onGetCurrentControl(value);
    }
    
    private static final void responseMcuTimeProtocal(byte[] protocal,PublicProtocalCallback callback){
    	int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
    	byte year = protocal[offset];
    	byte month = protocal[offset+1];
    	byte date = protocal[offset+2];
    	byte hour = protocal[offset+3];
    	byte minute = protocal[offset+4];
    	byte second = protocal[offset+5];
    	// Seven data bytes: year, month, date, hour, minute and second, then a format flag where 0
    	// means 12-hour. The date fields are passed on as raw bytes with no range checks.
    	boolean isTimeFormat12 = protocal[offset+6] == 0;
    	LOG.print("sync time = "+year+"-"+month+"-"+date+" "
    			+hour+":"+minute+":"+second+",12/24 = "+isTimeFormat12);
        callback.onGetMcuTime(year, month, date, hour, minute, second, isTimeFormat12);
    }
    
    /**
     * The frame is sized 3 + gpsData.length and the GPS bytes are copied in from the data start
     * offset. Every byte of the frame is logged, one line each, before
     * calCheckSumAndWriteEndOfData runs.
     */
    public static final byte[] generateGPSTimeProtocal(byte[] gpsData){
        byte[] data = KernelProtocal.generateNullProtocal(3+gpsData.length, KernelProtocal.TYPE_PUBLIC, DATATYPE_PUBLIC_GPS_TIME_LOCATION);
        int offset = KernelProtocal.getProtocalDataStartOffset(data);
        for(byte b : gpsData){
        	data[offset++] = b;
        }
        
        for(byte b : data){
        	LOG.print("gps data"+b);
        }
        KernelProtocal.calCheckSumAndWriteEndOfData(data);
        return data;
    }
    
    public static final void requestSetCanTranslateVideo2MCU(UartCommunication uart,boolean isCanTranslate){
    	LOG.print("requestSetCanTranslateVideo2MCU = "+isCanTranslate);
    	byte[] protocal = KernelProtocal.generateNullProtocal(4, KernelProtocal.TYPE_PUBLIC, MCU_VIDEO_STATE);
        int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
        // true is sent as 1 and false as 0.
        protocal[offset] = (byte) (isCanTranslate ? 1 : 0);
        ProtocalUtil.writeDataToMCU(uart, protocal);
    }
    
    public static final void requestBootComplete(UartCommunication uart,byte state){
    	byte[] data = KernelProtocal.generateNullProtocal(4, KernelProtocal.TYPE_PUBLIC, DATATYPE_PUBLIC_BOOTCOMPLETE);
    	int offset = KernelProtocal.getProtocalDataStartOffset(data);
    	data[offset] = state;
    	ProtocalUtil.writeDataToMCU(uart, data);
    }
    
    /**
     * Unlike requestBootComplete, this frame gets its checksum and end written before it is sent.
     */
    public static final void requestKeepSource(UartCommunication uart, byte state){
    	byte[] data = KernelProtocal.generateNullProtocal(4, KernelProtocal.TYPE_PUBLIC, DATATYPE_PUBLIC_SOURCE_KEEP);
    	int offset = KernelProtocal.getProtocalDataStartOffset(data);
    	data[offset] = state;
    	KernelProtocal.calCheckSumAndWriteEndOfData(data);
    	ProtocalUtil.writeDataToMCU(uart, data);
    }
    
    /**
     * Puts a frame's type and data type into the two payload bytes of an ACK frame. The frame is
     * returned, not sent, so the caller must write it out.
     */
    public static final byte[] generateACK(byte type,byte datatype){
    	byte[] protocal = KernelProtocal.generateNullProtocal(5, KernelProtocal.TYPE_PUBLIC, DATATYPE_PUBLIC_ACK);
    	int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
    	protocal[offset] = type;
    	protocal[offset+1] = datatype;
    	return protocal;
    }
	
	/**
	 * Implemented by the receiver of public frames; each method matches one data type handled in
	 * receive, and state bytes arrive unchanged.
	 */
	public interface PublicProtocalCallback{
		
		void onGetDeviceState(int state); 
		
		void onGetMcuState(byte state, byte defaultSource);
		
		void onGetBackcarState(byte state);
		
		void onGetHandBrakeState(byte state);
		
		void onGetLightState(byte state);
		
		void onGetVideoSingal(byte state);

	    void onGetMcuVersion(String version);
	    
	    void onGetCurrentControl(byte value);
	    
	    void onGetMcuTime(byte year,byte month,byte date,byte hour,byte minute,byte second,boolean isTimeFormat12);
	}
}
