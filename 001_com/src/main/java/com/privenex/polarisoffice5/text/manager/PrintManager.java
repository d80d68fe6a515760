package com.privenex.polarisoffice5.text.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisprint.print.printer.PrinterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a text document: lays the whole text out on A4 pages and writes each page as a PNG
 * (page_0001.png, ...) to the print directory, where the print preview and the print screen
 * (doc type 12) take the pages from. The listener gets the number of pages, or -1 when the text
 * could not be printed or the user stopped it.
 */
public class PrintManager
{
	/**
	 * Receives the number of pages written, or -1 when nothing usable was printed.
	 */
	public interface PrintManagerListener
	{
		public void onPrintFinished( int result );
	}

	// A4 at 150 dpi, margins of 2 cm, 10.5 pt text.
	private static final int PAGE_WIDTH = 1240;
	private static final int PAGE_HEIGHT = 1754;
	private static final int PAGE_MARGIN = 118;
	private static final float TEXT_SIZE = 22f;

	private EditCtrl m_EditCtrl = null;
	private int m_nDocType = 0;
	private PrintManagerListener m_Listener = null;

	public PrintManager( EditCtrl editCtrl, int nDocType )
	{
		m_EditCtrl = editCtrl;
		m_nDocType = nDocType;
	}

	/** Empties the print directory of the pages of an earlier print. */
	public static void folderInitialize()
	{
		if( PrinterManager.PRINT_DIR_PATH == null )
			return;
		File[] files = new File(PrinterManager.PRINT_DIR_PATH).listFiles();
		if( files == null )
			return;
		for( File file : files ) {
			if( file.isFile() )
				file.delete();
		}
	}

	public void setPrintManagerListener( PrintManagerListener listener )
	{
		m_Listener = listener;
	}

	public boolean isListenerRegistered()
	{
		return m_Listener != null;
	}

	/** Makes the pages; runs on a worker thread and ends with onPrintFinished. */
	public void print()
	{
		int nResult = -1;
		try {
			if( PrinterManager.PRINT_DIR_PATH == null )
				PrinterManager.createPrintDir(m_EditCtrl.getContext());
			// Old pages go first, so the print directory never mixes pages of two prints.
			folderInitialize();
			nResult = makePages(getDocumentText(), PrinterManager.PRINT_DIR_PATH);
		} catch( Exception e ) {
			e.printStackTrace();
			nResult = -1;
		}

		// Checked after the work too: a stop while reading the text only shortens it, so the pages
		// already made are removed and -1 is reported.
		if( isStopped() ) {
			folderInitialize();
			nResult = -1;
		}

		if( m_Listener != null )
			m_Listener.onPrintFinished(nResult);
	}

	/** The whole text: edits still in memory are written to the swap files first. */
	private String getDocumentText()
	{
		m_EditCtrl.loadBuffer();
		StringBuilder sb = new StringBuilder();
		int nCount = m_EditCtrl.getBlockCount();
		for( int i = 0; i < nCount; i++ ) {
			if( isStopped() )
				break;
			sb.append(m_EditCtrl.getBlockText(i));
		}
		return sb.toString();
	}

	private boolean isStopped()
	{
		TextEditorActivity act = m_EditCtrl.getActParent();
		// Without a parent activity a print cannot be stopped.
		return act != null && act.getPrintStopFlag();
	}

	/** Writes the pages of strText to strDir; returns the number of pages, or -1. */
	private int makePages( String strText, String strDir ) throws IOException
	{
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(TEXT_SIZE);
		paint.setTypeface(Typeface.DEFAULT);

		// The text area is 1240 - 2*118 = 1004 px wide and 1754 - 2*118 = 1518 px high.
		int nWidth = PAGE_WIDTH - 2 * PAGE_MARGIN;
		int nHeight = PAGE_HEIGHT - 2 * PAGE_MARGIN;
		StaticLayout layout = new StaticLayout(strText, paint, nWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);

		int nLines = layout.getLineCount();
		int nLine = 0;
		int nPage = 0;
		// A do-while loop, so even an empty text gives one blank page.
		do {
			if( isStopped() )
				return -1;

			// the lines that fit on this page (at least one)
			int nTop = layout.getLineTop(nLine);
			int nEnd = nLine + 1;
			// A line is added while the page still holds it. The first line is always taken, so a
			// line taller than the page gets a page of its own.
			while( nEnd < nLines && layout.getLineBottom(nEnd) - nTop <= nHeight )
				nEnd++;
			int nBottom = nLines == 0 ? nTop : layout.getLineBottom(nEnd - 1);

			Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.save();
			// Moves line top nTop to the top margin. The clip is in layout coordinates and hides
			// the lines of the next page.
			canvas.translate(PAGE_MARGIN, PAGE_MARGIN - nTop);
			canvas.clipRect(0, nTop, nWidth, nBottom);
			layout.draw(canvas);
			canvas.restore();

			nPage++;
			// Four digits keep name order equal to page order up to 9999 pages.
			File file = new File(strDir, String.format("page_%04d.png", nPage));
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closed and recycled even when compress throws, so a failed page does not keep
				// its bitmap.
				out.close();
				bitmap.recycle();
			}
			nLine = nEnd;
		} while( nLine < nLines );

		return nPage;
	}
}
