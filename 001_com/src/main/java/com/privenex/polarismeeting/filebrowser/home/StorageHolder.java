/*
 * Holds two int values, a storage name and its folder icon, as public mutable fields.
 */
package com.privenex.polarismeeting.filebrowser.home;

public class StorageHolder {
    public int storageName;      //!< 이름
    public int storageIcon;     //!< 폴더 아이콘

    public StorageHolder(int _name, int _icon) {
        storageName = _name;
        storageIcon = _icon;
    }
}
