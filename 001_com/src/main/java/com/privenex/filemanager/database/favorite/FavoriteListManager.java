/*
 * Keeps the user's favorite files, both local and web storage ones, in one SQLite table and in an
 * in-memory map keyed by absolute path. Callers get the shared manager from getInstance, whose
 * first call builds the database helper and, through it, the empty map. Local entries are keyed by
 * parent path and file name with empty storage columns. Web entries are keyed by path, name,
 * storage ID and storage name. A private checkDuplicateFile lookup turns a key into the row's _id
 * or a negative result, and the insert, update and delete methods branch on it. Reads first drop
 * all but the most recently accessed rows, then build FileListItem objects, skipping local files
 * that no longer exist.
 */
package com.privenex.filemanager.database.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @brief Favorite List Manager
 * 내문서 Quick Access 관리
 */
public class FavoriteListManager {
  
    static private final String RFM_LOGTAG = "FavoriteFileMgr";
    
    /**
     * Upper bound on stored rows. shrinkFavoriteDB keeps only this many, choosing those with the
     * newest last_accessed values.
     */
    static private final int MAX_KEEPING_FILE_COUNT = 255;
    
    /**
     * Sentinel results of checkDuplicateFile. Both are negative, so they never clash with a found
     * row's _id, which AUTOINCREMENT makes positive. Any result of zero or more is a row key.
     */
    static private final int DUPLICATE_CHECK_NOTDUP      = -1;
    static private final int DUPLICATE_CHECK_ERROR       = -2;
    
    /**
     * Shared instance for getInstance. It is volatile so that a thread passing the unlocked null
     * check in double-checked locking sees a fully constructed object.
     */
    static private volatile FavoriteListManager mFavoriteFileManager = null;
    /**
     * Static helper set by the private constructor. Every database method goes through it, so it
     * must exist before any of them runs.
     */
    static private FavoriteFileDBHelper mFavoriteFileDBHelper = null;
    /**
     * Favorites keyed by absolute path, for lookups without a query. It is created empty in the
     * FavoriteFileDBHelper constructor, filled by syncCacheDataFromDB and insertFile(File), and
     * reduced by deleteFile(String) and deleteAll.
     */
    static private HashMap<String,FileListItem>mCache = null;
    
    /** FavoriteListManager.java 생성자 */
    public FavoriteListManager() {
    };
    
    /**
     * FavoriteListManager.java 비공개 생성자.
     * @param aCtx
     */
    private FavoriteListManager(Context aCtx) {
        // Building the helper also creates the static mCache, so the map stays null until the
        // first getInstance call.
        mFavoriteFileDBHelper = new FavoriteFileDBHelper(aCtx);
    }
    
    /**
     * Singleton 형태로 반환하기 위한 메서드.
     * @param aCtx
     * @return
     */
    public static FavoriteListManager getInstance(Context aCtx) {
        // The first check runs without a lock, which keeps later calls cheap. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (null == mFavoriteFileManager) {
            synchronized(FavoriteListManager.class) {
                if (null == mFavoriteFileManager) {
                    // Only the first caller's Context is used; later calls return this instance
                    // whatever Context they pass.
                    mFavoriteFileManager = new FavoriteListManager(aCtx);
                }
            }
        }
        
