/*
 * Base class for rules that turn a rule-specific value and the current source into a set of action
 * flags and a target source. Each subclass implements getAction, getChangeSource and doGetType,
 * and the constructor calls doGetType once to fix the type. The shared helpers form the gate in
 * isNeedStartApp: calls in progress, lock screen, factory features, installed package, priority
 * and device readiness. isAtTop compares app ids.
 */
package com.fentavan.kernel.source.rule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.factory.FeatureSettingUtil;
import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.SettingTableKey;
import com.fentavan.kernel.source.SourceConstant;
import com.fentavan.kernel.source.data.SourceItem;
import com.fentavan.kernel.utils.KernelUtils;

public abstract class AbsChangeSourceRule {
	private static final JLog LOG = new JLog(AbsChangeSourceRule.class
			.getSimpleName(), true, Log.DEBUG);

	/**初始化广播影响切源*/
	public static final byte TYPE_INITIATIVE = 0;

	/**设备状态影响切源*/
	public static final byte TYPE_DEVICESTATE = 1;

	/**输入源影响切源*/
	public static final byte TYPE_INPUT = 2;

	/**直接切源*/
	public static final byte TYPE_DIRECT = 3;

	/**
	 * Each nonzero action is a distinct single bit, so rules can OR several together. Callers must
	 * test bits with a mask, because ACTION_NONE is 0.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_SOURCE_PUSH = 4;
	public static final int ACTION_SOURCE_REMOVE = 8;
	public static final int ACTION_SOURCE_ADD_TO_SECOND = 16;
	public static final int ACTION_SOURCE_POP = 8192;
	public static final int ACTION_APPPROCESS_START = 32;
	public static final int ACTION_APPPROCESS_KILL = 64;
	public static final int ACTION_TOP_START_APP = 128;
	public static final int ACTION_TOP_START_SOURCE = 256;
	public static final int ACTION_SOURCE_CHANGE = 512;

	private final byte mType;
	protected Context mContext;
	protected DeviceState mDeviceState;

	public AbsChangeSourceRule(Context context, DeviceState deviceState) {
		// doGetType runs from the superclass constructor before any subclass field is initialised.
		// Overrides must therefore return a constant and must not read subclass fields.
		mType = doGetType();
		mContext = context;
		mDeviceState = deviceState;
	}

	/**
	 * 得到类型
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 根据参数获取切源动作
	 * 
	 * @param aValue
	 * @param aCurrentSource
	 */
	public abstract int getAction(Object aValue, SourceItem aCurrentSource);

	/**
	 * 根据参数获取要切的源
	 * 
	 * @param aValue
	 */
	public abstract SourceItem getChangeSource(Object aValue);

	protected abstract byte doGetType();

	/**
	 * 有蓝牙、3G、CAN蓝牙或安吉星通话时，不能切源
	 */
	protected boolean isCanChangeSource() {
		// Any one of the four active call volumes blocks a switch, and each check reads through
		// the content resolver.
		if (KernelUtils.isHaveBtVolume(mContext.getContentResolver())
				|| KernelUtils.isHave3gVolume(mContext.getContentResolver())
				|| KernelUtils.isHaveCanBtVolume(mContext.getContentResolver())
				|| KernelUtils.isHaveCanOnStarVolume(mContext
						.getContentResolver())) {
			LOG.print("bt or 3g or can bt or Onstar is community,don't change source");
			return false;
		}
		LOG.print("no bt or 3g or can bt or Onstar community");
		return true;
	}

	/**
	 * 开机启动或者锁屏时（锁屏不一定要真正开机后，睡眠锁屏也有），不能打开车机源，可以加上其他条件，比如不能再障车，倒车等等。
	 */
	protected boolean isLockScreenOn() {

		// Only the value 1 counts as lock screen shown. Any other value allows a switch.
		int state = SettingTableKey.getIntValue(mContext.getContentResolver(),
				"lock_screen_state");
		if (state == 1) {
			LOG.print("lock screen shown,can't change source");
			return true;
		}
		LOG.print("lock screen hidden,now can change source");
		return false;
	}

	private boolean isSourceCanStart(SourceItem source) {
		String pkgName = source.getPackageName();
		// 导航源使用设置中配置的导航包名
		if (source.getAppid() == SourceConstant.APPID_GPS) {
			// For the GPS app id, the package checked is the navigation package configured in
			// settings, not the item's own package name.
			pkgName = SettingTableKey.getStringValue(mContext
					.getContentResolver(),
					"navigation_packagename");
		}
		PackageManager pm = mContext.getPackageManager();

		try {
			// This is used only as an existence check. NameNotFoundException means the package is
			// not installed, so the source is skipped.
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			LOG.print("source can start,pkgname = " + pkgName);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LOG.print("source can't start,ingore it,pkgname = " + pkgName);
			return false;
		}

	}

	private boolean isFactoryFeatureOn(SourceItem source) {
		String pkgname = source.getPackageName();
		// The factory check uses the item's own package name, even for the GPS source, whose
		// install check uses the settings package.
		boolean isOn = FeatureSettingUtil.isFeatureOn(mContext, pkgname);
		if (isOn) {
			LOG.print("this feature can use");
		} else {
			LOG.print("this feature is turn off by factory setting,ingore");
		}
		return isOn;
	}

	protected boolean isNeedStartApp(SourceItem aCurrentSource,
			SourceItem aObjectSource) {

		// The checks run in a fixed order and the first failure returns false: null, same source,
		// lock screen, calls, factory feature, installed package, priority, then device readiness.
		if (aCurrentSource == null || aObjectSource == null)
			return false;

		//当前音源和要切换音源一致
		if (aCurrentSource.equals(aObjectSource))
			return false;

		//开机和锁屏时不能切源
		if (isLockScreenOn())
			return false;

		//有通话时不能切源。
		if (!isCanChangeSource())
			return false;

		//根据工厂配置文件，过滤有些音源不能切源。
		if (!isFactoryFeatureOn(aObjectSource))
			return false;

		//根据包名检测来确认当前音源是否可以启动。
		if (!isSourceCanStart(aObjectSource))
			return false;

		byte cSrcPri = aCurrentSource.getProitity();
		byte oSrcPri = aObjectSource.getProitity();

		//新的音源优先级不低于当前音源才行。
		if (oSrcPri < cSrcPri) {
			return false;
		}

		//通过检测设备状态来最后确认是否可以切源。
		if (aObjectSource.getDeviceType() != DeviceState.DEVICE_TYPE_NONE
				&& !mDeviceState.isDeviceReady(aObjectSource
						.getDeviceType())) {
			return false;
		}

		LOG.print("need to start app");
		return true;

	}

	/**
	 * Returns true only when both items share an app id, and a null target gives false. A null
	 * current item throws inside the try, and the catch also turns that into false.
	 */
	protected boolean isAtTop(SourceItem aCurrentSource, SourceItem aObjectSource) {
		try {
			LOG.print("aCurrentSource = " + aCurrentSource
					+ ",aObjectSource = " + aObjectSource);
			if (aObjectSource == null) {
				return false;
			} else if (aCurrentSource.getAppid() == aObjectSource.getAppid()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
