/*
 * A custom EditText that shows and edits a large text file through a sliding window of up to three
 * consecutive blocks (previous, current, next) held by a TextBufferManager. Scroll changes reach
 * onScrollChanged, which calls changeBlock; that shifts the window with loadNextBlock,
 * loadPreBlock or a background buffer reload. Edits reported to changedText are translated from
 * view offsets into block-relative offsets by replaceBuffer, insertBuffer and deleteBuffer, which
 * also record undo commands in CommandManager. onDraw paints the selection, its handles, the caret
 * and the read-aloud underline, and a toast popup offers cut, copy, paste, select all and more
 * actions. Long work (open, paste, buffer reload) runs on worker threads behind a ProgressDialog
 * with the loading flag set, and UI updates are posted back through m_handler, which is created in
 * initialize.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.CommandManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.polarisoffice5.text.manager.TextBufferManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * @brief text view
 *
 */
public class EditCtrl extends EditText implements View.OnClickListener, TEConstant.Size, TEConstant.Type,
        TEConstant.StringReference, TEConstant.Flag
{
    /**
     * Index of the block that sits in the middle of the window; m_bChanged marks unsaved edits and
     * is gated by setChanged.
     */
    private int m_nCurBlock = 0;
    private boolean m_bChanged = false;

    /**
     * One-shot guard: when false, the next changedText call is swallowed and flips it back to
     * true, so text put into the view from the buffer (setText, insert, append of block text) is
     * not recorded as a user edit.
     */
    private boolean m_bEnableInsert = true;
    /**
     * Set after the window shifts forward or back. changeBlock will not shift in the opposite
     * direction while the other flag is set, and clears both when no shift is needed; onDraw
     * restarts a fling while either is set.
     */
    private boolean m_bNextBlockLoad = false;
    private boolean m_bPreBlockLoad = 	false;

    private static final int	SCROLL_END = 1;

	private int 			m_nToastPopupState = 1;
    /**
     * Start and end of the range being read aloud, in view offsets; drawTTSSelection underlines
     * this range.
     */
    private int 			m_nTTSStart = 0;
    private int 			m_nTTSEnd = 0;
    /**
     * View offsets where the current block begins and ends inside the displayed text, recomputed
     * by setCurBlockBound whenever the window or block sizes change.
     */
    private int 			m_nBlockStartOffset = 0;
    private int 			m_nBlockEndOffset = 0;

	/**
	 * One-shot guard: when false, the next onScrollChanged only sets it back to true, so scrollTo
	 * calls made while shifting blocks do not trigger another block change.
	 */
	private boolean 		m_bEnableScroll = false;
	/**
	 * Set on ACTION_DOWN when the touch hits the start or end selection handle, and cleared on
	 * ACTION_UP; while set, the touch is consumed and the pressed handle bitmaps are drawn.
	 */
	private boolean 		m_bSelStartDown = false;
	private boolean 		m_bSelEndDown = false;
	private boolean			m_bShowCursor = false;
	private boolean			m_bShowSoftKeyboard = true;

	private Activity 		m_ActParent = null;

	private CommandManager 	m_UndoRedoMgr = null;

	private GestureDetector	m_GestureDetector= null;

	private ClipboardManager	m_ClipboardMgr = null;
	private TextBufferManager 	m_BufferManager = null;

    /**
     * Last scroll y accepted by onScrollChanged or set by a block shift; onDraw compares the
     * scroller position against it to follow a fling.
     */
    private int 			m_nScrollY = 0;

    private Scroller 		m_Scroller = null;
    private Handler 		m_handler = null;


    /**
     * Estimated height of, and position within, the whole document rather than the window, filled
     * by calcScrollHeight and calcScrollPos; calcPosition turns them into a percentage.
     */
    private int				m_nScrollHeight = 0;
    private int				m_nScrollPos = 0;
    /**
     * A touch-down during a running fling records the scroller y here, and the next ACTION_MOVE
     * pins the scroller at that y to stop the fling.
     */
    private boolean			m_bFlickbStart = false;
    private int				m_nFlickStopPos = 0;

    private ToastPopup 		m_ToastPopup = null;
    private ToastPopup 		m_morePopup = null;

    /**
     * Only the value 0 makes onCut and onCopy write to the system clipboard.
     */
    private int 			m_clipboardService = 0;
    private String 			m_pasteStrSamsung = null;

	/**
	 * scrollByThumb clears this so that the next onDraw stops any fling once and sets it back to
	 * true.
	 */
	private boolean			m_bEnableDrawScroll = true;
	private boolean			m_bLoadingProgress = false;
	private boolean 		m_bHasText = false;
	private boolean			m_bIsScrolling = false;

	/**
	 * Top and bottom of the painted selection in content coordinates, written by drawSelection and
	 * read by onTouchEvent and the toast popup runnable to decide where the popup goes.
	 */
	private int				m_drawSelectionTop = 0;
	private int				m_drawSelectionBottom = 0;
	private boolean 		m_bUndoRedoFlag = false;

	private int				m_theme = 0;

	/**
	 * Velocity of the last fling, kept so onDraw can restart the fling in the same direction after
	 * a block shift.
	 */
	private int				m_nVelocityY = 0;
	private View            toastPopupView;
	private View            morePopupView;
    private DictionaryPanelMain  	m_DictionaryPanel = null;
    private boolean 				m_isLoadingCanceled = false;

	private boolean 		m_bTTSDrawline = false;
	private Context 		mContext = null;

	private boolean 		m_bComposedText = false;
	private boolean 		m_bNonFirstCompose = false;
	private boolean			m_bBufferChanged = false;

	/**
	 * While true, bringPointIntoView does nothing, so setting the selection during block shifts,
	 * flings or thumb scrolling does not make the view jump to the caret.
	 */
	private boolean			m_bFling = false;
	private Handler 		toastHandler = new Handler();


    /**
     * Set by drawSelection when the selection covers more than 10 lines; the popup runnable then
     * centres the popup on the visible part of the selection.
     */
    private boolean			m_bSelectMultiLine = false;
	/**
	 * Width and height reported by the toast popup listener once the popup is shown, used as the
	 * anchor for the "more" panel.
	 */
	private int[] 			m_morepopupCoordinate;
	private boolean			m_bIsLongTapEvent = false;

	/**
	 * Float.MIN_VALUE is the sentinel meaning no previous two-finger distance has been recorded
	 * for the current pinch.
	 */
	private float			m_LastDistance = Float.MIN_VALUE;
	private boolean			m_bPinchScaleUp = false;

	/**
	 * Font sizes that pinch zoom steps through; the index starts at 3, which is size 12 in this
	 * pool.
	 */
	private int[]			m_fontSizePool = {8, 9, 10, 12, 14, 16};
	private int				m_fontsizeIndex = 3;

	private Rect			toastpopupRect;
	private int 			m_popupType;


	/**
	 * True from setFontSize until the posted runnable clears it on the next handler pass, so
	 * scaleEvent does not apply a new size while a change is pending.
	 */
	private boolean 		m_bNowChangeFontsize = false;

    private ProgressDialog	m_pd = null;

    private AlertDialog     m_ad = null;

    private boolean 		m_bSelectionchanged = false;
	private ToastPopup.ToastPopupListener m_ToastPopupListener;
	private Runnable 		m_toastRunnable = null;

	/**
	 * Set once the memory file has been loaded, so repeated opens only load it the first time.
	 */
	private boolean 		mIsMFileLoaded = false;

	/**
	 * Caret position captured when the up key is pressed.
	 */
	public int nSelectionPos = 0;

	/**
	 * Only this constructor creates the gesture detector and popup listener here; the XML
	 * constructors depend on initialize calling setEventListener.
	 */
	public EditCtrl( Context context )
	{
		super( context );

		mContext = context;

		setEventListener();
	}

	public EditCtrl( Context context, AttributeSet attrs )
	{	super( context, attrs );
		mContext = context;
	}

	public EditCtrl( Context context, AttributeSet attrs, int defStyle )
	{	super( context, attrs, defStyle );
		mContext = context;
	}

	/**
	 * Resets the control to an empty document. The later setBackgroundTheme call also sets a text
	 * colour for themes 0 to 2, so the black colour set here stays only for other theme values. It
	 * needs initialize to have run, since the undo manager and the handler used by setFontSize are
	 * created there.
	 */
	public void newInfo()
	{
		setFontSize( 0 );
		setFontColor( Color.BLACK );

		// 22: background theme preference
		int theme = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 22, 0);
		setBackgroundTheme( theme );

		setSelection( 0 );
		m_bChanged = false;
		setText("");
		setCurBlock( 0 );
		m_UndoRedoMgr.clearCommand();
	}

	/**
	 * Must run before most other methods: it creates the undo manager, clipboard, gesture
	 * detector, scroller, handler and popup runnable. The buffer manager is created only when the
	 * parent is a TextEditorActivity.
	 */
	public void initialize( Activity actParent )
	{
		m_ActParent = actParent;

		m_UndoRedoMgr= new CommandManager( this );

		m_ClipboardMgr = (ClipboardManager)actParent.getSystemService(Activity.CLIPBOARD_SERVICE);

		setEventListener();

		if(CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
			setHighlightColor(Color.TRANSPARENT);
		} else {
			setHighlightColor(Color.WHITE);
		}

		if( m_ActParent instanceof TextEditorActivity )
		{
			// An encoding index of 0 keeps UTF-16LE; otherwise the index is 1-based into the
			// activity's charset list, so a value of 1 picks the first entry.
			String strCharset = "UTF-16LE";
			// 23: encoding index preference
			int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 23, 1);
			if( nEncoding != 0 )
				strCharset = (String)((TextEditorActivity)m_ActParent).getCharsetList().get(nEncoding-1);
			m_BufferManager = new TextBufferManager( strCharset );
		}

		m_Scroller = new Scroller( getContext() );
		setScroller( m_Scroller );

		m_handler = new Handler();


		if(m_morepopupCoordinate == null) {
			m_morepopupCoordinate = new int[2];
		}


		toastHandlerInitialize();
	}

	/**
	 * Points the pinch-zoom index at the matching pool size; a size outside the pool, such as 11,
	 * leaves the index unchanged.
	 */
	public void setFontPoolSync(int nFontSize) {
		int len = m_fontSizePool.length;
		for(int i = 0; i < len; i++) {
			if(nFontSize == m_fontSizePool[i]) {
				m_fontsizeIndex = i;
				break;
			}
		}
	}

	/**
	 * The listener stores the shown popup's size into m_morepopupCoordinate, clamping a negative
	 * width to 0; the array itself is created in initialize, before any popup can be shown.
	 */
	private void setEventListener() {
		m_GestureDetector = new GestureDetector( getContext(), new EditGestureDetector(this) );

		m_ToastPopupListener = new ToastPopup.ToastPopupListener() {
			@Override
			public void onToastPopupShowFinished( int pToastWidth, int pToastHeight) {
				if(pToastWidth < 0) {
					pToastWidth = 0;
				}
				m_morepopupCoordinate[0] = pToastWidth;
				m_morepopupCoordinate[1] = pToastHeight;
			}
		};
	}

	/**
	 * Moves the font index one step up or down. At either end of the pool it clamps the index back
	 * and returns without changing the size, for example index 5 stepped up becomes 6, equals the
	 * length, and is reset to 5. When no size change is pending, it applies the new size, tells
	 * the activity, and fires this view's click handling. Every path returns false.
	 */
	public boolean scaleEvent(boolean pinchScaleUp) {
		if(pinchScaleUp) {
			m_fontsizeIndex++;
		} else {
			m_fontsizeIndex--;
		}

		int len = m_fontSizePool.length;
		if(m_fontsizeIndex == len) {
			m_fontsizeIndex = len-1;
			return false;
		} else if(m_fontsizeIndex < 0) {
			m_fontsizeIndex = 0;
			return false;
		}

		if(!m_bNowChangeFontsize) {
			setFontSize(m_fontSizePool[m_fontsizeIndex]);
			if(m_ActParent instanceof TextEditorActivity) {
				((TextEditorActivity)m_ActParent).onFontSizeChanged(m_fontSizePool[m_fontsizeIndex]);
			}
			if(Build.VERSION.SDK_INT >= 15) {	// 4.0.3 or later
				callOnClick();
			} else {
				performClick();
			}
		}
		m_LastDistance = Float.MIN_VALUE;

		return false;
	}

	/**
	 * Touches are swallowed entirely in show mode 4. A two-finger move records the pinch
	 * direction, lifting one finger applies one zoom step, a down records handle hits and stops a
	 * fling, and an up may show the edit popup after a scroll that changed the selection. The
	 * gesture detector gets the event next; if it does not consume it, a handle drag consumes it,
	 * otherwise every action except ACTION_UP goes to EditText.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		int pointerCount = evt.getPointerCount();
		int actionMasked = evt.getActionMasked();
		boolean isTTSMode = false;
        TTSManager ttsManager = null;

		if(!isLongTapEvent()) {
			removePopupCallback();
		}
		if(m_ActParent instanceof TextEditorActivity &&
				((TextEditorActivity)m_ActParent).getShowMode() == 4) {
			return true;
		}

		setFocusableInTouchMode(true);


		if(pointerCount == 2 && actionMasked == MotionEvent.ACTION_MOVE && !isTTSMode) {
			// The first move of a pinch only records the distance. Later moves compare against it:
			// for example 200 then 230 gives +30, so the pinch counts as zoom in.
			float distX = evt.getX(1)-evt.getX(0);
			float distY = evt.getY(1)-evt.getY(0);
			float distance = (float)Math.sqrt(distX*distX + distY*distY);
			float diffDistance = 0;
			if(m_LastDistance == Float.MIN_VALUE) {
				m_LastDistance = distance;
			} else {
				diffDistance = distance-m_LastDistance;
				m_LastDistance = distance;
			}
			if (diffDistance > 0) {
				m_bPinchScaleUp = true;
			} else {
				m_bPinchScaleUp = false;
			}
			return false;
		} else if(actionMasked == MotionEvent.ACTION_POINTER_UP) {
			return scaleEvent(m_bPinchScaleUp);
		} else if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			if(isTTSMode) {
				setTTSSelection( 0, 0 );
			}
			// The start handle is hit-tested only when a non-empty selection exists; the end
			// handle is also hit-tested for a bare caret, whose handle drawCursor draws at the
			// same spot.
			if(getSelectEnd() - getSelectBegin() > 0 &&
					isFitTouchSelectionStart((int)evt.getX(), (int)evt.getY())) {
				m_bSelStartDown = true;
			}

			if(isFitTouchSelectionEnd((int)evt.getX(), (int)evt.getY())) {
				m_bSelEndDown = true;
			}

			if(!m_Scroller.isFinished()) {
				m_bFlickbStart = true;
				m_nFlickStopPos = m_Scroller.getCurrY();
			}
			if(m_ToastPopup != null && m_ToastPopup.isShowing()) {
				dismissPopup();
			}
		} else if(evt.getAction() == MotionEvent.ACTION_UP) {
			if(isTTSMode) {
				if(getActParent() .getTTSManager().getTTSMode() == 1) {
					getActParent() .getTTSManager().setTTSMode(0);
				}
				int topCaretPos = getCurrentTopCaret();
				setTTSSelection(topCaretPos, topCaretPos);

				textReadAndPlay(ttsManager, getResources().getString(R.string.te_tts_afterscroll), true);
				return true;
			}
			if(isLongTapEvent()) {
				setIsLongTapEvent(false);
				return true;
			}
			// After scrolling with a changed, non-empty selection, the popup is shown; when the
			// painted selection lies within the visible rect it is anchored at the touch,
			// otherwise at the display size values.
			if(m_bIsScrolling &&
					getSelectEnd() - getSelectBegin() != 0 &&
					isSelectionChanged()) {
				setSelectionChanged(false);
				m_bIsScrolling = false;
				Rect r = new Rect();
				getDrawingRect(r);
				if(m_drawSelectionTop >= r.top &&
						m_drawSelectionBottom <= r.bottom) {
					if (((TextEditorActivity)m_ActParent).getShowMode() == 1) {
						showToastPopup(evt.getX(), evt.getY());
					}
				} else if(((TextEditorActivity)m_ActParent).getShowMode() == 1) {
					int[] displaysize = getActParent().getDisplaySize();
					showToastPopup(displaysize[0], displaysize[1]);
				}
			}
			m_bSelStartDown = false;
			m_bSelEndDown = false;
			invalidate();
		} else if(evt.getAction() == MotionEvent.ACTION_MOVE) {
			if(m_Scroller.isFinished() && m_bFlickbStart) {
				m_Scroller.startScroll(0, m_nFlickStopPos, 0, 0);
				m_bFlickbStart = false;
			}
		}

		// The gesture detector sees every event that reaches this point, including the ones
		// handled above.
		boolean bRet = m_GestureDetector.onTouchEvent( evt );

		if(!bRet)
		{
			if( m_bSelStartDown || m_bSelEndDown )
			{
				bRet = true;
			}
			else if( evt.getAction() != MotionEvent.ACTION_UP )
				bRet = super.onTouchEvent( evt );
		}

		return bRet;
	}

	/**
	 * Formats the scroll percentage from calcPosition into one of two spoken templates, depending
	 * on whether it follows a scroll.
	 */
	public String getCalcPositionString(boolean bAfterScroll) {
		int currentPosition = calcPosition();
		String positionMent = null;

		if(bAfterScroll) {
			positionMent = String.format(getResources().getString(R.string.te_tts_afterscroll), currentPosition);
		} else {
			positionMent = String.format(getResources().getString(R.string.te_tts_percentage), currentPosition);
		}

		return positionMent;
	}

	public AlertDialog getAlertDialog() {
		return m_ad;
	}

	/**
	 * Position as a whole percentage of the estimated document height, for example 500 of 2000
	 * gives 25.
	 */
	public int calcPosition() {
		int result = (int) ((double)m_nScrollPos/m_nScrollHeight * 100);
		return result;
	}

	/**
	 * After a scroll only the position sentence is spoken; otherwise the given text, a line break
	 * and the position sentence are spoken together.
	 */
	public void textReadAndPlay(TTSManager ttsManager, String ment, boolean bAfterScroll) {

		String positionMent = getCalcPositionString(bAfterScroll);

		if(bAfterScroll) {
			ttsManager.textReadAndPlay(positionMent);
		} else {
			ttsManager.textReadAndPlay(ment+"\n"+positionMent);
		}
	}

	public void setIsLongTapEvent(boolean value) {
		m_bIsLongTapEvent = value;
	}

	public boolean isLongTapEvent() {
		return m_bIsLongTapEvent;
	}

	public void setIsScrolling(boolean value) {
		m_bIsScrolling = value;
	}

	/**
	 * Adds no items, so long presses produce no context menu from this view.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu)
	{
		return;
	}
	
	/**
	 * On release of the back key, the first press only clears the keyboard flag; when the keyboard
	 * is already marked hidden it closes any open popups. The event always continues to the
	 * superclass so the input method still receives it.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isShowSoftKey())
			 {
				 setShowSoftKeyBoard(false);
			 }
			else
			{
				 if(m_ToastPopup != null && m_ToastPopup.isShowing())
					 m_ToastPopup.dismiss();
				 if(m_morePopup != null && m_morePopup.isShowing())
					 m_morePopup.dismiss();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Selection start and end can be reversed when the anchor lies after the caret, so these
	 * return the lower and higher bounds.
	 */
	public int getSelectBegin() {
		return Math.min(getSelectionStart(), getSelectionEnd());
	}

	public int getSelectEnd() {
		return Math.max(getSelectionStart(), getSelectionEnd());
	}

	/**
	 * Returns -1 when there is no layout yet or no selection.
	 */
	public int getCurrentCursorLine() {
		int nCurrentCursorLine = -1;

		int selectionStart = Selection.getSelectionStart( getText() );
		Layout layout = getLayout();

		if (layout != null && selectionStart != -1) {
			try {
				nCurrentCursorLine = layout.getLineForOffset( selectionStart );
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}
		return nCurrentCursorLine;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Arrow keys at the window's edge shift blocks: down or right with the caret at the end loads
	 * the next block unless the current block is the last, and left with the caret at 0 loads the
	 * previous one. In show mode 4 down or right moves focus to the toolbar. Key handling ends in
	 * the superclass unless a case returns early.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean metaDown = (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON;
		boolean isLongPress = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				dismissPopup();

				if(getActParent().getShowMode() == 4) {
					setFocusable(false);
					getActParent().setToolbarFocus();
					break;
				}
				if(getSelectBegin() == length() && getCurBlock() != getBlockCount() - 1)
					loadNextBlock(true, true);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up on the first line, or with Ctrl or a long press, moves focus to the action
				// bar; otherwise execution falls through into the left-key handling, which may
				// load the previous block.
				isLongPress = event.getDeviceId() == 0 && event.isLongPress();
				nSelectionPos = getSelectBegin();
				if(getCurrentCursorLine() == 0) {
					getActParent().setActionbarFocus(true);
					return true;
				} else if(metaDown || isLongPress) {
					getActParent().setActionbarFocus(true);
					return true;
				}
			case KeyEvent.KEYCODE_DPAD_LEFT:
				dismissPopup();
				if(getSelectBegin() == 0 && getCurBlock() > 0)
					loadPreBlock(true, true);
				break;
			case KeyEvent.KEYCODE_DEL:
				if(m_bComposedText) {
					m_bComposedText = false;
				}
				if(m_bNonFirstCompose) {
					m_bNonFirstCompose = false;
				}
				if(isToastpopupShowing() || isMorepopupShowing()) {
					dismissPopup();
				}
				break;
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				getActParent().setActionbarFocus(true);
				// isLongPress is set only in the up-key case, so this case, key code 221 and tab
				// return false here.
				return isLongPress;
			case 221:
				new PasteProgress().start();
				return isLongPress;
			case KeyEvent.KEYCODE_MENU:
				if(!CMModelDefine.S.CURRENT_VENDOR().equals("FT03")) {
					getActParent().setActionbarFocus(true);
					if(android.os.Build.VERSION.SDK_INT >= 15) {	// 4.0.3 or later
						getActParent().getMenuBtn().callOnClick();
					} else {
						getActParent().getMenuBtn().performClick();
					}
				}
				break;
			case KeyEvent.KEYCODE_TAB:
				onTabKeyDown();
				return isLongPress;
			case KeyEvent.KEYCODE_HEADSETHOOK:
				// In show mode 4 the headset button toggles read-aloud play and pause instead of
				// reaching the editor.
				if(((TextEditorActivity)m_ActParent).getShowMode() == 4) {
					((TextEditorActivity)m_ActParent).onPlayPauseTTSButton();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setSelectionChanged(boolean value) {
		m_bSelectionchanged = value;
	}

	public boolean isSelectionChanged() {
		return m_bSelectionchanged;
	}

	/**
	 * Marks the selection as changed for the ACTION_UP handling in onTouchEvent and redraws so the
	 * selection and handles follow.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
        invalidate();
        setSelectionChanged(true);
    }

	/**
	 * Drawing order: in reverse-mark mode the selection is painted under the text, otherwise over
	 * it; handles are drawn unless show mode is 2 or 3, the caret only in mode 1, and the
	 * read-aloud underline only in mode 4. It also keeps a fling running across block shifts.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(!hasFocus() && ((TextEditorActivity)m_ActParent).getShowMode() != 2 &&
				((TextEditorActivity)m_ActParent).getShowMode() != 3) {
			requestFocus();
		}

		if(CMModelDefine.B.USE_TEXTMARK_REVERSE())
			drawSelection( canvas );
		super.onDraw( canvas );

		if( m_ActParent instanceof TextEditorActivity )
		{
			if(!m_bEnableDrawScroll)
			{
				stopFling();
				m_bEnableDrawScroll = true;
			}
			else if( !m_Scroller.isFinished() )
			{
				// When a block shift happened during a fling, the fling restarts from the current
				// scroll y with velocity scaled by the remaining time, for example 3000 with 400
				// of 1000 ms passed gives 1800.
				if((m_bPreBlockLoad || m_bNextBlockLoad) && m_bFling )
				{
					int nVelocityY = m_nVelocityY * (m_Scroller.getDuration()-m_Scroller.timePassed())/m_Scroller.getDuration();
					m_Scroller.startScroll(0, m_nScrollY, 0, 0);
					flickProcess(nVelocityY);
				}
				// Scroller movement in the fling's direction is forwarded to onScrollChanged so
				// block shifts keep happening as the fling runs.
				if((m_nVelocityY < 0 && m_Scroller.getCurrY()-m_nScrollY < 0) ||
						(m_nVelocityY > 0 && m_Scroller.getCurrY()-m_nScrollY > 0)) {
					int l = 0;
					int oldl = 0;
					onScrollChanged(l, m_Scroller.getCurrY(), oldl, m_nScrollY);
				}
			}
		}
		else
		{
			m_bFling = false;
		}
		
		if(((TextEditorActivity)m_ActParent).getViewMode() == 1 || ((TextEditorActivity)m_ActParent).getViewMode() == 2)
		{
		    m_bShowCursor = false;
		    m_bShowSoftKeyboard = false;
		}

		if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
			drawSelection( canvas );

		int showMode = ((TextEditorActivity)m_ActParent).getShowMode();
		if(showMode != 2 && showMode != 3) {
			drawSelectBound( canvas );
		}

		if(showMode == 1) {
			drawCursor(canvas);
		}

		if(showMode == 4) {
			if(isShowSoftKey()) {
				hideSoftKeyboard();
			}
			drawTTSSelection( canvas );
		}
	}

	/**
	 * Collapses the selection to its end and hides the caret and popups before the document is
	 * closed.
	 */
	public void prepareDocumentClose()
	{
		m_bShowCursor = false;
		dismissPopup();
		setSelection(getSelectEnd());
		setCursorVisible(false);
		invalidate();
	}

	public boolean getCursorStatus()
	{
		return m_bShowCursor;
	}

	public Rect getSelectboundRect(boolean start) {
		return getSelectBoundRect(start);
	}

	/**
	 * Builds a zero-width rect at the caret x spanning the line of the selection start or end, in
	 * content coordinates. The start rect is raised 15 px and the end rect lowered 15 px to cover
	 * the handle; on the first line the start rect moves down 15 and on the last line of a
	 * scrolled multi-line text the end rect moves up 15, matching where drawSelectBound flips the
	 * handles. For example a line from 100 to 140 gives a start rect from 85 to 140.
	 */
	private Rect getSelectBoundRect(boolean start)
	{
		Rect rectRet = new Rect();
		int nSelect;
		int paddingLeft;
		if (getLayout() == null) {
			return rectRet;
		}
		if(start)
			nSelect = getSelectBegin();
		else
			nSelect = getSelectEnd();

		rectRet.top = getLineTopForOffset( nSelect, true);
		rectRet.bottom = getLineBottomForOffset( nSelect, true);
		rectRet.left = (int)getLayout().getPrimaryHorizontal( nSelect );
		rectRet.right = rectRet.left;
		if(start) {
			rectRet.top -= 15;
		} else {
			rectRet.bottom += 15;
		}
		paddingLeft = getTotalPaddingLeft();
		rectRet.offset( paddingLeft, 0 );

		if (start) {
			if ( getLayout().getLineForOffset(getSelectBegin()) == 0) {
				rectRet.top += 15;
				rectRet.bottom += 15;
			}
		} else {
			Rect rect = new Rect();
			getDrawingRect(rect);
			if (getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 &&
					getLineCount() != 1	&&	rect.top != 0) {
				rectRet.top -= 15;
				rectRet.bottom -= 15;
			}
		}
		return rectRet;
	}

	/**
	 * Decodes the four handle bitmaps on each draw, draws the pressed ones while a handle is being
	 * dragged, and recycles them afterwards. On the first line the start handle is flipped and
	 * drawn below the line, and on the last line of a scrolled view the end handle is flipped and
	 * drawn above it, so the handles stay inside the view.
	 */
	private void drawSelectBound( Canvas canvas )
	{
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();

		if( nSelEnd - nSelStart > 0 )
		{
			canvas.save();

            Rect rectStart = this.getSelectBoundRect( true );
            Rect rectEnd = this.getSelectBoundRect( false );

			Bitmap cursorLeftNormal = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_top_normal);
			Bitmap cursorLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_top_pressed);
			Bitmap cursorRightNormal = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_bottom_normal);
			Bitmap cursorRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_bottom_pressed);
			if( !m_bSelStartDown && !m_bSelEndDown )
			{
				if( getLayout().getLineForOffset(getSelectBegin()) == 0)
				{
					Bitmap cursorLeftNormal_ = makeReverseBitmap(cursorLeftNormal);
					canvas.drawBitmap( cursorLeftNormal_, rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.bottom - 15, null );
				}
				else
					canvas.drawBitmap( cursorLeftNormal, rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.top - cursorLeftNormal.getHeight() + 15, null );
				Rect rect = new Rect();
				getDrawingRect(rect);
				if(getLayout().getLineForOffset( getSelectEnd()) == getLineCount() - 1 &&
						 getLineCount() != 1 && rect.top != 0) {
					Bitmap cursorRightNormal_ = makeReverseBitmap(cursorRightNormal);
					canvas.drawBitmap( cursorRightNormal_, rectEnd.left - 2, rectEnd.top - cursorRightNormal.getHeight() + 15, null );
				} else {
					canvas.drawBitmap( cursorRightNormal, rectEnd.left - 2, rectEnd.bottom - 15, null );
				}
			}
			else
			{
				if( getLayout().getLineForOffset(getSelectBegin() ) == 0 )
				{
					Bitmap cursorLeftPressed_ = makeReverseBitmap(cursorLeftPressed);
					canvas.drawBitmap( cursorLeftPressed_, rectStart.left - cursorLeftPressed.getWidth() + 2, rectStart.bottom - 15, null );
				}
				else
					canvas.drawBitmap( cursorLeftPressed, rectStart.left - cursorLeftPressed.getWidth() + 2, rectStart.top - cursorLeftPressed.getHeight() + 15, null );
				Rect rect = new Rect();
				getDrawingRect(rect);
				if(	getLayout().getLineForOffset( getSelectEnd()) == getLineCount() - 1 &&
						getLineCount() != 1	&&	rect.top != 0)	{
					Bitmap cursorRightPressed_ = makeReverseBitmap(cursorRightPressed);
					canvas.drawBitmap( cursorRightPressed_, rectEnd.left - 2, rectEnd.top - cursorRightPressed.getHeight() + 15, null );
				} else
					canvas.drawBitmap( cursorRightPressed, rectEnd.left - 2, rectEnd.bottom - 15, null );
			}
			cursorLeftNormal.recycle();
			cursorLeftPressed.recycle();
			cursorRightNormal.recycle();
			cursorRightPressed.recycle();

			canvas.restore();
		}
	}

	/**
	 * Paints one rectangle per selected line: from the start x to the right edge on the first
	 * line, full width on middle lines, and from the left edge to the end x on the last line. The
	 * colour differs between reverse-mark and normal mode, and the painted bounds are stored for
	 * popup placement.
	 */
	private void drawSelection( Canvas canvas )
	{
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();

		if( nEnd - nStart > 0 )
		{
			canvas.save();

			int nStartLine = getLayout().getLineForOffset( nStart );
			int nEndLine = getLayout().getLineForOffset(  nEnd );

			int paddingLeft = getTotalPaddingLeft();
			int paddingTop = getTotalPaddingTop();

			Paint paint = new Paint();
			if(!CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
				paint.setColor( 0x4DD56108 );
			}
			else {
				paint.setColor( 0xFFDEA27D );
			}

			Rect rect = new Rect();
			if ( nStartLine != nEndLine )
			{
				int cnt = 0;
				for(int nLine = nStartLine; nLine <= nEndLine; nLine++ )
				{
					if( nLine == nStartLine )
					{
						rect.left = (int)getLayout().getPrimaryHorizontal( nStart) + paddingLeft;
						rect.right = getWidth() - paddingLeft;
						m_drawSelectionTop = getLayout().getLineTop( nStartLine) + paddingTop;
					}
					else if( nLine == nEndLine)
					{
						rect.left = paddingLeft;
						rect.right = (int)getLayout().getPrimaryHorizontal( nEnd) + paddingLeft;
					}
					else
					{
						rect.left = paddingLeft;
						rect.right = getWidth() - paddingLeft;
					}

					rect.top = getLayout().getLineTop(nLine) + paddingTop;
					rect.bottom = getLayout().getLineBottom(nLine) + paddingTop;

					canvas.drawRect(rect, paint);
					cnt++;
				}
				if(cnt > 10) {
					m_bSelectMultiLine = true;
				} else {
					m_bSelectMultiLine = false;
				}
			}
			else
			{
				rect.left = (int)getLayout().getPrimaryHorizontal( nStart ) + paddingLeft;
				rect.right = (int)getLayout().getPrimaryHorizontal( nEnd ) + paddingLeft;
				rect.top = getLayout().getLineTop( nStartLine) + paddingTop;
				rect.bottom = getLayout().getLineBottom(nStartLine) + paddingTop;

				canvas.drawRect(rect, paint);
				m_bSelectMultiLine = false;
			}
			m_drawSelectionBottom = rect.bottom;
			canvas.restore();
		}
	}

	/**
	 * Draws only for an empty selection, with the keyboard flag and cursor flag both set. A 3 by
	 * 46 bar bitmap is stretched into the caret rect widened by 2 px on each side, then the centre
	 * handle is drawn below the caret, or flipped above it on the last line of a scrolled view.
	 */
	private void drawCursor(Canvas canvas) {
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();

		boolean isLastLine = false;
		Rect rect = new Rect();
		getDrawingRect(rect);		
		if (nSelEnd - nSelStart == 0) {
			if(getLayout().getLineForOffset(getSelectBegin()) == getLineCount() - 1 &&
					 getLineCount() != 1 && rect.top != 0) {
				isLastLine = true;
			} else {
				isLastLine =false;
			}
		}
		
		if(nSelEnd - nSelStart == 0 && isShowSoftKey() && m_bShowCursor) {
            canvas.save();
            Rect rectCursor = getSelectBoundRect(false);

            Bitmap bmBar = Bitmap.createBitmap(3, 46, Bitmap.Config.RGB_565);
			Canvas tempCanvas= new Canvas(bmBar);
			tempCanvas.drawARGB(0xFF,89,152,207);

			Bitmap cursorNormal = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_center_bottom_normal);
			Bitmap cursorPressed = BitmapFactory.decodeResource(getResources(), R.drawable.touch_txtselection_center_bottom_pressed);

			Rect rectBar = new Rect(
            		0,
            		0,
            		bmBar.getWidth(),
            		bmBar.getHeight());

			rectCursor.right += 2;
			rectCursor.left -= 2;
            canvas.drawBitmap( bmBar, rectBar, rectCursor, null );
            bmBar.recycle();
			
            if(!m_bSelEndDown) {
            	if (isLastLine) {
            		Bitmap cursorNormal_ = makeReverseBitmap(cursorNormal);
            		canvas.drawBitmap( cursorNormal_, rectCursor.left - cursorNormal.getWidth() / 2 +2,
            				rectCursor.top- cursorNormal.getHeight() + 15, null );
            	} else {
            		canvas.drawBitmap( cursorNormal, rectCursor.left - cursorNormal.getWidth() / 2 +2,
            				rectCursor.bottom - 15, null );
            	}
                
            } else {
            	if (isLastLine) {
            		Bitmap cursorPressed_ = makeReverseBitmap(cursorPressed);
            		canvas.drawBitmap( cursorPressed_, rectCursor.left - cursorPressed.getWidth()/2 + 2,
            				rectCursor.top - cursorPressed.getHeight() +15, null );            		
            	} else {
            		canvas.drawBitmap( cursorPressed, rectCursor.left - cursorPressed.getWidth()/2 + 2,
            				rectCursor.bottom - 15, null );   
            	}            	
            }
            cursorNormal.recycle();
            cursorPressed.recycle();
            canvas.restore();
		}
	}

	/***
	 * Underlines the range being read aloud and keeps it in view.
	 * @param canvas
	 */
	private void drawTTSSelection( Canvas canvas )
	{
		int nStart = getTTSSelectStart();
		int nEnd = getTTSSelectEnd();

		if( nEnd - nStart > 0 )
		{
			canvas.save();

			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset( nEnd);

			int paddingLeft = getTotalPaddingLeft();
			int paddingTop = getTotalPaddingTop();

			Rect rect = new Rect();


			Paint paint = new Paint();
			paint.setColor( 0xFFDE0000 );
			paint.setStrokeWidth( 2.0f );

			int nSX, nEX, nY = 0;
			if( nStartLine != nEndLine )
			{
				int nLineCnt = 0;
				for(int nLine = nStartLine; nLine <= nEndLine; nLine++ )
				{
					if( nLine == nStartLine )
					{
						nSX = (int)getLayout().getPrimaryHorizontal( nStart) + paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					else if( nLine == nEndLine)
					{
						nSX = paddingLeft;
						nEX = (int)getLayout().getPrimaryHorizontal( nEnd) + paddingLeft;
					}
					else
					{
						nSX = paddingLeft;
						nEX = getWidth() - paddingLeft;
					}

					nY = getLayout().getLineBottom(nLine) + paddingTop;
					canvas.drawLine(nSX, nY, nEX, nY, paint);

					nLineCnt++;
				}
				// The visible area loses 48 dp at the bottom; if the underlined range starts above
				// the view or ends below this area, the view scrolls so it is back in sight.
				getDrawingRect(rect);
				rect.bottom -= Utils.dipToPixel(getContext(), 48.0f);
				if(rect.top > nY - getLineHeight()*nLineCnt)
					scrollTo(0, nY - getLineHeight()*nLineCnt);
				else if(nY > rect.bottom)
					scrollTo(0, nY - rect.height() + getLineHeight()*nLineCnt);

			}
			else
			{
				nSX = (int)getLayout().getPrimaryHorizontal( nStart) + paddingLeft;
				nEX = (int)getLayout().getPrimaryHorizontal( nEnd) + paddingLeft;

				nY = getLayout().getLineBottom(nStartLine) + paddingTop;
				getDrawingRect(rect);
				rect.bottom -= Utils.dipToPixel(getContext(), 48.0f);
				if(rect.top > nY - getLineHeight())
					scrollTo(0, nY - getLineHeight());
				else if(nY > rect.bottom)
				{
					// When the line is below the visible area, the view scrolls down and the line
					// is drawn 4 px above the reduced bottom, twice the 2 px stroke width.
					scrollTo(0, nY - rect.height() + (int)paint.getStrokeWidth()*2);
					nY = rect.bottom - (int)paint.getStrokeWidth()*2;
				}

				canvas.drawLine(nSX, nY, nEX, nY, paint);

			}
			canvas.restore();
		}
	}

	/**
	 * Returns a new bitmap flipped vertically by a -1 y scale; the source is left as is.
	 */
	private Bitmap makeReverseBitmap(Bitmap src) {
		Matrix m  = new Matrix();  
		m.postScale(1, -1);   //Mirror

		Bitmap result = Bitmap.createBitmap( src, 	0, 0, 
				   src.getWidth(), src.getHeight(), 
				   m, false);

		return result;
	}

	/**
	 * When the selected lines are at least as tall as the visible rect, the superclass pre-draw
	 * step is skipped.
	 */
	@Override
	public boolean onPreDraw()
	{
		if(isSelectionOverBound()) {
			return true;
		}
		return super.onPreDraw();
	}
		
	/**
	 * The first call after m_bEnableScroll is cleared only re-arms it. Other calls record the y,
	 * hand the scroll delta to changeBlock, and, unless loading, refresh the parent's title and
	 * scroll position, hide the action bar in landscape, and restart the scroll thumb timer
	 * outside show mode 4.
	 */
	@Override
	protected void onScrollChanged( int l, int t, int oldl, int oldt )
	{
		if ( !m_bEnableScroll )
		{
			m_bEnableScroll = true;
		}
		else
		{
			m_nScrollY = t;

			changeBlock( t - oldt );
			
			if( m_ActParent instanceof TextEditorActivity )
			{
				if( !getLoadingProgress() )
				{
					((TextEditorActivity)m_ActParent).setTitleText();
					((TextEditorActivity)m_ActParent).adjustEditScroll( m_nScrollY );
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						((TextEditorActivity)m_ActParent).actionBarVisible(false);
					}
					if(((TextEditorActivity)m_ActParent).getShowMode() != 4) {
						((TextEditorActivity)m_ActParent).setScrollThumbTimer();
					}
				}
			}
		}
	}

	/**
	 * The window holds the previous block, then the current one, then the next, so the current
	 * block starts after the previous block's characters. For example a previous block of 3000 and
	 * a current block of 2500 give offsets 3000 and 5500. For the last block the end is the whole
	 * text length; a negative character count falls back to 3000.
	 */
	private void setCurBlockBound()
	{
		if( m_nCurBlock != 0 )
		{
			m_nBlockStartOffset = m_BufferManager.getBlockCharCount(m_nCurBlock-1);
			if(m_nBlockStartOffset < 0)
				m_nBlockStartOffset = 3000;
			if( m_nCurBlock != m_BufferManager.getBlockCount() - 1 )
			{	
				if( m_BufferManager.getBlockCharCount(m_nCurBlock) < 0 )
					m_nBlockEndOffset = m_nBlockStartOffset + 3000;
				else
					m_nBlockEndOffset = m_nBlockStartOffset + m_BufferManager.getBlockCharCount( m_nCurBlock );
			}
			else
				m_nBlockEndOffset = length();
		}
		else
		{
			m_nBlockStartOffset = 0;
			if( m_nCurBlock != m_BufferManager.getBlockCount() - 1 )
			{	
				m_nBlockEndOffset = m_BufferManager.getBlockCharCount(m_nCurBlock);
				if(m_nBlockEndOffset < 0)
					m_nBlockEndOffset = 3000;
			}
			else
				m_nBlockEndOffset = length();			
		}
	}
	
	/**
	 * A scroll of more than 5 px down that shows past the bottom of the current block's last line
	 * moves the window forward, and more than 5 px up above the top of its first line moves it
	 * back. When the buffer has changed, a background reload runs instead of a shift; without a
	 * shift both load flags are cleared.
	 */
	public void changeBlock( int nDirection )
	{
		Rect visibleRect = new Rect();
		getDrawingRect(visibleRect);
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
		int nBlockBottom = getLineBottomForOffset(m_nBlockEndOffset, true);
		
		if(nDirection > 5 && visibleRect.bottom > nBlockBottom &&
				m_nCurBlock < m_BufferManager.getBlockCount() - 1 && !m_bPreBlockLoad) {
			if(getBufferChanged()) {
				if(!getLoadingProgress()) {
					new LoadBufferProgress().start();
				}
			}
			else {
				loadNextBlock( true, true );
			}

		}	
		else if(nDirection < -5 && visibleRect.top < nBlockTop &&
				m_nCurBlock >= 0 && !m_bNextBlockLoad) {
			if(getBufferChanged()) {
				if(!getLoadingProgress()) {
	    				new LoadBufferProgress().start();
				}				
			} 
			else{
				loadPreBlock( true, true );
			}
		}
		else {
			m_bNextBlockLoad = false;
			m_bPreBlockLoad = false;
		}
	}

	/**
	 * The call is ignored while the document is unchanged, the text is empty and there is no undo
	 * or redo history, so a blank document is not marked dirty. When accepted, show mode moves to
	 * 1 unless it is 2, 3 or 4.
	 */
	public void setChanged( boolean bChanged )
	{
		if(m_bChanged || (getText().length() != 0) || hasAnyUndoRedo()) {
			m_bChanged = bChanged;
			if( m_ActParent instanceof TextEditorActivity )
			{
				if (((TextEditorActivity)m_ActParent).getShowMode() != 2 &&
						((TextEditorActivity)m_ActParent).getShowMode() != 3 &&
						((TextEditorActivity)m_ActParent).getShowMode() != 4) {
					((TextEditorActivity)m_ActParent).setShowMode(1);
				}
			}
		}
	}

	public boolean hasAnyUndoRedo() {
		boolean result = false;
		if(m_UndoRedoMgr.hasMoreRedo() || m_UndoRedoMgr.hasMoreUndo()) {
			result = true;
		}
		return result;
	}

	public boolean isChanged()
	{
		return m_bChanged;
	}
	
	/**
	 * The saved entry for the path has the form "caret|block". A missing entry opens at caret 0,
	 * and a non-numeric value resets only the caret. ASC files are always read as UTF-8, then
	 * OpenProgress loads the file in the background.
	 */
	public void setReadInfo( String strFilePath, String strEncoding )
	{
	    SharedPreferences textinfo = getActParent().getSharedPreferences( "textinfo", 0 );
	    String temp = textinfo.getString(strFilePath, "notexist");
	    StringTokenizer st = new StringTokenizer(temp,"|");
	    int caret = 0;
	    
	    if( !temp.equals("notexist") ) {
    		try {
        		caret = Integer.parseInt( st.nextToken() );
        		m_nCurBlock = Integer.parseInt( st.nextToken() );
    	    } catch( NumberFormatException e ) { caret = 0; }
	    }

	    if(((TextEditorActivity)m_ActParent).isASCFile()) {
	    	m_BufferManager.setLoadingEncoding( "UTF-8" );
	    } else {
	    	m_BufferManager.setLoadingEncoding( strEncoding );
	    }

		new OpenProgress( caret, strFilePath ).start();
	}

	/**
	 * The index is 1-based, and 0 and 1 both select the first detectable charset the platform
	 * supports.
	 */
	public void directReload(String strFilePath, int index) {
		if( index != 0 )
			index--;
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		List<String> m_arCharsetList = new ArrayList<String>();
		for(int i=0;i<encodingItems.length;i++) {
			if(Charset.isSupported(encodingItems[i])) {
				m_arCharsetList.add(encodingItems[i]);
			}
		}
		String strEncoding = m_arCharsetList.get(index);
		m_BufferManager.setLoadingEncoding( strEncoding );
		new OpenProgress( 0, strFilePath ).start();
	}

	public int getCurrentTopCaret() {
		int topCaret = -1;
		try {
			int paddingTop = getTotalPaddingTop();
			Rect rectVisible = new Rect();
			getDrawingRect( rectVisible );
			int nLine = 0;
			if ( rectVisible.top != 0 ) {
				nLine = getLayout().getLineForVertical( rectVisible.top + paddingTop ) + 1;
			}
			topCaret = getLayout().getLineStart( nLine );
		} catch(NullPointerException e) {
		}
		return topCaret;
	}

	/**
	 * Removes the stored caret entry for the path and asks the activity to save the last display
	 * position.
	 */
	public void saveTextInfo( String strFilePath )
	{
		SharedPreferences sP = getActParent().getSharedPreferences( "textinfo", Context.MODE_APPEND );
		SharedPreferences.Editor edit = sP.edit();
		if( !sP.getString(strFilePath, "notexist").equals("notexist") )
		{
		    edit.remove( strFilePath );
		    edit.commit();
		}
		( (TextEditorActivity)m_ActParent ).setLastDisplayPosition();
	}

    /**
     * Sets the temp-save flag only around the save call. Only a real save clears undo history and
     * the composing flags.
     */
    public boolean saveProcess( String strFileName, boolean bSave, boolean bDeleteBuf, boolean bTempFile )
    {
    	if (bTempFile) {
    		m_BufferManager.setIsTempSave(true);
    	}

    	boolean bSaved = m_BufferManager.processSave( strFileName, bSave, bDeleteBuf );

    	if (bTempFile) {
    		m_BufferManager.setIsTempSave(false);
    	}

		if(!bTempFile) {
			m_UndoRedoMgr.clearCommand();
			m_bComposedText = false;
			m_bNonFirstCompose = false;
		}
		return bSaved;
    }
    
    public int getCurBlock()
    {
    	return m_nCurBlock;
    }

    /**
     * Changing the block always recomputes the window bounds, which depend on the current text
     * length, so call this after the window text is in place.
     */
    public void setCurBlock( int nCurBlock )
    {
    	m_nCurBlock = nCurBlock;
    	setCurBlockBound();
    }
    
    public int getBlockCount()
    {
    	return m_BufferManager.getBlockCount();
    }

    /**
     * An out-of-range block becomes 0. A neighbouring block is reached by the incremental shift
     * with the caret at 0; any other block rebuilds the window from scratch. Both load flags are
     * set so changeBlock does not shift again right away.
     */
    public void loadBlock( int nBlock, boolean bShowTitle )
    {
    	if( nBlock < 0 || nBlock >= m_BufferManager.getBlockCount() )
    		nBlock = 0;

    	if( nBlock == m_nCurBlock + 1 )
    	{
    		loadNextBlock( bShowTitle, false );
    		setSelection( 0 );
    		return;
    	}
    	else if( nBlock == m_nCurBlock - 1 )
    	{
    		loadPreBlock( bShowTitle, false );
    		setSelection( 0 );
    		return;
    	}
    			
		// Keeps the following setText from being recorded as an edit.
		m_bEnableInsert = false;
		setText( m_BufferManager.getBlockText(nBlock) );
		setSelection( 0 );
		addBoundBlockText(nBlock);

		setCurBlock(nBlock);

		m_bNextBlockLoad = true;
		m_bPreBlockLoad = true;
		
		if( m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			( (TextEditorActivity)m_ActParent ).setTitleText();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
					((TextEditorActivity)m_ActParent).getShowMode() != 2 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 3 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 4) {
				((TextEditorActivity)m_ActParent).setShowMode( 1 );
			}
		}
    }

    /**
     * Shifts the window forward one block, keeping what is on screen still. The old current block
     * becomes the new previous block, so its top line y is subtracted from the scroll position. A
     * caret past the old block end keeps its distance into the new block: with the end at 6000 and
     * the caret at 6500, it lands 500 past the new start offset. In show mode 4 the read-aloud
     * position is moved the same way.
     */
    public void loadNextBlock( boolean bShowTitle, boolean bScroll )
    {
		if(getSelectEnd() - getSelectBegin() != 0) {
			Toast.makeText(getContext(), R.string.te_changeblockselectedrange, Toast.LENGTH_LONG).show();
		}

    	m_bEnableInsert = false;

    	int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
    	int nScrollY = getScrollY() - nBlockTop;
    	int nTTSOffset = m_nTTSEnd - m_nBlockEndOffset;
    	int nSelection;

    	if( getSelectBegin() > m_nBlockEndOffset)
    		nSelection = getSelectBegin() - m_nBlockEndOffset;
    	else
    		nSelection = 0;

		addBoundNextBlockText(m_nCurBlock + 1);
		setCurBlock(m_nCurBlock + 1);

		int selection = nSelection + m_nBlockStartOffset;
    	try{
			setSelection(selection);
		}catch (IndexOutOfBoundsException e){
			setSelection(0);
		}
        // Cleared so the scrollTo below, and its onScrollChanged, do not cause another block
        // change.
        m_bEnableScroll = false;

		if(((TextEditorActivity)m_ActParent).getShowMode() == 4)
		{
			int nTTSPos = getSelectBegin();
			if(nTTSOffset > 0)
				nTTSPos += nTTSOffset;

			((TextEditorActivity)m_ActParent).getTTSManager().setTTSStartPos(nTTSPos);
			setTTSSelection(nTTSPos, nTTSPos);
		}

        if(bScroll) {
            scrollTo(0, nScrollY);
            m_nScrollY = nScrollY;
        }

		m_bNextBlockLoad = true;

		if( m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			( (TextEditorActivity)m_ActParent ).setTitleText();
			if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
					((TextEditorActivity)m_ActParent).getShowMode() != 2 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 3 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 4) {
				((TextEditorActivity)m_ActParent).setShowMode( 1 );
			}
		}
		m_bEnableScroll = false;
	}

	/**
	 * Shifts the window back one block. The caret keeps its distance from the old block start, and
	 * the view scrolls down by the height of the newly prepended block so the visible text stays
	 * in place. m_bFling is set so the selection change does not pull the view to the caret.
	 */
	public void loadPreBlock( boolean bShowTitle, boolean bScroll )
	{
		if(getSelectEnd() - getSelectBegin() != 0) {
			Toast.makeText(getContext(), R.string.te_changeblockselectedrange, Toast.LENGTH_LONG).show();
		}
		m_bFling = true;
		m_bEnableInsert = false;

    	int nScrollY = getScrollY();

		int nSelection;

		nSelection = getSelectEnd() - m_nBlockStartOffset;

		addBoundPreBlockText(m_nCurBlock-1);
		setCurBlock(m_nCurBlock-1);
		nSelection += m_nBlockStartOffset;

    	if(nSelection < length() )
    	{
    		if(nSelection < 0)
    			nSelection = 0;
			setSelection( nSelection );
		}
        m_bEnableScroll = false;

        if(bScroll) {
			int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
            scrollTo(0, m_nScrollY + nBlockTop);
			m_nScrollY = nScrollY + nBlockTop;
		}

		m_bPreBlockLoad = true;

		if( m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			( (TextEditorActivity)m_ActParent ).setTitleText();
			if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
					((TextEditorActivity)m_ActParent).getShowMode() != 2 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 3 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 4) {
				((TextEditorActivity)m_ActParent).setShowMode( 1 );
			}
		}
		m_bEnableScroll = false;
		m_bFling = true;
    }

	/**
	 * Mirrors an editor change into the block buffer; arguments follow the onTextChanged
	 * convention, where count characters at start replaced before characters. Equal counts replace
	 * in place, growth inserts and shrinkage deletes. When the buffer's changed length would reach
	 * 3000, the work is deferred to ChangeBufferProgress. After the first composing change, later
	 * ones in the same composition go through processComposingText.
	 */
	public void changedText( CharSequence s, int start, int before, int count )
	{
		if(m_bEnableInsert) {
			if(getLoadingProgress())
				return;

			setChanged(true);
			setCurBlock(m_nCurBlock);

			if (m_bComposedText && m_bNonFirstCompose) {
				processComposingText(s, start, before, count);
			} else {
				if(count == before) {
					String strInsert = getText().toString().substring(start, start+count);
					replaceBuffer(m_nCurBlock, start, start+before, strInsert);
				} else if(count > before) {
					if(m_BufferManager.getBufferChangedLen() + (count - before) >= 3000 ) {
						new ChangeBufferProgress(true, s, start, before,count).start();
					} else {
						insertText(s, start, before, count);
					}
				} else {
					if(m_BufferManager.getBufferChangedLen() + (before - count) >= 3000 ) {
						new ChangeBufferProgress(false, s, start, before, count).start();
					} else {
						deleteText(s, start, before, count);
					}
				}
				if (m_bComposedText && !m_bNonFirstCompose) {
					m_bNonFirstCompose = true;
				}
			}
		} else {
			m_bEnableInsert = true;
		}
	}

	/**
	 * For a growing edit, the part that replaced old characters is compared with the buffer and
	 * written into it first if it differs, so only the growth is inserted afterwards.
	 */
	private void checkBeforeDiff( CharSequence s, int start, int before )
	{
		CharSequence strBefore = s.subSequence( start, start+before );
		
		String strBufBefore = getSubBufferText( m_nCurBlock, start, start+before );
		
		if (strBufBefore.compareTo(strBefore.toString()) != 0)
		{
			replaceBuffer( m_nCurBlock, start, start+before, strBefore.toString() );
		}
   		
	}
	
	/**
	 * The newly added text is s[start+before, start+count], for example before 1 and count 3
	 * inserts two characters at start+1. Once the window grows more than 3000 past the block
	 * start, a caret beyond that point shifts the window forward; otherwise a window more than
	 * 6000 past the block end is rebuilt around the same caret.
	 */
	public void insertText( CharSequence s, int start, int before, int count )
	{
		checkBeforeDiff(s, start, before);
		CharSequence strInsert = s.subSequence( start+before, start+count );   		  		

		insertBuffer( m_nCurBlock, start+before, count-before, strInsert.toString() );

		// reload the blocks once the text has grown past the current block
		if(getText().length() > m_nBlockStartOffset + 3000)
		{
			if( getSelectBegin() > m_nBlockStartOffset + 3000 - 1 )
			{
				loadNextBlock(false, true);
			}			
			else if( length() > m_nBlockEndOffset + 6000 )
			{
				int nSelection = getSelectBegin();
				loadBlock(m_nCurBlock, false);
				setSelection(nSelection);					
			}
		}
   		
	}

	/**
	 * The removed text is read from the buffer because the view no longer holds it, and must be
	 * read before deleteBuffer. A caret before the block start then shifts the window back, and a
	 * window shorter than the block end is rebuilt.
	 */
	public void deleteText( CharSequence s, int start, int before, int count )
	{
		String strRemove = getSubBufferText( m_nCurBlock, start+count, start+before);

		deleteBuffer( m_nCurBlock, start+count, start+before, strRemove );

		// reload the blocks once the text has shrunk below the current block
		if( getSelectBegin() < m_nBlockStartOffset )
			loadPreBlock(false, true );
		else if( length() < m_nBlockEndOffset )
		{
			int nSelection = getSelectBegin();
			loadBlock(m_nCurBlock, false);
			setSelection(nSelection);
		}   		
	}
	
	/**
	 * Text size is twice the given value in dip, for example 12 gives 24 dip.
	 */
	public void setFontSize( int nFontSize )
	{
		m_bNowChangeFontsize = true;
		// m_handler is created in initialize, which runs before newInfo.
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, nFontSize * 2);
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				m_bNowChangeFontsize = false;
			}});
	}

	private int multiDivide( int twip, int resNscale, int twipdensity)
	{
		return (int) (twip * resNscale / twipdensity);
	}
	
	public void setFontColor( int textColor )
	{
		setTextColor( textColor );
	}
	
	/**
	 * Themes 0 to 2 set the background and text colour; any other value leaves both and m_theme
	 * unchanged. Horizontal padding of 25 is applied in every case.
	 */
	public void setBackgroundTheme( int theme )
	{
		switch( theme )
		{
			case 0:
				m_theme = 0;
				setBackgroundResource( R.drawable.text_theme_01 );
				setFontColor(getResources().getColor(R.color.te_textcolor_yellow));
				break;

			case 1:
				m_theme = 1;
				setBackgroundResource( R.drawable.text_theme_02 );
				setFontColor(getResources().getColor(R.color.te_textcolor_lightgray));
				break;

			case 2:
				m_theme = 2;
				setBackgroundResource( R.drawable.text_theme_03 );
				setFontColor(getResources().getColor(R.color.te_textcolor_black));
				break;
		}
		setPadding(25, 0, 25, 0);
	}
	
	public int getBackgroundTheme()
	{
		return m_theme;
	}
	
	//****************************************************************************
	// Undo / Redo
	//****************************************************************************
	public int undo()
	{
		if(m_bComposedText && m_bNonFirstCompose) {
			m_bNonFirstCompose = false;
		}
		return m_UndoRedoMgr.undo();
	}
	
	public int redo()
	{
		if(m_bComposedText && !m_bNonFirstCompose) {
			m_bNonFirstCompose = true;
		}
		return m_UndoRedoMgr.redo();
	}
	
	/**
	 * Maps a file offset to its block and in-block offset, rebuilds the window there and places
	 * the caret at the block start offset plus that offset.
	 */
	public void undoRedoViewProcess(int nStartPos, int nPos)
	{
		m_bFling = false;
		int nBlock = m_BufferManager.getBlockIndexFromOffset(nPos);
		int nOffset = m_BufferManager.getBlockOffsetFromOffset(nPos);
		loadBlock(nBlock, false);

		setSelection(m_nBlockStartOffset + nOffset);
	}
	
	public boolean hasMoreUndo()
	{
		return m_UndoRedoMgr.hasMoreUndo();
	}
	
	public boolean hasMoreRedo()
	{
		return m_UndoRedoMgr.hasMoreRedo();
	}

	public void setToastPopupState(int nToastPopupState)
	{
		m_nToastPopupState = nToastPopupState;
	}
	
	public TextEditorActivity getActParent()
	{
		return (TextEditorActivity)m_ActParent;
	}
	
	/**
	 * Computes where the edit popup goes and returns its type. A selection taller than the view
	 * minus 100 that runs past both the top and bottom of the view gets type 4 in the middle. Near
	 * the bottom, except on the first line, it goes above with types 0, 1, 2 for left edge, middle
	 * and right edge; otherwise below with 5, 4, 3. For example a width of 180 and a centre x of
	 * 30 counts as the left edge, because 45 is greater than 30. The margin of 221 contributes 55
	 * px of vertical offset.
	 */
	private int getToastPopupType( int[] pos )
	{
		int nPosX = 0;
		int nWidth = 0;
		int nHeight = 100;

		int nPopupType = 0;

		int margin = 221;
		
		switch( m_nToastPopupState )
		{
		case 0:
			nWidth = 360;
			break;

		case 1:
			nWidth = 180;
			break;

		}
		
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		Rect rectSelect = getSelectionRect();
		Rect rectVisible = new Rect();
		getDrawingRect( rectVisible );

		nPosX = rectSelect.left + rectSelect.width() / 2;
		
		rectSelect.bottom -= rectVisible.top;
		rectSelect.top -= rectVisible.top;
		
		if( this.getHeight() - nHeight < rectSelect.height() &&
				rectSelect.top < getScrollY() &&
				rectSelect.bottom > getScrollY() + getHeight() )
		{
			pos[0] = (getWidth() - nWidth) / 2;
			pos[1] = getHeight() / 2 + location[1] + margin/4;

			nPopupType = 4;
		}
		else if ( this.getHeight() - nHeight < rectSelect.bottom + margin &&
				getLayout().getLineForOffset(getSelectBegin()) != 0)
		{
			pos[0] = nPosX - nWidth/2;
			pos[1] = rectSelect.top - nHeight + location[1] - margin/4;

			if( nWidth / 4 > nPosX )
			{
				nPopupType = 0;
			}
			else if( this.getWidth() - nWidth / 4 < nPosX )
			{
				nPopupType = 2;
			}
			else
			{
				nPopupType = 1;
			}
		}
		else
		{
			pos[0] = nPosX - nWidth/2;
			pos[1] = rectSelect.bottom + location[1] + margin/4;

			if( nWidth / 4 > nPosX )
			{
				nPopupType = 5;
			}
			else if( this.getWidth() - nWidth / 4 < nPosX )
			{
				nPopupType = 3;
			}
			else
			{
				nPopupType = 4;
			}
		}

		return nPopupType;
	}
	
	public int getShowMode()
	{
		return ((TextEditorActivity)m_ActParent).getShowMode();
	}

	/*
	 * Describe toastPopup Handler Control
	 */

	private void toastHandlerInitialize() 
	{
		m_toastRunnable = new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				dismissPopup();
				LayoutInflater inflator = (LayoutInflater) m_ActParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				toastPopupView = inflator.inflate(R.layout.te_toastpopup, null);
				m_ToastPopup = new ToastPopup(EditCtrl.this);
				m_ToastPopup.setContentView(toastPopupView);
				m_ToastPopup.setListener(m_ToastPopupListener);
				int[] pos = new int[2];
				m_popupType = getToastPopupType(pos);
				// a selection taller than the view puts the popup in the middle
				Rect rect = getSelectionRect();
				int editCtrlHeight = getMeasuredHeight();
				int selectionHeight = rect.bottom - rect.top;
				// A selection at least as tall as the view puts the popup halfway down the view.
				if(selectionHeight >= editCtrlHeight) {
					pos[1] = editCtrlHeight/2;
				}
				// Popups placed above move 50 px up and those below move 50 px down.
				switch (m_popupType) {
				case 0:
				case 1:
				case 2:
					pos[1] -= 50; 
					break;
				case 3:
				case 4:
				case 5:
					pos[1] += 50; break;
				default:
					break;
				}
				// For long selections the popup is centred on the visible part: if the selection
				// starts above the view and ends at 1300 with the view top at 1000, the y becomes
				// 150.
				if(m_bSelectMultiLine) {
					Rect drawingrect = new Rect();
					getDrawingRect(drawingrect);
					if (drawingrect.top > m_drawSelectionTop) {
						pos[1] = (m_drawSelectionBottom-drawingrect.top) / 2;
					} else if (drawingrect.bottom < m_drawSelectionBottom) {
						pos[1] = (m_drawSelectionTop-drawingrect.top+drawingrect.bottom) / 2;
					} else {
						pos[1] = (m_drawSelectionBottom-drawingrect.top
								+ m_drawSelectionTop-drawingrect.top) / 2;
					}
				}
				m_ToastPopup.showToastPopup(0, pos[0], pos[1]);
				setToastPopupEventListener(m_ToastPopup, toastPopupView);
			}
		};
	}

	/**
	 * Runnables posted to a Handler carry message code 0, so this check sees a pending popup
	 * runnable before removing it.
	 */
	public void removePopupCallback() 
	{
		if(toastHandler.hasMessages(0))
			toastHandler.removeCallbacks(m_toastRunnable);
	}

	/**
	 * In show mode 1 the keyboard is shown first; the popup itself is placed by the posted
	 * runnable.
	 */
	public void showToastPopup(float pX, float pY)
	{
		if(getShowMode() == 1) {
			showSoftKeyboard();
		}

		toastHandler.post(m_toastRunnable);
	}

	/**
	 * The popup appears at once only when the keyboard is already up outside show mode 1;
	 * otherwise it waits 650 ms.
	 */
	public void showDelayToastPopup() {
		int delaytime = 0;

		if(isShowSoftKey() && getShowMode() != 1) {
			delaytime = 0;
		} else {
			delaytime = 650;
		}
		if(getShowMode() == 1) {
			showSoftKeyboard();
		}

		toastHandler.postDelayed(m_toastRunnable, delaytime);
	}

	public void showRectInfo(Rect r) {
	}
	
	public boolean isToastpopupShowing()
	{
		return (m_ToastPopup != null && m_ToastPopup.isShowing());
	}
	
	public boolean isMorepopupShowing()
	{
		return (m_morePopup != null && m_morePopup.isShowing());
	}
	
	/**
	 * Closing the "more" panel also hides the keyboard; dismissPopupNotHideKeyboard below keeps it
	 * up.
	 */
	public void dismissPopup()
	{
		if(m_ToastPopup != null && m_ToastPopup.isShowing())
			m_ToastPopup.dismiss();
		if(m_morePopup != null && m_morePopup.isShowing()) {
			m_morePopup.dismiss();
			hideSoftKeyboard();
		}
	}

	public void dismissPopupNotHideKeyboard() {
		if(m_ToastPopup != null && m_ToastPopup.isShowing())
			m_ToastPopup.dismiss();
		if(m_morePopup != null && m_morePopup.isShowing()) {
			m_morePopup.dismiss();
		}
	}

	/**
	 * Select all is offered only when the document has at most 3 blocks, all of which fit in the
	 * window at once.
	 */
	public boolean isSelectAllSupport() {
		boolean result = true;
		if(m_BufferManager.getBlockCount() > 3) {
			result = false;
		}
		return result;
	}

	public boolean isTextSelection() {
		int temp = getSelectEnd() - getSelectBegin();
		boolean result = true;
		if(temp == 0) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	public void doPaste() {
		new PasteProgress().start();
	}
	
	// Popup Menu's Button Listener
	@SuppressWarnings("deprecation")
	private void setToastPopupEventListener( final ToastPopup toastPopup, View toastPopupView )
	{
		final ImageView tvSelectAll = (ImageView) toastPopupView.findViewById(R.id.tvSelectAll);
		final ImageView tvCut = (ImageView) toastPopupView.findViewById(R.id.tvCut);
		final ImageView tvCopy = (ImageView) toastPopupView.findViewById(R.id.tvCopy);
		final ImageView tvPaste = (ImageView) toastPopupView.findViewById(R.id.tvPaste);
		final ImageView tvMore = (ImageView) toastPopupView.findViewById(R.id.tvMore);
		ImageView ivSelectAll = (ImageView)toastPopupView.findViewById(R.id.ivSelectAll);
		ImageView ivCut =(ImageView)toastPopupView.findViewById(R.id.ivCut);
		ImageView ivCopy = (ImageView)toastPopupView.findViewById(R.id.ivCopy);
		ImageView ivPaste = (ImageView)toastPopupView.findViewById(R.id.ivPaste);

		if(!isSelectAllSupport()) {
			tvSelectAll.setEnabled(false);
		}
		if(getText().toString().equals("")) {
			tvSelectAll.setEnabled(false);
			if(m_nToastPopupState == 1 ) {
				if(getSelectEnd() - getSelectBegin() == 0) {
					tvMore.setVisibility(View.GONE);
				}
			}
		}

		if(getSelectEnd() - getSelectBegin() == 0) {
			tvCut.setVisibility(View.GONE);
			ivCut.setVisibility(View.GONE);
			tvCopy.setVisibility(View.GONE);
		} else {
			tvCut.setVisibility(View.VISIBLE);
			ivCut.setVisibility(View.VISIBLE);
			tvCopy.setVisibility(View.VISIBLE);
			ivCopy.setVisibility(View.VISIBLE);
			tvPaste.setVisibility(View.VISIBLE);
			ivPaste.setVisibility(View.VISIBLE);
			tvMore.setVisibility(View.VISIBLE);
		}

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				tvPaste.getVisibility() == View.VISIBLE) {
			ivPaste.setVisibility(View.GONE);
		}

		if (((TextEditorActivity)m_ActParent).getViewMode() == 0) {
			try {
				if (!hasText()) {
					tvPaste.setVisibility(View.GONE);
					if (m_nToastPopupState == 1 && tvSelectAll.getVisibility() == View.GONE)
						toastPopup.dismiss();
				}
			} catch (NullPointerException e) {
				tvPaste.setVisibility(View.GONE);
				if (m_nToastPopupState == 1 && tvSelectAll.getVisibility() == View.GONE)
					toastPopup.dismiss();
			}
		}

		// State 0 is the wide popup showing cut, copy, paste and select all where editing is
		// allowed; state 1 is the narrow one that hides cut, and hides copy outside show modes 2
		// and 3.
		switch ( m_nToastPopupState )
		{
			case 0:
				if((((TextEditorActivity)m_ActParent).getViewMode() == 1 || ((TextEditorActivity)m_ActParent).getViewMode() == 2)) {
					tvCut.setVisibility(View.GONE);
					ivCut.setVisibility(View.GONE);
					tvPaste.setVisibility(View.GONE);
					ivPaste.setVisibility(View.GONE);
				} else {
					if( getShowMode() == 2 || getShowMode() == 3 )
					{
						tvCut.setVisibility(View.GONE);
						ivCut.setVisibility( View.GONE );
						tvSelectAll.setVisibility(View.GONE);
						ivSelectAll.setVisibility( View.GONE );
						tvPaste.setVisibility(View.GONE);
						ivPaste.setVisibility( View.GONE );
					}
					else
					{
						tvCut.setVisibility(View.VISIBLE);
						ivCut.setVisibility( View.VISIBLE );
						tvSelectAll.setVisibility(View.VISIBLE);
						ivSelectAll.setVisibility( View.VISIBLE );
						tvPaste.setVisibility(View.VISIBLE);
						ivPaste.setVisibility( View.VISIBLE );
					}
					//Row 2		
					tvCopy.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				//Row 1
				tvCut.setVisibility(View.GONE);
				ivCut.setVisibility( View.GONE );
				
				if( getShowMode() != 2 && getShowMode() != 3 )
				{
					tvCopy.setVisibility(View.GONE);
					ivCopy.setVisibility( View.GONE );
				}
				else
				{
					tvSelectAll.setVisibility(View.GONE);
					ivSelectAll.setVisibility( View.GONE );
					tvPaste.setVisibility(View.GONE);					
				}				
				if(tvMore.getVisibility() != View.VISIBLE) {
					ivPaste.setVisibility(View.GONE);
				}
				break;	
		}

		tvCut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				Rect r = new Rect();
				switch(evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvCut.setBackgroundResource(R.drawable.bg_pressed);
						tvCut.setPadding(lPadding,0,rPadding,0);
						break;
					case MotionEvent.ACTION_UP:
						tvCut.setBackgroundColor(0);
						view.getDrawingRect(r);
						if(r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCut.playSoundEffect(SoundEffectConstants.CLICK);
							onCut();
							dismissPopup();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						if(r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCut.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvCut.setBackgroundColor(0);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					default:
						break;
				}
				return true;
			}
		});

		tvCopy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				Rect r = new Rect();
				switch(evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvCopy.setBackgroundResource(R.drawable.bg_pressed);
						tvCopy.setPadding(lPadding,0,rPadding,0);
						break;
					case MotionEvent.ACTION_UP:
						tvCopy.setBackgroundColor(0);
						view.getDrawingRect(r);
						if(r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCopy.playSoundEffect(SoundEffectConstants.CLICK);
							onCopy();
							dismissPopup();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						if(r.contains((int)evt.getX(), (int)evt.getY())) {
							tvCopy.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvCopy.setBackgroundColor(0);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					default:
						break;

				}
				return true;
			}
		});

		tvPaste.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				switch(evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvPaste.setBackgroundResource(R.drawable.bg_pressed);
						tvPaste.setPadding(lPadding,0,rPadding,0);
						break;
					case MotionEvent.ACTION_UP:
						tvPaste.setBackgroundColor(0);
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							toastPopup.dismiss();
							tvPaste.playSoundEffect(SoundEffectConstants.CLICK);
							new PasteProgress().start();
							dismissPopup();
						} else {
							return true;
						}
						// falls through to refresh the pressed state
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							tvPaste.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvPaste.setBackgroundColor(0);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}
				return true;
			}
		});

		tvMore.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				switch(evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvMore.setBackgroundResource(R.drawable.bg_pressed);
						tvMore.setPadding(lPadding,0,rPadding,0);
						break;
					case MotionEvent.ACTION_UP:
						tvMore.setBackgroundColor(0);
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							toastPopup.dismiss();
							((TextEditorActivity)m_ActParent).dismissPopup();
							tvMore.playSoundEffect(SoundEffectConstants.CLICK);
							showMorePanel(m_morepopupCoordinate[0], m_morepopupCoordinate[1]);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							tvMore.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvMore.setBackgroundColor(0);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}
				return true;
			}
		});

		tvSelectAll.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				switch(evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
						tvSelectAll.setPadding(lPadding, 0, rPadding, 0);
						break;
					case MotionEvent.ACTION_UP:
						tvSelectAll.setBackgroundColor(0);
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							toastPopup.dismiss();
							tvSelectAll.playSoundEffect(SoundEffectConstants.CLICK);
							setSelection(0, getText().length());
							dismissPopup();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						view.getDrawingRect(r);
						result = r.contains((int)evt.getX(), (int)evt.getY());
						if(result) {
							tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
						} else {
							tvSelectAll.setBackgroundColor(0);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}
				return true;
			}
		});
	}
	
	//Text Selection Function		
	public boolean isFitSelectText(float pX, float pY) 
	{
		Rect rectVisible = new Rect();
		getDrawingRect( rectVisible );
		
        boolean bFit = false;
        
        int nStart = getSelectBegin();
        int nEnd = getSelectEnd();
        
        if( nEnd - nStart > 0 )
        {
	        int nStartLine = getLayout().getLineForOffset( nStart );
	        int nEndLine = getLayout().getLineForOffset(  nEnd );

	        int paddingLeft = getTotalPaddingLeft();
	        int paddingTop = getTotalPaddingTop();
			
			Rect rectSelect = new Rect();

			if ( nStartLine != nEndLine )
			{
				for( int nLine = nStartLine; nLine <= nEndLine; nLine++ )
				{
					if( nLine == nStartLine )
					{
						rectSelect.left = (int)getLayout().getPrimaryHorizontal( nStart) + paddingLeft;
						rectSelect.right = getWidth() - paddingLeft;
					}
					else if( nLine == nEndLine)
					{
						rectSelect.left = paddingLeft;
						rectSelect.right = (int)getLayout().getPrimaryHorizontal( nEnd) + paddingLeft;
					}
					else
					{
						rectSelect.left = paddingLeft;
						rectSelect.right = getWidth() - paddingLeft;
					}
	
					rectSelect.top = getLayout().getLineTop(nLine) + paddingTop;
					rectSelect.bottom = getLayout().getLineBottom(nLine) + paddingTop;

					if( rectSelect.contains( rectVisible.left + (int)pX, rectVisible.top + (int)pY ) )
					{
						bFit = true;
						break;
					}
				}
			}
			else
			{
				rectSelect.left = (int)getLayout().getPrimaryHorizontal( nStart ) + paddingLeft;
				rectSelect.right = (int)getLayout().getPrimaryHorizontal( nEnd ) + paddingLeft;
				rectSelect.top = getLayout().getLineTop( nStartLine) + paddingTop;
				rectSelect.bottom = getLayout().getLineBottom(nStartLine) + paddingTop;
	
				if( rectSelect.contains( rectVisible.left + (int)pX, rectVisible.top + (int)pY ) )
				{
					bFit = true;
				}
			}
        }

        return bFit;
	}
		
	/**
	 * Bounding rect from the selection start's line top and x to the selection end's line bottom
	 * and x, in content coordinates; sort swaps left and right when the end x lies left of the
	 * start x on a later line.
	 */
	private Rect getSelectionRect()
	{
        int nSelectStart = getSelectBegin();
        int nSelectEnd = getSelectEnd();
        Rect rectSelect = new Rect();

        rectSelect.top = 0;
        rectSelect.bottom = 0;
        rectSelect.left = 0;
        rectSelect.right = 0;
        
        Layout layout = getLayout();
        
        if (layout != null) {
	        rectSelect.top = getLineTopForOffset(nSelectStart, true);
	        rectSelect.left = (int)layout.getPrimaryHorizontal( nSelectStart );
	        
	        rectSelect.bottom = getLineBottomForOffset(nSelectEnd, true);
	        rectSelect.right = (int)layout.getPrimaryHorizontal( nSelectEnd );
	        
	        int paddingLeft = getTotalPaddingLeft();
	        rectSelect.offset( paddingLeft, 0 );
			
	        rectSelect.sort();
		
        }
        
        return rectSelect;
	}

	/**
	 * Copies the selection to the clipboard, deletes it from the text, and marks the undo
	 * manager's one-word state; a confirmation toast is skipped for vendor FT03.
	 */
	public void onCut()
	{
		String strSelected = getText().toString().substring( getSelectBegin(), getSelectEnd() );
		switch( m_clipboardService )
		{
			case 0:
				m_ClipboardMgr.setText( strSelected );
				break;
			default:
				break;
		}
		getText().delete(getSelectBegin(), getSelectEnd() );
		m_UndoRedoMgr.setOneWord();

		boolean isSamsung = CMModelDefine.S.CURRENT_VENDOR().equals("FT03");
		if (!isSamsung) {
			Toast.makeText(mContext, getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onCopy()
	{
		String strSelected = getText().toString().substring( getSelectBegin(), getSelectEnd() );
		switch( m_clipboardService )
		{
			case 0:
				m_ClipboardMgr.setText( strSelected );
				break;
			default:
				break;
		}
		Toast.makeText(mContext, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The delete and the tab insert are wrapped in one undo action, so a single undo restores the
	 * replaced selection.
	 */
	private void onTabKeyDown()
	{
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		setUndoOneAction(true);
		getText().delete(nStart, nEnd);
		getText().insert(nStart, String.format("%c", '\t'));
		setUndoOneAction(false);
	}
	
	/**
	 * Runs on the PasteProgress worker thread and edits only the block buffer, not the view.
	 * Returns -1 when the clipboard is empty; otherwise returns the caret position after the
	 * pasted text, adding the file offset of the previous block when the current block is not the
	 * first.
	 */
	private int onPaste()
	{
		if(m_ClipboardMgr.getText() == null) {
			return -1;
		} else {
			String strClip = m_ClipboardMgr.getText().toString();
			int nSelStart = getSelectBegin();
			int nSelEnd = getSelectEnd();
			setUndoOneAction(true);

			if( nSelEnd - nSelStart > 0 )
			{	
				String strRemove = getSubBufferText( m_nCurBlock, nSelStart, nSelEnd);
				deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove);
			}

			insertBuffer( m_nCurBlock, nSelStart, strClip.length(), strClip );
			setUndoOneAction(false);
			m_UndoRedoMgr.setOneWord();

			return m_nCurBlock == 0 ? nSelStart + strClip.length() :
				m_BufferManager.getBlockOffsetInFile(m_nCurBlock-1)+
				nSelStart + strClip.length();
		}
	}
	
	/**
	 * Same buffer edit and return value as onPaste, with the clip text given by the caller and no
	 * one-action undo grouping.
	 */
	private int onSamsungPaste(String pasteClip)
	{
		String strClip = pasteClip;
		int nPos;
		int nSelStart;
		int nSelEnd;
		nSelStart = getSelectBegin();
		nSelEnd = getSelectEnd();

		if( nSelEnd - nSelStart > 0 )
		{
			String strRemove = getSubBufferText( m_nCurBlock, nSelStart, nSelEnd);
			deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove);
		}

		insertBuffer( m_nCurBlock, nSelStart, strClip.length(), strClip );
		m_UndoRedoMgr.setOneWord();

		if ( m_nCurBlock == 0 )
			nPos = nSelStart + strClip.length();
		else
			nPos = m_BufferManager.getBlockOffsetInFile(m_nCurBlock-1)+nSelStart+strClip.length();
		return nPos;
	}

	/**
	 * New files use fixed 3000-character blocks, so offset 7500 maps to block 2, offset 1500;
	 * other files ask the buffer manager. The window is rebuilt there and a caret that falls
	 * outside the text moves to its end.
	 */
	private void pasteViewProcess(int nPos) {

		int nBlock, nOffset;

		if ( isNewFile() ) {
			nBlock = nPos / 3000;
			nOffset = nPos % 3000;
		} else {
			nBlock = m_BufferManager.getBlockIndexFromOffset(nPos);
			nOffset = m_BufferManager.getBlockOffsetFromOffset(nPos);
		}

		loadBlock(nBlock, false);

		try {
			setSelection(m_nBlockStartOffset + nOffset);
		} catch(IndexOutOfBoundsException e) {
			setSelection(getText().toString().length());
		}

		setChanged(true);
	}
	
	/**
	 * Caches the clipboard check in m_bHasText; returns false without a clipboard manager.
	 */
	public boolean hasText() {
		ClipboardManager clipboardMgr = m_ClipboardMgr;
		if (clipboardMgr != null)
		{
			if (clipboardMgr.hasText()) {
				m_bHasText = true;
				return true;
			}
			m_bHasText = false;
		}

		return false;
	}

	/**
	 * Builds and shows the "more" panel with read-aloud, share and search. Its width is capped at
	 * 436 px scaled from a 720 px-wide design, for example 654 on a 1080 px width, using the
	 * height in landscape. With no selection, read-aloud reads the whole text and share and search
	 * follow the user config; read-aloud is hidden in Knox mode and in show modes 2 and 3.
	 */
	public void showMorePanel(int x, int y) {
		if (((TextEditorActivity)m_ActParent).getDictionaryPanelMain() != null
				&& ((TextEditorActivity)m_ActParent).getDictionaryPanelMain().isShown()) {
			((TextEditorActivity)m_ActParent).getDictionaryPanelMain().hidePanel();
		}
		LayoutInflater inflator = (LayoutInflater) m_ActParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		morePopupView = inflator.inflate(R.layout.te_morepopup, null);
		TextView textTTS = (TextView)morePopupView.findViewById(R.id.tvmoreTTS);
		TextView textShare = (TextView)morePopupView.findViewById(R.id.tvShare);
		TextView textSearch = (TextView)morePopupView.findViewById(R.id.tvSearch);
		ImageView ivTTS = (ImageView)morePopupView.findViewById(R.id.ivmoreTTS);
		ImageView ivShare = (ImageView)morePopupView.findViewById(R.id.ivShare);
		textTTS.setOnClickListener(this);
		textShare.setOnClickListener(this);
		textSearch.setOnClickListener(this);
		morePopupView.measure(0, 0);
		int nCurMorePopupWidth = morePopupView.getMeasuredWidth();
		int getPhoneWidth = getResources().getDisplayMetrics().widthPixels;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getPhoneWidth = getResources().getDisplayMetrics().heightPixels;
		}
		int nMaxMorePopupWidth = resizePixelByWidth(getPhoneWidth, 436);
			m_morePopup = new ToastPopup(this);
			m_morePopup.setContentView(morePopupView);
		if(nCurMorePopupWidth >= nMaxMorePopupWidth) {
			m_morePopup.setMorePopupWidth(nMaxMorePopupWidth);
		} else {
			m_morePopup.setMorePopupWidth(nCurMorePopupWidth);
		}
		if(getSelectEnd() - getSelectBegin() == 0) {
			textTTS.setText(m_ActParent.getResources().getString(R.string.te_tts_title_selected));
			if (!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bShare) {
				textShare.setVisibility(View.GONE);
			}
			if (!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bWebSearch) {
				textSearch.setVisibility(View.GONE);
			}
			ivTTS.setVisibility(View.GONE);
			ivShare.setVisibility(View.GONE);
		}

		if(Utils.isKnoxMode(mContext.getApplicationContext())) {
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
		}

		if(getShowMode() == 2 ||
				getShowMode() == 3) {
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
		}

		int gap = Utils.dipToPixel(getContext(), 2.5f);
		
		toastPopupView.measure(0, 0);
		int toastpopupWidth = toastPopupView.getMeasuredWidth();
		int toastpopupHeight = toastPopupView.getMeasuredHeight();
		toastpopupRect = new Rect();
		toastpopupRect.top = y;
		toastpopupRect.left = x;
		toastpopupRect.right = toastpopupRect.left + toastpopupWidth;
		toastpopupRect.bottom = toastpopupRect.top + toastpopupHeight;
		
		morePopupView.measure(0, 0);
		int morepopupWidth = morePopupView.getMeasuredWidth();
		int morepopupHeight = morePopupView.getMeasuredHeight();		
		Rect morepopupRect = new Rect();
		morepopupRect.top = toastpopupRect.bottom + gap;
		morepopupRect.left = toastpopupRect.left;
		morepopupRect.right = morepopupRect.left + morepopupWidth;
		morepopupRect.bottom = morepopupRect.top + morepopupHeight;

		Rect rect = getSelectionRect();
		int temp1 = (rect.right - rect.left);
		int temp2 = (morepopupRect.right - morepopupRect.left);
		int big;
		if( temp1 > temp2)
			big = temp1;
		else 
			big = temp2;
		int small;
		if(big == temp1)
			small =temp2;
		else 
			small = temp1;
		// Half the width difference between the selection and the panel, used to centre the
		// narrower of the two on the wider.
		int temp3 = ((big-small)/2);
		
		int xPosition = 0;
		if(big == temp1) {
			xPosition = rect.left + temp3 - temp2;
		} else {
			xPosition = rect.left - temp3 - temp2;
		}

		int yPosition = y - (morepopupRect.bottom - morepopupRect.top)+toastPopupView.getMeasuredHeight() - gap;
	
		// Popup types 0 to 2 sit above the selection, so the panel opens upward from y; other
		// types open it downward.
		if(m_popupType != 1 && m_popupType != 2 && m_popupType != 0) {
			if(getSelectEnd() - getSelectBegin() == 0) {
				// show down
				m_morePopup.showToastPopup(2, xPosition+temp2, y + gap);
			} else {
				// show down
				m_morePopup.showToastPopup(2, xPosition+temp2, y + gap);
			}
		} else {
			if(getSelectEnd() - getSelectBegin() == 0) {
				// show up
				m_morePopup.showToastPopup(2, xPosition+temp2, yPosition);
			} else {
				// show up
				m_morePopup.showToastPopup(2, xPosition+temp2, yPosition);
			}
		}
	}

	/**
	 * Item positions follow the list built in OnSearchMenu: 0 is web search, 1 is the encyclopedia
	 * lookup, except in China builds where that entry is missing and position 1 is the dictionary.
	 */
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Activity activity = m_ActParent;
			switch(which)
			{
				case 0:
					{
						if(activity != null)
							onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 0);
						break;
					}
				case 1:
					{
						if(CMModelDefine.isChina()) {
							onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 2);
							break;
						}
						if(activity != null)
							onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 1);
						break;
					}
				case 2:
					{
						onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 2);
						break;
					}
			}
		}
	};

	/**
	 * Builds the search choice dialog; the dictionary item is added only when dictionary search is
	 * enabled and loaded.
	 */
	public void OnSearchMenu()
	{	

		ArrayList<String> alItems = new ArrayList<String>();
		PopupViewerSearchAdapter adapter = new PopupViewerSearchAdapter( m_ActParent, R.layout.popup_search_list_item, alItems );
		alItems.add(m_ActParent.getResources().getString(R.string.dm_google));
		if(!CMModelDefine.isChina()) {
			alItems.add(m_ActParent.getResources().getString(R.string.dm_wikipedia));
		}
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(m_ActParent) && CMModelDefine.Diotek.isLoadComplete()) {
				alItems.add(m_ActParent.getResources().getString(R.string.cm_dictionary_title));
		}

		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder( m_ActParent,  CMModelDefine.I.DIALOG_THEME() );
		} else {
			builder = new AlertDialog.Builder( m_ActParent);
		}
		builder.setTitle(R.string.popup_str_search);
		builder.setAdapter(adapter, mOnClickListener);
        m_ad = builder.create();

		ListView lv = m_ad.getListView();
		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(Utils.dipToPixel(m_ActParent, 0.5f));
		if (Build.VERSION.SDK_INT < 14) {
			lv.setSelector(R.drawable.list_selector_cell_event);
		}

        m_ad.setCanceledOnTouchOutside(false);
		m_ad.show();
	}
	
	/**
	 * Sends the selected text as plain text through a chooser; the extra keys are added only when
	 * the model define asks for them.
	 */
	private void onShare()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);

		try
		{
			intent.setType( "text/plain");
		
			String strSelected = getText().toString().substring( getSelectBegin(), getSelectEnd() );
			if( strSelected != null && strSelected.length() > 0 ) {
				if(CMModelDefine.Diotek.isSendTextFileAsExtraText(getContext())) {
					intent.putExtra(CMModelDefine.Diotek.getExtraAppName(), "DocSuite");
					intent.putExtra(CMModelDefine.Diotek.getExtraTextKey(), true);
				}
				intent.putExtra( Intent.EXTRA_TEXT, strSelected );
			}
		
			if( m_ActParent instanceof TextEditorActivity )
				((TextEditorActivity)m_ActParent).startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.popup_str_share)));

		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText(mContext, getResources().getString(R.string.toastpopup_err_no_available_apps), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Type 0 starts a web search, type 1 opens an encyclopedia page in the device language
	 * (English when none), type 2 passes the word to the dictionary panel if one exists.
	 */
	private void onSearch(String searchStr, int searchType) {
		switch (searchType) {
			case 0:
				Intent inet = new Intent(Intent.ACTION_WEB_SEARCH);
				try {
					inet.putExtra("query", searchStr);
					this.getContext().startActivity(inet);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(mContext, getResources().getString(R.string.toastpopup_err_no_available_apps), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				String locale = this.getContext().getResources().getConfiguration().locale.getLanguage();
				if ( locale == null ) {
					locale = "en";
				}
				Uri uri = Uri.parse( buildLookupUrl( searchStr.trim(), locale ));
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				this.getContext().startActivity(it);
				break;
			case 2:
				if ( searchStr != null) {
					if(m_DictionaryPanel != null) {
						m_DictionaryPanel.setSearchKeyword(searchStr);
					}
				}
				break;
			default:
				break;
			}
	}

	private String buildLookupUrl(String select, String lang) {

		String m_strTargetLanguage = lang;
		String m_strLookupWord = select;
		String m_strLookupUrl = null;

		try {
			// URLEncoder turns spaces into "+", for example "new york" becomes "new+york"; an
			// encoding failure leaves the result null.
			m_strLookupUrl = "http://" + m_strTargetLanguage + ".wikipedia.org/wiki/" + URLEncoder.encode(m_strLookupWord, "UTF-8");
            // spaces are encoded as %20 instead of +
			m_strLookupUrl = m_strLookupUrl.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return m_strLookupUrl;
	}
	
	/**
	 * The read-aloud item's label decides the mode: the whole-text label selects mode 0 and the
	 * selected-text label mode 1, before read-aloud starts.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();		
		
		if(id == R.id.tvmoreTTS) {			
			
			String ttsText = ((TextView)v).getText().toString();
			if (ttsText.equals(getResources().getString(R.string.te_tts_title_whole))) {
				getActParent() .setTTSMode(0);
			} else if(ttsText.equals(getResources().getString(R.string.te_tts_title_selected))) {
				getActParent().setTTSMode(1);
			}
			((TextEditorActivity)m_ActParent).getTTSManager().onTTS();
			m_morePopup.dismiss();
		}
		else if(id == R.id.tvShare)	{
			m_morePopup.dismiss();
			onShare();
		}
		else if(id == R.id.tvSearch) {			
			m_morePopup.dismiss();
			OnSearchMenu();
		}
	}	
	
	/**
	 * Collapses the read-aloud range to the start of the top visible line.
	 */
	public void setTTSStartSelection()
	{
		int paddingTop = getTotalPaddingTop();
		Rect rectVisible = new Rect();
		getDrawingRect( rectVisible );
		int nLine = 0;
		if(rectVisible.top > 0) {
			nLine = getLayout().getLineForVertical( rectVisible.top + paddingTop );
		}
		m_nTTSStart = getLayout().getLineStart( nLine );
		m_nTTSEnd = getLayout().getLineStart( nLine );
	}
	
	public void setTTSSelection( int nStart, int nEnd )
	{
		m_nTTSStart = nStart;
		m_nTTSEnd = nEnd;
	}
	
	public int getTTSSelectStart()
	{
		return m_nTTSStart;
	}

	public int getTTSSelectEnd()
	{
		return m_nTTSEnd;
	}

	// Selects the word around the touched point (bounded by spaces and line breaks)
    public void setSelectWord( int nPx, int nPy )
    {
        // For the text "ab cd\nef" touched at offset 4, the start is the space at 2 and the end is
        // the newline at 5, which is before the missing next space, so the selection covers 3 to
        // 5, "cd".
        int nPos = getTouchOffset( nPx, nPy);

		int nEnterPos = getText().toString().lastIndexOf("\n", nPos-1);

        int nStart = getText().toString().lastIndexOf( " ", nPos-1);
 		if(nEnterPos > nStart) {
			nStart = nEnterPos;
		}

 		nEnterPos = getText().toString().indexOf("\n", nPos);

        int nEnd = getText().toString().indexOf(" ", nPos);
        if(nEnd == -1) {
            nEnd = getText().length();
        }
		if(nEnterPos < nEnd && nEnterPos != -1) {
			nEnd = nEnterPos;
		}
		setSelection(nStart + 1,nEnd);
    }
	
	/**
	 * Adds the scroll offset to the view-relative touch point and subtracts padding to reach
	 * layout coordinates; returns 0 without a layout.
	 */
	public int getTouchOffset( int nPx, int nPy )
	{
		int nPos = 0;
		int paddingTop = 0;
		int paddingLeft = 0;
		
		Rect rectVisible = new Rect();
		getDrawingRect( rectVisible );
			
		Layout layout = getLayout();
		try{
			paddingTop = getTotalPaddingTop();
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		try{
			paddingLeft = getTotalPaddingLeft();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		if(layout != null) {
			int nLine = getLayout().getLineForVertical( rectVisible.top + nPy - paddingTop );
			nPos = getLayout().getOffsetForHorizontal( nLine, rectVisible.left + nPx - paddingLeft );
		}

		return nPos;
	}
	
	/**
	 * The hit box is 92 px wide starting 76 px left of the handle x and 95 px tall, below the line
	 * on the first line and above it otherwise. For a handle at x 200 with top 100, the box spans
	 * x 124 to 216 and y 20 to 115.
	 */
	public boolean isFitTouchSelectionStart(int nPx, int nPy)
	{
		boolean bFit = false;
		
		Rect rectVisible = new Rect();
		getDrawingRect( rectVisible );

		Rect rectStart = getSelectBoundRect( true );
		
		Rect rectTouchSelection = new Rect();
		rectTouchSelection.left = rectStart.left - 16 - 60;
		
		Layout layout = getLayout();
		
		if (layout == null) {
			bFit = false;
		} else {
			if ( layout.getLineForOffset( getSelectBegin()) == 0 ) {
				rectTouchSelection.top = rectStart.bottom;
			} else {
				rectTouchSelection.top = rectStart.top - (55 - 15)-40;
			}
			
			rectTouchSelection.right = rectTouchSelection.left + (32 + 60);
			rectTouchSelection.bottom = rectTouchSelection.top + (55 + 40);
			
			if( rectTouchSelection.contains( rectVisible.left + nPx, rectVisible.top + nPy ) ) {
				bFit = true;
			}
		}		
		
		return bFit;
	}
	
	/**
	 * The box starts 76 px left of the handle and ends 76 px right of it; it sits above the line
	 * on the last line of a scrolled multi-line text and just below it otherwise.
	 */
	public boolean isFitTouchSelectionEnd(int nPx, int nPy)
	{
		boolean bFit = false;
		
		Rect rectVisible = new Rect();
		getDrawingRect( rectVisible );

		Rect rectEnd = getSelectBoundRect( false );
		
		Rect rectTouchSelection = new Rect();
		rectTouchSelection.left = rectEnd.left - 16 - 60;
		
		Layout layout = getLayout();
		Rect rect = new Rect();
		getDrawingRect(rect);
		if (layout != null) {
			if ( layout.getLineForOffset(getSelectEnd()) == getLineCount() - 1 &&
					getLineCount() != 1	&&	rect.top != 0 ) {
				rectTouchSelection.top = rectEnd.top - (55 - 15)-40;
			} else {
				rectTouchSelection.top = rectEnd.bottom - 40;
			}
			
			rectTouchSelection.right = rectEnd.right + (16 + 60);
			rectTouchSelection.bottom = rectTouchSelection.top + (55 + 40);
			
			if( rectTouchSelection.contains( rectVisible.left + nPx, rectVisible.top + nPy ) ) {
				bFit = true;
			}
		}
		
		return bFit;
	}

	public boolean isSelStartDown()
	{
		return m_bSelStartDown;
	}

	public boolean isSelEndDown()
	{
		return m_bSelEndDown;
	}
	
	/**
	 * Swaps which handle counts as pressed; when neither is set, the start handle becomes pressed.
	 */
	public void selDownChange()
	{
		if( m_bSelStartDown )
		{
			m_bSelStartDown = false;
			m_bSelEndDown = true;
		}
		else
		{
			m_bSelStartDown = true;
			m_bSelEndDown = false;
		}
	}
	
	/**
	 * Clears the keyboard and cursor flags before the input method call, so drawCursor stops
	 * drawing the caret; returns false if the call throws.
	 */
	public boolean hideSoftKeyboard() {
		boolean result = false;
		try {
		    m_bShowSoftKeyboard = false;
		    m_bShowCursor = false;
			ImmManager mIMMManager = new ImmManager(m_ActParent);
			mIMMManager.hideForcedIme();
			mIMMManager.removeKeyboardCallback();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return result;
	}

	/**
	 * Refuses while the dictionary panel is shown or the view mode is not 0; otherwise hides the
	 * dictionary, sets both flags, redraws and forces the input method open.
	 */
	public boolean showSoftKeyboard() {
		boolean result = false;

		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() ) {
			return false;
		} else if (((TextEditorActivity)m_ActParent).getViewMode() != 0) {
			return false;
		} else {
			try {
				hideDictionaryPanel();
				m_bShowSoftKeyboard = true;
				m_bShowCursor = true;
				invalidate();
				ImmManager mIMMManager = new ImmManager(m_ActParent);
				mIMMManager.showForcedIme();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return result;
	}
	
	public boolean isShowSoftKey() 
	{
		return m_bShowSoftKeyboard;
	}
	
	public void setShowSoftKeyBoard(boolean bShow) 
	{
		m_bShowSoftKeyboard = bShow;
	}
	
	public boolean isShowCursor() 
	{
		return m_bShowCursor;
	}
	
	public void setShowCursor(boolean flag)
	{
		m_bShowCursor = flag;
	}
	
	public boolean isTexteditorInstance()
	{
		return m_ActParent instanceof TextEditorActivity;
	}	

	// Dictionary panel of the text editor: made here, so the edit control can hand it words.
	public DictionaryPanelMain setActivityForDicSearch( TextEditorActivity activity )
	{
		m_DictionaryPanel = new DictionaryPanelMain( activity );
		return m_DictionaryPanel;
	}

	public String getMarkedString()
	{
		return getText().toString().substring( getSelectBegin(), getSelectEnd() );
	}

	public void hideDictionaryPanel()
	{
		if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
			m_DictionaryPanel.hidePanel();
	}

	public void sendDictionaryMessage( String keyword )
	{
		if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
			m_DictionaryPanel.setSearchKeyword( keyword );
	}
	

	//Buffer Function
	public void replaceBuffer( int nBlock, int nStartOffset, int nEndOffset, String strReplace )		
	{
		if( nStartOffset < m_nBlockStartOffset) {
			nBlock = nBlock - 1;
		} else if( nStartOffset > m_nBlockEndOffset ) {
			nBlock = nBlock + 1;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		} else {
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}

		m_UndoRedoMgr.replaceCommand(nBlock, strReplace, nStartOffset, nEndOffset-nStartOffset, false);
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
		setCurBlockBound();
	}
	
	/**
	 * Same offset translation as replaceBuffer; an offset equal to the block end still appends to
	 * the current block.
	 */
	public void insertBuffer( int nBlock, int nOffset, int nLen, String strInsert )
	{
		if( nOffset < m_nBlockStartOffset) {
			nBlock = nBlock - 1;
		} else if( nOffset > m_nBlockEndOffset ) {
			nBlock = nBlock + 1;
			nOffset -= m_nBlockEndOffset;
		} else {
			nOffset -= m_nBlockStartOffset;
		}

		m_UndoRedoMgr.addCommand(nBlock, strInsert, nOffset, nLen, false);
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset);
		setCurBlockBound();
	}
	
	/**
	 * An empty range is a no-op, so no undo command is recorded for it.
	 */
	public void deleteBuffer( int nBlock, int nStartOffset, int nEndOffset, String strRemove )
	{
		if( nStartOffset != nEndOffset ) {
			if( nStartOffset < m_nBlockStartOffset) {
				nBlock = nBlock - 1;
			} else if( nStartOffset > m_nBlockEndOffset ) {
				nBlock = nBlock + 1;
				nStartOffset -= m_nBlockEndOffset;
				nEndOffset -= m_nBlockEndOffset;
			} else {
				nStartOffset -= m_nBlockStartOffset;
				nEndOffset -= m_nBlockStartOffset;
			}

			m_UndoRedoMgr.addCommand(nBlock, strRemove, nStartOffset, nEndOffset-nStartOffset, true);
		    m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset);
		    setCurBlockBound();
		}
	}
	
	/**
	 * Returns "" for an empty range, otherwise reads through the same view-to-block translation as
	 * the edit methods.
	 */
	public String getSubBufferText( int nBlock, int nStartOffset, int nEndOffset )
	{
    		if(nStartOffset == nEndOffset)
    			return "";

		if( nStartOffset < m_nBlockStartOffset) {
			nBlock = nBlock - 1;
		} else if( nStartOffset > m_nBlockEndOffset ) {
			nBlock = nBlock + 1;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		} else {
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}

		return m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);
	}
	
	/**
	 * Returns the previous, current and next blocks joined, loading the buffer first when a needed
	 * neighbour lies outside the loaded range; && binds tighter than || in that test.
	 */
	public String getBlockBufferText( int nBlock )
	{
		String strBlockBuffer;
		int	 nStartOffset;
		int	 nEndOffset;
		int nBufferStart;
		int nBufferEnd;
		
		if( nBlock < 0 || nBlock > getBlockCount() - 1 )
			return "";

		nBufferStart = m_BufferManager.getBufferBlockStart();
		nBufferEnd = m_BufferManager.getBufferBlockEnd();
		if(nBlock > 0 && nBlock-1 < nBufferStart ||
				nBlock < m_BufferManager.getBlockCount() - 1 && nBlock+1 > nBufferEnd) {
			m_BufferManager.loadBuffer(nBlock);
		}
		
		nStartOffset = 0;
		nEndOffset = m_BufferManager.getBlockCharCount(nBlock);
			
		strBlockBuffer = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);		
		
		if( nBlock > 0 )
		{
			nStartOffset = 0;
			nEndOffset = m_BufferManager.getBlockCharCount(nBlock-1);
				
			strBlockBuffer = m_BufferManager.getSubBufferText(nBlock-1, nStartOffset, nEndOffset) + strBlockBuffer;
		}

		if(  nBlock < m_BufferManager.getBlockCount() - 1 )
		{
			nStartOffset = 0;
			nEndOffset = m_BufferManager.getBlockCharCount(nBlock+1);
				
			strBlockBuffer += m_BufferManager.getSubBufferText(nBlock+1, nStartOffset, nEndOffset);
		}
		
		return strBlockBuffer;
	}	

	/**
	 * Takes block-relative offsets directly and records the replacement as a delete command
	 * followed by an insert command.
	 */
	public void replaceSubBuffer( int nBlock, int nStartOffset, int nEndOffset, String strReplace )		
	{
		if( nStartOffset == nEndOffset )
			return;

		setChanged( true );

		String strText = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);

		m_UndoRedoMgr.addCommand(nBlock, strText, nStartOffset, strText.length(), true);
		m_UndoRedoMgr.addCommand(nBlock, strReplace, nStartOffset, strReplace.length(), false);
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
	}
	
	/**
	 * Edits the buffer without recording undo commands.
	 */
	public void insertSubBuffer( int nBlock, int nOffset, String strInsert )
	{
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset);
	}
	
	public void deleteSubBuffer( int nBlock, int nStartOffset, int nEndOffset )
	{
		if( nStartOffset != nEndOffset )
		{
		    m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset);
		}
	}
	
	/**
	 * After the current block's text is set, prepends the previous block and appends the next one,
	 * disabling both guards before each change so neither counts as an edit or a block scroll.
	 */
	public void addBoundBlockText( int nBlock )
	{
		
		if( nBlock > 0 )
		{
			m_bEnableInsert = false;
			m_bEnableScroll = false;			
			getText().insert( 0, m_BufferManager.getBlockText(nBlock-1) );

		}
		if( nBlock < m_BufferManager.getBlockCount() - 1 )
		{
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().append( m_BufferManager.getBlockText( nBlock + 1 ) );
		    }
	}
	
	/**
	 * Called with the new current block before m_nCurBlock advances. An edited document rebuilds
	 * the window from the buffer. Otherwise the oldest block is cut from the front and the next
	 * one appended, so a window of blocks 0, 1, 2 moving to block 2 drops block 0 and appends
	 * block 3.
	 */
	public void addBoundNextBlockText( int nBlock )
	{
		if(m_bChanged) {
			setText( m_BufferManager.getBlockText(nBlock) );
			addBoundBlockText( nBlock );
			return;
		}
		if( nBlock > 1 ) {
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			try{
				getText().delete( 0, getBlockCharCount(nBlock - 2) );
			} catch(IndexOutOfBoundsException e) {
				getText().delete(0, getText().length());
			}
		}
		if( nBlock < m_BufferManager.getBlockCount() - 1 ) {
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().append( m_BufferManager.getBlockText(nBlock+1) );
		}
	}
	
	/**
	 * Mirror of addBoundNextBlockText: when block nBlock+2 exists its text is cut from the end,
	 * keeping nBlock and nBlock+1, then block nBlock-1 is prepended.
	 */
	public void addBoundPreBlockText( int nBlock )
	{
		if(m_bChanged) {
			setText( m_BufferManager.getBlockText(nBlock) );
			addBoundBlockText( nBlock );
			return;
		}
		if( nBlock < m_BufferManager.getBlockCount() - 2 )
		{
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			int nStart = getBlockCharCount(nBlock) + getBlockCharCount(nBlock + 1);
			int nEnd = getText().length();
			getText().delete( nStart, nEnd );
		}
					
		if( nBlock > 0 )
		{
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().insert( 0, m_BufferManager.getBlockText(nBlock-1) );
		}
	}
	
	/**
	 * Estimates the document height, using line height minus 1 per line. A short text uses its own
	 * lines, for example 50 lines of height 20 give 950. Longer text counts the lines in the first
	 * 3000 characters per full 3000 of text plus the lines of the remainder; near the end the
	 * window's own lines replace its share of the count.
	 */
	public void calcScrollHeight()
	{
		int nLineHeight = getLineHeight()-1;
		int nHeight;

		if( length() < 3000 ) {
			nHeight = getLineCount() * nLineHeight;
		} else {
			int nBlockLine = getLayout().getLineForOffset( 3000 );
			int nBlockHeight = nBlockLine * nLineHeight;
			int nModHeight = 0;
			int nSubHeight = 0;
			int nTotalLen = m_BufferManager.getTotalTextLen( false );
			if( m_nCurBlock >= getBlockCount() - 2)
			{
				int nSubTotal = length();
				nTotalLen -= nSubTotal;
				nSubHeight = getLineCount() * nLineHeight;
			}

			int nBlockCount = nTotalLen / 3000;
			int nModLen = nTotalLen % 3000;
			nModHeight = getLayout().getLineForOffset( nModLen ) * nLineHeight;

			nHeight = nBlockHeight * nBlockCount + nModHeight + nSubHeight;
		}
		m_nScrollHeight = nHeight;
	}
	
	public int getScrollHeight()
	{
		return m_nScrollHeight;
	}
	
	/**
	 * Document-level scroll position: the given scroll plus the estimated height of all text
	 * before the previous block, built from the same 3000-character line estimate.
	 */
	public void calcScrollPos( int nScroll )
	{
		int nPos = 0;
		if( m_nCurBlock == 0 )
		{
			nPos = nScroll;
		}
		else
		{
    		int nLineHeight = getLineHeight()-1;
    		int nBlockHeight = getLayout().getLineForOffset(3000) * nLineHeight;

    		int nOffset = getBlockOffsetInFile(m_nCurBlock - 1);
    		int nBlockCount = nOffset / 3000;

    		int nMod = nOffset % 3000;
    		int nModOffset = getLayout().getLineForOffset(nMod) * nLineHeight;

    		nPos = nBlockHeight * nBlockCount + nScroll + nModOffset;
		}
		
		m_nScrollPos = nPos;
	}
	
	public int getScrollPos()
	{
		return m_nScrollPos;
	}
	
	/**
	 * Maps the thumb ratio to a file offset and block, for example 0.5 of 90000 characters is
	 * offset 45000; loads that block if needed, then scrolls to the ratio of the estimated height
	 * minus the height before the window. At the last block with the thumb at the end it scrolls
	 * to the layout bottom.
	 */
	public void scrollByThumb(int nThumbPos, int nThumbRange )
	{
		stopFling();
		m_bFling = true;
		float thumbRatio = (float) nThumbPos/nThumbRange;
    	int nTotalLen = m_BufferManager.getTotalTextLen(true);
		int nTotalOffset = (int)(nTotalLen * thumbRatio);
		int nBlock = m_BufferManager.getBlockIndexFromOffset(nTotalOffset);

		if(nBlock != m_nCurBlock) {
			loadBlock(nBlock, true);
		}

		calcScrollHeight();

		int nTotalScrollPos = (int)((m_nScrollHeight - getHeight()) * thumbRatio);

		int nLineHeight = getLineHeight()-1;
		int nBlockHeight = getLayout().getLineForOffset(3000) * nLineHeight;

		int nPreBlockOffset = getBlockOffsetInFile(nBlock - 1);
		int nBlockCount = nPreBlockOffset / 3000;

		int nMod = nPreBlockOffset % 3000;
		int nModOffset = getLayout().getLineForOffset(nMod) * nLineHeight;

		int nPreHeight = nBlockHeight * nBlockCount + nModOffset;
		int nScrollPos = nTotalScrollPos - nPreHeight;

		if(nScrollPos < 0)
			nScrollPos = 0;

		if(m_nCurBlock == getBlockCount() - 1 && thumbRatio == 1) {
			int padding = getTotalPaddingTop() + getTotalPaddingBottom();
			Layout layout = getLayout();
			nScrollPos = layout.getHeight()-(getHeight()-padding);
		}

		m_bEnableScroll = false;
		scrollTo(0, nScrollPos);
		m_nScrollY = nScrollPos;
		calcScrollPos( nScrollPos );
		
		m_bEnableDrawScroll = false;
	}
	
	/**
	 * Flings of under 1000 in speed do not start the scroller; the range runs from the top of the
	 * text to its bottom minus the visible height.
	 */
	public void flickProcess( int velocityY )
	{
		m_bFling = true;
		m_nVelocityY = velocityY;

		if(Math.abs(velocityY) >= 1000) {
			int nMinY = getLineTopForOffset(0, false);
			int nMaxY = getLineBottomForOffset(length(), false);
			int totalPaddingTop;
			int totalPaddingBottom;
			try{
				totalPaddingTop = getTotalPaddingTop();
				totalPaddingBottom = getTotalPaddingBottom();
			}catch (NullPointerException e){
				return;
			}
			int nPadding = totalPaddingTop + totalPaddingBottom;
			nMaxY = nMaxY - (getHeight() - nPadding);
			
			m_Scroller.fling( 0, m_nScrollY, 0, velocityY, 0, 0, nMinY, nMaxY );
		}
	}

	/**
	 * Both helpers return 0 when there is no layout; bPadding adds the top padding to give content
	 * coordinates.
	 */
	private int getLineTopForOffset(int nOffset, boolean bPadding)
	{
		Layout layout = getLayout();
		int result = 0;
		if(layout != null) {
			int nLine = getLayout().getLineForOffset( nOffset );
			result = getLayout().getLineTop( nLine );
			if( bPadding )
			{
				int paddingTop = getTotalPaddingTop();
				result += paddingTop;
			}
		}
		return result;
	}

	private int getLineBottomForOffset(int nOffset, boolean bPadding)
	{
		Layout layout = getLayout();
		int result = 0;

		if(layout != null) {
			int nLine = getLayout().getLineForOffset( nOffset );
			result = getLayout().getLineBottom( nLine );
			if( bPadding )
			{
				int paddingTop = getTotalPaddingTop();
				result += paddingTop;
			}
		}
		return result;
	}
			
	public boolean isFlingFinished()
	{
		return m_Scroller.isFinished();
	}
	
	/**
	 * Clearing m_bFling lets bringPointIntoView work again.
	 */
	public void stopFling()
	{
		if( !m_Scroller.isFinished() )
			m_Scroller.abortAnimation();
		m_bFling = false;
	}
	
	/**
	 * True when the selected lines, counted at line height, are at least as tall as the visible
	 * rect.
	 */
	private boolean isSelectionOverBound()
	{
		boolean bRet = false;
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();

		int nStartLine;
		int nEndLine;

		try{
			nStartLine = getLayout().getLineForOffset( nSelStart );
			nEndLine = getLayout().getLineForOffset( nSelEnd);
		}catch (NullPointerException e){
			return bRet;
		}
		
		int nSelHeight = (nEndLine - nStartLine + 1) * getLineHeight();
		
		Rect rect = new Rect();
		getDrawingRect( rect );

		if(rect.height() <= nSelHeight) {
			bRet = true;
		}

		return bRet;
	}	

    /**
     * Retitles an open loading dialog with the part of the path after the last "/".
     */
    public void setOpenDialog( String strFilePath )
    {
		if( m_pd != null && m_pd.isShowing() ) {
	    		String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);
			m_pd.setTitle( displayPath );
			m_pd.setMessage( this.getContext().getResources().getString(R.string.dm_progress_loading));
		}
    }

    public int getBlockStartOffset() {
    		return m_nBlockStartOffset;
    }

    public int getBlockEndOffset() {
    		return m_nBlockEndOffset;
    }
    
    public void setLoadingProgress(boolean bLoadingProgress) {
    		m_bLoadingProgress = bLoadingProgress;
    }
    
    public boolean getLoadingProgress() {
    		return m_bLoadingProgress;
    }

    public void setUndoOneAction(boolean bOneAction) {
    		m_UndoRedoMgr.setOneAction(bOneAction);
    }

	public boolean getEnableInsert() {
		return m_bEnableInsert;
	}
			
	public String getBlockText(int nBlock) {
		return m_BufferManager.getBlockTextFromFile(nBlock);
	}

	/**
	 * The constructor runs on the calling thread: it shows the loading dialog and sets the loading
	 * flag. Cancelling sets the buffer's stop flag, and dismissal inserts the thumbnail unless the
	 * load was cancelled. run reads the file on the worker thread and posts the window setup to
	 * m_handler.
	 */
	private class OpenProgress extends Thread
	{
	    private int nCurCaretPos = 0;
	    String strFilePath = "";
		
		OpenProgress( int nCurCaretPos, String strFilePath )
		{
			this.nCurCaretPos = nCurCaretPos;
			this.strFilePath = strFilePath;
			String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);
			m_pd = ProgressDialog.show( getContext(), 
											displayPath,
											getContext().getResources().getString(R.string.dm_progress_loading));
			m_pd.setOnDismissListener( new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!m_isLoadingCanceled) {
						((TextEditorActivity) m_ActParent).insertThumbnail();
						m_bShowCursor = true;
					}
				}
			});
			m_pd.setCancelable(true);
			m_pd.setCanceledOnTouchOutside(false);
			m_pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					m_isLoadingCanceled = true;
					m_BufferManager.setStopFlag(true);
				}
			});
			setLoadingProgress(true);
		}

		@Override
		public void run()
		{
			/* Step 1. choose the encoding from the file content */
			if (InterfaceManager.getInstance().isMemoryOpen()) {
				int nFP;
				int nPointerFP;
				int fileLen;
				int readLen;
				// Up to 9000 bytes of a memory-opened file are read to pick the encoding before
				// the buffer is built.
				int maxReadLen = 9000;
				EvInterface evInterface = EvInterface.getInterface();

				if (!mIsMFileLoaded) {
					evInterface.ILoadMFile(strFilePath);
					mIsMFileLoaded = true;
				}

				nFP = evInterface.IOpenMFile(strFilePath, "r");
				nPointerFP = nFP;
				fileLen = evInterface.IGetLengthMFile(nPointerFP);
				readLen = (fileLen <= maxReadLen) ? fileLen : maxReadLen;

				byte[] pTemp = new byte[readLen];
				evInterface.IReadMFile(nPointerFP, pTemp);
				int nEncoding = RuntimeConfig.getInstance().getIntPreference((TextEditorActivity) m_ActParent, 23, 0);
				m_BufferManager.setLoadingEncoding(((TextEditorActivity) m_ActParent).getCharset(pTemp, nEncoding));
				evInterface.ICloseMFile(nPointerFP);

			}

			/* Step 2. read the file into blocks */

		    if( m_BufferManager.initBufferFromFile( strFilePath ) == false ) {
		    	// A file that cannot be read into blocks closes the activity.
		    	getActParent().finish();
		    } else {
				m_handler.post( new Runnable() {
					@Override
					public void run() {
						// A saved block beyond the file's block count is reset to the start.
						if( m_nCurBlock >= m_BufferManager.getBlockCount() )
						{
							m_nCurBlock = 0;
							nCurCaretPos = 0;
						}

						//******************************************
						// Insert block Text
						//******************************************
						m_BufferManager.loadBuffer(m_nCurBlock);
						String strBlockText;
						strBlockText = m_BufferManager.getBlockText(m_nCurBlock);

						//if text file empty state (0byte)
						if(nCurCaretPos == 0 &&
								m_nCurBlock == m_BufferManager.getBlockCount()-1 &&
								strBlockText.equals(""))
							m_bEnableInsert = true;
						else
							m_bEnableInsert = false;

						setText(strBlockText);
						addBoundBlockText(m_nCurBlock);

						//******************************************
						// Step 3. CursorPosition & Scroll Setting
						//******************************************
						try {
							setSelection(nCurCaretPos);
						} catch (IndexOutOfBoundsException e) {
							setSelection(0);
						}
						setCurBlockBound();
						stopFling();
						((TextEditorActivity) m_ActParent).setTitleText();
						// Loading is not an edit, so the document starts unchanged.
						setChanged(false);

						//******************************************
						//Last step. Setting Preference
						//******************************************
						((TextEditorActivity) m_ActParent).returnLastDisplayPosition();

						m_pd.dismiss();

						m_handler.post(new Runnable() {
							@Override
							public void run() {
								TextEditorActivity te = ((TextEditorActivity) m_ActParent);
								if (te.isOver5mb()) {
									te.showOver5mbMsg();
								}
							}
						});

						setLoadingProgress(false);
						if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
							((TextEditorActivity) m_ActParent).checkStorageStatus(true);
						}

						((TextEditorActivity) m_ActParent).onCloseOpenLoadingProgress();
					}
				});
		    }
		}
	}
	
	/**
	 * The constructor shows a non-cancellable dialog on the calling thread; run performs the
	 * buffer paste off it, then posts the view rebuild, skipped when there was nothing to paste.
	 */
	public class PasteProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int pos;

		public PasteProgress()
		{
			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage( getResources().getString(R.string.te_progressdialog_title_pasting) );
			pd.show();
			setLoadingProgress(true);
		}

		@Override
		public void run()
		{
			pos = onPaste();
			
			m_handler.post(new Runnable() {
				@Override
				public void run() {
    					if( pos != -1 )
				    		pasteViewProcess( pos );
					pd.dismiss();
					setLoadingProgress(false);
				}
			});
		}
	}
	
	/**
	 * Holds a large insert or delete while the buffer is reloaded off the UI thread, then applies
	 * it on the UI thread after the dialog closes.
	 */
	private class ChangeBufferProgress extends Thread
	{
		private ProgressDialog pd = null;
		private CharSequence s = null;
    		private boolean insert = true;
    		private int start, before, count;
		
		ChangeBufferProgress( boolean bInsert, CharSequence cs, int nStart, int nBefore, int nCount )
		{
			insert = bInsert;
			s = cs;
			start = nStart;
			before = nBefore;
			count = nCount;

			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage( getResources().getString(R.string.dm_progress_loading) );
			pd.show();
			setLoadingProgress(true);
		}

		@Override
		public void run()
		{
			loadBuffer();
			
			m_handler.post(new Runnable() {
				@Override
				public void run() {
    					pd.dismiss();
    					setLoadingProgress(false);
    					if( insert )
    						insertText(s, start, before, count);		
    					else
    						deleteText(s, start, before, count);
				}
			});			
		}
	}
	
	/**
	 * Reloads the buffer around the current block off the UI thread behind a loading dialog.
	 */
	private class LoadBufferProgress extends Thread
	{
		private ProgressDialog pd = null;

		LoadBufferProgress() {
			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage( getResources().getString(R.string.dm_progress_loading) );
			pd.show();
			setLoadingProgress(true);
		}

		@Override
		public void run() {
			loadBuffer();

			m_handler.post( new Runnable() {
				@Override
				public void run() {
    					pd.dismiss();
    					setLoadingProgress(false);
				}
			});			
		}
	}
	
	/**
	 * Reuses recycled rows and keeps the row's text view in a holder tag so lookups run once per
	 * row.
	 */
	class PopupViewerSearchAdapter extends ArrayAdapter<String> {
		private Context mContext;
		private List<String> mDataList;
		private final int resId;
		
		public PopupViewerSearchAdapter( Context context, int textViewResourceId, List<String> items ) {
            super(context, textViewResourceId, items);
            mContext = context;
            mDataList = items;
            resId = textViewResourceId;
		}
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			PopupViewerSearchViewHolder holder;
			
			if (row == null)
			{
				LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				holder = new PopupViewerSearchViewHolder();
				holder.tvMenuItem = (TextView)row.findViewById(R.id.popup_search_list_item_tv);
				row.setTag(holder);
			}
			else
			{
				holder = (PopupViewerSearchViewHolder)row.getTag();
			}
 
			String to = (String) mDataList.get(position);
			if (to != null)
			{
				holder.tvMenuItem.setText(to);
			}
			
			return row;
		}
	}
	
	class PopupViewerSearchViewHolder {
		TextView tvMenuItem;
	}

	/**
	 * Clearing the composing flag also clears the follow-on flag, so the next composition starts
	 * fresh in changedText.
	 */
	public void setComposingFlag(boolean bFlag)
	{
		m_bComposedText = bFlag;
		if(!bFlag) {
			m_bNonFirstCompose = false;
		}
	}

	public boolean getComposingFlag()
	{
		return m_bComposedText;
	}

	public void setUndoRedo(boolean flag)
	{
		m_bUndoRedoFlag = flag;
	}

	public boolean getUndoRedoFlag()
	{
		return m_bUndoRedoFlag;
	}

	/**
	 * Captures whether the buffer had changed before reloading it around the current block.
	 */
	public void loadBuffer() {
		m_bBufferChanged = m_BufferManager.getBufferChanged();
		m_BufferManager.loadBuffer(m_nCurBlock);
	}

	public boolean getBufferChanged() {
		return m_BufferManager.getBufferChanged();
	}

	public int getTempFileCount() {
		return m_BufferManager.getTempFileCount();
	}

	/**
	 * New files are always stored as UTF-16LE.
	 */
	public void setIsNewFile(boolean flag) {
		m_BufferManager.setIsNewFile(flag);
		m_BufferManager.setLoadingEncoding("UTF-16LE");
	}
	
	public boolean isNewFile() {
		return m_BufferManager.isNewFile();
	}

	public int getBlockOffsetInBuffer(int nBlock) {
		return m_BufferManager.getBlockOffsetInBuffer(nBlock);
	}

	public int getBlockOffsetInFile(int nBlock) {
		return m_BufferManager.getBlockOffsetInFile(nBlock);
	}

	public int getBlockOffsetFromOffset(int nOffset) {
		return m_BufferManager.getBlockOffsetFromOffset(nOffset);
	}

	public int getBlockIndexFromOffset(int nOffset) {
		return m_BufferManager.getBlockIndexFromOffset(nOffset);
	}

	public int getBlockCharCount(int nBlock) {
		return m_BufferManager.getBlockCharCount(nBlock);
	}

	/**
	 * The superclass call fills outAttrs, then its connection is replaced by an
	 * EditableInputConnection whose caps mode is copied into the attributes.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		super.onCreateInputConnection(outAttrs);
		EditableInputConnection ic = new EditableInputConnection(this);
		outAttrs.initialCapsMode = ic.getCursorCapsMode(getInputType());
		return ic;
	}

	/**
	 * A newline typed during composition ends it and is handled as a normal insert, using the same
	 * 3000-character deferral; any other composing change replaces the composed range in the
	 * buffer.
	 */
	private void processComposingText(CharSequence s, int start, int before, int count) {
		String strInsert = getText().toString().substring(start, start+count);

		if(strInsert.compareTo("\n") == 0  && count > before) {
			m_bComposedText = false;
			m_bNonFirstCompose = false;

			if(m_BufferManager.getBufferChangedLen() + (count - before) >= 3000 ) {
				new ChangeBufferProgress(true, s, start,before, count).start();
			} else {
				insertText(s, start, before, count);
			}
		} else {
			replaceBuffer(m_nCurBlock, start, start + before, strInsert);
		}
	}

	@Override
	public boolean bringPointIntoView(int offset) {
		if(m_bFling) {
			return true;
		}

		return super.bringPointIntoView(offset);
	}

	public void setFlingFlag(boolean bFlag) {
		m_bFling = bFlag;
	}

	public boolean isEnableScroll() {
		return  m_bEnableScroll;
	}

	/**
	 * Scales a pixel value laid out for a 720 px width, for example 436 at 1440 px becomes 872.
	 */
	private int resizePixelByWidth(int width, int pixel) {
		return pixel * width / 720;
	}
}
