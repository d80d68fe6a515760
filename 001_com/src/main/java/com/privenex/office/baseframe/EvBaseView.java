/*
 * Shows a document on a SurfaceView and turns the platform's keyboard and input-method events into
 * editing calls. The EvInterface singleton renders each page into an off-screen RGB_565 bitmap
 * obtained through getBitmap. onDraw copies that bitmap to the canvas and then draws the
 * header/footer, ruler and table guides and the overlay of the current gesture processor on top.
 * setInit stores the open parameters and picks the gesture processor for the mode. The first
 * surfaceChanged creates or opens the document, and later calls pass size changes on. For text
 * input, a hidden Editable holds up to BUFFER_SIZE characters on each side of the caret.
 * EvChangeWatcher sends its edits and colored composing spans to the interface and the gesture
 * processor, and the keyProc, forceClear and editableClear flags decide when the buffer is
 * refilled.
 */
package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.gestureproc.EvPDFGestureProc;
import com.privenex.office.baseframe.gestureproc.EvPptGestureProc;
import com.privenex.office.baseframe.gestureproc.EvRtfGestureProc;
import com.privenex.office.baseframe.gestureproc.EvSheetGestureProc;
import com.privenex.office.baseframe.gestureproc.EvViewGestureProc;
import com.privenex.office.baseframe.gestureproc.EvWordGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

public class EvBaseView extends SurfaceView implements SurfaceHolder.Callback, E.EV_DOCTYPE, E.EV_GUI_EVENT, E.EDVA_PAGE_INFO_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_PDF_SMOOTH_DEBUG, E.EV_STATUS
{
    private final String LOG_CAT = "EvBaseView";
    
    /**
     * Start and end of the last BackgroundColorSpan that was removed from the editable.
     * onSpanRemoved records them and the next beforeTextChanged passes them to ISetCompBackColor.
     */
    protected int mRemoveBColorS;
    protected int mRemoveBColorE;
    
    static final boolean DEBUG_EXTRACT = true;
    
    /**
     * Static allocation and recycle counters shared by every instance of this view. They are only
     * incremented and logged by getBitmap.
     */
    static int alloc1 = 0;
    static int free1 = 0;
    
    /*
     * Number of characters fetched around the caret for the editable buffer.
     */
    private final int BUFFER_SIZE = 100;
    
    /**
     * Set by setInit. The surface callbacks, key handling and header/footer drawing dereference
     * it, so setInit must run before the surface is created.
     */
    private EvBaseViewerActivity mActivity = null;

    /**
     * Becomes true on the first surfaceChanged and is never cleared here. A surface that is
     * recreated after surfaceDestroyed therefore takes the resize branch instead of reopening the
     * document.
     */
    protected boolean bSurfaceCreated = false;
    protected int mEvEditModeType = 0;
    protected String mFilePath = null;
    protected String mTempPath = null;
    protected String mBookMarkPath = null;
    protected int mOpenType = 0;
    protected int m_eNewTemplatePPT = 0;
    
    /**
     * Size before the last change, handed to the gesture processor together with the new mWidth
     * and mHeight so it can rescale.
     */
    protected int mOldWidth = 0;
    protected int mOldHeight = 0;
    protected int mWidth = 0;
    protected int mHeight = 0;
    
    /**
     * Render target shared with the interface. Reads, replacement and recycling happen under
     * mSyncObject so onDraw never draws a bitmap while another thread swaps it.
     */
    protected Bitmap mBitmap = null;
    protected Bitmap mPrintResultBitmap = null;
    
    /**
     * Mode-specific handler chosen in setModeType. Most of the public API forwards to it and falls
     * back to a default value when it is null.
     */
    public EvBaseGestureProc mGestureProc = null;
    
    /**
     * Callback id handed to the page-info timer calls. Both timer methods reset it to 65535 right
     * after they use it.
     */
    public int mCallBackID = 65535;
    
    /*
     * android ime gesture
     */
    protected Editable mEditable = null;
    protected EvInputConnection mIc = null;
    protected KeyListener mInput = null;
    /**
     * Starts true and is recomputed by checkComposing on every text change.
     */
    protected boolean mbComposing = true;
    protected CharSequence mCompText = null;
    protected int mCompLen = 0;
    /**
     * Set while this class rewrites the editable itself. onTextChanged then skips forwarding that
     * change to the gesture processor and resets the flag.
     */
    protected boolean mbEditableClear = false;
    /**
     * True from onKeyDown until the matching onKeyUp, or until the input method sets or commits
     * text. It marks buffer changes that came from hardware keys.
     */
    public boolean mbKeyProc = false;
    /**
     * Set for up, down and enter key presses. With mbKeyProc it makes onTextChanged and onKeyUp
     * rebuild the buffer.
     */
    protected boolean mbForceClear = false;
    protected boolean m_balreadyDo = false;
    protected boolean mbPrint = false;
    protected boolean mbPageLayoutChangingMode = false;
    protected boolean mbChangekeyboardtoPanel = false;
    /**
     * Raised by onSpanRemoved and consumed by the next beforeTextChanged, which then reports the
     * removed range instead of its usual checks.
     */
    protected boolean mbRemoveBColor = false;
    /**
     * Marks a deletion made while both the caret and the removed span's last index were at 0. The
     * next change with the caret past 0 clears it and sends a reset call.
     */
    protected boolean mbDeletedFirstPos = false;
    protected int offset[] = new int[2];
    
    protected int mInterfaceHandleAddress = 0;
    
    protected Renderer mRenderThread;
    protected Canvas mCanvas;   
    protected EvChangeWatcher mChangeWatcher;
    
    /**
     * Starts true, so the first surfaceChanged skips IInitialize unless setIsinit(false) was
     * called first.
     */
    protected boolean isInit = true;
    
    public boolean mbShowClipboard = false;
    public int  mTableGuidesMode = 0;
    
    final String CMD_IME_ACTION_INIT_COMPOSING = "imeAction:initComposing";
    
    /**
     * Created on the first onCreateInputConnection. Until then the batch-edit methods only update
     * the caret and getBatchEditNesting returns 0.
     */
    InputMethodState mInputMethodState;
    
    protected static final int SCREEN_SIZE_MISMATCH = 0;
    private static final int HANDLE_CB_GET_PRINT_BITMAP     = 1;
    private static final int HANDLE_CB_GET_BITMAP           = 2;
    
    /**
     * Uses the no-argument Handler, so messages run on the looper of the thread that built the
     * view. What 0 checks the bitmap against the current size, and the two bitmap codes show an
     * out-of-memory toast.
     */
    protected final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Posted by getBitmap after a size change and by checkScreen. It does nothing until
            // both a bitmap and a nonzero size exist.
            case 0:
                if (mBitmap == null)
                    break;
                
                if (mWidth == 0 || mHeight == 0)
                    break;
                
                // Only a mismatch between the bitmap and mWidth/mHeight triggers OnSurfaceChanged.
                // The message arguments carry the size that was requested when it was posted.
                if (mWidth != mBitmap.getWidth() || mHeight != mBitmap.getHeight()) {
                    try {
                        CMLog.d(LOG_CAT, "Oops!! bitmap sizes are different mWidth=" + mWidth + " mHeight=" + mHeight + " bitmapW=" + mBitmap.getWidth() + " bitmapH=" + mBitmap.getHeight());
                    } catch (NullPointerException e) {
                        ;
                    }
                    if (mGestureProc != null) 
                        mGestureProc.OnSurfaceChanged(mWidth, mHeight, msg.arg1, msg.arg2);
                }
                break;
                
