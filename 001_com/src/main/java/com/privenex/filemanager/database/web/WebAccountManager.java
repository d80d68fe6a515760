/*
 * Keeps the web storage accounts the app knows about in a local SQLite table and merges them with
 * accounts that come from DeviceConfig and WebStorageAPI: the device cloud account, GoogleDrive
 * accounts and the WSSyncData sync account. Callers share one instance obtained through
 * getInstance. Every method opens the database from the single helper, runs its query, and closes
 * both in its finally block, so no connection stays open between calls. insertWebAccount calls
 * checkDuplicate first and then either inserts a new row or rewrites the tokens of the matching
 * row. The list and count readers put the non-table accounts first, then add table rows whose
 * service name maps to a known service type.
 */
package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import java.util.ArrayList;
import java.util.List;

public class WebAccountManager {
    
    // singleton instance
    private static volatile WebAccountManager mWebAccountManager = null;
    /**
     * Static and set by the private constructor, so it is built once, from the Context passed to
     * the first getInstance call; contexts passed later are ignored.
     */
    private static WebAccountDBHelper mWebAccountDBHelper = null;
    
    /**
     * Sentinels returned by checkDuplicate. Row ids come from an AUTOINCREMENT key and are always
     * positive, so neither value can be taken for a real _id.
     */
    private static final int DUPLICATE_CHECK_NOTDUP = -1;
    private static final int DUPLICATE_CHECK_ERROR = -2;
    
    private WebAccountManager(Context context) {
        mWebAccountDBHelper = new WebAccountDBHelper(context);
    }
    
    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from each building a manager.
     */
    public static WebAccountManager getInstance(Context context) {
        if(mWebAccountManager == null) {
            synchronized(WebAccountManager.class) {
                if(mWebAccountManager == null)
                    mWebAccountManager = new WebAccountManager(context);
            }
        }
        
        return mWebAccountManager;
    }
    
