/*
 * Decides which audio/video source and foreground app are active, and keeps the Android side and
 * an MCU on a UART link in step. An app stack of SourceItem entries holds the active app at its
 * top. Key presses, device and MCU state reports, and app broadcasts are each passed to one of
 * four rules, which return a bit mask of actions. Those actions push, remove or pop stack entries,
 * start or stop apps, and send change-source frames to the MCU. Incoming UART frames enter through
 * receive() and go to ActionManager or DeviceManager, whose listener callbacks below drive the
 * stack. At startup a boot-complete handshake is resent every two seconds until the MCU reports
 * its state.
 */
package com.fentavan.kernel.source;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.android.utils.log.JLog;
import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.source.data.SourceItem;
import com.fentavan.kernel.source.protocal.ActionProtocalUtil;
import com.fentavan.kernel.source.protocal.BtProtocalUtil;
import com.fentavan.kernel.source.protocal.PublicProtocalUtil;
import com.fentavan.kernel.source.rule.AbsChangeSourceRule;
import com.fentavan.kernel.source.rule.DeviceStateChangeSourceRule;
import com.fentavan.kernel.source.rule.DirectChangeSourceRule;
import com.fentavan.kernel.source.rule.InitiativeChangeSourceRule;
import com.fentavan.kernel.source.rule.InputChangeSourceRule;
import com.fentavan.kernel.source.rule.KeyRuleConstant;
import com.fentavan.kernel.utils.KernelConstant;
import com.fentavan.kernel.utils.KernelProtocal;
import com.fentavan.kernel.utils.KernelUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SourceMgr {

	private static final JLog LOG = new JLog("SourceMgr",true,Log.DEBUG);

	private Context mContext;
	private UartCommunication mUartCommunication;

	private DeviceManager mDeviceStateManager;
	private ActionManager mActionManager;

	/**
	 * One rule per change type. changeSource uses only the first rule whose getType matches, so
	 * list order decides which rule wins if two share a type.
	 */
	private List<AbsChangeSourceRule> mRuleList;

	/**
	 * Usually the app-stack top, set by pushApp and removeApp. The NAVI key and MCU-start paths
	 * also assign it without touching the stack, and every rule receives it in getAction.
	 */
	private SourceItem mCurrentApp;
	private Stack<SourceItem> mAppStack;

	/**
	 * A clone of the current app taken at MCU power-off when its appid is a key of
	 * mMcuPowerOffMarkAppList. It is restored and cleared on the next MCU start.
	 */
	private SourceItem mLastAPP;
	private SourceMgrListener mListener;

	/**
	 * Called each time the MCU reports MCU_STATE_START, not only on the first start.
	 */
	public interface SourceMgrListener{
		public void notifyInitFinish(SourceMgr mgr);
	}

	/**
	 * Writes a reset delay to the sd card and usb async reset nodes.
	 */
	private class UsbCardResetTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Each node is written only if it exists, and each in its own try block, so a missing
			// or failing first node does not stop the second write. notifyMcuState starts this
			// task on every MCU start.
			File file = new File("/sys/devices/sirfsoc-debug/sd_async_reset");
			if (file != null && file.exists()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write("2000".getBytes());
					LOG.print("reset file sd_usb_reset success");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			file = new File("/sys/devices/sirfsoc-debug/usb_async_reset");
			if (file != null && file.exists()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write("2000".getBytes());
					LOG.print("reset file sd_usb_reset success");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
	}


	/**
	 * Message codes for mArmVolumeStateHandler: the periodic volume-state send and the boot-status
	 * check.
	 */
	private static final int MSG_ARM_VOLUME_STATE = 0x0;
	private static final int MSG_CHECK_RECEIVE_MCU_BOOT_STATUS = 0x1;

	/**
	 * Period in milliseconds between repeated sends of the arm_volume state to the MCU.
	 */
	private static final int SEND_ARM_VOLUME_DELAY_TIME = 3000;

	/**
	 * Target appids for which isNeedChangeSource never asks the MCU to switch source (the phone
	 * app).
	 */
	private List<Integer> mIgnoreChangeSourceApp;
	private List<Integer> mIgnoreHandBreakApp;
	/**
	 * Key values still broadcast to apps while the MCU is not in MCU_STATE_START; all other keys
	 * are dropped then.
	 */
	private List<Byte> mSendKeyWhenMcuNotStartList;
	/**
	 * A key means the app is remembered at power-off and restored at the next start. The value
	 * says whether a change-source request is also sent after restoring: true for GPS, false for
	 * BT.
	 */
	private Map<Integer,Boolean> mMcuPowerOffMarkAppList;

	/**
	 * Cleared before each boot-complete send and set by notifyMcuState. The delayed check resends
	 * only while it is still false.
	 */
	private boolean isReceiveMcuBootStatus = false; 
	private static final int CHECK_RECEIVE_MCU_BOOT_STATUS_TIME = 2000;
	/**
	 * Time of the last MCU shutdown report. For 1500 ms after it, success reports that switch to
	 * the Android source are ignored.
	 */
	private long mMcuPowerOffTime = 0l;
	private static final long DEFAULT_POWER_OFF_SKIP_TIME = 1500l;
	private byte mMcuState;
	/**
	 * Counts boot-complete attempts. Once it reaches the limit of 10, the launcher is started
	 * instead of sending again.
	 */
	private int mNotReceiveMcuBootStatusTime;
	private static final int DEFAULT_NOT_RECEIVE_MCU_BOOT_STATUS_LIMIT_TIME = 10;


	/**
	 * Stores the top source at power-off for apps not in mMcuPowerOffMarkAppList, and gives it
	 * back at the next start.
	 */
	private SourceKeeper mSourceKeeper;
	/**
	 * Source-id boundary used by processChangeSource. Ids below 30 are MCU sources and get
	 * media-stop keys; ids of 30 and above go to the MCU as plain change-source requests. A null
	 * target sends front type with id 30.
	 */
	private final byte MID_POINT = 30;
	
	private static final String AUTONAVI_NWD_PKGNAME = "com.fentavan.android.navi";
	public static final String AUTONAVI_PKGNAME = "com.autonavi.xm.navi";
	private static final String AUTONAVI_CLASSNAME = "com.autonavi.xm.navi.main.activity.NavigationMapActivity";
	

	private static final String CARPHONE_NWD = "com.fentavan.ns.carphone";
	private static final String CARPHONE_NS = "com.ns.carphone";


	/**
	 * Set when the NAVI key opens navigation, or when ACC state 1 arrives with the navigation
	 * package on top. While it is set, a shutdown or a NAVI key sends a keep-source request for
	 * source 33 to the MCU.
	 */
	private boolean mKeepSource = false;

	private static final String[] mIgnoreAppsToNavi = 
		{CARPHONE_NS,CARPHONE_NWD,AUTONAVI_NWD_PKGNAME,"com.fentavan.android.speech"};

	/**
	 * True only after the last lock report carried 1. It is static, so all instances see the same
	 * value.
	 */
	public static boolean mIsLocked = false;

	
	/**
	 * Time of the last accepted NAVI, SPEECH and MODE key. Repeats within 600, 800 and 600 ms are
	 * dropped.
	 */
	private long mLastTimeNavi = 0;
	private long mLastTimeSpeech = 0;
	private long mLastTimeMode = 0;

	/**
	 * Broadcast when the GPS app exits. This instance's own volume receiver also handles this
	 * action, so the broadcast leads to sendArmVolumeState.
	 */
	private static final Intent mVolumeStateChangeIntent = new Intent("com.fentavan.action.ACTION_VOLUME_STATE_CHANGE");
	/**
	 * Last call status sent to the MCU. Any BT action other than online, incoming or outgoing
	 * counts as END_CALL. The back-car receiver replays it.
	 */
	private byte btStatus;
	
    /**
     * Message codes for mHandler: the navigation-data poll and the 20-second unmute fallback after
     * a talk begins.
     */
    private  static final  int MSG_NAVI_SDCARD = 100;
	
	private static final int GD_NAVI_UNMUTE = 101;
	
	/**
	 * False from a talk-begin broadcast until talk-finished or the 20 s fallback. While false, the
	 * SPEECH key is ignored.
	 */
	private  boolean isSpeechCanClick = true;
	
	/**
	 * Poll count for checkNaviIsShow, reset to 0 before each polling run. It is static, so it is
	 * shared across instances.
	 */
	private static int mCount = 0;
	
	/**
	 * Set when a display-time report of 1 closes the car-phone window. The next report of another
	 * value reopens its status activity and clears the flag.
	 */
	private boolean mShouldStartCarConnect = false ;

    /**
     * Launcher SourceItem, loaded lazily from DBUtils and then reused. Pushing this one instance
     * each time lets remove/contains find the earlier launcher entry on the stack.
     */
    private  SourceItem mLauncherItem=null;
    private AudioManager mAudioManager=null;
	/**
	 * Field initializers, including both handlers and all receivers and listeners, run before this
	 * body, so init() can use them. The handlers take the Looper of the constructing thread.
	 * reset() runs after init(), so the boot-attempt counter is zeroed after the first send.
	 * initCurrentController then turns mcu_video_state back to 1 after reset wrote 0.
	 */
	public SourceMgr(UartCommunication uartCommunication,Context context){
		this.mUartCommunication = uartCommunication;
		this.mContext = context;
		KeyRuleConstant.readKeyRuleConfig(this.mContext);
		initIgnoreApp();
		init();
		reset();
		initCurrentController();
		mAudioManager= (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);


	}

	private void initIgnoreApp() {
		mIgnoreChangeSourceApp = new ArrayList<Integer>();
		mIgnoreChangeSourceApp.add(SourceConstant.APPID_PHONE);

		mIgnoreHandBreakApp = new ArrayList<Integer>();
		mIgnoreHandBreakApp.add(SourceConstant.APPID_GPS);
		mIgnoreHandBreakApp.add(SourceConstant.APPID_MUSIC);

		mSendKeyWhenMcuNotStartList = new ArrayList<Byte>();
		mSendKeyWhenMcuNotStartList.add(KernelConstant.McuKeyValue.ACCEPT_CALL);
		mSendKeyWhenMcuNotStartList.add(KernelConstant.McuKeyValue.CANCEL_CALL);
		mSendKeyWhenMcuNotStartList.add(KernelConstant.McuKeyValue.PHONE);

		mMcuPowerOffMarkAppList = new HashMap<Integer,Boolean>();
		mMcuPowerOffMarkAppList.put(SourceConstant.APPID_GPS, true);
		mMcuPowerOffMarkAppList.put(SourceConstant.APPID_BT, false);
	}

	/**
	 * Puts the shared settings and the music stream back to their defaults. It is called once at
	 * construction and again on every MCU shutdown or false shutdown.
	 */
	private void reset() {
		mNotReceiveMcuBootStatusTime = 0;
		ContentResolver cr = this.mContext.getContentResolver();
		SettingTableKey.writeDataToTable(cr, "arm_volume", 0x0);

		AudioManager am=(AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
		// Music is unmuted and set to its maximum volume. Later volume control then comes from the
		// arm_volume state sent to the MCU.
		am.setStreamMute(AudioManager.STREAM_MUSIC, false);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		am = null;

		SettingTableKey.writeDataToTable(cr,
				"mcu_current_controller",
				1);

		SettingTableKey.writeDataToTable(cr,
				"mcu_video_state",
				0);

		SettingTableKey.writeDataToTable(cr,
				"lock_screen_state", 0);
		
		SettingTableKey.writeDataToTable(cr,
				"show_toast_panel", 0);
	}

	/**
	 * Makes the launcher the only launcher entry and the stack top. Unlike pushApp, it sends no
	 * change-source request. It starts the launcher only when asked, which happens only after
	 * boot-complete attempts run out.
	 */
	private void initDefaultSource(boolean isStartDefaultSource) {
		LOG.print("initDefaultSource!! isStartDefaultSource = "+isStartDefaultSource);
		if (mLauncherItem == null) {
			mLauncherItem = DBUtils.getInitSourceByAppid(this.mContext, SourceConstant.APPID_LAUNCHER);
		}
		// The entry is removed before the push so the launcher never appears twice.
		this.mAppStack.remove(mLauncherItem);
		this.mAppStack.push(mLauncherItem);
		this.mCurrentApp = mLauncherItem;
		if (isStartDefaultSource) {
			startApp(this.mCurrentApp);
		}
	}

	/**
	 * Each call counts one attempt. Below 10 it sends the boot-complete frame and schedules a
	 * check in 2000 ms, which calls this method again if no MCU state arrived. For example, after
	 * the constructor's reset the counter runs 1 to 9 with a send each time, and at 10 the
	 * launcher starts.
	 */
	private void sendBootComplete() {
		isReceiveMcuBootStatus = false;
		mNotReceiveMcuBootStatusTime++;
		if (mNotReceiveMcuBootStatusTime < DEFAULT_NOT_RECEIVE_MCU_BOOT_STATUS_LIMIT_TIME) {
			LOG.print("send arm boot complete to mcu");
			mDeviceStateManager.requestBootComplete(mUartCommunication,DeviceState.APP_STATE_BOOT_COMPLETE);
			mArmVolumeStateHandler.sendEmptyMessageDelayed(MSG_CHECK_RECEIVE_MCU_BOOT_STATUS, CHECK_RECEIVE_MCU_BOOT_STATUS_TIME);
		} else {
			LOG.print("is too long to receive mcu boot status,maybe now is mcu update,so we start the launcher to show the mcu update view");
			initDefaultSource(true);
		}
	}


	/**
	 * Builds the managers and rules and registers the receivers. It also seeds the stack with the
	 * launcher and starts the periodic volume-state loop. The boot-complete frame is sent before
	 * mAppStack exists; sendBootComplete does not touch the stack.
	 */
	private void init() {
		this.mDeviceStateManager = new DeviceManager(this.mContext);
		this.mDeviceStateManager.setListener(this.mDeviceStateListener);
		this.sendBootComplete();


		this.mActionManager = new ActionManager();
		this.mActionManager.setListener(this.mActionListener);

		this.mRuleList = new ArrayList<AbsChangeSourceRule>();
		// All four rules get the same DeviceState object that DeviceManager updates, so they read
		// live state.
		this.mRuleList.add(new InitiativeChangeSourceRule(this.mContext,this.mDeviceStateManager.getDeviceState()));
		this.mRuleList.add(new DeviceStateChangeSourceRule(this.mContext,this.mDeviceStateManager.getDeviceState()));
		this.mRuleList.add(new InputChangeSourceRule(this.mContext,this.mDeviceStateManager.getDeviceState(),this));
		this.mRuleList.add(new DirectChangeSourceRule(this.mContext,this.mDeviceStateManager.getDeviceState()));

		this.mAppStack = new Stack<SourceItem>();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentavan.action.ACTION_APP_IN_OUT");
		filter.addAction("com.fentavan.action.ACTION_START_ACTIVITY");
		filter.addAction("com.fentavan.action.ACTION_SET_MCU_CAN_TRANSLATE_VIDEO");
		filter.addAction("com.fentavan.action.ACTION_REQUEST_CHANGE_SOURCE");
		filter.addAction("com.fentavan.action.ACTION_REQUEST_GOTO_CURRENT_SOURCE");
		// Only senders that hold this permission can deliver these five actions.
		this.mContext.registerReceiver(mAppInOutReciver, filter, "com.fentavan.kernel.permission.ACCESS_KERNEL", null);

		this.initDefaultSource(false);
		
		// Starts the loop: each sendArmVolumeState schedules the next run in 3000 ms.
		this.mArmVolumeStateHandler.sendEmptyMessage(MSG_ARM_VOLUME_STATE);
		
		IntentFilter volumeStateChangeFilter = new IntentFilter();
		volumeStateChangeFilter.addAction("com.fentavan.action.ACTION_VOLUME_STATE_CHANGE");
		volumeStateChangeFilter.addAction("action_talk_begin");
		volumeStateChangeFilter.addAction("action_talk_finished");
		this.mContext.registerReceiver(this.mVolumeStateChangeReceiver, volumeStateChangeFilter);
		IntentFilter btStatusFilter = new IntentFilter();
		btStatusFilter.addAction("com.bt.ACTION_BT_BEGIN_CALL_ONLINE");
		btStatusFilter.addAction("com.bt.ACTION_BT_INCOMING_CALL");
		btStatusFilter.addAction("com.bt.ACTION_BT_OUTGOING_CALL");
		btStatusFilter.addAction("com.bt.ACTION_BT_END_CALL");
		
		this.mContext.registerReceiver(this.mBtStatusReceiver,btStatusFilter);
		
		btStatusFilter = new IntentFilter();
		btStatusFilter.addAction("com.android.action.ACTION_BACKCAR_STATE_CHANGE");
		
		this.mContext.registerReceiver(this.mBackCarReceiver,btStatusFilter);
		
		this.mSourceKeeper = new SourceKeeper(this.mContext);
	}
	

	/**
	 * Used when returning home. A stack with more than 3 entries returns false. A 3-entry stack
	 * with MHL at positions 1 and 2 loses both MHL entries. Otherwise it returns whether the
	 * bottom entry is the launcher, and if so with 2 or more entries drops the top one. For
	 * example, [launcher, music] gives true and leaves [launcher]. The stack is changed directly,
	 * with no change-source request and no update of mCurrentApp.
	 */
	public boolean canTransBackToHome(){
		boolean bRs = false;
		int size = mAppStack.size();
		LOG.print("=====sendKey#size==="+size);
		for(int i=0;i<size;i++){
			LOG.print("=====sendKey#==="+mAppStack.get(i).getPackageName());
		}
		if(size>3){
			return bRs;
		}else if(size==3 && mAppStack.get(1).getAppid()==SourceConstant.APPID_MHL && mAppStack.get(2).getAppid()==SourceConstant.APPID_MHL){
			mAppStack.remove(mAppStack.peek());
			mAppStack.remove(mAppStack.peek());

			return bRs = SourceConstant.APPID_LAUNCHER == mAppStack.get(0).getAppid();
		}
		
		bRs = SourceConstant.APPID_LAUNCHER == mAppStack.get(0).getAppid();
		if(bRs && size>=2){
			mAppStack.remove(mAppStack.peek());
		}
		
		return bRs;

	}

	/**
	 * Marks the MCU as touch and video controller; it runs after reset() and overrides its
	 * mcu_video_state 0.
	 */
	private void initCurrentController() {
		ContentResolver cr = this.mContext.getContentResolver();
		SettingTableKey.writeDataToTable(cr,"mcu_current_touch",1);
		SettingTableKey.writeDataToTable(cr,"mcu_video_state",1);		
	}

	/**
	 * Runs on the constructing thread's Looper. It handles the periodic volume-state send and the
	 * resend check for the boot handshake.
	 */
	private Handler mArmVolumeStateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ARM_VOLUME_STATE:
				sendArmVolumeState();
				break;
			case MSG_CHECK_RECEIVE_MCU_BOOT_STATUS:
				if (!isReceiveMcuBootStatus) {
					LOG.print("have not receive mcu boot status,so send again");
					sendBootComplete();
				}else {
					LOG.print("receive mcu boot status,so don't send arm boot status again");
				}
				break;
			default:
				break;
			}
		};
	};



	/**
	 * Sends the arm_volume value from settings to the MCU. Pending sends are removed before a new
	 * one is scheduled, so a call from a broadcast restarts the 3-second cycle instead of adding a
	 * second one.
	 */
	private void sendArmVolumeState() {
		byte state = 0;
		ContentResolver cr = this.mContext.getContentResolver();
		state = (byte)SettingTableKey.getIntValue(cr, "arm_volume");
		mActionManager.requestArmVolumeState(this.mUartCommunication, state);
		mArmVolumeStateHandler.removeMessages(MSG_ARM_VOLUME_STATE);
		mArmVolumeStateHandler.sendEmptyMessageDelayed(MSG_ARM_VOLUME_STATE, SEND_ARM_VOLUME_DELAY_TIME);
	}

	private BroadcastReceiver mVolumeStateChangeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			if("com.fentavan.action.ACTION_VOLUME_STATE_CHANGE".equalsIgnoreCase(act)){
				sendArmVolumeState();
			}else if("action_talk_begin".equals(act)){
				LOG.print("===KernelConstant.GD_ACT_TALK_BEGIN");
				isSpeechCanClick = false ;
				// At talk begin, the MCU gets mute value 1, and the notification and music streams
				// are muted.
				sendMuteOrUnmute ((byte)1);
				mHandler.removeMessages(GD_NAVI_UNMUTE);
				mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION,true);
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,true) ;
				// If talk-finished never arrives, mHandler unmutes the streams and re-enables the
				// speech key after 20 s. That fallback sends no unmute frame to the MCU.
				mHandler.sendEmptyMessageDelayed(GD_NAVI_UNMUTE,20000);
			}else if("action_talk_finished".equals(act)){
				LOG.print("===KernelConstant.GD_ACT_TALK_FINISHED");
				// The pending fallback is cancelled first so it cannot fire after this unmute.
				mHandler.removeMessages(GD_NAVI_UNMUTE);
				mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION,false);
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,false) ;
				isSpeechCanClick = true ;
				sendMuteOrUnmute ((byte)0);
			}

		}
	};
	
	/**
	 * Builds the mute frame (1 mutes, 0 unmutes) and writes it to the MCU over the UART.
	 */
	private void  sendMuteOrUnmute (byte isMute ){
		byte[] arr = ActionProtocalUtil.generateYuKongMute(isMute) ;
		ProtocalUtil.writeDataToMCU(mUartCommunication, arr);
	}


	private BroadcastReceiver mBtStatusReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			LOG.print("action = "+action);
			// END_CALL is the default, so the end-call action, and anything not matched below, is
			// reported as END_CALL.
			btStatus = KernelConstant.BtStatus.END_CALL;

			if("com.bt.ACTION_BT_BEGIN_CALL_ONLINE".equals(action)){
				btStatus = KernelConstant.BtStatus.CALL_ONLINE ;
			}else if("com.bt.ACTION_BT_INCOMING_CALL".equals(action)){
				btStatus = KernelConstant.BtStatus.IMCOMMING_CALL; 
			}else if("com.bt.ACTION_BT_OUTGOING_CALL".equals(action)){
				btStatus = KernelConstant.BtStatus.OUTGOING_CALL;
			}

			LOG.print("send bt status = "+btStatus);
			BtProtocalUtil.requestSendBtStatus(mUartCommunication, btStatus);
		}
	};
	
	private BroadcastReceiver mBackCarReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.android.action.ACTION_BACKCAR_STATE_CHANGE".equals(action)){
				ContentResolver cr = mContext.getContentResolver();
				int backCarState = SettingTableKey.getIntValue(cr,
						"mcu_backcar_state");
				Intent btIntent = null;
				LOG.print("back car state changeed,bt state:"+btStatus);
				// Only when the back-car setting is no longer ON, and only for an active, incoming
				// or outgoing call. The call broadcast and status frame are replayed, and MCU
				// video switching is disallowed.
				if(backCarState != DeviceState.BACKCAR_STATE_ON){
					if(KernelConstant.BtStatus.CALL_ONLINE == btStatus){
						btIntent = new Intent();
						btIntent.setAction("com.bt.ACTION_BT_BEGIN_CALL_ONLINE");
					}else if(KernelConstant.BtStatus.IMCOMMING_CALL == btStatus){
						btIntent = new Intent();
						btIntent.setAction("com.bt.ACTION_BT_INCOMING_CALL");
					}else if(KernelConstant.BtStatus.OUTGOING_CALL == btStatus){
						btIntent = new Intent();
						btIntent.setAction("com.bt.ACTION_BT_OUTGOING_CALL");
					}
					if(null != btIntent ){
						mContext.sendBroadcast(btIntent);
						BtProtocalUtil.requestSendBtStatus(mUartCommunication, btStatus);
						KernelUtils.setMcuCanTranslateVideo(mContext, false);
					}
				}
			}
		}
	};

	public void setListener(SourceMgrListener aListener) {
		this.mListener = aListener;
	}


	public DeviceManager getDeviceStateManager() {
		return this.mDeviceStateManager;
	}

	private DeviceManager.DeviceStateListener mDeviceStateListener  = new DeviceManager.DeviceStateListener(){

		@Override
		public void notifyDeviceChange(int aDeviceType, boolean aState) {
			// The device change goes through the device-state rule first, and only then is the
			// change broadcast.
			DeviceStateChangeSourceRule.Value value = new DeviceStateChangeSourceRule.Value(aDeviceType,aState);
			changeSource(AbsChangeSourceRule.TYPE_DEVICESTATE, value);
			Intent intent = new Intent("com.fentavan.action.ACTION_DEVICE_CHANGE");
			mContext.sendBroadcast(intent);
			LOG.print("notifyDeviceChange");
		}

		@Override
		public void notifyMcuState(byte aMcuState,byte aSourceId) {
			// This flag stops the boot-complete resend loop.
			isReceiveMcuBootStatus = true;
			mMcuState = aMcuState;
			
			if (aMcuState == DeviceState.MCU_STATE_SHUTDOWN
					|| aMcuState == DeviceState.MCU_STATE_FALSE_SHUTDOWN) {
				mMcuPowerOffTime = System.currentTimeMillis();
				LOG.print("mcu power off time = "+mMcuPowerOffTime);
				// A marked app (GPS or BT) is cloned so the later launcher push cannot change the
				// saved copy. Other apps save the top source, skipping APPID_OTHER entries, in
				// SourceKeeper.
				if (mMcuPowerOffMarkAppList.containsKey(mCurrentApp.getAppid())) {
					try {
						LOG.print("when mcu power off,the last app is "+mCurrentApp.getPackageName()+",mark it");
						mLastAPP = (SourceItem) mCurrentApp.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				} else {
					SourceItem topSource = getTopSource(false, false);
					LOG.print("mcu power off ==="+topSource.getPackageName());
					mSourceKeeper.keepSource(topSource);
				}
			}
			
			if (aMcuState == DeviceState.MCU_STATE_SHUTDOWN) {
				LOG.print("========shut down=======");
				LOG.print("keep source:"+mKeepSource);
				// Before the shutdown reply, the MCU is asked to keep source 33 if navigation was
				// opened by key or was on top at ACC on.
				if(mKeepSource){
					notifyMCU2KeepSource((byte)33);
				}
			
				mDeviceStateManager.requestBootComplete(mUartCommunication,DeviceState.APP_STATE_SHUTDOWN);
				Intent keyIntent = new Intent("android.shutdown");
				mContext.sendBroadcast(keyIntent);
			}
			if (aMcuState == DeviceState.MCU_STATE_SHUTDOWN
					|| aMcuState == DeviceState.MCU_STATE_FALSE_SHUTDOWN) {

				reset();
				// The launcher is pushed, which may already send a change-source request. The
				// thread then sleeps 500 ms before the unconditional request for front type with
				// id 30.
				setDefaultSource(null);
				try {
					Thread.sleep(500);
				} catch (Exception exception) {
				}
				 processChangeSource(null,null);
		

				Intent intent = new Intent("com.fentavan.action.ACTION_MCU_POWER_OFF");
				mContext.sendBroadcast(intent);
				
				intent = new Intent("act_bt_change_sound");
				intent.putExtra("extra_p1", (byte)1);
				mContext.sendBroadcast(intent);
				intent = null;
			}else if(aMcuState == DeviceState.MCU_STATE_START){
				// At start, the reset delay is written in the background, and the listener is told
				// that init is finished.
				new UsbCardResetTask().execute();
				if(null!=mListener){
					mListener.notifyInitFinish(SourceMgr.this);
				}
				// Restoring a marked app makes a fresh clone current and pushes it. A
				// change-source request follows only when the map value is true, so GPS is re-sent
				// and BT is not.
				if (mLastAPP != null && mMcuPowerOffMarkAppList.containsKey(mLastAPP.getAppid())) {
					LOG.print("because the last app is "+mCurrentApp.getPackageName()+",so we restart it");
					try {
						mCurrentApp = (SourceItem) mLastAPP.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					setDefaultSource(mCurrentApp);
					if (mMcuPowerOffMarkAppList.get(mLastAPP.getAppid())) {
						processChangeSource(null, null);
					}
					mLastAPP = null;

					Intent intent = new Intent("act_bt_change_sound");
					intent.putExtra("extra_p1", (byte)0);
					mContext.sendBroadcast(intent);
					intent = null;

				} else if (aSourceId > 0) {
					SourceItem item = DBUtils.getInitSourceBySourceId(mContext, aSourceId);
					setDefaultSource(item);
					if (item.getSourceid()  == 33) {
						mCount = 0;
						checkNaviIsShow();
					}
				}else {
					SourceItem keepSource = mSourceKeeper.getKeepSource(mDeviceStateManager.getDeviceState());
					if (keepSource != null) {
						try {
							if (!"com.fentavan.radio".equals(keepSource.getPackageName())) {
								mCurrentApp = (SourceItem) keepSource.clone();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					processChangeSource(null,null);
				}
				KernelUtils.requestSetBackLightSwitch(mContext, true);
			}
			if (null != mCurrentApp) {
				int aid = mCurrentApp.getAppid();

				if (SourceConstant.APPID_DVR == aid
						||SourceConstant.APPID_TV == aid) {
					// mcu_device_state is a bit mask. For example, if only the TV bit is set and
					// the current app is DVR, the launcher is pushed instead. A failed read gives
					// 0, which counts as neither device being ready.
					int vs = tvOrDvrCanClick(mContext);
					boolean isCmmbOk = (vs & DeviceState.DEVICE_TYPE_TV) == DeviceState.DEVICE_TYPE_TV;
					boolean isDVROk = (vs & DeviceState.DEVICE_TYPE_DVR) == DeviceState.DEVICE_TYPE_DVR;
					if((SourceConstant.APPID_DVR == aid && !isDVROk)
							||(SourceConstant.APPID_TV == aid && !isCmmbOk)){
						setDefaultSource(null);
					}
				}
			}

			// Runs for every state report, including shutdown, where it starts the launcher pushed
			// above.
			startApp(mCurrentApp);
			Intent mcuStateIntent = new Intent("com.fentavan.action.ACTION_MCU_STATE_CHANGE");
			mcuStateIntent.putExtra("extra_mcu_state", aMcuState);
			mContext.sendBroadcast(mcuStateIntent);
		}

		// Returns the mcu_device_state bit mask, or 0 if reading the setting throws.
		private int tvOrDvrCanClick(Context ctx){
			int rs = 0;
			try{
				rs = SettingTableKey.getIntValue(ctx.getContentResolver(), "mcu_device_state");
			}catch(Exception e){
				e.printStackTrace();
			}
			return rs;
		}


		@Override
		public void notifyArmDeviceChange(int aDeviceType, boolean aState) {
			Intent intent = new Intent("com.fentavan.action.ACTION_ARM_DEVICE_CHANGE");
			mContext.sendBroadcast(intent);
		}

		@Override
		public void notifyHandBreakStateChange(boolean isOn) {

			Intent intent = new Intent("com.fentavan.action.ACTION_HAND_BREAK_STATE_CHANGE");
			intent.putExtra("extra_hand_break_state", isOn);
			mContext.sendBroadcast(intent);
		}

		@Override
		public void notifyCurrentController(boolean isAtCar) {
			LOG.print("change controller to car = "+isAtCar);
			// Only handing control to the car has an effect: KernelUtils.home is called, then
			// Android is requested as source. A false value is only logged.
			if(isAtCar){
				KernelUtils.home(mContext);
				processChangeSource(null,null);
			}
		}

	};


	/**
	 * Receives the MCU's key, source-status, pop, backlight, lock, display, ACC and MHL reports.
	 * It turns them into broadcasts, stack changes and rule calls.
	 */
	private ActionProtocalUtil.ActionCallback mActionListener = new ActionProtocalUtil.ActionCallback(){

		@Override
		public void notifyKeyPress(byte aKeyType, byte aKeyValue,boolean isLongClick) {
			// While the MCU has not started, keys go straight to apps (only accept-call,
			// cancel-call and phone). No rule sees them.
			if (mDeviceStateManager.getDeviceState().getMcuState() != DeviceState.MCU_STATE_START) {
				if (mSendKeyWhenMcuNotStartList.contains(aKeyValue)) {
					LOG.print("mcu not running but this key is can send when mcu power off.so send it");
					Intent keyIntent = new Intent("com.fentavan.action.ACTION_KEY_VALUE");
					keyIntent.putExtra("extra_key_value", aKeyValue);
					keyIntent.putExtra("extra_key_type", aKeyType);
					mContext.sendBroadcast(keyIntent);
				}else {
					LOG.print("mcu is not running,ingore the key press");
				}
				return;
			} else {
				// A beep is requested for every key while the MCU runs. If the backlight was off,
				// the key only turns it on and is otherwise consumed.
				KernelUtils.requestBee(mContext);
				if (!KernelUtils.isBackLightSwitchOn(mContext.getContentResolver())) {
					LOG.print("back light is not on, request SetBackLight on first");
					KernelUtils.requestSetBackLightSwitch(mContext, true);
				}else {
					// MENU is never passed to the rules. It reaches apps only when the top package
					// is the launcher.
					if (aKeyValue == KernelConstant.McuKeyValue.MENU) {
						String packageName = getTopPackage();
						if ("com.android.launcher".equals(packageName)) {
							Intent keyIntent = new Intent("com.fentavan.action.ACTION_KEY_VALUE");
							keyIntent.putExtra("extra_key_value", aKeyValue);
							keyIntent.putExtra("extra_key_type", aKeyType);
							mContext.sendBroadcast(keyIntent);
						}
						return;
					}
					
					
					// While a car-phone package is current, every key except BACK is consumed.
					// HOME becomes the WM_HDLINK_KEY_HOME broadcast.
					if (mCurrentApp != null && (CARPHONE_NS.equals(mCurrentApp.getPackageName()) || CARPHONE_NWD.equals(mCurrentApp.getPackageName())) 
							&& aKeyValue != KernelConstant.McuKeyValue.ANDROID_BACK) {
						if (aKeyValue == KernelConstant.McuKeyValue.ANDROID_HOME) {
							Intent it = new Intent("WM_HDLINK_KEY_HOME");
							mContext.sendBroadcast(it);
						}
						return;
					}
					if(aKeyValue == KernelConstant.McuKeyValue.MODE){
						if(System.currentTimeMillis() - mLastTimeMode < 600){
							return ;
						}
						mLastTimeMode = System.currentTimeMillis();
						SourceItem sourceItem = null ;
						
						// Walks the stack from the top. It stops at the first package for which
						// InputChangeSourceRule.saveLastIndex returns true; the MODE key then goes
						// on to the input rule.
						if(mAppStack.size()>0){
							for(int i= mAppStack.size()-1;i>=0;i--){
								sourceItem = mAppStack.get(i);
								if(InputChangeSourceRule.saveLastIndex(sourceItem.getPackageName()) )break;
							}
						}
						
					}else if(aKeyValue == KernelConstant.McuKeyValue.NAVI){
						if(System.currentTimeMillis() - mLastTimeNavi < 600){
							return ;
						}
						mLastTimeNavi = System.currentTimeMillis();
						
						LOG.print("SourceMgr--------------->navi");
						
						String packageName = getTopPackage();
						
						// If navigation is already on top, NAVI returns to the top entity source,
						// clears the keep flag, and re-sends the current app's source to the MCU.
						// The key does not reach the rules.
						if(AUTONAVI_PKGNAME.equals(packageName)){
							back2LastSource(true,true);
							
							LOG.print("SourceMgr--------------->current app is navi");
							mKeepSource = false;
							if (mCurrentApp != null) {
								LOG.print("mCurrentApp id--------------->" + mCurrentApp.getSourceid());
								mActionManager.requestChangeSource(mUartCommunication, mCurrentApp.getSourceType(), mCurrentApp.getSourceid());
							}
							return;
						}
						
						// Otherwise navigation is announced, the keep flag is set, and mCurrentApp
						// becomes the launcher without a push. The input rule below then sees the
						// launcher as the current app.
						Intent it = new Intent();
						it.setAction("navi_start");
						mContext.sendBroadcast(it);
						
						mKeepSource = true;
		
						LOG.print("SourceMgr--------------->current app is not navi");
                    	if (mLauncherItem == null) {
    						mLauncherItem = DBUtils.getInitSourceByAppid(SourceMgr.this.mContext, SourceConstant.APPID_LAUNCHER);
    					}
                    	mCurrentApp = mLauncherItem;
					}else if(aKeyValue == KernelConstant.McuKeyValue.SPEECH){
						ContentResolver cr = mContext.getContentResolver();			
						if(KernelUtils.isHaveBtVolume(cr))return ;
						
						// SPEECH is dropped while a BT volume is active, within 800 ms of the last
						// press, or during a talk. It is also dropped while the DVR or CMMB
						// package is on top.
						if(System.currentTimeMillis() - mLastTimeSpeech < 800 || !isSpeechCanClick){
							return ;
						}
						
						mLastTimeSpeech = System.currentTimeMillis();
						
						String packageName = getTopPackage();
						
						if("com.fentavan.dvr".equals(packageName) 
								|| "com.fentavan.cmmb".equals(packageName) ){
							return ;
						}
						// If speech is not on top, it is launched, the DVR app is told to stop,
						// and the key ends here. Only a press with speech already on top reaches
						// the input rule.
						if(!"com.fentavan.android.speech".equals(packageName)){
							Intent it = null;
							try{
								it = mContext.getPackageManager().
										getLaunchIntentForPackage("com.fentavan.android.speech");
							}catch(Exception e){
								e.printStackTrace();
							}
							LOG.print("onGet Key Loud ,set EQual = 0x59");
							if(null==it)return ;
							LOG.print("it not null =0x59");
							safeStartActivity(it);
							
							Intent intent = new Intent("com.fentavan.action.ACTION_STOP_APP");
							intent.putExtra("extra_package_name", "com.fentavan.dvr");
							mContext.sendBroadcast(intent);
							return;
						}
						
					}else if(aKeyValue == KernelConstant.McuKeyValue.ANDROID_HOME){
						int sz = 0;
						if(null!=mAppStack){
							sz=mAppStack.size();
						}
						if(sz>0){
							SourceItem it = mAppStack.get(sz-1);
							LOG.print("====aKeyValue==KernelConstant.McuKeyValue.ANDROID_HOME="+it.getAppid());
							// HOME with GPS at the stack top first pushes the launcher. That push
							// may send a change-source request before the input rule runs.
							if(null!=it && SourceConstant.APPID_GPS==it.getAppid()){
								if(mLauncherItem==null){
									mLauncherItem=DBUtils.getInitSourceByAppid(SourceMgr.this.mContext, SourceConstant.APPID_LAUNCHER);
								}
								pushApp(mLauncherItem);
							}
						}
					}

					InputChangeSourceRule.Value value = new InputChangeSourceRule.Value(aKeyType, aKeyValue);
					changeSource(AbsChangeSourceRule.TYPE_INPUT, value);
					
					// Placed after the rule call, so the keep-source request for 33 follows
					// whatever change the rule sent.
					if(aKeyValue == KernelConstant.McuKeyValue.NAVI){
						Log.v("SourceMgr", "keep navi source:"+mKeepSource);
						if(mKeepSource){
							notifyMCU2KeepSource((byte)33);
						}
					}
					
				}

			}
		}

		@Override
		public void notifyChangeSourceStatus(byte aSourceType, byte aSourceID, boolean isSuccess) {
			if (isSuccess) {
				LOG.print("time = "+Math.abs(System.currentTimeMillis() - mMcuPowerOffTime)+",mcu state = "+mMcuState
						+",aSourceID="+aSourceID);
				// A switch to the Android source within 1500 ms of a shutdown report is dropped.
				// For example, a report 800 ms after power-off is ignored; one 2000 ms after is
				// broadcast. Failed switches are never broadcast.
				if (Math.abs(System.currentTimeMillis() - mMcuPowerOffTime) < DEFAULT_POWER_OFF_SKIP_TIME && aSourceID== SourceConstant.SOURCE_ANDROID) {
					LOG.print("because current time is less than DEFAULT_POWER_OFF_SKIP_TIME and the source id is android,so ignore it");
					return ;
				}
				
				Intent intent = new Intent("com.fentavan.action.ACTION_CHANGE_SOURCE");
				intent.putExtra("extra_source_id", aSourceID);
				mContext.sendBroadcast(intent);
			}
		}


		// The launcher is pushed and started, then Android is requested as source with front type
		// and id 30.
		@Override
		public void notifyBack2Android() {
				setDefaultSource(null);
				startApp(mCurrentApp);
			processChangeSource(null,null);
		}

		@Override
		public void notifyPopSource(byte where) {
			LOG.print("===========notifyPopSource==========" + where);
			switch (where) {
			// Last source: pop and stop the top app, then start the top entity source. Last app
			// (the final case) pops and stops it, then starts whatever is now on top of the stack.
			case WHERE_LAST_SOURCE:
				back2LastSource(true);
				break;
			case WHERE_LAUNCHER_NO_CHANGE_SOURCE:
				LOG.print("===========notifyPopSource to launcher==========");
				setDefaultSource(null);
				startApp(mCurrentApp);
				break;
			case WHERE_LAUNCHER_CHANGE_SOURCE_TO_ANDROID:
				setDefaultSource(null);
				startApp(mCurrentApp);
				processChangeSource(null,null);
				break;
			case WHERE_LAST_APP_CHANGE_SOURCE:
				back2LastSource(false);
				break;
			default:
				break;
			}
		}

		@Override
		public void notifyBackLightSwitch(byte switchState) {
			SettingTableKey.writeDataToTable(mContext.getContentResolver(),
					"mcu_back_light_state", switchState);
		}

		@Override
		public void notifyLockCar(byte data) {
			LOG.print("==isCarLock=="+data);
			SettingTableKey.writeDataToTable(mContext.getContentResolver(),
					"origin_car_is_locked", data);
			// Any value other than 1 counts as unlocked.
			if (data == 1) {
				mIsLocked = true;
			} else {
				mIsLocked = false;
			}
		}

		@Override
		public void notifyDisplayTime(byte data) {
			Intent it = new Intent("act.brd.time.dis_or_hide");
			it.putExtra("extra_p1", data);
			mContext.sendBroadcast(it);
			it = null;
			// A report of 1 closes the car-phone window if a car-phone package is on top. Any
			// other value reopens it only if this class closed it.
			if(data == 1){
				String packageName = getTopPackage();
				Log.v("SourceMgr", "top packageName:"+packageName);
				if (CARPHONE_NWD.equals(packageName) || CARPHONE_NS.equals(packageName)) {
					Intent intent = new Intent();
					intent.setAction("WM_HDLINK_WND_EXIT");
					mContext.sendBroadcast(intent);
					mShouldStartCarConnect = true;
				}
			}else{
				Log.v("SourceMgr", "mShouldStartCarConnect:"+mShouldStartCarConnect);
				if (mShouldStartCarConnect) {
					Intent intent = new Intent();
					intent.setClassName("com.fentavan.ns.carphone", "com.fentavan.ns.carphone.StatusActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					mShouldStartCarConnect = false;
				}
			}
		}

		@Override
		public void notifyACCState(byte where) {
			Intent intent = new Intent("acc_state");
			intent.putExtra("extra_acc_state", where);
			mContext.sendBroadcast(intent);

			// The keep flag is recomputed on every ACC report. It is true only for state 1 with
			// the navigation package on top.
			mKeepSource = false;

			LOG.print("current acc state:"+where);
			if(where == 1){
				String name = getTopPackage();
				LOG.print("current app name:"+name);
				if(AUTONAVI_PKGNAME.equals(name)){
					mKeepSource = true;
				}
			}
			intent = null;
		}

		@Override
		public void notifyMHLSupport(byte where) {
			Intent it = new Intent("act.brd.mhl.video.support");
			// The support flag is inverted: a report of 1 broadcasts false, and any other value
			// broadcasts true.
			it.putExtra("extra_p1", where == 1?false:true);
			mContext.sendBroadcast(it);
			it = null;
		}
	};

	/**
	 * NEW_TASK is added because the intent is started from a Context rather than an Activity.
	 * Launch failures are printed and ignored.
	 */
	public void safeStartActivity(Intent it) {
		if(null==it)return ;
		try{
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(it);	 
			it  = null ;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Pops the top entry, which may send a change-source request for the new top. It then starts
	 * the new top (entity source or plain stack top) and stops the popped app, unless that app is
	 * navigation.
	 */
	private void back2LastSource(boolean isBack2Source){
		int action = AbsChangeSourceRule.ACTION_APPPROCESS_KILL;
		if (isBack2Source) {
			action |= AbsChangeSourceRule.ACTION_TOP_START_SOURCE;
		}else {
			action |= AbsChangeSourceRule.ACTION_TOP_START_APP;
		}
		SourceItem app = popApp();
		topStackAction(action);
		appProcessAction(action,app);
	}
	/**
	 * Only the navigation form acts. It pushes and starts the top entity source, or the launcher
	 * when that source is missing or is navigation, speech or car phone. The first flag is not
	 * used.
	 */
	private void back2LastSource(boolean isBack2Source,boolean isNavi){
		if (isNavi) {
			SourceItem app = getTopSource(true);
			if(app == null || AUTONAVI_NWD_PKGNAME.equals(app.getPackageName()) 
					|| "com.fentavan.android.speech".equals(app.getPackageName())
					|| CARPHONE_NS.equals(app.getPackageName()) || CARPHONE_NWD.equals(app.getPackageName())){
				if (mLauncherItem == null) {
					mLauncherItem = DBUtils.getInitSourceByAppid(SourceMgr.this.mContext, SourceConstant.APPID_LAUNCHER);
				}
				app = mLauncherItem;
			}
			pushApp(app);
			startApp(app);

		}
	}
	private BroadcastReceiver mAppInOutReciver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.fentavan.action.ACTION_APP_IN_OUT".equals(action)) {
				// A missing appid means the launcher. The stored item for appid and event is given
				// the operation as its event before the initiative rule sees it.
				int appid = intent.getIntExtra("extra_app_id",SourceConstant.APPID_LAUNCHER);
				int operation = intent.getIntExtra("extra_app_operation", 0);
				int event = intent.getIntExtra("extra_app_event", 0);
				SourceItem source = DBUtils.getInitSourceByAppidAndEvent(SourceMgr.this.mContext, appid, event);
				LOG.print("mAppInOutReciver#start app = "+source);
				if (source != null) {
					source.setEvent((byte)operation);
					InitiativeChangeSourceRule.Value value = new InitiativeChangeSourceRule.Value(source);
					changeSource(AbsChangeSourceRule.TYPE_INITIATIVE, value);
				}
			} else if ("com.fentavan.action.ACTION_START_ACTIVITY".equals(action)) {
				String pkgName = intent.getStringExtra("extra_package_name");
				String gpsPkgName = SettingTableKey.getStringValue(mContext.getContentResolver(), "navigation_packagename");
				String calibrationPkgName = "org.zeroxlab.util.tscal";
				int appid = SourceConstant.APPID_OTHER;
				LOG.print("start other app,package name = "+pkgName+"==="+gpsPkgName);

				// The navigation package comes from settings and maps to GPS. Car-phone packages
				// map to MHL and speech to SPEECH. The calibration package is ignored, and any
				// other package is OTHER.
				boolean isGpsExit = false;
				if (pkgName != null && pkgName.equals(gpsPkgName)) {
					LOG.print("check gps app start");
					String actString = intent.getStringExtra("extra_act_name");
					isGpsExit =  "com.autonavi.xm.action.QUIT_APPLICATION".equals(actString);
					appid = SourceConstant.APPID_GPS;
				}else if(CARPHONE_NS.equals(pkgName) || CARPHONE_NWD.equals(pkgName)){
					appid = SourceConstant.APPID_MHL ;
				}else if("com.fentavan.android.speech".equals(pkgName) ){
					appid = SourceConstant.APPID_SPEECH ;
				}else if(calibrationPkgName.equals(pkgName)){
					LOG.print("this is calibration pkg.ingore it");
					return ;
				}
				LOG.print("===appid==="+appid);
				SourceItem source = DBUtils.getInitSourceByAppid(context, appid);
				
				
				// The quit action from GPS is not sent to the rules. Instead, navi volume is
				// reset, streams are unmuted, KernelUtils.home is called and the launcher is
				// pushed.
				if (isGpsExit && appid == SourceConstant.APPID_GPS) {
					KernelUtils.setNaviVolumeState(context, 0);
					// This broadcast reaches mVolumeStateChangeReceiver, which re-sends arm_volume
					// to the MCU.
					context.sendBroadcast(mVolumeStateChangeIntent);
					AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					am.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
					am.setStreamMute(AudioManager.STREAM_MUSIC, false);
					try {
						LOG.print("setMusicStreamUnmute");
						// Calls the AudioManager method by reflection; where it does not exist the
						// exception is only printed.
						AudioManager.class.getMethod("setMusicStreamUnmute").invoke(am);
					} catch (Exception e) {
						e.printStackTrace();
						LOG.print("setMusicStreamUnmute error");
					}
					
					LOG.print("mCurrentApp:"+mCurrentApp);
					
					KernelUtils.home(mContext);
					
					if (mLauncherItem == null) {
						mLauncherItem = DBUtils.getInitSourceByAppid(SourceMgr.this.mContext, SourceConstant.APPID_LAUNCHER);
					}
					
					pushApp(mLauncherItem);
					
					return;
				}

				LOG.print("===SourceItem==="+source);

				// The stored item is given the actual package, so an OTHER entry records which app
				// came in.
				if (source != null) {
					source.setPackageName(pkgName);
					source.setEvent((byte)KernelConstant.VALUE_APP_IN);
					InitiativeChangeSourceRule.Value value = new InitiativeChangeSourceRule.Value(source);
					changeSource(AbsChangeSourceRule.TYPE_INITIATIVE, value);
				}
			} else if ("com.fentavan.action.ACTION_SET_MCU_CAN_TRANSLATE_VIDEO".equals(action)) {
				// The flag is stored as 1 or 0 in settings and sent to the MCU.
				boolean isCanTranslate = intent.getBooleanExtra("extra_can_translate_video", false);
				SettingTableKey.writeDataToTable(mContext.getContentResolver(), 
						"is_allow_mcu_switch_video", isCanTranslate ? 1 : 0);
				PublicProtocalUtil.requestSetCanTranslateVideo2MCU(mUartCommunication, isCanTranslate);
			} else if ("com.fentavan.action.ACTION_REQUEST_CHANGE_SOURCE".equals(action)) {
				// A missing extra gives source id 0, which is still passed to the direct rule.
				byte sourceID = intent.getByteExtra("extra_source_id", (byte)0);
				DirectChangeSourceRule.Value value = new DirectChangeSourceRule.Value(sourceID);
				changeSource(AbsChangeSourceRule.TYPE_DIRECT, value);
			} else if ("com.fentavan.action.ACTION_REQUEST_GOTO_CURRENT_SOURCE".equals(action)) {
				// Only starts the topmost entity source; the stack and MCU source stay as they
				// are.
				topStackAction(AbsChangeSourceRule.ACTION_TOP_START_SOURCE);
			}
		}
	};

	/**
	 * Pushes aSource as the active app, but falls back to the launcher when aSource is null. It
	 * also uses the launcher when aSource needs a device the MCU reports absent. The push may send
	 * a change-source request.
	 */
	private void setDefaultSource(SourceItem aSource) {
		SourceItem defaultSource = aSource;
		if (defaultSource == null) {
			if (mLauncherItem == null) {
				mLauncherItem = DBUtils.getInitSourceByAppid(this.mContext, SourceConstant.APPID_LAUNCHER);
			}
			defaultSource = mLauncherItem;
		}else if (defaultSource.getDeviceType() != DeviceState.DEVICE_TYPE_NONE
				&& !mDeviceStateManager.getDeviceState().getMcuDeviceState(defaultSource.getDeviceType())) {
			if (mLauncherItem == null) {
				mLauncherItem = DBUtils.getInitSourceByAppid(this.mContext, SourceConstant.APPID_LAUNCHER);
			}
			defaultSource = mLauncherItem;
		}
		LOG.print("defaultSource"+defaultSource);
		pushApp(defaultSource);
	}

	/**
	 * Both non-null: target id 33 always changes, and a target in the ignore list never does. If
	 * the ids match and are at least 30, or the target's property is NONE, it changes only when
	 * the target or the current top source has id 30. Anything else changes. For example, 12 to 12
	 * changes (MCU source re-sent), while 35 to 35 does not. A null on either side always changes.
	 */
	private boolean isNeedChangeSource(SourceItem aOriginSource, SourceItem aObjectSource){
		LOG.print("aOriginSource = "+aOriginSource + ",aObjectSource = "+aObjectSource);
		boolean result = false;
		if (aOriginSource != null && aObjectSource != null) {
			if (aObjectSource.getSourceid() == 33) {
				result = true;
			}else if (mIgnoreChangeSourceApp.contains(aObjectSource.getAppid())) {
				result = false;
			} else if(aObjectSource.getSourceid() >= MID_POINT 
					&& aOriginSource.getSourceid() == aObjectSource.getSourceid()
					|| aObjectSource.getSourceProperty() == SourceConstant.SOURCE_PROPERTY_NONE){
				if(aObjectSource.getSourceid() == MID_POINT){
					result = true;
				}else{
					if(getTopSource().getSourceid() == MID_POINT){
						result = true;
					}
				}
			}else{
				result = true;
			}

		}else{
			result = true;
		}
		return result;
	}

	/**
	 * The top source is read before the push so the comparison is against the old source. Any
	 * earlier copy is removed, so an item appears once, on top.
	 */
	private void pushApp(SourceItem aSource){
		SourceItem topSource = getTopSource();
		if(mAppStack.contains(aSource)){
			mAppStack.remove(aSource);
		}
		mAppStack.push(aSource);
		mCurrentApp=aSource;
		if (topSource == null || isNeedChangeSource(topSource, mCurrentApp)) {
			processChangeSource(topSource, mCurrentApp);
		}
	}

	private SourceItem getTopSource(){
		return getTopSource(false);
	}

	private SourceItem getTopSource(boolean isEntity){
		return getTopSource(isEntity,true);
	}

	/**
	 * Scans from the top for an entry whose property is not NONE. With isEntity it must also be an
	 * entity, and without isIncludeOther it must not be APPID_OTHER. If nothing matches, a freshly
	 * loaded launcher item is returned, not mLauncherItem.
	 */
	private SourceItem getTopSource(boolean isEntity,boolean isIncludeOther){
		SourceItem sourceItem = null;
		if(mAppStack.size()>0){
			for (int i = mAppStack.size()-1; i>=0; i--) {
				sourceItem=mAppStack.get(i);
				if (sourceItem.getSourceProperty() != SourceConstant.SOURCE_PROPERTY_NONE
						&& (!isEntity || sourceItem.isEntity() == isEntity)
						&& (isIncludeOther || sourceItem.getAppid() != SourceConstant.APPID_OTHER)) {
					LOG.print("getTopSource = "+sourceItem);
					return sourceItem;
				}
			}
		}
		sourceItem=DBUtils.getInitSourceByAppid(this.mContext, SourceConstant.APPID_LAUNCHER);
		LOG.print("getTopSource = "+sourceItem);
		return sourceItem;
	}

	/**
	 * After removing any earlier copy, inserts at index size-2, or 0 when one entry or none
	 * remain. For example, [A,B,C] becomes [A,X,B,C]. mCurrentApp is left unchanged, and no
	 * change-source request is sent.
	 */
	private void pushItemToSecond(Stack<SourceItem> aStack,SourceItem aSource){
		if(aStack.contains(aSource)){
			aStack.remove(aSource);
		}
		int location = aStack.size() > 1 ? aStack.size() - 2 : 0;
		aStack.add(location, aSource);
	}

	private void changeSource2Android(byte sourceType,byte sourceId){
		mActionManager.requestChangeSource(mUartCommunication, sourceType, sourceId);
	}

	/**
	 * After the source request, a media-stop key press and release are broadcast, so Android media
	 * players stop while an MCU source plays.
	 */
	private void changeSource2Mcu(SourceItem source){
		mActionManager.requestChangeSource(mUartCommunication, source.getSourceType(), source.getSourceid());
		LOG.print("send stop media key===================");
		Intent mediaButtonIntent = null;
		KeyEvent keyEvent = null;
		mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);  
		keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);  
		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);  
		mContext.sendOrderedBroadcast(mediaButtonIntent, null); 

		mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
		mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
		mContext.sendOrderedBroadcast(mediaButtonIntent, null);
	}

	/**
	 * Routes by target id against MID_POINT. A null target or ids of 30 and above go to the MCU as
	 * plain change-source requests; ids below 30 go through changeSource2Mcu with media stop.
	 * aSource plays no part in which request is sent.
	 */
	private void processChangeSource(SourceItem aSource,SourceItem aDest){
		LOG.print("processChangeSource#aSource = "+aSource+",aDest = "+aDest);
		if(aDest == null){
			changeSource2Android(SourceConstant.SOURCE_TYPE_FRONT, MID_POINT);
		}else if(aDest.getSourceid() < MID_POINT){
			changeSource2Mcu(aDest);
		}else if(aDest.getSourceid() > MID_POINT){

			if (aSource == null) {
				changeSource2Android(aDest.getSourceType(), aDest.getSourceid());
			} else {
				changeSource2Android(aDest.getSourceType(), aDest.getSourceid());
			}
		}else if(aDest.getSourceid() == MID_POINT){
			changeSource2Android(aDest.getSourceType(), aDest.getSourceid());
		}else if(getTopSource().getSourceid() == MID_POINT){
			changeSource2Android(aDest.getSourceType(), aDest.getSourceid());
		}
	}



	/**
	 * Requires a non-empty stack, since Stack.peek throws on an empty one. Removal may push the
	 * launcher and send a change-source request.
	 */
	private SourceItem popApp(){
		SourceItem app = mAppStack.peek();
		removeApp(app);
		return app;
	}

	/**
	 * Returns whether the removed item was the top source. An emptied stack is refilled with the
	 * launcher through setDefaultSource. Otherwise mCurrentApp becomes the new top. A
	 * change-source request for the new top source is sent only when the removed item was the top
	 * source and isNeedChangeSource agrees.
	 */
	private boolean removeApp(SourceItem aSource){
		boolean result = false;
		SourceItem originSource = getTopSource();
		if(aSource.equals(originSource)){
			result = true;
		}
		mAppStack.remove(aSource);
		if(mAppStack.size() == 0){
			setDefaultSource(null);
		}else{
			mCurrentApp=mAppStack.peek();
		}
		SourceItem objectSource = getTopSource();
		LOG.print("removeApp#originSource = "+originSource+"\n,objectSource = "+objectSource
				+",isTopSource = "+result);
		if(result && isNeedChangeSource(originSource, objectSource)){
			processChangeSource(objectSource, objectSource);
		}
		LOG.print("removeSource#source = "+aSource);
		return result;
	}

	/**
	 * Handles an event with the first rule of matching type, and stops there even when it returns
	 * ACTION_NONE. Stack change, app start or stop, and top-of-stack start run in that order, so
	 * the last step sees the updated stack. Any exception is printed and the event is dropped.
	 */
	private void changeSource(byte aType,Object aValue){
		try{
			Iterator<AbsChangeSourceRule> iterator=mRuleList.iterator();
			AbsChangeSourceRule rule=null;
			while(iterator.hasNext()) {
				rule=iterator.next();
				if(rule.getType()==aType){
					LOG.print("changeSource#type = "+aType+",value = "+aValue);
					SourceItem source = null;
					int action=rule.getAction(aValue,mCurrentApp);
					LOG.print("changeSource#action = "+action);
					if(action!=AbsChangeSourceRule.ACTION_NONE){
						source=rule.getChangeSource(aValue);
						if(source!=null){
							sourceChangeAction(action,source);
							appProcessAction(action, source);
							topStackAction(action);
						}
					}
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the first matching bit is applied, in the order push, remove, add below top, pop,
	 * change. The change step moves the item to the top and always sends a change-source request,
	 * but does not set mCurrentApp.
	 */
	private void sourceChangeAction(int action,SourceItem source){
		if((action&AbsChangeSourceRule.ACTION_SOURCE_PUSH)
				==AbsChangeSourceRule.ACTION_SOURCE_PUSH){
			LOG.print("ACTION_CHANGE_SOURCE = "+source);
			pushApp(source);
		}else if((action&AbsChangeSourceRule.ACTION_SOURCE_REMOVE)
				==AbsChangeSourceRule.ACTION_SOURCE_REMOVE){
			LOG.print("ACTION_DELETE_SOURCE = "+source);
			removeApp(source);
		}else if((action&AbsChangeSourceRule.ACTION_SOURCE_ADD_TO_SECOND)
				==AbsChangeSourceRule.ACTION_SOURCE_ADD_TO_SECOND){
			LOG.print("ACTION_ADD_SOURCE_TO_SECOND = "+source);
			pushItemToSecond(mAppStack,source);
		}else if((action&AbsChangeSourceRule.ACTION_SOURCE_POP)
				==AbsChangeSourceRule.ACTION_SOURCE_POP){
			LOG.print("ACTION_SOURCE_POP = "+mCurrentApp);
			popApp();
		}else if((action&AbsChangeSourceRule.ACTION_SOURCE_CHANGE)
				==AbsChangeSourceRule.ACTION_SOURCE_CHANGE){
			LOG.print("ACTION_SOURCE_CHANGE = "+source);
			if(mAppStack.contains(source)){
				mAppStack.remove(source);
			}
			mAppStack.push(source);
			processChangeSource(null,source);
		}
	}

	/**
	 * Start wins when both bits are set. Stopping is a broadcast to the app, never sent for the
	 * navigation package.
	 */
	private void appProcessAction(int action,SourceItem source){
		if((action&AbsChangeSourceRule.ACTION_APPPROCESS_START)
				==AbsChangeSourceRule.ACTION_APPPROCESS_START){
			LOG.print("ACTION_START_APP : "+source);
			startApp(source);
		}else if((action&AbsChangeSourceRule.ACTION_APPPROCESS_KILL)
				==AbsChangeSourceRule.ACTION_APPPROCESS_KILL
				&& !AUTONAVI_PKGNAME.equals(source.getPackageName())){
			LOG.print("ACTION_STOP_APP = "+source);
			Intent intent = new Intent("com.fentavan.action.ACTION_STOP_APP");
			intent.putExtra("extra_package_name", source.getPackageName());
			mContext.sendBroadcast(intent);
		}

	}

	/**
	 * Starts the plain stack top, or the topmost entity source. Start-app wins if both bits are
	 * set.
	 */
	private void  topStackAction(int action){
		if((action&AbsChangeSourceRule.ACTION_TOP_START_APP)
				==AbsChangeSourceRule.ACTION_TOP_START_APP){
			SourceItem app = mAppStack.peek();
			LOG.print("ACTION_START_TOP_APP = "+app+",currentApp = "+mCurrentApp);
			startApp(app);
		}else if((action&AbsChangeSourceRule.ACTION_TOP_START_SOURCE)
				==AbsChangeSourceRule.ACTION_TOP_START_SOURCE){
			SourceItem app = getTopSource(true);
			LOG.print("ACTION_START_TOP_SOURCE = "+app+",currentApp = "+mCurrentApp);
			startApp(app);
		}
	}
	
	private void  topStackAction(int action,boolean isBackToTop){
		if((action&AbsChangeSourceRule.ACTION_TOP_START_APP)
				==AbsChangeSourceRule.ACTION_TOP_START_APP){
			SourceItem app = mAppStack.peek();
			LOG.print("ACTION_START_TOP_APP = "+app+",currentApp = "+mCurrentApp);
			if (app != null && !containsApp(app.getPackageName())) {
				startApp(app);
			} else {
				if (app != null) {
					LOG.print("ACTION_STOP_APP = "+app);
					Intent intent = new Intent("com.fentavan.action.ACTION_STOP_APP");
					intent.putExtra("extra_package_name", app.getPackageName());
					mContext.sendBroadcast(intent);
				}
				SourceItem defaultSource = DBUtils.getInitSourceByAppid(this.mContext, SourceConstant.APPID_LAUNCHER);
				startApp(defaultSource);
			}
		}else if((action&AbsChangeSourceRule.ACTION_TOP_START_SOURCE)
				==AbsChangeSourceRule.ACTION_TOP_START_SOURCE){
			SourceItem app = getTopSource(true);
			LOG.print("ACTION_START_TOP_SOURCE = "+app+",currentApp = "+mCurrentApp);
			startApp(app);
		}
	}
	
	private boolean containsApp(String packageName){
		for (String s : mIgnoreAppsToNavi) {
			if (s.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null item is ignored. For GPS, the item's package and class are replaced with the
	 * navigation app from settings, changing the same SourceItem that sits on the stack.
	 */
	private void startApp(SourceItem aApp){
		if (aApp == null) {
			return;
		}
		if (aApp.getAppid() == SourceConstant.APPID_GPS) {
			String packageName = SettingTableKey.getStringValue(mContext.getContentResolver(), "navigation_packagename");
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				aApp.setPackageName(packageName);
				aApp.setClassName(intent.getComponent().getClassName());
			}
		}
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			intent.setClassName(aApp.getPackageName(), aApp.getClassName());
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// If the explicit class fails, the package's launch intent is tried. If that also
			// fails, including when it is null, the stack top is popped (aApp only if it was
			// pushed last) and KernelUtils.home is called.
			try {
				intent=mContext.getPackageManager().
						getLaunchIntentForPackage(aApp.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mContext.startActivity(intent);
			} catch (Exception e2) {
				e2.printStackTrace();
				popApp();
				KernelUtils.home(mContext);
			}
		}

	}

	/**
	 * Pending messages are removed first, so no delayed send runs after the fields below are
	 * cleared. Each receiver is unregistered in its own try block, so one failure does not skip
	 * the others.
	 */
	public void release(){
		mArmVolumeStateHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		try{
			mContext.unregisterReceiver(mAppInOutReciver);
		}catch(Exception e){
			
		}
		try{
			mContext.unregisterReceiver(mVolumeStateChangeReceiver);
		}catch(Exception e){
			
		}
		try{
			mContext.unregisterReceiver(mBtStatusReceiver);
		}catch(Exception e){
			
		}
		try{
			mContext.unregisterReceiver(mBackCarReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	
		this.mUartCommunication = null;
		this.mContext = null;
		if(this.mIgnoreChangeSourceApp!=null){
			this.mIgnoreChangeSourceApp.clear();
			this.mIgnoreChangeSourceApp = null;
		}
		if (mSourceKeeper != null) {
			mSourceKeeper.release();
			mSourceKeeper = null;
		}
		if(this.mDeviceStateManager!=null){
			this.mDeviceStateManager.release();
			this.mDeviceStateManager = null;
		}

		if(this.mActionManager!=null){
			this.mActionManager.release();
			this.mActionManager = null;
		}

		
		if(this.mAppStack!=null){
			this.mAppStack.clear();
			this.mAppStack = null;
		}
	}

	/**
	 * Sends a UART frame to a manager by protocol type: action frames to ActionManager, and
	 * public, init, DVD, AUX, audio, setting and CAN-bus frames to DeviceManager. Other types are
	 * dropped.
	 */
	public void receive(byte[] data){
		byte type = KernelProtocal.getProtocalType(data);
		switch(type){
		case KernelProtocal.TYPE_ACTION:
			this.mActionManager.receive(data);
			break;
		case KernelProtocal.TYPE_PUBLIC:
		case KernelProtocal.TYPE_INIT:
		case KernelProtocal.TYPE_DVD:
		case KernelProtocal.TYPE_AUX:
		case KernelProtocal.TYPE_AUDIO:
		case KernelProtocal.TYPE_SETTING:
		case KernelProtocal.TYPE_CANBUS:
			this.mDeviceStateManager.receive(data);
			break;
		}
	}


	private void notifyMCU2KeepSource(byte sourceId){
		PublicProtocalUtil.requestKeepSource(mUartCommunication, sourceId);
	}


	/**
	 * Returns the top activity's package of the most recent task, or an empty string on any
	 * failure, which then matches no package check.
	 */
	private String getTopPackage(){
		try{
			ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);  
			ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0); 
			return info.topActivity.getPackageName();
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Starts the navigation activity once its data directory exists on external storage, and
	 * otherwise checks again in 1500 ms. Counts 1 to 4 do checks; the next call with the count
	 * above 3 stops polling and pushes the launcher.
	 */
	private void checkNaviIsShow() {
		if (mCount > 3) {
			mHandler.removeMessages(MSG_NAVI_SDCARD);
			setDefaultSource(null);
			return;
		}

		mCount ++;
		File file = new File("/mnt/sdcard/autonavidata");
		if (file != null && file.exists()) {
			LOG.print("checkNaviIsShow file exists");
			try {
				Intent intent = new Intent();
				intent.setClassName(AUTONAVI_PKGNAME, AUTONAVI_CLASSNAME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.removeMessages(MSG_NAVI_SDCARD);
		}else {
			LOG.print("checkNaviIsShow file is not exists");
			Message msg = new Message();
			msg.what = MSG_NAVI_SDCARD;
			mHandler.sendMessageDelayed(msg,1500l);
		}
	}

	/**
	 * Runs the navigation-data poll and the 20 s unmute fallback. The fallback restores the
	 * streams and the speech key.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NAVI_SDCARD:
				removeMessages(MSG_NAVI_SDCARD);
				checkNaviIsShow();
				break;
			case GD_NAVI_UNMUTE:
				removeMessages(GD_NAVI_UNMUTE);
				mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION,false);
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,false) ;
				isSpeechCanClick = true ;
				break ;
			}
		};
	};


}
