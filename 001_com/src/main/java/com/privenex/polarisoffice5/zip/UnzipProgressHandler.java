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
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Extracts a zip file on a worker thread into a folder named after it (a.zip -> a/) beside it.
 * Entry names are read in the given charset (UTF-8 where the entry says so).
 * Requests to the screen go through the callback handler: 0 ask for the password, 1 show dialog
 * arg1 (101: the folder exists, overwrite?), 2 toast obj, 3 rescan media, 4 move to the folder obj.
 * The screen answers with messages to this handler: 4 the password (obj), 5 overwrite.
 * Encrypted entries use the classic zip encryption (java.util.zip refuses such archives, so the
 * file is read here directly).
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
		// Extraction starts right away on a worker thread. The handler itself needs a Looper on
		// the creating thread.
		start();
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// Each answer reruns the whole extraction with the state kept in the fields.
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
		// dot > 0 keeps a name like ".zip" whole; "a.b.zip" gives "a.b".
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
						// The media rescan is requested before the message and the move.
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
						// Cleared so a later run asks for a password again instead of reusing this
						// one.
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
		// Without a callback the results are dropped.
		if(m_oCallback == null)
			return;
		Message msg = m_oCallback.obtainMessage(what);
		msg.arg1 = arg1;
		msg.obj = obj;
		m_oCallback.sendMessage(msg);
	}

	/** One entry of a zip file's central directory. */
	public static class Entry
	{
		public String	name;
		int				flags;
		int				method;
		int				dosTime;
		long			crc;
		long			compressedSize;
		long			size;
		long			localHeaderOffset;

		public boolean isDirectory()
		{
			return name.endsWith("/");
		}

		public boolean isEncrypted()
		{
			// Bit 0 of the general-purpose flags marks an encrypted entry.
			return (flags & 1) != 0;
		}
	}

	/**
	 * The entries of a zip file, read from its central directory (names in charset, or UTF-8
	 * where an entry says so). Read here rather than through java.util.zip.ZipFile, which refuses
	 * archives with encrypted entries.
	 */
	public static ArrayList<Entry> readEntries(RandomAccessFile raw, Charset charset) throws IOException
	{
		long length = raw.length();
		// 22 bytes is the size of the end record without a comment.
		if(length < 22)
			throw new IOException("not a zip file");
		// the end record is the last thing in the file, before a comment of at most 65535 bytes
		int nTail = (int)Math.min(length, 22 + 65535);
		byte[] tail = new byte[nTail];
		raw.seek(length - nTail);
		raw.readFully(tail);
		int nEnd = -1;
		// Searched backwards from the last position an end record can start, so the match nearest
		// the end wins.
		for(int i = nTail - 22; i >= 0; i--)
		{
			if(le32(tail, i) == 0x06054b50L)
			{
				nEnd = i;
				break;
			}
		}
		if(nEnd < 0)
			throw new IOException("not a zip file");
		// Offsets in the end record: 10 is the total entry count, 12 the directory size, 16 the
		// directory offset.
		int nCount = le16(tail, nEnd + 10);
		long cdSize = le32(tail, nEnd + 12);
		long cdOffset = le32(tail, nEnd + 16);
		if(cdOffset + cdSize > length)
			throw new IOException("broken zip file");

		byte[] cd = new byte[(int)cdSize];
		raw.seek(cdOffset);
		raw.readFully(cd);
		ArrayList<Entry> entries = new ArrayList<Entry>();
		int pos = 0;
		for(int n = 0; n < nCount; n++)
		{
			// 46 bytes is the fixed part of a central directory header.
			if(pos + 46 > cd.length || le32(cd, pos) != 0x02014b50L)
				throw new IOException("broken zip file");
			Entry e = new Entry();
			e.flags				= le16(cd, pos + 8);
			e.method			= le16(cd, pos + 10);
			e.dosTime			= le16(cd, pos + 12);
			e.crc				= le32(cd, pos + 16);
			e.compressedSize	= le32(cd, pos + 20);
			e.size				= le32(cd, pos + 24);
			int nameLen			= le16(cd, pos + 28);
			int extraLen		= le16(cd, pos + 30);
			int commentLen		= le16(cd, pos + 32);
			e.localHeaderOffset	= le32(cd, pos + 42);
			// Flag 0x800 says the name is UTF-8 whatever charset was chosen.
			e.name = new String(cd, pos + 46, nameLen, (e.flags & 0x800) != 0 ? Charset.forName("UTF-8") : charset);
			entries.add(e);
			// The variable fields follow the fixed part. For example, a name of 10 bytes with no
			// extra field or comment moves pos by 56.
			pos += 46 + nameLen + extraLen + commentLen;
		}
		return entries;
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
			// A missing charset or an unknown name falls back to UTF-8.
			charset = Charset.forName(strCharset == null ? "UTF-8" : strCharset);
		} catch(Exception e) {
			charset = Charset.forName("UTF-8");
		}

		RandomAccessFile raw = null;
		try
		{
			raw = new RandomAccessFile(zip, "r");
			ArrayList<Entry> entries = readEntries(raw, charset);

			long total = 0;
			boolean bEncrypted = false;
			for(Entry e : entries)
			{
				// The sum of the uncompressed sizes: three entries of 1 MB need 3 MB free.
				total += e.size;
				bEncrypted |= e.isEncrypted();
			}
			// The password is asked for before anything is created.
			if(bEncrypted && strPassword == null)
				return RESULT_NEED_PASSWORD;
			// room for the whole content
			File parent = target.getAbsoluteFile().getParentFile();
			if(parent != null && parent.getUsableSpace() > 0 && parent.getUsableSpace() < total)
				return RESULT_NO_SPACE;

			if(!target.exists() && !target.mkdirs())
				return RESULT_FAIL;
			// The trailing separator keeps "/sd/a" from matching "/sd/ab/...".
			String root = target.getCanonicalPath() + File.separator;

			for(Entry entry : entries)
			{
				File out = new File(target, entry.name);
				// Names such as "../x" resolve outside target and are skipped.
				if(!out.getCanonicalPath().startsWith(root))
					continue;
				if(entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// Creates the folders of entries that have no folder entry of their own.
				out.getParentFile().mkdirs();

				InputStream in = open(raw, entry, strPassword);
				// Extraction stops here, and the files written before stay.
				if(in == null)
					return RESULT_WRONG_PASSWORD;
				copy(in, out, entry.crc);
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
			// Errors on close are ignored; the result is already decided.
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
		catch(java.util.zip.ZipException | java.io.EOFException e)
		{
			// content that does not inflate was decrypted with the wrong password (or is broken)
			os.close();
			// The partial file is removed before the failure is reported.
			out.delete();
			throw new WrongPasswordException();
		}
		finally
		{
			os.close();
			in.close();
		}
		// content that does not match its checksum had the wrong password (or is broken)
		if(check.getValue() != crc)
		{
			out.delete();
			throw new WrongPasswordException();
		}
	}

	/** The content of entry (decrypted and inflated), or null when the password does not fit. */
	private static InputStream open(RandomAccessFile raw, Entry entry, String strPassword) throws IOException
	{
		byte[] local = new byte[30];
		raw.seek(entry.localHeaderOffset);
		raw.readFully(local);
		// A file above Integer.MAX_VALUE bytes cannot be held in one array.
		if(le32(local, 0) != 0x04034b50L || entry.compressedSize > Integer.MAX_VALUE)
			throw new IOException("broken zip file");
		// Data starts after the 30-byte header plus the local name and extra lengths, which may
		// differ from those in the central directory.
		raw.seek(entry.localHeaderOffset + 30 + le16(local, 26) + le16(local, 28));
		byte[] data = new byte[(int)entry.compressedSize];
		raw.readFully(data);

		int nStart = 0;
		if(entry.isEncrypted())
		{
			// Encrypted data starts with a 12-byte encryption header.
			if(data.length < 12)
				throw new IOException("broken zip file");
			ZipCrypto crypto = new ZipCrypto(strPassword.getBytes("UTF-8"));
			// The header is decrypted too, because the keys advance with every byte from the
			// first.
			for(int i = 0; i < data.length; i++)
				data[i] = crypto.decrypt(data[i]);
			// the last byte of the 12-byte header repeats the top byte of the checksum
			// (or of the time, when the sizes follow the data)
			int check = data[11] & 0xff;
			boolean bFits = check == ((int)(entry.crc >>> 24) & 0xff);
			// Flag 0x8 means the sizes and checksum follow the data.
			if(!bFits && (entry.flags & 0x8) != 0)
				bFits = check == ((entry.dosTime >> 8) & 0xff);
			if(!bFits)
				return null;
			nStart = 12;
		}

		InputStream in = new ByteArrayInputStream(data, nStart, data.length - nStart);
		if(entry.method == 8)
			return new InflaterInputStream(in, new Inflater(true));
		if(entry.method != 0)
			throw new IOException("unsupported compression");
		return in;
	}

	private static int le16(byte[] b, int off)
	{
		// Little-endian and unsigned: bytes 50 4b 05 06 read as 0x06054b50.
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
		/**
		 * The byte-wise CRC-32 table used by crc below.
		 */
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
			// int arithmetic wraps modulo 2^32, as the cipher expects.
			k1 = (k1 + (k0 & 0xff)) * 134775813 + 1;
			k2 = crc(k2, (byte)(k1 >>> 24));
		}

		private int streamByte()
		{
			// Only the low 16 bits of k2 feed the key byte.
			int t = (k2 | 2) & 0xffff;
			return ((t * (t ^ 1)) >>> 8) & 0xff;
		}

		byte decrypt(byte b)
		{
			byte p = (byte)(b ^ streamByte());
			// The keys are updated with the plain byte in both directions, so encrypt and decrypt
			// stay in step.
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
