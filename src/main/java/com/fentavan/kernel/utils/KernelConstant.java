/*
 * Declares the broadcast action names, the extra keys read from those intents and their fixed
 * values, plus nested groups of byte codes for key and touch events, call states and MCU key
 * numbers. Each action is paired with the extra keys declared just below it, for example
 * ACTION_CHANGE_SOURCE with EXTRA_SOURCE_ID, and a receiver must read a key with the same value
 * type the sender wrote. The class holds no state and has no methods. Every field is static final
 * with a literal value, so Java copies the value into each class that uses it; changing a value
 * here means rebuilding every app that refers to it.
 */
package com.fentavan.kernel.utils;

/**
 * Action strings and extra keys are shared between separate apps and processes, so a value changed
 * here must change on every sender and receiver. Prefixes differ (com.fentavan.action,
 * com.android.action, com.action, bare names) and must be kept exactly as written.
 */
public class KernelConstant {
    
    /**************************************************************
     ***********   Service	******************************
     **************************************************************/
    public static final String ACTION_KERNEL_SERVICE = "com.fentavan.kernel.service.KernelService";
    
    /**
     * 应用程序操作
     */
	public static final String ACTION_APP_IN_OUT = "com.fentavan.action.ACTION_APP_IN_OUT";
	/**
	 * The three extra keys travel with ACTION_APP_IN_OUT. Like the other keys here they carry no
	 * package prefix, so they match only by exact text.
	 */
	public static final String EXTRA_APPID = "extra_app_id";
	public static final String EXTRA_OPERATION = "extra_app_operation";
	public static final String EXTRA_EVENT = "extra_app_event";
	/**
	 * VALUE_APP_IN (1) and VALUE_APP_OUT (2) leave 0 unused, so an int extra read with a default
	 * of 0 matches neither value and a missing extra is not taken for either.
	 */
	public static final int VALUE_APP_IN = 1;
	public static final int VALUE_APP_OUT = 2;
	
	/**
	 * 按键传来的值
	 */
	public static final String ACTION_KEY_VALUE = "com.fentavan.action.ACTION_KEY_VALUE";
	/**
	 * Both keys ride on ACTION_KEY_VALUE. The value and its type are sent as two separate extras
	 * of the same intent.
	 */
	public static final String EXTRA_KEY_VALUE = "extra_key_value";
	public static final String EXTRA_KEY_TYPE = "extra_key_type";
	
	/**
	 * 触发Activity
	 */
	public static final String ACTION_APP_START_ACTIVITY = "com.fentavan.action.ACTION_START_ACTIVITY";
	/**
	 * A component is named by both a package and a class, so ACTION_APP_START_ACTIVITY carries the
	 * pair together.
	 */
	public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
	public static final String EXTRA_CLASS_NAME = "extra_class_name";
	
	/**
	 * 当Activity结束时调用stop告诉后台
	 */
	public static final String ACTION_STOP_APP_BYSELF = "com.fentavan.action.ACTION_STOP_APP_BYSELF";
	
	//*****************************************定义各个应用关系***********************************
    /**ACTION_DEVICE_CHANGE
     *  音源发生变化时会发出些广播
     *  EXTRA_SOURCE_ID:音源ID
     */
	public static final String ACTION_DEVICE_CHANGE = "com.fentavan.action.ACTION_DEVICE_CHANGE";
	
	/**
	 * 音源发生变化时，发出此广播(外部APP可以接收此广播)
	 */
	public static final String ACTION_ARM_DEVICE_CHANGE = "com.fentavan.action.ACTION_ARM_DEVICE_CHANGE";
	
	/**
	 *	NO SOURCE对应的源发生切换时发出此广播
	 */
    public static final String ACTION_NO_SOURCE_DEVICE_CHANGE = "com.fentavan.action.ACTION_NO_SOURCE_DEVICE_CHANGE";
    
	/**
	 * 音量变化（包括音量的加减和MUTE）
	 */
	public static final String ACTION_VOLUME_STATE_CHANGE = "com.fentavan.action.ACTION_VOLUME_STATE_CHANGE";
	
