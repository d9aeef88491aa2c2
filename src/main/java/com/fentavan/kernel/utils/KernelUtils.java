package com.fentavan.kernel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.android.utils.log.JLog;
import com.fentavan.kernel.aidl.IKernelFeature;
import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.SettingTableKey;
import com.fentavan.kernel.source.protocal.ActionProtocalUtil;
import com.fentavan.kernel.source.protocal.PublicProtocalUtil;

/**
 * Static helpers that send requests to the MCU, either through IKernelFeature or by broadcast, and
 * read or write MCU and ARM state in the setting table.
 */
public class KernelUtils {
	private static final JLog LOG = new JLog("KernelUtils", true, Log.DEBUG);

	/**
	 * 
	 * 主动向MCU发送静音请求
	 * 
	 * @param aFeature
	 * aFeature 远程服务
	 * @param aTime
	 *            静音时间
	 */
	public static final void requestMute(IKernelFeature aFeature, byte aTime) {
		// A RemoteException is only printed, so the caller is never told the request was lost.
		try {
			aFeature.request(ActionProtocalUtil.generateMute(aTime));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 向MCU发送GPS时间 经纬度请求
	 * 
	 * @param aFeature
	 * aFeature 远程服务
	 * @param gpsTime
	 *            GPS时间经纬度集合
	 */
	public static final void requestSendGPSTimeLocation(
			IKernelFeature aFeature, byte gpsTime[]) {
		try {
			aFeature.request(PublicProtocalUtil.generateGPSTimeProtocal(gpsTime));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向MCU发送ARM音量状态
	 * 
	 * @param aFeature
	 * aFeature 远程服务
	 * @param aState
	 *            OSD音量状态
	 */
	public static final void requestARMVolumeState(IKernelFeature aFeature,
			byte aState) {
		try {
			aFeature
					.request(ActionProtocalUtil.generateARMVolumeState(aState));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向MCU发送坐标值
	 * 
	 * @param aFeature
	 * aFeature 远程服务
	 * @param aTouchEvent
	 *            touch事件值 请参考MotionEvent
	 * @param x
	 *            转换成MCU的X坐标值 数据范围:0~65535
	 * @param y
	 *            转换成MCU的Y坐标值 数据范围:0~65535
	 */
	public static final void requestTouchCoordinate(IKernelFeature aFeature,
			byte aTouchEvent, int x, int y) {
		try {
			aFeature.request(ActionProtocalUtil.generateTouchCoordinate(
					aTouchEvent, x, y));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 通知内核应用启动/退出
	 * 
	 * @param aContext
	 * @param appid
	 *            当前应用的id
	 * @param operation
	 *            操作:打开应用/关闭应用
	 * @param event
	 *            扩展向内核发送的的事件描述
	 */
	public static final void appStart(Context aContext, int appid,
			int operation, int event) {
		// Listeners tell start from exit only by extra_app_operation. The wrapper below passes
		// VALUE_APP_IN for start.
		Intent intent = new Intent("com.fentavan.action.ACTION_APP_IN_OUT");
		intent.putExtra("extra_app_id", appid);
		intent.putExtra("extra_app_operation", operation);
		intent.putExtra("extra_app_event", event);
		aContext.sendBroadcast(intent);
	}
	
	/**
	 * 通知内核某个应用启动 
	 * @param aContext
	 * @param appid
	 */
	public static final void appStart(Context aContext, int appid) {
		appStart(aContext,appid,KernelConstant.VALUE_APP_IN,0);
	}

	/**
	 * 通知内核应用状态变化
	 * 
	 * @param aContext
	 * @param appid
	 * @param operation
	 * @param event
	 */
	public static final void appDestroy(Context aContext, int appid,
			int operation, int event) {
		// This sends exactly the same broadcast as appStart. Only the operation value the caller
		// passes makes it a destroy.
		Intent intent = new Intent("com.fentavan.action.ACTION_APP_IN_OUT");
		intent.putExtra("extra_app_id", appid);
		intent.putExtra("extra_app_operation", operation);
		intent.putExtra("extra_app_event", event);
		aContext.sendBroadcast(intent);
	}
	
	/**
	 * 通知内核某个应用退出
	 * @param aContext
	 * @param appid
	 */
	public static final void appDestroy(Context aContext, int appid) {
		// This reuses appStart with operation VALUE_APP_OUT. Both actions go out as the same broadcast.
		appStart(aContext,appid,KernelConstant.VALUE_APP_OUT,0);
	}

	/**
	 * 屏幕坐标转化为MCU协议约定的坐标 0~65535
	 * 
	 * @param aPoint
	 *            event的getRawX/getRawY值
	 * @param aLenght
	 *            屏幕实际宽度/高度
	 * @return MCU坐标值
	 */
	public static final int getMcuCoordinate(int aPoint, int aLenght) {
		// Scales a screen position to 0..65535. For example, 400 on an 800-pixel screen gives 400
		// * 65535 / 800 = 32767, because integer division drops the .5. aLenght must not be 0.
		// aPoint * 65535 stays within int only up to aPoint 32768.
		return aPoint * 65535 / aLenght;
	}

	public static final boolean isHandBreakOff(ContentResolver cr) {
		// Only the value 0 counts as off. Any other value, including a missing one read as
		// nonzero, counts as on.
		return SettingTableKey.getIntValue(cr, "mcu_hand_break") == 0;
	}

	/**
	 * 是否插入了sdcard
	 * @param cr
	 * @return
	 */
	public static final boolean isHaveSdcard(ContentResolver cr){
		int deviceState = SettingTableKey.getIntValue(cr, "arm_device_state");
		// This tests bit 27 only. The other bits of arm_device_state are ignored here.
		return (deviceState & DeviceState.ARM_DEVICE_TYPE_SD) != 0;
	}
	
	/**
	 * 
	 * 向MCU发送ACK协议，注意请将type/datatype反转传入
	 * @param feature
	 * @param type 当前Activity
	 * @param datatype 服务功能类型，注意反转传入
	 */
	public static final void  requestACK(IKernelFeature feature,byte type,
			byte datatype){
		try {
			// The checksum and end marker must be written after the ACK bytes are generated and
			// before the request is sent.
			byte [] protocal = PublicProtocalUtil.generateACK(type,datatype);
			KernelProtocal.calCheckSumAndWriteEndOfData(protocal);
			feature.request(protocal);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static final boolean isBackCarOn(ContentResolver cr) {
		return SettingTableKey.getIntValue(cr, "mcu_backcar_state") != 0;
	}

	public static final void home(Context context) {
		final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is required because the context may not be an Activity.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
	}

	/**
	 * 设置MCU是否能将VGA数据变成模拟AV输出数据
	 * 
	 * @param context
	 * @param isCanTranslate
	 *            true:可以 false:不可以
	 */
	public static final void setMcuCanTranslateVideo(Context context,
			boolean isCanTranslate) {
		Intent intent = new Intent("com.fentavan.action.ACTION_SET_MCU_CAN_TRANSLATE_VIDEO");
		intent.putExtra("extra_can_translate_video", isCanTranslate);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设置导航音量状态
	 * @param context
	 * @param state 0:静音 1:发声 2:静音
	 */
	public static final void setNaviVolumeState(Context context,int state){
		setArmVolumeState(context, state, 0);
	}
	
	/**
	 * 设置BT音量状态,在蓝牙通话/BTMUSIC播放时需要设置
	 * @param context
	 * @param state 0:静音 1发声 2:静言，不显示
	 */
	public static final void setBtVolumeState(Context context,int state){
		// A sounding BT state lifts the global mute first, so the new state is not silenced. State
		// 0 leaves mute as it is.
		if(state != 0){	//有声音提示
			requestSetMute(context, false);
		}
		setArmVolumeState(context, state, 1);
	}
	
	/**
	 * 当前是否有发射BT音量UI的需求
	 * @param cr
	 * @return
	 */
	public static final boolean isHaveBtVolume(ContentResolver cr){
		// This reads bit 1, which setBtVolumeState writes.
		if((SettingTableKey.getIntValue(cr, "arm_volume") & 0x02) == 0x02){
			return true;
		}
		return false;
	}
	
	/**
	 * 3g音量状态
	 * @param context
	 * @param state 0:静音 1:发声 2:静音
	 */
	public static final void set3gVolumeState(Context context,int state){
		setArmVolumeState(context, state, 5);
	}
	
	/**
	 * 当前是否有发射3g音量UI的需求
	 * @param cr
	 * @return
	 */
	public static final boolean isHave3gVolume(ContentResolver cr){
		if((SettingTableKey.getIntValue(cr, "arm_volume") & 0x20) == 0x20){
			return true;
		}
		return false;
	}
	
	/**
	 * 设置BTA2DP音量状态
	 * @param context
	 * @param state 0:静音,不显示  1:发声 显示 2:静音，显示
	 */
	public static final void setBtA2dpVolumeState(Context context,int state){
		setArmVolumeState(context, state, 2);
	}
	
	/**
	 * 设置CAN BT音量，如果当前无BT音量的UI，需要UI上显示BTCAN的音量
	 * @param context
	 * @param state 0:静音 1:静音，不显示 2:发声 不显示
	 */
	public static final void setCanBtVolumeState(Context context,int state){
		setArmVolumeState(context, state, 6);
	}
	
	/**
	 * 是否有CanBt音量
	 * @param cr
	 * @return
	 */
	public static final boolean isHaveCanBtVolume(ContentResolver cr){
		if((SettingTableKey.getIntValue(cr, "arm_volume") & 0x40) == 0x40){
			return true;
		}
		return false;
	}
	
	/**
	 * 设置CAN ONSTAR音量，和设置CAN BT音量时一样
	 * @param context
	 * @param state 0:静音 1:静音，不显示 2:发声 不显示
	 */
	public static final void setCanOnStarVolumeState(Context context,int state){
		setArmVolumeState(context, state, 7);
	}
	
	/**
	 * 是否有STAR音量
	 * @param cr
	 * @return
	 */
	public static final boolean isHaveCanOnStarVolume(ContentResolver cr){
		if((SettingTableKey.getIntValue(cr, "arm_volume") & 0x80) == 0x80){
			return true;
		}
		return false;
	}
	
	/**
	 * Does a read-modify-write on arm_volume, then broadcasts. The broadcast follows the write so
	 * listeners that read arm_volume see the new bits.
	 */
	private static final void setArmVolumeState(Context context,int state,int bit) {
		ContentResolver cr = context.getContentResolver();
		int ret = SettingTableKey.getIntValue(cr, "arm_volume");
		ret = setBitValue(ret, state, bit);
		SettingTableKey.writeDataToTable(cr, "arm_volume", ret);
		
		final Intent volumeStateChangeIntent = new Intent(
				"com.fentavan.action.ACTION_VOLUME_STATE_CHANGE");
		context.sendBroadcast(volumeStateChangeIntent);
	}
	
	/**
	 * Each source owns one bit: a nonzero state sets it and state 0 clears it; for example,
	 * state 2 at bit 1 gives 0x02.
	 */
	private static final int setBitValue(int ret,int state,int bit){
		state = state << bit;
		if (state == 0) {
			ret = ret & (~(1 << bit));
		} else {
			ret = ret | (1 << bit);
		}
		return ret;
	}

	/**
	 * 
	 * 释放当前的Video资源给Source或其他模块
	 * 
	 * @param context
	 */
	public static final void requestPopSource(Context context) {
		requestPopSource(context, ActionProtocalUtil.ActionCallback.WHERE_LAST_SOURCE);
	}

	/**
	 * source被pop后，将焦点重新交给before source
	 * @param context
	 */
	public static final void requestBack2AndroidSource(Context context){
		requestPopSource(context,ActionProtocalUtil.ActionCallback.WHERE_LAUNCHER_CHANGE_SOURCE_TO_ANDROID);
	}

	/**
	 * The first data byte carries where: 0 releases the video source and 2 hands focus back to the
	 * previous source.
	 */
	private static final void requestPopSource(Context context, byte where) {
		byte[] protocal = KernelProtocal.generateNullProtocal(
				4, KernelProtocal.TYPE_ACTION,
				(byte) 7);
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		protocal[offset] = where;

		// The checksum is computed after the data byte is filled, so it covers where.
		KernelProtocal.calCheckSumAndWriteEndOfData(protocal);
		Intent intent = new Intent("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL");
		intent.putExtra("protocal", protocal);
		context.sendBroadcast(intent);
	}

	/**
	 * 蜂鸣开关打开时，发出蜂鸣请求
	 */
	public static final void requestBee(Context context) {
		// Nothing is sent when arm_bee_switch is 0.
		if (SettingTableKey.getIntValue(context.getContentResolver(),
				"arm_bee_switch") != 0) {
			Intent intent = new Intent("com.fentavan.action.ACTION_BEEP");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 请求设置静音/非静音
	 * 
	 * @param context
	 * @param isMute
	 */
	public static final void requestSetMute(Context context, boolean isMute) {
		final Intent intent = new Intent("com.fentavan.action.ACTION_SET_MUTE");
		intent.putExtra("extra_mute", isMute);
		context.sendBroadcast(intent);
	}

	/**
	 * 开关背光
	 * 
	 * @param context
	 * @param isOn
	 */
	public static final void requestSetBackLightSwitch(Context context,
			boolean isOn) {
		final Intent intent = new Intent("com.fentavan.action.ACTION_SET_BACKLIGHT_SWITCH");
		intent.putExtra("extra_backlight_switch", isOn);
		context.sendBroadcast(intent);
	}

	public static final boolean isBackLightSwitchOn(ContentResolver cr) {
		return SettingTableKey.getIntValue(cr, "mcu_back_light_state") != 0;
	}
	
	/**
	 * 
	 * 直接切换Source，用于系统应用范围内来选择某个Source 而不用考虑动画及逻辑跳转
	 * 
	 * @param context
	 * @param sourceID
	 */
	public static final void requestChangeSourceDirect(Context context,
			byte sourceID) {
		final Intent intent = new Intent("com.fentavan.action.ACTION_REQUEST_CHANGE_SOURCE");
		intent.putExtra("extra_source_id", sourceID);
		context.sendBroadcast(intent);
	}

	/**
	 * 直接回到当前Source
	 * 
	 * @param context
	 */
	public static final void requestBack2CurrentSource(Context context) {
		final Intent intent = new Intent(
				"com.fentavan.action.ACTION_REQUEST_GOTO_CURRENT_SOURCE");
		context.sendBroadcast(intent);
	}

	public static final void notifySystemValueChange(Context context, int type,
			int value) {
		final Intent intent = new Intent("com.fentavan.action.ACTION_SYSTEM_VALUE_CHANGE");
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_value", value);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 显示Android底部导航栏
	 * @param context
	 * @param view
	 */
	public static final void showSystemUI(Context context,View view) {
		LOG.print("showSystemUI");
		// The view API is used only when a view is given on JELLY_BEAN or later. Otherwise the
		// status bar broadcast is sent instead.
		if(view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			int visiable = view.getSystemUiVisibility();
			// The flags are reset only when they differ from VISIBLE.
			if(visiable != View.SYSTEM_UI_FLAG_VISIBLE){
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}else{
			final Intent displayStatis = new Intent("action_display_statis_bar");
			context.sendBroadcast(displayStatis);
		}
		// The setting is written on both paths, so system_ui_visibility is 1 after every call.
		SettingTableKey.writeDataToTable(context.getContentResolver(),
				"system_ui_visibility", 1);
	}
	/**
	 * 隐藏Android底部导航栏
	 * @param context
	 * @param view
	 */
	public static final void hideSystemUI(Context context,View view) {
		LOG.print("hideSystemUI");
		if(view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}else{
			final Intent hideStatis = new Intent("action_hide_statis_bar");
			context.sendBroadcast(hideStatis);
		}
		// The setting is written on both paths, so system_ui_visibility is 0 after every call.
		SettingTableKey.writeDataToTable(context.getContentResolver(),
				"system_ui_visibility", 0);
	}
	
	public static final void startNaviActivity(Context context){
		byte protocal [] = KernelProtocal.generateNullProtocal(6, KernelProtocal.TYPE_ACTION, (byte) 1);
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		protocal[offset] = 0;	//CONTROL LIST
		protocal[offset + 1] = 0;	
		protocal[offset + 2] = KernelConstant.McuKeyValue.NAVI;
		
		// The checksum must be written after all three data bytes are set.
		KernelProtocal.calCheckSumAndWriteEndOfData(protocal);
		Intent intent = new Intent("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL");
		intent.putExtra("protocal", protocal);
		context.sendBroadcast(intent);
	}
	
}
