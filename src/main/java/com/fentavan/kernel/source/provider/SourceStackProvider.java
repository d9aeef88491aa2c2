/*
 * Creates a SQLite database with two tables of the same schema and serves them read-only to
 * content resolvers. On first open, DatabaseHelper.onCreate makes both tables and fills only
 * initstack, with one row per known source, while stack gets no rows here. query maps the first
 * path segment of the URI to a table name and runs the query on the readable database. insert,
 * delete and update always throw, so nothing is written through the resolver.
 */
package com.fentavan.kernel.source.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.fentavan.kernel.source.DeviceState;
import com.fentavan.kernel.source.SourceConstant;

/**
 * Serves the source tables (SourceStack.AUTHORITY): "initstack", every source the head unit
 * knows, filled when the database is made, and "stack", which starts empty.
 */
public class SourceStackProvider extends ContentProvider {

	/**
	 * onUpgrade is empty, so the seed rows are written only when the database file is first
	 * created; an existing file keeps whatever rows it already has.
	 */
	private static final String DATABASE_NAME = "sourcestack.db";
	private static final int DATABASE_VERSION = 1;

	/** source id of the Android side */
	private static final byte MID_POINT = 30;
	/** source id that SourceMgr treats as navigation */
	private static final byte SOURCE_NAVI = 33;

