package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.FilterCommandMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * 
 *	Viewer Activity가 상속하는 Base Activity, Viewer가 동일하게 가져가야 할 요소를 담아두는 Activity
 * <li> 담당업무 : Viewer Base Activity</li>
 */
public abstract class EvBaseViewerActivity 
				extends BaseActivity 
				implements 
				SdCardListener
				, EvListener.ViewerListener			// 주요 callback 처리
				, EvGestureCallback					// Gesture에 대한 callback 처리
				, EvPrintHelper.OnPrintListener		// Print에 대한 callback 처리
				, EvGestureCallback.msg				// softkeyboard가 올라가고 내려가는 이벤트에 대한 처리
				, E
				, E.EV_DOCTYPE						// Document Type (Internal val)
				, E.EV_VIEW_MODE					// View Mode Type (External val)
				, E.EV_ZOOM_TYPE					// Zoom Type (Internal val)
				, E.EV_VIEWMODE_TYPE				// View Mode Type (Internal val)
				, E.EV_PROTECT_INFO
				, E.EV_REPLACE_TYPE					// Replace Type (Internal val)
				, E.EV_GUI_EVENT					// Gui 처리에 대한 type
				, E.EV_SEARCH_TYPE					// Search Type
				, E.EV_DOCEXTENSION_TYPE			// Document 제작사 정보를 구분
				, EvBaseE.EV_TABLE_DRAW				// Table Draw Type (Internal val)
				, E.EV_SHEET_FIND_REPLACE			// Replace Type
				, E.EV_ERROR_CODE					// Error Code (External val)
				, EvBaseE.BaseActivityEventType		// BaseActivity Event type
				, EvBaseE.PopupDialogEventType		// PopupDialog Event type
				, E.EV_EVENT_SET_ERROR_VALUE
				, E.EV_RES_STRING_ID
				, EvBaseE.EV_ACTIONBAR_EVENT		// Actionbar GUI msg
				, E.EV_SCROLL_COMMAND_TYPE
				, E.EV_SCROLL_FACTOR_TYPE
				, E.EV_KEY_TYPE
				, E.EV_THUMBNAIL_OPTION_TYPE
{	
	/***************************************************************************************************
	 * member desc.
	 ***************************************************************************************************/
	// 렌더링 뷰 --------------------------------------------------------------------------------------//
	public EvInterface mEvInterface;
	protected EvBaseView mView;
	
	protected MainLinearLayout mMainLinearLayout = null;
	
	// Replace 관련 ----------------------------------------------------------------------------------//
	private EditText mReplace_OrgTxt = null;							// original
	private EditText mReplace_DstTxt = null;							// new

	// 팝업창 관련 ----------------------------------------------------------------------------------//
	protected EvClipboardHelper 				 mClipBoard;
	
    public     int              m_nEdgeWidth;
    public     int              m_nEdgeHeight;
    
 // Office에서만 사용하는 mInternalCmdType ------------------------------------------------------//
    protected int mInternalCmdType;

	
    // broadcast 처리 member variable ---------------------------------------------------------------------------------//
    protected boolean m_bBroadcastMode;
    protected boolean m_bBroadcastMaster;
    protected boolean m_bBroadcastSingle;
    protected boolean m_bBroadcastChange;
    protected boolean m_bBroadcastMasterEnd;
    protected int mBroadcastMode;
    
    // 브로드 캐스트 menu ----------------------------------------------------------------------------//

    private LinearLayout mLayoutImageMode; 
    private ImageView mImageSettings;
    private ImageView mImageEraser;
    private ImageView mImageEraseAll;
    private ImageButton mBtnBluetooth;
    private ImageButton mBtnChange;
    private ImageButton mBtnSave;
    private ImageButton mBtnAlone;
    private ImageButton mBtnClose;
    private ImageView mNormalMode;
    private ImageView mPointerMode;
    private ImageView mPenDrawMode;
    private int mPointerColor;
    private PointerDrawView mPointerView;
    
    protected int mSyncFileServiceType;
    
    @SuppressWarnings("deprecation")
	public void onButtonClick(View v) {
    			
		// The mode layout toggles to mode 4 when the eraser mode 6 is active, and to mode 1
		// otherwise.
		if(v == mLayoutImageMode){
					
			if (mBroadcastMode == 6) {
				setBroadcastMode(4);
	
			} else {
				setBroadcastMode(1);		
			}
			
		}else if(v == mNormalMode){		
			setBroadcastMode(0);	
			
		}else if(v == mPointerMode){
			setBroadcastMode(2);
			
		}else if(v == mPenDrawMode){
			setBroadcastMode(4);
			
		}else if(v instanceof MarkerColorImageView){
			// Choosing a marker color deselects the previous color view, stores the new color, and
			// switches to pointer mode 2.
			MarkerColorImageView beforeColor = getPointerColor();
			if(beforeColor != null){
				beforeColor.setSelected(false);
			}
			mPointerColor = ((MarkerColorImageView)v).getColor();
			
			v.setSelected(true);
	
			setBroadcastMode(2);
		}else if(v == mImageSettings){

			// Settings opens mode 3 from pointer mode 2 and mode 5 from pen mode 4 or eraser mode
			// 6; in any other mode it does nothing.
			switch (mBroadcastMode) {
				case 2:
					setBroadcastMode(3);
					break;
			
				case 4:
				case 6:
					setBroadcastMode(5);
					break;
			}
			
		}else if(v == mImageEraser){
			setBroadcastMode(6);	
			
		}else if(v == mImageEraseAll){
			// The local pen drawings are erased first, then erase-all is sent to the clients, then
			// the activity returns to pen mode 4.
			mEvInterface.IInfraPenAllErase();
			ServerCommandManager.getInstance().sendEraseAll();
			setBroadcastMode(4);	
			
		}else if(v == mBtnBluetooth){
			if (!mBtnBluetooth.isSelected()){
				setDiscoverableBluetooth();
			}
		}else if(v == mBtnChange){
			// When the document has been modified, the change flag is set and dialog 24 is shown
			// instead of switching documents right away.
			if(mEvInterface.IDocumentModified_Editor()){
				m_bBroadcastChange = true;
				showDialog(24);
			}else{
				onChangeDocument();
			}
	
		}else if(v == mBtnSave){
			
			if (this instanceof EvBaseEditorActivity) {
				((EvBaseEditorActivity)this).OnSave(null);

			} else if (this instanceof PDFViewerActivity) {
				((PDFViewerActivity)this).OnSave();
			}

		}else if(v == mBtnAlone){
			changeSingleMode();
			
		}else if(v == mBtnClose){
			onEndBroadcast();
		} 
	}

	// Connect Dialog----------------------------------------------------------------------------------//
	private AlertDialog mConnectDialog;
	private ProgressDialog mProgressDialog;	
	private String mConnectMessage;

	@SuppressWarnings("deprecation")
	private void showConnectDialog(){
		android.app.AlertDialog.Builder builder = null;
		
		// The themed dialog builder is used only on API 11 and above, where that constructor
		// exists.
		if(Build.VERSION.SDK_INT >= 11){
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		}
		else{
			builder = new AlertDialog.Builder(this);
		}

		mConnectDialog = builder.setMessage(mConnectMessage)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								// OK tries to reconnect the socket and shows progress; Cancel sets
								// the master-end flag before ending the broadcast, so queued
								// commands stop being applied.
								ClientCommandManager.getInstance().reconnectSocket();
								startProgress();
						}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								m_bBroadcastMasterEnd =true;
								onEndBroadcast();
						}
				})
				.setCancelable(false)
				.create();
		mConnectDialog.setCanceledOnTouchOutside(false);
		mConnectDialog.show();
	}
	
	private void startProgress(){
		// The progress dialog can be cancelled, and cancelling ends the broadcast the same way
		// Cancel does in the connect dialog.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onEndBroadcast();
			}
		});
		mProgressDialog.show();
	}

	private void stopProgress() {

		if( mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so a later startProgress
		// always makes a new dialog.
		mProgressDialog = null;
	}

	public void applyRemoteCommands(){
		CommandMessageResponse cmdMesg = null;
		// Drains every queued remote command in arrival order until getCommand returns null.
		while((cmdMesg = ClientCommandManager.getInstance().getCommand()) != null){
			// Each pass re-checks the interface and the end/change flags, because an earlier
			// command in the same drain can call onEndBroadcast and stop further commands from
			// being applied.
			if(mEvInterface == null) return;
			if(m_bBroadcastChange || m_bBroadcastMasterEnd) return;

			switch (cmdMesg.getCommandType()) {
				// page move
				case 10: {
					PageMoveMessage pageMoveMessage = new PageMoveMessage();
					
					pageMoveMessage.convertStrToObj(cmdMesg.getCommandValueString());
					if (this instanceof SheetEditorActivity) {
						// Only sheet documents take remote page moves, and page numbers of zero or
						// below are ignored.
						if(pageMoveMessage.getPageNumber() > 0)
							mEvInterface.IMovePage(6, pageMoveMessage.getPageNumber());
					}
				}
				break;
				
				// change mode
				case 11: {
					ChangeModeMessage changeModeMessage = new ChangeModeMessage();
					
					changeModeMessage.convertStrToObj(cmdMesg.getCommandValueString());
					onChangeBroadcastMode(changeModeMessage.getMode());
				}
				break;

				// marker option
				case 12: {
					MarkerOptionMessage markerOptionMessage = new MarkerOptionMessage();
					
					markerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					setPenDrawMode(markerOptionMessage.getMode(), markerOptionMessage.getThickness(), markerOptionMessage.getColor(), markerOptionMessage.getTransparency());
				}
				break;
				
				// HID action
				case 13: {
					HIDActionMessage hidActionMessage = new HIDActionMessage();

					hidActionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					// Coordinates from the sender are rescaled for local orientation and zoom
					// before the edge offset is added; doing it in the other order would scale the
					// offset too.
					hidActionMessage.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					mEvInterface.IHIDAction(hidActionMessage.getAction(), hidActionMessage.getX()+m_nEdgeWidth, hidActionMessage.getY()+m_nEdgeHeight, 0, hidActionMessage.getTime(), hidActionMessage.getPressLevel());
				}
				break;
				
				// pen position
				case 14: {
					PenPositionMessage penPositionMessage = new PenPositionMessage();

					penPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					penPositionMessage.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					int [] x = penPositionMessage.getX();
					int [] y = penPositionMessage.getY();
					if(x == null || y == null)
						break;
					// Clamps the point count to the shorter of the two arrays so the edge offset
					// loop and ISetPenPosition never index past either array; a negative count
					// becomes 0.
					int count = Math.max(0, Math.min(penPositionMessage.getCount(), Math.min(x.length, y.length)));
					
					// Remote coordinates are shifted by the edge size so they land in the local
					// view; the loop is skipped when both edges are zero because it would change
					// nothing.
					if(m_nEdgeWidth != 0 || m_nEdgeHeight != 0){
						for(int i=0; i<count; i++){
							x[i] += m_nEdgeWidth;
							y[i] += m_nEdgeHeight;
						}
					}
				
					mEvInterface.ISetPenPosition(x, y, penPositionMessage.getTime(), penPositionMessage.getPressLevel(), count);
					
				}
				break;
				
				// pointer option
				case 15: {
					PointerOptionMessage pointerOptionMessage = new PointerOptionMessage();

					pointerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					mPointerColor = pointerOptionMessage.getColor();
					
				}
				break;

				// pointer position
				case 16: {
					PointerEventMessage pointerEventMessage = new PointerEventMessage();

					pointerEventMessage.convertStrToObj(cmdMesg.getCommandValueString());
					pointerEventMessage.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					// The event is built with zero down and event times, then its action and
					// location are set again so the pointer view gets the edge-shifted position.
					MotionEvent event = MotionEvent.obtain(0, 0, pointerEventMessage.getAction(), pointerEventMessage.getX(), pointerEventMessage.getY(), 0);
					event.setAction(pointerEventMessage.getAction());
					event.setLocation(pointerEventMessage.getX()+m_nEdgeWidth, pointerEventMessage.getY()+m_nEdgeHeight);
					mPointerView.onTouch(event);

				}
				break;

				// erase all pen drawings
				case 17:{
					mEvInterface.IInfraPenAllErase();
				}
				break;
				
				// view orientation
				case 18: {
					OrientationMessage orientationMessage = new OrientationMessage();

					orientationMessage.convertStrToObj(cmdMesg.getCommandValueString());
					setOrientation(orientationMessage.getOrientation());
					
				}
				break;

				// view position
				case 19: {
					ViewPositionMessage viewPositionMessage = new ViewPositionMessage();
					viewPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					setViewPosition(viewPositionMessage.getPosX(), viewPositionMessage.getPosY(), viewPositionMessage.getWidth());
				}
				break;

				// sheet filter command
				case 21: {
					FilterCommandMessage filterCommandMessage = new FilterCommandMessage();

					filterCommandMessage.convertStrToObj(cmdMesg.getCommandValueString());
					// The filter menu list is updated for the indexed cell before the filter
					// command runs on that same cell.
					if (this instanceof SheetEditorActivity) {
						mEvInterface.ISheetAutoFilterMenuListUpdate(filterCommandMessage.getIndexedCell());
						mEvInterface.ISheetFilterCommand(filterCommandMessage.getIndexedCell(), filterCommandMessage.getFixedItem(), filterCommandMessage.getCommandString());
					}
				}
				break;

				// server resolution
				case 104: {
					ResolutionMessage resolutionMessage = new ResolutionMessage();

					resolutionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					ClientCommandManager.getInstance().setServerResolution(resolutionMessage.getWidth(), resolutionMessage.getHeight());
				}
				break;

				// connection closed
				case 106:
					// Connection loss is acted on only while the client is still running, so a
					// close that arrives after the client has stopped does not end the broadcast
					// twice.
					if (ClientCommandManager.getInstance().isRunning()) {
						Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
						m_bBroadcastMasterEnd = true;
						onEndBroadcast();
					}
					break;
				
				// connection exception
				case 107:
					if (ClientCommandManager.getInstance().isRunning()) {
						Toast.makeText(this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
						m_bBroadcastMasterEnd = true;
						onEndBroadcast();
					}
					break;

				// new document
				case 108:
					if (ClientCommandManager.getInstance().isRunning()) {
						// The change flag is set before pausing and ending so the loop above
						// returns at once and later commands for the old document are dropped.
						m_bBroadcastChange = true;
				        ClientCommandManager.getInstance().pauseClient();
				        onEndBroadcast();
					}
					break;
			}
		}
	}
	
	private void setOrientation(int orientation){
		// Any orientation other than undefined or landscape is treated as portrait.
		if (orientation == Configuration.ORIENTATION_UNDEFINED)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
	private int mLastPosX, mLastPosY,mLastWidth;
	private void setViewPosition(int posX, int posY, int width){
		// A width of zero or less is ignored, and the last good position is left as it was so
		// setLastPosition can restore it.
		if(width > 0){
			mLastPosX = posX;
			mLastPosY = posY;
			mLastWidth = width;
			mEvInterface.IScrollAndFitToWidth(posX, posY, width);
		}
	}
	
	private int setDiscoverableBluetooth(){
		return BluetoothManager.setDiscoverableBluetooth(this, 300);
	}
	
	/**
	 * Restores the last remote view position; it does nothing until a position with a positive
	 * width has been received.
	 */
	public void setLastPosition(){
		if(mLastWidth >0)
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY,mLastWidth);
	}
	
	public boolean isBroadcastMaster(){
		return m_bBroadcastMode && m_bBroadcastMaster;
	}
	public boolean isBroadcastSlave(){
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSingle(){
		return m_bBroadcastMode && m_bBroadcastSingle;
	}
	
	/**
	 * Broadcast needs an interface whose op status does not have bit 0x10 set, an internal command
	 * type other than 1, 2 or 3, and either a sync service type of -1 or below or cloud broadcast
	 * enabled.
	 */
	public boolean isBroadcastPossible(){
		return ((mInternalCmdType != 3) 
				&& (mInternalCmdType != 2)
				&& (mInternalCmdType != 1)
				&& (mEvInterface != null)
				&& ((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 16)
				&& (mSyncFileServiceType <= -1 || CMModelDefine.B.USE_CLOUD_BROADCAST())) ;
	}
	
	
	private boolean isOfficeFocused = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		// Focus changes that come before the view has a size are ignored entirely, including the
		// call to super, so the engine never gets a zero screen size.
		if(mView.getWidth() > 0 && mView.getHeight() > 0){
			
			if( hasFocus == true && mEvInterface != null){
				// The engine handle and listener are bound again each time focus is gained, before
				// the screen size is pushed.
				mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
				
				setEvListener();
					int bLandScape = 0;
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					// Document extension types 5, 20 and 38 skip the screen change call.
					if(	getDocExtensionType() != 5 
						&& getDocExtensionType() != 20
						&& getDocExtensionType() != 38){
						mEvInterface.IChangeScreen( bLandScape, mView.getWidth(), mView.getHeight() );
					}
			}
			
			isOfficeFocused = hasFocus;
			super.onWindowFocusChanged(hasFocus);
		}
			
	}

	/**
	 * 핸드라이팅 팬닝모드 시작시
	 */
	public void startPanningMode( )
	{
		mView.setActionMode( 17 );
	}
	
	public void endPanningMode( )
	{
		mView.setActionMode( 0 );
	}
	
	Toast mToast;
	
	public void onToastMessage( String strText )
	{
		// One toast is reused so a new message replaces the one on screen instead of stacking up.
		if ( mToast == null )
			mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		else 
			mToast.setText(strText);
		
		mToast.setGravity( Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	private void onToastMessage( String strText, int nGravity )
	{
		if ( mToast == null )
			mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		else 
			mToast.setText(strText);
		
		mToast.setGravity( nGravity, 0, 0);
		mToast.show();	
	}
	
	public void OnEditPaste()
	{
		if(mClipBoard != null)
			mClipBoard.doPaste(mEvInterface, getDocType(), 0);
	}
	
	// Find / Replace --------------------------------------------------------------------------------//
	private EditText mFindText = null;
	
	
	private void hideSoftInputInFindMode()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
		if (mFindText != null && mFindText.isFocused()) {
			imm.hideSoftInputFromWindow( mFindText.getWindowToken(), 0); 
		}
		
		if(mView != null && mView.isFocused() == false)
			mView.requestFocus();
	}
	
	
	private void hideSoftInputInFindReplaceMode()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
		if (mReplace_OrgTxt != null && mReplace_OrgTxt.isFocused()) {
			imm.hideSoftInputFromWindow( mReplace_OrgTxt.getWindowToken(), 0); 
		}else if (mReplace_DstTxt != null && mReplace_DstTxt.isFocused()) {
			imm.hideSoftInputFromWindow( mReplace_DstTxt.getWindowToken(), 0); 
		}
		if(mView != null && mView.isFocused() == false)
			mView.requestFocus();
	}
	
	private void FindbarSoftInputManager(){
		boolean findFocus = mFindText != null && mFindText.isFocused();
		boolean replaceOrgFocus = mReplace_OrgTxt != null &&mReplace_OrgTxt.isFocused();
		boolean replaceDstFocus = mReplace_DstTxt != null && mReplace_DstTxt.isFocused();
		// The one-shot IME is shown only when one of the find or replace fields has focus.
		if(findFocus || replaceOrgFocus ||  replaceDstFocus)
			ImmManager.showDisposableIme(this);
	}
	
	protected void setDeviceResolution(){
		EV.FRAME_DETECTION_AREA frameDetectionArea = mEvInterface.IGetFrameDetectionArea();
		
		frameDetectionArea.m_dDeviceDIP = Utils.dipToPx(this, 1.0f);
		// The ratio is the pixels per dip divided by 2, so at 2 px per dip the margins stay
		// unchanged and at 3 px per dip they grow by 1.5 times.
		double ratio = frameDetectionArea.m_dDeviceDIP / 2;
		
		frameDetectionArea.m_nCtrlBoxMargin = (int) (frameDetectionArea.m_nCtrlBoxMargin*ratio);

		// At 480 dpi the rotate box height is set to 90 before scaling, so it ends up as 90 × 1.5
		// = 135.
		if(Utils.getDensityDpi(this) == 480)
			frameDetectionArea.m_nRotCtrlBoxHeight = 90;
		
		frameDetectionArea.m_nRotCtrlBoxHeight = (int) (frameDetectionArea.m_nRotCtrlBoxHeight*ratio);
		frameDetectionArea.m_nFrameDetectionMargin = (int) (frameDetectionArea.m_nFrameDetectionMargin*ratio);
		
		float nPx = dipToPx(20);
		
		// The sheet margin is a fixed 20 dip converted to pixels and is not scaled by the ratio.
		frameDetectionArea.m_nSheetDetectionMargin = (int)(nPx);
		frameDetectionArea.m_nVMLShapeHandlePosMargin = (int) (frameDetectionArea.m_nVMLShapeHandlePosMargin*ratio);
		frameDetectionArea.m_nAdjustHandleDetectionMargin = (int) (frameDetectionArea.m_nAdjustHandleDetectionMargin*ratio);
		
		mEvInterface.ISetFrameDetectionArea(frameDetectionArea);
		
		
	}
	
	public boolean isKeaboardShown(){
		
		return mMainLinearLayout != null ? mMainLinearLayout.isKeaboardShown() : false;
	}
	
	/**
	 * Zoom steps up to the next fixed level, for example 8000 goes to 10000 and 10000 goes to
	 * 12500. The result is capped at nMaxZoom, and ISetZoom is called only when the level actually
	 * changes.
	 */
	private void mouseWheelZoomUp(){
		EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
		int nZoom = 0;
		if(ci.nZoomRatio < 2500)
			nZoom = 2500;
		else if(ci.nZoomRatio < 5000)
			nZoom = 5000;
		else if(ci.nZoomRatio < 7500)
			nZoom = 7500;
		else if(ci.nZoomRatio < 10000)
			nZoom = 10000;
		else if(ci.nZoomRatio < 12500)
			nZoom = 12500;
		else if(ci.nZoomRatio < 20000)
			nZoom = 20000;	
		else if(ci.nZoomRatio < 30000)
			nZoom = 30000;
		else if(ci.nZoomRatio < 40000)
			nZoom = 40000;
		else
			nZoom = ci.nMaxZoom;
		
		if(nZoom > ci.nMaxZoom)
			nZoom = ci.nMaxZoom;
		
		if(nZoom != ci.nZoomRatio)
			mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
}
