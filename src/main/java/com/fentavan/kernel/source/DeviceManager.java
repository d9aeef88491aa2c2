package com.fentavan.kernel.source;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.utils.log.JLog;
import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.source.protocal.AudioProtocalUtil;
import com.fentavan.kernel.source.protocal.AuxProtocalUtil;
import com.fentavan.kernel.source.protocal.CanProtocalUtil;
import com.fentavan.kernel.source.protocal.DvdProtocalUtil;
import com.fentavan.kernel.source.protocal.InitProtocalUtil;
import com.fentavan.kernel.source.protocal.PublicProtocalUtil;
import com.fentavan.kernel.source.protocal.SettingProtocalUtil;
import com.fentavan.kernel.utils.KernelProtocal;

import java.util.Calendar;

public class DeviceManager implements PublicProtocalUtil.PublicProtocalCallback,InitProtocalUtil.InitProtocalCallback,SettingProtocalUtil.SettingProtocalCallback,AudioProtocalUtil.AudioProtocalCallback,CanProtocalUtil.CanProtocalCallback,AuxProtocalUtil.AuxProtocalCallback,DvdProtocalUtil.DvdProtocalCallback {
	
	private static final JLog LOG = new JLog("DeviceStateManager", true, Log.DEBUG);
	private DeviceStateListener mListener;
	private DeviceState mDeviceState;
	/**
	 * Last 12-hour flag reported by the MCU clock, kept so that a change of format alone triggers
	 * a time sync broadcast.
	 */
	private boolean isTimeFormat12Hour;
	private Context mContext;
	/**
	 * Last MCU time in milliseconds that was broadcast; it starts at 0, so the first clock report
	 * is in practice always sent on.
	 */
	private long mMcuTime;
	public DeviceManager(Context aContext) {
		mContext = aContext;
		mDeviceState = new DeviceState();
		// Reading the current mounts before registering the receiver means storage mounted before
		// startup is counted, since no broadcast will arrive for it.
		mDeviceState.initSdcardFromEnv(mContext.getContentResolver());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI as their data, and an IntentFilter with no data
		// scheme would not match them.
		filter.addDataScheme("file");
		mContext.registerReceiver(mMountReceiver, filter);
	}

	public DeviceState getDeviceState() {
		return mDeviceState;
	}

	public void setListener(DeviceStateListener aListener) {
		mListener = aListener;
	}

	/**
	 * Frames whose type matches no case are dropped without notice; each helper parses the frame
	 * and reports back through this object's callback methods.
	 */
	public void receive(byte[] aData) {
		final byte type = KernelProtocal.getProtocalType(aData);
		switch(type) {
			case KernelProtocal.TYPE_PUBLIC:
				PublicProtocalUtil.receive(aData, this);
				break;
			case KernelProtocal.TYPE_INIT:
				InitProtocalUtil.receive(aData,this,mContext);
				break;
			case KernelProtocal.TYPE_SETTING:	
				SettingProtocalUtil.receive(aData, this, mContext);
				break;
			case KernelProtocal.TYPE_DVD:
				DvdProtocalUtil.receive(aData, this);
				break;
			case KernelProtocal.TYPE_AUX:
				AuxProtocalUtil.receive(aData, this);
				break;
			case KernelProtocal.TYPE_AUDIO:
				AudioProtocalUtil.receive(aData,this,mContext);
				break;
			case KernelProtocal.TYPE_CANBUS:
				CanProtocalUtil.receive(aData,this);
				break;
			default:
				break;
		}
	}

	public void requestBootComplete(UartCommunication aMcuCommunication,byte aState) {
		PublicProtocalUtil.requestBootComplete(aMcuCommunication,aState);
	}


	public void release() {
		// Unregistering a receiver that is not registered throws, so a second release() is
		// swallowed here.
		try {
			mContext.unregisterReceiver(mMountReceiver);
		} catch (Exception e) {}
		mListener = null;
		mContext = null;
	}

	private void notifyDeviceStateChange(int changeDeviceType ,boolean state) {
		if (mListener != null) {
			mListener.notifyDeviceChange(changeDeviceType,state);
		}
	}

	private void notifyArmDeviceStateChange(int changeDeviceType ,boolean state) {
		if (mListener != null) {
			mListener.notifyArmDeviceChange(changeDeviceType,state);
		}
	}

	private void notifyHandBreakStateChange(boolean isOn) {
		if (mListener != null) {
			mListener.notifyHandBreakStateChange(isOn);
		}
	}

