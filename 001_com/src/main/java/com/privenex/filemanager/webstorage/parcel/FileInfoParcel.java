/*
 * Marshals one FileInfo into a Parcel and back: writeToParcel writes a presence flag and then the
 * eight fields, and the private constructor, reached through CREATOR, reads them in exactly that
 * order, so both lists must change together or every later field is read from the wrong place.
 */
package com.privenex.filemanager.webstorage.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <FileInfo 를 intent 로 전달하기 위한 Parcelable>
 * Carries one FileInfo between the storage service and the main app (FILE_INFO, FILE_LIST).
 */
public class FileInfoParcel implements Parcelable
{
	private FileInfo mFileInfo;

	public FileInfoParcel()
	{
		mFileInfo = null;
	}

	public FileInfoParcel(FileInfo info)
	{
		mFileInfo = info;
	}

	private FileInfoParcel(Parcel in)
	{
		// A 0 flag means the sender held no FileInfo and wrote nothing more, so reading stops here
		// and getFileInfo() returns null on the receiving side.
		if (in.readInt() == 0)
		{
			mFileInfo = null;
			return;
		}
		mFileInfo = new FileInfo();
		mFileInfo.id = in.readString();
		mFileInfo.name = in.readString();
		mFileInfo.parentPath = in.readString();
		// isFolder travels as an int, 1 for true and 0 otherwise, matching writeToParcel.
		mFileInfo.isFolder = in.readInt() != 0;
		mFileInfo.size = in.readLong();
		mFileInfo.updateTime = in.readLong();
		mFileInfo.contentSrc = in.readString();
		mFileInfo.exportFormat = in.readString();
	}

	public FileInfo getFileInfo()
	{
		return mFileInfo;
	}

	public void setFileInfo(FileInfo info)
	{
		mFileInfo = info;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		if (mFileInfo == null)
		{
			dest.writeInt(0);
			return;
		}
		dest.writeInt(1);
		dest.writeString(mFileInfo.id);
		dest.writeString(mFileInfo.name);
		dest.writeString(mFileInfo.parentPath);
		dest.writeInt(mFileInfo.isFolder ? 1 : 0);
		dest.writeLong(mFileInfo.size);
		dest.writeLong(mFileInfo.updateTime);
		dest.writeString(mFileInfo.contentSrc);
		dest.writeString(mFileInfo.exportFormat);
	}

	public static final Parcelable.Creator<FileInfoParcel> CREATOR = new Parcelable.Creator<FileInfoParcel>()
	{
		public FileInfoParcel createFromParcel(Parcel in)
		{
			return new FileInfoParcel(in);
		}

		public FileInfoParcel[] newArray(int size)
		{
			return new FileInfoParcel[size];
		}
	};
}
