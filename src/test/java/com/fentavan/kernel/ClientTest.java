/*
 * Checks the client-side helpers in KernelUtils and EepromParcel against a running kernel service.
 * Binder requests and broadcasts reach the MCU, and the volume-state calls share bits of the
 * arm_volume setting. An EEPROM block from the MCU reads the same both directly and after a Parcel
 * round trip.
 */
package com.fentavan.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Parcel;

import com.fentavan.kernel.aidl.IKernelFeature;
import com.fentavan.kernel.source.data.EepromParcel;
import com.fentavan.kernel.utils.KernelUtils;

import org.junit.Test;

/** Jobs 15 and 16: what a client app calls, as it calls it. */
public class ClientTest extends KernelTestBase {

    /** KernelUtils frames go through IKernelFeature, app and pop requests by broadcast. */
    @Test
    public void kernelUtilsReachTheService() throws Exception {
        // Wraps the service's own binder in the AIDL proxy, the way a bound client would call it.
        IKernelFeature feature = IKernelFeature.Stub.asInterface(service.get().onBind(new Intent()));
        mcuStarted();
        KernelUtils.requestMute(feature, (byte) 5);
        // The trailing 0x1234 goes out low byte first, as 0x34 then 0x12; the 0xFF and 0x7F before
        // it come from getMcuCoordinate.
        KernelUtils.requestTouchCoordinate(feature, (byte) 1, KernelUtils.getMcuCoordinate(400, 800), 0x1234);
        byte[] toMcu = takeReceived();
        assertEquals(1, count(toMcu, frame(1, 2, 5)));
        assertEquals(1, count(toMcu, frame(1, 0, 1, 0xFF, 0x7F, 0x34, 0x12)));

        // App id 8 asks for source 4; popping it then asks for source 30 and tells the radio
        // package to stop.
        KernelUtils.appStart(app, 8);
        idle();
        assertSent(frame(1, 3, 0, 4));
        KernelUtils.requestPopSource(app);
        idle();
        assertSent(frame(1, 3, 0, 30));
        assertEquals("com.fentavan.radio", sent("com.fentavan.action.ACTION_STOP_APP").get(0).getStringExtra("extra_package_name"));
    }

    /** Each volume state owns a bit of arm_volume; a sounding BT state lifts the mute first. */
    @Test
    public void volumeStatesShareArmVolumeBits() throws Exception {
        ContentResolver cr = app.getContentResolver();
        clearOutput();
        // BT and 3G on give 0x02 | 0x20 = 0x22; BT off with CAN BT and OnStar on gives 0x20 | 0xC0
        // = 0xE0.
        KernelUtils.setBtVolumeState(app, 1);
        KernelUtils.set3gVolumeState(app, 1);
        assertEquals(0x22, setting("arm_volume"));
        assertTrue(KernelUtils.isHaveBtVolume(cr));
        assertTrue(KernelUtils.isHave3gVolume(cr));
        // The default here is true, so reading false shows the service put the value there: the BT
        // state unmuted before sounding.
        assertEquals(false, sent("com.fentavan.action.ACTION_SET_MUTE").get(0).getBooleanExtra("extra_mute", true));
        assertEquals(2, sent("com.fentavan.action.ACTION_VOLUME_STATE_CHANGE").size());
        KernelUtils.setBtVolumeState(app, 0);
        KernelUtils.setCanBtVolumeState(app, 1);
        KernelUtils.setCanOnStarVolumeState(app, 1);
        assertEquals(0xE0, setting("arm_volume"));
        assertFalse(KernelUtils.isHaveBtVolume(cr));
        assertTrue(KernelUtils.isHaveCanBtVolume(cr) && KernelUtils.isHaveCanOnStarVolume(cr));
        // There is still only one mute broadcast, so the CAN BT and OnStar states sent none of
        // their own.
        assertEquals(1, sent("com.fentavan.action.ACTION_SET_MUTE").size());
        // Navi value 2 sets only bit 0, giving 0xE1, and navi value 0 clears it again.
        KernelUtils.setNaviVolumeState(app, 2);
        assertEquals(0xE1, setting("arm_volume"));
        KernelUtils.setNaviVolumeState(app, 0);
        assertEquals(0xE0, setting("arm_volume"));
    }

    /** The EEPROM block a client gets by broadcast gives language and feature flags. */
    @Test
    public void eepromBlockGivesLanguageAndFeatures() throws Exception {
        clearOutput();
        // The byte 0x81 is stored signed, as 0x81 - 256 = -127; feature byte 6 lies past the six
        // feature bytes sent, so it reads 0.
        inject(frame(2, 1, 2, 0x05, 0x02, 6, 0x81, 0x10, 0x00, 0x00, 0x00, 0x22));
        byte[] block = sent("com.fentavan.action.ACTION_GET_EEPROM_DATA").get(0).getByteArrayExtra("extra_eeprom_data");
        EepromParcel eeprom = new EepromParcel(app.getContentResolver(), block, 0);
        assertEquals(2, setting("mcu_language_data_1"));
        assertEquals(0x81 - 256, setting("mcu_feature_data_0"));
        assertEquals(0x10, setting("mcu_feature_data_1"));
        assertEquals(0x22, setting("mcu_feature_data_5"));
        assertEquals(0, setting("mcu_feature_data_6"));

        Parcel parcel = Parcel.obtain();
        eeprom.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before CREATOR reads, or reading would start at the
        // end of what was written; the loop then checks the original and the copy the same way.
        parcel.setDataPosition(0);
        for (EepromParcel e : new EepromParcel[] {eeprom, EepromParcel.CREATOR.createFromParcel(parcel)}) {
            assertEquals(5, e.getCurrentLanguage());
            assertTrue(e.isLanguageOpen(EepromParcel.LANGUAGE_CHINA));
            assertFalse(e.isLanguageOpen(EepromParcel.LANGUAGE_ENGLISH));
            assertTrue(e.isFeatureOpen(EepromParcel.FEATURE_DTV));
            assertTrue(e.isFeatureOpen(EepromParcel.FEATURE_RADIO));
            assertFalse(e.isFeatureOpen(EepromParcel.FEATURE_IPOD));
            assertTrue(e.isFeatureOpen(EepromParcel.FEATURE_GPS));
            assertTrue(e.isFeatureOpen(EepromParcel.FEATURE_CAN_IPOD));
            assertFalse(e.isFeatureOpen(EepromParcel.FEATURE_DVR));
            assertEquals(8, e.getCount());
        }
    }
}
