/*
 * Splits a byte block of language and feature flags, each section preceded by its own length byte,
 * into two arrays, copies selected bytes into the setting table through SettingTableKey while
 * parsing, and then answers flag queries against the arrays. Each LANGUAGE_ and FEATURE_ constant
 * packs a byte index in its upper 16 bits and a bit mask in its lower 16, which isOpen unpacks.
 * The two arrays are the whole parcelled state, written and read back in the same order.
 */
package com.fentavan.kernel.source.data;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;

import com.fentavan.kernel.source.SettingTableKey;

@Deprecated
public class EepromParcel implements Parcelable{
	/**
	 * Every language constant points at byte 1 with a one-bit mask, e.g. LANGUAGE_FR 0x00010010
	 * tests bit 0x10 of byte 1; byte 0 is read separately as the current language.
	 */
	public static final int LANGUAGE_ENGLISH = 0X00010001;
	public static final int LANGUAGE_CHINA = 0X00010002;
	public static final int LANGUAGE_TAIWAN = 0X00010004;
	public static final int LANGUAGE_GE = 0X00010008;
	public static final int LANGUAGE_FR = 0X00010010;
	public static final int LANGUAGE_SP = 0X00010020;
	public static final int LANGUAGE_NE = 0X00010040;
	public static final int LANGUAGE_HU = 0X00010080;
	/**
	 * Feature constants span bytes 0 to 5 of the feature data, e.g. FEATURE_CAMERA 0x10002 tests
	 * bit 0x02 of byte 1 and FEATURE_CAN_BT 0x50020 tests bit 0x20 of byte 5.
	 */
	public static final int FEATURE_DTV = 0X0001;
	public static final int FEATURE_IPOD = 0X0002;
	public static final int FEATURE_ATV = 0X0004;
	public static final int FEATURE_AUX = 0X0008;
	public static final int FEATURE_DVD_USB = 0X0010;
	public static final int FEATURE_DVD_SD = 0X0020;
	public static final int FEATURE_DVD_DISK = 0X0040;
	public static final int FEATURE_RADIO = 0X0080;
	public static final int FEATURE_VIR_CDC = 0X10001;
	public static final int FEATURE_CAMERA = 0X10002;
	public static final int FEATURE_CDC = 0X10004;
	public static final int FEATURE_SAT = 0X10008;
	public static final int FEATURE_GPS = 0X10010;
	public static final int FEATURE_BT = 0X10020;
	public static final int FEATURE_DAB = 0X10040;
	public static final int FEATURE_AUX2 = 0X10080;
	public static final int FEATURE_HDRADIO = 0X20001;
	public static final int FEATURE_BACK_MANAGER = 0X20002;
	public static final int FEATURE_E_DOG = 0X20004;
	public static final int FEATURE_BACKCAR_RADAR = 0X20008;
	public static final int FEATURE_TMPS = 0X20010;
	public static final int FEATURE_SETTING = 0X20020;
	public static final int FEATURE_AUDIO_SETTING = 0X20040;
	public static final int FEATURE_SYSTEM_SETTING = 0X20080;
	public static final int FEATURE_BACK_LIGTH_SETTING = 0X30001;
	public static final int FEATURE_GPS_SETTING = 0X30002;
	public static final int FEATURE_VIDEO_SETTING = 0X30004;
	public static final int FEATURE_FACTORY_SETTING = 0X30008;
	public static final int FEATURE_TIME_SETTING= 0X30010;
	public static final int FEATURE_LANGUAGE_SETTING = 0X30020;
	public static final int FEATURE_STEERING_WHEEL_SETTING = 0X30040;
	public static final int FEATURE_TRI_COLOR_LIGHT_SETTING = 0X30080;
	
	public static final int FEATURE_GPS_MONITOR = 0X40001;
	public static final int FEATURE_LOGO = 0X40002;
	public static final int FEATURE_WALLPAPER = 0X40004;
	public static final int FEATURE_TOUCH_ADJUST = 0X40008;
	public static final int FEATURE_DVR = 0X40010;
	public static final int FEATURE_DVR_SETTING = 0X40020;
	
