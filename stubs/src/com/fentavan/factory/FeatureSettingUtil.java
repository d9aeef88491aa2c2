/*
 * Stand-in for the head unit's factory-settings library (com.fentavan.factory), which no registry
 * serves: a feature is off when the factory has disabled its app's package.
 */
package com.fentavan.factory;

import android.content.Context;
import android.content.pm.PackageManager;

public class FeatureSettingUtil {

    /** Off when the package is disabled; on otherwise, also for a package that is not installed. */
    public static boolean isFeatureOn(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
