/*
 * Turns a debounced hardware key press from the panel, remote or steering into a source-change
 * action. getAction looks the key up in the KeyRuleConstant maps and loads one initial SourceItem
 * per configured appid. It then follows single, iteration or loop behaviour, chosen by the key's
 * start mode. The chosen item is kept in reqSource, and getChangeSource hands it back. Keys with
 * no rule, or pressed while a TimeFullScreenActivity is on top, are rebroadcast as key intents. A
 * static map shared by every instance remembers, per key, the position of the last app started,
 * and loop mode resumes from it.
 */
package com.fentavan.kernel.source.rule;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.source.DBUtils;
import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.SourceConstant;
import com.fentavan.kernel.source.SourceMgr;
import com.fentavan.kernel.source.data.SourceItem;
import com.fentavan.kernel.utils.KernelConstant;

import java.util.HashMap;

public class InputChangeSourceRule extends AbsChangeSourceRule {

	private static final JLog LOG = new JLog(InputChangeSourceRule.class.getSimpleName(), true, Log.DEBUG);
	
	
	/**
	 * Value类
	 * 保存按键类型和键值
	 */
	public  static class Value{
		private byte mKeyType;
		private byte mKeyValue;
		
		public byte getKeyType() {
			return mKeyType;
		}
		
		public byte getKeyValue() {
			return mKeyValue;
		}
		
		public Value(byte aKeyType,byte aKeyValue){
			this.mKeyType = aKeyType;
			this.mKeyValue = aKeyValue;
		}
		
		@Override
		public String toString() {
			return  "InputChangeSourceRuleValue,keyType = " + mKeyType + "," + "keyValue = " + mKeyValue;
		}
	}
	
	/**
	 * 两次keyCode时间差超过该值才生效
	 */
	private static final int DEFAULT_SKIP_TIME = 500;
	/**
	 * Time of the last accepted press in milliseconds. It is 0 until the first accepted press, so
	 * the first press passes the debounce.
	 */
	private long mPressTime;
    /**
     * Set by mLauncherReceiver and never cleared. While it is false, a back key can also trigger
     * the delayed back-home key in sendKey.
     */
    private boolean isLuancherStart = false;
    private SharedPreferences mShared;
    /**
     * Holds the source picked by the latest changeSource or exitSource. getAction does not reset
     * it when it returns ACTION_NONE, so getChangeSource is meaningful only after a non-none
     * action.
     */
    private SourceItem reqSource;
    /**
     * Bound to the looper of the thread that constructs this rule; the delayed back-home key runs
     * there.
     */
    private Handler mHandle = new Handler();
    //记录每个KEY按键最后一次启动的应用信息，在%的模式下生效
    private static final HashMap<Integer, Integer> mLastStartSourceIds = new HashMap<Integer, Integer>();

