package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;

/**
 * Touch handling of the editors, on top of the viewer's: touches go to the engine as HID actions
 * (which places the caret and picks objects), the selected object is drawn with its handles, a
 * long press on an object opens its popup menu and elsewhere goes to the activity (message 4).
 */
public class EvEditGestureProc extends EvViewGestureProc
{
	/**
	 * Compatibility modes (IGetCompatibilityModeVersion): 0 names none (the newest), 12 is the
	 * 2007 format, whose drawings are still VML; from 14 on drawings are DrawingML.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FIRST_DML = 14;
	/** ICharInsert's type for a key, and the backspace key (as Back sends it while a shape is drawn). */
	private static final int CHAR_KEY = 2;
	private static final int KEY_BACKSPACE = 8;

	/** Set when a tap opened the sheet's popup menu, so the cell popup is not opened as well. */
	protected boolean m_bSheetPopupMenu = false;
	protected EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;

	public EvEditGestureProc( Activity activity, View view, EvGestureCallback listener )
	{
		super( activity, view, listener );
	}

	/** True when the document keeps its drawings as DrawingML rather than VML. */
	public boolean isDML()
	{
		int version = mEvInterface.IGetCompatibilityModeVersion();
		// Version 0 counts as DrawingML. For example 12 gives false (VML), while 14 or 15 gives
		// true.
		return version == MODE_NONE || version >= MODE_FIRST_DML;
	}

	/** Turn of the selected object, in degrees. */
	public int getRotateAngle()
	{
		return mEvObjectProc.getObjectInfo().mRotateAngle;
	}

	/** The document's drawings can take 3-D effects (DrawingML only). */
	public boolean isSupport3D()
	{
		return isDML();
	}

	public boolean isSupport3DBevel()
	{
		return isDML();
	}

	/** The selected shape is drawn in 3-D: it is turned in space or has depth. */
	public boolean is3D()
	{
		EV.SHAPE_3D_ROTATION rotation = mEvInterface.IGetShape3DRotationInfo();
		EV.SHAPE_3D_FORMAT format = mEvInterface.IGetShape3DFormatInfo();
		// A shape counts as 3-D with either a rotation preset or a back depth. Missing info counts
		// as not 3-D.
		return ( rotation != null && rotation.nPreset != 0 ) || ( format != null && format.nBackDepth != 0 );
	}

	/** The selected shape has a bevel on its face. */
	public boolean is3DBevel()
	{
		EV.SHAPE_3D_FORMAT format = mEvInterface.IGetShape3DFormatInfo();
		return format != null && format.nBevelTopType != 0;
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		mTouchStatus = 7;
		// The popup needs both a selected object and a menu; otherwise the activity gets message 4
		// with the touch point and the event time cut to an int.
		if( mEvObjectProc.getObjectType() != 0 && mPopupMenu != null )
			mPopupMenu.show();
		else
			mCallbackListener.ActivityMsgProc( 4, (int)e.getX(), (int)e.getY(), (int)e.getEventTime(), Utils.getPressure( e, -1 ), null );
	}

	/**
	 * The keyboard changed the view's mirror of the text around the caret: before characters from
	 * start were replaced by after characters. What is typed goes to the engine as a string that
	 * takes the place of the before characters in front of the caret, marked while the keyboard
	 * still composes it (the next string replaces it); characters only taken away are deleted with
	 * the backspace key, one each.
	 */
	@Override
	public void onTextChanged( boolean bComposing, CharSequence cs, int start, int before, int after )
	{
		// Example: the keyboard turns composing "te" into "tes" at start s, so before is 2 and
		// after is 3, giving IInsertString("tes", 3, 2, 1). A pure deletion with before 2 and
		// after 0 sends two backspaces.
		if( after > 0 )
		{
			String typed = cs.subSequence( start, start + after ).toString();
			mEvInterface.IInsertString( typed, typed.length(), before, bComposing ? 1 : 0 );
		}
		else
		{
			for( int i = 0; i < before; i++ )
				mEvInterface.ICharInsert( CHAR_KEY, KEY_BACKSPACE, 0 );
		}
	}

	@Override
	public void onDraw( Canvas canvas, EvBaseView ebv )
	{
		// The viewer draws first, so the object frame and handles end up on top.
		super.onDraw( canvas, ebv );
		// the viewer already draws a selected text range (type 3)
		if( mEvObjectProc.getObjectType() != 3 )
			mEvObjectProc.drawObjectProc( canvas, ebv );
	}

	/** Opens the hyperlink of the tapped cell through the activity (message 6). */
	protected void doSheetHyperLink()
	{
		// A null or empty link sends nothing.
		if( sheetHyperlinkInfo != null && sheetHyperlinkInfo.szHyperLink != null && sheetHyperlinkInfo.szHyperLink.length() > 0 )
			mCallbackListener.ActivityMsgProc( 6, 0, 0, 0, 0, sheetHyperlinkInfo.szHyperLink );
	}

	@Override
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo()
	{
		return mEvObjectProc.getRectInfo();
	}

	@Override
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo()
	{
		return mEvObjectProc.getMultiInfo();
	}

	/** -1 when no object is selected. */
	@Override
	public int GetObjCtrlSelIndex()
	{
		// Any selection, including several objects, reports index 0.
		return mEvObjectProc.getObjectType() == 0 ? -1 : 0;
	}

	@Override
	public void setFormulaErrInfoRect( int errErea, int[] rectparm )
	{
		mEvObjectProc.setFormulaErrInfoRect( errErea, rectparm );
	}
}
