/*
 * Holds one account's sync settings: an id, two tokens, a path, and network, period, size-limit
 * and status integers whose defaults are 0, 1, 500 and 0.
 */
package com.privenex.filemanager.webstorage.objects;

/**
 * <Web Storage 자동동기화 설정 정보>
 */
public class WebSyncSettingItem implements Cloneable{
	
	public String syncID = null;
	public String syncToken1 = null;
	public String syncToken2 = null;
	public String syncPath = null;
	public int syncNetwork = 0;
	public int syncPeriod = 1;
	public int syncMaxSize = 500;
	public int syncStatus = 0;

	public WebSyncSettingItem()
	{
	}
	
	/**
	 * Sets only the id, tokens and path; the four integers keep their defaults.
	 */
	public WebSyncSettingItem(String _syncID, String _syncToken1, String _syncToken2, String _path) {
		this.syncID = _syncID;
		this.syncToken1 = _syncToken1;
		this.syncToken2 = _syncToken2;
		this.syncPath = _path;
	}
	
	@Override
	public WebSyncSettingItem clone() {
		WebSyncSettingItem cloneItem = new WebSyncSettingItem();
		
		cloneItem.syncID 		= this.syncID;
		cloneItem.syncToken1 	= this.syncToken1;		
		cloneItem.syncToken2 	= this.syncToken2;
		cloneItem.syncPath 		= this.syncPath;
		cloneItem.syncNetwork	= this.syncNetwork;
		cloneItem.syncPeriod	= this.syncPeriod;
		cloneItem.syncMaxSize	= this.syncMaxSize;		
		cloneItem.syncStatus	= this.syncStatus;

		return cloneItem;
	}
	
	/**
	 * Replaces both tokens in one call.
	 */
	public void setTokens(String _syncToken1, String _syncToken2){
		this.syncToken1 = _syncToken1;
		this.syncToken2 = _syncToken2;
	}
}
