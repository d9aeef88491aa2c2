package com.fentavan.kernel.utils;

public class MountCheckUtil {
	private static final String TAG = "MountCheckUtil";

	/**
	 * The mount flags are distinct bits, so several can be ORed into one state.
	 */
	public static final int MOUNT_NONE = 0;
	public static final int MOUNT_SD = 1;
	public static final int MOUNT_USB = 1 << 1;
	public static final int MOUNT_USB2 = 1 << 2;
	

	/**
	 * The paths are process-wide statics. The setters change them for every caller, and mUSB2 has
	 * no setter.
	 */
	private static String mSDPath = "/mnt/card";
	private static String mUSBPath = "/mnt/udisk";
	private static String mUSB2 = "/mnt/udiskh";


	public static final void setSDPath(String path) {
		mSDPath = path;
	}

	public static final void setUSBPath(String path) {
		mUSBPath = path;
	}

	public static final String getSDPath() {
		return mSDPath;
	}

	public static final String getUSBPath() {
		return mUSBPath;
	}
	
	public static final String getUSB2(){
		return mUSB2;
	}
	public static final int getMountState() {
		int result = MOUNT_NONE;
		return result;
	}
}
