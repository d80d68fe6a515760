package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * The object selected in a document, as the engine reports it through OnObjectPoints: its type
 * (e.g. 5 image, 6/15 shape, 7/18 text box, 8 chart, 9/96 line, 10 group, 31 several objects),
 * its range and editing points. It draws the selection frame with its handles, tells whether a
 * touch lands on a handle, and keeps the sheet's formula-error marker.
 */
public class EvObjectProc
{
	/** The selected object's type and points, in view coordinates. */
	public static class OBJECT_INFO
	{
		/**
		 * Type 0 means nothing is selected.
		 */
		public int mObjectType = 0;
		public int mBaseType = 0;
		public int mEditInfo = 0;
		public int mRotateAngle = 0;
		public Point startRangePoint = new Point();
		public Point endRangePoint = new Point();
		public Point editStartPoint = new Point();
		public Point editEndPoint = new Point();
		public Point clipStartPoint = new Point();
		public Point clipEndPoint = new Point();
		public Point objectSize = new Point();
	}

	/** The frame of the selected object and whether the engine lets it turn. */
	public static class OBJECT_RECT_INFO
	{
		public Rect rect = new Rect();
		/**
		 * 1 when the object may turn, 0 otherwise.
		 */
		public int bRotationEnabled = 0;
	}

	/** A selection of several objects. */
	public static class OBJECT_MULTI_INFO
	{
		public int nObjectCount = 0;
	}

	private static final int TYPE_NONE = 0;
	private static final int TYPE_GROUP = 10;
	private static final int TYPE_MULTI = 31;
	/**
	 * Converted with the display density, so density 2.0 gives 24 px. Hits use the full radius,
	 * while the drawn dot uses half of it, so the touch target is larger than the dot.
	 */
	private static final int HANDLE_RADIUS_DP = 12;

	public EvBaseGestureProc mGestureProc;
	private View mView;
	private EvGestureCallback mCallbackListener;
	private final OBJECT_INFO mObjectInfo = new OBJECT_INFO();
	private final OBJECT_RECT_INFO mRectInfo = new OBJECT_RECT_INFO();
	private final OBJECT_MULTI_INFO mMultiInfo = new OBJECT_MULTI_INFO();
	private final Paint mFramePaint = new Paint();
	private final Paint mHandlePaint = new Paint();
	private int mDocType = 0;
	private boolean mHandlePressed = false;

	private int[] mFormulaErrInfoRect = null;
	private boolean mFormulaErrInfoPressed = false;

	public EvObjectProc( View view, EvGestureCallback listener, EvBaseGestureProc gestureProc )
	{
		mView = view;
		mCallbackListener = listener;
		mGestureProc = gestureProc;
		mFramePaint.setStyle( Paint.Style.STROKE );
		mFramePaint.setColor( Color.rgb( 0x1E, 0x88, 0xE5 ) );
		mFramePaint.setStrokeWidth( 2 );
		mHandlePaint.setStyle( Paint.Style.FILL );
		mHandlePaint.setColor( Color.WHITE );
	}

	public void EvObjectProcfinalize()
	{
		mView = null;
		mCallbackListener = null;
		mGestureProc = null;
	}

	public void setDocType( int docType )
	{
		mDocType = docType;
	}

