package com.eg.android.prtdrv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the native printer driver (libprtdrv, class com.eg.android.prtdrv.PrtDrv), which is
 * not available. It writes a job the way the callers expect: DrvOpenPrintDevice writes the header
 * file, DrvOutputPage writes one sheet (the page images it is given, in n-up order) to the content
 * file, DrvClosePrintDevice writes the tail file. The printer language is a plain one of its own:
 *
 * <pre>
 * header: ESC%-12345X@PJL JOB NAME="PRTDRV"  and  @PJL SET ...  lines, then  @PJL ENTER LANGUAGE=RASTERPNG
 * sheet:  "SHEET nup=N size=S copies=C first=F\n", then per page "PAGE len\n" + the image bytes + "\n"
 * tail:   "ENDJOB sheets=N\n" ESC%-12345X@PJL EOJ  ESC%-12345X
 * </pre>
 *
 * For the preview emulator (4) the content file is an image: the first page image of the sheet.
 * Return codes: DrvOutputPage gives 0 on success and 1 when a page image is missing or the output
 * cannot be written (12, the limited-version code, is never given).
 */
public class PrtDrv {
	public static final String UEL = "\u001B%-12345X";
	public static final String LANGUAGE = "RASTERPNG";
	public static final int ERROR_PAGE = 1;

	/** Width and height of a page size, in pixels or in millimetres. */
	public class PageSize {
		public int width;
		public int height;

		PageSize(int w, int h) {
			width = w;
			height = h;
		}
	}

	/**
	 * Indexed by the job's pageSize: A4, A3, A5, Letter, Legal, B5, Executive, 3.5x5, 4x6, 5x7,
	 * 7x9 inch photo sizes. Physical sizes in millimetres.
	 */
	private static final int[][] PAPER_MM = {
			{ 210, 297 }, { 297, 420 }, { 148, 210 }, { 216, 279 }, { 216, 356 }, { 182, 257 },
			{ 184, 267 }, { 89, 127 }, { 102, 152 }, { 127, 178 }, { 178, 228 } };
	/** Base resolution of DefaultPagePixelSize; the job's quality scales it. */
	public static final int BASE_DPI = 150;

	public PageSize[] DefaultPhysicalSize = new PageSize[PAPER_MM.length];
	public PageSize[] DefaultPagePixelSize = new PageSize[PAPER_MM.length];

	private byte emulator;
	private int sheets;
	private byte nUp = 1;
	private byte nupOrder;
	private byte nupBorder;
	private byte nupOrientation;

	public PrtDrv() {
		for (int i = 0; i < PAPER_MM.length; i++) {
			DefaultPhysicalSize[i] = new PageSize(PAPER_MM[i][0], PAPER_MM[i][1]);
			DefaultPagePixelSize[i] = new PageSize((int) Math.round(PAPER_MM[i][0] * BASE_DPI / 25.4),
					(int) Math.round(PAPER_MM[i][1] * BASE_DPI / 25.4));
		}
	}