        return mFavoriteFileManager;
    }
    
    /**
     * 최근 액세스 순으로 최대 보관 개수를 넘는 항목을 제거 한다.
     * fetch large set of items from data store and discard additional ones.
     */
    private void shrinkFavoriteDB() {
        SQLiteDatabase db = null;

        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            String theQueryStmt;
            // Builds DELETE FROM FavoriteFiles WHERE _id NOT IN (SELECT _id FROM FavoriteFiles
            // ORDER BY last_accessed DESC LIMIT 255). With 300 rows, the 45 with the oldest access
            // times are removed. With 255 or fewer rows nothing is deleted.
            theQueryStmt = "DELETE FROM FavoriteFiles";
            theQueryStmt += " WHERE _id NOT IN ";          
            theQueryStmt += "(SELECT _id";
            theQueryStmt += "   FROM FavoriteFiles";    
            theQueryStmt += "   ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " DESC" + " LIMIT " + MAX_KEEPING_FILE_COUNT;
            theQueryStmt += ")";

            db.execSQL(theQueryStmt);
        } catch(Exception e) {
            // Failures are only printed; callers carry on with the table unshrunk.
            e.printStackTrace();
        } finally {
            // Closing the helper also closes the database it handed out, so a handle a caller
            // opened before calling this method would be closed too. For that reason
            // getFavoriteFiles and syncCacheDataFromDB shrink before opening their own handle.
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
    }

    /**
     * 엑세스 시간 순으로 모든 파일정보를 검색해 온다.
     * @param aIsAscending
     */
    public ArrayList<FileListItem> getFavoriteFiles(boolean aIsAscending) {
        // Returned even when the query fails, holding whatever rows were read before the failure;
        // it is never null.
        ArrayList<FileListItem> theFavoriteFileList = new ArrayList<FileListItem>();
        
        // Check & delete oldest ones
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            // Must run before getReadableDatabase below, because it closes the helper in its
            // finally block and would close a handle opened earlier.
            shrinkFavoriteDB();
            
            String theQueryStmt;
            String strOrder = "";
            // true lists the oldest access first; false lists the newest first.
            if (aIsAscending == true) {
                strOrder = " ASC";
            } else {
                strOrder = " DESC";
            }
            
            db = mFavoriteFileDBHelper.getReadableDatabase();
            theQueryStmt = "SELECT *";
            theQueryStmt += "   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME; 
            theQueryStmt += "  ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder;
            
            theCursor = db.rawQuery(theQueryStmt, null);
            while (theCursor.moveToNext()) {
                // Set FileListItem
                String theFileName         = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                // Columns are read by fixed position, so the FIELDIDX constants must match the
                // column order that onCreate defines and SELECT * returns.
                String theFilePath         = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                String theStorageID        = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
                String theStorageName      = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
                String theFieldID          = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
                String theParentFiledID    = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
                String theFileContentsrc   = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
                long theFileSize           = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long theLastModifiedDate   = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long theLastAccessedDate   = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int  theDRMType            = theCursor.getInt    (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

                FileListItem theFileItem = this.makeFileItem(theFileName, theFilePath, theStorageID, theStorageName,
                        theFieldID, theParentFiledID, theFileContentsrc, theFileSize, theLastModifiedDate, theLastAccessedDate, theDRMType);
                
                // Local rows store an empty storage ID, so a non-empty ID marks a web storage
                // entry, which is kept without checking the device. A local row whose file is
                // missing is skipped here but stays in the table.
                if (theStorageID != null && theStorageID.length() != 0)
                    theFavoriteFileList.add(theFileItem);
                else
                {
                    // Web Storage Folder와 상관 없이 즐겨찾기를 유지하기 위하여, Local File인 경우만 존재여부를 확인한다.
                    File theFile = new File(theFileItem.getAbsolutePath());
                    if (theFile.exists())
                        theFavoriteFileList.add(theFileItem);
                }
            }
        } catch(Exception e) {
            // Any failure ends the loop; rows already added are still returned.
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
        return theFavoriteFileList;
    }

    /**
     * 지정한 인덱스의 즐겨찾기 항목을 가져온다.
     * @param aIdx
     * @return
     */
    public FileListItem getFavoriteFile(int aIdx) {
        // Stays null when no row has this _id or the query fails.
        FileListItem theFileItem = null;
        
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            db = mFavoriteFileDBHelper.getReadableDatabase();
            
            // aIdx is the _id primary key, not a position in a list. Because it is an int,
            // concatenating it into the SQL yields only digits and an optional sign.
            theCursor = db.rawQuery("SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " " +
                    "WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aIdx, null);
    
            // _id is the primary key, so at most one row matches.
            if (0 < theCursor.getCount()) {
                theCursor.moveToFirst();
                
                // Set FileListItem
                String theFileName         = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                // Same column positions as in getFavoriteFiles. Unlike there, a local row is
                // returned even if its file no longer exists.
                String theFilePath         = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                String theStorageID        = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
                String theStorageName      = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
                String theFieldID          = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
                String theFileContentsrc   = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
                String theParentFiledID    = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
                long theFileSize           = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long theLastModifiedDate   = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long theLastAccessedDate   = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int  theDRMType            = theCursor.getInt    (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

                theFileItem = this.makeFileItem(theFileName, theFilePath, theStorageID, theStorageName,
                        theFieldID, theParentFiledID, theFileContentsrc, theFileSize, theLastModifiedDate, theLastAccessedDate, theDRMType);
            }
                
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
        return theFileItem;
    }
    
    /**
     * 즐겨찾기에 관한 정보를 FileListItem으로 변경후 반환한다.
     * @param aFilename
     * @param aPath
     * @param aStorageID
     * @param aStorageName
     * @param aFieldID
     * @param aParentFiledID
     * @param aFileContentsrc
     * @param aSize
     * @param aLastModifiedDate
     * @param aLastAccessedDate
     * @param aDrmType
     * @return
     */
    private FileListItem makeFileItem(String aFilename, String aPath, String aStorageID, String aStorageName, String aFieldID,
          String aParentFiledID, String aFileContentsrc, long aSize, long aLastModifiedDate, long aLastAccessedDate, int aDrmType) {

        // Starts as a local item (type 1) and becomes type 2 below only when a storage ID is
        // given.
        FileListItem theFileItem = new FileListItem();
        
        // 로컬 즐겨찾기 항목
        theFileItem.type = 1;
        
        // The folder test checks the local file system at path/name for every row, web ones
        // included. A path that is not a local directory counts as a file.
        File theFile = new File(aPath + "/" + aFilename);
        if (theFile.isDirectory()) {
            theFileItem.isFolder = true;
        } else {
            theFileItem.isFolder = false;
        }
        
        theFileItem.path = aPath;
        // Splits at the last dot. "report.v2.pdf" gives name "report.v2" and ext "pdf". ".profile"
        // gives an empty name and ext "profile". Folders and dotless names keep the full name and
        // an empty ext.
        int thePrevIdx = aFilename.lastIndexOf(".");
        if (theFileItem.isFolder == true || thePrevIdx == -1) {
            theFileItem.name  = aFilename;
            theFileItem.ext   = "";
        } else {
            theFileItem.name  = aFilename.substring(0, thePrevIdx);
            theFileItem.ext   = aFilename.substring(thePrevIdx + 1);
        }
        
        theFileItem.size         = aSize;
        theFileItem.updateTime   = aLastModifiedDate;
        theFileItem.accessTime   = aLastAccessedDate;
        
        // Same non-empty test the callers use to tell web rows from local ones.
        if (aStorageID != null && aStorageID.length() != 0) {
            theFileItem.accountId = aStorageID;

            int theServiceType = -1;
            // serviceType becomes the index of the WSConfigDataList entry whose WSName equals the
            // stored storage name. This reverses how the insert and delete methods turn a service
            // type into a name with WSConfigDataList.get(type).WSName. It stays -1 when no entry
            // matches.
            for (int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
                    if (aStorageName.equals(WebStorageAPI.WSConfigDataList.get(i).WSName))
                    {
                        theServiceType = i;
                        break;
                    }
            }
            
            // 웹저장소 즐겨찾기 항목
            theFileItem.type = 2;
            theFileItem.serviceType = theServiceType;
            theFileItem.fileId = aFieldID;
            // A null parent ID becomes an empty string; the other IDs are copied as read.
            theFileItem.parentFileId = (aParentFiledID == null) ? "" : aParentFiledID;
            theFileItem.contentSrc = aFileContentsrc;
            
            
        }
        // 즐겨찾기 속성 확인
        theFileItem.isFavorite = true;
        
        return theFileItem;
    }
    
    /**
     * 지정한 패스를 즐겨찾 하였는지 검사한다.
     * @param aFileAbsolutePath
     * @return
     */
    public boolean isAddedFavoriteFromCache(String aFileAbsolutePath) {
        // Answers only from mCache, with no query. The result reflects the table as of the last
        // syncCacheDataFromDB plus later cache changes, and the key must match the absolute path
        // form used when the entry was put.
        FileListItem theFileItem = mCache.get(aFileAbsolutePath);
        if(null != theFileItem) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Checks the table rather than the cache: true only when a row has this parent path and file
     * name. A failed lookup is reported as false, the same as not found.
     */
    public boolean isAddedFavorite(String aFileAbsolutePath) {
        File theFile = new File(aFileAbsolutePath);
        
        int theDupRet = this.checkDuplicateFile(theFile);
        if (theDupRet == DUPLICATE_CHECK_ERROR ||
            theDupRet == DUPLICATE_CHECK_NOTDUP) {

            return false;
        }
        
        return true;
    }
   
    /**
     * 지정한 패스를 즐겨찾기 등록하였는지 검사한다.
     * @param aFileAbsolutePath
     * @param aStorageID
     * @param aStorageName
     * @return
     */
    public boolean isAddedWebFavorite(String aFileAbsolutePath, String aStorageID, String aStorageName) {
        // Path, storage ID, storage name and file name must all match; a lookup error also gives
        // false.
        int theDupRet = this.checkDuplicateFile(aFileAbsolutePath, aStorageName, aStorageID);
        if (theDupRet == DUPLICATE_CHECK_ERROR ||
            theDupRet == DUPLICATE_CHECK_NOTDUP ) {

            return false;
        }
        
        return true;
    }
    
    /**
     * 지정한 패스를 즐겨찾기에 정보를 추가 하거나 갱신한다.
     * @param aFileAbsolutePath
     */
    public void InsertFileInfoToDB(String aFileAbsolutePath) {
        File theFile = new File(aFileAbsolutePath);
        
        // Insert or update. An unknown path becomes a new row with empty storage columns; a known
        // one gets fresh size, modified time and access time on its row. On a lookup error nothing
        // is written. The lookup and the write each open and close the database separately.
        int theDupRet = this.checkDuplicateFile(theFile);
        if (theDupRet == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
            return;
        } else if (theDupRet == DUPLICATE_CHECK_NOTDUP) {
            this.insertFile(theFile);
        } else {
            // theDupRet holds the existing row's _id here.
            this.updateFile(theFile, theDupRet);
        }
    }
    
    /**
     * 지정한 패스를 즐겨찾기에 정보를 갱신한다.
     * @param aFileAbsolutePath
     */
    public void UpdateFileInfoToDB(String aFileAbsolutePath) {
        File theFile = new File(aFileAbsolutePath);
        
        // Unlike InsertFileInfoToDB, a path with no row is only logged and no row is created.
        int theDupRet = this.checkDuplicateFile(theFile);
        if (theDupRet == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
            return;
        } else if (theDupRet == DUPLICATE_CHECK_NOTDUP) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile notdup");
        } else {
            this.updateFile(theFile, theDupRet);
        }
    }
    
    /**
     * 지정한 패스를 즐겨찾 기에 정보를 추가 하거나 갱신한다.
     * 
     * @param aAbsloutePath
     *            원격 파일 경로
     * @param aSize
     *            파일 크기
     * @param aUpdateTime
     *            파일 수정 시간
     * @param aServiceType
     * 	            WEB 저장소 타입
     * @param aStorageID
     *            웹저장소 ID
     * @param aFieldID
     *            원격지 파일 ID
     * @param aParentFileId
     *            상위 폴더 ID
     * @param aContentsrc
     *            원격파일 다운로드 주소
     */
    public void InsertFileInfoToDB(String aAbsloutePath, long aSize, long aUpdateTime, int aServiceType, String aStorageID, 
            String aFieldID, String aParentFileId, String aContentsrc) {

    	// Turns the service type into the name stored in the storagename column. This lookup sits
    	// outside any try, so an index outside WSConfigDataList throws to the caller.
    	String aStorageName = WebStorageAPI.WSConfigDataList.get(aServiceType).WSName;
        // A null parent ID is stored as an empty string rather than the text "null" that
        // String.valueOf would give in insertFile.
        if(aParentFileId == null) {
            aParentFileId = "";
        }
        
        int theDupRet = this.checkDuplicateFile(aAbsloutePath, aStorageName, aStorageID);
        if (theDupRet == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
            return;
        } else if (theDupRet == DUPLICATE_CHECK_NOTDUP) {
            this.insertFile(aAbsloutePath, aSize, aUpdateTime, aStorageID, aStorageName, aFieldID, aParentFileId, aContentsrc);
        } else {
            // An existing row keeps its IDs and content source; only size, modified time, access
            // time and DRM type change.
            this.updateFile(aAbsloutePath, aSize, aUpdateTime, aStorageID, aStorageName, theDupRet);
        }
    }
    
    /**
     * 지정한 패스를 즐겨찾 목록에서 삭제 한다.
     * @param aTargetFileFullPath
     */
    public void deleteFile(String aTargetFileFullPath) {
        // The cache entry is dropped first, so it is gone even when the table lookup below fails
        // or finds nothing.
        if(mCache.containsKey(aTargetFileFullPath)){
            mCache.remove(aTargetFileFullPath);
        }
        
        // The lookup uses parent path and file name only, not storage columns, and the first
        // matching row's _id is the one deleted. A path without any "/" makes the lookup fail, and
        // nothing is deleted.
        int theDupRet = this.checkDuplicateFile(aTargetFileFullPath);
        if (theDupRet == DUPLICATE_CHECK_NOTDUP ||
            theDupRet == DUPLICATE_CHECK_ERROR) {
            
            return;
        }
        
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();

            // Deletes exactly the row whose _id the lookup returned.
            db.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + theDupRet);
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
    }
    
    /**
     * 지정한 패스를 즐겨찾기 목록에서 삭제 한다.
     * @param aAbsloutePath
     * @param aServiceType
     * @param aStorageID
     */
    public void deleteFile(String aAbsloutePath, int aServiceType, String aStorageID) {
    	// Same service type to name lookup as in the web InsertFileInfoToDB, and also outside any
    	// try.
    	String aStorageName = WebStorageAPI.WSConfigDataList.get(aServiceType).WSName;
        // Targets the single row matching path, storage ID, storage name and file name. mCache is
        // not changed by this method.
        int theDupRet = this.checkDuplicateFile(aAbsloutePath, aStorageName, aStorageID);
        
        if (theDupRet == DUPLICATE_CHECK_NOTDUP ||
            theDupRet == DUPLICATE_CHECK_ERROR) {
            
            return;
        }
        
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            db.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + theDupRet);
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
    }
    
    /**
     * 전체 즐겨찾기 목록에서 삭제 한다.
     */
    public void deleteAll() {
       SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            // mCache is cleared only after the DELETE succeeds; if the DELETE throws, the cache
            // keeps its entries.
            db.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME);
            mCache.clear();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
    }
    
    /**
     * 지정한 정보를 즐겨찾에 등록한다.
     * @param aTargetFile
     */
    private void insertFile(File aTargetFile) {
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            // Local rows keep every storage and ID column as an empty string, which is how later
            // reads recognise them as local. DRM type is always 0.
            String theFilename         = "";
            String theFilePath         = "";
            String theStorageID        = "";
            String theStorageName      = "";
            String theFieldID          = "";
            String theFileContentsrc   = "";
            String theParentFiledID    = "";
            long theFileSize           = 0;
            long theLastModifiedDate   = 0;
            long theLastAccessedDate   = 0;
            int theDRMType             = 0;
            
            theFilename         = aTargetFile.getName();
            theFilePath         = aTargetFile.getPath();
            // Keeps the text before the last "/": "/sdcard/Docs/a.txt" gives "/sdcard/Docs". A
            // file directly under root, "/a.txt", gives "", which checkDuplicateFile(File) derives
            // the same way, so lookups still match. A path with no "/" throws, and nothing is
            // inserted.
            theFilePath         = theFilePath.substring(0, theFilePath.lastIndexOf("/"));
            theFileSize         = aTargetFile.length();
            theLastModifiedDate = aTargetFile.lastModified();
            // Access time is set to now, so a new favorite ranks as newest and survives the next
            // shrinkFavoriteDB.
            theLastAccessedDate = System.currentTimeMillis();

            // The INSERT has no column list, so values must follow the column order in onCreate,
            // and null for _id lets AUTOINCREMENT assign the key. Text values go through bind
            // arguments, while the numbers are concatenated into the statement.
            db.execSQL(
                    "INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " VALUES ( "
                    + "null, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + theFileSize + ", "
                    + theLastModifiedDate + ", "
                    + theLastAccessedDate + ", "
                    + theDRMType + ""
                + ");",
                    new Object[] { theFilename, theFilePath, theStorageID, theStorageName, theFieldID,
                            theParentFiledID, theFileContentsrc });
            // Runs only after the insert succeeds, so a failed insert leaves mCache unchanged. The
            // key is the absolute path, the form that isAddedFavoriteFromCache and
            // deleteFile(String) look up.
            mCache.put(aTargetFile.getAbsolutePath(), makeFileItem(theFilename, theFilePath, theStorageID, theStorageName, theFieldID,
    					theParentFiledID, theFileContentsrc, theFileSize, theLastModifiedDate, theLastAccessedDate, theDRMType));
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
    }
    
    /**
     * 지정한 정보를 즐겨찾에 등록한다.
     * @param aAbsolutePath
     * @param aSize
     * @param aUpdateTime
     * @param aStorageID
     * @param aStorageName
     * @param aFieldID
     * @param aParentFileId
     * @param aContentsrc
     */
    private void insertFile(String aAbsolutePath, long aSize, long aUpdateTime, String aStorageID, String aStorageName, 
            String aFieldID, String aParentFileId, String aContentsrc) {
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            String theFilePath = "";
            String theFilename = "";
            long theLastAccessedDate = 0;
            int theDRMType             = 0;
            
            // Splits the same way as the three-argument checkDuplicateFile so a later lookup finds
            // this row. "/Docs/a.txt" gives path "/Docs" and name "a.txt"; "/a.txt" gives "/" and
            // "a.txt"; "a.txt" gives "" and "a.txt".
            int ps=aAbsolutePath.lastIndexOf("/");
            if (ps < 0)
                theFilePath = "";
            else if (ps == 0)	// 루트 디렉토리는 FilePath로 "/"를 사용한다.
                theFilePath = "/";
            else
                theFilePath = aAbsolutePath.substring(0,ps);
            theFilename = aAbsolutePath.substring(ps+1, aAbsolutePath.length());
            theLastAccessedDate = System.currentTimeMillis();
            
            // Same column order as the local insert. String.valueOf turns a null ID, name or
            // source into the text "null". The lookups bind with String.valueOf too, so such rows
            // are still found. No cache entry is added here.
            db.execSQL(
                    "INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " VALUES ( "
                    + "null, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + "?, "
                    + aSize + ", "
                    + aUpdateTime + ", "
                    + theLastAccessedDate + ", "
                    + theDRMType + ""
                + ");",
                    new Object[] { theFilename, theFilePath, String.valueOf(aStorageID), String.valueOf(aStorageName),
                            String.valueOf(aFieldID), String.valueOf(aParentFileId), String.valueOf(aContentsrc) });
                   
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
    }

    /**
     * 지정한 패스의 즐겨찾기 정보를 갱신한다.
     * @param aAbsolutePath
     */
    public void updateFileInfoToDB(String aAbsolutePath) {
        File theFile = new File(aAbsolutePath);
        
        // Updates an existing row only and logs when the path has none, the same branching as
        // UpdateFileInfoToDB.
        int theDupRet = this.checkDuplicateFile(theFile);
        if (theDupRet == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
            return;
        } else if (theDupRet == DUPLICATE_CHECK_NOTDUP) {
            CMLog.e(RFM_LOGTAG, "DUPLICATE_CHECK_NOTDUP");            
        } else {
            this.updateFile(theFile, theDupRet);
        }
        
    }
    
    /**
     * 파일 목록 정보가 즐겨찾기에 등록된 경우에 변경된 사항을 갱신하기 위해 호출한다.
     * @param aTargetFile
     * @param aTargetIdx
     */
    private void updateFile(File aTargetFile, int aTargetIdx) {
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            long theFileSize           = 0;
            long theLastModifiedDate   = 0;
            long theLastAccessedDate   = 0;
            int theDRMType             = 0;
            
            // Size and modified time are read again from the file, and the access time becomes
            // now. This moves the row to the newest end of shrinkFavoriteDB's order.
            theFileSize           = aTargetFile.length();
            theLastModifiedDate   = aTargetFile.lastModified();
            theLastAccessedDate   = System.currentTimeMillis();
            
            // Only these four columns change; name, path and storage columns keep their values.
            db.execSQL(
                    "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " " +
                        "  SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE          + "=" + theFileSize        + ", " +
                                FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED  + "=" + theLastModifiedDate + ", " +
                                FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED  + "=" + theLastAccessedDate + ", " +
                                FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE        + "=" + theDRMType         +
                " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx);
            // Copies the same three values into the cached item stored under this absolute path.
            FileListItem temp = mCache.get(aTargetFile.getAbsolutePath());
            temp.size = theFileSize;
            temp.updateTime = theLastModifiedDate;
            temp.accessTime = theLastAccessedDate;
            mCache.put(aTargetFile.getAbsolutePath(), temp);
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
    }
  
    /**
     * 파일 목록 정보가 즐겨찾기에 등록된 경우에 변경된 사항을 갱신하기 위해 호출한다.
     * @param aAbsolutePath
     * @param aSize
     * @param aUpdateTime
     * @param aStorageID
     * @param aStorageName
     * @param aTargetIdx
     */
    private void updateFile(String aAbsolutePath, long aSize, long aUpdateTime, String aStorageID, String aStorageName, int aTargetIdx) {
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            long theLastAccessedDate   = 0;
            int theDRMType             = 0;
            
            // The access time is refreshed to now. Size and modified time come from the caller
            // because no local file is read for web rows.
            theLastAccessedDate   = System.currentTimeMillis();
            
            db.execSQL(
                    "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " " +
                        "  SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE          + "=" + aSize           + ", " +
                                FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + "=" + aUpdateTime     + ", " +
                                FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + "=" + theLastAccessedDate + ", " +
                                FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE      + "=" + theDRMType          +
                " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx);
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
    }

    /**
     * 지정한 정보가 즐겨찾기에 등록되어 있는 확인한다.
     * @param aTargetFile
     * @return
     */
    private synchronized int checkDuplicateFile(File aTargetFile) {
        // Synchronized on this manager, so two duplicate lookups never run at the same time on it.
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            db = mFavoriteFileDBHelper.getReadableDatabase();

            // Derives path and name the same way insertFile(File) stores them, which lets the
            // equality match succeed. For example "/sdcard/Docs/a.txt" queries path "/sdcard/Docs"
            // and name "a.txt".
            String theFilePath = aTargetFile.getPath();
            theFilePath = theFilePath.substring(0, theFilePath.lastIndexOf("/"));
            String theQueryStmt = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                            " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?";
            
            // Values are passed as bind arguments, so names containing quotes need no escaping.
            theCursor = db.rawQuery(theQueryStmt, new String[] { theFilePath, aTargetFile.getName() });
            if (0 < theCursor.getCount()) {
                theCursor.moveToFirst();
                // The _id is read before finally closes the cursor; the return value is fixed when
                // this statement runs.
                return theCursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
            }
            
            return DUPLICATE_CHECK_NOTDUP;
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }            
        
        // Reached only when an exception was caught, since both paths through the try return.
        return DUPLICATE_CHECK_ERROR;
    }

    /**
     * 지정한 정보가 즐겨찾기에 등록되어 있는 확인한다.
     * @param aTargetFileFullPath
     * @return
     */
    private synchronized int checkDuplicateFile(String aTargetFileFullPath) {
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            db = mFavoriteFileDBHelper.getReadableDatabase();

            // Unlike the three-argument lookup, there is no root or no-slash special case.
            // "/a.txt" gives path "" as insertFile(File) does, and a string with no "/" throws
            // inside the try, giving DUPLICATE_CHECK_ERROR.
            int ps=aTargetFileFullPath.lastIndexOf("/");
            
            String theFilePath = aTargetFileFullPath.substring(0,ps);
            String theFilename = aTargetFileFullPath.substring(ps+1, aTargetFileFullPath.length());
            
            String theQueryStmt = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                            " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?";
            
            
            // Storage columns are not in the WHERE clause, so any row with this path and name
            // matches, local or web.
            theCursor = db.rawQuery(theQueryStmt, new String[] { theFilePath, theFilename });
            if (0 < theCursor.getCount()) {
                theCursor.moveToFirst();
                return theCursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
            }
            
            return DUPLICATE_CHECK_NOTDUP;
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }            
        
        return DUPLICATE_CHECK_ERROR;
    }

    /**
     * 지정한 정보가 즐겨찾기에 등록되어 있는 확인한다.
     * @param aTargetFileFullPath
     * @param aStorageName
     * @param aStorageID
     * @return
     */
    private synchronized int checkDuplicateFile(String aTargetFileFullPath, String aStorageName, String aStorageID) {
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            db = mFavoriteFileDBHelper.getReadableDatabase();

            String theFilePath = "";
            String theFilename = "";

            int ps=aTargetFileFullPath.lastIndexOf("/");
            // Same split as the web insertFile: a negative index means no folder part, and index 0
            // means a file directly under root, stored with path "/".
            if (ps < 0 )
                theFilePath = "";
            else if (ps == 0)
                theFilePath = "/";
            else
                theFilePath = aTargetFileFullPath.substring(0,ps);
            theFilename = aTargetFileFullPath.substring(ps+1, aTargetFileFullPath.length());
            
            String theQueryStmt = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                            " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "=?" +
                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?" +
                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?";
            
            // String.valueOf makes a null ID or name match rows that the web insertFile stored
            // with the text "null".
            theCursor = db.rawQuery(theQueryStmt, new String[] { theFilePath, String.valueOf(aStorageID),
                    String.valueOf(aStorageName), theFilename });
            
            if (0 < theCursor.getCount()) {
                theCursor.moveToFirst();
                // Path, name, storage ID and storage name together pick the row; if several match,
                // the first one returned is used.
                return theCursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
            }
            
            return DUPLICATE_CHECK_NOTDUP;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }            
        
        return DUPLICATE_CHECK_ERROR;
    }

    public void syncCacheDataFromDB() {
        // Check & delete oldest ones
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            // Cleared before anything else, so after a failure the cache holds only the rows read
            // so far.
            mCache.clear();
            // Must run before the read handle is opened, for the same reason as in
            // getFavoriteFiles.
            shrinkFavoriteDB();
            
            String theQueryStmt;
            String strOrder = "";
            // With ascending access time, when two rows produce the same key the later put
            // overwrites the earlier, so the most recently accessed row wins.
            strOrder = " ASC";
            
            db = mFavoriteFileDBHelper.getReadableDatabase();
            theQueryStmt = "SELECT *";
            theQueryStmt += "   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME; 
            theQueryStmt += "  ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder;
            
            theCursor = db.rawQuery(theQueryStmt, null);
            while (theCursor.moveToNext()) {
                // Set FileListItem
                String theFileName         = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                String theFilePath         = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                String theStorageID        = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
                String theStorageName      = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
                String theFieldID          = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
                String theParentFiledID    = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
                String theFileContentsrc   = theCursor.getString (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
                long theFileSize           = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long theLastModifiedDate   = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long theLastAccessedDate   = theCursor.getLong   (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int  theDRMType            = theCursor.getInt    (FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

                FileListItem theFileItem = this.makeFileItem(theFileName, theFilePath, theStorageID, theStorageName,
                        theFieldID, theParentFiledID, theFileContentsrc, theFileSize, theLastModifiedDate, theLastAccessedDate, theDRMType);
                // The map key is this File's absolute path, the same key form insertFile(File)
                // uses.
                File theFile = new File(theFileItem.getAbsolutePath());
                
                // Same rule as getFavoriteFiles: web rows are always kept, and local rows only
                // when the file exists. Missing ones are left out of the cache but stay in the
                // table.
                if (theStorageID != null && theStorageID.length() != 0)
                    mCache.put(theFile.getAbsolutePath(), theFileItem);
                else
                {
                    if (theFile.exists())
                        mCache.put(theFile.getAbsolutePath(), theFileItem);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
    }
    
    /**
     * 인자로 주어진 클라우드 서비스와 계정에 해당하는 항목을 즐겨찾기에서 제거한다.
     */
    public void deleteFile(int aServiceType, String aStorageID) {
        // An out-of-range service type throws here, since this lookup is outside the try.
        String aStorageName = WebStorageAPI.WSConfigDataList.get(aServiceType).WSName;
        // The returned _id serves only as a yes or no test for whether this account has any rows.
        int theDupRet = this.checkDuplicateFile(aStorageName, aStorageID);
        
        if (theDupRet == DUPLICATE_CHECK_NOTDUP ||
            theDupRet == DUPLICATE_CHECK_ERROR) {
            
            return;
        }
        
        SQLiteDatabase db = null;
        try {
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            // Deletes every row of this account on this service, not only the one found. For
            // storage ID "a" on a service named "X", all rows with storageid "a" and storagename
            // "X" go.
            db.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "=?" +
                       "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?",
                    new Object[] { String.valueOf(aStorageID), String.valueOf(aStorageName) });
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
        
    }
    
    /**
     * 지정한 클라우드 서비스와 계정에 해당하는 항목이 즐겨찾기에 등록되어 있는지 확인한다.
     * @param aStorageName
     * @param aStorageID
     * @return
     */
    private synchronized int checkDuplicateFile(String aStorageName, String aStorageID) {
        SQLiteDatabase db = null;
        Cursor theCursor = null;
        try {
            db = mFavoriteFileDBHelper.getReadableDatabase();

            
            String theQueryStmt = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                            " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "=?" +
                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?";
            
            
            // Bind order is storage ID, then storage name, matching the order of the WHERE clause.
            theCursor = db.rawQuery(theQueryStmt, new String[] { String.valueOf(aStorageID), String.valueOf(aStorageName) });
            if (0 < theCursor.getCount()) {
                theCursor.moveToFirst();
                // Returns the first matching row's _id; the caller only compares it with the
                // negative sentinels.
                return theCursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
            }
            
            return DUPLICATE_CHECK_NOTDUP;
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != theCursor) {
                theCursor.close();
            }
            
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }            
        
        return DUPLICATE_CHECK_ERROR;
    }
    
    /**
     * 인자로 주어진 클라우드 서비스에서 목록에 없는 계정의 항목들을 즐겨찾기에서 제거한다.
     */
    public void checkFavouriteNotExistsAccount(int aServiceType, List<String> aAccountList){
        SQLiteDatabase db = null;
        try {
        	
            // This lookup is inside the try, so a bad service type is only printed and nothing is
            // deleted.
            String aStorageName = WebStorageAPI.WSConfigDataList.get(aServiceType).WSName;
            
            db = mFavoriteFileDBHelper.getWritableDatabase();
            
            String theQueryStmt;
            List<Object> theBindArgs = new ArrayList<Object>();
            
            theQueryStmt = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME;
            // Adds one "storageid!=?" condition per account to keep, joined by AND, each with its
            // own bind argument. For accounts ["a","b"] the statement becomes DELETE FROM
            // FavoriteFiles WHERE storageid!=? AND storageid!=? AND storagename=?, bound with a, b
            // and the service name.
            for( int i=0; i<aAccountList.size(); i++)
            {
                if(i == 0)
                    theQueryStmt += " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "!=?";
                else
                    theQueryStmt +=           "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "!=?";
                theBindArgs.add(String.valueOf(aAccountList.get(i)));
            }

            // With an empty account list only the storage name test remains, so every row of that
            // service is deleted.
            if(aAccountList.size() == 0) theQueryStmt += " WHERE "  + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?";
            else                         theQueryStmt +=    "   AND "  + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?";
            // The storage name is always the last bind argument, matching its place at the end of
            // the statement.
            theBindArgs.add(String.valueOf(aStorageName));

            db.execSQL(theQueryStmt, theBindArgs.toArray());
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != mFavoriteFileDBHelper) {
                mFavoriteFileDBHelper.close();
            }
            
            if(null != db) {
                db.close();
            }
        }
    }
    
    /**********************************************
     * 즐겨찾기 데이타 관리를 위해 SQLite를 사용한다.
     **********************************************/
    public class FavoriteFileDBHelper extends SQLiteOpenHelper {
        
        /**
         * Database file name passed to SQLiteOpenHelper; the favorites table lives in this file.
         */
        public static final String FAVORITE_FILE_DB_NAME = "PrivenexFavoriteFiles.db";
        public static final String FAVORITE_FILE_TABLE_NAME = "FavoriteFiles";
        /**
         * Version passed to SQLiteOpenHelper. Raising it runs onUpgrade, which drops all stored
         * favorites.
         */
        public static final int FAVORITE_FILE_DB_VERSION = 1;

        public static final String FAVORITE_FILE_DB_FIELD_PKEY          = "_id";                //NOT NULL
        public static final String FAVORITE_FILE_DB_FIELD_NAME          = "filename";
        public static final String FAVORITE_FILE_DB_FIELD_PATH          = "path";
        public static final String FAVORITE_FILE_DB_FIELD_STORAGEID     = "storageid";
        public static final String FAVORITE_FILE_DB_FIELD_STORAGENAME   = "storagename";
        public static final String FAVORITE_FILE_DB_FIELD_FIELD            = "fileid";
        public static final String FAVORITE_FILE_DB_FIELD_CONTENTSRC    = "contentsrc";
        public static final String FAVORITE_FILE_DB_FIELD_PARENT_FIELD     = "parent_fileid";
        public static final String FAVORITE_FILE_DB_FIELD_SIZE          = "size";
        public static final String FAVORITE_FILE_DB_FIELD_DATE_MODIFIED = "last_modified";
        public static final String FAVORITE_FILE_DB_FIELD_DATE_ACCESSED = "last_accessed";
        public static final String FAVORITE_FILE_DB_FIELD_DRM_TYPE = "drm_type";
        
        /**
         * Cursor positions for SELECT *. They follow the column order in onCreate, where
         * parent_fileid (6) comes before contentsrc (7).
         */
        public static final int FAVORITE_FILE_DB_FIELDIDX_PKEY          = 0;
        public static final int FAVORITE_FILE_DB_FIELDIDX_NAME          = 1;
        public static final int FAVORITE_FILE_DB_FIELDIDX_PATH          = 2;
        public static final int FAVORITE_FILE_DB_FIELDIDX_STORAGEID     = 3;
        public static final int FAVORITE_FILE_DB_FIELDIDX_STORAGENAME   = 4;
        public static final int FAVORITE_FILE_DB_FIELDIDX_FIELID      = 5;
        public static final int FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC    = 7;
        public static final int FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID    = 6;
        public static final int FAVORITE_FILE_DB_FIELDIDX_SIZE          = 8;
        public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED = 9;
        public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED = 10;
        public static final int FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE = 11;
        
        public FavoriteFileDBHelper(Context aCtx) {
            super(aCtx, FAVORITE_FILE_DB_NAME, null, FAVORITE_FILE_DB_VERSION);
            // The static cache is created here, so it exists once a helper has been built.
            // Building another helper would replace the map with an empty one.
            mCache = new HashMap<String,FileListItem>();
        }
        
        @Override
        public void onCreate(SQLiteDatabase aDB) {
            // This column order is what the FIELDIDX constants and the INSERT statements without
            // column lists rely on. LONG is not a standard SQLite type name, so under SQLite's
            // affinity rules those columns get numeric affinity.
            aDB.execSQL("CREATE TABLE " + FAVORITE_FILE_TABLE_NAME +
                        "(" + FAVORITE_FILE_DB_FIELD_PKEY          + " INTEGER PRIMARY KEY AUTOINCREMENT,"  +
                              FAVORITE_FILE_DB_FIELD_NAME          + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_PATH          + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_STORAGEID     + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_STORAGENAME   + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_FIELD         + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_PARENT_FIELD  + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_CONTENTSRC    + " TEXT,"      +
                              FAVORITE_FILE_DB_FIELD_SIZE          + " LONG,"      +
                              FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + " LONG,"      +
                              FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " LONG,"      +
                              FAVORITE_FILE_DB_FIELD_DRM_TYPE      + " INTEGER"      +
                        ");");                        
        }

        @Override
        public void onUpgrade(SQLiteDatabase aDB, int aOldVersion, int aNewVersion) {
            // Every upgrade drops the table with all stored favorites and recreates it empty.
            aDB.execSQL("DROP TABLE IF EXISTS "+FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME);
            onCreate(aDB);
        }
    }
}