	/**
	 * 音源变化
	 * 附带音源号：EXTRA_SOURCE_ID
	 */
    public static final String ACTION_CHANGE_SOURCE = "com.fentavan.action.ACTION_CHANGE_SOURCE";
    /**
     * One key serves several actions: ACTION_DEVICE_CHANGE and ACTION_CHANGE_SOURCE carry it, and
     * ACTION_REQUEST_CHANGE_SOURCE uses the same data. Changing its text affects all three.
     */
    public static final String EXTRA_SOURCE_ID = "extra_source_id";
    
	/**
	 * 权限变化 确保有唯一的Controller 
	 * 附带controller者：EXTRA_CONTROLLER
	 */
	public static final String ACTION_CHANGE_CONTROLLER = "com.fentavan.action.ACTION_CHANGE_CONTROLLER";
	/**
	 * Carried by ACTION_CHANGE_CONTROLLER to name the one controller that holds control.
	 */
	public static final String EXTRA_CONTROLLER = "extra_controller";

    /**
     * MCU 正准备关机了，请Android快点接收
     */
    public static final String ACTION_MCU_POWER_OFF = "com.fentavan.action.ACTION_MCU_POWER_OFF";
	
	/**
	 * 结束APP
	 */
	public static final String ACTION_STOP_APP = "com.fentavan.action.ACTION_STOP_APP";
	
	/**
	 * 杀死多媒体进程
	 */
	public static final String ACTION_CLEAN_MEDIA_PROVIDER = "com.android.action.ACTION_CLEAN_MEDIA_PROVIDER";
	
	/**
	 * 程序崩溃
	 */
	public static final String ACTION_UNCAUGHT_EXCEPTION = "com.android.action.ACTION_UNCAUGHT_EXCEPTION";
	/**
	 * Travels with ACTION_UNCAUGHT_EXCEPTION. The key text is matched character for character, so
	 * its spelling must stay exactly as written on both sides.
	 */
	public static final String EXTRA_WARNNING_TIPS = "extra_warnning_tips";
	
	/**
	 * 初始化完毕
	 */
	public static final String ACTION_INIT_FINISH = "com.android.action.ACTION_INIT_FINISH";
	
	/**
	 * 倒车显示状态
	 */
	public static final String ACTION_BACKCAR_STATE_CHANGE = "com.android.action.ACTION_BACKCAR_STATE_CHANGE";
	/**
	 * The key text is extra_back_state, which does not follow the constant's name. Code must use
	 * this constant rather than a literal guessed from the name.
	 */
	public static final String EXTRA_BACKCAR_STATE = "extra_back_state";
	
	/**
	 * 同步时间
	 * 此时间以MCU为时间准
	 * byte[6]数据 {year 从2000开始，month从1开始，day，hour，minute} 
	 */
	public static final String ACTION_SYNC_MCU_TIME = "com.action.ACTION_SYNC_MCU_TIME";
	/**
	 * Key for the byte array described above for ACTION_SYNC_MCU_TIME. The receiver must index it
	 * in the same field order the MCU writes: year offset from 2000, then month counted from 1,
	 * day, hour and minute.
	 */
	public static final String EXTRA_MCU_TIME = "extra_mcu_time";
	/**
	 * The key text is extra_time_format although the constant name says 12_24. It rides on
	 * ACTION_SYNC_MCU_TIME next to EXTRA_MCU_TIME.
	 */
	public static final String EXTRA_12_24 = "extra_time_format";
	
	/**
	 *  Emu模拟MCU发送协议时，只需要将实际的mcu协议附带在byte[] EXTRA_PROTOCAL中 ，并将flag置为true，、
	 *  并将action置为public final static String ACTION_EMU_RECEIVER_MCU_PROTOCAL
	 *  ="com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL";
	 */
	public static final String ACTION_EMU_RECEIVER_MCU_PROTOCAL = "com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL";
	/**
	 * Send direction for emulated traffic. It pairs with ACTION_EMU_RECEIVER_MCU_PROTOCAL above,
	 * which is the receive direction. Both put their bytes under EXTRA_PROTOCAL.
	 */
	public static final String ACTION_EMU_SEND_DATA_TO_MCU = "com.fentavan.action.EMU_SEND_DATA_TO_MCU";
	/**
	 * Unlike the other keys, this one has no extra_ prefix. It holds the raw protocol bytes as a
	 * byte array.
	 */
	public static final String EXTRA_PROTOCAL = "protocal";
	
