/*
 * Holds the device picture as three bitmasks, for devices the MCU reports, storage mounted on the
 * ARM side, and devices that need no source switch, plus MCU state, video signal, controller and
 * disk insert state. Most setters mirror the new value into the settings table through
 * SettingTableKey, and some also send a broadcast, so other components can read the state without
 * this object. The ARM SD bit is derived from a list of mounted paths and recomputed on each add
 * or remove. Only four fields survive parceling; the mount list, ARM mask, controller, default
 * source and disk state come back empty or zero.
 */
package com.fentavan.kernel.source;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.utils.MountCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceState implements Parcelable {
	private static final JLog LOG = new JLog("DeviceState", true, Log.DEBUG);
	/**
     * 设备类型
     */
	public static final int DEVICE_TYPE_DISK = 0x80;
	/**
	 * getChangeState compares only the low 16 bits, so of these constants only those below 0x10000
	 * can be picked up as MCU changes.
	 */
	public static final int DEVICE_TYPE_SD = 0x40;
	public static final int DEVICE_TYPE_USB = 0x20;
	public static final int DEVICE_TYPE_IPOD = 0x10;
	public static final int DEVICE_TYPE_CDC = 0x08;
	public static final int DEVICE_TYPE_TPMS = 0x04;
	public static final int DEVICE_TYPE_TV = 0x02;
	public static final int DEVICE_TYPE_DVD = 0x01;
	public static final int DEVICE_TYPE_DVR = 0x100;
	public static final int DEVICE_TYPE_MP5 = 0x400;
	public static final int DEVICE_TYPE_MHL = 0x800;
	/**
	 * 0x80000000 is the sign bit, so this constant is negative as an int.
	 */
	public static final int DEVICE_TYPE_AUX = 0x80000000;//1000 0000 0000 0000 0000 0000 0000 0000
	public static final int DEVICE_TYPE_BT_CALL = 0x40000000;
	public static final int DEVICE_TYPE_TPMS_ALARM = 0x20000000;
	//arm device support
	public static final int ARM_DEVICE_TYPE_CAMERA = 0x10000000;
	public static final int ARM_DEVICE_TYPE_SD = 0x08000000;
	public static final int ARM_DEVICE_TYPE_USB = 0x04000000;

	/**
	 * -1 has every bit set; isDeviceReady returns true for it before any mask test, whereas
	 * getMcuDeviceState would match it against any set bit.
	 */
	public static final int DEVICE_TYPE_NONE = -1;

	/**
     * 用于不需要切换源的设备状态改变
     */
	public static final int NO_SOURCE_DEVICE_TYPE_HAND_BRAKE = 0x01;
	public static final int NO_SOURCE_DEVICE_TYPE_LIGHT = 0x02;
	/**
     * APP状态
     */
    public static final byte APP_STATE_SHUTDOWN = 0x00;
	public static final byte APP_STATE_BOOT_COMPLETE = 0x01;
	public static final byte APP_STATE_SAVE_COMPLETE = 0x02;
	/**
     * MCU状态
     */
    public static final byte MCU_STATE_SHUTDOWN = 0x00;
    public static final byte MCU_STATE_START = 0x01;
	public static final byte MCU_STATE_FALSE_SHUTDOWN = 0x02;
	public static final byte MCU_STATE_AD_CHANGE = 0x03;
	/**
     * 视频信号状态
     */
	public static final byte VIDEO_SINGAL_NONE = 0x00;
	public static final byte VIDEO_SINGAL_READY = 0x01;
	public static final byte VIDEO_SINGAL_LOADING = 0x02;
	/**
     * 后视状态
     */
    public static final int BACKCAR_STATE_ON = 1;
    public static final int BACKCAR_STATE_OFF = 0;

    /**
     * Each Intent is one instance reused for every send; this one carries no extras, so receivers
     * read mcu_no_source_device_state.
     */
    private final Intent NO_SOURCE_DEVICE_CHANGE_INTENT = new Intent("com.fentavan.action.ACTION_NO_SOURCE_DEVICE_CHANGE");
    private final Intent BACK_CAR_STATE_CHANGE_INTENT = new Intent("com.android.action.ACTION_BACKCAR_STATE_CHANGE");

	private int mDeviceState;
	private int mArmDeviceState;
	private int mNoSourceDeviceState;
	private byte mDefaultSourceId;
	private byte mMcuState;
	private byte mVideoSignal;
	private List<String> mArmMountList;
	/**
	 * Starts false, so a first setCurrentController(cr, false) reports no change and writes
	 * nothing.
	 */
	private boolean mCurrentController;
	public DeviceState() {
		mArmMountList = new ArrayList<String>();
	}

	public boolean setCurrentController(ContentResolver cr,boolean currentController) {
		if (mCurrentController != currentController) {
			// Stored inverted: 0 for true, 1 for false.
			SettingTableKey.writeDataToTable(cr, "mcu_current_controller", currentController ? 0 : 1);
				mCurrentController = currentController;
				return true;
		}
		return false;
	}

	public byte getDefaultSourceId() {
		return mDefaultSourceId;
	}

	protected void setDefaultSourceId(byte mDefaultSourceId) {
		this.mDefaultSourceId = mDefaultSourceId;
	}

	public byte getMcuState() {
		return mMcuState;
	}

	protected void setMcuState(byte mMcuState,Context context) {
		this.mMcuState = mMcuState;
		SettingTableKey.writeDataToTable(context.getContentResolver(), "mcu_state", mMcuState);
	}

	public byte getVideoSignal() {
		return mVideoSignal;
	}

	protected void setVideoSignal(ContentResolver cr,byte mVideoSignal) {
		this.mVideoSignal = mVideoSignal;
		SettingTableKey.writeDataToTable(cr, "mcu_video_signal", mVideoSignal);
	}

	protected void iniDeviceState(ContentResolver cr,int aDeviceState) {
		// Overwrites the whole mask, high bits included, and mirrors it to mcu_device_state.
		mDeviceState = aDeviceState;
		LOG.print("iniDeviceState = " + mDeviceState);
		SettingTableKey.writeDataToTable(cr, "mcu_device_state", mDeviceState);
	}

	protected int getAllDeviceState() {
		return mDeviceState;
	}

	public boolean getMcuDeviceState(int aDeviceType) {
		LOG.print("device state = " + Integer.toBinaryString(mDeviceState));
		if ((mDeviceState & aDeviceType) != 0) {
			return true;
		} else {
			return false;
		}
	}

	protected void setDeviceState(Context context,int aDeviceType,boolean aState) {
		// Sets or clears one bit and rewrites the whole mask; for example 0x21 with DEVICE_TYPE_SD
		// true becomes 0x61.
		if (aState) {
			mDeviceState |= aDeviceType;
		} else {
			mDeviceState  &= ~aDeviceType;
		}
		SettingTableKey.writeDataToTable(context.getContentResolver(), "mcu_device_state", mDeviceState);
	}

	protected void initNoSourceDeviceState(int aState) {
		mNoSourceDeviceState = aState;
	}

	public boolean isDeviceReady(int deviceType) {
		switch(deviceType) {
			case DeviceState.DEVICE_TYPE_NONE:
				return true;
			// ARM SD and ARM USB give the same answer: whether any path is in the mount list.
			case DeviceState.ARM_DEVICE_TYPE_SD:
			case DeviceState.ARM_DEVICE_TYPE_USB:
				return isHasSdcard();
			default:
				return getMcuDeviceState(deviceType);
		}
	}

	public boolean getNoSourceDeviceState(int aType) {
		if ((mNoSourceDeviceState & aType) != 0) {
			return true;
		} else {
			return false;
		}
	}

	protected void setNoSourceDeviceState(Context context,int aDeviceType,boolean aState) {
		if (aState) {
			mNoSourceDeviceState |= aDeviceType;
		} else {
			mNoSourceDeviceState  &= ~aDeviceType;
		}
		SettingTableKey.writeDataToTable(context.getContentResolver(), "mcu_no_source_device_state", mNoSourceDeviceState);
		context.sendBroadcast(NO_SOURCE_DEVICE_CHANGE_INTENT);
	}

	protected void saveBackCarState(Context context, byte state) {
        SettingTableKey.writeDataToTable(context.getContentResolver(), "mcu_backcar_state",state);
        // The shared intent's extra is replaced on each call, so each broadcast carries the latest
        // state.
        BACK_CAR_STATE_CHANGE_INTENT.putExtra("extra_back_state", state);
        context.sendBroadcast(BACK_CAR_STATE_CHANGE_INTENT);
    }

	public static final byte DISK_STATE_AUTO_INSERT = 0x01;
	public static final byte DISK_STATE_USER_PUT= 0x02;
	private byte mDiskInsertState;
    public void setDiskInsertState(byte state) {
        mDiskInsertState = state;
    }
    public byte getDiskInsertState() {
        return mDiskInsertState;
    }

	//arm
	//here is arm code
	protected void addMountPath(String aPath,ContentResolver cr) {
		// Duplicate paths are ignored and the two internal storage paths, matched
		// case-insensitively, are never listed; checkSdcard still runs, so the settings row is
		// rewritten.
		if (!mArmMountList.contains(aPath)) {
			if (!aPath.equalsIgnoreCase("file:///mnt/sdcard")
				&& !aPath.equalsIgnoreCase("file:///mnt/mapcard")) {
				mArmMountList.add(aPath);
			}
		} 
		checkSdcard(cr);
	}

	protected void removeMountPath(String aPath,ContentResolver cr) {
		// Removing an absent path leaves the list unchanged.
		mArmMountList.remove(aPath);
		checkSdcard(cr);
	}

	protected boolean isHasSdcard() {
		LOG.print("mArmMountList size = " + mArmMountList.size());
		if (mArmMountList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recomputes only the ARM SD bit, from whether the list is empty.
	 */
	private void checkSdcard(ContentResolver cr) {
		boolean isHaveSdcard = false;
		if (mArmMountList.size() > 0) {
			isHaveSdcard = true;
		}
		setArmDeviceState(cr,DeviceState.ARM_DEVICE_TYPE_SD,isHaveSdcard);
		LOG.print("mount list size = " + mArmMountList.size() + ",mDeviceState = " + mArmDeviceState);
	}

	protected void setArmDeviceState(ContentResolver cr,int deviceType,boolean isOpen) {
		if (isOpen) {
			mArmDeviceState |= deviceType;
		} else {
			mArmDeviceState &= ~deviceType;
		}	
		SettingTableKey.writeDataToTable(cr, "arm_device_state", mArmDeviceState);
	}

	public void initSdcardFromEnv(ContentResolver cr) {
		int mountState = MountCheckUtil.getMountState();
		LOG.print("initSdcardFromEnv,mount state = " + mountState);
		// bit 0: SD, bit 1: USB, bit 2: USB2
		if ((mountState & MountCheckUtil.MOUNT_SD) == MountCheckUtil.MOUNT_SD) {
			addMountPath("file://" + MountCheckUtil.getSDPath(),cr);
		}
			
		if ((mountState & MountCheckUtil.MOUNT_USB) == MountCheckUtil.MOUNT_USB) {
			addMountPath("file://" + MountCheckUtil.getUSBPath(),cr);
		}

		if ((mountState & MountCheckUtil.MOUNT_USB2) == MountCheckUtil.MOUNT_USB2) {
			addMountPath("file://" + MountCheckUtil.getUSB2(),cr);
		}
		// Runs even when no mount bit is set, so arm_device_state is written at startup.
		checkSdcard(cr);
	}

	protected int getChangeState(int aState) {
		LOG.print("lastState = " + (mDeviceState & 0xFFFF) + ",CurrentState = " + aState);
		// Only the low 16 bits are compared; stored 0x40000021 against a report of 0x21 gives 0,
		// so the high bit neither triggers a change nor is cleared.
		return (mDeviceState & 0xFFFF) ^ aState;
	}


//parcel
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor below.
		dest.writeInt(mDeviceState);
		dest.writeInt(mNoSourceDeviceState);
		dest.writeByte(mMcuState);
		dest.writeByte(mVideoSignal);
	}

	private DeviceState(Parcel in) {
		// this() creates the empty mount list, so an unparceled copy has no mounts and isHasSdcard
		// returns false.
		this();
		mDeviceState = in.readInt();
		mNoSourceDeviceState = in.readInt();
		mMcuState = in.readByte();
		mVideoSignal = in.readByte();
	}

	public static final Parcelable.Creator<DeviceState> CREATOR = new Parcelable.Creator<DeviceState>() {
		@Override
		public DeviceState createFromParcel(Parcel in) {
			return new DeviceState(in);
		}

		@Override
		public DeviceState[] newArray(int size) {
			return new DeviceState[size];
		}
	};
}