    /**
     * Matching on service name and user id ignores case. With bWebdav, SQL gives AND higher
     * precedence than OR, so a row matches when its service and user id both match, or when its
     * nickname alone matches, whatever its service. For example, a nickname "Home" hits a stored
     * "HOME" row under any service. A failed query is only printed and the method returns false.
     */
    public boolean isExist(WebAccountListItem item, boolean bWebdav){
        String query = "";
        String[] args;
        if(bWebdav) {
            query = "SELECT * " + "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + "  WHERE "
                    + "LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = LOWER(?)"
                    + " \tAND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?)"
                    + "    OR LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NICKNAME + ") = LOWER(?)";
            args = new String[] { String.valueOf(item.getServiceName()), String.valueOf(item.name), String.valueOf(item.nickName) };
        }
        else {
            query = "SELECT * " + "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + "  WHERE "
                    + "LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = LOWER(?)"
                    + "    AND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?)";
            args = new String[] { String.valueOf(item.getServiceName()), String.valueOf(item.name) };
        }
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mWebAccountDBHelper.getReadableDatabase();
            cursor = db.rawQuery(query, args);
            int count = cursor.getCount();
            if(count > 0)
                return true;
            
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null)
                cursor.close();
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
        
        return false;
    }
    
    /**
     * A null item is ignored. When the lookup fails, nothing is written. Otherwise checkDuplicate
     * picks the path: -1 inserts a new row; a row id such as 7 sends that id to updateAccount,
     * which replaces only the tokens of row 7. The time value is written to the table only by the
     * insert path.
     */
    public void insertWebAccount(WebAccountListItem item) {
        if(item == null) return;

        long time = System.currentTimeMillis();
        
        int duplicateCheckResult = checkDuplicate(item);
        if(duplicateCheckResult == DUPLICATE_CHECK_ERROR) return;
        
        if(duplicateCheckResult == DUPLICATE_CHECK_NOTDUP)
            insertAccount(item, time);
        else
            updateAccount(item, duplicateCheckResult, time);

    }
    
    /**
     * Deletes every row whose service name and user id equal the item's exactly, case included.
     * deleteAccount instead finds one row by a case-insensitive match and deletes it by _id.
     */
    public void deleteWebAccount(WebAccountListItem item) {
        
        SQLiteDatabase db = null;
        try {
            
            db = mWebAccountDBHelper.getWritableDatabase();
            
            String query = "DELETE " + "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + "  WHERE "
                    + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = ?" + "    AND "
                    + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + " = ? ";
            
            db.execSQL(query, new Object[] { String.valueOf(item.getServiceName()), String.valueOf(item.name) });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
    }

    
    /**
     * Counts table rows whose service name resolves to a service type. When the sync service is
     * enabled, rows whose type's WSName equals the sync service name are left out. It then adds
     * one for an existing WSSyncData and one for a non-null device cloud account. Errors are
     * printed and the count reached so far is returned.
     */
    public int getWebAccountCount() {
        int nCount=0;
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mWebAccountDBHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * "
                    + "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME
                    + "  ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC", null);

            while(cursor.moveToNext()) {
                String value = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_SERVICE);
                int nType = WebStorageAPI.getServiceTypeByName(value);
                if(nType != -1) {
                    // Counts the row either when the sync service is off or when this row's
                    // service is not the sync service. The sync account is counted once, below,
                    // from WSSyncData.
                    if(!DeviceConfig.Selvas.useSelvas() || !WebStorageAPI.WSConfigDataList.get(nType).WSName.equals(DeviceConfig.Selvas.getServiceName()) )
                        nCount++;
                }
            }

            if(DeviceConfig.Selvas.useSelvas()) {
                if(WebStorageAPI.WSSyncData != null)
                    nCount++;
            }
            if(DeviceConfig.DeviceCloud.useDeviceCloud()){
                WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
                if(item != null)
                    nCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null)
                cursor.close();
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null) 
                db.close();
        }
        return nCount;
    }

    /**
     * Builds the list in a fixed order: the device cloud account, then each GoogleDrive account,
     * then the sync account built from WSSyncData, then table rows with the least recently
     * accessed first (accessTime ascending). A failing query is only printed, so the accounts
     * already added are still returned.
     */
    public ArrayList<WebAccountListItem> getWebAccountList() {

    	ArrayList <WebAccountListItem> itemList = new ArrayList<WebAccountListItem>();

        // 디바이스 클라우드 아이템 생성
        if(DeviceConfig.DeviceCloud.useDeviceCloud()){
            WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
            if(item != null)
                itemList.add(item);
        }
        // 구글 드라이브 아이템 생성
        ArrayList<WebAccountListItem> tmp = DeviceConfig.GoogleDrive.getAccount();
        if(tmp != null){
            for(int i = 0 ; i < tmp.size() ; i++){
                itemList.add(tmp.get(i));
            }
        }
        	
        // 셀바스 동기화 아이템 생성
        if(DeviceConfig.Selvas.useSelvas()) {
            if(WebStorageAPI.WSSyncData != null) {
                // The sync account is built in memory with service type 0 and type 0, and its user
                // id and tokens come from WSSyncData. It has no table row.
                WebAccountListItem item = new WebAccountListItem();
                
                item.isFolder = true;
                item.isAccount = true;
                item.type = 0;
                item.serviceType = 0;
                item.name = WebStorageAPI.WSSyncData.syncID;
                item.authToken1 = WebStorageAPI.WSSyncData.syncToken1;
                item.authToken2 = WebStorageAPI.WSSyncData.syncToken2;
                
                itemList.add(item);
            }
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mWebAccountDBHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * " +
                    "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                    "  ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " ASC", null);

            while(cursor.moveToNext()) {
            	String value = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_SERVICE);
                int nType = WebStorageAPI.getServiceTypeByName(value);
                // Rows whose service name has no known type (nType -1) are dropped. The sync and
                // device cloud checks below skip their rows only when those services are enabled,
                // because their accounts were already added above.
                if(nType != -1) {

                    // 셀바스 / 디바이스 클라우드 계정은 위에서 이미 추가됨
                    if(value != null && value.length() != 0) {
                    	if(DeviceConfig.Selvas.useSelvas() && value.equals(DeviceConfig.Selvas.getServiceName()))
                    		continue;
                        if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(value))
                            continue;
                    }
                	
                	WebAccountListItem item = new WebAccountListItem();                    
                    
                    item.serviceType = nType;
                    item.name = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_USERID);
                    item.nickName = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_NICKNAME);
                    item.authToken1 = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN1);
                    item.authToken2 = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN2);
                    
                    item.isFolder = true;
                    item.isAccount = true;

                    // cloudName comes from the service's config entry, found by the same nType
                    // used for serviceType.
                    item.cloudName = WebStorageAPI.WSConfigDataList.get(nType).WSName;

                    itemList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null)
                cursor.close();
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
        
        return itemList;
    }

    /**
     * Returns the accounts of a single service, checking the non-table sources first. The device
     * cloud, GoogleDrive and sync branches each return at once without touching the table. WSName
     * must not be null, because equals is called on it before the try. Table rows come out most
     * recently accessed first, and unlike the no-argument version they get no cloudName.
     */
    public ArrayList<WebAccountListItem> getWebAccountList(String WSName) {

        ArrayList <WebAccountListItem> itemList = new ArrayList<WebAccountListItem>();

        // 디바이스 클라우드 아이템 생성
        if(DeviceConfig.DeviceCloud.useDeviceCloud() && WSName.equals(DeviceConfig.DeviceCloud.getServiceName())){
            WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
            if(item != null)
                itemList.add(item);

            return itemList;
        }
        // 구글 드라이브 아이템 생성
        if(WSName.equals(DeviceConfig.GoogleDrive.getServiceName())){
            // Returns the list from GoogleDrive.getAccount itself in place of the freshly created
            // one.
            itemList = DeviceConfig.GoogleDrive.getAccount();
            return itemList;
        }
        // 셀바스 동기화 아이템 생성
        if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null && WSName.equals(DeviceConfig.Selvas.getServiceName())) {

            WebAccountListItem item = new WebAccountListItem();

            item.isFolder = true;
            item.isAccount = true;
            item.type = 0;
            item.serviceType = 0;
            item.name = WebStorageAPI.WSSyncData.syncID;
            item.authToken1 = WebStorageAPI.WSSyncData.syncToken1;
            item.authToken2 = WebStorageAPI.WSSyncData.syncToken2;

            itemList.add(item);

            return itemList;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mWebAccountDBHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * " +
                    "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                    "  WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = ?" +
                    " ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC", new String[] { WSName });

            while(cursor.moveToNext()) {
                // nType depends only on WSName, so it is the same for every row. If WSName has no
                // known type, no row is added even when the query finds some.
                int nType = WebStorageAPI.getServiceTypeByName(WSName);
                if(nType != -1) {
                    WebAccountListItem item = new WebAccountListItem();

                    item.serviceType = nType;
                    item.name = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_USERID);
                    item.nickName = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_NICKNAME);
                    item.authToken1 = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN1);
                    item.authToken2 = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN2);

                    item.isFolder = true;
                    item.isAccount = true;

                    itemList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null)
                cursor.close();
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }

        return itemList;
    }

    /**
     * Same branch order and early returns as getWebAccountList(String), but gives back user ids
     * only. The table branch lists them most recently accessed first. WSName must not be null.
     */
    public List<String> getWebAccountNameList(String WSName) {

        List <String> accountNameList = new ArrayList<String>();

        // 디바이스 클라우드 아이템 생성
        if(DeviceConfig.DeviceCloud.useDeviceCloud() && WSName.equals(DeviceConfig.DeviceCloud.getServiceName())){
            String name = DeviceConfig.DeviceCloud.getDeviceCloudAccountName();
            if(name != null)
                accountNameList.add(name);

            return accountNameList;
        }
        // 구글 드라이브 아이템 생성
        if(WSName.equals(DeviceConfig.GoogleDrive.getServiceName())){
            accountNameList = DeviceConfig.GoogleDrive.getAccountName();
            return accountNameList;
        }

        // 셀바스 동기화 아이템 생성
        if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null && WSName.equals(DeviceConfig.Selvas.getServiceName())) {

            accountNameList.add(WebStorageAPI.WSSyncData.syncID);

            return accountNameList;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mWebAccountDBHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * " +
                    "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                    "  WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = ?" +
                    " ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC", new String[] { WSName });

            while(cursor.moveToNext()) {
                int nType = WebStorageAPI.getServiceTypeByName(WSName);
                if(nType != -1) {
                    String name = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_USERID);
                    accountNameList.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor != null)
                cursor.close();
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }

        return accountNameList;
    }

    /**
     * Finds the first row matching the item's service and user id without regard to case, and
     * deletes only that row by its _id. When there is no match, or the lookup fails, nothing is
     * deleted.
     */
    public void deleteAccount(WebAccountListItem item) {
        int duplicateCheckResult = checkDuplicate(item);
        if(duplicateCheckResult == DUPLICATE_CHECK_NOTDUP ||
                duplicateCheckResult == DUPLICATE_CHECK_ERROR) return;

        SQLiteDatabase db = null;
        try {
            db = mWebAccountDBHelper.getWritableDatabase();

            // duplicateCheckResult is an int, so it is joined into the SQL as a plain number.
            String query = "DELETE " +
                    "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                    "  WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + "=" + duplicateCheckResult;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
    }

    /**
     * Empties the table. With AUTOINCREMENT, SQLite keeps its highest used id, so new rows keep
     * getting larger ids and do not reuse old ones.
     */
    public void deleteAll() {

        SQLiteDatabase db = null;
        try {

            db = mWebAccountDBHelper.getWritableDatabase();

            String query = "DELETE FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME;

            db.execSQL(query);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
    }

    /**
     * nDuplicate is the _id from checkDuplicate. The accessTime column is not touched, so an
     * updated account keeps its place in the accessTime ordering.
     */
    private void updateAccount(WebAccountListItem item, int nDuplicate, long time) {
        
        SQLiteDatabase db = null;
        try {
            db = mWebAccountDBHelper.getWritableDatabase();
            
            // Only the two tokens change. The user id clause ignores case, as checkDuplicate does.
            String query = "UPDATE " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                    "   SET " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN1 + " = ?, "
                    + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN2 + " = ?" +
                    " WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + "=" + nDuplicate +
                    "    AND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?) ";
            
            db.execSQL(query, new Object[] { String.valueOf(item.authToken1), String.valueOf(item.authToken2), String.valueOf(item.name) });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
    }
    
    private void insertAccount(WebAccountListItem item, long time) {

        SQLiteDatabase db = null;
        try {
            db = mWebAccountDBHelper.getWritableDatabase();
            
             // Values are positional and must follow the column order in onCreate. null for _id
             // lets AUTOINCREMENT pick the id, the five placeholders take service, user id,
             // nickname and the two tokens, and time is written as a number into accessTime.
             String query = "INSERT INTO " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " VALUES ("
                     + "null" + ", "
                     + "?, "
                     + "?, "
                     + "?, "
                     + "?, "
                     + "?, "
                     + time + ");";
             
             db.execSQL(query, new Object[] {
                     String.valueOf(item.getServiceName()),
                     String.valueOf(item.name),
                     String.valueOf(item.nickName),
                     String.valueOf(item.authToken1),
                     String.valueOf(item.authToken2) });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
    }
    
    /**
     * Returns the _id of the first row whose service name and user id equal the item's without
     * regard to case, -1 when no row matches, and -2 when the query throws. For example, an item
     * with service "x" and user "bob" finds a stored row 12 with "X" and "Bob", and 12 is
     * returned. A return inside try still runs the finally block, so the cursor and database are
     * closed on every path.
     */
    private int checkDuplicate(WebAccountListItem item) {
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mWebAccountDBHelper.getReadableDatabase();
            
            String query = "SELECT * "  +
                           "  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                           " WHERE " + "LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = LOWER(?)" + 
                           "    AND " + "LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?)";
            
             cursor = db.rawQuery(query, new String[] { String.valueOf(item.getServiceName()), String.valueOf(item.name) });
             if(cursor.getCount() > 0) {
                 cursor.moveToFirst();
                 // Reads the key by position. SELECT * returns the columns in the order set in
                 // onCreate, so WEB_ACCOUNT_DB_INDEX_PKEY (0) is _id.
                 return cursor.getInt(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_PKEY);
             }
            
        } catch (Exception e) {
            return DUPLICATE_CHECK_ERROR;
        }
        finally{
            if(cursor != null)
                cursor.close();
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
            if(db != null)
                db.close();
        }
        
        return DUPLICATE_CHECK_NOTDUP;
    }
    
    /**
     * Creates and upgrades the one-table database. The INDEX constants match the column order in
     * onCreate and are used for positional reads of SELECT * rows, so a new or moved column must
     * be changed in both places.
     */
    public class WebAccountDBHelper extends SQLiteOpenHelper {

        private Context m_oContext = null;
        
        public static final String WEB_ACCOUNT_TABLE_NAME = "WebAccount";
        public static final String WEB_ACCOUNT_DB_NAME = "PrivenexWebStorageAccount.db";
        public static final int WEB_ACCOUNT_DB_VERSION = 1;
        
        /**<pre>
         * 웹 계정 테이블의 필드 컬럼 이름들
         * </pre>
         */
        public static final String WEB_ACCOUNT_DB_FIELD_PKEY = "_id";    // 프라이머리 키
        public static final String WEB_ACCOUNT_DB_FIELD_SERVICE = "serviceName";
        public static final String WEB_ACCOUNT_DB_FIELD_USERID = "userId";
        public static final String WEB_ACCOUNT_DB_FIELD_NICKNAME = "nickName";
        public static final String WEB_ACCOUNT_DB_FIELD_TOKEN1 = "token1";
        public static final String WEB_ACCOUNT_DB_FIELD_TOKEN2 = "token2";
        public static final String WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED = "accessTime";   // 날자 값은 밀리초
        
        /**
         * Zero-based positions of the columns in SELECT * results, in the same order as the CREATE
         * TABLE statement below.
         */
        public static final int WEB_ACCOUNT_DB_INDEX_PKEY = 0;
        public static final int WEB_ACCOUNT_DB_INDEX_SERVICE = 1;
        public static final int WEB_ACCOUNT_DB_INDEX_USERID = 2;
        public static final int WEB_ACCOUNT_DB_INDEX_NICKNAME = 3;
        public static final int WEB_ACCOUNT_DB_INDEX_TOKEN1 = 4;
        public static final int WEB_ACCOUNT_DB_INDEX_TOKEN2 = 5;
        public static final int WEB_ACCOUNT_DB_INDEX_DATE_ACCESSED = 6;

        public WebAccountDBHelper(Context context) {
            super(context, WEB_ACCOUNT_DB_NAME, null, WEB_ACCOUNT_DB_VERSION);
            
            m_oContext = context;
        }

        // DB가 처음 생성될때 호출된다.
        @Override
        public void onCreate(SQLiteDatabase db) {

            // The declared column order sets the positions that the INDEX constants and the
            // positional INSERT depend on.
            db.execSQL( "CREATE TABLE " + WEB_ACCOUNT_TABLE_NAME + "(" 
                    + WEB_ACCOUNT_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + WEB_ACCOUNT_DB_FIELD_SERVICE + " TEXT,"
                    + WEB_ACCOUNT_DB_FIELD_USERID + " TEXT,"
                    + WEB_ACCOUNT_DB_FIELD_NICKNAME + " TEXT,"
                    + WEB_ACCOUNT_DB_FIELD_TOKEN1 + " TEXT,"
                    + WEB_ACCOUNT_DB_FIELD_TOKEN2 + " TEXT,"
                    + WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " LONG"
                   + ");");

        }

        /**
         * Any version change drops the table together with every stored account and creates it
         * again empty. Raising WEB_ACCOUNT_DB_VERSION therefore erases the saved accounts on
         * devices that already have the database.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + WEB_ACCOUNT_TABLE_NAME);

            // Create tables again
            onCreate(db);
        }

    }
}