	/**
	 * Arm 收到此广播就要具体关机了
	 */
	public static final String ACTION_ARM_SHUTDOWN = "android.shutdown";
	
	/**
	 * MCU状态值变化
	 */
	public static final String ACTION_MCU_STATE_CHANGE = "com.fentavan.action.ACTION_MCU_STATE_CHANGE";
	/**
	 * Carried by ACTION_MCU_STATE_CHANGE.
	 */
	public static final String EXTRA_MCU_STATE = "extra_mcu_state";
	
	//StatusDisplayManager 控制系统Bar 的显示和隐藏
	final static String ACTION_SHOW_SYSTEM_UI = "action_display_statis_bar";
	/**
	 * This constant and ACTION_SHOW_SYSTEM_UI have no public modifier, so only classes in
	 * com.fentavan.kernel.utils can refer to them. Their values are bare names with no dotted
	 * prefix.
	 */
	final static String ACTION_HIDE_SYSTEM_UI = "action_hide_statis_bar";
	
	/**
	 *  告诉MCU可以显示视频了（在开机动画的时候收不到tablet_insert数据）
	 */
	public static final String ACTION_SET_MCU_CAN_TRANSLATE_VIDEO = 
	                                       "com.fentavan.action.ACTION_SET_MCU_CAN_TRANSLATE_VIDEO";
	/**
	 * Carried by ACTION_SET_MCU_CAN_TRANSLATE_VIDEO. It tells the MCU that video may now be shown.
	 */
	public static final String EXTRA_MCU_CAN_TRANSLATE_VIDEO = "extra_can_translate_video";

    /**
     * 手刹显示或者删除警告信息消息 
     * 附带数据：EXTRA_SHOW_WARNNING
     * 为true 显示， 为false隐藏
     */
	public static final String ACTION_HAND_BREAK_WARNNING = 
	                                               "com.fentavan.action.ACTION_HAND_BREAK_WARNNING";
	/**
	 * Boolean extra of ACTION_HAND_BREAK_WARNNING. A receiver that reads it with a default of
	 * false would treat a missing value as hide.
	 */
	public static final String EXTRA_SHOW_WARNNING = "extra_show_warnning";
	
    /**
     * 设置Mute和Unmute
     * 附带数据：EXTRA_MUTE
     */
	public static final String ACTION_SET_MUTE = "com.fentavan.action.ACTION_SET_MUTE";
	/**
	 * Carried by ACTION_SET_MUTE to choose between mute and unmute.
	 */
	public static final String EXTRA_MUTE = "extra_mute";
	
	/**
	 * 发出Beep声
	 */
	public static final String ACTION_BEEP = "com.fentavan.action.ACTION_BEEP";
	
	/**
	 * Beep音开关变化
	 */
	public static final String ACTION_BEEP_SWITCH_CHANGE ="com.fentavan.action.ACTION_BEEP_SWITCH_CHANGE";

	/**
	 * 读取EEPROM数据
     * 附带数据：byte[] EXTRA_EEPROM_DATA
	 */
	public static final String ACTION_GET_EEPROM_DATA = "com.fentavan.action.ACTION_GET_EEPROM_DATA";
	/**
	 * Holds a byte array, so it must be read with a byte-array getter. Android's intent getters
	 * return no value when the stored type differs.
	 */
	public static final String EXTRA_EEPROM_DATA = "extra_eeprom_data";
	
    /**
     * 背光开关
     * EXTRA_BACKLIGHT_SWITCH: 0/1表示关闭/打开
     */
	public static final String ACTION_SET_BACKLIGHT_SWITCH = "com.fentavan.action.ACTION_SET_BACKLIGHT_SWITCH";
	/**
	 * Per the note above, 0 means off and 1 means on. No other value has a meaning defined here.
	 */
	public static final String EXTRA_BACKLIGHT_SWITCH = "extra_backlight_switch";
	