            // Both allocation paths post one of these after 50 ms when the bitmap could not be
            // created, so the toast appears on the handler's thread.
            case HANDLE_CB_GET_PRINT_BITMAP :
            case HANDLE_CB_GET_BITMAP :
                Toast.makeText(getContext(), getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    final static boolean USE_RENDER_THREAD = false;
    
    /**
     * Optional drawing loop that repaints the surface from its own thread instead of going through
     * drawAllContents.
     */
    class Renderer extends Thread
    {
        private SurfaceHolder _surfaceHolder;                                                                                                                                                                      
        private EvBaseView _view;                                                                                                                                                                                 
        private boolean _run = false;                                                                                                                                                                              
        
        Renderer(SurfaceHolder surfaceHolder, EvBaseView view)
        {
            _surfaceHolder = surfaceHolder;
            _view = view;
        }
        
        public void setRunning(boolean run)
        { 
            _run = run;
        }
        
        public void run()
        {
            Canvas c;                                                                                                                                                                                                              
            // Runs until setRunning(false). Each pass locks the whole surface, draws, and posts
            // even when onDraw throws, because the unlock sits in finally.
            while(_run)
            {
                c = null;
                try
                {
                    // lockCanvas can return null when the surface is not ready. The null check in
                    // finally then skips the unlock.
                    c = _surfaceHolder.lockCanvas(null);                                                                                                                                                                           
                    synchronized (_surfaceHolder)
                    {
                        _view.onDraw(c);
                    }
                } finally
                {
                    if (c != null)
                    {
                        _surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
                try
                {
                    // A 10 ms pause between frames caps the loop at roughly 100 repaints a second.
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Horizontal position of the dotted ruler line in view pixels. onDraw draws it only when the
     * value is above 0, so the default -1 and 0 both hide it.
     */
    public void setRulerGuideLinePosition( int linePos )
    {
    	mRulerGuideLinePosition = linePos;
    }
    
    /**
     * Any nonzero mode makes onDraw call drawHeaderFooter.
     */
    public void setHedaerFooterEditMode( int nMode )
    {
    	mHeaderFooterEditMode = nMode;
    }
    
    private int mRulerGuideLinePosition = -1;
    private int mHeaderFooterEditMode = 0;
    public boolean mIsCursorDraw = false;
    
    
    public EvBaseView(Context context)
    {
        this(context, null);
    }
    
    public EvBaseView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    /**
     * All constructors end here. The surface callback is registered, the view is made focusable
     * for keys and touch, and the editable starts empty with the caret at 0 and a
     * sentence-capitalizing key listener.
     */
    public EvBaseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        EvUtil.setInputMethodManager(null);
        
        // Registering this view as the callback makes surfaceCreated, surfaceChanged and
        // surfaceDestroyed drive document opening and drawing.
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        bSurfaceCreated = false;
        mTableGuidesMode = 0;
        
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setLongClickable(true);
        
        /*
         * android ime gesture
         */
        if (mEditable == null)
        {
            mEditable = Editable.Factory.getInstance().newEditable("");
            Selection.setSelection(mEditable, 0);
        }
        // Sentence capitalization is the starting state. clearEditable later switches it depending
        // on the text before the caret.
        mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        setChangeWatcher();
    }

    /**
     * Attaches EvChangeWatcher and the current key listener to the whole editable as spans, so
     * text and span changes reach the watcher and key handling has its state span.
     */
    public void setChangeWatcher()
    {
        int textLength = mEditable.length();
        
        if (mEditable instanceof Spannable) 
        {
            Spannable sp = (Spannable)mEditable;
            
            // Any existing watcher spans are removed first. Each call therefore leaves exactly one
            // EvChangeWatcher attached, and edits are not reported twice.
            EvChangeWatcher[] watchers = sp.getSpans(0, sp.length(), EvChangeWatcher.class);
    
            int count = watchers.length;
            for (int i = 0; i < count; i++)
            {
                sp.removeSpan(watchers[i]);
            }
            
            // The same watcher instance is reused across calls, so its pending span state survives
            // a refresh.
            if (mChangeWatcher == null)
            {
                mChangeWatcher = new EvChangeWatcher();
            }
            
            // inclusive-inclusive span with priority 100
            sp.setSpan(mChangeWatcher, 0, textLength, 6553618);            
            
            // A fresh listener is attached after each clearEditable swaps mInput. Earlier listener
            // spans are not removed here.
            if (mInput != null)
            {
                sp.setSpan(mInput, 0, textLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }
    
    /**
     * Relays edits of the hidden editable. Text changes go to the gesture processor, colored
     * composing spans go to ISetCompBackColor, and a removed span is turned into a reset on the
     * next change.
     */
    private class EvChangeWatcher implements TextWatcher, SpanWatcher
    {
        /**
         * Runs before every edit. t is the caret end in the old buffer, and the last
         * ISetCompBackColor argument is either a caret hint (0) or -1.
         */
        @Override
        public void beforeTextChanged(CharSequence buffer, int start, int before, int after)
        {
            EvInterface evInterface = EvInterface.getInterface();
            int t = Selection.getSelectionEnd(buffer);
            if (mbRemoveBColor)
            {
                mbRemoveBColor = false;
                // tt keeps 0 only when both the caret and the removed span's last index are 0.
                // Example: a removed span 0..1 with the caret at 0 gives tt = 0, while a span 2..5
                // gives -1.
                int tt = mRemoveBColorE - 1;
                if (t > 0 || tt > 0) tt = -1;
                
                // A shrinking edit (before > after) at that very first position is remembered, so
                // a later change can clear the leftover color state.
                if (t == 0 && tt == 0 && before > after) mbDeletedFirstPos = true;
                evInterface.ISetCompBackColor(mRemoveBColorS, mRemoveBColorE, 0, 0, -1, -1, 0, 0, tt);
            }
            else
            {
                // Once the caret has moved past position 0 after such a deletion, one call with -1
                // clears the color and the flag.
                if (t > 0 && mbDeletedFirstPos)
                {
                    mbDeletedFirstPos = false;
                    evInterface.ISetCompBackColor(0, 0, 0, 0, -1, -1, 0, 0, -1);
                }
                else if (!mbDeletedFirstPos)
                {
                    // A one-character replacement at the start of the buffer sends 0 when the
                    // caret is at 0 and -1 when the caret is at 1.
                    if (t == 0 && start == 0 && before == 1 && after == 1) 
                    {
                        evInterface.ISetCompBackColor(0, 0, 0, 0, -1, -1, 0, 0, 0);
                    }
                    else if (t == 1 && start == 0 && before == 1 && after == 1) 
                    {
                        evInterface.ISetCompBackColor(0, 0, 0, 0, -1, -1, 0, 0, -1);
                    }
                }
            }            
        }
    
        /**
         * Runs after every edit. It closes any open popup, sends the background spans, updates the
         * composing state, forwards the change and may rebuild the buffer.
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int after)
        {
            CMLog.i(LOG_CAT, "=============================================");
        	
            // Typing dismisses the gesture processor's popup menu so it does not stay over edited
            // text.
            if(mGestureProc!=null && mGestureProc.mPopupMenu != null && mGestureProc.mPopupMenu.isShowing()) {
        			mGestureProc.mPopupMenu.dismissAll();
            }
            
            CMLog.e(LOG_CAT, "onTextChanged start=" + start + " before=" + before + " after=" + after + ": " + EvUtil.stringToHexa(text.toString()));
            
            // Reads every BackgroundColorSpan's start, end and color into parallel arrays, in the
            // order getSpans returns them.
            if (text instanceof Spannable)
            {
                Spannable sp = (Spannable)text;
                BackgroundColorSpan[] bspans = sp.getSpans(0, sp.length(), BackgroundColorSpan.class);
                
                int count = bspans.length;
                
                int vs[] = new int[count];
                int ve[] = new int[count];
                int vc[] = new int[count];
                
                for (int i = 0; i < count; i++)
                {
                    vs[i] = sp.getSpanStart(bspans[i]);
                    ve[i] = sp.getSpanEnd(bspans[i]);
                    vc[i] = bspans[i].getBackgroundColor();
                    CMLog.v(LOG_CAT, "add bspan start=" + vs[i] + " end=" + ve[i] + " color=" + bspans[i].getBackgroundColor());
                }
                
                int t = Selection.getSelectionEnd(sp);
                
                EvInterface evInterface = EvInterface.getInterface();

                // With two spans, the positions are sent relative to the change start. Example:
                // spans 3..5 and 5..7 with start 3 become 0..2 and 2..4. Colors have red and blue
                // swapped by convertRGB.
                if (count == 2) 
                {
                    evInterface.ISetCompBackColor(vs[0] - start, ve[0] - start, vs[1] - start, ve[1] - start, convertRGB(vc[0]), convertRGB(vc[1]), 1, 0, t);
                    
                }
                else if (count == 1) 
                {
                    // With one span, the positions are sent unchanged and white stands in as the
                    // second color.
                    evInterface.ISetCompBackColor(vs[0], ve[0], 0, 0, convertRGB(vc[0]), convertRGB(0xffffffff), 1, 0, t);
                }
            }
            
            // Composing is decided again after each change by looking for a composing span in the
            // buffer.
            setComposing(checkComposing());
            
            // Changes made by setEditableText, initEditable or clearEditable are only
            // acknowledged. The flag is reset here so the next real edit is forwarded.
            if (!isEditableClear())
            {
                if (mGestureProc != null)
                {
                    mGestureProc.onTextChanged(mbComposing, text, start, before, after);
                }
                
                // The buffer is rebuilt when nothing is composing, or when a key event asked for a
                // forced clear. It happens only if the text is empty or longer than 500
                // characters. Example: a commit that leaves 501 characters triggers clearEditable,
                // which reloads about 100 characters from each side of the caret.
                if (!isComposing() || (isKeyProc() && isForceClear()))
                {
                    int t = getEditableText().length();
                    // reset the buffer when it is empty or has grown too long
                    if (t == 0 || t > 500)
                    {
                        CMLog.v(LOG_CAT, "mEditable clear");
                        clearEditable();
                    }
                }
            }
            else
            {
                CMLog.v(LOG_CAT, "mEditable clear reset");
                setEditableClear(false);
            }
            
        }
        
        @Override
        public void afterTextChanged(Editable buffer)
        {
        }
        
        /**
         * These span callbacks only log, except that removing a background span records its range
         * for beforeTextChanged.
         */
        @Override
        public void onSpanChanged(Spannable buf, Object what, int s, int e, int st, int en)
        {
            CMLog.v(LOG_CAT, "onSpanChanged s=" + s + " e=" + e + " st=" + st + " en=" + en + " what=" + what + ": " + buf);
        } 
        
        @Override
        public void onSpanAdded(Spannable buf, Object what, int s, int e)
        {
            CMLog.v(LOG_CAT, "onSpanAdded s=" + s + " e=" + e + " what=" + what + ": " + buf);
        }

        /**
         * onSpanRemoved runs before the next beforeTextChanged, so that method sees mbRemoveBColor
         * set and reports the cleared range.
         */
        @Override
        public void onSpanRemoved(Spannable buf, Object what, int s, int e)
        {
            CMLog.v(LOG_CAT, "onSpanRemoved s=" + s + " e=" + e + " what=" + what + ": " + buf);
            if (what instanceof BackgroundColorSpan)
            {
                CMLog.e(LOG_CAT, "remove bspan start=" + s + " end=" + e + " color=" + ((BackgroundColorSpan)what).getBackgroundColor());
                mbRemoveBColor = true;
                mRemoveBColorS = s;
                mRemoveBColorE = e;
            }
        }
    }
    
    /**
     * Counts nested beginBatchEdit calls from the input method. It may go negative if ends
     * outnumber begins, and ensureEndedBatchEdit resets it to 0.
     */
    class InputMethodState
    {
        int mBatchEditNesting;
    }
    
    /**
     * The activity must be both an EvBaseViewerActivity and an EvGestureCallback, because it is
     * cast to each. The paths and open type are stored for the first surfaceChanged.
     */
    public void setInit(Activity activity, int mode_type, String openFilePath, int docExtType, int OpenType, int aNewTemplatePPT, String tempPath, String bookMarkPath)
    {
        mFilePath = openFilePath;
        mTempPath = tempPath;
        mBookMarkPath = bookMarkPath;
        mOpenType = OpenType;
        m_eNewTemplatePPT = aNewTemplatePPT;
        mActivity = (EvBaseViewerActivity) activity;
        setModeType(activity, (EvGestureCallback) activity, docExtType, mode_type);
    }
        
    public void setPrintMode(boolean b)
    {
        mbPrint = b;
    }
    
    public boolean isPrintMode()
    {
        return mbPrint;
    }
    
    public void setPageLayoutChangeMode(Boolean b)
    {
        mbPageLayoutChangingMode = b;
    }
    
    public boolean isPageLayoutChangingMode()
    {
        return mbPageLayoutChangingMode;
    }
    
    public void setChangekeyboradtoPanel(boolean b)
    {
        mbChangekeyboardtoPanel = b;
    }
    
    public final KeyListener getKeyListener() 
    {
        return mInput;
    }
    
    public boolean onTextContextMenuItem(int id) 
    {        
        return false;
    }
    
    /**
     * A previous gesture processor is finalized and the editable rebuilt before the new one is
     * created. The mode picks the processor first, and the extension type decides only in the
     * default branch.
     */
    public void setModeType(Activity activity, EvGestureCallback callbackListener, int docExtType, int mode_type)
    {
        mEvEditModeType = mode_type;
        
        if (mGestureProc != null)
        {
            mGestureProc.Gesturefinalize();
            clearEditable();
        }
        
        switch (mode_type)
        {
        case 1:
            CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_WORD");
            mGestureProc = new EvWordGestureProc(activity, this, callbackListener); // EvWordGestureProc
            break;                                                            
        case 2:                                                
            CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_SHEET");
            mGestureProc = new EvSheetGestureProc(activity, this, callbackListener); // EvSheetGestureProc
            break;                                                                 
        case 3:                                                       
            CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_PPT");
            mGestureProc = new EvPptGestureProc(activity, this, callbackListener); // EvPptGestureProc
            break;                                                                 
        case 6:                                                  
            // In mode 6, the HWP-edit model flag decides between the word processor and the
            // view-only processor.
            if (CMModelDefine.B.USE_HWP_EDIT_SUPPORT())
            {
                CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_WORD HWP");
                mGestureProc = new EvWordGestureProc(activity, this, callbackListener);
                break;
            }
            
            CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_VIEWMODE");
            mGestureProc = new EvViewGestureProc(activity, this, callbackListener); // EvViewGestureProc
            break;
         
        case 37 :
            CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_DOC_EXT_RTF");
            mGestureProc = new EvRtfGestureProc(activity, this, callbackListener); // EvRtfGestureProc
            break;    
            
        default:                                                                   
            // Extension types 5, 20 and 38 get the sheet processor, 6 gets the PDF processor, and
            // anything else gets the view processor.
            if (docExtType == 5 || 
                docExtType == 20 || 
                docExtType == 38)
            {
                CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_SHEET_VIEWMODE");
                mGestureProc = new EvSheetGestureProc(activity, this, callbackListener); // EvSheetGestureProc
            }
            else if (docExtType == 6)
            {
                CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_PDF_VIEWMODE");
                mGestureProc = new EvPDFGestureProc(activity, this, callbackListener); // EvPDFGestureProc
            }
            else
            {
                CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_VIEWMODE");
                mGestureProc = new EvViewGestureProc(activity, this, callbackListener); // EvViewGestureProc
            }
            break;
        }
    }
    
    /**
     * Teardown order: stop the page-info timer, recycle both bitmaps, then finalize and drop the
     * gesture processor. After this call the delegating getters return their fallback values.
     */
    public void destory()
    {
        killPageInfo();
        
        // Recycling under mSyncObject keeps a concurrent onDraw or getBitmap from touching the
        // bitmap halfway through.
        synchronized (mSyncObject)
        {
            if (mBitmap != null)
            {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
        
        if (mPrintResultBitmap != null)
        {
            mPrintResultBitmap.recycle();
            mPrintResultBitmap = null;
        }
        
        if (mGestureProc != null)
        {
            mGestureProc.Gesturefinalize();
            mGestureProc = null;
        }
    }
    
    /**
     * Returns the cached bitmap when it already matches the size. Otherwise it updates mWidth and
     * mHeight and allocates a new one. At 2 bytes per RGB_565 pixel, 1080x1920 needs 4,147,200
     * bytes. Returns null on failure. The third parameter is not read.
     */
    public Bitmap getBitmap(int aScreenWidth, int aScreenHeight, boolean isNotUsedSmoothRender)
    {
        synchronized (mSyncObject)
        {
            if ((mBitmap == null) || (mBitmap.getWidth() != aScreenWidth || mBitmap.getHeight() != aScreenHeight))
            {
                // A real size change is also posted as message 0, so the handler can compare the
                // new bitmap with the stored size.
                if (mWidth != aScreenWidth || mHeight != aScreenHeight)
                {
                    final Message msg  = mHandler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = aScreenWidth;
                    mWidth = aScreenWidth;
                    msg.arg2 = aScreenHeight;
                    mHeight = aScreenHeight;
                    mHandler.sendMessage(msg);
                }
                
                // The old bitmap is recycled before the new allocation, so the two never exist at
                // once. This lowers the peak memory use.
                if (mBitmap != null)
                {
                    mBitmap.recycle();
                    mBitmap = null;
                    CMLog.v("bitmap", "  recycled on EvBaseView");
                    
                    free1++;
                    CMLog.v("bitmap test", "  recycled on EvBaseView ==" + free1);
                }
                
                try {
                    // The allocation may throw OutOfMemoryError or IllegalArgumentException. The
                    // latter happens, for example, for a width or height of 0.
                    mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
                    alloc1++;
                    CMLog.v("bitmap test", "  create on EvBaseView ==" + alloc1);
                } catch(OutOfMemoryError e) {
                    mBitmap = null;
                } catch(IllegalArgumentException e) {
                    // The early return still runs the finally block, so a zero-size request also
                    // posts the memory toast.
                    mBitmap = null;
                    return mBitmap;
                }finally {
                    // Both failure paths leave the bitmap null. A delayed message then shows the
                    // toast from the handler without blocking the caller.
                    if(mBitmap==null) {
                        mHandler.sendEmptyMessageDelayed(HANDLE_CB_GET_BITMAP, 50);
                    }
                }
            }
        }
        return mBitmap;
    }
    
    /**
     * Same reuse and recycle rule as getBitmap, but for print output. It is not guarded by
     * mSyncObject and does not touch mWidth or mHeight.
     */
    public Bitmap getPrintBitmap(int aScreenWidth, int aScreenHeight)
    {
        if (mPrintResultBitmap == null || (mPrintResultBitmap.getWidth() != aScreenWidth || mPrintResultBitmap.getHeight() != aScreenHeight))
        {
            if (mPrintResultBitmap != null)
            {
                mPrintResultBitmap.recycle();
                mPrintResultBitmap = null;
            }
            
            try {
                mPrintResultBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
            } catch(OutOfMemoryError e) {
                mPrintResultBitmap = null;
            }finally {
                if(mPrintResultBitmap==null) {
                    mHandler.sendEmptyMessageDelayed(HANDLE_CB_GET_PRINT_BITMAP, 50);
                }
            }
        }
        return mPrintResultBitmap;
    }
    
    protected SurfaceHolder mSurfaceHolder;
    
    /**
     * Paints one frame synchronously on the calling thread by locking the surface and running
     * onDraw. Surface changes and table-guide updates call it.
     */
    public void drawAllContents()
    {        
        Canvas canvas = null;
        
        try {
        	// The holder lock matches the Renderer loop, so only one thread holds the canvas at a
        	// time.
        	synchronized (mSurfaceHolder)
        	{
        		canvas = mSurfaceHolder.lockCanvas();
            
        		if (canvas != null)
        		{        
        			onDraw(canvas);
        		}
        	}
        } catch (NullPointerException e) {
        	e.printStackTrace();
        }
        finally
        {
            // The unlock runs even when onDraw throws, so the surface is never left locked.
            if (canvas != null)
                mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
    
    /**
     * Object-selection queries below forward to the gesture processor and return 0, null or -1
     * when none is set.
     */
    public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
    {
        if (mGestureProc != null)
        {
            mGestureProc.OnObjectPoints(param);
        }
    }
    
    public int GetObjCtrlType()
    {
        if (mGestureProc != null)
        {
            return mGestureProc.GetObjCtrlType();
        }
        
        return 0;
    }
    
    public int GetObjCtrlEditInfo()
    {
        if (mGestureProc != null)
        {
            return mGestureProc.GetObjCtrlEditInfo();
        }
        
        return 0;
    }
    
    /**
     * Unlike the nearby getters, these three read mGestureProc without a null check, so they may
     * only be called after setModeType.
     */
    public EvObjectProc.OBJECT_INFO GetObjectInfo()
    {
        return mGestureProc.GetObjectInfo();
    }
    
    public EvObjectProc.OBJECT_RECT_INFO GetRectInfo()
    {
        return mGestureProc.GetRectInfo();
    }
    
    public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo()
    {  
        return mGestureProc.GetMultiInfo();
    }
        
    public Point GetObjCtrlSize()
    {
        Point size = null;
        if (mGestureProc != null)
        {
            size = mGestureProc.GetObjCtrlSize();
        }
        
        return size;
    }
    
    public int GetObjCtrlSelIndex()
    {
        if (mGestureProc != null)
        {
            return mGestureProc.GetObjCtrlSelIndex();
        }
        
        return -1;
    }
    
    public int GetOpenType()
    {
        return mOpenType;
    }
    
    public void SetOpenType(int openType)
    {
        mOpenType = openType;
    }
    
    public void OnSheetAutoFilterIndexCellRect(int[] a_aRect)
    {
        if (mGestureProc != null)
        {
            mGestureProc.OnSheetAutoFilterIndexCellRect(a_aRect);
        }
    }
    
    public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
    {
       if (mGestureProc != null)
       {
              mGestureProc.OnSheetFormulaRangeRect(a_nCount,a_aRangeRect,a_aCurRect);
       }
    }
    
    /**
     * Guards mBitmap between the drawing path, getBitmap and destory.
     */
    public Object mSyncObject = new Object();
    
    /**
     * Draw order defines stacking: document bitmap, header/footer labels, the gesture overlay, the
     * ruler line, then table guides on top. Every frame also re-arms the page-info timer.
     */
    @Override
	protected void onDraw(Canvas canvas)
    {
    	try{
	        synchronized (mSyncObject)
	        {
	            if (mBitmap != null && !mBitmap.isRecycled())
	            {
	                canvas.drawBitmap(mBitmap, 0, 0, null);
	            }
	        }
	       
	        if(mHeaderFooterEditMode != 0)
	        	drawHeaderFooter(canvas);
	                
	        // Called on every frame, so each repaint restarts the page-info timer with the current
	        // callback id.
	        setPageInfoTimer();
	        
	        if (mGestureProc != null)
	        {
	            mGestureProc.onDraw(canvas, this);
	        }
	
	        if (mRulerGuideLinePosition > 0)
	        {
	        	drawRulerGuideLine(canvas);
	        }
	
	        if ( mTableGuidesMode > 0)
	        {
	        	drawTableGuides(canvas);
	        }
    	} catch (NullPointerException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Repeats the guide-dot image from top to bottom of the view, centered on the ruler position.
     * Example: position 200 with a 10 px wide image draws at x = 195.
     */
    private void drawRulerGuideLine(Canvas canvas)
    {       	
    	int nViewHeight = getHeight();
    	
    	// The image is decoded on every frame and recycled at the end, so no decoded copy stays
    	// between frames.
    	Bitmap bmpGuideDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide);
    	
    	int xpos = mRulerGuideLinePosition - bmpGuideDot.getWidth()/2;
    	int ypos = 0;
    	int guide_height = bmpGuideDot.getHeight();
    	
    	// Tiles end once ypos reaches the view height, so the last tile may run past the bottom
    	// edge.
    	while(ypos<nViewHeight)
    	{		
    		canvas.drawBitmap( bmpGuideDot, xpos, ypos, null );
    		
    		ypos += guide_height;
    	}
    	
    	bmpGuideDot.recycle();
    	bmpGuideDot = null;
    }
    
    /**
     * For each valid page it draws a dotted divider under the header and above the footer, each
     * with a nine-patch label naming the area. It returns at once when the interface or activity
     * is missing.
     */
    private void drawHeaderFooter(Canvas canvas)
    {    	
    	EvInterface evInterface = EvInterface.getInterface();	
    	if( evInterface == null || mActivity == null )
    		return;
    	
    	// Page positions and sizes come from the interface in screen pixels, so the dividers
    	// follow scrolling and zoom.
    	EV.PAGE_DISPLAY_INFO[] info = evInterface.IGetPageDisplayInfo();
    	Bitmap bmpDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_divider_edit);
    	
    	int xpos;
    	int ypos;
    	int bmpDot_width = bmpDot.getWidth();
    	int bmpDot_height = bmpDot.getHeight();
    	
    	// One anti-aliased white 12 dp paint is shared by every label in this frame.
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize( Utils.dipToPixel(mActivity, 12.0f) );
        
    	for( int i=0; i<info.length; i++ )
    	{
    		if( info[i].isValidInfo())
    		{
    			// Pages with no header boundary height skip the header divider and label.
    			if( info[i].nPageHeaderBoundaryHeight > 0 )
    			{
    				xpos = info[i].nScreenPagePosX;
    		    	// The header divider sits at the page's top plus the header boundary height.
    		    	ypos = info[i].nScreenPagePosY + info[i].nPageHeaderBoundaryHeight ;
    				    	
    				// Dots are tiled left to right across the page width. The last dot may run
    				// past the page's right edge.
    				while(xpos<info[i].nScreenPagePosX+info[i].nPageWidth)
    				{		    	
    					canvas.drawBitmap( bmpDot, xpos, ypos, null );
    					
    					xpos += bmpDot_width;
    				}    
    				
    				// Label text depends on the page's section and header/footer options, see
    				// getHeaderFooterStr.
    				String headerStr = getHeaderFooterStr(info[i].nPageNum, true);
    				
    				Rect strBounds = new Rect();
    				paint.getTextBounds(headerStr, 0, headerStr.length(), strBounds);
    				// Text width and height come from the measured glyph bounds and size the label
    				// box.
    				int strWidth = Math.abs(strBounds.right-strBounds.left);
    				int strHeight = Math.abs(strBounds.bottom-strBounds.top);
	    			
    				xpos = info[i].nScreenPagePosX;
	    	    	ypos = info[i].nScreenPagePosY + info[i].nPageHeaderBoundaryHeight ;		    			    	
	    			// The label box starts 6.5 dp in from the page edge and half a dot below the
	    			// divider.
	    			xpos += Utils.dipToPixel(mActivity, 6.5f);
	    			ypos += bmpDot_height/2;
	    			NinePatchDrawable blueRect = (NinePatchDrawable)getResources().getDrawable(R.drawable.bg_guide);	
	    			// The box is the text width plus 20 dp wide and 22.5 dp tall.
	    			blueRect.setBounds(xpos, ypos, xpos+strWidth + Utils.dipToPixel(mActivity, 20.0f), ypos + Utils.dipToPixel(mActivity, 22.5f));	    			
	    			blueRect.draw(canvas);		    			

	    			xpos += Utils.dipToPixel(mActivity, 10.0f);
	    			// The baseline is 10 dp in and vertically centered within 22 dp. Example: 48
	    			// px for 22 dp with 20 px of text gives (48-20)/2 + 20 = 34 px below the box
	    			// top.
	    			ypos += (Utils.dipToPixel(mActivity, 22.0f) - strHeight)/2 + strHeight;
		    			
	    			canvas.drawText(headerStr, xpos, ypos, paint);    				
    			}	    			
    			
    			// The footer divider uses the same spacing, mirrored up from the page bottom.
    			if( info[i].nPageFooterBoundaryHeight > 0)
    			{
    				xpos = info[i].nScreenPagePosX;
    		    	// The divider sits one dot height above the footer boundary.
    		    	ypos = info[i].nScreenPagePosY + info[i].nPageHeight - info[i].nPageFooterBoundaryHeight - bmpDot.getHeight() ;		    	
    				
    				while(xpos<info[i].nScreenPagePosX+info[i].nPageWidth)
    				{		    	
    					canvas.drawBitmap( bmpDot, xpos, ypos, null );
    					
    					xpos += bmpDot_width;
    				}
    				
    				String footerStr = getHeaderFooterStr(info[i].nPageNum, false);
    				
    				Rect strBounds = new Rect();
    				paint.getTextBounds(footerStr, 0, footerStr.length(), strBounds);
    				int strWidth = Math.abs(strBounds.right-strBounds.left);
    				int strHeight = Math.abs(strBounds.bottom-strBounds.top);
	    			
	    			xpos = info[i].nScreenPagePosX;
		    		ypos = info[i].nScreenPagePosY + info[i].nPageHeight - info[i].nPageFooterBoundaryHeight - bmpDot.getHeight() ;		    			    	
	    			xpos += Utils.dipToPixel(mActivity, 6.5f);
	    			ypos += bmpDot_height/2;
	    			// Moving up 22.5 dp places the footer label box above its divider instead of
	    			// below it.
	    			ypos -= Utils.dipToPixel(mActivity, 22.5f);
	    			NinePatchDrawable blueRect = (NinePatchDrawable)getResources().getDrawable(R.drawable.bg_guide);	
	    			blueRect.setBounds(xpos, ypos, xpos+strWidth + Utils.dipToPixel(mActivity, 20.0f), ypos + Utils.dipToPixel(mActivity, 22.5f));	    			
	    			blueRect.draw(canvas);		    			

	    			xpos += Utils.dipToPixel(mActivity, 10.0f);
	    			ypos += (Utils.dipToPixel(mActivity, 22.0f) - strHeight)/2 + strHeight;
		    			
	    			canvas.drawText(footerStr, xpos, ypos, paint);    				    				
    			}
    		}
    	}
    	
    	// The dot image is decoded per frame and recycled here after every page is drawn.
    	bmpDot.recycle();
    	bmpDot = null;
    }
    
    /**
     * Builds a label such as an optional first, odd or even page prefix, then header or footer,
     * then an optional section number and link-to-previous note joined by hyphens. Returns an
     * empty string when the interface or activity is missing.
     */
    public String getHeaderFooterStr(int nTargetPageNum, boolean bHeaderStr)
    {
    	String headerFooterStr = "";
    	EvInterface evInterface = EvInterface.getInterface();
    	
    	if( evInterface == null || mActivity == null )
    		return headerFooterStr;
    	
    	EV.SECTION_INFO sectionInfo = evInterface.IGetSectionInfo(nTargetPageNum);
    	EV.HeaderFooterOption headerFooterOption = evInterface.IGetHeaderFooterOption(nTargetPageNum);
    	
    	// Only one prefix is added. First page takes precedence, then odd, then even, and each
    	// applies only when the option for different pages is on.
    	if( sectionInfo.bSectionFirstPage && headerFooterOption.a_diffFirstPage )
    		headerFooterStr += mActivity.getString(R.string.dm_first_page ) + " ";
    	else if( sectionInfo.bSectionOddPage && headerFooterOption.a_diffOddEvenPages )
    		headerFooterStr += mActivity.getString(R.string.dm_odd_page) + " ";
    	else if( sectionInfo.bSectionEvenPage && headerFooterOption.a_diffOddEvenPages )
    		headerFooterStr += mActivity.getString(R.string.dm_even_page) + " ";
    	
    	if(bHeaderStr)    	
    		headerFooterStr += mActivity.getString(R.string.dm_page_header);
    	else
    		headerFooterStr += mActivity.getString(R.string.dm_page_footer);
    	
    	// The section number appears only when the document has more than one section.
    	if( sectionInfo.nTotalSectionNum > 1)
    	{
    		headerFooterStr += " " + mActivity.getString(R.string.dm_hyphen) + " " + mActivity.getString(R.string.dm_section) + " " + sectionInfo.nSectionNum;    		
    	}    	
    	
    	// Link notes are shown only for the matching area: the header link on header labels, the
    	// footer link on footer labels.
    	if( bHeaderStr && headerFooterOption.a_linkToPrevHeader != 0 )
    		headerFooterStr += " " + mActivity.getString(R.string.dm_hyphen) + " " + mActivity.getString(R.string.dm_link_to_pre_header);
    	
    	if( !bHeaderStr && headerFooterOption.a_linkToPrevFooter != 0 )
    		headerFooterStr += " " + mActivity.getString(R.string.dm_hyphen) + " " + mActivity.getString(R.string.dm_link_to_pre_footer);
    		
    	return headerFooterStr;
    }
    
    /**
     * Outlines the current table row and column rectangles reported by the interface with a 5 px
     * opaque stroke.
     */
    private void drawTableGuides(Canvas canvas)
    {    	
    	EvInterface evInterface = EvInterface.getInterface();	
    	if( evInterface == null || mActivity == null )
    		return;
    	
    	EV.TABLE_GUIDES tableGuides = evInterface.IGetTableGuides();
    	
    	// A rectangle whose left and right are both 0 counts as absent, and then nothing is drawn,
    	// not even the other rectangle.
    	if(tableGuides.a_row_left == 0 && tableGuides.a_row_right == 0)
    		return;
    	if(tableGuides.a_col_left == 0 && tableGuides.a_col_right == 0)
    		return;
    	
    	Paint paint = new Paint();  
		paint.setStyle(Paint.Style.STROKE);  
		paint.setARGB(255, 255, 113, 73);  
		paint.setStrokeWidth(5);
		canvas.drawRect(tableGuides.a_row_left, tableGuides.a_row_top, tableGuides.a_row_right, tableGuides.a_row_bottom, paint);
		canvas.drawRect(tableGuides.a_col_left, tableGuides.a_col_top, tableGuides.a_col_right, tableGuides.a_col_bottom, paint);		
    }
    
    /**
     * Key presses go first to the key listener on the hidden editable, then to the gesture
     * processor, then to the view. DEL and navigation keys get special handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {        
        if (!isEnabled())
        {
            return super.onKeyDown(keyCode, event);
        }
        
        CMLog.i(LOG_CAT, "=============================================");
        
        CMLog.e(LOG_CAT, "onKeyDown keyCode: " + keyCode);
        
        // Marks the change as key-driven and clears any previous force flag, so onTextChanged can
        // tell keys apart from input-method edits.
        setKeyProc(true);
        setForceClear(false);
        
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
            // Up, down and enter request a forced clear, so onKeyUp rebuilds the buffer around the
            // new caret.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_ENTER:
                setForceClear(true);
                break;
                
            // DEL is handled by the key listener only when the buffer has text and the caret is
            // past 0. At position 0 there is nothing local to delete, so the gesture processor
            // gets the key.
            case KeyEvent.KEYCODE_DEL:                    
                int a = getEditableText().length();
                int b = Selection.getSelectionEnd(getEditableText());
                if (a > 0 && b > 0)
                {
                    if (mInput != null)
                    {   
                        CMLog.v(LOG_CAT, "mInput.onKeyDown1");
                        
                        if (mInput.onKeyDown(this, getEditableText(), keyCode, event))
                        {
                            CMLog.v(LOG_CAT, "mInput.onKeyDown2");
                            
                            // After a local deletion the caret is updated immediately. A null
                            // gesture processor is not checked on this path.
                            mGestureProc.updateCaretPos(true, true);
                            
                            return true;
                        }
                    }
                }
                else
                {
                    if (mGestureProc != null)
                    {
                        return mGestureProc.onKeyDown(keyCode, event);
                    }
                }
                
                return super.onKeyDown(keyCode, event);
                
            case KeyEvent.KEYCODE_MENU:
                break;
            }
        }
        
        // Other keys go to the key listener first. If it consumes the key, only ALT, SHIFT, and
        // ENTER for doc type 2 are also passed to the gesture processor.
        if (mInput != null)
        {
            CMLog.e(LOG_CAT, "mInput.onKeyDown4");
            if (mInput.onKeyDown(this, getEditableText(), keyCode, event))
            {
                CMLog.e(LOG_CAT, "mInput.onKeyDown5");
                
                if (mGestureProc != null)
                {
                    switch (keyCode)
                    {
                    case KeyEvent.KEYCODE_ALT_LEFT:
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                        mGestureProc.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        {
                            if (mActivity.getDocType() == 2)
                                mGestureProc.onKeyDown(keyCode, event);
                        }
                        break;
                    }
                }
                return true;
            }
        }
        
        // Keys the listener did not consume go to the gesture processor, whose result is returned.
        if (mGestureProc != null)
            return mGestureProc.onKeyDown(keyCode, event);
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Mirrors onKeyDown for releases. It also opens the action bar menu on MENU, and clears the
     * flags and possibly the buffer at the end.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (!isEnabled())
        {
            return super.onKeyUp(keyCode, event);
        }
        
        CMLog.i(LOG_CAT, "=============================================");
        
        CMLog.e(LOG_CAT, "onKeyUp keyCode: " + keyCode);
        
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            switch(keyCode)
            {
            case KeyEvent.KEYCODE_DEL:
                // On DEL release with text in the buffer, the key listener is tried first. With an
                // empty buffer the gesture processor gets the release.
                if (getEditableText().length() > 0)
                {
                    if (mInput != null)
                    {
                        CMLog.e(LOG_CAT, "mInput.onKeyUp1");
                        if (mInput.onKeyUp(this, getEditableText(), keyCode, event))
                        {
                            CMLog.e(LOG_CAT, "mInput.onKeyUp2");
                            return true;
                        }
                    }
                }
                else
                {
                    if (mGestureProc != null)
                        mGestureProc.onKeyUp(keyCode, event);
                }
                return super.onKeyUp(keyCode, event);
                
            // MENU opens the action bar menu except on the "FT03" vendor. The context is cast to
            // EvBaseViewerActivity.
            case KeyEvent.KEYCODE_MENU:
                if (!CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
                {
                    MainActionBar mab = ((EvBaseViewerActivity)getContext()).getMainActionBar();
                    View v = mab.getActionBarMenu();
                    if (v != null)
                    {
                        mab.onClickActionBarMenu(v);
                    }
                }
                break;
            }
        }
        
        // A release consumed by the key listener returns early. The force-clear and flag reset
        // below are then skipped until a later unconsumed release.
        if (mInput != null)
        {
            CMLog.v(LOG_CAT, "mInput.onKeyUp3");
            if (mInput.onKeyUp(this, getEditableText(), keyCode, event))
            {
                CMLog.v(LOG_CAT, "mInput.onKeyUp4");
                
                if (mGestureProc != null)
                {
                    switch(keyCode)
                    {
                    case KeyEvent.KEYCODE_ALT_LEFT:
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                        
                        mGestureProc.onKeyUp(keyCode, event);
                        break;
                    }
                }
                return true;
            }
        }
        
        if (mGestureProc != null)
        {
            mGestureProc.onKeyUp(keyCode, event);
        }
        
        // The deferred rebuild asked for by up, down or enter happens here, after the gesture
        // processor has handled the release.
        if (isForceClear())
        {
            clearEditable();
        }
        
        setKeyProc(false);
        setForceClear(false);
        
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Returning true tells the input method framework this view accepts text, so a soft keyboard
     * can attach to it.
     */
    @Override
    public boolean onCheckIsTextEditor()
    {
        return true;
    }
    
    /**
     * The same EvInputConnection is returned on each call. The editor info is filled with input
     * options and the current selection of the hidden editable.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        if (mIc == null)
            mIc = new EvInputConnection(this);
        
        if (mInputMethodState == null)
        {
            mInputMethodState = new InputMethodState();
        }
        
        // Different imeOptions flag sets are ORed in depending on Utils.isICS(). inputType is then
        // replaced outright.
        if (Utils.isICS())
            outAttrs.imeOptions |= 0x52000001;
        else
            outAttrs.imeOptions |= 0xD0000001;
        
        outAttrs.inputType = 0x00004001;        
        // The initial selection lets the input method start in step with the caret that
        // initEditable placed.
        outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);
        
        return mIc;
    }
    
    public InputConnection getInputConnection()
    {
        return mIc;
    }
    
    /**
     * Forwards keyboard visibility changes to the gesture processor.
     */
    public void onShowIme(boolean bShow)
    {
        if (mGestureProc != null)
        {
            mGestureProc.onShowIme(bShow);
        }
    }
    
    /**
     * Drops any open batch-edit nesting, tells the gesture processor to refresh the caret, and on
     * the "FT03" vendor sends the init-composing private command to the input method.
     */
    public void updateCaretPos()
    {
        ensureEndedBatchEdit();
        
        if (mGestureProc != null)
        {
            mGestureProc.updateCaretPos(true, true);
        }
        
        if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
        {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.sendAppPrivateCommand(this, CMD_IME_ACTION_INIT_COMPOSING, null);
            }
        }
    }
    
    /**
     * Always returns true. The counter is only kept once onCreateInputConnection has created the
     * state.
     */
    public boolean beginBatchEdit()
    {
        if (mInputMethodState != null)
        {
            mInputMethodState.mBatchEditNesting++;
            CMLog.v(LOG_CAT, "beginBatchEdit " + mInputMethodState.mBatchEditNesting);
        }
        return true;
    }
    
    /**
     * The caret refresh runs after every end call, whatever the nesting depth left behind.
     */
    public boolean endBatchEdit()
    {
        if (mInputMethodState != null)
        {
            mInputMethodState.mBatchEditNesting--;
            CMLog.v(LOG_CAT, "endBatchEdit " + mInputMethodState.mBatchEditNesting);
        }
        
        if (mGestureProc != null)
        {
            mGestureProc.updateCaretPos(false, false);
        }
        
        return true;
    }
    
    /**
     * Returns false when no gesture processor exists, otherwise its answer.
     */
    public boolean finishComposingText()
    {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "finishComposingText");
        return (mGestureProc != null ? mGestureProc.finishComposingText() : false);
    }
    
    /**
     * Makes the input method drop its state and ask onCreateInputConnection again, for example
     * after the buffer content changed.
     */
    public void restartInput()
    {
        InputMethodManager Imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if (Imm != null)
        {
            Imm.restartInput(this);
        }
    }
    
    /**
     * Neither this nor commitText changes the editable here. Both only log and clear the key
     * flags, so the next change counts as input-method driven.
     */
    public void setComposingText(CharSequence text, int nlen)
    {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "setComposingText : " + text + " nlen : " + nlen);
        setKeyProc(false);
        setForceClear(false);
    }
    
    public void commitText(CharSequence text, int nlen)
    {
        CMLog.i(LOG_CAT, "=============================================");
        
        CMLog.v(LOG_CAT, "commitText : " + text + " nlen : " + nlen);
        setKeyProc(false);
        setForceClear(false);
    }
    
    public boolean isKeyProc()
    {
        return mbKeyProc;
    }
    
    public boolean isForceClear()
    {
        return mbForceClear;
    }
    
    public boolean isComposing()
    {
        return mbComposing;
    }
    
    public boolean isEditableClear()
    {
        return mbEditableClear;
    }
    
    public Editable getEditableText()
    {
        return mEditable;
    }
    
    /**
     * 100, the number of characters initEditable requests on each side of the caret.
     */
    public int getInitBufferSize()
    {
        return BUFFER_SIZE;
    }
    
    public void setPrevText(CharSequence text)
    {
        CMLog.v(LOG_CAT, "setPrevText : " + text);
        
        if (mGestureProc != null)
        {
            mGestureProc.setPrevText(text);
        }
    }
    
    /**
     * The flag bracket marks the replace as internal, so onTextChanged does not forward it to the
     * gesture processor.
     */
    public void setEditableText(CharSequence text)
    {
        CMLog.v(LOG_CAT, "setEditableText : " + text);
        
        setEditableClear(true);
        mEditable.replace(0, mEditable.length(),  text);
        setEditableClear(false);
    }
    
    /**
     * Keeps only the text after the last tab. Examples: "ab\tcd" gives "cd", "ab\t" gives "", and
     * text without a tab is returned unchanged.
     */
    public CharSequence getBNormalizeString(CharSequence str)
    {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "getBNormalizeString str : " + EvUtil.stringToHexa(str.toString()));
        
        String tstr1 = str.toString();
        String tstr2 = tstr1;
        
        int len = tstr1.length();
        // Empty input returns early, so the loop always starts on a valid index.
        if (len == 0)
        {
            return "";
        }
        
        int t = len - 1;

        // keep only the text after the last tab
        for (int i = t; i >= 0; i--)
        {
            if (tstr1.codePointAt(i) == 9)
            {
                if (i == t) tstr2 = "";
                else tstr2 = tstr1.substring(i + 1, tstr1.length());
                CMLog.v(LOG_CAT, "getBNormalizeString t: " + t + " tstr2: " + EvUtil.stringToHexa(tstr2));            
                break;
            }
        }
        
        return tstr2;
    }
    
    /**
     * Cuts at the first tab, also dropping the character just before it, or two characters when
     * that one is a dot and i > 1. A single trailing newline is then removed. Examples: "ab\tcd"
     * gives "a" and "xy\n" gives "xy".
     */
    public CharSequence getANormalizeString(CharSequence str)
    {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "getANormalizeString str : " + EvUtil.stringToHexa(str.toString()));
        
        String tstr1 = str.toString();
        String tstr2 = tstr1;
        
        int len = tstr1.length();
        if (len == 0)
        {
            return "";
        }
        
        int t = len - 1;
        // cut the text at the first tab
        for (int i = 0; i <= t; i++)
        {
            if (tstr1.codePointAt(i) == 9)
            {
                if (i == t) tstr2 = "";
                else if (i > 0)
                {
                    // With the tab at index 0, tstr2 keeps the whole input because neither branch
                    // runs.
                    if (tstr1.codePointAt(i - 1) == 0x2e && i > 1) tstr2 = tstr1.substring(0, i - 2);
                    else tstr2 = tstr1.substring(0, i - 1);
                }
                
                CMLog.v(LOG_CAT, "getANormalizeString t: " + t + " tstr2: " + EvUtil.stringToHexa(tstr2));
                break;
            }
        }
        
        // Only one trailing newline is stripped. Example: "ab\n\n" becomes "ab\n".
        if (tstr2.length() > 0 && tstr2.codePointAt(tstr2.length() - 1) == 0x0a )
        {
            tstr2 = tstr2.substring(0, tstr2.length() - 1);
        }
        
        return tstr2;
    }
    
    public void setKeyProc(boolean bKeyProc)
    {
        CMLog.v(LOG_CAT, "setKeyProc : " + bKeyProc);
        mbKeyProc = bKeyProc;
    }
    
    public void setForceClear(boolean bForceClear)
    {
        CMLog.v(LOG_CAT, "setForceClear : " + bForceClear);
        mbForceClear = bForceClear;
    }
    
    public void setComposing(boolean bComposing)
    {
        CMLog.v(LOG_CAT, "setComposing : " + bComposing);
        mbComposing = bComposing;
    }
    
    /**
     * Returns 0 before the first input connection exists.
     */
    public int getBatchEditNesting()
    {
        return (mInputMethodState != null) ? mInputMethodState.mBatchEditNesting : 0;
    }        
    
    public void ensureEndedBatchEdit()
    {
        if (mInputMethodState != null)
        {
            mInputMethodState.mBatchEditNesting = 0;
        }
    }
    
    public void setEditableClear(boolean bClear)
    {
        CMLog.v(LOG_CAT, "setEditableClear : " + bClear);
        mbEditableClear = bClear;
    }
    
    /**
     * Refills the hidden editable with up to 100 characters on each side of the caret from the
     * interface. It trims them at tab stops and places the selection so it matches the document's
     * caret or marked text.
     */
    public void initEditable()
    {
        EvInterface evInterface = EvInterface.getInterface();
        String strBefore = evInterface.IGetCaretBeforeString(getInitBufferSize());
        String strAfter = evInterface.IGetCaretAfterString(getInitBufferSize());
        String strContent = "";
        
        // Before-text is cut to what follows its last tab, so the buffer does not reach back past
        // a tab stop.
        if (strBefore != null && strBefore.length() > 0)
        {
            String s = null;
            CMLog.v(LOG_CAT, "before= " + strBefore);
            
            strBefore = getBNormalizeString(strBefore).toString();
            
            CMLog.v(LOG_CAT, "before= " + strBefore);
            s = strBefore;
            strContent +=  s;
        }
        
        // After-text is cut at its first tab and loses a trailing newline before being appended.
        if (strAfter != null && strAfter.length() > 0)
        {
            CMLog.v(LOG_CAT, "after= " + strAfter);
            String s = getANormalizeString(strAfter).toString();
            CMLog.v(LOG_CAT, "after= " + s);
            strContent += s;
        }
        
        // Flags the following edits as internal, so the watcher does not treat them as user input.
        setEditableClear(true);
        // The buffer is filled only when there is text before the caret. If only after-text
        // exists, the buffer is cleared and the caret set to 0.
        if (strContent.length() > 0 && strBefore != null && strBefore.length() > 0)
        {
            mEditable.replace(0, mEditable.length(),  strContent);
            
            int nStrBeforeLength = strBefore.length();
            // Header and footer edit modes are told apart by the action bar's current edit value,
            // and the context is cast to EvBaseViewerActivity.
            MainActionBar mab = ((EvBaseViewerActivity)getContext()).getMainActionBar();
            int whatEdit = mab.getOnEdit();
            // header or footer edit mode
            boolean bHeaderFooterMode = (whatEdit == 67108864 ||  whatEdit == 134217728);
            
            // In header or footer editing, the caret goes to the end of the before-text with no
            // selection.
            if( bHeaderFooterMode )
				 Selection.setSelection(mEditable, (strBefore == null)?0:nStrBeforeLength);            
            else
            {
	            try {
	                // When the document has marked text, its length is selected backwards from the
	                // caret. Example: before-text of 5 characters and a 3-character mark select
	                // 2..5. The start is clamped at 0 when the mark is longer.
	                String strMarkString = evInterface.IGetMarkString();
	                if(strMarkString != null)
	                {
	                	int nMarkStringLength = strMarkString.length();
	                	
	                	if( nMarkStringLength > 0 )
	                	{
	                		int nStartPos = nStrBeforeLength - strMarkString.length();
	                		if( nStartPos < 0 )
	                			nStartPos = 0;
	                		
	                		Selection.setSelection(mEditable, nStartPos, nStrBeforeLength);
	                	}
	                	else
	                		Selection.setSelection(mEditable, nStrBeforeLength);
	                }
	                else
	                {
	                	Selection.setSelection(mEditable, nStrBeforeLength);
	                }
	            } catch (IndexOutOfBoundsException e) {
	                // If the computed range does not fit the buffer, it is emptied and the caret
	                // moved to 0 instead.
	                mEditable.clear();
	                Selection.setSelection(mEditable, 0);
	            }
            }
        }
        else
        {
            mEditable.clear();
            Selection.setSelection(mEditable, 0);
        }
        
        // The gesture processor is told the final caret offset inside the buffer.
        if (mGestureProc != null)
            mGestureProc.onUpdateSelection(Selection.getSelectionEnd(mEditable));
        
        setEditableClear(false);
    }
    
    /**
     * Resets the buffer from the document. It picks the key listener's capitalization from the
     * text before the caret, re-attaches the watcher and listener spans, then reloads through
     * initEditable.
     */
    public void clearEditable()
    {
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.v(LOG_CAT, "clearEditable");
        
        EvInterface evInterface = EvInterface.getInterface();
        // Only the two characters before the caret are needed to decide capitalization.
        String strBefore = evInterface.IGetCaretBeforeString(2);
        
        setEditableClear(true);
        
        // Clears the listener's meta and key state stored in the editable before the listener is
        // replaced.
        TextKeyListener.clear(mEditable);
        
        // Sentence capitalization is used when the caret follows a newline or nothing. After any
        // other character, capitalization is turned off. Example: "ab" gives NONE and "a\n" gives
        // SENTENCES.
        if (strBefore != null && strBefore.length() > 0) {
            if (strBefore.charAt(strBefore.length() - 1) != '\n') {
                mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
            }else {
                mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);  
            }
        } else {                
            mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        }
        
        // The new listener has to be attached as a span before initEditable refills the text.
        setChangeWatcher();
        
        initEditable();
        CMLog.v(LOG_CAT, "clearEditalbe selection= " + Selection.getSelectionEnd(mEditable) + " content= " + mEditable + " hexa= " + EvUtil.stringToHexa(mEditable.toString()));
    }
    
    /**
     * Composing means the buffer holds a composing span, read through EvInputConnection. An end of
     * -1 means there is none.
     */
    public boolean checkComposing()
    {
        Editable editable = getEditableText();
        return EvInputConnection.getComposingSpanEnd(editable) > -1;
    }
    
    public void cancelGesture()
    {
        if (mGestureProc != null)
        {
            mGestureProc.cancelGesture();
        }
    }
    
    public void openDocEx(String password)
    {
    }
    
    /**
     * Each key event, press or release, is offered to the gesture processor's onKeyDown before the
     * input method sees it. A true result stops it there. mGestureProc must be set before any key
     * arrives.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        CMModelDefine.S.CURRENT_VENDOR().equals("FT03");
        
        if (mGestureProc.onKeyDown(event.getKeyCode(), event))
        {
            return true;
        }
        
        return super.dispatchKeyEventPreIme(event);
    }
    
    /**
     * Set by surfaceCreated for doc type 2. It forces the next resize branch to run and notify the
     * gesture processor even when the size is unchanged.
     */
    boolean mbCallOnSurfaceChanged = false;
    
    /**
     * The first call opens or creates the document at the surface size. Later calls pass real size
     * changes to the gesture processor. Each call then shares the resolution in broadcast mode and
     * repaints.
     */
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height)
    {
        CMLog.d(LOG_CAT, "surfaceChanged width=" + width + " height=" + height);
        
        // The open-once work is guarded by bSurfaceCreated, so the document is loaded exactly once
        // per view.
        if (!bSurfaceCreated)
        {
            bSurfaceCreated = true;
            
            EvInterface evInterface = EvInterface.getInterface();
            
            // IInitialize runs only after setIsinit(false) has marked the interface as needing
            // setup.
            if (!isInit) {
                evInterface.IInitialize(width, height);
                isInit = true;
            }
            
            // Display properties are read, changed and written back in one ISetProperties call
            // before the document is opened.
            EV.PROPERTIES properties = evInterface.IGetProperties();
            properties.byPageEdgeWidth = 0;
            Resources rsrc = getResources();
            try{
                properties.dwBgColor = rsrc.getColor(R.color.doc_bg_color); 
                properties.dwEdgeColor = rsrc.getColor(R.color.doc_edge_color);
                properties.dwOutlineColor = rsrc.getColor(R.color.doc_outline_color);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                properties.dwBgColor = 0xFFDADADA;
                properties.dwEdgeColor = 0xFF000000;
                properties.dwOutlineColor = 0xFF000000;
            }
            
            // Extension type 6 asks for 20 thumbnail pages, and every other type asks for 100.
            int fileExtType = evInterface.getDocFileExtentionType(mFilePath); 
            if(6 == fileExtType) {
                properties.nMakeThumbnailPages = 20;
            }
            else {
                properties.nMakeThumbnailPages = 100;
            }
            evInterface.ISetProperties(properties);
            
            // The current orientation is passed to the open call as 1 for landscape, otherwise 0.
            int bLandScape = 0;
            int tempOri = rsrc.getConfiguration().orientation;        
            
            if (tempOri == Configuration.ORIENTATION_LANDSCAPE)
                bLandScape = 1;
            else
                bLandScape = 0;
            
            int locale = Utils.getCurrentLocaleType(getResources());
            
            MainActionBar mab = ((EvBaseViewerActivity)getContext()).getMainActionBar();
            
            // Open type 1 creates a new document with the template and then notifies the gesture
            // processor. For the listed extension types the action bar switches to edit mode
            // first.
            if (mOpenType == 1) 
            {
                if (fileExtType == 2 || 
                    fileExtType == 18 || 
                    fileExtType == 1 || 
                    fileExtType == 19 ||
                    fileExtType == 5 || 
                    fileExtType == 20)
                {
                    if (mab != null)  mab.changeActionBarMode(true, true);
                }
                
                evInterface.INewDocument(mFilePath, width, height, 32, m_eNewTemplatePPT, locale, bLandScape, mTempPath, mBookMarkPath);
                
                if (mGestureProc != null)
                    mGestureProc.OnNewDocument();
            }
            else if (mOpenType == 2 || mOpenType == 3)
            {
                // Types 2 and 3 open the file and then report a template document. The action bar
                // goes to edit mode only if the model has an editor.
                if (fileExtType == 2 || 
                    fileExtType == 18 || 
                    fileExtType == 1 || 
                    fileExtType == 19 ||
                    fileExtType == 5 || 
                    fileExtType == 20)
                {
                    if (mab != null) 
                    {
                        if (CMModelDefine.B.HAS_EDITOR())
                            mab.changeActionBarMode(true, true);
                        else
                            mab.changeActionBarMode(false, true);
                    }
                }
                // After this branch the stored open type is 2, whichever of the two values came
                // in.
                mOpenType = 2;
                evInterface.IOpen(mFilePath, width, height, 32, locale, bLandScape, mTempPath, mBookMarkPath);
                
                if (mGestureProc != null)
                    mGestureProc.OnTemplateDocument();
            }
            else
            {
                // Any other open type opens read as saved. Whether the action bar starts editable
                // comes from a stored preference (default true = view mode) and from whether the
                // model has an editor.
                if (mab != null) 
                {
                    boolean bViewMode = RuntimeConfig.getInstance().getBooleanPreference(getContext(), 135, true);
                    
                    if (CMModelDefine.B.HAS_EDITOR())
                        mab.changeActionBarMode(!bViewMode, true);
                    else
                        mab.changeActionBarMode(false, true);
                }
                
                evInterface.IOpen(mFilePath, width, height, 0, locale, bLandScape, mTempPath, mBookMarkPath);
            }            
        }
        else if (mWidth != width || mHeight != height || mbCallOnSurfaceChanged)
        {
            // Old and new sizes are kept so the gesture processor can map positions. The notice is
            // skipped while print mode is on.
            mbCallOnSurfaceChanged = false;
            mOldWidth = mWidth;
            mOldHeight = mHeight;
            mWidth = width;
            mHeight = height;
            
            if (!mbPrint)
            {
                if (mGestureProc != null)
                    mGestureProc.OnSurfaceChanged(mOldWidth, mOldHeight, mWidth, mHeight);                                    
            }
        }
        
        // The broadcast master stores its surface size and sends it out. A slave records the size
        // and restores its last position. mActivity must be set here.
        if (mActivity.isBroadcastMaster()) {
        	BCConfig.setWidth(width);
            BCConfig.setHeight(height);
            
            //내 화면 해상도를 전송하는 코드
            ServerCommandManager.getInstance().sendResolution(width, height);
        }
        else if (mActivity.isBroadcastSlave()) {
        	ClientCommandManager.getInstance().setClientResolution(width, height);
        	mActivity.setLastPosition();
        }
        
        // A frame is drawn synchronously at the end of every change, including the first open.
        drawAllContents();
        
        // In page-layout-change mode, an editor activity is asked to apply the layout once the
        // surface has its new size.
        if (mbPageLayoutChangingMode && mActivity instanceof EvBaseEditorActivity)
        {
            EvBaseEditorActivity aEva = (EvBaseEditorActivity) mActivity;
            aEva.changePageLayout();
        }
    }
    
    /**
     * Seeds mWidth and mHeight from the view size, so the first surfaceChanged resize test
     * compares against real values.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        CMLog.d(LOG_CAT, "surfaceCreated");
        mWidth = getWidth();
        mHeight = getHeight();
        
        if (mActivity.getDocType() == 2)
        {
            mbCallOnSurfaceChanged = true;
        }
    }
    
    /**
     * Only the page-info timer is stopped. The document, bitmap and bSurfaceCreated stay as they
     * are for a later surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        CMLog.d(LOG_CAT, "surfaceDestroyed");
        killPageInfo();
    }
    
    public void setActionMode(int aMode)
    {
        if (mGestureProc != null)
        {
            mGestureProc.setActionMode(aMode);
        }
    }
    
    public int getActionMode()
    {
        if (mGestureProc != null)
        {
            return mGestureProc.getActionMode();
        }
        
        return 0;
    }
    
    public void OnLoadComplete()
    {
        if (mGestureProc != null)
            mGestureProc.OnLoadComplete();
    }
    
    /**
     * Both timer methods pass the current callback id and then reset it to 65535, so each id set
     * from outside is used once.
     */
    public void dismissPageInfoTimer()
    {
        if (mGestureProc != null)
        {
            mGestureProc.dismissPageInfoTimer(mCallBackID);
        }
        
        mCallBackID = 65535;
    }
    
    public void setPageInfoTimer()
    {
        if (mGestureProc != null)
        {
            mGestureProc.setPageInfoTimer(mCallBackID);
        }
        
        mCallBackID = 65535;
    }
    
    /**
     * Also called from destory and surfaceDestroyed, so no page-info timer outlives the surface.
     */
    private void killPageInfo()
    {
        if (mGestureProc != null)
        {
            mGestureProc.killPageInfoTimer();
        }
    }
    
    public void setPageInfoText()
    {
        if (mGestureProc != null)
        {
            mGestureProc.setPageInfoText();
        }
    }
    
    /**
     * Stored and returned only. Nothing in this class reads it.
     */
    public void setInterfaceHandleAddress(int address) {
        mInterfaceHandleAddress = address;
    }
    
    public int getInterfaceHandleAddress() {
        return mInterfaceHandleAddress;
    }
    
    /**
     * Passing false makes the next first-time surfaceChanged call IInitialize with the surface
     * size.
     */
    public void setIsinit(boolean init) {
        isInit = init;
    }
    
    /**
     * OnBackPressed를 처리 한다.
     * 
     * @return 처리여부
     */
    public boolean onBackPressed()
    {
        if (mGestureProc != null)
        {
            return mGestureProc.onBackPressed();
        }
        
        return false;
    }
    
   /**
    * Has no effect until onCreateInputConnection has made mIc, and the getter returns false until
    * then.
    */
   public void setDisableTextInput( boolean set )
    {
    	if( mIc != null )
    		mIc.setDisableTextInput( set );
    }
    
    public boolean getDisableTextInput()
    {
    	boolean bRet = false;
    	
    	if( mIc != null )
    		bRet = mIc.getDisableTextInput();
    	
    	return bRet;
    }
    
   @Override
   protected void onAttachedToWindow() {
       super.onAttachedToWindow();
   }

   @Override
   protected void onDetachedFromWindow() {
       super.onDetachedFromWindow();
   }
   
   public Bitmap getPrivateBitmap()
   {
       return mBitmap;
   }
   
   /**
    * These return the last size recorded in mWidth and mHeight, which may differ from the bitmap's
    * size while a resize is pending.
    */
   public int getBitmapWidth()
   {
       return mWidth;
   }
   
   public int getBitmapHeight()
   {
       return mHeight;
   }
   
   /**
    * Redraws at once so the guides appear or disappear without waiting for another frame.
    */
   public void setTableGuides(int mode)
   {
       mTableGuidesMode = mode;
       drawAllContents();
   }
   
   // swaps the red and blue channels
   public int convertRGB(int color)
   {
       // Alpha is dropped and red and blue swap places. Example: 0xFF112233 gives r = 0x11, g =
       // 0x2200, b = 0x330000, so the result is 0x332211. White 0xFFFFFFFF becomes 0xFFFFFF.
       final int rmask = 0xff0000;
       final int gmask = 0x00ff00;
       final int bmask = 0x0000ff;
       int r = (color & rmask) >> 16;
       int g = (color & gmask);
       int b = (color & bmask) << 16;
       
       return (b | g | r);
   }
   
   /**
    * Posts message 0 with the current view size, so the handler re-checks the bitmap against the
    * stored size on its own thread.
    */
   public void checkScreen() {
	   final Message msg  = mHandler.obtainMessage(0, getWidth(), getHeight());
	   mHandler.sendMessage(msg);
   }
}
