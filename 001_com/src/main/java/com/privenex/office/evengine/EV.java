/*
 * Holds the plain records exchanged with the document engine and gives them a generic copy and
 * reset through reflection. Every record extends Item. Item's clone walks the public fields of the
 * runtime class, copies nested records, Points and arrays, and shares every other reference, such
 * as Strings and Bitmaps. Item's clear resets each field to a zero value. EV holds one instance of
 * each of twelve records and hands each out through a getter, so callers fill it in place;
 * EV.clone and EV.clear apply the Item operations to all twelve, while three getters return a new
 * record on each call.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The data the document engine fills in and reads back: one class per kind of record. EV keeps
 * one shared record of each kind that the engine refreshes (config, screen, caret, ...); the
 * open-document list keeps a copy of it per document (clone), and closing a document resets it
 * (clear).
 */
public class EV implements Cloneable
{
	/**
	 * Base of every record: copy with its nested records copied too, and reset to zero values
	 * with fresh nested records.
	 */
	public static class Item implements Cloneable
	{
		/**
		 * Deep-copies the record so the copy can be changed without touching the original.
		 */
		public Item clone()
		{
			try
			{
				// super.clone is a shallow field-by-field copy, so until the loop runs the copy
				// still points at this record's nested records, Points and arrays.
				Item copy = ( Item )super.clone();
				// getFields on the runtime class lists the public fields, including inherited
				// ones, so every subclass's fields are covered without code of its own.
				for( Field f : getClass().getFields() )
				{
					if( Modifier.isStatic( f.getModifiers() ) )
						continue;
					// Each mutable kind of value is replaced with its own copy. Nested records
					// clone recursively, so EDITOR_OBJECT_POINTARRAY copies ptObjRange and its six
					// Points. Strings, Bitmaps and other references stay shared, and primitives
					// were already copied by super.clone.
					Object v = f.get( this );
					if( v instanceof Item )
						f.set( copy, ( ( Item )v ).clone() );
					else if( v instanceof Point )
						f.set( copy, new Point( ( Point )v ) );
					else if( v != null && v.getClass().isArray() )
						f.set( copy, copyOf( v ) );
				}
				return copy;
			}
			catch( Exception e )
			{
				// Reflection and clone throw checked exceptions; they are rethrown unchecked so
				// callers need no try block.
				throw new IllegalStateException( e );
			}
		}

		/**
		 * Copies an array of any component type, primitive or object, one level deep. For example,
		 * a float[4] rect becomes a new float[4] with the same four values; the elements of an
		 * object array are shared.
		 */
		private static Object copyOf( Object array )
		{
			int length = Array.getLength( array );
			Object copy = Array.newInstance( array.getClass().getComponentType(), length );
			System.arraycopy( array, 0, copy, 0, length );
			return copy;
		}

		/**
		 * Resets the record to the state a new one has, except that arrays keep their length and
		 * null arrays stay null.
		 */
		public void clear()
		{
			try
			{
				for( Field f : getClass().getFields() )
				{
					// Final fields cannot be set and static fields are not per record, so both are
					// left alone.
					if( Modifier.isStatic( f.getModifiers() ) || Modifier.isFinal( f.getModifiers() ) )
						continue;
					Class<?> t = f.getType();
					// Each primitive type gets its zero: 0, false or '\0'. For example,
					// bHasMinusValue becomes '\0'.
					if( t == int.class ) f.setInt( this, 0 );
					else if( t == long.class ) f.setLong( this, 0 );
					else if( t == float.class ) f.setFloat( this, 0 );
					else if( t == double.class ) f.setDouble( this, 0 );
					else if( t == boolean.class ) f.setBoolean( this, false );
					else if( t == char.class ) f.setChar( this, '\0' );
					else if( Item.class.isAssignableFrom( t ) || t == Point.class ) f.set( this, t.newInstance() );
					else if( t.isArray() && t != String[].class && f.get( this ) != null ) f.set( this, Array.newInstance( t.getComponentType(), Array.getLength( f.get( this ) ) ) );
					else f.set( this, null );
				}
			}
			catch( Exception e )
			{
				// Wraps reflection failures, including a failing newInstance, as unchecked
				// exceptions.
				throw new IllegalStateException( e );
			}
		}
	}

	public static class ARROW extends Item
	{
		public int nBeginType;
		public int nEndType;
	}

