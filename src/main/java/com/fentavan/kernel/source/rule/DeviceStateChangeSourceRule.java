/*
 * Turns a device attach or detach into action flags plus a target source, looked up as the init
 * source for the device type. On attach, the source is started when isNeedStartApp allows it and
 * otherwise placed second. On detach, a source that is on top is popped according to its exit
 * mode, and any other source is killed and removed.
 */
package com.fentavan.kernel.source.rule;

import android.content.Context;
import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.source.DBUtils;
import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.SourceConstant;
import com.fentavan.kernel.source.data.SourceItem;

/**
 * getAction stores the chosen source in reqSource, and getChangeSource returns that field
 * whatever its argument. Call them in that order for the same value.
 */
public class DeviceStateChangeSourceRule extends AbsChangeSourceRule {

	private static final JLog LOG = new JLog(DeviceStateChangeSourceRule.class
			.getSimpleName(), true, Log.DEBUG);

	/**
	 * The boolean picks the branch in getAction: true takes the start path and false takes the
	 * removal path.
	 */
	public static class Value {

		private int mDeviceType;
		private boolean mDeviceState;

		public Value(int aDeviceType, boolean aDeviceState) {
			mDeviceType = aDeviceType;
			mDeviceState = aDeviceState;
		}

		public int getDeivceType() {
			return mDeviceType;
		}

		public boolean getDeviceState() {
			return mDeviceState;
		}

		@Override
		public String toString() {
			return "DeviceStateChangeSourceValue,deviceType = " + mDeviceType
					+ ",deviceState = " + mDeviceState;
		}

	}

	public DeviceStateChangeSourceRule(Context context, DeviceState deviceState) {
		super(context, deviceState);
	}

	private SourceItem reqSource;

	@Override
	public int getAction(Object aValue, SourceItem aCurrentSource) {

		Value value = (Value) aValue;
		// If no init source exists for the device type, reqSource is null. isNeedStartApp then
		// returns false, so an attach yields ACTION_SOURCE_ADD_TO_SECOND.
		reqSource = getReqSource(value);
		if (value.mDeviceState) {
			// Even when a start is allowed, a DVD source with an auto-inserted disk gets no
			// action.
			if (isNeedStartApp(aCurrentSource, reqSource)) {
				// 自动启动DVD不能切源。
				if (reqSource.getSourceid() == SourceConstant.SOURCE_DVD
						&& mDeviceState.getDiskInsertState() == DeviceState.DISK_STATE_AUTO_INSERT) {
					LOG
							.print("because is auto insert disk state,so don't change source");
					return ACTION_NONE;
				}
				return ACTION_APPPROCESS_START;
			} else {
				return ACTION_SOURCE_ADD_TO_SECOND;
			}
		} else {
			// The exit mode applies only when the departing device's source has the same app id as
			// the current source.
			boolean isCurrentIsDelSource = isAtTop(aCurrentSource, reqSource);
			if (isCurrentIsDelSource) {

				// 根据当前源的退出模式决定出栈后的动作
				switch (aCurrentSource.getExitMode()) {
				case SourceConstant.APP_EXIT_MODE_LAUNCHER:
					// reqSource is replaced with the launcher's init source, so getChangeSource
					// returns the launcher to start. The flags are 8192|64|32 = 8288.
					reqSource = DBUtils.getInitSourceByAppid(mContext, SourceConstant.APPID_LAUNCHER);
					return ACTION_SOURCE_POP | ACTION_APPPROCESS_KILL
							| ACTION_APPPROCESS_START;
				case SourceConstant.APP_EXIT_MODE_LASTSOURCE:
					// The flags are 8192|256|64 = 8512, which pops the stack, starts the source
					// now on top and kills the departing app.
					return ACTION_SOURCE_POP | ACTION_TOP_START_SOURCE
							| ACTION_APPPROCESS_KILL;
				case SourceConstant.APP_EXIT_MODE_LASTAPP:
					return ACTION_SOURCE_POP | ACTION_TOP_START_APP
							| ACTION_APPPROCESS_KILL;
				default:
					return ACTION_NONE;
				}
			} else {
				// A device that is not on top is only dropped from the stack, with flags 64|8 =
				// 72.
				reqSource = getReqSource(value);
				return ACTION_APPPROCESS_KILL | ACTION_SOURCE_REMOVE;
			}
		}
	}

	private SourceItem getReqSource(Value value) {
		return DBUtils.getInitSourceByDeviceType(mContext,
				value.mDeviceType);
	}

	@Override
	public SourceItem getChangeSource(Object aValue) {
		return reqSource;
	}

	@Override
	protected byte doGetType() {
		return AbsChangeSourceRule.TYPE_DEVICESTATE;
	}

}
