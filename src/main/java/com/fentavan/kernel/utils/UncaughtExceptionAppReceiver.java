/*
 * Shows the warning text of an uncaught-exception broadcast as a long Toast. When the crashed
 * app's id is the music app, it also broadcasts a media-scanner-started intent for a fixed path.
 */
package com.fentavan.kernel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fentavan.kernel.source.SourceConstant;

public class UncaughtExceptionAppReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.android.action.ACTION_UNCAUGHT_EXCEPTION".equals(action)) {
            String warnningTips = intent.getStringExtra("extra_warnning_tips");
            if(warnningTips != null) {
                Toast.makeText(context, warnningTips, Toast.LENGTH_LONG).show();
            }

            // When the extra is absent the id is -1.
            int appid = intent.getIntExtra("extra_app_id", -1);
			switch (appid) {
			case SourceConstant.APPID_MUSIC:
				// 通知重新开始扫描媒体文件
				Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED);
				// The scan path is fixed here and does not come from MountCheckUtil.
				mediaIntent.setData(Uri.parse("file:///mnt/sdcard/tflash1/"));
				context.sendBroadcast(mediaIntent);
				break;
			}
		}
	}
}
