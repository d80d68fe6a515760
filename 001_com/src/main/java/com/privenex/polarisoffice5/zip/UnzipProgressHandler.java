package com.privenex.polarisoffice5.zip;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file on a worker thread into a folder named after it (a.zip -> a/) beside it.
 * Entry names are read in the given charset (UTF-8 where the entry says so).
 * Requests to the screen go through the callback handler: 0 ask for the password, 1 show dialog
 * arg1 (101: the folder exists, overwrite?), 2 toast obj, 3 rescan media, 4 move to the folder obj.
 * The screen answers with messages to this handler: 4 the password (obj), 5 overwrite.
 * Encrypted entries use the classic zip encryption (the one java.util.zip refuses).
 */
public class UnzipProgressHandler extends Handler
{
	public static final int RESULT_OK				= 0;
	public static final int RESULT_EXIST			= 1;
	public static final int RESULT_NEED_PASSWORD	= 2;
	public static final int RESULT_WRONG_PASSWORD	= 3;
	public static final int RESULT_FAIL				= 4;
	public static final int RESULT_NO_SPACE			= 5;

	private final Context	m_oContext;
	private final Handler	m_oCallback;
	private final String	m_strZipFile;
	private final boolean	m_bMoveToFolder;
	private final String	m_strCharset;
	private String			m_strPassword	= null;
	private boolean			m_bOverwrite	= false;

