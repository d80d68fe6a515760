/*
 * Plain data for one storage entry; serviceType starts at -1, the value of
 * WSDefine.ServiceType.WS_LOCAL.
 */
package com.privenex.filemanager.webstorage.objects;

public class WebStorageFile {
	
    public boolean isFolder = true;
    public String path = "";
    public String name = "";
	public long updateTime = 0;
	public long size = 0;
	public String ext = "";
	public int serviceType = -1;

}
