/*
 * Constant tables for the source-switching code: byte codes for each audio/video source and source
 * category, codes for key origin, start mode and exit mode, and integer app ids, most of them
 * paired with the package and activity class that open them. It also names broadcast actions and
 * extras. Nothing here holds state, and the values only matter as codes agreed between writers and
 * readers. SourceKeeper stores an APPID_ value as a plain int, so renumbering one changes which
 * app an already stored value restores.
 */
package com.fentavan.kernel.source;

public class SourceConstant {
	public static final boolean DEBUG = true;
	/**
	 * Two source-type codes, 0 and 1; no other type value is named here.
	 */
	public static final byte SOURCE_TYPE_FRONT = 0;
	public static final byte SOURCE_TYPE_BACK = 1;

	/**
	 * Source codes run from 0 to 22 in order and then jump to 26, so no constant in this class
	 * takes 23, 24 or 25. These codes are compared by value, so a new source needs a number that
	 * no other SOURCE_ constant uses.
	 */
	public static final byte SOURCE_ANDROID = 0;
	public static final byte SOURCE_DVD = 1;
	public static final byte SOURCE_IPOD = 2;
	public static final byte SOURCE_CDC = 3;
	public static final byte SOURCE_RADIO = 4;
	public static final byte SOURCE_TV = 5;
	public static final byte SOURCE_TPMS = 6;
	public static final byte SOURCE_AUX = 7;
	public static final byte SOURCE_DVR = 8;
	public static final byte SOURCE_DVD_SD = 9;
	public static final byte SOURCE_DVD_USB = 10;
	public static final byte SOURCE_CAN_USB = 11;
	public static final byte SOURCE_CAN_MEDIABOX = 12;
	public static final byte SOURCE_CAN_SYNC = 13;
	public static final byte SOURCE_CAN_RADIO = 14;
	public static final byte SOURCE_CAN_ONSTAR_PHONE = 15;
	public static final byte SOURCE_CAN_BT_AUDIO = 16;
	public static final byte SOURCE_MP5 = 17;
	public static final byte SOURCE_CAN_CD = 18;
	public static final byte SOURCE_CAN_CDC = 19;
	public static final byte SOURCE_CAN_AUX = 20;
	public static final byte SOURCE_BT_AUDIO = 21;
	public static final byte SOURCE_MHL = 22;
	public static final byte SOURCE_AUX_REAR = 26;

	/**
	 * These literals lie outside Java's signed byte range, so the casts store them as negative
	 * values: 0x80 becomes -128, 0x81 becomes -127, 0x83 becomes -125 and 0xFF becomes -1. An int
	 * read from a stream or array must be masked before it is compared. For example, (b & 0xFF) ==
	 * 0x80 is true for SOURCE_MUSIC, but b == 0x80 is false because b widens to -128.
	 */
	public static final byte SOURCE_MUSIC = (byte) 0x80;
	public static final byte SOURCE_VIDEO = (byte) 0x81;
	public static final byte SOURCE_BT = (byte) 0x83;
	public static final byte SOURCE_OTHER = (byte) 0xFF;

	/**
	 * The values allow a bitwise test: AUDIO is bit 0, VIDEO is bit 1, and AUDIO_VIDEO equals 0x01
	 * | 0x02. So (p & SOURCE_PROPERTY_VIDEO) != 0 holds for both VIDEO and AUDIO_VIDEO, and NONE
	 * has neither bit set.
	 */
	public static final byte SOURCE_PROPERTY_NONE = 0x00;
	public static final byte SOURCE_PROPERTY_AUDIO = 0x01;
	public static final byte SOURCE_PROPERTY_VIDEO = 0x02;
	public static final byte SOURCE_PROPERTY_AUDIO_VIDEO = 0x03;

	/**
	 * Key-origin codes for panel, remote control and steering wheel, numbered in order from 0.
	 */
	public static final byte KEYTYPE_PANEL = 0x00;
	public static final byte KEYTYPE_REMOTE_CONTROL = 0x01;
	public static final byte KEYTYPE_STEERING = 0x02;

	/**
	 * Start modes 0 to 2 reuse the same byte values as the exit modes below, so a value only has
	 * meaning against the set it is read with.
	 */
	public static final byte KEYAPPLICATION_START_MODE_SINGLE = 0x00;
	public static final byte KEYAPPLICATION_START_MODE_ITERATION = 0x01;
	public static final byte KEYAPPLICATION_START_MODE_LOOP = 0x02;