	/**
	 * Records with no fields still take part in clone and clear; clone gives a plain copy and
	 * clear has nothing to reset.
	 */
	public static class BOOKMARK_LABEL extends Item
	{
	}

	public static class BOOK_CLIP extends Item
	{
		public String szClipName;
		public String szFilePath;
	}

	public static class BULLET_TYPE extends Item
	{
		public int nBulletMode;
		public int nBulletType;
	}

	public static class BWP_CHART extends Item
	{
		public boolean bExistHideCell;
		public boolean bPlotVisOnly;
		public int nBarType;
		public int nChartType;
		public int nDimension;
		public int nLegend;
		public int nSerialCnt;
		public String szTitle;
		public String szXAxis;
		public String szYAxis;
	}

	public static class BWP_GRAP_ATTR_INFO extends Item
	{
		public int bReplacementAllowed;
		public int nFillColor;
	}

	public static class BWP_OP_INFO extends Item
	{
		public int nCaretMode;
		public int nStatusOP;
	}

	public static class BWP_SPLITCELL_MAXNUM extends Item
	{
	}

	public static class CARET_INFO extends Item
	{
		public int bCaret;
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nY;
	}

	public static class CARET_POS extends Item
	{
	}

	public static class CELL_PROPERTY extends Item
	{
	}

	public static class CHART_FONTDATA extends Item
	{
		/**
		 * clone gives the copy its own array holding the same names; clear sets the array to null
		 * because it is a String[].
		 */
		public String[] fNames;
		public float fRatio;
	}

	public static class CONFIG_INFO extends Item
	{
		public int nCurPage;
		public int nFitToWidthZoomValue;
		public int nMaxZoom;
		public int nMinZoom;
		public int nReflowState;
		public int nTotalPages;
		public int nZoomRatio;
		/**
		 * Nested record: clone copies it deeply and clear replaces it with a new one.
		 */
		public SCROLL_INFO scrollInfo = new SCROLL_INFO();
		public int nFitToHeightZoomValue;
	}

	public static class DRAW_CELLLINE extends Item
	{
	}

	public static class DRAW_GRADIENTCOLOR_INFO extends Item
	{
		public boolean bBright;
		public boolean bSupport;
		public long lColor1;
		public long lColor2;
		public long lColor3;
		public long lSelectedColor;
	}

	public static class DUALVIEW_POS extends Item
	{
	}

	public static class EDITOR_OBJECT_POINTARRAY extends Item
	{
		/**
		 * Written by setValue; the Points inside it are replaced by new ones each time setValue
		 * runs.
		 */
		public EDIT_OBJECT_RANGE ptObjRange = new EDIT_OBJECT_RANGE();

		public static class EDIT_OBJECT_RANGE extends Item
		{
			public int eEditing;
			public int nObjectType;
			public int nObjectEditInfo;
			public int nMarkingRectCount;
			public int nEditingAngle;
			public Point startPoint = new Point();
			public Point endPoint = new Point();
			public Point editingStartPoint = new Point();
			public Point editingEndPoint = new Point();
			public Point startPointFromPage = new Point();
			public Point sObjectSize = new Point();
		}

		/**
		 * Takes the engine's point list: editing state, object type, edit info, marking-rect
		 * count, angle, then x/y pairs of the start, end, editing start, editing end, start
		 * from page and object size. Missing trailing values are left at 0.
		 */
		public EDITOR_OBJECT_POINTARRAY setValue( int[] value )
		{
			// Clearing first replaces the six Points and zeroes the scalars, so nothing from an
			// earlier call survives a short or null array.
			ptObjRange.clear();
			if( value == null )
				return this;
			// 17 entries are five scalars plus six x/y pairs. A shorter input is padded with zeros
			// and a longer one is cut. For example, a 7-value array sets the scalars and
			// startPoint, and leaves the other five Points at (0,0).
			int[] v = new int[ 17 ];
			System.arraycopy( value, 0, v, 0, Math.min( value.length, v.length ) );
			ptObjRange.eEditing = v[ 0 ];
			ptObjRange.nObjectType = v[ 1 ];
			ptObjRange.nObjectEditInfo = v[ 2 ];
			ptObjRange.nMarkingRectCount = v[ 3 ];
			ptObjRange.nEditingAngle = v[ 4 ];
			ptObjRange.startPoint.set( v[ 5 ], v[ 6 ] );
			ptObjRange.endPoint.set( v[ 7 ], v[ 8 ] );
			ptObjRange.editingStartPoint.set( v[ 9 ], v[ 10 ] );
			ptObjRange.editingEndPoint.set( v[ 11 ], v[ 12 ] );
			ptObjRange.startPointFromPage.set( v[ 13 ], v[ 14 ] );
			ptObjRange.sObjectSize.set( v[ 15 ], v[ 16 ] );
			// Returns this so the call can be chained with the getter.
			return this;
		}
	}

