package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.UiPropertyEditFragment;
import com.privenex.polarisoffice5.panel.EditPanelMain;

/**
 * Implementing the constant interfaces from E and EvBaseE lets their constants be used here
 * without a prefix. Implementing LocaleChangeListener also requires this class to supply that
 * interface's callbacks.
 */
public class MainActionBar implements LocaleChangeListener,
	E.EV_VIEWMODE_TYPE,
	E.EV_DOCTYPE,
	EvBaseE.EV_ACTIONBAR_EVENT,
	EvBaseE.EV_ACTIONBAR_TOOLBAR,
	E.EV_REDO_UNDO,
	E.EV_STATUS,
	E.EV_GUI_EVENT,
	E.EV_EDIT_OBJECT_TYPE,
	E.EV_EDIT_OBJECT_BASE_TYPE,
	E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
	E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE {

	private final String LOG_CAT;

	/**
	 * The action bar ids run from 0 to 6 with no gaps or repeats. A new id needs a value not
	 * already taken.
	 */
	public static final int ACTIONBAR_SAVE = 0;
	public static final int ACTIONBAR_INSERT = 1;
	public static final int ACTIONBAR_MENU = 2;
	public static final int ACTIONBAR_PDF_ANNOT_TEXT = 3;
	public static final int ACTIONBAR_PDF_ANNOT_SHAPE = 4;
	public static final int ACTIONBAR_PRINT_MENU = 5;
	public static final int ACTIONBAR_SETTING_HEADERFOOTER = 6;

	/**
	 * DISTANCE and VELOCITY have no access modifier, so only classes in this package can see them.
	 */
	static final int DISTANCE = 50;
	static final int VELOCITY = 50;

	/**
	 * The insert kinds start at 1, so 0 never matches either of them.
	 */
	public static final int INSERT_SHAPE = 1;
	public static final int INSERT_SYMBOL = 2;

	private String mTitle;

	private EvBaseViewerActivity mActivity; 
	private LinearLayout mActionBarView;

	private Toast mToast;
	private EV.BWP_OP_INFO mBWPInfo;

	private int mOnEdit;

	private ViewSwitcher mSwitcher;
	private LinearLayout mEditRoot;

	private LinearLayout mViewRoot;

	private LinearLayout mEditActionBar;
	private LinearLayout mViewActionBar;

	public EditPanelMain mPanelEditMain;
	public UiPropertyEditFragment mPanelEditMainPad;
	
	// Toolbar
	private RadioGroup mToolbar;

	private LinearLayout mPenDrawToolbar;	// pen toolbar
	
	private LinearLayout mToolbarFreeDraw;

	// View mode action bar
	private ImageButton mViewSave;
	private TextView mViewTitle;
	private LinearLayout mViewUndoRedoLayout;
	private ImageButton mViewUndo;
	private ImageButton mViewRedo;
	private LinearLayout mViewRightLayout;
	private ImageButton mViewDraw;
	private ImageButton mViewFind;
	private ImageButton mViewZoom;
	private ImageButton mViewInsert;
	private ImageButton mViewProperty;
	private ImageButton mViewMenu;

	// Edit mode action bar
	private ImageButton mEditSave;
	private TextView mEditTitle;
	private LinearLayout mEditUndoRedoLayout;
	private ImageButton mEditUndo;
	private ImageButton mEditRedo;
	private LinearLayout mEditRightLayout;
	private ImageButton mEditDraw;
	private ImageButton mEditFind;
	private ImageButton mEditZoom;
	private ImageButton mEditInsert;
	private ImageButton mEditProperty;
	private ImageButton mEditMenu;

	private RadioButton mToolbarDrawShape;
	private RadioButton mToolbarDrawTable;
	private RadioButton mToolbarDeleteTable;
	private RadioButton mToolbarAlignment;
	private RadioButton mToolbarDrawLasso;	// toolbar lasso tool
	private RadioButton mToolbarPanning;

	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;

	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton mToolbarFreeDrawTextAnnot;
	private ImageButton mToolbarFreeDrawShapeAnnot;
	private ImageButton mToolbarFreeDrawFreeLineAnnot;
	private ImageButton mToolbarFreeDrawLasso;
	private ImageButton mToolbarFreeDrawPanning;

	
	private int mDocType;
	private int mDocExtType;

	private String mDocOpenPath;
	float ActionListItemNumber;

	/**
	 * The edit status is held as a long rather than an int.
	 */
	private long m_nEditStatus;
	private int m_TouchCmdID;

	/**
	 * Java already gives a boolean field the value false, so this initializer changes nothing.
	 */
	private boolean m_bNoMarginView           =  false;
	private boolean mTotalLoadComplete;

	private boolean mStopUndoRedoCheck;

	private boolean mFileNameShow;
	private boolean mPassWordActivity;

	/**
	 * Public and writable, so code outside this class can set or clear the print flag.
	 */
	public boolean mbPolarisPrint;			// Polaris Print 사용여부
	
	public boolean mbUndoRedoStatus;

	private View.OnClickListener  mPopoverListener;
	private CompoundButton.OnCheckedChangeListener mPopoverCheckListener;
	private ActionBarPopupMenu mMenuPopup;
	private GestureDetector mDetector;
	private Handler mShowPanelHandler;
	private Runnable mShowPanelRunnable;	

	private SheetAlignmentPopupWindow mPopup;

	private boolean m_bBroadcastMode ;

	private boolean mPenCustomColor;

	// for header & footer edit 
	private int mOldUndoDataForHeaderFooter;
	private int mOldRedoDataForHeaderFooter;
	private boolean mbShowHeaderFooterEditTitle;

	private Handler mActionbarFindHandler;
	private Runnable mActionbarFindRunnable;

	private boolean mbShrinkView;

	// 버튼 누를시 delay 처리 관련
	private Handler delayButtonHandler;
	private Runnable delayButtonRunnable;

	View.OnKeyListener mKeyListener;

	private boolean mRightFling;
	
	GestureDetector.SimpleOnGestureListener mGestureListener;

	public int mFirstSet;
	
	private EvInterface	mEvInterface;
	
	View.OnLongClickListener mActionBarLongClickListener;
	View.OnClickListener mActionBarListener;

	private int mTypePanelTemp;
	private int mHeadTypePanelTemp;

	
	View.OnTouchListener mTouchListener;

	CompoundButton.OnCheckedChangeListener mToolbarOcl;
	View.OnClickListener mToolbarListener;

	
}