	/** Takes the engine's object points; null means nothing is selected. */
	public void setObjectInfo( EV.EDITOR_OBJECT_POINTARRAY param )
	{
		// Clearing resets only the type, edit info, frame and count. Base type, angle and points
		// keep their last values.
		if( param == null || param.ptObjRange == null )
		{
			mObjectInfo.mObjectType = TYPE_NONE;
			mObjectInfo.mEditInfo = 0;
			mRectInfo.rect.setEmpty();
			mRectInfo.bRotationEnabled = 0;
			mMultiInfo.nObjectCount = 0;
			return;
		}
		EV.EDITOR_OBJECT_POINTARRAY.EDIT_OBJECT_RANGE range = param.ptObjRange;
		mObjectInfo.mObjectType = range.nObjectType;
		mObjectInfo.mBaseType = range.eEditing;
		mObjectInfo.mEditInfo = range.nObjectEditInfo;
		mObjectInfo.mRotateAngle = range.nEditingAngle;
		mObjectInfo.startRangePoint.set( range.startPoint.x, range.startPoint.y );
		mObjectInfo.endRangePoint.set( range.endPoint.x, range.endPoint.y );
		mObjectInfo.editStartPoint.set( range.editingStartPoint.x, range.editingStartPoint.y );
		mObjectInfo.editEndPoint.set( range.editingEndPoint.x, range.editingEndPoint.y );
		mObjectInfo.clipStartPoint.set( range.startPointFromPage.x, range.startPointFromPage.y );
		// The clip end is the page start plus the size: start (40, 60) and size (100, 50) give
		// (140, 110).
		mObjectInfo.clipEndPoint.set( range.startPointFromPage.x + range.sObjectSize.x, range.startPointFromPage.y + range.sObjectSize.y );
		mObjectInfo.objectSize.set( range.sObjectSize.x, range.sObjectSize.y );
		// The frame is normalized, so a line drawn right to left or upward still gives left <=
		// right and top <= bottom. Start (200, 50) and end (100, 150) give (100, 50, 200, 150).
		mRectInfo.rect.set( Math.min( range.startPoint.x, range.endPoint.x ), Math.min( range.startPoint.y, range.endPoint.y ),
				Math.max( range.startPoint.x, range.endPoint.x ), Math.max( range.startPoint.y, range.endPoint.y ) );
		// shapes, text boxes, images, charts and groups turn; lines, cells and text do not
		int type = range.nObjectType;
		mRectInfo.bRotationEnabled = ( type == 5 || type == 6 || type == 7 || type == 8 || type == 10 || type == 15 || type == 18 ) ? 1 : 0;
		// A multi selection asks the engine for its count; any single object counts as 1.
		mMultiInfo.nObjectCount = type == TYPE_MULTI ? objectCount() : ( type == TYPE_NONE ? 0 : 1 );
	}

	public OBJECT_INFO getObjectInfo()
	{
		return mObjectInfo;
	}

	public OBJECT_RECT_INFO getRectInfo()
	{
		return mRectInfo;
	}

	public OBJECT_MULTI_INFO getMultiInfo()
	{
		return mMultiInfo;
	}

	public int getObjectType()
	{
		return mObjectInfo.mObjectType;
	}

	public int getObjectEditInfo()
	{
		return mObjectInfo.mEditInfo;
	}

	public boolean isGroup()
	{
		return mObjectInfo.mObjectType == TYPE_GROUP;
	}

	/** Several objects are selected, so they can be grouped. */
	public boolean isGroupEnable()
	{
		// A multi selection the engine counts as 1 cannot be grouped.
		return mObjectInfo.mObjectType == TYPE_MULTI && mMultiInfo.nObjectCount > 1;
	}

	public boolean isGroupInMulti()
	{
		return multiHas( new int[] { TYPE_GROUP }, false );
	}

	/** Every object of the selection is a shape or a text box. */
	public boolean isMultiShape()
	{
		return multiHas( new int[] { 6, 15, 7, 18 }, true );
	}

	/** Every object of the selection is a line. */
	public boolean isMultiLine()
	{
		return multiHas( new int[] { 9, 96 }, true );
	}

	private int objectCount()
	{
		EvInterface evInterface = EvInterface.getInterface();
		return evInterface == null ? 0 : evInterface.IGetObjectCount();
	}

	/** all: every selected object has one of the types; otherwise: at least one has. */
	private boolean multiHas( int[] types, boolean all )
	{
		EvInterface evInterface = EvInterface.getInterface();
		// Only multi selections are examined; with no engine the answer is false.
		if( mObjectInfo.mObjectType != TYPE_MULTI || evInterface == null )
			return false;
		int count = evInterface.IGetObjectCount();
		if( count <= 0 )
			return false;
		// Object types are read from the current page.
		int page = evInterface.IGetConfig().nCurPage;
		for( int i = 0; i < count; i++ )
		{
			int type = evInterface.IGetObjectType( page, i );
			boolean match = false;
			for( int t : types )
				match |= ( t == type );
			if( all && !match )
				return false;
			if( !all && match )
				return true;
		}
		// When the loop ends, "all" found no mismatch (true) and "any" found no match (false).
		return all;
	}