	public static final int FEATURE_CAN_USB = 0X50001;
	public static final int FEATURE_CAN_IPOD = 0X50002;
	public static final int FEATURE_CAN_CD = 0x50004;
	public static final int FEATURE_CAN_RADIO = 0x50008;
	public static final int FEATURE_CAN_GPS = 0x50010;
	public static final int FEATURE_CAN_BT = 0x50020;
	public static final int FEATURE_CAN_ONSTAR = 0x50040;
	public static final int FEATURE_CAN_SETTING = 0x50080;
	
	private byte[] mLanguageData;
	private byte[] mFeatureData;
	/**
	 * Expects the language length L at aSorucedata[offset], then L language bytes, then the
	 * feature length F at offset+L+1, then F feature bytes; with offset 0 and {2,a,b,3,c,d,e} the
	 * language data is {a,b} and the feature data {c,d,e}. Lengths are signed bytes, so a length
	 * of 0x80 or more is negative and the allocation throws, and a source shorter than the stated
	 * lengths makes arraycopy throw.
	 */
	public EepromParcel(ContentResolver aResolver,byte[] aSorucedata,int offset){
		mLanguageData = new byte[aSorucedata[offset]];
		System.arraycopy(aSorucedata, offset+1, mLanguageData, 0, mLanguageData.length);
		// Only language byte 1 goes to the table, while feature bytes 0 through 7 each get their
		// own key; slots past the end of a short array are written as 0 by getValue.
		SettingTableKey.writeDataToTable(aResolver, "mcu_language_data_1", getValue(mLanguageData,1));
		mFeatureData = new byte[aSorucedata[offset+mLanguageData.length+1]];
		System.arraycopy(aSorucedata, offset+mLanguageData.length+2, mFeatureData, 0, mFeatureData.length);
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_0",getValue(mFeatureData,0));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_1",getValue(mFeatureData,1));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_2",getValue(mFeatureData,2));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_3",getValue(mFeatureData,3));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_4",getValue(mFeatureData,4));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_5",getValue(mFeatureData,5));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_6",getValue(mFeatureData,6));
		SettingTableKey.writeDataToTable(aResolver,"mcu_feature_data_7",getValue(mFeatureData,7));
	}
	
	/**
	 * Maps any index outside the array to 0 instead of throwing.
	 */
	private byte getValue(byte[] aSource,int offset){
		if(offset<0 || offset>=aSource.length){
			return 0;
		}
		return aSource[offset];
	}
	
	/**
	 * Counts only payload bytes; the two length bytes read by the constructor are not included.
	 */
	public int getCount(){
		return mLanguageData.length + mFeatureData.length;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException when the language section had length 0.
	 */
	public byte getCurrentLanguage(){
		return mLanguageData[0];
	}
	
	public boolean isLanguageOpen(int aLanguage){
		return isOpen(mLanguageData,aLanguage);
	}
	
	public boolean isFeatureOpen(int aFeature){
		return isOpen(mFeatureData,aFeature);
	}
	
	// high 16 bits of aType select the byte, low 16 bits are the bit mask
	private boolean isOpen(byte[] aSource,int aType){
		// A byte index at or beyond the array length reports false instead of throwing, e.g.
		// FEATURE_CAN_USB needs at least six feature bytes.
		int offset = aType>>16;
		if(offset<aSource.length&&(aSource[offset]&(aType&0xFFFF))!=0){
			return true;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match readFromParcel: language bytes first, then feature bytes.
		dest.writeByteArray(mLanguageData);
		dest.writeByteArray(mFeatureData);
	}
	
	/**
	 * Used only by CREATOR; unlike the public constructor it rebuilds the arrays without writing
	 * to the setting table.
	 */
	private EepromParcel(Parcel in){
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in){
		mLanguageData = in.createByteArray();
		mFeatureData = in.createByteArray();
	}
	
	public static final Creator<EepromParcel> CREATOR = new Creator<EepromParcel>() {
		
		@Override
		public EepromParcel[] newArray(int size) {
			return new EepromParcel[size];
		}
		
		@Override
		public EepromParcel createFromParcel(Parcel in) {
			return new EepromParcel(in);
		}
	};
}