	/**
	 * As with the source categories, the byte cast stores 0xff as -1 and 0xfe as -2. An int taken
	 * from raw data must be masked with 0xFF before it can equal NONE or SENDKEY.
	 */
	public static final byte KEYAPPLICATION_EXIT_MODE_LAUNCHER = 0x00;
	public static final byte KEYAPPLICATION_EXIT_MODE_LASTSOURCE = 0x01;
	public static final byte KEYAPPLICATION_EXIT_MODE_NONE = (byte)0xff;
	public static final byte KEYAPPLICATION_EXIT_MODE_SENDKEY = (byte)0xfe;
	
	/**
	 * LAUNCHER and LASTSOURCE share the values 0 and 1 with the KEYAPPLICATION exit modes, and
	 * LASTAPP adds 2, which has no KEYAPPLICATION exit-mode counterpart.
	 */
	public static final byte APP_EXIT_MODE_LAUNCHER = 0x00;
	public static final byte APP_EXIT_MODE_LASTSOURCE = 0x01;
	public static final byte APP_EXIT_MODE_LASTAPP = 0x02;

	/**
	 * Most APPID_ values below are followed by a PACKAGE_ string and a CLASS_ string that give the
	 * package and the fully qualified activity class inside it. A package plus class pair is the
	 * form an explicit component launch takes on Android.
	 */
	public static final int APPID_GPS = 1;
	public static final String PACKAGE_GPS		= "com.fentavan.gps";
	public static final String CLASS_GPS		= "";

	public static final int APPID_MUSIC = 2;
	public static final String PACKAGE_MUSIC	= "com.fentavan.android.music.ui";
	public static final String CLASS_MUSIC		= "com.fentavan.android.music.ui.MusicBrowserActivity";

	public static final int APPID_VIDEO = 3;
	public static final String PACKAGE_VIDEO	= "com.fentavan.android.video.ui";
	public static final String CLASS_VIDEO		= "com.fentavan.android.video.ui.VideoCoverActivity";

	public static final int APPID_LAUNCHER = 4;
	public static final String PACKAGE_LAUNCHER	= "com.android.launcher";
	public static final String CLASS_LAUNCHER		= "com.android.launcher2.Launcher";

	public static final int APPID_DVD = 5;
	public static final String PACKAGE_DVD	= "com.fentavan.dvd";
	public static final String CLASS_DVD	= "com.fentavan.dvd.DVDActivity";
	
	public static final int APPID_IPOD = 6;
	public static final String PACKAGE_IPOD	= "com.fentavan.ipod";
	public static final String CLASS_IPOD	= "com.fentavan.ipod.IPODActivity";
	
	public static final int APPID_CDC = 7;
	public static final String PACKAGE_CDC	= "com.fentavan.cdc";
	public static final String CLASS_CDC	= "com.fentavan.cdc.CDCActivity";
	
	public static final int APPID_RADIO = 8;
	public static final String PACKAGE_RADIO	= "com.fentavan.radio";
	public static final String CLASS_RADIO	= "com.fentavan.radio.RadioActivity";

	public static final int APPID_AUX = 9;
	public static final String PACKAGE_AUX	= "com.fentavan.auxin";
	public static final String CLASS_AUX	= "com.fentavan.auxin.AUXActivity";
	
	public static final int APPID_BT = 10;
	public static final String PACKAGE_BT	= "com.fentavan.android.phone";
	public static final String CLASS_BT	= "com.fentavan.android.phone.StartBT";
	
	public static final int APPID_TV = 11;
	public static final String PACKAGE_TV	= "com.fentavan.cmmb";
	public static final String CLASS_TV	= "com.fentavan.cmmb.AUXActivity";
	
	public static final int APPID_TPMS = 12;
	public static final String PACKAGE_TPMS	= "com.fentavan.tpms";
	public static final String CLASS_TPMS	= "com.fentavan.tpms.TPMSActivity";
	
	public static final int APPID_CAMERA = 13;
	public static final String PACKAGE_CAMERA	= "com.fentavan.camera";
	public static final String CLASS_CAMERA	= "com.fentavan.camera.AUXActivity";
	
	/**
	 * SourceKeeper never stores this id. 252 and 253 open screens in the same package and are not
	 * excluded.
	 */
	public static final int APPID_SETTING = 14;
	public static final String PACKAGE_SETTING	= "com.android.settings";
	public static final String CLASS_SETTING	= "com.android.settings.Settings";
	
	public static final int APPID_BT_MUSIC = 15;
	public static final String PACKAGE_BT_MUISC	= "com.fentavan.bt.music";
	public static final String CLASS_BT_MUSIC	= "com.fentavan.bt.music.BTMusicActivity";
	
