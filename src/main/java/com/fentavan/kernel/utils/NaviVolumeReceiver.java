/*
 * Turns navigation voice broadcasts into navi volume state changes. On "play" it posts
 * MSG_NAVI_START to its Handler, which 100 ms later sets navi state 1 and broadcasts a volume
 * change. On "stop" it clears the state at once and broadcasts. onReceive stores the Context and
 * fetches AudioManager lazily, so it must run before the Handler can use them.
 */
package com.fentavan.kernel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.utils.log.JLog;

/**
 * 接收导航语音播报广播，更新导航音量状态并通知音量状态变化
 */
public class NaviVolumeReceiver extends BroadcastReceiver {
	private static final JLog LOG = new JLog("NaviVolumeReceiver", true,
			Log.DEBUG);

	private static final String ACTION_VOICEPROTOCOL = "android.NaviOne.voiceprotocol";
	private static final String EXTRA_VOICEPROTOCOL = "VOICEPROTOCOL";

	private static final String VALUE_PLAY = "play";
	private static final String VALUE_STOP = "stop";

	private static final int MSG_MUTE = 0;
	private static final int MSG_UNMUTE = 1;
	private static final int MSG_NAVI_START = 2;
	private static final int MSG_NAVI_STOP = 3;

	private AudioManager mAudioManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept for the Handler, which runs after onReceive has returned.
		mContext = context;
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		final String action = intent.getAction();
		LOG.print("action = " + action);
		if (action.equalsIgnoreCase(ACTION_VOICEPROTOCOL)) {
			final String extra = intent.getStringExtra(EXTRA_VOICEPROTOCOL);
			if (extra != null) {
				// The value matches without regard to case, so "PLAY" counts too. Any other value
				// is ignored.
				if (VALUE_PLAY.equalsIgnoreCase(extra)) {
					LOG.print("AudioFocus: navi volume on");
					mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					// 请在项目中完成 OSD音量UI 的显示
					mHandler.sendEmptyMessageDelayed(MSG_NAVI_START, 100);
				} else if (VALUE_STOP.equalsIgnoreCase(extra)) {
					LOG.print("AudioFocus: navi volume off");
					// 请在项目中完成 OSD音量UI 的隐藏
					KernelUtils.setNaviVolumeState(context, 0);
					context.sendBroadcast(mVolumeStateChangeIntent);
				}
			}
		}
	}

	private long mHaveMuteTime;

	private Context mContext;

	private Intent mVolumeStateChangeIntent = new Intent(
			"com.fentavan.action.ACTION_VOLUME_STATE_CHANGE");

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates this
	 * receiver.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UNMUTE:
				LOG.print("auto unmute,Time = "
						+ (System.currentTimeMillis() - mHaveMuteTime));
				// This unmutes only when more than 15000 ms have passed since mHaveMuteTime. For
				// example, 16000 ms unmutes and 9000 ms leaves the stream muted.
				if (System.currentTimeMillis() - mHaveMuteTime > 15000) {
					LOG.print("had mute more than 15 sec,so unmute");
					mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				}
				break;
			case MSG_NAVI_START:
				// State 1 sets bit 0 of arm_volume and then broadcasts.
				KernelUtils.setNaviVolumeState(mContext, 1);
				mContext.sendBroadcast(mVolumeStateChangeIntent);
				break;
			default:
				break;
			}
		};
	};

}
