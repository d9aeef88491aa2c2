/*
 * Reads source entries from a content provider through two tables, an initial-source table and a
 * live stack table. Every public lookup builds a plain-text selection from a single column value
 * and returns the first matching row as a SourceItem, or null when no row matches.
 */
package com.fentavan.kernel.source;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fentavan.kernel.source.data.SourceItem;
import com.fentavan.kernel.source.provider.SourceStack;

public class DBUtils {

    /**
     * Returns null if the context is null or the cursor is null or empty. Only the first row is
     * read, and later matches are ignored. A non-null fid is appended to the URI as one extra path
     * segment.
     */
    private static SourceItem getSourceFromDB(Context mContext,Uri uri,String fid,String selection,String[] selectionArgs,String sortOrder){

        SourceItem item = null;
        if (fid != null) {
            uri = Uri.withAppendedPath(uri, fid);
        }

        if(mContext==null){
            return item;
        }
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection,selectionArgs, sortOrder);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                item = new SourceItem();
                // Event, priority, source and exit mode are cast to byte, so only the low eight
                // bits of each stored int are kept.
                item.setEvent((byte) cursor.getInt(cursor
                        .getColumnIndex("event")));
                item.setProitity((byte) cursor.getInt(cursor
                        .getColumnIndex("priority")));
                item.setSourceid((byte) cursor.getInt(cursor
                        .getColumnIndex("source")));
                String packageName = cursor.getString(cursor
                        .getColumnIndex("packagename"));
                // For one fixed package name, the package, the appid (set to APPID_MHL) and the
                // class name are replaced with constants, and the stored APPID and classname
                // columns are not read.
                if("com.ns.carphone".equals(packageName)){
                    packageName = "com.fentavan.ns.carphone";
                    item.setAppid(SourceConstant.APPID_MHL);
                    item.setClassName("com.fentavan.ns.carphone.StatusActivity");
                }else{
                    item.setAppid(cursor.getInt(cursor
                            .getColumnIndex("APPID")));
                    item.setClassName(cursor.getString(cursor
                            .getColumnIndex("classname")));
                }
                item.setPackageName(packageName);
                item.setDeviceType(cursor.getInt(cursor
                        .getColumnIndex("devicetype")));
                item.setExitMode((byte) cursor.getInt(cursor
                        .getColumnIndex("exitmode")));
                item.setSourceProperty(cursor.getInt(cursor
                        .getColumnIndex("sourceproperty")));

            }
            cursor.close();
        }
        return item;
    }

    public static SourceItem getInitSourceByDeviceType(Context context,int aDeviceType){
        // The selection is the value written as text, e.g. a device type of 3 gives "devicetype =
        // 3".
        return getSourceFromDB(context,SourceStack.StackColumns.INITSTACK_URI, null, "devicetype = "+aDeviceType, null, null);
    }

    public static SourceItem getInitSourceBySourceId(Context context,byte aSourceId){
        // A byte is written as signed decimal, so a source id of (byte) 0x90 gives "source =
        // -112".
        return getSourceFromDB(context,SourceStack.StackColumns.INITSTACK_URI, null, "source = "+aSourceId,null, null);
    }

    public static final SourceItem getInitSourceByAppid(Context aContext,int aAppid){
        return getSourceFromDB(aContext,SourceStack.StackColumns.INITSTACK_URI, null, "APPID = "+aAppid,null, null);
    }

    /**
     *
     * 根据appid和event 获取初始环境栈元素
     */
    public static final SourceItem getInitSourceByAppidAndEvent(Context aContext,int aAppid,int event){
        // Both conditions must hold, e.g. appid 5 and event 2 give "APPID = 5 and event = 2".
        return getSourceFromDB(aContext,SourceStack.StackColumns.INITSTACK_URI, null, "APPID = "+aAppid+" and "+"event"+" = "+event,null, null);
    }

    public static SourceItem getStackSourceByDeviceType(Context context, int aDeviceType) {

        // Same lookup as getInitSourceByDeviceType, but against the live stack table instead of
        // the initial table.
        return getSourceFromDB(context,SourceStack.StackColumns.STACK_URI, null, "devicetype = "+aDeviceType,null, null);
    }


    public static final SourceItem getStackSourceByAppid(Context aContext,int aAppid){
        return getSourceFromDB(aContext,SourceStack.StackColumns.STACK_URI, null, "APPID = "+aAppid,null, null);
    }

}