	/**
	 * Starts a job and writes its header to headerFile. Returns false when the header cannot be
	 * written.
	 */
	public boolean DrvOpenPrintDevice(byte colorMode, byte printEmulator, byte quality, byte mirror,
			int collateCount, byte duplex, String headerFile, String watermarkPNGFile, int watermarkFactor,
			String backgroundPNGFile, byte isFitto, int backGroundAlphaFactor, String tempDir,
			int printPageCount, byte picAutoFit, String makeModel, byte nupOrientation, byte alignmentMode,
			byte inputSrcMode) {
		emulator = printEmulator;
		sheets = 0;
		nUp = 1;
		StringBuilder sb = new StringBuilder();
		sb.append(UEL).append("@PJL JOB NAME=\"PRTDRV\"\r\n");
		sb.append("@PJL SET RENDERMODE=").append(colorMode == 1 ? "COLOR" : "GRAYSCALE").append("\r\n");
		sb.append("@PJL SET EMULATOR=").append(printEmulator).append("\r\n");
		sb.append("@PJL SET QUALITY=").append(quality).append("\r\n");
		sb.append("@PJL SET MIRROR=").append(mirror != 0 ? "ON" : "OFF").append("\r\n");
		sb.append("@PJL SET QTY=").append(collateCount).append("\r\n");
		sb.append("@PJL SET DUPLEX=").append(duplex == 2 ? "OFF" : "ON").append("\r\n");
		if (duplex != 2)
			sb.append("@PJL SET BINDING=").append(duplex == 0 ? "LONGEDGE" : "SHORTEDGE").append("\r\n");
		sb.append("@PJL SET ORIENTATION=").append(nupOrientation == 1 ? "LANDSCAPE" : "PORTRAIT").append("\r\n");
		sb.append("@PJL SET FITTOPAGE=").append(isFitto).append(",").append(picAutoFit).append("\r\n");
		sb.append("@PJL SET PAGES=").append(printPageCount).append("\r\n");
		if (watermarkPNGFile != null)
			sb.append("@PJL SET WATERMARK=").append(watermarkFactor).append("\r\n");
		if (backgroundPNGFile != null)
			sb.append("@PJL SET BACKGROUND=").append(backGroundAlphaFactor).append("\r\n");
		if (makeModel != null && makeModel.length() > 0)
			sb.append("@PJL COMMENT MODEL=\"").append(makeModel).append("\"\r\n");
		sb.append("@PJL ENTER LANGUAGE=").append(LANGUAGE).append("\r\n");
		return write(headerFile, ascii(sb.toString()), false);
	}

	public void DrvSetNupParameters(byte nUp, byte order, byte border, byte orientation) {
		this.nUp = nUp;
		this.nupOrder = order;
		this.nupBorder = border;
		this.nupOrientation = orientation;
	}

	/**
	 * Writes one sheet holding pageCount page images to outFile. isFirst and isPort are passed on
	 * in the sheet line (first sheet of the job, sheet turned for duplex).
	 */
	public int DrvOutputPage(String[] pagePaths, int pageCount, int copy, String outFile, byte pageSize,
			byte isFirst, byte isPort) {
		if (pagePaths == null || pageCount <= 0 || pageCount > pagePaths.length)
			return ERROR_PAGE;
		byte[][] images = new byte[pageCount][];
		for (int i = 0; i < pageCount; i++) {
			if (pagePaths[i] == null)
				continue;
			images[i] = read(pagePaths[i]);
			if (images[i] == null)
				return ERROR_PAGE;
		}
		if (emulator == 4) {
			// preview: the sheet's first page image stands for the composed sheet
			for (byte[] img : images) {
				if (img != null)
					return write(outFile, img, false) ? 0 : ERROR_PAGE;
			}
			return ERROR_PAGE;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String line = "SHEET nup=" + nUp + " order=" + nupOrder + " border=" + nupBorder + " orientation="
				+ nupOrientation + " size=" + pageSize + " copies=" + copy + " first=" + isFirst + " turn=" + isPort
				+ "\n";
		out.write(ascii(line), 0, line.length());
		for (byte[] img : images) {
			if (img == null)
				continue;
			String head = "PAGE " + img.length + "\n";
			out.write(ascii(head), 0, head.length());
			out.write(img, 0, img.length);
			out.write('\n');
		}
		sheets++;
		return write(outFile, out.toByteArray(), false) ? 0 : ERROR_PAGE;
	}

	public void DrvClosePrintDevice(String tailFile) {
		String tail = "ENDJOB sheets=" + sheets + "\n" + UEL + "@PJL EOJ\r\n" + UEL;
		write(tailFile, ascii(tail), false);
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] read(String path) {
		File f = new File(path);
		if (!f.isFile())
			return null;
		try (InputStream in = new FileInputStream(f)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean write(String path, byte[] data, boolean append) {
		if (path == null)
			return false;
		try (OutputStream out = new FileOutputStream(path, append)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
