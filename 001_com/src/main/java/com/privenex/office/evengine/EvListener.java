/*
 * Declares the callback interfaces that engine events are dispatched to, one per kind of document
 * or task, with no state or code of their own. An implementer takes on only the interfaces its
 * screen needs. Several interfaces repeat a method with the same signature, such as OnSaveDoc or
 * OnObjectPoints, so a class implementing more than one of them gives a single body that serves
 * all of them. Methods returning a Bitmap, String, int or int array hand data back to the caller;
 * the rest only report.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;

/**
 * Callbacks from the document engine. EvNative receives each engine event and hands it to the
 * listener registered for that kind of document.
 */
public class EvListener
{
	/** Events of document viewing: loading, drawing, paging, progress, printing and thumbnails. */
	public interface ViewerListener
	{
		/**
		 * The width and height come from the caller. The third argument is a real boolean, while
		 * most yes/no values in these interfaces arrive as int.
		 */
		Bitmap GetBitmap(int nWidth, int nHeight, boolean isNotUsedSmoothRender);
		void OnDrawBitmap(int nCallId, int showAutomap);
		void OnPrintMode(String strPrintFile);
		void OnPrintedCount(int nTotalPage);
		Bitmap GetPrintBitmap(int nWidth, int nHeight);
		void OnBFinalDrawBitmap(int bFinalDraw);
		void OnPrintCompleted(int completeCnt);
		void OnTextToSpeachString(String sTTS);
		String OnGetResID(int nStrID);
		void OnTimerStart();
		void OnTimerStop();
		/**
		 * bBookmarkExsit is an int, not a boolean, as are bOk, bFinalDraw, bClass and the other
		 * b-prefixed flags here, so read them as int values.
		 */
		void OnLoadComplete(int bBookmarkExsit);
		void OnTotalLoadComplete();
		void OnLoadFail(int nErrorResID);
		void OnCloseDoc();
		void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode);
		void OnProgressStart(int nProgressType);
		void OnProgress(int nProgressType, int nProgressValue);
		void OnTerminate();
		void OnSearchMode(int count, int nCurrentPage, int nTotalPage, int nReplaceAllCount);
		/**
		 * Each thumbnail kind comes as a pair: a Get method that returns a Bitmap for a page or
		 * chart index, width and height, and an OnDraw method that takes only the index.
		 */
		Bitmap GetThumbnailBitmap(int nPageNum, int nThmbWidth, int nThmbHeight);
		void OnDrawThumbnailBitmap(int nPageNum);
		Bitmap GetPageThumbnailBitmap(int nPageNum, int nThmbWidth, int nThmbHeight);
		void OnDrawGetPageThumbnail(int nPageNum);
		Bitmap GetChartThumbnailBitmap(int nChartIndex, int nThmbWidth, int nThmbHeight);
		void OnDrawGetChartThumbnail(int nChartThumbnailIndex);
		void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray);
		/**
		 * Shares its name with PdfViewerListener.OnEditCopyCut but has an extra int result after
		 * nType, so a class implementing both interfaces needs two overloads.
		 */
		void OnEditCopyCut(int caller, int nType, int result, String text, String data, int nMode);
	}

	/** Events of editing common to all editors. */
	public interface EditorListener
	{
		/**
		 * PptEditorListener, PdfViewerListener and PrintListener declare the same signature, so
		 * one OnSaveDoc serves every one of them that a class implements.
		 */
		void OnSaveDoc(int bOk);
		void OnBookMarkEditorMode();
		void OnEditOrViewMode(int mode, int opt);
		void OnNewDoc(int result);
		void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray);
		void OnHidAction(int event);
		void OnInsertTableMode();
		void OnIMEInsertMode();
		/**
		 * Unlike most flags in these interfaces, bIsUndo is a real boolean.
		 */
		void OnUndoOrRedo(boolean bIsUndo, int nCommandCode, int nSubCode, int nCurPage);
		void OnCoreNotify(int cmdId);
		void OnCoreNotify2(int cmdId, int val);
		void OnSpellCheck(String sWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex);
		void OnInsertFreeformShapes();
		void OnFlick(int flick);
		void OnPptInsertchart(int PPT_CHART_STAUTS);
	}

	/** Events of word-processor editing. */
	public interface WordEditorListener
	{
		void OnPaperLayoutMode();
		void OnWordCellInsertMode();
		void OnWordCellDeleteMode();
		void OnWordOneSelectCellMode();
		void OnWordMultiSelectCellMode();
		void OnWordMemoViewMode(String text, int width);
		void onRefNote(int id);
		Bitmap OnGetRulerbarBitmap(int nWidth, int nHeight);
		void OnWordInsertStringMode();
		void OnWordPageLayout();
	}

	/** Events of slide editing and slide shows. */
	public interface PptEditorListener
	{
		void OnSaveDoc(int bOk);
		Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageIndex, int nSlidesWidth, int nSlidesHeight, boolean isHideSlide, String strPgTitle);
		Bitmap OnPptGetSlidenoteBitmap(int nSlidenoteWidth, int nSlidenoteHeight);
		void OnPptOnDrawSlidenote(int provideBitmapRightAway);
		void OnPptSlidenoteStart();
		void OnPptSlideexInsert();
		void OnPptSlideMovePrev();
		void OnPptSlideMoveNext();
		void OnPptSlideDelete();
		Bitmap OnPptSlideShowGetBitmap(int nScreenWidth, int nScreenHeight);
		void OnPptSlideShowDrawBitmap();
		void OnPptSlideShowEffectEnd();
		void OnPptDrawSlidesBitmap(int pageIndex);
	}

	/** Events of spreadsheet editing. */
	public interface SheetEditorListener
	{
		void OnSheetPartialLoad(int nCurrentPage);
		void OnSheetFunction(int nEvent, int nResultCode, int nSelectedIndex);
		void OnSheetEdit(int nEvent, int nResultCode);
		void OnSheetProtection(int nEvent);
		void OnSheetSort(int nEvent);
		void OnSheetFocus();
		void OnSheetInputField(int nEvent, int nSheetInputField);
		void OnSheetChart(int nEvent);
		void OnSheetMemoNavigate(int nEvent);
		void OnSetNameBoxText(String text);
		/**
		 * Seconds come as a double while hours and minutes are ints; the listener returns the
		 * text.
		 */
		String OnGetSystemTime(int h, int m, double s);
		String OnGetSystemDate(int nYear, int nMonth, int nDay);
		void OnSetDataRange(int row1, int col1, int row2, int col2);
		String OnGetFormulaFieldText();
		void OnSetFormulaFieldText(String text);
		int[] OnGetFormulaFieldSelection();
		void OnSetFormulaFieldSelection(int start, int end);
		void OnSetFormulaSelectionEnabled(int enabled);
		/**
		 * Pairs with OnSetSheetScrollIInfo, which takes value, min, max, size and an int
		 * bHorizontal. Keep the IInfo spelling exactly as it is, since implementing methods must
		 * match the name.
		 */
		int[] OnGetSheetScrollIInfo();
		void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int bHorizontal);
		void OnSheetAutoFilterContext(int[] pInfo, int[] pField, int[] dateField, int[] pAutofilterMenus);
		void OnSheetAutoFilterStatusChanged(int nChanged);
		/**
		 * filterObjName, IsNum and IsCheck are passed side by side with nFilterCount and the
		 * rectangle nRect.
		 */
		void OnSheetAutoFilterMenu(int nId, String[] filterObjName, boolean[] IsNum, boolean[] IsCheck, int nFilterCount, int[] nRect);
		void OnSheetAutoFilterIndexCellRect(int[] pRect);
		void OnSheetPivotTableInDocument(boolean bExist, boolean bCurrentSheet, int nCurrentSheetId);
		void OnSheetAutoFilterStartStateCallBack(int state);
		void OnSheetFormulaRangeRect(int nFormulaRangeDataCount, int[] pFormulaRangeData, int[] nArgumentRangeAddInfo);
		void OnSheetEditBlock();
		void OnSheetDynamicLoading(int operation_status);
		void OnSheetCircularReferenceWarning();
	}

	/** Events of PDF viewing and annotations. */
	public interface PdfViewerListener
	{
		void OnSaveDoc(int bOk);
		void OnEditCopyCut(int caller, int nType, String text, String data, int nMode);
		/**
		 * OnSetPrevAnnot, OnSetCurrAnnot and OnSetNextAnnot all use this parameter list. The
		 * rectangle comes as floats before strString, and fillColor is last.
		 */
		void OnSetPrevAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor);
		void OnSetCurrAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor);
		void OnSetNextAnnot(int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor);
		void OnReceiveAnnot();
		void OnSingleTap(int posX, int posY);
		void OnSelectAnnots(int left, int top, int right, int bottom);
		void OnPDFIdleStatus();
		/**
		 * Has the same fields as OnSetPrevAnnot in a different order: strString comes before the
		 * rectangle, and there is no fillColor. Copy arguments by name, not by position.
		 */
		void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness);
		void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness);
		/**
		 * The link rectangle is given in ints, unlike the float rectangles of the annotation
		 * methods.
		 */
		void OnPDFHyperLink(String strString, int left, int top, int right, int bottom);
		void OnPDFPageRendered(int nPageNum);
		void printAnnot();
	}

	/** Events of the PDF annotation list. */
	public interface PdfAnnotListener
	{
		/**
		 * Takes the count and returns an int to the caller.
		 */
		int OnPDFAnnotationCount(int nAnnotCnt);
	}

	/** Events of saving for print. */
	public interface PrintListener
	{
		void OnSaveDoc(int bOk);
	}

	/** Receives the engine's encrypted licence request data. */
	public interface LicenseKeyListener
	{
		/**
		 * The only method of this interface; the data arrives as a String.
		 */
		void OnGetEncryptedData(String aEncryptedData);
	}
}
