/*
 * Stores scan records, images, per-Mac config, devices and login users in a local SQLite database,
 * with query, insert and update helpers over it. Rows in tbl_info and tbl_images are linked only
 * by equal Created text, which the join queries use to pair a reading with its image URL. Methods
 * that return a Cursor leave the database open, and the caller reads and closes the cursor. The
 * write and check methods close the database before returning. isSync is kept as text, and the
 * reset and per-record methods set it back to '0'.
 */
package com.example.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "db_esp32_160";
    private static final String TABLE_NAME = "tbl_info";
    private static final String TABLE_NAME2 = "tbl_images";
    private static final String TABLE_NAME3 = "tbl_kbytconfig";
    private static final String TABLE_NAME4 = "tbl_devices";
    private static final String TABLE_NAME5 = "tbl_users";
    /**
     * Raising this number makes Android call onUpgrade on an existing database. That call only
     * adds tables that are missing.
     */
    private static final int DATABASE_VERSION = 18;

    private static final String TAG = "SQLite";
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running onCreate again over an existing database
        // only adds missing tables and leaves present tables and rows untouched.
        String DATABASE_QUERY = "CREATE TABLE IF NOT EXISTS tbl_info(ID INTEGER PRIMARY KEY, Device TEXT, Created TEXT,Time TEXT, Temps TEXT, Manufacture TEXT, UUID TEXT, RSSI TEXT, lat TEXT, lng TEXT, isSync TEXT,QrcodeData TEXT)";
        String DATABASE_QUERY2 = "CREATE TABLE IF NOT EXISTS tbl_images(ID INTEGER PRIMARY KEY,Device TEXT, Created TEXT ,Url TEXT, isSync TEXT)";
        String DATABASE_QUERY3 = "CREATE TABLE IF NOT EXISTS tbl_kbytconfig(ID INTEGER PRIMARY KEY,tell TEXT, location TEXT, Mac Text,TimeAccept TEXT)";
        String DATABASE_QUERY4 = "CREATE TABLE IF NOT EXISTS tbl_devices(ID INTEGER PRIMARY KEY,Mac TEXT, Sohieu TEXT, Ten TEXT, isActive TEXT)";
        String DATABASE_QUERY5 = "CREATE TABLE IF NOT EXISTS tbl_users(ID INTEGER PRIMARY KEY,username TEXT, password TEXT)";
        Log.e("DATABASE QUERY4", DATABASE_QUERY3);
        db.execSQL(DATABASE_QUERY);
        db.execSQL(DATABASE_QUERY2);
        db.execSQL(DATABASE_QUERY3);
        db.execSQL(DATABASE_QUERY4);
        db.execSQL(DATABASE_QUERY5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns the creation statements, so tables already present keep their old
        // columns. A column added to a CREATE statement appears only in tables created fresh.
        onCreate(db);
    }

    /**
     * Matches rows whose time starts with the date prefix; for example, date "abc" binds "abc%".
     * The left join gives one row per tbl_images row with the same Created text, from any device,
     * or one row when there is none. So a time can appear more than once.
     */
    public Cursor getTimeCurrentDay(String date, String strDevice){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="SELECT time FROM tbl_info LEFT JOIN tbl_images ON tbl_info.Created = tbl_images.Created WHERE time LIKE ? AND  tbl_info.Device = ?";
        Log.e("SQL", sql);
        return db.rawQuery(sql, new String[] {date + "%", String.valueOf(strDevice)});
    }

    public Cursor getListDayInfo(String table, String Device){
        SQLiteDatabase db =this.getReadableDatabase();
        // A table name cannot be bound as a parameter, so it goes inside single quotes with quotes
        // doubled by quoteName. The table must have Created and Device columns.
        String sql ="SELECT Created FROM '"+quoteName(table)+"' WHERE Device = ?";
        return db.rawQuery(sql, new String[] {String.valueOf(Device)});
    }

    public int getRecordCountUser(){
        int numRecord =0;
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="SELECT COUNT(id) FROM tbl_users ";
        Cursor cursor = db.rawQuery(sql, null);
        // COUNT always yields exactly one row, so the loop runs once and numRecord takes that
        // count. It stays 0 only when the table is empty.
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                numRecord = cursor.getInt(0);
            }
        }
        cursor.close();
        return numRecord;
    }

    /**
     * Overwrites every descriptive column of each tbl_info row whose Device and Created match; ID
     * is not used. Each argument goes through String.valueOf(Object), so a null parameter is
     * stored as the text "null" rather than SQL NULL.
     */
    public void updateFullInfo(
            String device,
            String Created,
            String Time,
            String Temps,
            String Manufacture,
            String UUID,
            String RSSI,
            String lat,
            String lng,
            String isSync,
            String QrcodeData
            ){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="UPDATE tbl_info set " +
                "isSync = ?, " +
                "Time = ?, " +
                "Temps = ?, " +
                "Manufacture = ?, " +
                "UUID = ?, " +
                "RSSI = ?, " +
                "lat = ?, " +
                "lng = ?, " +
                "QrcodeData = ? " +
                "WHERE Device = ? AND Created = ?";
        Log.e("SQL UPDATE IMAGE", sql);
        // Values follow the placeholder order: nine SET values first, then device and Created for
        // the WHERE clause. Reordering one list without the other writes data into the wrong
        // columns.
        db.execSQL(sql, new Object[] {
                String.valueOf(isSync),
                String.valueOf(Time),
                String.valueOf(Temps),
                String.valueOf(Manufacture),
                String.valueOf(UUID),
                String.valueOf(RSSI),
                String.valueOf(lat),
                String.valueOf(lng),
                String.valueOf(QrcodeData),
                String.valueOf(device),
                String.valueOf(Created)});
        db.close();
    }

    /**
     * Inserts with no uniqueness check, so calling it twice leaves two rows with the same
     * username, and getRecordCountUser then reports 2.
     */
    public void addDefaultUser(String strUsername, String strPassword){
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username"  ,strUsername);
        values.put("password"  ,strPassword);
        db.insert(TABLE_NAME5, null, values);
        db.close();
    }

    /**
     * Inserts a tbl_info row. Nothing stops a second row with the same Device and Created, which
     * hasObject can detect beforehand.
     */
    public void addInfos(
                            String Device,
                            String Created,
                            String Time,
                            String Temps,
                            String Manufacture,
                            String UUID,
                            String RSSI,
                            String lat,
                            String lng,
                            String isSync,
                            String QrcodeData ){

        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Device"  ,Device);
        values.put("Created"  ,Created);
        values.put("Time"  ,Time);
        values.put("Temps"  ,Temps);
        values.put("Manufacture"  ,Manufacture);
        values.put("UUID"  ,UUID);
        values.put("RSSI"  ,RSSI);
        values.put("lat"  ,lat);
        values.put("lng"  ,lng);
        values.put("isSync"  ,isSync);
        values.put("QrcodeData"  ,QrcodeData);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }
    /**
     * Same insert as addInfos, but returns the new row ID from SQLiteDatabase.insert, or -1 when
     * the insert fails.
     */
    public long addInfo2(
            String Device,
            String Created,
            String Time,
            String Temps,
            String Manufacture,
            String UUID,
            String RSSI,
            String lat,
            String lng,
            String isSync,
            String QrcodeData ){

        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Device"  ,Device);
        values.put("Created"  ,Created);
        values.put("Time"  ,Time);
        values.put("Temps"  ,Temps);
        values.put("Manufacture"  ,Manufacture);
        values.put("UUID"  ,UUID);
        values.put("RSSI"  ,RSSI);
        values.put("lat"  ,lat);
        values.put("lng"  ,lng);
        values.put("isSync"  ,isSync);
        values.put("QrcodeData"  ,QrcodeData);

        long id = db.insert(TABLE_NAME, null, values);
        db.close();
        return id;
    }

    /**
     * An image row carries the same Device and Created as its reading. The join queries pair the
     * two on Created alone.
     */
    public void addImages(String Device, String Created, String Url, String isSync){
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Device"  ,Device);
        values.put("Created"  ,Created);
        values.put("Url"  ,Url);
        values.put("isSync"  ,isSync);

        db.insert(TABLE_NAME2, null, values);
        db.close();
    }

    /**
     * Unlike addImages, returns the new row ID, or -1 when the insert fails.
     */
    public long addImages2(String Device, String Created, String Url, String isSync){
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Device"  ,Device);
        values.put("Created"  ,Created);
        values.put("Url"  ,Url);
        values.put("isSync"  ,isSync);

        long id = db.insert(TABLE_NAME2, null, values);
        db.close();

        return id;
    }

    /**
     * SELECT EXISTS always returns a single row holding 1 or 0, so moveToFirst always lands on a
     * row and no empty-cursor case arises. Username and password must match the stored text
     * exactly.
     */
    public boolean checkUserLogin(String strUsername, String strPassword){
        SQLiteDatabase db =this.getWritableDatabase();
        String sql ="SELECT EXISTS (SELECT id FROM tbl_users WHERE username=? AND password = ? LIMIT 1)";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(strUsername), String.valueOf(strPassword)});
        cursor.moveToFirst();
        if(cursor.getInt(0) == 1) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Returns at most one row with all user columns. An empty cursor means no such username.
     */
    public Cursor checkUserLoginByUsername(String strUsername){
        SQLiteDatabase db =this.getWritableDatabase();
        String sql ="SELECT * FROM tbl_users WHERE username=? LIMIT 1";
        return db.rawQuery(sql, new String[] {String.valueOf(strUsername)});
    }

    /**
     * Returns whichever row SQLite yields first, since there is no ORDER BY, or an empty cursor
     * when there are no users.
     */
    public Cursor getUser(){
        SQLiteDatabase db =this.getWritableDatabase();
        String sql ="SELECT * FROM tbl_users  LIMIT 1";
        return db.rawQuery(sql, null);
    }

    /**
     * Rewrites both fields of the row whose id matches. An unknown id changes nothing.
     */
    public void updateUserInfo(String strUsername, String strPassword, String id){
        ContentValues cv = new ContentValues();
        cv.put("username"  ,strUsername);
        cv.put("password"  ,strPassword);
        SQLiteDatabase db = this.getReadableDatabase();
        db.update(TABLE_NAME5, cv, "id = ?", new String[] {id});
        db.close();
    }

    /**
     * Same EXISTS pattern as checkUserLogin: true only when one device row has both the given Mac
     * and Sohieu.
     */
    public boolean hasObjectDevice(String strMac, String strSohieu){
        SQLiteDatabase db =this.getWritableDatabase();
        String sql ="SELECT EXISTS (SELECT id FROM tbl_devices WHERE Mac=? AND Sohieu = ? LIMIT 1)";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(strMac), String.valueOf(strSohieu)});
        cursor.moveToFirst();
        if(cursor.getInt(0) == 1) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    public boolean hasObject(String strTable, String strTimeUnix, String strDevice){
        SQLiteDatabase db =this.getWritableDatabase();
        // Works on either record table. Together, Created and Device decide whether a record
        // already exists.
        String sql ="SELECT EXISTS (SELECT id FROM '"+quoteName(strTable)+"' WHERE Created=? AND Device = ? LIMIT 1)";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(strTimeUnix), String.valueOf(strDevice)});
        cursor.moveToFirst();
        if(cursor.getInt(0) == 1) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Created is matched as a substring: strTime "x" binds "%x%". An empty strTime matches every
     * row of the device.
     */
    public Cursor getDataInfo(String strDevice, String strTime){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="SELECT Created FROM 'tbl_info' WHERE Device = ? AND Created LIKE ?";
        return db.rawQuery(sql, new String[] {String.valueOf(strDevice), "%" + strTime + "%"});
    }

    public Cursor getDataImage(String strDevice, String strTime){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="SELECT Created FROM 'tbl_images' WHERE Device = ? AND Created LIKE ?";
        return db.rawQuery(sql, new String[] {String.valueOf(strDevice), "%" + strTime + "%"});
    }

    /**
     * Same substring match on Created as getDataInfo, but returns tbl_info.time through the
     * Created join, one row per matching image.
     */
    public Cursor getDataInfoAndImage(String strDevice, String strTime){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="SELECT tbl_info.time FROM tbl_info LEFT JOIN tbl_images ON tbl_info.Created = tbl_images.Created WHERE tbl_info.Created LIKE ? AND  tbl_info.Device = ?";
        return db.rawQuery(sql, new String[] {"%" + strTime + "%", String.valueOf(strDevice)});
    }

    /**
     * Finds readings whose QrcodeData contains the given text, sorted by the time column's text in
     * descending order.
     */
    public Cursor getDataByQRcode(String strDevice, String strQrcode){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql ="SELECT tbl_info.time FROM tbl_info LEFT JOIN tbl_images ON tbl_info.Created = tbl_images.Created WHERE tbl_info.QrcodeData LIKE ? AND  tbl_info.Device = ? ORDER BY tbl_info.time DESC ";
        Log.e("DATABASE HELPER", sql);
        return db.rawQuery(sql, new String[] {"%" + strQrcode + "%", String.valueOf(strDevice)});
    }

    public Cursor getInfo( String strDevice, String strTime){
        SQLiteDatabase db =this.getReadableDatabase();
        String time="";
        // Builds a Created fragment: the part before the first underscore is split on dashes, and
        // its first four parts are rejoined as "p0-p1-p2 p3". For example, "aa-bb-cc-dd-ee_ff"
        // gives "aa-bb-cc dd". If strTime or any of the four parts is empty, time stays empty and
        // "%%" matches the device's first row. A non-empty first part with fewer than four dash
        // parts throws ArrayIndexOutOfBoundsException.
        if(strTime.length()>0){
            String[] arrTime=strTime.split("\\_", -1);
            if( arrTime[0].length()>0){
                String[] arrTime2= arrTime[0].split("\\-", -1);
                if( arrTime2[0].length()>0 && arrTime2[1].length()>0 && arrTime2[2].length()>0 &&arrTime2[3].length()>0){
                    time = arrTime2[0]+'-' + arrTime2[1]+ '-'+ arrTime2[2]+ ' '+ arrTime2[3];
                }
            }
        }
        String sql ="SELECT * FROM 'tbl_info' WHERE Device = ? AND Created LIKE ? LIMIT 1";
        return db.rawQuery(sql, new String[] {String.valueOf(strDevice), "%" + time + "%"});
    }

    /**
     * Converts strTime the same way as getInfo and returns the Url of the first matching image
     * row.
     */
    public Cursor getImage(String strDevice, String strTime){
        SQLiteDatabase db =this.getReadableDatabase();
        String time="";
        if(strTime.length()>0){
            String[] arrTime=strTime.split("\\_", -1);
            if( arrTime[0].length()>0){
                String[] arrTime2= arrTime[0].split("\\-", -1);
                if( arrTime2[0].length()>0 && arrTime2[1].length()>0 && arrTime2[2].length()>0 &&arrTime2[3].length()>0){
                    time = arrTime2[0]+'-' + arrTime2[1]+ '-'+ arrTime2[2]+ ' '+ arrTime2[3];
                }
            }
        }
        String sql ="SELECT Url FROM 'tbl_images' WHERE Device = ? AND Created LIKE ? LIMIT 1";
        return db.rawQuery(sql, new String[] {String.valueOf(strDevice), "%" + time + "%"});
    }

    public Cursor getInfoAndImage(String strTimeCreated, String strDevice){
        SQLiteDatabase db =this.getReadableDatabase();
        // Exact match on Created and Device. LIMIT 0,1 keeps only the first joined row, so only
        // one Url comes back even when several images share that Created. Url is null when there
        // is no image.
        String sql = "SELECT "+
                " time,temps,"+
                "QrcodeData,"+
                "Url "+
                "FROM tbl_info "+
                "LEFT JOIN tbl_images ON tbl_info.Created = tbl_images.Created "+
                "WHERE tbl_info.Created = ? AND  tbl_info.Device = ?"+
                " LIMIT 0,1";
        Log.e("sql", sql);
        return db.rawQuery(sql, new String[] {String.valueOf(strTimeCreated), String.valueOf(strDevice)});
    }

    /**
     * Changes only Manufacture, UUID, RSSI and isSync. Device, Created and id must all match;
     * "device" works because SQLite column names ignore case.
     */
    public void updateInfoRecordByBLID(String id, String strDevice, String strTimeUnix,String strManufacture,String strUUID,String strRSSI,String isSync){
        ContentValues cv = new ContentValues();
        cv.put("Manufacture"  ,strManufacture);
        cv.put("UUID"  ,strUUID);
        cv.put("RSSI" ,strRSSI);
        cv.put("isSync" ,isSync);
        SQLiteDatabase db = this.getReadableDatabase();
        db.update(TABLE_NAME, cv, "device = ? AND Created = ? AND id = ?", new String[] {strDevice, strTimeUnix, id});
        db.close();
    }

    /**
     * Changes only QrcodeData and isSync, using the same three-part WHERE as
     * updateInfoRecordByBLID.
     */
    public void updateInfoRecordByQRCode(String id, String strDevice, String strTimeUnix,String strQrcodeData,String isSync){
        ContentValues cv = new ContentValues();
        cv.put("QrcodeData"  ,strQrcodeData);
        cv.put("isSync" ,isSync);
        SQLiteDatabase db = this.getReadableDatabase();
        db.update(TABLE_NAME, cv, "device = ? AND Created = ? AND id = ?", new String[] {strDevice, strTimeUnix, id});
        db.close();
    }

    public void updateInfoToNotSync(Integer idRecord, String device){
        SQLiteDatabase db =this.getReadableDatabase();
        // idRecord is written into the SQL as decimal text while device is bound. The row changes
        // only if it also belongs to that device.
        String sql="UPDATE tbl_info set isSync = '0' WHERE ID = "+idRecord+" AND Device = ?";
        db.execSQL(sql, new Object[] {String.valueOf(device)});
        db.close();
    }

    /**
     * Same as updateInfoToNotSync, applied to tbl_images.
     */
    public void updateImageToNotSync(Integer idRecord, String device){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql="UPDATE tbl_images set isSync = '0' WHERE ID = "+idRecord+" AND Device = ?";
        db.execSQL(sql, new Object[] {String.valueOf(device)});
        db.close();
    }

    /**
     * Sets isSync to '0' on every row of both tables, whatever the device.
     */
    public void reset(){
        SQLiteDatabase db =this.getReadableDatabase();
        String sql="UPDATE tbl_images set isSync = '0'";
        String sql2="UPDATE tbl_info set isSync = '0'";
        db.execSQL(sql);
        db.execSQL(sql2);
        db.close();
    }

    public Cursor getConfigKBYT(String Mac){
        SQLiteDatabase db =this.getReadableDatabase();
        // The left join keeps the config row even when no device has that Mac. SELECT * returns
        // columns from both tables, so ID and Mac each appear twice in the cursor.
        String sql="SELECT * FROM tbl_kbytconfig LEFT JOIN tbl_devices ON tbl_kbytconfig.Mac = tbl_devices.Mac WHERE tbl_kbytconfig.Mac = ? LIMIT 0,1";
        Log.e("SQL", sql);
        return db.rawQuery(sql, new String[] {String.valueOf(Mac)});
    }

    public long addConfigKBYT(String tell, String location, String Mac, String TimeAccept){

        // Only one config row per Mac is kept
        SQLiteDatabase db =this.getReadableDatabase();
        String sql="DELETE FROM tbl_kbytconfig WHERE Mac = ?";
        db.execSQL(sql, new Object[] {String.valueOf(Mac)});

        // The delete and the insert run as separate statements, so a failed insert leaves no
        // config row for that Mac.
        SQLiteDatabase db2 =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tell"  ,tell);
        values.put("location"  ,location);
        values.put("TimeAccept"  ,TimeAccept);
        values.put("Mac"  ,Mac);

        // Returns the new row ID, or -1 when the insert fails.
        long id = db2.insert(TABLE_NAME3, null, values);
        db2.close();
        return id;
    }

    /**
     * Inserts with no duplicate check. hasObjectDevice reports whether a Mac and Sohieu pair is
     * already stored.
     */
    public void addDevices(String Mac,String Sohieu,String Ten,String isActive){
        SQLiteDatabase db2 =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Mac"  ,Mac);
        values.put("Sohieu"  ,Sohieu);
        values.put("Ten"  ,Ten);
        values.put("isActive"  ,isActive);

        db2.insert(TABLE_NAME4, null, values);
        db2.close();
    }

    /**
     * Doubles each single quote so the name cannot end the quoted string early; for example, "a'b"
     * becomes "a''b". String.valueOf turns null into the text "null".
     */
    private static String quoteName(String name) {
        return String.valueOf(name).replace("'", "''");
    }
}