    /**
     * 亮度 ACTION_SET_BRIGHTNESS
     * 附带数据：EXTRA_BRIGHTNESS
     */
	public static final String ACTION_SET_BRIGHTNESS = "com.fentavan.action.ACTION_SET_BRIGHTNESS";
	/**
	 * Carried by ACTION_SET_BRIGHTNESS with the brightness to apply.
	 */
	public static final String EXTRA_BRIGHTNESS = "extra_brightness";
	
	/**
	 * 设置系统属性
	 * EXTRA_PROP_NAME ：属性名
	 * EXTRA_PROP_VALUE：属性值
	 */
	public static final String ACTION_SET_SYSTEM_PROP = "com.fentavan.action.ACTION_SET_SYSTEM_PROP";
	/**
	 * Both extras are needed: EXTRA_PROP_NAME selects the system property and EXTRA_PROP_VALUE
	 * gives the value to set it to.
	 */
	public static final String EXTRA_PROP_NAME = "extra_prop_name";
	public static final String EXTRA_PROP_VALUE = "extra_prop_value";
	
	/**
	 * 请求开屏(不带数据)
	 */
	public static final String ACTION_OS_REQUEST_OPEN_SCREEN = "com.fentavan.action.ACTION_REQUEST_SCREEN_ON";
	
	/**
     * 切换声道 
     * 附带数据：extra_channel
     * Value_3G_CHANNEL  ---- 3G通道
     * Value_SYSTEM_CHANNEL --- System通道
     */
	public static final String ACTION_CHANGE_SOUND_CHANNEL = "com.fentavan.action.ACTION_CHANGE_CHANNEL";
	/**
	 * Its value is a String, either Value_3G_CHANNEL or Value_SYSTEM_CHANNEL, so receivers compare
	 * text. A change in case or spelling on one side breaks the match.
	 */
	public static final String EXTRA_CHANNEL = "extra_channel";
    public static final String Value_3G_CHANNEL = "3g_enable";
    public static final String Value_SYSTEM_CHANNEL = "system_enable";
    
    /**
     * 显示开机动画
     */
    public static final String ACTION_SHOW_BOOT_TIPS = "com.fentavan.action.ACTION_SHOW_BOOT_TIPS";
    
    /**
     * 隐藏音量调节界面
     * EXTRA_HIDE_VOLUME_DELAY
     */
    public static final String ACTION_HIDE_VOLUME_DELAY = "com.fentavan.action.ACTION_HIDE_VOLUME_DELAY";
    /**
     * The key text begins extar_ rather than extra_. Senders and receivers stay in step only by
     * both using this constant.
     */
    public static final String EXTRA_HIDE_VOLUME_DELAY = "extar_hide_volume_delay";

    /**
     * Aux检测到变化 
     * 收到这个bro时，位置启动Aux
     */
    public static final String  ACTION_AUX_STATE_CHANGE = "com.fentavan.action.ACTION_AUX_STATE_CHANGE";

    /**
     * 手刹变化
     * 手刹状态代码参考HandbreakManager
     */
    public static final String ACTION_HAND_BREAK_STATE_CHANGE = 
    		                                  "com.fentavan.action.ACTION_HAND_BREAK_STATE_CHANGE";
    public static final String EXTRA_HAND_BREAK_STATE = "extra_hand_break_state";
    
    /**
     *  请求切换音源源（附带数据和改变音源时附带的数据一样）
     */
    public static final String ACTION_REQUEST_CHANGE_SOURCE ="com.fentavan.action.ACTION_REQUEST_CHANGE_SOURCE";

    /**
     * 请求切换当前音源(SOURCE ID 由Control指定，这里不需要指定Source ID)
     */
    public static final String ACTION_REQUEST_GOTO_CURRENT_SOURCE ="com.fentavan.action.ACTION_REQUEST_GOTO_CURRENT_SOURCE";
    
