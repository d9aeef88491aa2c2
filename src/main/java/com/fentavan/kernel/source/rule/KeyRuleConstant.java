/*
 * Loads key rules from XML into two static maps keyed by key value: one holds each key's start
 * mode, exit mode and type, the other the ordered appids it may start. readKeyRuleConfig prefers
 * the file under /config/app and falls back to the bundled asset. InputChangeSourceRule reads both
 * maps on every key press, so until they are loaded every key lookup misses.
 */
package com.fentavan.kernel.source.rule;

import android.content.Context;
import android.util.Log;

import com.android.utils.log.JLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class KeyRuleConstant {

    private static final JLog LOG = new JLog("KeyRuleConstant", true, Log.DEBUG);
    
	
	public static final class KeyItem {
        public byte keyValue;
        public int startMode;   // 0=single 1=iteration 2=loop
        public int exitMode;    // 0=launcher 1=lastSource -2=keySend
        public byte keyType;    //按键类型，可以支持long，连续，短按

        public KeyItem(byte aKeyValue, int aStartMode, int aExitMode, byte aKeyType) {
            keyValue = aKeyValue;
            startMode = aStartMode;
            exitMode = aExitMode;
            keyType = aKeyType;
        }

        @Override
        public String toString()	{
            return "key=" + keyValue + ",type=" + keyType + ",startMode=" + startMode + ",exitMode=" + exitMode;
        }
    }
	
	/**
	 * Filled only by readKeyRuleConfig and never cleared, so a second load overwrites matching
	 * keys and keeps the others. 7 is only the initial capacity.
	 */
	public static final HashMap<Byte, KeyItem> KEY_VALUE_ITEM_MAP = new HashMap<Byte, KeyItem>(7);
	public static final HashMap<Byte,int[]> KEY_VALUE_APPIDS_MAP = new HashMap<Byte, int[]>(7);
	
    private static final String CONFIG_PATH = "/config/app/KeyRuleConfig.xml";
    private static final String DEFAULT_CONFIG_PATH = "KeyRuleConfig.xml";
    public static final void readKeyRuleConfig(Context aContext){
    	final String TAG_KEY_ITEM = "KeyItem";
    	final String TAG_APPID = "Appid";
    	final String ATTR_KEY = "Key";
    	final String ATTR_START_MODE = "StartMode";
    	final String ATTR_EXIT_MODE = "ExitMode";
    	final String ATTR_KEY_TYPE = "KeyType";
    	KeyItem keyItem = null;
    	// Collects Appid values until the enclosing KeyItem closes. Appids that appear before a
    	// KeyItem start tag still join the next item that closes.
    	List<Integer> appidList = new ArrayList<Integer>();
    	File configFile = new File(CONFIG_PATH);
    	InputStream in = null;
        //优先读取系统配置文件，不存在时读取assets中的默认配置
    	try {
    		if(!configFile.exists()){
    			in = aContext.getAssets().open(DEFAULT_CONFIG_PATH);
    			LOG.print("can't find the key rule config.so load the default config");
    		}else{
    			in = new FileInputStream(configFile);
    			LOG.print("load key rule config!");
    		}
    		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    		XmlPullParser parser = factory.newPullParser();
    		parser.setInput(in, "utf-8");
    		int type = parser.getEventType();
    		while (type != XmlPullParser.END_DOCUMENT) {
    			String name = null;
    			switch (type) {
    			case XmlPullParser.START_TAG:
    				name = parser.getName();
    				if (TAG_KEY_ITEM.equals(name)) {
    					// Byte.valueOf accepts only -128..127. A missing or bad attribute throws,
    					// which ends parsing and keeps the items already stored.
    					byte keyValue =  Byte.valueOf(parser.getAttributeValue(null, ATTR_KEY));
    					int startMode =    Integer.valueOf(parser.getAttributeValue(null, ATTR_START_MODE));
    					int exitMode  =    Integer.valueOf(parser.getAttributeValue(null, ATTR_EXIT_MODE));
    					byte keyType = Byte.valueOf(parser.getAttributeValue(null, ATTR_KEY_TYPE));
    					keyItem = new KeyItem(keyValue, startMode, exitMode, keyType);
    				}else if(TAG_APPID.equals(name)){
    					// nextText leaves the parser on the Appid end tag. The continue skips the
    					// next() at the loop end, so that end tag reaches the END_TAG case instead
    					// of being passed over. Non-numeric text throws and stops parsing.
    					int appid = Integer.valueOf(parser.nextText());
    					appidList.add(appid);
    					type = parser.getEventType();
    					continue;
    				}
    				
    				break;
    			case XmlPullParser.END_TAG:
    				name = parser.getName();
    				if (TAG_KEY_ITEM.equals(name)) {
						// keyItem is the item built at the matching start tag, and a duplicate key
						// replaces the earlier item and its appids. The list is copied into an
						// array and then cleared for the next item.
						KEY_VALUE_ITEM_MAP.put(keyItem.keyValue, keyItem);
						int [] appids = new int[appidList.size()];
						for (int i = 0 ;i < appids.length;i++) {
							appids[i] = appidList.get(i);
						}
						appidList.clear();
						KEY_VALUE_APPIDS_MAP.put(keyItem.keyValue, appids);
					}
    				break;
    			}
    			
    			type = parser.next();
    		}
    	} catch (Exception e) {
    		// Any failure, including a missing asset, is only printed, and the maps keep whatever
    		// was stored before it.
    		e.printStackTrace();
    	} finally {
    		try {
    			if (in != null) {
    				in.close();
    			}
    		} catch (Exception e) {
    		}
    	}
    	LOG.print("load key rule complete");
    }

}
