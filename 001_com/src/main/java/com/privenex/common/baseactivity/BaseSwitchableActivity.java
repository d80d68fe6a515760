/*
 * Activity that ties itself to one engine interface context. At construction it captures the
 * shared interface, its current handle and six listeners. On onResume, and again whenever its
 * window gains focus, it writes that handle and those listeners back into the interface, so engine
 * calls address this activity's context while it is in front.
 */
package com.privenex.common.baseactivity;

import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;

public class BaseSwitchableActivity extends BaseActivity {

	// Active SI(Service Interface) Context
	protected int	mInterfaceHandle;
	
	// SwitchableActivity Listener
	private EvListener.ViewerListener				mDvListener = null;
	private EvListener.EditorListener				mEvListener = null;
	private EvListener.WordEditorListener			mEvWordListener = null;
	private EvListener.PptEditorListener			mEvPptListener = null;
	private EvListener.SheetEditorListener			mEvSheetListener = null;
	private EvListener.PdfViewerListener			mEvPdfViewerListener = null;
	private EvListener.PrintListener				mEvPrintListener = null;
	private EvListener.PdfAnnotListener				mEvPdfAnnotListener = null;
	
	protected EvInterface 							mEvInterface = null;
	
	/**
	 * Runs before onCreate, so an engine interface must already exist when the activity is
	 * instantiated.
	 */
	public BaseSwitchableActivity() {
		mEvInterface = EvInterface.getInterface();
		
		mInterfaceHandle = mEvInterface.getJNIInterfaceHandleValue();
		
		// Listener 얻어오기
		getEvLister();
	}
	
	/**
	 * Captures the listeners that are currently installed, which are re-applied as a set on resume
	 * and on focus.
	 */
	private void getEvLister() {
		mDvListener				= mEvInterface.IGetDvLister();
		mEvListener				= mEvInterface.IGetEvLister();
		mEvWordListener			= mEvInterface.IGetEvWLister();
		mEvPptListener			= mEvInterface.IGetEvPLister();
		mEvSheetListener		= mEvInterface.IGetEvSLister();
		mEvPdfViewerListener	= mEvInterface.IGetEvPDFLister();
	}

	@Override
	protected void onResume() {
		// The handle is restored first, then the listeners, both before super.onResume, so
		// subclass resume code sees this activity's context.
		mEvInterface.SetInterfaceHandleAddress(mInterfaceHandle);
		mEvInterface.ISetListener(mDvListener, mEvListener, mEvWordListener, mEvPptListener, mEvSheetListener, mEvPdfViewerListener);
		
		super.onResume();
	}

	/**
	 * Empty implementation of the abstract locale hook.
	 */
	@Override
	public void onLocaleChange(int nLocale) {
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Re-bind this activity's engine handle and listeners when it regains focus
		if( hasFocus && mEvInterface != null ) {
			mEvInterface.SetInterfaceHandleAddress(mInterfaceHandle);
			mEvInterface.ISetListener(mDvListener, mEvListener, mEvWordListener, mEvPptListener, mEvSheetListener, mEvPdfViewerListener);
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