    /**
     *  发送收音频率
     */
    public static final String ACTION_SEND_RADIO_FREQUENCE ="com.fentavan.action.ACTION_SEND_RADIO_FREQUENCE";
    /**
     * Carried by ACTION_SEND_RADIO_FREQUENCE.
     */
    public static final String EXTRA_RADIO_FREQUENCE ="extra_radio_frequence";

    /**
     * 更新MCU程序
     */
    public static final String ACTION_REQUEST_MCU_UPDATE ="com.fentavan.action.ACTION_REQUEST_MCU_UPDATE";

    /**
     * 请求设置系统音量(附带系统最大音量值)
     */
    public static final String ACTION_REQUEST_SET_SYSTEM_VOLUME ="com.fentavan.action.ACTION_REQUEST_SET_SYSTEM_VOLUME";
    /**
     * Carried by ACTION_REQUEST_SET_SYSTEM_VOLUME with the maximum volume value.
     */
    public static final String EXTRA_VOLUME ="extra_volume";

    /**
     * 改变亮度或音量，MCU发送时用
     * 附带intent  EXTRA_TYPE  (数值是0或1)
     * 0 ---> BRIGHTNESS
     * 1 ---> VOLUME
     * EXTRA_VALUE--->具体的音量值或者亮度值
     * 注意：不用时最后需要发一个为-1的值，以通知启动浮动框的应用去掉浮动框
     */
    public static final String ACTION_SYSTEM_VALUE_CHANGE ="com.fentavan.action.ACTION_SYSTEM_VALUE_CHANGE";
    /**
     * EXTRA_TYPE selects what EXTRA_VALUE means. With TYPE_VOLUME (1) and a value of 12, the
     * sender reports volume 12. A final message with the value -1 then tells the app showing the
     * floating box to remove it.
     */
    public static final String EXTRA_TYPE ="extra_type";
    /**
     * TYPE_BRIGHTNESS is 0, so an EXTRA_TYPE read with a default of 0 when missing falls back to
     * brightness.
     */
    public static final int TYPE_BRIGHTNESS=0;
    public static final int TYPE_VOLUME=1;
    /**
     * -1 is reserved to close the floating box, so a real brightness or volume sent here must not
     * be -1.
     */
    public static final String EXTRA_VALUE ="extra_value";
    
    /**
     * Tablet长按home键时会触发按键变化的广播
     */
    public static final String ACTION_MUTILTASK_BUTTON_STATE_CHANGE = 
                                           "com.fentavan.action.ACTION_MUTILTASK_BUTTON_STATE_CHANGE";
    /**
     * Carried by ACTION_MUTILTASK_BUTTON_STATE_CHANGE.
     */
    public static final String EXTRA_BUTTON_STATE = "extra_button_state";
    
    /**
     * Launcher 启动后会发出这个广播
     */
    public static final String ACTION_LAUNCHER_CREATE = "com.fentavan.ACTION_LAUNCHER_CREATE";
    
    /**
     * MHL 视频播放State 改变
     */
    public static final String ACTION_MHL_VIDEO_CHANGE = "com.fentavan.ACTION_MHL_VIDEO_CHANGE";
    /**
     * Carried by ACTION_MHL_VIDEO_CHANGE.
     */
    public static final String EXTRA_MHL_VIDEO_STATE = "extra_mhl_video_state";

    /**
     * Illminate改变
     */
    public static final String ACTION_ILL_STATE_CHANGE = "com.fentavan.ACTION_ILL_STATE_CHANGE";
    /**
     * Carried by ACTION_ILL_STATE_CHANGE.
     */
    public static final String EXTRA_ILL_STATE = "extra_ill_state";
    
    /**
     * Acc State 状态变化
     */
    public static final String ACTION_ACC_STATE ="acc_state";
    /**
     * Carried by ACTION_ACC_STATE. That action and ACTION_NAVI_START below are bare action names
     * with no dotted prefix, so receivers must register for exactly that text.
     */
    public static final String EXTRA_ACC_STATE ="extra_acc_state";
    
