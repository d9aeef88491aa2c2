/*
 * Constants that name a content provider authority, two tables and their column names, together
 * with ready-made content URIs for those tables. Callers use them to query and observe the stack
 * and initstack tables.
 */
package com.fentavan.kernel.source.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SourceStack {
    public static final String AUTHORITY = "com.fentavan.kernel.source.provider.contentprovider";
    public static final String PARAMETER_NOTIFY = "notify";
    public static final String STACK_TABLE_NAME = "stack";
    public static final String STACK_INIT_TABLE_NAME = "initstack";

    public static final class StackColumns
            implements BaseColumns {
        public static final Uri STACK_URI = Uri.parse("content://" + AUTHORITY + "/" + STACK_TABLE_NAME + "?" + PARAMETER_NOTIFY + "=true");
        public static final Uri INITSTACK_URI = Uri.parse("content://" + AUTHORITY + "/" + STACK_INIT_TABLE_NAME + "?" + PARAMETER_NOTIFY + "=true");
        /**
         * Sorts rows by _ID in descending order, so the row with the highest id comes first.
         */
        public static final String DEFAULT_SORT_ORDER = "_ID DESC";
        public static final String APPID = "APPID";
        public static final String PACKAGENAME = "packagename";
        public static final String EVENT = "event";
        public static final String CLASSNAME = "classname";
        public static final String DEVICETYPE = "devicetype";
        public static final String PRIORITY = "priority";
        public static final String SOURCE = "source";
        public static final String EXITMODE = "exitmode";
        public static final String SOURCEPROPERTY = "sourceproperty";
    }
}
