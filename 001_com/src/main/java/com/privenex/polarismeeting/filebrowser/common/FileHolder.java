/*
 * Plain public-field record of one file's list position, path, name, extension, time and size.
 */
package com.privenex.polarismeeting.filebrowser.common;

public class FileHolder {

    public int position;
    public boolean type;
    public String path;
    public String name;
    public String ext;
    public long time;
    public long size;
}