    /**
     * Navi Start 启动导航
     */
    public static final String ACTION_NAVI_START ="navi_start";
    
    /**
     * 高德导航 开始说话 
     */
    public static final String GD_ACT_TALK_BEGIN ="action_talk_begin";
    
    /**
     * 高德导航 结束说话
     */
    public static final String GD_ACT_TALK_FINISHED ="action_talk_finished";
    
    /**
     * 串口配置文件
     */
    public static final String UART_CONFIG = "/config/app/UartConfig.ini";
    
    //**********************协议字节定义*************************
    public interface KeyAndTouchEvent{
        /**
         * Key events use 1 for down, 0 for up and 2 for long press. The touch codes below reuse
         * the same numbers, so the byte alone does not tell a key from a touch; the message it
         * arrives in must.
         */
        public static final byte KEY_EVENT_DOWN = 1;  //按键按下
        public static final byte KEY_EVENT_UP = 0;  //按键抬起
        public static final byte KEY_EVENT_LONGPRESS = 2;  //按键长点击
        
        /**
         * For touches, 2 means a drag, whereas for keys the same 2 means a long press.
         */
        public static final byte TOUCH_EVENT_DOWN = 1;  //触屏按下事件
        public static final byte TOUCH_EVENT_UP = 0;  //触屏抬起事件
        public static final byte TOUCH_EVENT_MOVE = 2;  //触屏拖动事件
    }
    
    /**
     * Call states run from 0 to 3 with END_CALL at 0, so a zeroed byte reads as no call in
     * progress.
     */
    public interface BtStatus{
        public static final byte END_CALL = 0;  //结束接听
        public static final byte IMCOMMING_CALL = 1;  //有来电
        public static final byte OUTGOING_CALL = 2;  //有去电
        public static final byte CALL_ONLINE = 3;  //通话中
    }
    
    //MCU Key Value
    public interface McuKeyValue{
        /**
         * Key codes start at POWER = 0, so 0 is a real key and cannot serve as a marker for no
         * key.
         */
        public static final byte POWER = 0x0;
        public static final byte TONE = 0x1;
        public static final byte MUTE = 0x2;
        public static final byte DVD = 0x3;
        public static final byte RADIO = 0x4;
        public static final byte NEXT = 0x5;
        public static final byte PREVIOUS = 0x6;
        public static final byte PLAY = 0x7;
        public static final byte SETUP = 0x8;
        public static final byte MENU = 0x9;
        public static final byte PHONE = 0xA;
        public static final byte NAVI = 0xB;
        public static final byte EJECT = 0xC;
        public static final byte LOUD = 0xD;
        /**
         * VOL_UP (0x0E) and VOL_DOWN (0x0F) are adjacent, and so are the seek, search and PREFEB
         * pairs, but they do not share one order. SEEK_INCREASE (0x10) precedes SEEK_DECREASE,
         * while SEARCH_DECREASE (0x3B) precedes SEARCH_INCREASE.
         */
        public static final byte VOL_UP = 0xE;
        public static final byte VOL_DOWN = 0xF;
        public static final byte SEEK_INCREASE = 0x10;
        public static final byte SEEK_DECREASE = 0x11;
        public static final byte ANDROID_BACK = 0x12;
        public static final byte ANDROID_MENU = 0x13;
        public static final byte ANDROID_HOME = 0x14;
        public static final byte ACCEPT_CALL = 0x15;
        public static final byte CANCEL_CALL = 0x16;
        public static final byte MODE = 0x17;
        public static final byte ANDROID_UP = 0x18;
        public static final byte ANDROID_DOWN = 0x19;
        public static final byte ANDROID_LEFT = 0x1A;
        public static final byte ANDROID_RIGHT = 0x1B;
        public static final byte ANDROID_OK = 0x1C;
        public static final byte ZOOM = 0x1D;
        public static final byte EQ = 0x1E;
        public static final byte STOP = 0x1F;
        public static final byte RANDOM = 0x20;
        public static final byte REPEAT = 0x21;

