/*
 * Builds and checks byte frames sent over a UART link. A frame starts with HEADCODE (0xF0) and
 * ends with a one-byte checksum. Its length sits at index 1, or, when index 1 is 0, in two
 * little-endian bytes at indexes 2 and 3; that long form moves type, data type and data start two
 * places later. checkCompleteProtocal sorts a received buffer into complete, incomplete or bad. A
 * sender calls generateNullProtocal, fills in the data, then seals the frame with
 * calCheckSumAndWriteEndOfData.
 */
package com.fentavan.kernel.utils;

import android.util.Log;

import com.android.utils.log.JLog;
import com.android.utils.uart.IUartProtocal;

import java.io.UnsupportedEncodingException;

public class KernelProtocal implements IUartProtocal{
    public static final byte HEADCODE = (byte) 0xF0;
    public static final byte TYPE_PUBLIC = 0x0;
    public static final byte TYPE_ACTION = 0x1;
    public static final byte TYPE_INIT = 0x2;
    public static final byte TYPE_FM = 0x3;
    public static final byte TYPE_DVD = 0x4;
    public static final byte TYPE_IPOD = 0x5;
    public static final byte TYPE_TV = 0x6;
    public static final byte TYPE_AUX = 0x7;
    public static final byte TYPE_CAMERA = 0x8;
    public static final byte TYPE_CDC = 0x9;
    public static final byte TYPE_DAMB = 0xa;
    public static final byte TYPE_BACKGROUND = 0xb;
    public static final byte TYPE_TPMS = 0xc;
    public static final byte TYPE_AUDIO = 0xd;
    public static final byte TYPE_SETTING = 0xe;
    public static final byte TYPE_RADAR = 0xf;
    public static final byte TYPE_VIRTUAL_DISK = 0x10;
    public static final byte TYPE_CANBUS = 0x11;  //保留
    public static final byte TYPE_BT = 0x12;  //保留
    public static final byte TYPE_MP5 = 0x16;  //保留
    public static final byte TYPE_MHL = 0x14;
    public static final byte TYPE_DVR = 0x15;
    

    
    public static final byte TYPE_ARM_UPGRADE = 0x6f;
    public static final byte TYPE_MCU_UPGRADE = 0x7a;  //保留
    public static final byte TYPE_FACTORY = 0x7b;
    public static final byte TYPE_EP_UPDATE = (byte) 0x80;
    public static final byte TYPE_DISPLAY_DRIVER_UPDATE = (byte) 0x81;
    
    public static final int CHECK_COMPLETE = 1;
    public static final int CHECK_UNCOMPLETE = -1;
    public static final int CHECK_BAD_PROTOCAL = -2;    
    
    public static final boolean DEBUG = false;
    private static final JLog LOG = new JLog("KernelProtocal",true,Log.DEBUG);

    /**
     * 检查一个协议是否完整
     * @param aProtocalData 扫描的数据
     * @param aOffset 数据起始扫描点
     * @param aLength 数据长度
     * @return 1 表示协议完成， -1 表示协议未完成，-2 表示坏协议
     */
    @Override
    public final int checkCompleteProtocal(byte[] aProtocalData,int aOffset, int aLength){        
        // The head byte is tested before the length, so a buffer that does not start with 0xF0 is
        // rejected as bad even when fewer than 6 bytes have arrived.
        if (aProtocalData[aOffset] != HEADCODE){
            return CHECK_BAD_PROTOCAL;
        }
        
        if (aLength < 6 ){
            return CHECK_UNCOMPLETE;
        }
      
        // A zero at index 1 selects the long form with its two-byte length; otherwise index 1 is
        // the length itself.
        int lFrameLength = aProtocalData[aOffset+1] == 0 ? byte2int(aProtocalData, aOffset+2, 2)
                : byte2int(aProtocalData, aOffset+1, 1);
        // The buffer must hold exactly one frame: a length byte of 5 needs aLength 8, and a long
        // length of 300 needs aLength 306. A buffer that is either longer or shorter gives
        // CHECK_UNCOMPLETE.
        if ( (lFrameLength < 256 && lFrameLength != aLength-3 ) ||
                (lFrameLength >= 256 && lFrameLength != aLength-6)) {
            return CHECK_UNCOMPLETE;
        }
        
        // The last byte is compared with the sum of everything between the head and that byte.
        byte lFrameCheckSum = aProtocalData[aOffset+aLength-1];
        byte lCheckSum = calCheckSum(aProtocalData, aOffset, aLength);
        
        if ( lFrameCheckSum == lCheckSum ){
            return CHECK_COMPLETE;
        }else{
            return CHECK_BAD_PROTOCAL;
        }
    }    
    
    public static final byte getProtocalType(byte[] aData){
        // All the getters and setters choose the layout by reading index 1, so it must already
        // hold the length or its 0 marker.
        if (aData[1] == 0){
            return aData[4];
        }else{
            return aData[2];
        }
    }    
    