	public static final int APPID_DVD_SD = 16;
	public static final String PACKAGE_DVD_SD	= "com.fentavan.dvd.sd";
	public static final String CLASS_DVD_SD	= "com.fentavan.dvd.sd.SDActivity";
	
	public static final int APPID_DVD_USB = 17;
	public static final String PACKAGE_DVD_USB	= "com.fentavan.dvd.usb";
	public static final String CLASS_DVD_USB	= "com.fentavan.dvd.usb.USBActivity";

	public static final int APPID_DVR = 18;
	public static final String PACKAGE_DVR 	= "com.fentavan.dvr";
	public static final String CLASS_DVR		= "com.fentavan.dvr.DVRActivity";
	
	/**
	 * APPID_PHONE ends the run of ids 1 to 19. Ids 20 and 21 are declared at the end of the table
	 * without package or class strings, and ids 26 to 31 come after the high-numbered block.
	 */
	public static final int APPID_PHONE = 19;
	public static final String PACKAGE_PHONE 	= "com.android.phone";
	public static final String CLASS_PHONE		= "com.android.phone.MainCallPad";

	/**
	 * The high block covers 227 to 239 and 252 to 255. Every app id in this class lies between 0
	 * and 255, even though the fields are int.
	 */
	public static final int APPID_VOICE_SEARCH = 254;
	public static final String PACKAGE_VOICE_SEARCH_XUNFEI	= "com.iflytek.viafly";
	public static final String CLASS_VOICE_SEARCH_XUNFEI	= "com.iflytek.viafly.Home";
	
	/**
	 * Ids 252 and 253 point at activities nested inside the Settings class. Their class strings
	 * use the binary-name $ separator, which a class-name string for a nested class needs.
	 */
	public static final int APPID_AUDIO_SETTING = 252;
	public static final String PACKAGE_AUDIO_SETTING	= "com.android.settings";
	public static final String CLASS_AUDIO_SETTING	= "com.android.settings.Settings$AudioSettingActivity";
	
	public static final int APPID_DATATIME_SETTING = 253;
	public static final String PACKAGE_DATATIME_SETTING	= "com.android.settings";
	public static final String CLASS_DATATIME_SETTING	= "com.android.settings.Settings$DateTimeSettingsActivity";
	
	/**
	 * The ids in this block fall from 239 to 229 in declaration order, followed by MHL at 228 and
	 * USBLINK at 227. A new entry must take a number that no other APPID_ in this class uses.
	 */
	public static final int APPID_CAN_USB = 239;
	public static final String PACKAGE_CAN_USB	= "com.fentavan.can.usb";
	public static final String CLASS_CAN_USB	= "com.fentavan.can.usb.USBActivity";
	
	public static final int APPID_CAN_MEDIABOX = 238;
	public static final String PACKAGE_CAN_MEDIABOX	= "com.fentavan.can.mediabox";
	public static final String CLASS_CAN_MEDIABOX	= "com.fentavan.can.mediabox.MediaBoxActivity";
	
	public static final int APPID_CAN_SYNC = 237;
	public static final String PACKAGE_CAN_SYNC	= "com.fentavan.can.sync";
	public static final String CLASS_CAN_SYNC	= "com.fentavan.can.sync.SyncActivity";
	
	public static final int APPID_CAN_SETTING = 236;
	public static final String PACKAGE_CAN_SETTING	= "com.fentavan.can.setting";
	public static final String CLASS_CAN_SETTING	= "com.fentavan.can.setting.SettingActivity";
	
	public static final int APPID_CAN_RADIO = 235;
	public static final String PACKAGE_CAN_RADIO	= "com.fentavan.can.radio";
	public static final String CLASS_CAN_RADIO	= "com.fentavan.can.radio.RadioActivity";
	
	public static final int APPID_CAN_ONSTAR_PHONE = 234;
	public static final String PACKAGE_CAN_ONSTAR_PHONE	= "com.fentavan.can.onstar.phone";
	public static final String CLASS_CAN_ONSTAR_PHONE	= "com.fentavan.can.onstar.phone.OnStarPhoneActivity";
	
	public static final int APPID_CAN_BT_AUDIO = 233;
	public static final String PACKAGE_CAN_BT_AUDIO	= "com.fentavan.can.bt.music";
	public static final String CLASS_CAN_BT_AUDIO	= "com.fentavan.can.bt.music.BtMusicActivity";
	
	public static final int APPID_MP5 = 232;
	public static final String PACKAGE_MP5	= "com.fentavan.mp5";
	public static final String CLASS_MP5	= "com.fentavan.mp5.MP5Activity";
	
