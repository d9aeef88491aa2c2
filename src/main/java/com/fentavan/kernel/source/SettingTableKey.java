/*
 * Holds Settings.System key names and thin static wrappers that read and write them through a
 * ContentResolver. Keys are grouped by interface into audio, DSP, CAN bus, public state and system
 * settings, and MCUSettings writes parsed packet fields through writeDataToTable with these
 * constants. Readers fall back to a fixed default instead of throwing: 0 for ints, null for
 * strings. Key strings must be used exactly as written, since several differ from their constant
 * names.
 */
package com.fentavan.kernel.source;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import com.android.utils.log.JLog;

public class SettingTableKey {

    /**
     * Prints every integer write with its key, value and result; the string overload does not use
     * it.
     */
    private static final JLog LOG = new JLog("SettingTableKey", true, Log.DEBUG);

    public SettingTableKey() {
    }

    /**
     * Settings.System.putInt returns whether the value was saved. That result is only printed, so
     * a failed write is not reported to the caller. The value may be any int, including negatives
     * from sign-extended bytes.
     */
    public static final void writeDataToTable(ContentResolver resolver, String key, int value) {
        boolean result = Settings.System.putInt(resolver, key, value);
        LOG.print("key = " + key + ",value = " + value + ",result = " + result);
    }

    /**
     * String counterpart of the method above: the boolean from putString is dropped and nothing is
     * printed, so a failed write leaves no trace here.
     */
    public static final void writeDataToTable(ContentResolver resolver, String key, String value) {
        Settings.System.putString(resolver, key, value);
    }