    public static final void setProtocalType(byte aType,byte[] aData){
        if (aData[1] == 0){
            aData[4] = aType;
        }else{
            aData[2] = aType;
        }
    }
    
    public static final byte getProtocalDataType(byte[] aData){
        if (aData[1] == 0){
            return aData[5];
        }else{
            return aData[3];
        }
    }    
    
    public static final void setProtocalDataType(byte aType,byte[] aData){
        if (aData[1] == 0){
            aData[5] = aType;
        }else{
            aData[3] = aType;
        }        
    }    
    
    /**
     * Data starts at index 5 in the short form and at index 7 in the long form.
     */
    public static final byte getProtocalDataStartOffset(byte[] aData){
        if (aData[1] == 0){
            return 7;
        }else{
            return 5;
        }
    }    
    
    public static final int getProtocalLength(byte[] aData){
        if (aData[1] == 0){
            return byte2int(aData,2,2);
        }else{
            return byte2int(aData,1,1);
        }
    }
    
    public static final int getProtocalDataLength(byte[] aData){
        return getProtocalLength(aData) - 3; //数据长度不包含type 和checksum
    }

    /**
     * Reads little-endian and unsigned: {0x2C, 0x01} gives 0x2C + (0x01 << 8) = 300, and a byte
     * 0xF0 (-16) counts as 240.
     */
    public static final int byte2int(byte[]  b,int offset,int len) {
        int ret=0;
        for(int i=0;i<len;i++){
            int tmp =b[offset+i];
            if(tmp<0){
                tmp=256+tmp;
            }
            ret=ret|(tmp<<(8*i));
        }

        return ret;
    }
    
    /**
     * Writes the low len bytes, least significant first, and drops the rest, so 300 with len 1
     * writes only 0x2C.
     */
    public static final void int2byte(int src,byte[] dest,int offset,int len) {
        for(int i=0;i<len;i++){
            dest[offset+i]=(byte) ((src>>(8*i)) & 0xFF);
        }
    }

    public static final String getString(byte[] aData,int aOffset,int aLength){

        // The first byte picks the charset (1 UTF-16LE, 2 UTF-16BE, 3 UTF-8, otherwise GBK) and is
        // not part of the text; {0x03, 'A', 'B'} with length 3 gives "AB". An unsupported charset
        // yields an empty string.
        String lCharset = "GBK";
        switch(aData[aOffset]){
        case 0x1:
            lCharset = "UTF-16LE";
            break;
        case 0x2:
            lCharset = "UTF-16BE";
            break;
        case 0x3:
            lCharset = "UTF-8";
            break;
        }

        String result = "";
        try {
            result = new String(aData,aOffset+1,aLength-1,lCharset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }    
    
    /**
     * 产生一个空的协议数据
     * @param aLength 协议的数据区长度
     * @param aType 协议的类型
     * @param aDataType 协议的数据类型
     * @return 协议数据
     */
    public static final byte[] generateNullProtocal(int aLength,byte aType,byte aDataType){
        byte[] data = null;
        // Lengths above 255 use the long form with six framing bytes instead of three. For
        // example, 300 gives a 306-byte array with 0x2C and 0x01 at indexes 2 and 3.
        if (aLength > 255){
        	data = new byte[aLength+6];
        	data[1] = 0;
        	data[2] = (byte) (aLength & 0xFF);
        	data[3] = (byte) ((aLength >> 8) & 0xFF);
        }else{
        	data = new byte[aLength+3];
        	data[1] = (byte)aLength;
        }
        // Index 1 is set before the type setters run because they read it to pick their offsets.
        // The checksum byte stays 0 until calCheckSumAndWriteEndOfData runs.
        data[0] = HEADCODE;
        setProtocalType(aType,data);
        setProtocalDataType(aDataType,data);
        return data;
    }
    
    /**
     * 计算检验和
     * @param aData 数据
     * @param aOffset 起始位置
     * @param aLength 计算检验和的长度
     * @return 检验和
     */
    public static final byte calCheckSum(byte[] aData,int aOffset,int aLength){
        byte cs = 0x0;
        // Sums the aLength bytes from aOffset except the first and the last. The byte sum wraps
        // modulo 256, so 0xF0 + 0x20 gives 0x10.
        for (int i=aOffset+1;i<aOffset+aLength-1;i++){
            cs += aData[i];
        }
         
        return cs;
    }
    
    /**
     * 计算此数据的检验和(除首字节[headcode]和最后一个字节[checksum] 之外)
     * 并将最后一个字节[checksum]置为这个校验值
     * @param aData
     */
    public static final void calCheckSumAndWriteEndOfData(byte[] aData){
        // Sums the whole array from index 0, so the array must hold exactly one frame. The last
        // byte lies outside the sum, so its old value does not change the result.
        aData[aData.length-1] = calCheckSum(aData, 0, aData.length);
    }
}