	public static final int APPID_CAN_CD = 231;
	public static final String PACKAGE_CAN_CD	= "com.fentavan.can.cd";
	public static final String CLASS_CAN_CD	= "com.fentavan.can.cd.CDActivity";
	
	public static final int APPID_CAN_CDC = 230;
	public static final String PACKAGE_CAN_CDC	= "com.fentavan.can.cdc";
	public static final String CLASS_CAN_CDC	= "com.fentavan.can.cdc.CDCActivity";
	
	public static final int APPID_CAN_AUX = 229;
	public static final String PACKAGE_CAN_AUX	= "com.fentavan.can.auxin";
	public static final String CLASS_CAN_AUX	= "com.fentavan.can.auxin.AuxActivity";
	
	public static final int APPID_MHL = 228;
	public static final String PACKAGE_MHL	= "com.ns.carphone";
	public static final String CLASS_MHL	= "com.ns.carphone.ConnectActivity";

	public static final int APPID_USBLINK = 227;
	public static final String PACKAGE_USBLINK	= "com.ns.carphone.usblink";
	public static final String CLASS_USBLINK	= "com.ns.carphone.usblink.ConnectActivity";
	
	/**
	 * App ids and SOURCE_ byte codes are separate numbering schemes even where the names match.
	 * For example, APPID_AUX_REAR is 31 but SOURCE_AUX_REAR is 26, and APPID_DVD is 5 but
	 * SOURCE_DVD is 1.
	 */
	public static final int APPID_CAR_SETTING = 26;
	public static final String PACKAGE_CAR_SETTING	= "com.android.car.setting";
	public static final String CLASS_CAR_SETTING	= "com.android.car.setting.SettingActivity";
	
	public static final int APPID_SCREEN_PROTECT = 27;
	public static final String PACKAGE_SCREEN_PROTECT	= "com.android.screen.protect";
	public static final String CLASS_SCREEN_PROTECT	= "com.android.screen.protect.ScreenProtectActivity";
	
	public static final int APPID_TSCALIBRATION = 28;
	public static final String PACKAGE_TSCALIBRATION	= "org.zeroxlab.util.tscal";
	public static final String CLASS_TSCALIBRATION	= "org.zeroxlab.util.tscal.TSCalibration";
	
	public static final int APPID_NWD_PHONE = 29;
	public static final String PACKAGE_NWD_PHONE	= "com.fentavan.phone";
	public static final String CLASS_NWD_PHONE	= "com.fentavan.phone.PhoneActivity";

	public static final int APPID_WIRELESS_CONNECT = 30;
	public static final String PACKAGE_WIRELESS_CONNECT = "com.fentavan.wireless";
	public static final String CLASS_WIRELESS_CONNECT = "com.fentavan.wireless.WirelessConnectActivity";

	public static final int APPID_AUX_REAR = 31;
	public static final String PACKAGE_AUX_REAR	= "com.fentavan.auxin.rear";
	public static final String CLASS_AUX_REAR	= "com.fentavan.auxin.rear.AUXActivity";
	
	/**
	 * SourceKeeper never stores this id.
	 */
	public static final int APPID_OTHER = 255;
	
	/**
	 * Unlike the ids above, 20 and 21 have no PACKAGE_ or CLASS_ strings in this class; they sit
	 * in the range between 19 and 26.
	 */
	public static final int APPID_CAR_LINK = 20;
	public static final int APPID_SPEECH = 21;
	
	
	//broadcast Action
	public static final String ACT_BRD_TIME_DIS = "act.brd.time.dis_or_hide";
	public static final String ACT_BRD_LOCK_DIS = "act.brd.lock.lock_or_unlock";
	/**
	 * EXTRA_PARAM and EXTRA_PARAM_BOOL hold the same key text. An extra put under one name is
	 * therefore found under the other, and a sender and receiver that use different names still
	 * match.
	 */
	public static final String EXTRA_PARAM = "extra_p1";
	
	public static final String ACT_BRD_MHL_VIDEO_SUPPORT = "act.brd.mhl.video.support";
	public static final String EXTRA_PARAM_BOOL = "extra_p1";
	
	// -----------------------if show launcher-----------------------//
	public static final String BRD_START_LAUNCHER = "ACT_LAUNCHER_START";
	/**
	 * The FILE_ and KEY_ constants hold identical text, so code that opens the file and reads the
	 * key uses one string for both.
	 */
	public static final String FILE_LANCHER_IS_START = "launcher_start";
	public static final String KEY_LANCHER_IS_START = "launcher_start";
}