	public static class FONT_INFO extends Item
	{
		public int nFColor;
		public int nFSize;
		public int nFontAtt;
	}

	public static class FORMULA_ERR_INFO extends Item
	{
		public int nErrorType;
		public RANGE tIndicatorPos = new RANGE();
	}

	public static class FRAME_DETECTION_AREA extends Item
	{
		public double m_dDeviceDIP;
		public int m_nAdjustHandleDetectionMargin;
		public int m_nCtrlBoxMargin;
		public int m_nFrameDetectionMargin;
		public int m_nRotCtrlBoxHeight;
		public int m_nSheetDetectionMargin;
		public int m_nVMLShapeHandlePosMargin;
	}

	public static class GUIDES_INFO extends Item
	{
	}

	public static class GUI_BORDER_EVENT extends Item
	{
		public int nStyleID;
	}

	public static class GUI_SHEET_ALL_CHART_EVENT extends Item
	{
		public boolean bExternData;
		public boolean bPlotVisOnly;
		public int nChartStyle;
		public int nLegend;
		public int nMainType;
		public int nSeriesIn;
		public int nSubType;
		public String szTitle;
		public String szXAxis;
		public String szYAxis;
		public RANGE tRange = new RANGE();
	}

	public static class GUI_SHEET_CHART_AXESINFO_EVENT extends Item
	{
		/**
		 * Fixed two-entry arrays keep their length of two through both clone and clear.
		 */
		public char[] bAxesInfo = new char[ 2 ];
		public char[] bExistAxes = new char[ 2 ];
		public char bHasMinusValue;
		public char[] bScaleInfo = new char[ 2 ];
		public double[] dLogBase = new double[ 2 ];
		public int[] nAlignment = new int[ 2 ];
		public int nChart;
		public int[] nUnitIndex = new int[ 2 ];
	}

	public static class GUI_SHEET_CHART_DATALABELINFO_EVENT extends Item
	{
		public int bEnableNumFmt;
		public int nChart;
		public int nDecPlaces;
		public int nFlag;
		public int nLabelPos;
		public int nNegativeType;
	}

	public static class GUI_SHEET_CHART_EVENT extends Item
	{
	}

	public static class GUI_SHEET_CHART_STYLEINFO_EVENT extends Item
	{
		public int nCharteffect;
	}

	public static class GUI_SHEET_CHART_TITLEINFO_EVENT extends Item
	{
		public boolean bPlotVisOnly;
		public boolean bShowChartBorder;
		public boolean bShowPlotBorder;
		public boolean bShowTitle;
		public int nChart;
		public int nChartStyle;
	}

	public static class HYPERLINK_INFO extends Item
	{
		public int bAutoHyper;
		public int bUse;
		public int nLinkType;
		public int nSlidePageNum;
		public String szHyperLink;
		public String szHyperText;
	}

	public static class HeaderFooterOption extends Item
	{
		public boolean a_diffFirstPage;
		public boolean a_diffOddEvenPages;
		public int a_linkToPrevFooter;
		public int a_linkToPrevHeader;
	}

	public static class INVALID_DRAW_INFO extends Item
	{
	}

	public static class MEMO_CMD_DATA extends Item
	{
		public boolean bShow;
		public int nMemoId;
		public String strMemo;
	}

	public static class MEMO_INFO extends Item
	{
		public int nPage;
		public int nX;
		public int nY;
		public String strNoteContents;
	}

	public static class PAGE_DISPLAY_INFO extends Item
	{
		public int nPageFooterBoundaryHeight;
		public int nPageHeaderBoundaryHeight;
		public int nPageHeight;
		public int nPageNum;
		public int nPageWidth;
		public int nScreenPagePosX;
		public int nScreenPagePosY;

