/*
 * Host stand-in: Robolectric 4.18.1 rejects implicit service intents whatever the targetSdk. The
 * head unit's Android allows them below targetSdk 21 (this app targets 19); this shadow gives
 * Robolectric that behaviour. Named in src/test/resources/robolectric.properties.
 */
package com.fentavan.kernel.host;

import android.content.Intent;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class LenientContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent intent) {
        // implicit service intents allowed, as below targetSdk 21
    }
}
