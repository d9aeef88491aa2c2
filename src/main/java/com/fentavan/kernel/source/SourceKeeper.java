/*
 * Keeps the app id of the last source in a private SharedPreferences file and restores it as a
 * SourceItem through DBUtils. Any exception during a save or a restore is swallowed, so after
 * release() keepSource does nothing and getKeepSource returns null.
 */
package com.fentavan.kernel.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.source.data.SourceItem;

import java.util.ArrayList;
import java.util.List;

public class SourceKeeper {
	private static final JLog LOG = new JLog("SourceKeeper", true, Log.DEBUG);

	private Context mContext;
	private SharedPreferences mSharePreference;

	private static final String FILE_NAME 	= "source_keeper";
	private static final String KEY_APPID 	= "key_appid";
	
	//app ids that are never kept as the last source
	private final List<Integer> mNoKeepAppId = new ArrayList<Integer>();

	public SourceKeeper(Context context) {
		mContext = context;
		mSharePreference = mContext.getSharedPreferences(FILE_NAME, 
				Context.MODE_PRIVATE);
		mNoKeepAppId.add(SourceConstant.APPID_OTHER);
		mNoKeepAppId.add(SourceConstant.APPID_SETTING);
	}

	public void release() {
		mSharePreference = null;
		mContext = null;
	}

	/**
	 * Only one id is stored, and each call overwrites the last. A null source throws inside the
	 * try and nothing is stored.
	 */
	public void keepSource(SourceItem source) {
		try {
			if (!mNoKeepAppId.contains(source.getAppid())) {
				
				LOG.print("keep source " + source);
				SharedPreferences.Editor editer = mSharePreference.edit();
				editer.putInt(KEY_APPID, source.getAppid());
	
				editer.commit();
			}
		} catch (Exception e) {
			return;
		}

	}

	public SourceItem getKeepSource(DeviceState deviceState) {
		try {
			// This check tells a never-stored id apart from a stored one, because getInt falls
			// back to 0.
			if (!mSharePreference.contains(KEY_APPID)) {
				return null;
			}
			int keepAppid = mSharePreference.getInt(KEY_APPID, 0);
			SourceItem sItem = DBUtils.getInitSourceByAppid(mContext, keepAppid);
			// With no SD card present, the calling thread blocks for 3 seconds before re-reading
			// the card state. If sItem is null, the call below throws and the method returns null.
			if(!deviceState.isHasSdcard()){
				try{
					Thread.sleep(3000);
				}catch(Exception e){
				}
				deviceState.initSdcardFromEnv(mContext.getContentResolver());
			}
			if(!deviceState.isDeviceReady(sItem.getDeviceType())){
				LOG.print("device not open,no keep source return");
				return null;
			}
			LOG.print("get keep source = " + sItem);
			return sItem;
		} catch (Exception e) {
			return null;
		}
	}

}