		/** An entry the engine filled in names a page (pages count from 1). */
		public boolean isValidInfo()
		{
			// A cleared or new record has nNumPage 0 and therefore reads as not valid.
			return nPageNum > 0;
		}
	}

	public static class PAPER_INFO extends Item
	{
		public int a_Bottom;
		public int a_Colum;
		public int a_Column;
		public int a_Left;
		public int a_MarginType;
		public int a_OrientationType;
		public int a_Right;
		public int a_SizeType;
		public int a_Top;
		public int a_bAllPage;
	}

	public static class PDF_ANNOT_ITEM extends Item
	{
		public int nIndex;
		public int nLineStyle;
		public int nPageNum;
		public int nStyle;
		public int nSubType;
		public long nTime;
		public int nType;
		public String pText;
		/**
		 * clone gives each copy its own four floats, and clear zero-fills them.
		 */
		public float[] rect = new float[ 4 ];
		public int AnnotItem;
	}

	public static class PDF_BOOKMARK_LIST_ITEM extends Item
	{
		public int BookmarkType;
		public boolean HasKids;
		public float[] color = new float[ 3 ];
		public int font_style;
		public long item;
		public int nTitleLen;
		public int nURLLen;
		public String szTitle;
		public String szURL;
	}

	public static class PICTURE_TEXTURE_DETAIL extends Item
	{
		public int nPictureTextureType;
		/**
		 * clone shares the Bitmap between original and copy; clear drops the reference by setting
		 * it to null.
		 */
		public Bitmap pBitmapData;
	}

	public static class PROPERTIES extends Item
	{
		public int byPageEdgeWidth;
		public int dwBgColor;
		public int dwEdgeColor;
		public int dwOutlineColor;
		public int nMakeThumbnailPages;
	}

	public static class RANGE extends Item
	{
		public int nRow1;
		public int nCol1;
		public int nRow2;
		public int nCol2;
		public int nLeft;
		public int nTop;
		public int nRight;
		public int nBottom;
	}

	public static class RULERBAR_PAGE_INFO extends Item
	{
	}

	public static class SCREEN_INFO extends Item
	{
		public int nCurPage;
		public int nFitToHeightZoomValue;
		public int nFitToWidthZoomValue;
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nY;
		public int nZoomRatio;
	}

	public static class SCROLLINFO_EDITOR extends Item
	{
		public int nCurPosX;
		public int nCurPosY;
		public int nHeight;
		public int nWidth;
	}

	public static class SCROLL_INFO extends Item
	{
		public boolean possibleScrollUp;
		public boolean possibleScrollDown;
		public boolean possibleScrollLeft;
		public boolean possibleScrollRight;
	}

	public static class SECTION_INFO extends Item
	{
		public boolean bSectionEvenPage;
		public boolean bSectionFirstPage;
		public boolean bSectionOddPage;
		public int nSectionNum;
		public int nTotalSectionNum;
	}

	public static class SET_PARAATT_INFO extends Item
	{
		public int nHAlignType;
		public int nVAlignType;
	}

	public static class SHAPE_3D_FORMAT extends Item
	{
		public int nBackDepth;
		public int nBevelTopType;
	}

	public static class SHAPE_3D_ROTATION extends Item
	{
		public int nPreset;
	}

	public static class SHAPE_ARTISTIC_EFFECT extends Item
	{
	}

	public static class SHAPE_CROPPING extends Item
	{
	}

	public static class SHAPE_EFFECT extends Item
	{
	}

	public static class SHAPE_FILL extends Item
	{
		public int nFillSelector;
		public int nGradientAngle;
		public int nGradientDirection;
		public long nGradientEndColor;
		public long nGradientStartColor;
		public int nGradientType;
		public long nSolidColor;
		public int nSolidTransparency;
		/**
		 * Nested record; its Bitmap reference is shared on clone like any other non-record object.
		 */
		public PICTURE_TEXTURE_DETAIL stPictureTextureDetail = new PICTURE_TEXTURE_DETAIL();
	}

	public static class SHAPE_GLOW extends Item
	{
		public int nColor;
		public int nPreset;
		public int nSize;
	}

	public static class SHAPE_LINE_COLOR extends Item
	{
		public int nLineColorSelector;
		public int nSolidColor;
		public int nSolidTransparency;
	}