        /**
         * Digits are contiguous, so NUM0 plus a digit gives that digit's code: NUM0 + 7 = 0x22 + 7
         * = 0x29 = NUM7. Subtracting NUM0 from any code in 0x22 to 0x2B recovers the digit.
         */
        public static final byte NUM0 = 0x22;
        public static final byte NUM1 = 0x23;
        public static final byte NUM2 = 0x24;
        public static final byte NUM3 = 0x25;
        public static final byte NUM4 = 0x26;
        public static final byte NUM5 = 0x27;
        public static final byte NUM6 = 0x28;
        public static final byte NUM7 = 0x29;
        public static final byte NUM8 = 0x2A;
        public static final byte NUM9 = 0x2B;
        public static final byte ST = 0x2C;
        public static final byte LOC = 0x2D;
        public static final byte AMS = 0x2E; // auto memorize store
        
        /**
         * DVD control keys occupy one run from 0x2F to 0x39, so a single range test covers all
         * eleven.
         */
        public static final byte DVD_AUDIO = 0x2F;
        public static final byte DVD_TITLE = 0x30;
        public static final byte DVD_MENU = 0x31;
        public static final byte DVD_SUB_TITLE = 0x32; 
        public static final byte DVD_ANGLE = 0x33;     
        public static final byte DVD_PTN = 0x34;
        public static final byte DVD_PROG = 0x35;
        public static final byte DVD_GOTO = 0x36;
        public static final byte DVD_OSD = 0x37;
        public static final byte DVD_SETTING = 0x38;
        public static final byte DVD_STEP = 0x39;
        
        public static final byte DISPLAY = 0x3A;
        public static final byte SEARCH_DECREASE = 0x3B;
        public static final byte SEARCH_INCREASE = 0x3C;
        
        public static final byte INTRO = 0x3D;
        public static final byte PREFEB_INCREASE = 0x3E;
        public static final byte PREFEB_DECREASE = 0x3F;
        public static final byte CALIBRATION = 0x40;
        
        public static final byte CLOUD_NAVI = 0x41;
        public static final byte LIGHT = 0x42; 
            
        public static final byte DVD_SD = 0x43;
        public static final byte DVD_USB = 0x44;
        public static final byte TV = 0x45;
        public static final byte AUX = 0x46;
        public static final byte CAN_SETTING = 0x47;
        public static final byte FM = 0x48;
        public static final byte AM = 0x49;
        
        public static final byte TIME = 0x4A;
        public static final byte SOFTKEY_1 = 0x4B;
        public static final byte SOFTKEY_2 = 0x4C;
        public static final byte SOFTKEY_3 = 0x4D;
        public static final byte SOFTKEY_4 = 0x4E;
        public static final byte HOUR = 0x4F;
        public static final byte MINUTE = 0x50;
        public static final byte BACK_LIGHT_ADJUST = 0x51;
        /**
         * 0xF1 and 0xF2 exceed the byte range and are cast, so SWITCH_ARM is stored as -15 and
         * SWITCH_CAN as -14. A code masked with 0xFF to an int (241) will not equal these
         * constants; compare bytes with bytes.
         */
        public static final byte SWITCH_ARM = (byte) 0xF1;
        public static final byte SWITCH_CAN = (byte) 0xF2;
        /**
         * Numbering resumes at 0x52, right after BACK_LIGHT_ADJUST (0x51). The two switch codes
         * above sit apart near the top of the byte range.
         */
        public static final byte SCREEN_PROTECT = 0x52;
        public static final byte MUSIC = 0x53;
        public static final byte VIDEO = 0x54;
        public static final byte TPMS = 0x55;
        public static final byte VIDEO_SURVEILLANCE = 0x56;
        public static final byte MHL = 0x57;
        public static final byte MESSAGE = 0x58;
        public static final byte SPEECH = 0x59;
        public static final byte TA = 0x5A;
        public static final byte AF = 0x5B;


        /**
         * KEY_BACK_HOME is 0x6C, which leaves 0x5C to 0x6B with no constant here. Codes in that
         * gap match nothing in this interface.
         */
        public static final byte KEY_BACK_HOME = 0x6C;
    }
}
