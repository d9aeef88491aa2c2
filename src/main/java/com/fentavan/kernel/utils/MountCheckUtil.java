/*
 * Reports which of three mount points are mounted now by scanning /proc/mounts and OR-ing one flag
 * bit per match into an int. The SD and USB paths can be replaced through the setters before
 * getMountState runs; the second USB path is fixed.
 */
package com.fentavan.kernel.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MountCheckUtil {
	private static final String TAG = "MountCheckUtil";

	public static final int MOUNT_NONE = 0;
	public static final int MOUNT_SD = 1;
	/**
	 * The flags are distinct bits 1, 2 and 4, so SD and USB mounted together give 3.
	 */
	public static final int MOUNT_USB = 1 << 1;
	public static final int MOUNT_USB2 = 1 << 2;
	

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
	/**
	 * Each path that /proc/mounts lists as a mount point now sets its flag.
	 */
	public static final int getMountState() {
		int result = MOUNT_NONE;
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// In /proc/mounts the second space-separated field is the mount point.
				String[] fields = line.split(" ");
				if (fields.length < 2) {
					continue;
				}
				if (fields[1].equals(mSDPath)) {
					result |= MOUNT_SD;
				} else if (fields[1].equals(mUSBPath)) {
					result |= MOUNT_USB;
				} else if (fields[1].equals(mUSB2)) {
					result |= MOUNT_USB2;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