	private int handleRadius()
	{
		// This uses the system display density, not the view's context.
		return ( int )( HANDLE_RADIUS_DP * Resources.getSystem().getDisplayMetrics().density );
	}

	/**
	 * 1 when (x, y) lies on a handle of the selected object, else 0. A press (bDown) on a handle
	 * is remembered until the next release.
	 */
	public int checkObjectPoint( int x, int y, boolean bDown )
	{
		boolean onHandle = false;
		// An empty frame never hits a handle.
		if( mObjectInfo.mObjectType != TYPE_NONE && !mRectInfo.rect.isEmpty() )
		{
			int r = handleRadius();
			Rect f = mRectInfo.rect;
			int[][] handles = { { f.left, f.top }, { f.right, f.top }, { f.left, f.bottom }, { f.right, f.bottom } };
			for( int[] h : handles )
				onHandle |= Math.abs( h[ 0 ] - x ) <= r && Math.abs( h[ 1 ] - y ) <= r;
		}
		if( bDown )
			mHandlePressed = onHandle;
		else
		{
			// A release counts only if the press was also on a handle. Every release clears the
			// press.
			onHandle = onHandle && mHandlePressed;
			mHandlePressed = false;
		}
		return onHandle ? 1 : 0;
	}

	/**
	 * Draws the sheet's formula-error marker (darker while pressed), then the frame of the
	 * selected object and its four corner handles.
	 */
	public void drawObjectProc( Canvas canvas, EvBaseView ebv )
	{
		if( mFormulaErrInfoRect != null )
		{
			Paint marker = new Paint();
			marker.setColor( mFormulaErrInfoPressed ? Color.rgb( 0xB7, 0x1C, 0x1C ) : Color.rgb( 0xE5, 0x39, 0x35 ) );
			int[] r = mFormulaErrInfoRect;
			canvas.drawRect( r[ 0 ], r[ 1 ], r[ 2 ], r[ 3 ], marker );
		}
		if( mObjectInfo.mObjectType == TYPE_NONE || mRectInfo.rect.isEmpty() )
			return;
		Rect f = mRectInfo.rect;
		canvas.drawRect( f, mFramePaint );
		float r = handleRadius() / 2f;
		int[][] handles = { { f.left, f.top }, { f.right, f.top }, { f.left, f.bottom }, { f.right, f.bottom } };
		for( int[] h : handles )
		{
			// Each handle is a white fill with the frame colour drawn over it as an outline.
			canvas.drawCircle( h[ 0 ], h[ 1 ], r, mHandlePaint );
			canvas.drawCircle( h[ 0 ], h[ 1 ], r, mFramePaint );
		}
	}

	/** Height of the status bar above the document view, from the view's place on screen. */
	public int getStatusBarHeight()
	{
		if( mView == null )
			return 0;
		Rect frame = new Rect();
		mView.getWindowVisibleDisplayFrame( frame );
		// The top of the visible display frame is the space taken above it, which is used as the
		// status bar height.
		return frame.top;
	}

	/**
	 * The sheet's formula-error marker: left, top, right, bottom. A zero error type or no rect
	 * removes it.
	 */
	public void setFormulaErrInfoRect( int errArea, int[] rect )
	{
		// The rect is copied, so later changes to the caller's array do not move the marker. A
		// zero error type, no rect, or fewer than four values removes it.
		mFormulaErrInfoRect = ( errArea == 0 || rect == null || rect.length < 4 ) ? null : rect.clone();
		if( mFormulaErrInfoRect == null )
			mFormulaErrInfoPressed = false;
	}

	public int[] getSheetFormulaErrInfoRect()
	{
		// Never null. Without a marker a new all-zero array comes back; otherwise the stored array
		// itself is returned.
		return mFormulaErrInfoRect == null ? new int[ 4 ] : mFormulaErrInfoRect;
	}

	public boolean isPointInErrInfo( int x, int y )
	{
		int[] r = mFormulaErrInfoRect;
		// Bounds are inclusive on all four sides.
		return r != null && x >= r[ 0 ] && x <= r[ 2 ] && y >= r[ 1 ] && y <= r[ 3 ];
	}

	public void setPressedFormulaErrInfo( boolean pressed )
	{
		// The marker can only be pressed while one exists.
		mFormulaErrInfoPressed = pressed && mFormulaErrInfoRect != null;
	}

}