    private SourceMgr sourceMgr;
    /**
     * Registers for the launcher-start broadcast and resets the shared launcher_start flag to
     * false, so the flag reflects only starts seen after this rule was built.
     */
    public InputChangeSourceRule(Context aContext, DeviceState aDeviceState) {
        super(aContext, aDeviceState);
        IntentFilter filter = new IntentFilter("ACT_LAUNCHER_START");
        aContext.registerReceiver(mLauncherReceiver, filter);
        mShared = aContext.getSharedPreferences("launcher_start", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor ed = mShared.edit();
        ed.putBoolean("launcher_start", false);
        ed.commit();
    }

	/**
	 * Only this constructor sets sourceMgr, which sendKey consults while the launcher has not
	 * started.
	 */
	public InputChangeSourceRule(Context aContext,DeviceState aDeviceState,SourceMgr sourceMgr) {
		this(aContext, aDeviceState);
		this.sourceMgr = sourceMgr;
	}
	
	@Override
	protected byte doGetType() {
		return TYPE_INPUT;
	}
	
	@Override
	public int getAction(Object aValue, SourceItem aCurrentSource) {
		int action = ACTION_NONE;
		// The caller must pass a Value; any other object fails the cast.
		Value value = (Value)aValue;
		byte keyValue = value.getKeyValue();
		byte keyType = value.getKeyType();
		// Returns ACTION_NONE when debounced or when the key type is unknown.
		if (isCanPress()) {
			switch (keyType) {
			case SourceConstant.KEYTYPE_PANEL:
			case SourceConstant.KEYTYPE_REMOTE_CONTROL:
			case SourceConstant.KEYTYPE_STEERING:
				action = isCanPanelChegeSource(keyValue,keyType,aCurrentSource);
				break;
			default:
				break;
			}
		}
		
		return action;
	}
	
	private boolean isCanPress(){
		// The gap is taken as an absolute value, so a clock set back by more than 500 ms still
		// lets a press through. mPressTime moves only on accepted presses: with presses at 0, 300
		// and 600 ms, only 0 and 600 pass.
		if ( Math.abs(System.currentTimeMillis() - mPressTime) > DEFAULT_SKIP_TIME) {
			mPressTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

    /**
     * 判断顶层界面是否为TimeFullScreenActivity
     */
    private boolean isTimeFullFirst() {
        if (mContext == null) {
            return false;
        }

        try {
            ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // An empty task list or a missing top activity throws here, and the catch turns that
            // into false.
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            String className = runningTaskInfo.topActivity.getClassName();
            LOG.print("==sendkey#===="+className);
            if (className == null) {
                return false;
            }
            // Matches by substring, so any class whose name contains TimeFullScreenActivity
            // counts.
            if (className.indexOf("TimeFullScreenActivity") != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LOG.print("===sendkey#====Exception");
            return false;
        }
    }
    
	private int isCanPanelChegeSource(byte aKeyValue, byte keyType, SourceItem aCurrentSource) {
		KeyRuleConstant.KeyItem keyItem = KeyRuleConstant.KEY_VALUE_ITEM_MAP.get(aKeyValue);
		if (keyItem == null) {
             // A key with no rule is only rebroadcast and never changes the source.
             sendKey(aKeyValue, keyType);
			LOG.print("no keyItem can response");
			return ACTION_NONE;
		}
        if (isTimeFullFirst()) {
            // The key is rebroadcast, but processing continues, so the same press can still change
            // the source.
            sendKey(aKeyValue, keyType);
        }
		// Both maps are filled together per key, so a key found in the item map has an appid array
		// here. It may be empty, in which case no source is chosen.
		int[] appids = KeyRuleConstant.KEY_VALUE_APPIDS_MAP.get(aKeyValue);
		int currentAppIndex = -1;
        // Keys are stored as int, so the byte is widened; a negative key value maps to the same
        // negative int that the loop branch stores back.
        if (mLastStartSourceIds.containsKey((int) aKeyValue)) {
		     currentAppIndex = mLastStartSourceIds.get((int) aKeyValue);
		}
		//初始化每个APPID获得的SourceItem
        SourceItem sourceItems[] = new SourceItem[appids.length];
		for (int i = 0; i < appids.length; i++) {
			// Each press reads the initial source for every configured appid from the database, in
			// config order, which fixes the order in which the modes try them.
			sourceItems[i] = DBUtils.getInitSourceByAppid(mContext,appids[i]);
		}

        String aPakageName = null;
        // For the TIME key the top package is recorded under the MODE key before selection.
        if (aKeyValue == KernelConstant.McuKeyValue.TIME) {
            try {
                ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
                aPakageName = runningTaskInfo.topActivity.getPackageName();
                saveLastIndex(aPakageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		if (sourceItems != null && sourceItems.length > 0) {
			// aCurrentSource is passed both as the system source and as the top app, so every "at
			// top" check compares against the current system source. Iteration mode here ignores
			// the stored index.
			switch (keyItem.startMode) {
			case SourceConstant.KEYAPPLICATION_START_MODE_SINGLE:
				return singleChangeSource(aCurrentSource,keyItem,sourceItems,aCurrentSource);
			case SourceConstant.KEYAPPLICATION_START_MODE_ITERATION:
				return iterationChangeSource(aCurrentSource,keyItem,sourceItems,aCurrentSource);
			case SourceConstant.KEYAPPLICATION_START_MODE_LOOP:
				return loopChangerSource(aCurrentSource, sourceItems, aCurrentSource, currentAppIndex, aKeyValue);
			default :
				break;
			}
		}
		return ACTION_NONE;
	}

    /**
     * Maps five known packages to fixed positions 0..4 under the MODE key. An unknown package
     * keeps the stored index, or -1 if none. Returns true only for a known package.
     */
    public static boolean saveLastIndex(String aPackageName) {
        int aIndex = -1;
        boolean aIsSve = false;
        if (mLastStartSourceIds.containsKey((int) KernelConstant.McuKeyValue.MODE)) {
            aIndex = mLastStartSourceIds.get((int) KernelConstant.McuKeyValue.MODE);
        } else {
            aIndex = -1;
        }
        if ("com.fentavan.android.music.ui".equals(aPackageName)) {
            aIndex = 0;
            aIsSve = true;
        } else if ("com.fentavan.android.video.ui".equals(aPackageName)) {
            aIndex = 1;
            aIsSve = true;
        } else if ("com.fentavan.radio".equals(aPackageName)) {
            aIndex = 2;
            aIsSve = true;
        } else if ("com.fentavan.auxin".equals(aPackageName)) {
            aIndex = 3;
            aIsSve = true;
        } else if ("com.fentavan.bt.music".equals(aPackageName)) {
            aIndex = 4;
            aIsSve = true;
        }
        // The TIME key writes into the MODE key's slot. If MODE uses loop mode, its next press
        // starts after the app recorded here; for example, radio on top stores 2, so MODE tries
        // index 3 first.
        mLastStartSourceIds.put((int) KernelConstant.McuKeyValue.MODE, aIndex);
        return aIsSve;
    }

    /**
	 * 切换到循环的源数据
	 * @param aSourceItems 在某一key上按下需要变换的源数据
	 * @param aCurrentSource 当前系统源状态
	 * @param currentApp 当前顶层源状态，对于音乐、蓝牙是系统源状态，对于video、radio有可能是和系统源不同的
	 */
	private int loopChangerSource(SourceItem aCurrentSource, SourceItem[] aSourceItems, SourceItem currentApp) {
		LOG.print("isCanPanelChegeSource#KEYAPPLICATION_START_MODE_LOOP");
		int k = 0;
		boolean hasCurrentSource = false;
		for (int i = 0 ;i < aSourceItems.length; i++) {
			SourceItem sourceItem = aSourceItems[i];
			boolean isAtTop = isTheSame(currentApp,sourceItem);
            if (isAtTop) {
				hasCurrentSource = true;
				LOG.print("isCanPanelChegeSource#hasCurrentSource");
				break;
			} else {
				k++;
			}
		}

		// k becomes the top app's position plus one, or 0 when no item is on top. For example,
		// with items A, B, C and B on top, k is 2 and C is tried first.
		if (hasCurrentSource) {
			k++;
		} else {
			k = 0;
		}

		// Walks forward with wraparound from k and returns the first item that needs starting and
		// whose device is ready.
		for (int i = k; i <= k + aSourceItems.length; i++) {
			SourceItem reqSource = aSourceItems[i % aSourceItems.length];
			if (isNeedStartApp(aCurrentSource, reqSource)) {
				int action = changeSource(reqSource);
				if (action != ACTION_NONE) {
					return action;
				}
			}
		}
		return ACTION_NONE;
	}

    /**
     * Loop mode driven by the stored per-key index instead of the top app. With no stored index,
     * -1 becomes 0 after the increment and the first item is tried first. With three items and
     * stored index 2, the start is 3, and 3 % 3 tries item 0.
     */
    private int loopChangerSource(SourceItem aCurrentSource, SourceItem[] aSourceItems, SourceItem currentApp, int aCurrentAppIndex, int aKeyValue) {
        aCurrentAppIndex ++;
        if (aCurrentAppIndex < 0) {
            aCurrentAppIndex = 0;
        }
        for (int i = aCurrentAppIndex; i <= aCurrentAppIndex + aSourceItems.length; i++) {
            SourceItem reqSource = aSourceItems[i % aSourceItems.length];
            if (isNeedStartApp(aCurrentSource, reqSource)) {
                int action = changeSource(reqSource);
                if (action != ACTION_NONE) {
                    // Only a successful change updates the stored index. It is stored modulo the
                    // array length, so it stays a valid position.
                    mLastStartSourceIds.put(aKeyValue, i % aSourceItems.length);
                    return action;
                }
            }
        }

        return ACTION_NONE;
    }
	
	/**
	 * 依次尝试启动列表中的应用，如果当前应用已在列表中处于顶层，则退出本应用
	 * @param aCurrentSource 当前系统源状态
	 * @param keyItem 按键配置
	 * @param aSourceItems 在某一key上按下需要变换的源数据
	 * @param currentApp 当前顶层源状态
	 */
	private int iterationChangeSource(SourceItem aCurrentSource, KeyRuleConstant.KeyItem keyItem, SourceItem[] aSourceItems, SourceItem currentApp) {
		LOG.print("isCanPanelChegeSource#KEYAPPLICATION_START_MODE_ITERATION");
		// Tries items in config order, and reaching the current item exits instead of going on.
		// With items A, B: if A is current, exit. If B is current and A can start, A starts. If B
		// is current and A cannot start, the loop reaches B and exits.
		for (int i = 0; i < aSourceItems.length; i++) {
			SourceItem sourceItem = aSourceItems[i];
			boolean isAtTop = isTheSame(currentApp,sourceItem);
			if (isAtTop) {
				 return exitSource(keyItem,aCurrentSource);
			} else {
			     SourceItem reqSource = sourceItem;
		         if (isNeedStartApp(aCurrentSource, reqSource)) {
			         int action = changeSource(reqSource);
			         if (action != ACTION_NONE) {
				         return action;
			          }
		         }
			}
		}
		
		return ACTION_NONE;
	}

    /**
     * Works like the four-argument form, but starts at the stored index (clamped to 0), does not
     * wrap around, and records the index of the item it starts.
     */
    private int iterationChangeSource(SourceItem aCurrentSource, KeyRuleConstant.KeyItem keyItem, SourceItem[] aSourceItems, SourceItem currentApp, int aCurrentAppIndex, int aKeyValue) {
        LOG.print("isCanPanelChegeSource#KEYAPPLICATION_START_MODE_ITERATION");

        if (aCurrentAppIndex < 0) {
            aCurrentAppIndex = 0;
        }
        for (int i = aCurrentAppIndex; i < aSourceItems.length; i++) {
            SourceItem sourceItem = aSourceItems[i];
            boolean isAtTop = isTheSame(currentApp,sourceItem);
            if (isAtTop) {
                 return exitSource(keyItem,aCurrentSource);
            } else {
                 SourceItem reqSource = sourceItem;
                 if (isNeedStartApp(aCurrentSource, reqSource)) {
                     int action = changeSource(reqSource);
                     if (action != ACTION_NONE) {
                         mLastStartSourceIds.put(aKeyValue, i);
                         return action;
                      }
                 }
            }
        }

        return ACTION_NONE;
    }

	private int singleChangeSource(SourceItem aCurrentSource, KeyRuleConstant.KeyItem keyItem, SourceItem aSourceItems[],SourceItem currentApp){
		LOG.print("singleChangeSource,currentApp = " + currentApp + ",start app = " + aSourceItems[0]);
		// Only the first configured appid is used. Pressing the key while that app is the current
		// source runs the exit rule, so the key toggles between starting and leaving it.
		boolean isAtTop = isTheSame(aSourceItems[0],currentApp);
		LOG.print("app is at top = " + isAtTop );
		if (!isAtTop) {
			SourceItem reqSource = aSourceItems[0];
			if (isNeedStartApp(aCurrentSource,reqSource)) {
				return changeSource(reqSource);
			}
			return ACTION_NONE;
		} else {
			return exitSource(keyItem,aCurrentSource);
		}
	}
	
	/**
	 * 获得指定id的初始初始化源
	 * @param aId
	 */
	private SourceItem getReqSource(int aId){
		return DBUtils.getInitSourceByAppid(mContext, aId);
	}
	
	/**
	 * 获得change source的动作
	 * 负责判断是否存在设备，并返回处理的动作
	 * @param reqSource
	 */
	private int changeSource(SourceItem reqSource) {
		// Device type none skips the device check. On success, reqSource is kept for
		// getChangeSource and the source is pushed and started.
		boolean deviceState = (reqSource.getDeviceType() == DeviceState.DEVICE_TYPE_NONE)?true:mDeviceState.isDeviceReady(reqSource.getDeviceType());
		if (deviceState) {
			LOG.print("changeSource#can change source");
			this.reqSource = reqSource;
			return ACTION_SOURCE_PUSH | ACTION_APPPROCESS_START;
		} else {
			LOG.print("changeSource#device not open");
			return ACTION_NONE;
		}
	}

	private int exitSource(KeyRuleConstant.KeyItem keyItem,SourceItem aCurrentSource) {
		// Exits only when a change is allowed and the lock screen is off. Otherwise the launcher
		// and last source modes return ACTION_NONE.
		if (isCanChangeSource() && !isLockScreenOn()) {
			switch (keyItem.exitMode) {
			case SourceConstant.KEYAPPLICATION_EXIT_MODE_LAUNCHER:
				LOG.print("exitSource#KEYAPPLICATION_EXIT_MODE_LAUNCHER");
				this.reqSource = DBUtils.getInitSourceByAppid(mContext, SourceConstant.APPID_LAUNCHER);
				return ACTION_SOURCE_PUSH | ACTION_APPPROCESS_START;
			case SourceConstant.KEYAPPLICATION_EXIT_MODE_LASTSOURCE:
				this.reqSource = aCurrentSource;
				LOG.print("exitSource#KEYAPPLICATION_EXIT_MODE_LASTSOURCE");
				return ACTION_SOURCE_POP | ACTION_TOP_START_SOURCE;
			default :
				break;
			}
		}
		// The send key mode never exits. It rebroadcasts the item's key instead.
		if (keyItem.exitMode == SourceConstant.KEYAPPLICATION_EXIT_MODE_SENDKEY) {
			sendKey(keyItem.keyValue, keyItem.keyType);
		}
		return ACTION_NONE;
	}

	/**
	 * 发送按键广播
	 */
	private void sendKey(final byte aKeyValue, final byte keyType){
        // The extra back-home key is queued only before the launcher-start broadcast and only when
        // sourceMgr allows it. The original key is always sent, immediately, ahead of the delayed
        // one.
        if (!isLuancherStart && sourceMgr.canTransBackToHome()) {
            if (aKeyValue == KernelConstant.McuKeyValue.ANDROID_BACK) { //延迟300ms额外发送键值108
                mHandle.postDelayed(new Runnable() {
                    @Override
                     public void run() {
                        sendKeyBroad(KernelConstant.McuKeyValue.KEY_BACK_HOME, keyType);
                    } 
                } , 300);
            }
        }
		sendKeyBroad(aKeyValue, keyType);
	}
	
	private void sendKeyBroad(final byte aKeyValue, final byte keyType){
		LOG.print("sendKey# aKeyValue = " +aKeyValue + ",keytype = " + keyType);
		// Key value and type travel as byte extras, so receivers must read them as bytes.
		mContext.sendBroadcast(new Intent("com.fentavan.action.ACTION_KEY_VALUE").putExtra("extra_key_value", aKeyValue).putExtra("extra_key_type", keyType));
	}

	/**
	 * 判断是否是完全相同的应用，appid为1时全字段判断，其他应用通过包名判断
	 * @param src
	 * @param dest
	 */
	private boolean isTheSame(SourceItem src,SourceItem dest){
		// The GPS app is compared by full SourceItem equality, so two GPS items that share a
		// package but differ in other fields do not match. Every other app matches by package name
		// alone, so src and its package name must not be null.
		if(src.getAppid() == SourceConstant.APPID_GPS){
			return src.equals(dest);	
		}else{
			if (src.getPackageName().equals(dest.getPackageName())) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public SourceItem getChangeSource(Object aValue) {
		return reqSource;
	}

    /**
     * Sets the in-memory flag and mirrors it to the launcher_start preference. Only constructing a
     * new rule puts the preference back to false.
     */
    private BroadcastReceiver mLauncherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            String action = aIntent.getAction();
            if ("ACT_LAUNCHER_START".equals(action)) {
                LOG.print("====sendKey===="+action);
                isLuancherStart = true;
                SharedPreferences.Editor ed = mShared.edit();
                ed.putBoolean("launcher_start", true);
                ed.commit();
            }
        }
    };
}