	private void notifyMCUState(byte aMcuState,byte aSourceId) {
		if (mListener != null) {
			mListener.notifyMcuState(aMcuState,aSourceId);
		}
	}

	private void notifyCurrentControl(boolean isAtCar) {
		// The listener hears only real transitions: setCurrentController writes nothing and
		// returns false when the value is unchanged, and since the stored flag starts false, a
		// first report of not-at-car produces no notification.
		if (mDeviceState.setCurrentController(mContext.getContentResolver(),isAtCar)) {
			LOG.print("controller change,so notify listener");
			if (mListener != null) {
				mListener.notifyCurrentController(isAtCar);
			}
		}
	}

	private void notifyCurrentTouch(boolean isAtMcu) {
		// Stored inverted: 0 when touch is at the MCU, 1 otherwise.
		SettingTableKey.writeDataToTable(mContext.getContentResolver(), "mcu_current_touch", isAtMcu ? 0 : 1);
	}

	private void saveMCUVersion(String version) {
		SettingTableKey.writeDataToTable(mContext.getContentResolver(), "mcu_version", version);
	}

	private void saveCANBUSVersion(String version) {
		SettingTableKey.writeDataToTable(mContext.getContentResolver(), "canbus_version", version);
	}

//SD state change
	private BroadcastReceiver mMountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LOG.print("action = " + action + ",path = " + intent.getData());
			// Presence is sampled before and after the list update so only transitions are
			// announced; a second mount while one is already present changes nothing.
			boolean isHasSdcard = mDeviceState.isHasSdcard();
			boolean isMount = false;
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				mDeviceState.addMountPath(intent.getDataString(),context.getContentResolver());				
			} else {
				// Both eject and unmount land here; removing a path that is not in the list is a
				// no-op.
				mDeviceState.removeMountPath(intent.getDataString(),context.getContentResolver());
			}

			isMount = mDeviceState.isHasSdcard();
			if (isHasSdcard != isMount) {
				notifyArmDeviceStateChange(DeviceState.ARM_DEVICE_TYPE_SD,isMount);
			}
		}
	};

	@Override
	public void onGetDeviceState(int state) {
		// XOR of the stored low 16 bits with the report gives the bits that changed. For example,
		// stored 0x21 and reported 0x61 gives 0x40 (SD). Each changed device is handled on its
		// own, and its new state is the inverse of its old one.
		int changedDevices = mDeviceState.getChangeState(state);
		// Bits are taken lowest first, so a change mask of 0x41 handles DVD 0x01 and then SD 0x40,
		// each written to settings and announced separately.
		while (changedDevices > 0) {
			int changeDeviceType = Integer.lowestOneBit(changedDevices);
			changedDevices &= ~changeDeviceType;
			// Flipping the stored bit gives the reported bit, because this bit is known to differ.
			boolean tmpState = !mDeviceState.getMcuDeviceState(changeDeviceType);
			LOG.print("has change Device,changeDeviceType = " + changeDeviceType + ",state = " + tmpState);
			mDeviceState.setDeviceState(mContext, changeDeviceType, tmpState);
			notifyDeviceStateChange(changeDeviceType,tmpState);	
		}
		LOG.print("checkDeviceStatus= " + Integer.toBinaryString(mDeviceState.getAllDeviceState()));

	}
	@Override
	public void onGetMcuState(byte state,byte source) {
		// Stored before notifying, so a listener reading getDeviceState already sees the new
		// value; the state passed on is the stored copy.
		mDeviceState.setMcuState(state,mContext);
		mDeviceState.setDefaultSourceId(source);
		notifyMCUState(mDeviceState.getMcuState(),source);		
	}

	@Override
	public void onGetBackcarState(byte state) {
		mDeviceState.saveBackCarState(mContext, state);
	}

	@Override
	public void onGetHandBrakeState(byte state) {
		SettingTableKey.writeDataToTable(mContext.getContentResolver(), "mcu_hand_break", state);
		// Any nonzero byte counts as engaged.
		boolean isOpen = state != 0;
		notifyHandBreakStateChange(isOpen);
	}

	@Override
	public void onGetLightState(byte state) {
		boolean isOpen = state != 0;//0表示关灯，1表示开灯
		LOG.print("light state = " + isOpen);
		Intent it = new Intent("com.fentavan.ACTION_ILL_STATE_CHANGE");
		it.putExtra("extra_ill_state",state);
		mContext.sendBroadcast(it);
		it = null;		
		mDeviceState.setNoSourceDeviceState(mContext,DeviceState.NO_SOURCE_DEVICE_TYPE_LIGHT,isOpen);
	}
	@Override
	public void onGetVideoSingal(byte state) {
		mDeviceState.setVideoSignal(mContext.getContentResolver(),state);	
	}
	@Override
	public void onGetMcuVersion(String version) {
		saveMCUVersion(version);
	}
	@Override
	public void onGetCurrentControl(byte state) {
		// Bit 0 clear means control is at the car, bit 1 clear means touch is at the MCU; for
		// example state 0x02 gives isAtCar true and isAtMcu false, so mcu_current_touch becomes 1.
		notifyCurrentControl((state & 0x01) == 0);
		notifyCurrentTouch((state & 0x02) == 0);
	}

	@Override
	public void onInitPublicFinish() {
		ContentResolver cr = mContext.getContentResolver();
		// Reloads the device bitmask from the settings table and writes it back, replacing the
		// in-memory mask.
		int deviceState = SettingTableKey.getIntValue(cr, "mcu_device_state");
		mDeviceState.iniDeviceState(cr,deviceState);
	}
	
	@Override 
	public void onGetEepromData(byte[] data) {
		Intent intent = new Intent("com.fentavan.action.ACTION_GET_EEPROM_DATA");
		intent.putExtra("extra_eeprom_data", data);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onInitSettingFinish() {
		ContentResolver cr = mContext.getContentResolver();
		int settingState = SettingTableKey.getIntValue(cr, "mcu_System_setting_state");
		// Extracts bit 13 of the stored setting word, so 0x2000 stores 1 and 0x1FFF stores 0; the
		// broadcast has no extras, so receivers must read arm_bee_switch themselves.
		SettingTableKey.writeDataToTable(cr, "arm_bee_switch", (settingState >> 13) & 0x01);
		Intent intent = new Intent("com.fentavan.action.ACTION_BEEP_SWITCH_CHANGE");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onInitAudioFinish() {
	}
	@Override
	public void onGetCanVersion(String version) {
		saveCANBUSVersion(version);
	}
	@Override
	public void onGetMcuTime(byte year,byte month,byte day,byte hour,byte minute,byte second,boolean isTimeFormat12Hour) {
		Calendar calendar = Calendar.getInstance();
		// The MCU sends the year as an offset from 2000 and a 1-based month, while Calendar months
		// are 0-based.
		int nowYear = 2000 + year;
		calendar.set(Calendar.YEAR,nowYear);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE,minute);
		calendar.set(Calendar.SECOND,second);
		long time = calendar.getTimeInMillis();
		LOG.print("time = " + time);
		// Milliseconds keep the current instant's value, so identical MCU times can differ by up
		// to 999 ms, which the 59-second window absorbs; two reports 30 s apart differ by about
		// 30000 ms and send nothing unless the 12-hour flag changed.
		if (Math.abs(mMcuTime - time) > 59000 || this.isTimeFormat12Hour != isTimeFormat12Hour) {
			LOG.print("syncMcuTime");
			mMcuTime = time;
			Intent intent = new Intent("com.action.ACTION_SYNC_MCU_TIME");
			intent.putExtra("extra_mcu_time",time);
			intent.putExtra("extra_time_format",isTimeFormat12Hour);
			mContext.sendBroadcast(intent);
		}
		// Updated after the check so the comparison above sees the previous format.
		this.isTimeFormat12Hour = isTimeFormat12Hour;
	}
	
	@Override
	public void onGetAuxState(byte state) {
		SettingTableKey.writeDataToTable(mContext.getContentResolver(), "mcu_aux_state", state);
		// The broadcast carries no extras; receivers read mcu_aux_state, which is written first.
		Intent intent = new Intent("com.fentavan.action.ACTION_AUX_STATE_CHANGE");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onGetDiskInsertState(byte state) {
		mDeviceState.setDiskInsertState(state);
	}

	/**
	 * Every call to it is guarded by a null check, so events before setListener or after release
	 * are dropped.
	 */
	public interface DeviceStateListener {
		void notifyDeviceChange(int changeDeviceType ,boolean state);
		void notifyArmDeviceChange(int changeDeviceType ,boolean state);
		void notifyMcuState(byte aMcuState,byte aSourceId);
		void notifyHandBreakStateChange(boolean isOn);
		void notifyCurrentController(boolean isAtCar);
	}
}