	public static class SHAPE_LINE_STYLE extends Item
	{
		public int nDashType;
		public int nWidth;
		public ARROW stArrow = new ARROW();
	}

	public static class SHAPE_LOCATION extends Item
	{
	}

	public static class SHAPE_PICTURE_COLOR extends Item
	{
	}

	public static class SHAPE_PICTURE_CORRECTION extends Item
	{
	}

	public static class SHAPE_QUICK_STYLE extends Item
	{
	}

	public static class SHAPE_REFLECTION extends Item
	{
		public int nPreset;
		public int nSize;
		public int nTransparency;
	}

	public static class SHAPE_SHADOW extends Item
	{
		public int nPreset;
	}

	public static class SHAPE_SIZE extends Item
	{
		public boolean bFlip;
		public boolean bMirror;
		public int nHeight;
		public int nRotation;
		public int nRotationPreset;
		public int nWidth;
	}

	public static class SHAPE_SOFTEDGE extends Item
	{
	}

	public static class SHAPE_TEXTBOX extends Item
	{
	}

	public static class SHEET_AUTOFILTER_CONTEXT extends Item
	{
		public RANGE tDataRange = new RANGE();
		public RANGE tFilterRange = new RANGE();
		public RANGE tIndexRange = new RANGE();
		public RANGE tStartRange = new RANGE();
	}

	public static class SHEET_CELL_INFO extends Item
	{
		public FORMULA_ERR_INFO oFormulaErrInfo = new FORMULA_ERR_INFO();
		public RANGE tActiveRange = new RANGE();
		public RANGE tEditTextRange = new RANGE();
		public RANGE tSelectedRange = new RANGE();
		public int wColWidth;
		public int wRowHeight;
	}

	public static class SHEET_CF_INFO extends Item
	{
		public int nAverageValue;
		public int nRuleType;
		public RANGE tCFRuleRange = new RANGE();
	}

	public static class SHEET_FORMAT_INFO extends Item
	{
		public int bBold;
		public int bItalic;
		public int bSeparate;
		public int bStrikeout;
		public int bUnderLine;
		public int dwCellType;
		public int dwFillColor;
		public int dwFontColor;
		public int nFontSize;
		public int wAccounting;
		public int wCurrency;
		public int wDate;
		public int wDecimalPlaces;
		public int wFormat;
		public int wFraction;
		public int wHorizontalAlignment;
		public int wNegative;
		public int wTime;
		public int wVerticalAlignment;
	}

	public static class SHEET_HYPERLINK_INFO extends Item
	{
		public int nType;
		public String szHyperLink;
		public String szHyperText;
	}

	public static class SHEET_INFO extends Item
	{
		public int bProtectSheet;
		public String szSheetName;
		public int bFreeze;
	}

	public static class SLIDE_ANIMATION_INFO extends Item
	{
		public int nDelay;
		public int nDirection;
		public int nEffect;
		public int nEffectType;
		public int nSpeed;
		public int nTrigger;
	}

	public static class SLIDE_TRANSITION_INFO extends Item
	{
		public int bAdvClick;
		public int bAdvTime;
		public int nAdvTime;
		public int nDuration;
		public int nEffectType;
		public int nOptionType;
	}

	public static class SUMMARY_DATA extends Item
	{
		public int nPage;
		public int nWords;
		public String szAuthor;
		public String szModifiedBy;
		public String szTitle;
	}

	public static class TABLE_GUIDES extends Item
	{
		public int a_col_bottom;
		public int a_col_left;
		public int a_col_right;
		public int a_col_top;
		public int a_row_bottom;
		public int a_row_left;
		public int a_row_right;
		public int a_row_top;
	}

	public static class TABLE_STYLE_INFO extends Item
	{
		public int nID;
		public int nOption;
	}

	public static class TOUCH_INFO extends Item
	{
		public int bResult;
		public int bSPos;
		public int nHeight;
		public int nPage;
		public int nWidth;
		public int nX;
		public int nXOffset;
		public int nY;
		public int nYOffset;
		public int nZoomScale;
	}

