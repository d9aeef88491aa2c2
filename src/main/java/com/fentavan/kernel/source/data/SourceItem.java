/*
 * Holds one row of the source stack tables as a mutable bean and gives it an identity for
 * collections. equals and hashCode both use only the app id, source id, package name and class
 * name. Two items that differ only in event, priority, exit mode, device type, property or entity
 * flag therefore compare equal and hash alike. The source type starts as SOURCE_TYPE_FRONT and has
 * no setter here.
 */
package com.fentavan.kernel.source.data;

import com.fentavan.kernel.source.SourceConstant;

/**
 * One source of the source stack, as a row of the initstack/stack tables describes it.
 * Identity (equals/hashCode) is the app id, source id, package and class; the event is the
 * operation that SourceMgr is carrying out and is left out.
 */
public class SourceItem implements Cloneable {

	private byte mEvent;
	private byte mProitity;
	private byte mSourceid;
	private byte mExitMode;
	/**
	 * No setter exists for this field, so apart from what clone copies, every instance keeps
	 * SOURCE_TYPE_FRONT.
	 */
	private byte mSourceType = SourceConstant.SOURCE_TYPE_FRONT;
	private int mAppid;
	private int mDeviceType;
	private int mSourceProperty;
	private String mPackageName;
	private String mClassName;
	/** true for an item read from the table */
	private boolean mEntity = true;

	public byte getEvent() {
		return mEvent;
	}

	public void setEvent(byte aEvent) {
		mEvent = aEvent;
	}

	public byte getProitity() {
		return mProitity;
	}

	public void setProitity(byte aProitity) {
		mProitity = aProitity;
	}

	public byte getSourceid() {
		return mSourceid;
	}

	public void setSourceid(byte aSourceid) {
		mSourceid = aSourceid;
	}

	public byte getExitMode() {
		return mExitMode;
	}

	public void setExitMode(byte aExitMode) {
		mExitMode = aExitMode;
	}

	public byte getSourceType() {
		return mSourceType;
	}

	public int getAppid() {
		return mAppid;
	}

	public void setAppid(int aAppid) {
		mAppid = aAppid;
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(int aDeviceType) {
		mDeviceType = aDeviceType;
	}

	public int getSourceProperty() {
		return mSourceProperty;
	}

	public void setSourceProperty(int aSourceProperty) {
		mSourceProperty = aSourceProperty;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String aPackageName) {
		mPackageName = aPackageName;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String aClassName) {
		mClassName = aClassName;
	}

	public boolean isEntity() {
		return mEntity;
	}

	public void setEntity(boolean aEntity) {
		mEntity = aEntity;
	}

	/**
	 * super.clone makes a field-by-field copy, and the package and class strings are shared with
	 * the original; String is immutable, so neither copy can change the other's names.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object aObject) {
		if (this == aObject) {
			return true;
		}
		if (!(aObject instanceof SourceItem)) {
			return false;
		}
		SourceItem other = (SourceItem) aObject;
		// Package and class names go through Objects.equals, so two null names count as equal; for
		// example two items with app id 2, source 30 and a null class name match even if one has
		// event 1 and the other event 0.
		return mAppid == other.mAppid && mSourceid == other.mSourceid
				&& java.util.Objects.equals(mPackageName, other.mPackageName)
				&& java.util.Objects.equals(mClassName, other.mClassName);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(mAppid, mSourceid, mPackageName, mClassName);
	}

	@Override
	public String toString() {
		return "SourceItem[appid=" + mAppid + ",source=" + mSourceid + ",event=" + mEvent
				+ ",priority=" + mProitity + ",exitMode=" + mExitMode + ",deviceType=" + mDeviceType
				+ ",property=" + mSourceProperty + ",entity=" + mEntity + ",package=" + mPackageName
				+ ",class=" + mClassName + "]";
	}
}