	/**
	 * Built in onCreate; the database itself is opened by the first query, which is when
	 * DatabaseHelper.onCreate runs for a new file.
	 */
	private SQLiteOpenHelper mHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Rows go in the order written, so with AUTOINCREMENT the GPS row gets _id 1, music _id 2,
		 * and so on down to the catch-all row last. Several rows share source id MID_POINT, so a
		 * source id alone does not pick one row; the app id does.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db, SourceStack.STACK_INIT_TABLE_NAME);
			createTable(db, SourceStack.STACK_TABLE_NAME);
			// Short local names for the device-type and property constants; none and plain fill
			// the device type and property of rows that carry no device and no media property.
			final int none = DeviceState.DEVICE_TYPE_NONE;
			final int audio = SourceConstant.SOURCE_PROPERTY_AUDIO;
			final int video = SourceConstant.SOURCE_PROPERTY_VIDEO;
			final int both = SourceConstant.SOURCE_PROPERTY_AUDIO_VIDEO;
			final int plain = SourceConstant.SOURCE_PROPERTY_NONE;
			// Navigation is the one row given SOURCE_NAVI, with no device type and no audio or
			// video property.
			addInitSource(db, SourceConstant.APPID_GPS, SourceConstant.PACKAGE_GPS, SourceConstant.CLASS_GPS, SOURCE_NAVI, none, plain);
			// Music and video on the Android side are tied to ARM_DEVICE_TYPE_SD, the same value
			// the storage handling writes to arm_device_state when the card is mounted.
			addInitSource(db, SourceConstant.APPID_MUSIC, SourceConstant.PACKAGE_MUSIC, SourceConstant.CLASS_MUSIC, MID_POINT, DeviceState.ARM_DEVICE_TYPE_SD, audio);
			addInitSource(db, SourceConstant.APPID_VIDEO, SourceConstant.PACKAGE_VIDEO, SourceConstant.CLASS_VIDEO, MID_POINT, DeviceState.ARM_DEVICE_TYPE_SD, both);
			addInitSource(db, SourceConstant.APPID_LAUNCHER, SourceConstant.PACKAGE_LAUNCHER, SourceConstant.CLASS_LAUNCHER, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_DVD, SourceConstant.PACKAGE_DVD, SourceConstant.CLASS_DVD, SourceConstant.SOURCE_DVD, DeviceState.DEVICE_TYPE_DISK, both);
			addInitSource(db, SourceConstant.APPID_IPOD, SourceConstant.PACKAGE_IPOD, SourceConstant.CLASS_IPOD, SourceConstant.SOURCE_IPOD, DeviceState.DEVICE_TYPE_IPOD, audio);
			addInitSource(db, SourceConstant.APPID_CDC, SourceConstant.PACKAGE_CDC, SourceConstant.CLASS_CDC, SourceConstant.SOURCE_CDC, DeviceState.DEVICE_TYPE_CDC, audio);
			addInitSource(db, SourceConstant.APPID_RADIO, SourceConstant.PACKAGE_RADIO, SourceConstant.CLASS_RADIO, SourceConstant.SOURCE_RADIO, none, audio);
			addInitSource(db, SourceConstant.APPID_AUX, SourceConstant.PACKAGE_AUX, SourceConstant.CLASS_AUX, SourceConstant.SOURCE_AUX, DeviceState.DEVICE_TYPE_AUX, both);
			addInitSource(db, SourceConstant.APPID_BT, SourceConstant.PACKAGE_BT, SourceConstant.CLASS_BT, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_TV, SourceConstant.PACKAGE_TV, SourceConstant.CLASS_TV, SourceConstant.SOURCE_TV, DeviceState.DEVICE_TYPE_TV, both);
			addInitSource(db, SourceConstant.APPID_TPMS, SourceConstant.PACKAGE_TPMS, SourceConstant.CLASS_TPMS, SourceConstant.SOURCE_TPMS, DeviceState.DEVICE_TYPE_TPMS, plain);
			addInitSource(db, SourceConstant.APPID_CAMERA, SourceConstant.PACKAGE_CAMERA, SourceConstant.CLASS_CAMERA, MID_POINT, none, video);
			addInitSource(db, SourceConstant.APPID_SETTING, SourceConstant.PACKAGE_SETTING, SourceConstant.CLASS_SETTING, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_BT_MUSIC, SourceConstant.PACKAGE_BT_MUISC, SourceConstant.CLASS_BT_MUSIC, SourceConstant.SOURCE_BT_AUDIO, none, audio);
			addInitSource(db, SourceConstant.APPID_DVD_SD, SourceConstant.PACKAGE_DVD_SD, SourceConstant.CLASS_DVD_SD, SourceConstant.SOURCE_DVD_SD, DeviceState.DEVICE_TYPE_SD, both);
			addInitSource(db, SourceConstant.APPID_DVD_USB, SourceConstant.PACKAGE_DVD_USB, SourceConstant.CLASS_DVD_USB, SourceConstant.SOURCE_DVD_USB, DeviceState.DEVICE_TYPE_USB, both);
			addInitSource(db, SourceConstant.APPID_DVR, SourceConstant.PACKAGE_DVR, SourceConstant.CLASS_DVR, SourceConstant.SOURCE_DVR, DeviceState.DEVICE_TYPE_DVR, video);
			addInitSource(db, SourceConstant.APPID_PHONE, SourceConstant.PACKAGE_PHONE, SourceConstant.CLASS_PHONE, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_VOICE_SEARCH, SourceConstant.PACKAGE_VOICE_SEARCH_XUNFEI, SourceConstant.CLASS_VOICE_SEARCH_XUNFEI, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_AUDIO_SETTING, SourceConstant.PACKAGE_AUDIO_SETTING, SourceConstant.CLASS_AUDIO_SETTING, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_DATATIME_SETTING, SourceConstant.PACKAGE_DATATIME_SETTING, SourceConstant.CLASS_DATATIME_SETTING, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_CAN_USB, SourceConstant.PACKAGE_CAN_USB, SourceConstant.CLASS_CAN_USB, SourceConstant.SOURCE_CAN_USB, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_MEDIABOX, SourceConstant.PACKAGE_CAN_MEDIABOX, SourceConstant.CLASS_CAN_MEDIABOX, SourceConstant.SOURCE_CAN_MEDIABOX, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_SYNC, SourceConstant.PACKAGE_CAN_SYNC, SourceConstant.CLASS_CAN_SYNC, SourceConstant.SOURCE_CAN_SYNC, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_SETTING, SourceConstant.PACKAGE_CAN_SETTING, SourceConstant.CLASS_CAN_SETTING, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_CAN_RADIO, SourceConstant.PACKAGE_CAN_RADIO, SourceConstant.CLASS_CAN_RADIO, SourceConstant.SOURCE_CAN_RADIO, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_ONSTAR_PHONE, SourceConstant.PACKAGE_CAN_ONSTAR_PHONE, SourceConstant.CLASS_CAN_ONSTAR_PHONE, SourceConstant.SOURCE_CAN_ONSTAR_PHONE, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_BT_AUDIO, SourceConstant.PACKAGE_CAN_BT_AUDIO, SourceConstant.CLASS_CAN_BT_AUDIO, SourceConstant.SOURCE_CAN_BT_AUDIO, none, audio);
			addInitSource(db, SourceConstant.APPID_MP5, SourceConstant.PACKAGE_MP5, SourceConstant.CLASS_MP5, SourceConstant.SOURCE_MP5, DeviceState.DEVICE_TYPE_MP5, both);
			addInitSource(db, SourceConstant.APPID_CAN_CD, SourceConstant.PACKAGE_CAN_CD, SourceConstant.CLASS_CAN_CD, SourceConstant.SOURCE_CAN_CD, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_CDC, SourceConstant.PACKAGE_CAN_CDC, SourceConstant.CLASS_CAN_CDC, SourceConstant.SOURCE_CAN_CDC, none, audio);
			addInitSource(db, SourceConstant.APPID_CAN_AUX, SourceConstant.PACKAGE_CAN_AUX, SourceConstant.CLASS_CAN_AUX, SourceConstant.SOURCE_CAN_AUX, none, audio);
			addInitSource(db, SourceConstant.APPID_MHL, SourceConstant.PACKAGE_MHL, SourceConstant.CLASS_MHL, SourceConstant.SOURCE_MHL, DeviceState.DEVICE_TYPE_MHL, both);
			addInitSource(db, SourceConstant.APPID_USBLINK, SourceConstant.PACKAGE_USBLINK, SourceConstant.CLASS_USBLINK, MID_POINT, none, both);
			addInitSource(db, SourceConstant.APPID_CAR_SETTING, SourceConstant.PACKAGE_CAR_SETTING, SourceConstant.CLASS_CAR_SETTING, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_SCREEN_PROTECT, SourceConstant.PACKAGE_SCREEN_PROTECT, SourceConstant.CLASS_SCREEN_PROTECT, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_TSCALIBRATION, SourceConstant.PACKAGE_TSCALIBRATION, SourceConstant.CLASS_TSCALIBRATION, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_NWD_PHONE, SourceConstant.PACKAGE_NWD_PHONE, SourceConstant.CLASS_NWD_PHONE, MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_WIRELESS_CONNECT, SourceConstant.PACKAGE_WIRELESS_CONNECT, SourceConstant.CLASS_WIRELESS_CONNECT, MID_POINT, none, both);
			addInitSource(db, SourceConstant.APPID_AUX_REAR, SourceConstant.PACKAGE_AUX_REAR, SourceConstant.CLASS_AUX_REAR, SourceConstant.SOURCE_AUX_REAR, none, both);
			// The speech row has a package but an empty class name, and the catch-all row after it
			// has both empty; these are stored as empty strings rather than null.
			addInitSource(db, SourceConstant.APPID_SPEECH, "com.fentavan.android.speech", "", MID_POINT, none, plain);
			addInitSource(db, SourceConstant.APPID_OTHER, "", "", MID_POINT, none, both);
		}

		/**
		 * Builds the same ten-column schema for both tables; the table name is joined into the SQL
		 * text directly, and only the two SourceStack name constants are passed in.
		 */
		private static void createTable(SQLiteDatabase db, String table) {
			db.execSQL("CREATE TABLE " + table + " ("
					+ SourceStack.StackColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ SourceStack.StackColumns.APPID + " INTEGER,"
					+ SourceStack.StackColumns.PACKAGENAME + " TEXT,"
					+ SourceStack.StackColumns.CLASSNAME + " TEXT,"
					+ SourceStack.StackColumns.EVENT + " INTEGER,"
					+ SourceStack.StackColumns.PRIORITY + " INTEGER,"
					+ SourceStack.StackColumns.SOURCE + " INTEGER,"
					+ SourceStack.StackColumns.DEVICETYPE + " INTEGER,"
					+ SourceStack.StackColumns.EXITMODE + " INTEGER,"
					+ SourceStack.StackColumns.SOURCEPROPERTY + " INTEGER)");
		}

		/**
		 * Every seeded row starts with event 0, priority 0 and the launcher exit mode; only the
		 * app id, names, source, device type and property vary. The byte source is boxed as a Byte
		 * and stored in the INTEGER column. The row id that insert returns, which is -1 on
		 * failure, is not checked.
		 */
		private static void addInitSource(SQLiteDatabase db, int appid, String packageName,
				String className, byte source, int deviceType, int sourceProperty) {
			ContentValues values = new ContentValues();
			values.put(SourceStack.StackColumns.APPID, appid);
			values.put(SourceStack.StackColumns.PACKAGENAME, packageName);
			values.put(SourceStack.StackColumns.CLASSNAME, className);
			values.put(SourceStack.StackColumns.EVENT, 0);
			values.put(SourceStack.StackColumns.PRIORITY, 0);
			values.put(SourceStack.StackColumns.SOURCE, source);
			values.put(SourceStack.StackColumns.DEVICETYPE, deviceType);
			values.put(SourceStack.StackColumns.EXITMODE, SourceConstant.APP_EXIT_MODE_LAUNCHER);
			values.put(SourceStack.StackColumns.SOURCEPROPERTY, sourceProperty);
			db.insert(SourceStack.STACK_INIT_TABLE_NAME, null, values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returning true reports a successful load; no database work happens here.
	 */
	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * No grouping or having clause is passed; each query runs on the table getTable picked, with
	 * the caller's selection, arguments and order as given.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mHelper.getReadableDatabase().query(getTable(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	/**
	 * Only the first path segment counts: a URI ending in stack/5 still queries the whole stack
	 * table, since the 5 is never added to the selection. A URI with no path, or with any other
	 * first segment, throws IllegalArgumentException.
	 */
	private static String getTable(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		if (SourceStack.STACK_INIT_TABLE_NAME.equals(table) || SourceStack.STACK_TABLE_NAME.equals(table)) {
			return table;
		}
		throw new IllegalArgumentException("unknown uri " + uri);
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The three write methods throw UnsupportedOperationException, so through this provider the
	 * stack table can be read but never filled.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only: " + uri);
	}
}