	public UnzipProgressHandler(Context context, Handler callback, String strZipFile, boolean bMoveToFolder, String strCharset)
	{
		m_oContext		= context;
		m_oCallback		= callback;
		m_strZipFile	= strZipFile;
		m_bMoveToFolder	= bMoveToFolder;
		m_strCharset	= strCharset;
		start();
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 4:		// password typed
				m_strPassword = (String)msg.obj;
				start();
				break;
			case 5:		// overwrite the existing folder
				m_bOverwrite = true;
				start();
				break;
			default:
				break;
		}
	}

	/** The folder a zip file is extracted to: its path without the extension. */
	public static File getTargetFolder(File zip)
	{
		String name = zip.getName();
		int dot = name.lastIndexOf('.');
		if(dot > 0)
			name = name.substring(0, dot);
		return new File(zip.getParentFile(), name);
	}

	private void start()
	{
		new Thread(new Runnable() {
			public void run()
			{
				File zip = new File(m_strZipFile);
				File target = getTargetFolder(zip);
				int result = extract(zip, target, m_strCharset, m_strPassword, m_bOverwrite);
				switch(result)
				{
					case RESULT_OK:
						send(3, 0, null);
						send(2, 0, String.format(m_oContext.getString(R.string.po7b_unzip_done), target.getName()));
						if(m_bMoveToFolder)
							send(4, 0, target.getAbsolutePath());
						break;
					case RESULT_EXIST:
						send(1, 101, null);
						break;
					case RESULT_NEED_PASSWORD:
						send(0, 0, null);
						break;
					case RESULT_WRONG_PASSWORD:
						m_strPassword = null;
						send(2, 0, m_oContext.getString(R.string.po7b_unzip_wrong_password));
						break;
					case RESULT_NO_SPACE:
						send(2, 0, m_oContext.getString(R.string.po7b_unzip_no_space));
						break;
					default:
						send(2, 0, m_oContext.getString(R.string.po7b_unzip_fail));
						break;
				}
			}
		}).start();
	}

	private void send(int what, int arg1, Object obj)
	{
		if(m_oCallback == null)
			return;
		Message msg = m_oCallback.obtainMessage(what);
		msg.arg1 = arg1;
		msg.obj = obj;
		m_oCallback.sendMessage(msg);
	}

	/**
	 * Extracts zip into target. Without bOverwrite an existing target is left alone (RESULT_EXIST);
	 * an encrypted entry without a password gives RESULT_NEED_PASSWORD, a password that does not
	 * fit RESULT_WRONG_PASSWORD. Entries that would land outside target are skipped.
	 */
	public static int extract(File zip, File target, String strCharset, String strPassword, boolean bOverwrite)
	{
		if(!zip.isFile())
			return RESULT_FAIL;
		if(target.exists() && !bOverwrite)
			return RESULT_EXIST;

		Charset charset;
		try {
			charset = Charset.forName(strCharset == null ? "UTF-8" : strCharset);
		} catch(Exception e) {
			charset = Charset.forName("UTF-8");
		}

		ZipFile zipFile = null;
		RandomAccessFile raw = null;
		try
		{
			zipFile = new ZipFile(zip, ZipFile.OPEN_READ, charset);

			// room for the whole content
			long total = 0;
			for(Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();)
				total += Math.max(0, e.nextElement().getSize());
			File parent = target.getParentFile();
			if(parent != null && parent.getUsableSpace() > 0 && parent.getUsableSpace() < total)
				return RESULT_NO_SPACE;

			if(!target.exists() && !target.mkdirs())
				return RESULT_FAIL;
			String root = target.getCanonicalPath() + File.separator;

			HashMap<String, long[]> encrypted = null;
			for(Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();)
			{
				ZipEntry entry = e.nextElement();
				File out = new File(target, entry.getName());
				if(!out.getCanonicalPath().startsWith(root))
					continue;
				if(entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();

				InputStream in;
				try {
					in = zipFile.getInputStream(entry);
				} catch(java.util.zip.ZipException ze) {
					// encrypted entry: read it from the raw file
					if(strPassword == null)
						return RESULT_NEED_PASSWORD;
					if(encrypted == null)
					{
						raw = new RandomAccessFile(zip, "r");
						encrypted = readLocalHeaders(raw, charset);
					}
					long[] info = encrypted.get(entry.getName());
					if(info == null)
						return RESULT_FAIL;
					in = openEncrypted(raw, info, entry, strPassword);
					if(in == null)
						return RESULT_WRONG_PASSWORD;
				}
				copy(in, out, entry.getCrc());
			}
			return RESULT_OK;
		}
		catch(WrongPasswordException e)
		{
			return RESULT_WRONG_PASSWORD;
		}
		catch(IOException e)
		{
			return RESULT_FAIL;
		}
		finally
		{
			try { if(zipFile != null) zipFile.close(); } catch(IOException e) {}
			try { if(raw != null) raw.close(); } catch(IOException e) {}
		}
	}

	private static class WrongPasswordException extends IOException
	{
	}

	private static void copy(InputStream in, File out, long crc) throws IOException
	{
		CRC32 check = new CRC32();
		OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
		try
		{
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0)
			{
				check.update(buf, 0, n);
				os.write(buf, 0, n);
			}
		}
		finally
		{
			os.close();
			in.close();
		}
		// a decrypted entry whose content does not match its checksum had the wrong password
		if(crc != -1 && check.getValue() != crc)
		{
			out.delete();
			throw new WrongPasswordException();
		}
	}

	/** name -> {data offset, flags, method, compressed size} of each local header. */
	private static HashMap<String, long[]> readLocalHeaders(RandomAccessFile raw, Charset charset) throws IOException
	{
		HashMap<String, long[]> map = new HashMap<String, long[]>();
		long pos = 0;
		long length = raw.length();
		while(pos + 30 <= length)
		{
			raw.seek(pos);
			byte[] h = new byte[30];
			raw.readFully(h);
			if(le32(h, 0) != 0x04034b50L)
				break;
			int flags = le16(h, 6);
			int method = le16(h, 8);
			long csize = le32(h, 18);
			int nameLen = le16(h, 26);
			int extraLen = le16(h, 28);
			byte[] name = new byte[nameLen];
			raw.readFully(name);
			String strName = new String(name, (flags & 0x800) != 0 ? Charset.forName("UTF-8") : charset);
			long data = pos + 30 + nameLen + extraLen;
			map.put(strName, new long[] { data, flags, method, csize });
			if((flags & 0x8) != 0)
				break;		// sizes follow the data: the rest is found through the central directory sizes
			pos = data + csize;
		}
		return map;
	}

	private static InputStream openEncrypted(RandomAccessFile raw, long[] info, ZipEntry entry, String strPassword) throws IOException
	{
		long csize = info[3] != 0 ? info[3] : entry.getCompressedSize();
		if(csize < 12 || csize > Integer.MAX_VALUE)
			return null;
		byte[] data = new byte[(int)csize];
		raw.seek(info[0]);
		raw.readFully(data);

		ZipCrypto crypto = new ZipCrypto(strPassword.getBytes("UTF-8"));
		for(int i = 0; i < data.length; i++)
			data[i] = crypto.decrypt(data[i]);
		// the last byte of the 12-byte header repeats the top byte of the checksum
		// (or of the time when the sizes follow the data)
		int check = data[11] & 0xff;
		boolean bFits = check == ((int)(entry.getCrc() >>> 24) & 0xff);
		if(!bFits && (info[1] & 0x8) != 0)
			bFits = check == ((int)(dosTime(entry) >> 8) & 0xff);
		if(!bFits)
			return null;

		InputStream in = new ByteArrayInputStream(data, 12, data.length - 12);
		if(info[2] == 8)
			return new InflaterInputStream(in, new Inflater(true));
		return in;
	}

	private static long dosTime(ZipEntry entry)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(entry.getTime());
		return (c.get(java.util.Calendar.HOUR_OF_DAY) << 11) | (c.get(java.util.Calendar.MINUTE) << 5) | (c.get(java.util.Calendar.SECOND) >> 1);
	}

	private static int le16(byte[] b, int off)
	{
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}

	private static long le32(byte[] b, int off)
	{
		return (le16(b, off) | ((long)le16(b, off + 2) << 16)) & 0xffffffffL;
	}

	/** The classic zip stream cipher: three keys updated with each plain byte. */
	static class ZipCrypto
	{
		private int k0 = 305419896;
		private int k1 = 591751049;
		private int k2 = 878082192;
		private static final int[] TABLE = new int[256];
		static
		{
			for(int n = 0; n < 256; n++)
			{
				int c = n;
				for(int k = 0; k < 8; k++)
					c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
				TABLE[n] = c;
			}
		}

		ZipCrypto(byte[] password)
		{
			for(byte b : password)
				update(b);
		}

		private static int crc(int crc, byte b)
		{
			return (crc >>> 8) ^ TABLE[(crc ^ b) & 0xff];
		}

		private void update(byte b)
		{
			k0 = crc(k0, b);
			k1 = (k1 + (k0 & 0xff)) * 134775813 + 1;
			k2 = crc(k2, (byte)(k1 >>> 24));
		}

		private int streamByte()
		{
			int t = (k2 | 2) & 0xffff;
			return ((t * (t ^ 1)) >>> 8) & 0xff;
		}

		byte decrypt(byte b)
		{
			byte p = (byte)(b ^ streamByte());
			update(p);
			return p;
		}

		byte encrypt(byte p)
		{
			byte c = (byte)(p ^ streamByte());
			update(p);
			return c;
		}
	}
}
