package com.privenex.polarisoffice5.common;

import java.util.HashMap;

/**
 * The editors' own clipboard: data by format ("text", "html", "imgpath") shared by all
 * instances of the process, with the name of whoever put it there. Open("get"/"set", caller)
 * begins a read or a write; a write opened as "set" replaces the earlier contents on its first
 * SetData.
 */
public class BrClipboardManager {

	/**
	 * The data is static, so every instance shares it. All access to sData and sCaller locks on
	 * sData.
	 */
	private static final HashMap<String, byte[]> sData = new HashMap<String, byte[]>();
	private static String sCaller = "";

	private String mMode = null;
	private boolean mCleared = false;

	/**
	 * Open always returns true. Only "set" records the caller. "get" and any other mode leave the
	 * previous caller.
	 */
	public boolean Open(String mode, String caller) {
		synchronized (sData) {
			mMode = mode;
			mCleared = false;
			if ("set".equals(mMode))
				sCaller = (caller == null) ? "" : caller;
			return true;
		}
	}

	/**
	 * After Close, GetData returns null and SetData returns false until the next Open.
	 */
	public void Close() {
		mMode = null;
	}

	public byte[] GetData(String format) {
		synchronized (sData) {
			if (mMode == null)
				return null;
			byte[] data = sData.get(format);
			// Bytes are copied in and out, so no caller can change what is stored.
			return (data == null) ? null : data.clone();
		}
	}

	public boolean SetData(String format, byte[] data) {
		synchronized (sData) {
			if (!"set".equals(mMode))
				return false;
			// The first SetData of a "set" session clears every format, so nothing from an earlier
			// write survives. Later calls in the same session add formats.
			if (!mCleared) {
				sData.clear();
				mCleared = true;
			}
			// Null data removes only that format.
			if (data == null)
				sData.remove(format);
			else
				sData.put(format, data.clone());
			return true;
		}
	}

	public void Empty() {
		synchronized (sData) {
			sData.clear();
			sCaller = "";
		}
	}

	public String GetCaller() {
		synchronized (sData) {
			return sCaller;
		}
	}
}