	/**
	 * The shared records: each getter below returns the same instance every time, so whatever one
	 * caller writes is what the next caller reads.
	 */
	private TOUCH_INFO mTouchInfo = new TOUCH_INFO();
	private SCROLLINFO_EDITOR mScrollInfoEditor = new SCROLLINFO_EDITOR();
	private CONFIG_INFO mConfigInfo = new CONFIG_INFO();
	private PAPER_INFO mPaperInfo = new PAPER_INFO();
	private SHEET_INFO mSheetInfo = new SHEET_INFO();
	private EDITOR_OBJECT_POINTARRAY mEditorObjectPointArray = new EDITOR_OBJECT_POINTARRAY();
	private SCREEN_INFO mScreenInfo = new SCREEN_INFO();
	private DRAW_GRADIENTCOLOR_INFO mGradientDrawInfo = new DRAW_GRADIENTCOLOR_INFO();
	private CARET_INFO mCaretInfoEvent = new CARET_INFO();
	private MEMO_CMD_DATA mMemoCmdData = new MEMO_CMD_DATA();
	private SHEET_AUTOFILTER_CONTEXT mSheetAutoFilterContext = new SHEET_AUTOFILTER_CONTEXT();
	private BOOK_CLIP mBookClip = new BOOK_CLIP();

	public TOUCH_INFO getTouchInfo()
	{
		return mTouchInfo;
	}

	public SCROLLINFO_EDITOR getScrollInfoEditor()
	{
		return mScrollInfoEditor;
	}

	public CONFIG_INFO getConfigInfo()
	{
		return mConfigInfo;
	}

	public PAPER_INFO getPaperInfo()
	{
		return mPaperInfo;
	}

	public SHEET_INFO getSheetInfo()
	{
		return mSheetInfo;
	}

	public EDITOR_OBJECT_POINTARRAY getEditorObjectPointArray()
	{
		return mEditorObjectPointArray;
	}

	public SCREEN_INFO getScreenInfo()
	{
		return mScreenInfo;
	}

	public DRAW_GRADIENTCOLOR_INFO getGradientDrawInfo()
	{
		return mGradientDrawInfo;
	}

	public CARET_INFO getCaretInfoEvent()
	{
		return mCaretInfoEvent;
	}

	public MEMO_CMD_DATA getMemoCmdData()
	{
		return mMemoCmdData;
	}

	public SHEET_AUTOFILTER_CONTEXT getSheetAutoFilterContext()
	{
		return mSheetAutoFilterContext;
	}

	public BOOK_CLIP getBookClip()
	{
		return mBookClip;
	}

	/** A new, empty item for each call (list entries the engine fills one by one). */
	public MEMO_INFO getMemoInfo()
	{
		// Unlike the shared records, each call gives an independent record, so filling one entry
		// cannot overwrite another.
		return new MEMO_INFO();
	}

	public PDF_BOOKMARK_LIST_ITEM getPdfBookmarkListItem()
	{
		return new PDF_BOOKMARK_LIST_ITEM();
	}

	public PDF_ANNOT_ITEM getPdfAnnotationListItem()
	{
		return new PDF_ANNOT_ITEM();
	}

	/** Copies this EV with its own copy of every shared record. */
	public EV clone()
	{
		try
		{
			// super.clone copies the references to the shared records, so the loop must replace
			// each one or both EV objects would write into the same records.
			EV copy = ( EV )super.clone();
			// getDeclaredFields is used because the records are private, which getFields would
			// miss; only fields declared in EV itself are copied.
			for( Field f : EV.class.getDeclaredFields() )
			{
				// Each field that holds a record gets its own deep copy through Item.clone.
				if( Item.class.isAssignableFrom( f.getType() ) && !Modifier.isStatic( f.getModifiers() ) )
					f.set( copy, ( ( Item )f.get( this ) ).clone() );
			}
			return copy;
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	/** Resets every shared record. */
	public void clear()
	{
		try
		{
			// Clears each record in place, so the objects the getters return stay the same, while
			// nested records inside them are replaced as Item.clear does.
			for( Field f : EV.class.getDeclaredFields() )
			{
				if( Item.class.isAssignableFrom( f.getType() ) && !Modifier.isStatic( f.getModifiers() ) )
					( ( Item )f.get( this ) ).clear();
			}
		}
		catch( IllegalAccessException e )
		{
			// Only IllegalAccessException is caught here; Item.clear already throws its failures
			// as IllegalStateException.
			throw new IllegalStateException( e );
		}
	}
}
