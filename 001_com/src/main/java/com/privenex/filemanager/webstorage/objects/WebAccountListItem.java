/*
 * A FileListItem that also carries an account's two tokens, nickname, cloud name, account flag and
 * sync path, with a field-by-field copy and a lookup of its service's display name.
 */
package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

public class WebAccountListItem extends FileListItem implements Cloneable {
	private static final long	serialVersionUID	= -9102543479722770941L;

	public String authToken1 = "";	
	public String authToken2 = "";
	public String nickName   = "";
	public String cloudName  = "";
	public boolean isAccount = true; //계정인지 여부
	
	public String syncPath = "";
	
	@Override
	public WebAccountListItem clone() {
		WebAccountListItem cloneItem = new WebAccountListItem();
		
		cloneItem.type 			= this.type;
		cloneItem.isFolder 		= this.isFolder;
		cloneItem.path 			= this.path;
		cloneItem.name 			= this.name;
		cloneItem.nickName		= this.nickName;
		cloneItem.cloudName 	= this.cloudName;
		cloneItem.ext 			= this.ext;
		cloneItem.updateTime	= this.updateTime;
		cloneItem.size			= this.size;		
		cloneItem.serviceType	= this.serviceType;
		cloneItem.isSelect 		= this.isSelect;
		cloneItem.isSDCard		= this.isSDCard; 	
		cloneItem.isSyncFolder  = this.isSyncFolder;
		cloneItem.recentPkey	= this.recentPkey;
		cloneItem.accessTime	= this.accessTime;
		
		cloneItem.authToken1	= this.authToken1;
		cloneItem.authToken2	= this.authToken2;
		cloneItem.isAccount		= this.isAccount;
		cloneItem.syncPath		= this.syncPath;
		
		return cloneItem;
	}
	
	public String getServiceName() {
		// serviceType is used as an index into the shared WebStorageAPI.WSConfigDataList. With
		// three entries, serviceType 3 returns null, as does a null list.
		if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > this.serviceType)
			return WebStorageAPI.WSConfigDataList.get(this.serviceType).WSName;
		else
			return null;
	}
}