    /**
     * Returns 0 when the key is missing or its value is not an integer, so a stored 0 and an
     * absent key look the same. getStringValue returns null for an absent key when the difference
     * matters.
     */
    public static final int getIntValue(ContentResolver resolver, String key) {
        try {
            return Settings.System.getInt(resolver, key);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }

    /**
     * Settings.System.getString already returns null for an absent key. The catch also maps any
     * other exception to null, so callers must handle null in either case.
     */
    public static final String getStringValue(ContentResolver resolver, String key) {
        try {
            return Settings.System.getString(resolver, key);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The MAX_ and current audio values come from the audio block in
     * MCUSettings.initAllPublicSetting, the DSP_ values come from its DSP block, and the GAIN_
     * values come from MCUSettings.initAllGain. As in every interface here, the fields are
     * implicitly public static final.
     */
    public interface AudioSettingTable {
        public static final String MAX_HORN_VOLUME = "mcu_max_horn_volume";
        public static final String MAX_TREBLE_TENOR_BASS_VOLUME = "mcu_max_treble_tenor_bass_volume";
        public static final String MAX_VOLUME = "mcu_max_volume";
        public static final String MAX_GAIN_VOLUME = "mcu_max_gain_volume";
        public static final String MAX_BALANCE_FADER = "mcu_max_balance_fader";
        public static final String MAX_BEE = "mcu_max_bee";

        public static final String TREBLE = "mcu_treble";
        public static final String TENOR = "mcu_tenor";
        public static final String BASS = "mcu_bass";
        public static final String BEE = "mcu_bee";
        /**
         * The constant reads EQTYPE while the stored key is mcu_eq.
         */
        public static final String EQTYPE = "mcu_eq";
        public static final String CENTER_CHANNEL = "mcu_center_channel";
        public static final String HEAVY_BASS = "mcu_heavy_bass";
        public static final String FADER = "mcu_fader";
        public static final String BALANCE = "mcu_balance";
        public static final String SYSTEM_VOLUME = "mcu_system_volume";
        public static final String GPS_VOLUME = "mcu_gps_volume";
        public static final String BT_VOLUME = "mcu_bt_volume";
        /**
         * Holds the raw two-byte state. EQUAL is derived from it by initAllPublicSetting at parse
         * time, not computed when read.
         */
        public static final String AUDIO_STATE = "mcu_audio_state";
        public static final String EQUAL = "mcu_state_equal";

        public static final String DSP_MAX_TRUBASS = "mcu_dsp_max_trubass";
        public static final String DSP_MAX_SPEAKER = "mcu_dsp_max_speaker";
        public static final String DSP_MAX_DEFINITION = "mcu_dsp_max_definition";
        public static final String DSP_MAX_FOCUS = "mcu_dsp_max_focus";
        public static final String DSP_MAX_CENTER = "mcu_dsp_max_center";
        public static final String DSP_MAX_SPACE = "mcu_dsp_max_space";

        public static final String DSP_TRUBASS = "mcu_dsp_trubass";
        public static final String DSP_SPEAKER = "mcu_dsp_speaker";
        public static final String DSP_DEFINITION = "mcu_dsp_definition";
        public static final String DSP_FOCUS = "mcu_dsp_focus";
        public static final String DSP_CENTER = "mcu_dsp_center";
        public static final String DSP_SPACE = "mcu_dsp_space";
        public static final String DSP_SRS = "mcu_dsp_srs";

        public static final String GAIN_GPS = "mcu_gain_gps";
        public static final String GAIN_BT = "mcu_gain_bt";
        public static final String GAIN_DVD = "mcu_gain_dvd";
        public static final String GAIN_TV = "mcu_gain_tv";
        public static final String GAIN_IPOD = "mcu_gain_ipod";
        public static final String GAIN_AUX = "mcu_gain_aux";
        public static final String GAIN_RADIO = "mcu_gain_radio";
        public static final String GAIN_CDC = "mcu_gain_cdc";
        public static final String GAIN_MP5 = "mcu_gain_mp5";
        public static final String GAIN_AUX2 = "mcu_gain_aux2";
        public static final String GAIN_CANBUS_USB = "mcu_gain_canbus_usb";
        /**
         * Stored under its own key, separate from SYSTEM_VOLUME.
         */
        public static final String LAST_SYSTEM_VOLUME  = "mcu_last_mute_system_volume";

    }

    /**
     * Grouped as MIN, MAX, STEP and current-value keys for each parameter, plus on/off switch
     * keys. The heavy-bass constants map to key strings without the heavy-bass word; for example,
     * DSP_HEAVYBASS_GAIN is dsp_gain.
     */
    public interface DspSettingTable {
        public static final String DSP_HEAVYBASS_MIN_PHASE = "dsp_min_phase";
        public static final String DSP_HEAVYBASS_MAX_PHASE = "dsp_max_phase";
        public static final String DSP_HEAVYBASS_PHASE_STEP = "dsp_phase_step";
        public static final String DSP_HEAVYBASS_PHASE = "dsp_phase";
        public static final String DSP_HEAVYBASS_MIN_GAIN = "dsp_min_gain";
        public static final String DSP_HEAVYBASS_MAX_GAIN = "dsp_max_gain";
        public static final String DSP_HEAVYBASS_GAIN_STEP = "dsp_gain_step";
        public static final String DSP_HEAVYBASS_GAIN = "dsp_gain";
        public static final String DSP_HEAVYBASS_MIN_CUTOFF_FREQUENCY = "dsp_min_cutoff_frequency";
        public static final String DSP_HEAVYBASS_MAX_CUTOFF_FREQUENCY = "dsp_max_cutoff_frequency";
        public static final String DSP_HEAVYBASS_CUTOFF_FREQUENCY_STEP = "dsp_cutoff_frequency_step";
        public static final String DSP_HEAVYBASS_CUTOFF_FREQUENCY = "dsp_cutoff_frequency";
        public static final String DSP_HEAVYBASS_SWITCH = "dsp_heavy_bass_switch";
        
        public static final String DSP_3D_SURROUND_SWITCH = "dsp_3d_surround_switch";
        
        public static final String DSP_MIN_DC_BASS_FREQUENCY= "dsp_min_dc_bass_frequency";
        public static final String DSP_MAX_DC_BASS_FREQUENCY= "dsp_max_dc_bass_frequency";
        public static final String DSP_DC_BASS_FREQUENCY_STEP= "dsp_dc_bass_frequency_step";
        public static final String DSP_DC_BASS_FREQUENCY= "dsp_dc_bass_frequency";
        public static final String DSP_MIN_DC_BASS_GAIN = "dsp_min_dc_bass_gain";
        public static final String DSP_MAX_DC_BASS_GAIN = "dsp_max_dc_bass_gain";
        public static final String DSP_DC_BASS_GAIN_STEP = "dsp_dc_bass_gain_step";
        public static final String DSP_DC_BASS_GAIN = "dsp_dc_bass_gain";
        
        public static final String DSP_MIN_DC_TREBLE_FREQUENCY = "dsp_min_dc_treble_frequency";
        public static final String DSP_MAX_DC_TREBLE_FREQUENCY = "dsp_max_dc_treble_frequency";
        public static final String DSP_DC_TREBLE_FREQUENCY_STEP= "dsp_dc_treble_frequency_step";
        public static final String DSP_DC_TREBLE_FREQUENCY= "dsp_dc_treble_frequency";
        public static final String DSP_MIN_DC_TREBLE_GAIN = "dsp_min_dc_treble_gain";
        public static final String DSP_MAX_DC_TREBLE_GAIN = "dsp_max_dc_treble_gain";
        public static final String DSP_DC_TREBLE_GAIN_STEP = "dsp_dc_treble_gain_step";
        public static final String DSP_DC_TREBLE_GAIN = "dsp_dc_treble_gain";
        
        
        public static final String DSP_MIN_DC_LOW_FREQUENCY_COMPRESSION = "dsp_min_dc_low_frequency_compression";
        public static final String DSP_MAX_DC_LOW_FREQUENCY_COMPRESSION = "dsp_max_dc_low_frequency_compression";
        public static final String DSP_DC_LOW_FREQUENCY_COMPRESSION_STEP = "dsp_dc_low_frequency_compression_step";
        public static final String DSP_DC_LOW_FREQUENCY_COMPRESSION = "dsp_dc_low_frequency_compression";
        
        public static final String DSP_MIN_DC_HIGH_FREQUENCY_EXTENTION = "dsp_min_dc_high_frequency_extention";
        public static final String DSP_MAX_DC_HIGH_FREQUENCY_EXTENTION = "dsp_max_dc_high_frequency_extention";
        public static final String DSP_DC_HIGH_FREQUENCY_EXTENTION_STEP = "dsp_dc_high_frequency_extention_step";
        public static final String DSP_DC_HIGH_FREQUENCY_EXTENTION = "dsp_dc_high_frequency_extention";
        
        public static final String DSP_DC_SWITCH = "dsp_dc_switch";
        
        /**
         * A single maximum key sits beside ten band keys spanning 32 Hz to 16 kHz in roughly
         * doubling steps. From 2 kHz up the key strings use a capital K, so they must be matched
         * exactly.
         */
        public static final String DSP_MAX_EQ = "dsp_max_eq";
        public static final String DSP_EQ_32HZ = "dsp_eq_32hz";
        public static final String DSP_EQ_64HZ = "dsp_eq_64hz";
        public static final String DSP_EQ_125HZ = "dsp_eq_125hz";
        public static final String DSP_EQ_250HZ = "dsp_eq_250hz";
        public static final String DSP_EQ_500HZ = "dsp_eq_500hz";
        public static final String DSP_EQ_1KHZ = "dsp_eq_1khz";
        public static final String DSP_EQ_2KHZ = "dsp_eq_2Khz";
        public static final String DSP_EQ_4KHZ = "dsp_eq_4Khz";
        public static final String DSP_EQ_8KHZ = "dsp_eq_8Khz";
        public static final String DSP_EQ_16KHZ = "dsp_eq_16Khz";
    }

    /**
     * CANBUS_VERSION (canbus_version) is a different key from PublicSettingTable.CAN_VERSION
     * (can_version).
     */
    public interface CANBUSSettingTable {
        public static final String CANBUS_VERSION = "canbus_version";
        public static final String BACK_CAR_VIDEO_SWITCH = "can_back_car_video_switch";
    }

    /**
     * Public state keys mix the prefixes mcu_, arm_, os_setting_, navigation_ and none, so a
     * stored key's prefix does not follow its interface. Only DEVICE_STATE is written by the
     * parsers in MCUSettings.
     */
    public interface PublicSettingTable {
        
        /**
         * Written from the first block of initAllPublicSetting, as an int built from that block's
         * bytes.
         */
        public static final String DEVICE_STATE = "mcu_device_state";
        public static final String ARM_DEVICE_STATE = "arm_device_state";
        public static final String NO_SOURCE_DEVICE_STATE = "mcu_no_source_device_state";
        public static final String VIDEO_SIGNAL = "mcu_video_signal";

        public static final String LANGUAGE_DATA_1 = "mcu_language_data_1";
        public static final String FEATURE_DATA_0 = "mcu_feature_data_0";
        public static final String FEATURE_DATA_1 = "mcu_feature_data_1";
        public static final String FEATURE_DATA_2 = "mcu_feature_data_2";
        public static final String FEATURE_DATA_3 = "mcu_feature_data_3";
        public static final String FEATURE_DATA_4 = "mcu_feature_data_4";
        public static final String FEATURE_DATA_5 = "mcu_feature_data_5";
        public static final String FEATURE_DATA_6 = "mcu_feature_data_6";
        public static final String FEATURE_DATA_7 = "mcu_feature_data_7";
        
        /**
         * Stored as mcu_backcar_state, separate from SystemSettingTable.BACK_CAR_STATE
         * (arm_back_car_state).
         */
        public static final String BACKCAR_STATE = "mcu_backcar_state";
        
        /**
         * 设备等信号状态
         */
        public static final String LIGHT_STATE = "mcu_light_state";
        public static final String SETTING_BRAKE_CHECK = "os_setting_brake_check";
        public static final String SETTING_KEY_BEE = "os_setting_key_bee";
        public static final String SETTING_LIGHT_CHECK = "os_setting_light_check";
        

        public static final String GPS_PACKAGE_NAME = "navigation_packagename";
        public static final String GPS_CLASS_NAME = "navigation_classname";
        public static final String GPS_APP_NAME = "navigation_appname";
        
        /**
         * Key mcu_hand_break, distinct from SystemSettingTable.HAND_BREAK_STATE, which is stored
         * as arm_hand_break_state.
         */
        public static final String HAND_BREAK = "mcu_hand_break";
        public static final String MCU_VERSION = "mcu_version";
        
        public static final String CURRENT_CONTROLLER = "mcu_current_controller";
        public static final String MCU_VIDEO_STATE = "mcu_video_state";

        public static final String ARM_VOLUME = "arm_volume";
        public static final String LOCK_SCREEN_STATE = "lock_screen_state";
        
        public static final String IS_NEEDED_SHOW_TOASTPANEL = "show_toast_panel";
        /**
         * The constant name and key string stand as written: CURRENT_TOUCU maps to
         * mcu_current_touch.
         */
        public static final String CURRENT_TOUCU = "mcu_current_touch";
        
        public static final String MCU_STATE = "mcu_state";
        public static final String AUX_STATE = "mcu_aux_state";
        public static final String CAN_VERSION = "can_version";
        public static final String IS_ALLOW_MCU_SWITCH_VIDEO = "is_allow_mcu_switch_video";
        public static final String MCU_MHL_VIDEO_STATE = "mcu_mhl_video_state";
        
        public static final String SYSTEM_UI_VISIBILITY = "system_ui_visibility";
        
        public static final String ORIGIN_CAR_IS_LOCKED = "origin_car_is_locked";
        public static final String BLUE_VERSION = "blue_version";
        public static final String CAR_TIME = "car_time";
        
    }

    /**
     * SYSTEM_STATE and the tricolour, steering wheel, radio area, OTHER_SETTING_ and VIDEO_ keys
     * are written by MCUSettings.initAllSystemSetting. BACKLIGTH_MAX and BACKLIGTH_DAY are written
     * by initAllPublicSetting.
     */
    public interface SystemSettingTable {
        /**
         * The key string has a capital S (mcu_System_setting_state) and must be matched exactly.
         */
        public static final String SYSTEM_STATE = "mcu_System_setting_state";

        public static final String VIDEO_MAX = "mcu_video_setting_max";
        public static final String VIDEO_BRIGTHNESS = "mcu_video_setting_brigthness";
        public static final String VIDEO_CONTRAST = "mcu_video_setting_contrast";
        public static final String VIDEO_COLOR = "mcu_video_setting_color";
        public static final String VIDEO_MODE = "mcu_video_setting_mode";

        public static final String TRICOLOR_RED = "mcu_tricolor_red";
        public static final String TRICOLOR_GREEN = "mcu_tricolor_green";
        public static final String TRICOLOR_BLUE = "mcu_tricolor_blue";

        /**
         * The BACKLIGTH_ constants store under back_light key strings, so look them up through the
         * constants rather than retyping the key.
         */
        public static final String BACKLIGTH_MAX = "mcu_back_light_max";
        public static final String BACKLIGTH_DAY = "mcu_back_light_day";
        public static final String BACKLIGTH_NIGHT = "mcu_back_light_night";
        public static final String BACKLIGTH_STATE= "mcu_back_light_state";  
    
        public static final String TIME_SYNC = "mcu_time_sync";
        

        //转向盘学习
        public static final String STEERING_WHEEL_STATE = "mcu_steering_wheel_state";
        
        public static final String RADIO_AREA_CURRENT = "mcu_radio_area_current";
        public static final String RADIO_AREA_FEATURE = "mcu_radio_area_feature";
        
        public static final String OTHER_SETTING_GPS_VOLUME_TYPE = "mcu_other_setting_gps_setting_type";
        public static final String OTHER_SETTING_VOLUME_MIX = "mcu_other_setting_volume_mix";
        /**
         * The constant reads AVT while the stored key reads atv. MCUSettings writes it from the
         * fourth byte of the other-settings block.
         */
        public static final String OTHER_SETTING_AVT_TYPE = "mcu_other_setting_atv_type";
        public static final String OTHER_SETTING_DEFAULT_VOLUME = "mcu_other_setting_default_volume";
       
        /**
         * These arm_ keys are separate entries from the similarly named mcu_ keys in
         * PublicSettingTable.
         */
        public static final String HAND_BREAK_STATE ="arm_hand_break_state";
        public static final String BACK_CAR_STATE = "arm_back_car_state";
        public static final String BEE_SWITCH = "arm_bee_switch";
        /**
         * Key default_volume has no prefix and is a different key from
         * OTHER_SETTING_DEFAULT_VOLUME, which initAllSystemSetting fills.
         */
        public static final String DEFAULT_VOLUME = "default_volume";

    }
}
