/*
 * Shows the property-editing panels for the selected document object in a dialog anchored to the
 * top right: a row of up to five radio-button tabs above a body frame that holds one panel view at
 * a time. A caller gets the fragment from newInstance, which stores the activity and the starting
 * tab in static fields, and then drives it with showPanel and hidePanel. showPanel sets the tab
 * labels for a panel type, lazily builds the content panel for the chosen tab and swaps it in
 * through selectHead. Tab checks, tab focus and onStart all lead to the same lazy construction
 * keyed by mType and tab index; mViews holds the five current tab contents and mStateSave
 * remembers the last tab per type. Colour picker, wheel button and locale events go to whichever
 * panels have been built, and a list of recent colours is saved as hex text in the cache
 * directory.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.EditPanelCellAlign;
import com.privenex.polarisoffice5.panel.EditPanelCellNumber;
import com.privenex.polarisoffice5.panel.EditPanelChartChart;
import com.privenex.polarisoffice5.panel.EditPanelChartFormat;
import com.privenex.polarisoffice5.panel.EditPanelChartLayout;
import com.privenex.polarisoffice5.panel.EditPanelChartNewStyle;
import com.privenex.polarisoffice5.panel.EditPanelCommand;
import com.privenex.polarisoffice5.panel.EditPanelContentBase;
import com.privenex.polarisoffice5.panel.EditPanelGroupArrange;
import com.privenex.polarisoffice5.panel.EditPanelImageFormat;
import com.privenex.polarisoffice5.panel.EditPanelImageStyle;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.panel.EditPanelInsertShapeStyle;
import com.privenex.polarisoffice5.panel.EditPanelInsertSymbol;
import com.privenex.polarisoffice5.panel.EditPanelLineStyle;
import com.privenex.polarisoffice5.panel.EditPanelMultiArrange;
import com.privenex.polarisoffice5.panel.EditPanelShapeFormat;
import com.privenex.polarisoffice5.panel.EditPanelShapeReplace;
import com.privenex.polarisoffice5.panel.EditPanelShapeStyle;
import com.privenex.polarisoffice5.panel.EditPanelTableFormat;
import com.privenex.polarisoffice5.panel.EditPanelTableStyle;
import com.privenex.polarisoffice5.panel.EditPanelTextFont;
import com.privenex.polarisoffice5.panel.EditPanelTextPara;
import com.privenex.polarisoffice5.panel.EditPanelTextStyle;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class UiPropertyEditFragment extends DialogFragment  implements LocaleChangeListener, EvBaseE.EV_WHEEL_BUTTON_TYPE, E, E.EV_DOCEXTENSION_TYPE, E.EV_EDIT_OBJECT_TYPE{
    /**
     * Panel type codes. They are used as mType, as the index into mStateSave and as the argument
     * to showPanel. showPanel accepts only 1 through 17, so EDIT_PANEL_TYPE_REPLACE, at 19, never
     * becomes mType; it serves only as a key for getPanel.
     */
    public static final int EDIT_PANEL_TYPE_WORDTEXT = 1;		// word text edit
    public static final int EDIT_PANEL_TYPE_IMAGE = 2; 			// image edit
    public static final int EDIT_PANEL_TYPE_TEXT_BOX = 3;		// ppt text box edit
    public static final int EDIT_PANEL_TYPE_SHAPE = 4;			// ppt shape edit
    public static final int EDIT_PANEL_TYPE_CELL = 5;			// cell edit
    public static final int EDIT_PANEL_TYPE_TABLE = 6;			// word/ppt table edit
    public static final int EDIT_PANEL_TYPE_GROUP = 7;			// group edit
    public static final int EDIT_PANEL_TYPE_LINE = 8;			// line edit
    public static final int EDIT_PANEL_TYPE_FREE_FORM_LINE = 9;	// free form line edit
    public static final int EDIT_PANEL_TYPE_CHART = 10;			// chart edit
    public static final int EDIT_PANEL_TYPE_TABLE_CELL_MARK = 11;// table cell edit (with border...etc)
    public static final int EDIT_PANEL_TYPE_MULTI = 12;			// copy type(multiple object is selected)
    public static final int EDIT_PANEL_TYPE_MULTI_SHAPE = 13;	// copy type
    public static final int EDIT_PANEL_TYPE_MULTI_LINE = 14;	// copy type
    public static final int EDIT_PANEL_TYPE_VIDEO = 15;			// Video
    public static final int EDIT_PANEL_TYPE_INSERT_SYMBOL = 16;	//  Symbol
    public static final int EDIT_PANEL_TYPE_INSERT_SHAPE = 17;	//  Shape
    public static final int EDIT_PANEL_TYPE_REPLACE = 19;	//  replace
    /**
     * Gives mStateSave 18 slots, so each type code from 1 to 17 has a slot and slot 0 stays
     * unused. showPanel rejects any type at or above this value before it indexes the array.
     */
    public static final int EDIT_PANEL_TYPE_COUNT = 18;			// value count

    /**
     * Tab that was on screen when onStop ran. onStart selects it again through moveRadiobutton and
     * then sets it back to 0, so it holds 0 except between a stop and the next start.
     */
    private int  m_nSaveIndex;

    /**
     * Current tab, 0 to 4, or -1 before any tab has been selected. It is static, so every instance
     * shares it, and each newInstance call overwrites it with the caller's starting tab.
     * requestFocus reads -1 as "no tab selected yet", and getTopPanel and refleshPanel index
     * mViews with it.
     */
    static int mHeadIndex = -1;

    /**
     * Panel type currently shown, one of the EDIT_PANEL_TYPE codes, or 0 before the first
     * showPanel. The checked and focus listeners switch on it to decide which panel a tab builds,
     * so it must hold the new type before selectHead runs.
     */
    int 	mType = 0;

    int		mPanelLayoutHeight = -1;

    /**
     * Number of visible tabs, counted by setTopTab. checkTextTruncation divides the screen width
     * by this number to get each label's share.
     */
    int 	mHeadCount = 0;

    View		mRootView = null;
    /**
     * Last tab index for each panel type. selectHead and setHeadIndex write it and showPanel reads
     * it. Java fills a new int array with zeros, so every type opens on tab 0 until another index
     * is stored. Only a -1 stored through setHeadIndex makes showPanel use its per-type defaults.
     */
    int[]		mStateSave = new int[EDIT_PANEL_TYPE_COUNT];
    LinearLayout  mPanelDummy = null;
    LinearLayout mPanelLayout = null;

    LinearLayout mPanelRoot = null;

    RadioGroup mPanelHead = null;
    RadioButton mPanelHeadItem0 = null;
    RadioButton mPanelHeadItem1 = null;
    RadioButton mPanelHeadItem2 = null;
    RadioButton mPanelHeadItem3 = null;
    RadioButton mPanelHeadItem4 = null;

    /**
     * Label string ids last passed to setTopTab for each tab, kept so onLocaleChanged can set the
     * text again in the new language. A zero argument to setTopTab hides the tab but leaves the
     * previous id here.
     */
    private int mRes_id0 = 0, mRes_id1 = 0, mRes_id2 = 0, mRes_id3 = 0, mRes_id4 = 0;

    /**
     * Panel type passed in the fragment arguments under the key "configuration". onActivityCreated
     * opens that panel once and then sets this field back to zero.
     */
    int mConfigurationXml = 0;

    FrameLayout mPanelBody = null;

    FrameLayout mPanelUnitLayout = null;

    /**
     * Static and set by newInstance before the fragment is created. onActivityCreated, every panel
     * constructor and every event handler here read it, so newInstance must be the way the
     * fragment is obtained.
     */
    public static EvBaseViewerActivity	mActivity = null;

    /**
     * Command helper shared by every content panel built here. showPanel and hidePanel call its
     * Reset before they change what is shown.
     */
    EditPanelCommand mCmd = null;

    TranslateAnimation mHideAnimation = null;

    /**
     * Rebuilt by each showPanel call as a 200 ms slide that starts 300 dp lower and ends in place.
     * Its listener hides mPanelDummy while the slide runs and shows it again at the end.
     * finalizeEditPanelMain removes the listener.
     */
    TranslateAnimation mShowAnimation = null;

    //word text
    EditPanelTextFont mTextFont = null;
    EditPanelTextPara mTextPara = null;
    EditPanelTextStyle mTextStyle = null;

    //image
    EditPanelImageFormat mImageFormat = null;
    EditPanelImageStyle mImageStyle = null;

    //video
    EditPanelImageFormat mVideoFormat = null;

    //chart
    EditPanelChartChart mChartType = null;
    EditPanelChartLayout mChartLayout = null;
    EditPanelChartFormat mChartFormat = null;
    EditPanelChartNewStyle mChartStyle = null;

    //shape
    EditPanelTextFont mShapeFont = null;
    EditPanelTextPara mShapePara = null;
    /**
     * Built with the shape or text-box type by the shape tabs, or with EDIT_PANEL_TYPE_SHAPE for
     * insert-shape tab 1 when the action bar panel type is not 8. Later paths reuse the existing
     * instance, so whichever path builds it first decides the type it keeps.
     */
    EditPanelShapeFormat mShapeFormat = null;
    EditPanelShapeStyle mShapeStyle = null;
    EditPanelShapeReplace mShapeReplace = null;

    //cell
    EditPanelCellAlign mCellAlign = null;
    EditPanelCellNumber mCellNumber = null;

    //table
    EditPanelTextFont mTableFont = null;
    EditPanelTextPara mTablePara = null;
    EditPanelTableFormat mTableCellFormat = null;
    EditPanelTableStyle mTableCellStyle = null;
    /**
     * Tab 3 of the cell panel type. Every shown path builds it with false as the last argument. It
     * is a separate instance from mTableCellFormat, which the table-cell type uses.
     */
    EditPanelTableFormat mTableFormat = null;
    EditPanelTableStyle mTableStyle = null;

    //group
    EditPanelGroupArrange mGroupArrange = null;

    //multi
    EditPanelMultiArrange mMultiArrange = null;

    //multi shape
    EditPanelTextFont mMultiShapeFont = null;
    EditPanelTextPara mMultiShapePara = null;
    EditPanelShapeFormat mMultiShapeFormat = null;
    EditPanelShapeStyle mMultiShapeStyle = null;
    EditPanelShapeReplace mMultiShapeReplace = null;

    //multi line
    EditPanelShapeFormat mMultiLineFormat = null;
    EditPanelLineStyle  mMultiLineStyle = null;

    //line and free form line
    EditPanelShapeFormat mLineFormat = null;
    /**
     * mLineFormat and mLineStyle are shared by the line panel type and by insert-shape tabs 1 and
     * 2. If the line type builds mLineStyle first, it has no style listener; insert-shape later
     * attaches one through setOnStyleChangeListener each time its tab 2 is built while
     * mInsertShape exists.
     */
    EditPanelLineStyle  mLineStyle = null;
    EditPanelShapeFormat mFreeFormLineFormat = null;
    EditPanelShapeStyle mFreeFormLineStyle = null;

    //insert symbol
    EditPanelInsertSymbol mInsertSymbol = null;

    //insert shape
    EditPanelInsertShape mInsertShape = null;
    EditPanelInsertShapeStyle mInsertShapeStyle = null;

    /**
     * Locale and font scale of the configuration, read in onActivityCreated.
     */
    private Locale m_oLocaleType = null;
    private float fontScale = 1.0f;
    /**
     * Content view for each of the five tabs, indexed like the head buttons. null means the
     * current type has no panel built for that tab. setTopTab sets a slot to null when it hides
     * that tab, and finalizeEditPanelMain sets the whole array to null.
     */
    View[] mViews = new View[5];

    /**
     * Builds the fragment with the panel type in its arguments bundle. The starting tab and the
     * activity go into static fields instead of the bundle, so all instances share them and the
     * latest call wins.
     */
    public static UiPropertyEditFragment newInstance(int configurationXml, int headindex, EvBaseViewerActivity ebva){
        Bundle args = new Bundle();
        args.putInt("configuration", configurationXml);
        mHeadIndex = headindex;
        UiPropertyEditFragment fragment = new UiPropertyEditFragment();
        fragment.setArguments(args);
        mActivity = ebva;
        return fragment;
    }

    /**
     * Sets up the dialog window and, when the arguments carry a panel type, opens that panel. It
     * runs after onCreateView, so initPanel has already found the head buttons and the body frame
     * that showPanel uses.
     */
    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is installed, and
        // super.onActivityCreated installs the fragment view as that content; this is why the
        // request comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        m_oLocaleType = getResources().getConfiguration().locale;
        fontScale = getResources().getConfiguration().fontScale;

        Dialog dialog = getDialog();

        // A ColorDrawable of 0 is fully transparent, so only the inflated panel layout is drawn
        // and no default dialog frame shows around it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        // Touching outside cancels the dialog and no dim is drawn behind it. The window is
        // anchored to the top right and sized from two dimension resources, with 100 extra pixels
        // added to the height.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
        dialog.getWindow().getAttributes().width = getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_width);
        dialog.getWindow().getAttributes().height = getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_height) + 100;
        // Pushes the window down by the action bar height plus 2 pixels, so it opens just below
        // the bar. The action bar must already be laid out for its height to be meaningful.
        dialog.getWindow().getAttributes().y = mActivity.getMainActionBar().getHeight() + 2;

        // A non-zero value is a panel type to open immediately, on the static starting tab.
        // Setting the field back to zero afterwards keeps the same type from opening a second
        // time.
        mConfigurationXml = getArguments().getInt("configuration");

        // mCmd must exist before showPanel runs, because showPanel calls Reset on it and passes it
        // to the panel constructors.
        mCmd = new EditPanelCommand(mActivity);

        if(mConfigurationXml != 0) {
            showPanel(mConfigurationXml, mHeadIndex);
            mConfigurationXml = 0;
        }
    }

    /**
     * Inflates the main layout without a parent, finds the root linear layout and wires the tabs
     * through initPanel. The root starts GONE; showPanel makes it visible only after a panel is in
     * the body, so an empty frame is not shown before then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.panel_edit_main, null);
        mPanelRoot = (LinearLayout)mRootView.findViewById(R.id.panel_main_root);

        initPanel();

        mRootView.setVisibility(View.GONE);
        return mRootView;
    }

    /**
     * Finds the tab radio group and its five buttons, makes each focusable in both key and touch
     * modes, and installs three listeners shared by all five: a key listener, a focus listener
     * that goes to moveRadiobutton, and a checked listener that builds the tab's panel and selects
     * it. The body frame is looked up last; selectHead swaps panels into it.
     */
    private void initPanel() {
        mPanelHead = (RadioGroup)mPanelRoot.findViewById(R.id.panel_main_head);

        mPanelHeadItem0 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item1);
        mPanelHeadItem1 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item2);
        mPanelHeadItem2 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item3);
        mPanelHeadItem3 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item4);
        mPanelHeadItem4 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item5);

        mPanelHeadItem0.setFocusable(true);
        mPanelHeadItem1.setFocusable(true);
        mPanelHeadItem2.setFocusable(true);
        mPanelHeadItem3.setFocusable(true);
        mPanelHeadItem4.setFocusable(true);

        // On key down, a head consumes DPAD_UP by returning true, so focus cannot move up out of
        // the tab row. Any other key on a head returns false and keeps the default handling, such
        // as left and right movement between heads.
        android.view.View.OnKeyListener keyListener = new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getAction() ==  KeyEvent.ACTION_DOWN) {
                    int index = -1;

                    int id = view.getId();

                    if ( id == R.id.panel_head_item1 ) {
                        index = 0;
                    }
                    else if ( id == R.id.panel_head_item2 ) {
                        index = 1;
                    }
                    else if ( id == R.id.panel_head_item3 ) {
                        index = 2;
                    }
                    else if ( id == R.id.panel_head_item4 ) {
                        index = 3;
                    }
                    else if ( id == R.id.panel_head_item5 ) {
                        index = 4;
                    }

                    if(index == -1) {
                        return true;
                    }

                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return true;
                    }
                }
                return false;
            }
        };

        mPanelHeadItem0.setOnKeyListener(keyListener);
        mPanelHeadItem1.setOnKeyListener(keyListener);
        mPanelHeadItem2.setOnKeyListener(keyListener);
        mPanelHeadItem3.setOnKeyListener(keyListener);
        mPanelHeadItem4.setOnKeyListener(keyListener);

        // When a head gains focus, for example by D-pad movement, the index is found from the view
        // id and passed to moveRadiobutton, which builds that tab's panel, refreshes it and
        // selects it. Losing focus does nothing.
        android.view.View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
              if(hasFocus) {
                  int index = -1;
                  int id = view.getId();

                  if(id == R.id.panel_head_item1) {
                      index = 0;
                  }
                  else if(id == R.id.panel_head_item2) {
                      index = 1;
                  }
                  else if(id == R.id.panel_head_item3) {
                      index = 2;
                  }
                  else if(id == R.id.panel_head_item4) {
                      index = 3;
                  }
                  else if(id == R.id.panel_head_item5) {
                      index = 4;
                  }

                  if(index != -1) {
                      moveRadiobutton(index);
                  }
              }
            }
        };

        mPanelHeadItem0.setFocusableInTouchMode(true);
        mPanelHeadItem1.setFocusableInTouchMode(true);
        mPanelHeadItem2.setFocusableInTouchMode(true);
        mPanelHeadItem3.setFocusableInTouchMode(true);
        mPanelHeadItem4.setFocusableInTouchMode(true);

        mPanelHeadItem0.setOnFocusChangeListener(focusListener);
        mPanelHeadItem1.setOnFocusChangeListener(focusListener);
        mPanelHeadItem2.setOnFocusChangeListener(focusListener);
        mPanelHeadItem3.setOnFocusChangeListener(focusListener);
        mPanelHeadItem4.setOnFocusChangeListener(focusListener);

        // Only the newly checked button acts. The nested switch, first on tab index and then on
        // mType, builds the panel for that slot lazily, reuses any instance already kept in a
        // field, and stores it in mViews. Combinations that are not listed leave the slot
        // unchanged.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    int index = -1;

                    int id = buttonView.getId();

                    if(id == R.id.panel_head_item1) {
                        index = 0;
                    }
                    else if(id == R.id.panel_head_item2) {
                        index = 1;
                    }
                    else if(id == R.id.panel_head_item3) {
                        index = 2;
                    }
                    else if(id == R.id.panel_head_item4) {
                        index = 3;
                    }
                    else if(id == R.id.panel_head_item5) {
                        index = 4;
                    }

                    if(index != -1) {
                        switch (index) {
                            case 0: {
                                switch (mType) {
                                    case EDIT_PANEL_TYPE_WORDTEXT:
                                    case EDIT_PANEL_TYPE_CELL: {
                                        // The word-text and cell types share mTextFont, so it is
                                        // built with the type of whichever of the two reaches tab
                                        // 0 first, and it keeps that type afterwards.
                                        if (mTextFont == null)
                                            mTextFont = new EditPanelTextFont(mActivity, mCmd, mType);
                                        mViews[index] = mTextFont;
                                    }
                                    break;

                                    //image
                                    case EDIT_PANEL_TYPE_IMAGE: {
                                        if (mImageFormat == null)
                                            mImageFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
                                        mViews[index] = mImageFormat;
                                    }
                                    break;

                                    //ppt shape & textbox
                                    case EDIT_PANEL_TYPE_TEXT_BOX:
                                    // Text box and shape share every tab panel (font, paragraph,
                                    // format, style, replace), so switching between these two
                                    // types reuses the same instances.
                                    case EDIT_PANEL_TYPE_SHAPE: {
                                        if (mShapeFont == null)
                                            mShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
                                        mViews[index] = mShapeFont;
                                    }
                                    break;
                                    //table style
                                    case EDIT_PANEL_TYPE_TABLE: {
                                        if (mTableStyle == null)
                                            mTableStyle = new EditPanelTableStyle(mActivity, mCmd);
                                        mViews[index] = mTableStyle;
                                    }
                                    break;
                                    //arrange
                                    case EDIT_PANEL_TYPE_GROUP: {
                                        if (mGroupArrange == null)
                                            mGroupArrange = new EditPanelGroupArrange(mActivity, mCmd);
                                        mViews[index] = mGroupArrange;
                                    }
                                    break;
                                    //line format
                                    case EDIT_PANEL_TYPE_LINE: {
                                        if (mLineFormat == null)
                                            mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                                        mViews[index] = mLineFormat;
                                    }
                                    break;

                                    //free from line format
                                    case EDIT_PANEL_TYPE_FREE_FORM_LINE: {
                                        if (mFreeFormLineFormat == null)
                                            mFreeFormLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                                        mViews[index] = mFreeFormLineFormat;
                                    }
                                    break;

                                    //chart type
                                    case EDIT_PANEL_TYPE_CHART: {
                                        if (mChartType == null) {
                                            // Doc type 3 picks the ppt chart layout and any other
                                            // doc type picks the common layout. The choice is made
                                            // only when mChartType is first built, and the
                                            // instance keeps it after that.
                                            if (mActivity.getDocType() == 3)
                                                mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart_ppt);
                                            else
                                                mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart);
                                        }
                                        mViews[index] = mChartType;
                                    }
                                    break;

                                    //cell font
                                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                                        // The table-cell type has its own font, paragraph, format
                                        // and style panels, separate from the word-text, cell and
                                        // table instances, so their state does not carry over
                                        // between these types.
                                        if (mTableFont == null)
                                            mTableFont = new EditPanelTextFont(mActivity, mCmd, mType);
                                        mViews[index] = mTableFont;
                                    }
                                    break;

                                    //arrange
                                    case EDIT_PANEL_TYPE_MULTI: {
                                        if (mMultiArrange == null)
                                            mMultiArrange = new EditPanelMultiArrange(mActivity, mCmd);
                                        mViews[index] = mMultiArrange;
                                    }
                                    break;
                                    //multi shape font
                                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                                        if (mMultiShapeFont == null)
                                            mMultiShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
                                        mViews[index] = mMultiShapeFont;
                                    }
                                    break;
                                    //multi line format
                                    case EDIT_PANEL_TYPE_MULTI_LINE: {
                                        if (mMultiLineFormat == null)
                                            mMultiLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                                        mViews[index] = mMultiLineFormat;
                                    }
                                    break;
                                    //video format
                                    case EDIT_PANEL_TYPE_VIDEO: {
                                        if (mVideoFormat == null)
                                            mVideoFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
                                        mViews[index] = mVideoFormat;
                                    }
                                    break;
                                    //insert symbol
                                    case EDIT_PANEL_TYPE_INSERT_SYMBOL: {
                                        if (mInsertSymbol == null)
                                            mInsertSymbol = new EditPanelInsertSymbol(mActivity, mCmd);
                                        mViews[index] = mInsertSymbol;
                                    }
                                    break;

                                    //insert shape
                                    case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                                        if (mInsertShape == null)
                                            mInsertShape = new EditPanelInsertShape(mActivity, mCmd);
                                        mViews[index] = mInsertShape;
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                            break;

                            case 1: {
                                switch (mType) {
                                    //word text
                                    case EDIT_PANEL_TYPE_WORDTEXT: {
                                        if (mTextPara == null)
                                            mTextPara = new EditPanelTextPara(mActivity, mCmd, mType);
                                        mViews[index] = mTextPara;
                                    }
                                    break;

                                    //image
                                    case EDIT_PANEL_TYPE_IMAGE: {
                                        // The image type has a tab 1 only when isShowImageStyle
                                        // allows the style tab. Otherwise no style panel is built
                                        // and the slot is left as it is.
                                        if (isShowImageStyle()) {
                                            if (mImageStyle == null)
                                                mImageStyle = new EditPanelImageStyle(mActivity, mCmd);
                                            mViews[index] = mImageStyle;
                                        }
                                    }
                                    break;

                                    //text box
                                    case EDIT_PANEL_TYPE_TEXT_BOX:
                                    case EDIT_PANEL_TYPE_SHAPE: {
                                        if (mShapePara == null)
                                            mShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
                                        mViews[index] = mShapePara;
                                    }
                                    break;
                                    //cell align
                                    case EDIT_PANEL_TYPE_CELL: {
                                        // The cell align panel, like the cell number panel, is
                                        // built from the activity alone, without mCmd or a type.
                                        if (mCellAlign == null)
                                            mCellAlign = new EditPanelCellAlign(mActivity);
                                        mViews[index] = mCellAlign;
                                    }
                                    break;
                                    //line style
                                    case EDIT_PANEL_TYPE_LINE: {
                                        if (mLineStyle == null)
                                            mLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                                        mViews[index] = mLineStyle;
                                    }
                                    break;

                                    //free from line style
                                    case EDIT_PANEL_TYPE_FREE_FORM_LINE: {
                                        if (mFreeFormLineStyle == null)
                                            mFreeFormLineStyle = new EditPanelShapeStyle(mActivity, mCmd);
                                        mViews[index] = mFreeFormLineStyle;
                                    }
                                    break;
                                    //chart layout
                                    case EDIT_PANEL_TYPE_CHART: {
                                        if (mChartLayout == null)
                                            mChartLayout = new EditPanelChartLayout(mActivity, mCmd);
                                        mViews[index] = mChartLayout;
                                    }
                                    break;

                                    //table cell paragraph
                                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                                        if (mTablePara == null)
                                            mTablePara = new EditPanelTextPara(mActivity, mCmd, mType);
                                        mViews[index] = mTablePara;
                                    }
                                    break;
                                    //multi shape para
                                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                                        if (mMultiShapePara == null)
                                            mMultiShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
                                        mViews[index] = mMultiShapePara;
                                    }
                                    break;

                                    //multi line style
                                    case EDIT_PANEL_TYPE_MULTI_LINE: {
                                        if (mMultiLineStyle == null)
                                            mMultiLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                                        mViews[index] = mMultiLineStyle;
                                    }
                                    break;

                                    case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                                        // With action bar panel type 8, insert-shape tab 1 holds
                                        // the line format panel, built with type 8; otherwise it
                                        // holds the shape format panel, built with
                                        // EDIT_PANEL_TYPE_SHAPE. If the line or shape types
                                        // already built either field, that instance is reused
                                        // unchanged.
                                        if(mActivity.getMainActionBar().getPanelType() == 8) {
                                            if(mLineFormat == null)
                                                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, 8);
                                            mViews[index] = mLineFormat;
                                        }
                                        else {
                                            if (mShapeFormat == null)
                                                mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_SHAPE);
                                            mViews[index] = mShapeFormat;
                                        }
                                    }
                                    break;

                                    default:
                                        break;
                                }
                            }
                            index = 1;
                            break;

                            case 2: {
                                switch (mType) {
                                    //word text
                                    case EDIT_PANEL_TYPE_WORDTEXT: {
                                        if (mTextStyle == null)
                                            mTextStyle = new EditPanelTextStyle(mActivity, mCmd);
                                        mViews[index] = mTextStyle;
                                    }
                                    break;

                                    //text box & shape
                                    case EDIT_PANEL_TYPE_TEXT_BOX:
                                    case EDIT_PANEL_TYPE_SHAPE: {
                                        if (mShapeFormat == null)
                                            mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                                        mViews[index] = mShapeFormat;
                                    }
                                    break;

                                    //cell number
                                    case EDIT_PANEL_TYPE_CELL: {
                                        if (mCellNumber == null)
                                            mCellNumber = new EditPanelCellNumber(mActivity);
                                        mViews[index] = mCellNumber;
                                    }
                                    break;
                                    //chart format
                                    case EDIT_PANEL_TYPE_CHART: {
                                        if (mChartFormat == null)
                                            mChartFormat = new EditPanelChartFormat(mActivity, mCmd);
                                        mViews[index] = mChartFormat;
                                    }
                                    break;
                                    //table cell format
                                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                                        if (mTableCellFormat == null)
                                            mTableCellFormat = new EditPanelTableFormat(mActivity, mCmd, false);
                                        mViews[index] = mTableCellFormat;
                                    }
                                    break;
                                    //multi shape format
                                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                                        if (mMultiShapeFormat == null)
                                            mMultiShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                                        mViews[index] = mMultiShapeFormat;
                                    }
                                    break;

                                    case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                                        // Insert-shape tab 2 shows the line style panel when the
                                        // action bar panel type is 8 or 96, when the screen view's
                                        // action mode is 15, or when a freeform shape insertion is
                                        // ready; otherwise it shows the insert-shape style panel.
                                        // A style listener is taken only if mInsertShape exists at
                                        // that moment. mLineStyle gets it again on later visits;
                                        // mInsertShapeStyle gets it only when first built.
                                        if (mActivity.getMainActionBar().getPanelType() == 8
                                                || mActivity.getMainActionBar().getPanelType() == 96
                                                || mActivity.getScreenView().getActionMode() == 15 || mActivity.isInsertFreeformShapeReady()) {
                                            if (mLineStyle == null) {
                                                EditPanelInsertShape.OnStyleChangeListener listener = null;
                                                if (mInsertShape != null) {
                                                    listener = mInsertShape.getStyleChangeListener();
                                                }
                                                mLineStyle = new EditPanelLineStyle(mActivity, mCmd, listener);
                                            }
                                            else if (mInsertShape != null) {
                                                mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
                                            }

                                            mViews[index] = mLineStyle;
                                        }
                                        else {
                                            if (mInsertShapeStyle == null) {
                                                EditPanelInsertShape.OnStyleChangeListener listener = null;
                                                if (mInsertShape != null) {
                                                    listener = mInsertShape.getStyleChangeListener();
                                                }
                                                mInsertShapeStyle = new EditPanelInsertShapeStyle(mActivity, mCmd, listener);
                                            }
                                            mViews[index] = mInsertShapeStyle;
                                        }
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                            break;

                            case 3: {
                                switch (mType) {
                                    //shape & text box
                                    case EDIT_PANEL_TYPE_TEXT_BOX:
                                    case EDIT_PANEL_TYPE_SHAPE: {
                                        if (mShapeStyle == null)
                                            mShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
                                        mViews[index] = mShapeStyle;
                                    }
                                    break;

                                    //table format
                                    case EDIT_PANEL_TYPE_CELL: {
                                        if (mTableFormat == null)
                                            mTableFormat = new EditPanelTableFormat(mActivity, mCmd, false);
                                        mViews[index] = mTableFormat;
                                    }
                                    break;

                                    //chart style
                                    case EDIT_PANEL_TYPE_CHART: {
                                        if (mChartStyle == null)
                                            mChartStyle = new EditPanelChartNewStyle(mActivity);
                                        mViews[index] = mChartStyle;
                                    }
                                    break;
                                    //table cell style
                                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                                        if (mTableCellStyle == null)
                                            mTableCellStyle = new EditPanelTableStyle(mActivity, mCmd);
                                        mViews[index] = mTableCellStyle;
                                    }
                                    break;
                                    //multi shape style
                                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                                        if (mMultiShapeStyle == null)
                                            mMultiShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
                                        mViews[index] = mMultiShapeStyle;
                                    }
                                    break;

                                    default:
                                        break;
                                }
                            }
                            break;

                            case 4: {
                                switch (mType) {
                                    //shape replace
                                    case EDIT_PANEL_TYPE_TEXT_BOX:
                                    case EDIT_PANEL_TYPE_SHAPE: {
                                        if (mShapeReplace == null)
                                            mShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
                                        mViews[index] = mShapeReplace;
                                    }
                                    break;
                                    //multi shape replace
                                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                                        if (mMultiShapeReplace == null)
                                            mMultiShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
                                        mViews[index] = mMultiShapeReplace;
                                    }
                                    break;

                                    default:
                                        break;
                                }
                            }
                            break;

                            default:
                                break;
                        }

                        // When the check came from selectHead in showPanel, mHeadIndex still holds
                        // the old tab, so selectHead runs once more from here. Its setChecked on
                        // the button, which is already checked, fires no further event, and the
                        // chain ends.
                        if(mHeadIndex != index) {
                            selectHead(index);
                        }
                    }
                }
            }
        };

        mPanelHeadItem0.setOnCheckedChangeListener(checkedListener);
        mPanelHeadItem1.setOnCheckedChangeListener(checkedListener);
        mPanelHeadItem2.setOnCheckedChangeListener(checkedListener);
        mPanelHeadItem3.setOnCheckedChangeListener(checkedListener);
        mPanelHeadItem4.setOnCheckedChangeListener(checkedListener);

        mPanelBody = (FrameLayout)mPanelRoot.findViewById(R.id.panel_main_body);
    }

    public int	getPanelType() {
        return mType;
    }

    /**
     * Gives outside callers direct access to three panels by type key. Every other type, and any
     * of the three that has not been built, returns null. EDIT_PANEL_TYPE_REPLACE returns the
     * single-shape replace panel, not the multi-shape one.
     */
    public EditPanelContentBase getPanel( int nType )
    {
        switch(nType)
        {
            case EDIT_PANEL_TYPE_INSERT_SHAPE:
                return mInsertShape;
            case EDIT_PANEL_TYPE_INSERT_SYMBOL:
                return mInsertSymbol;
            case EDIT_PANEL_TYPE_REPLACE:
                return mShapeReplace;
        }
        return null;
    }

    /**
     * Checks the head for index, moves focus to that head alone, then replaces the body's content
     * with mViews[index] and records index as the current tab and as the remembered tab for mType.
     * An index outside 0 to 4 only falls through the checks and changes nothing. setChecked and
     * requestFocus can fire the listeners, which may call this method again before it continues;
     * both passes put the same view in the body.
     */
    protected void selectHead(int index) {
        switch(index) {
            case 0:
                mPanelHeadItem0.setChecked(true);

                mPanelHeadItem1.clearFocus();
                mPanelHeadItem2.clearFocus();
                mPanelHeadItem3.clearFocus();
                mPanelHeadItem4.clearFocus();

                // Both focus calls are made so focus lands whether or not the device is in touch
                // mode. Gaining focus fires the focus listener, which runs moveRadiobutton and,
                // since mHeadIndex still holds the old tab, a nested selectHead; mHeadIndex is
                // updated only at the end of this method.
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
                break;
            case 1:
                mPanelHeadItem1.setChecked(true);

                mPanelHeadItem0.clearFocus();
                mPanelHeadItem2.clearFocus();
                mPanelHeadItem3.clearFocus();
                mPanelHeadItem4.clearFocus();

                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
                break;
            case 2:
                mPanelHeadItem2.setChecked(true);

                mPanelHeadItem0.clearFocus();
                mPanelHeadItem1.clearFocus();
                mPanelHeadItem3.clearFocus();
                mPanelHeadItem4.clearFocus();

                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
                break;
            case 3:
                mPanelHeadItem3.setChecked(true);

                mPanelHeadItem0.clearFocus();
                mPanelHeadItem1.clearFocus();
                mPanelHeadItem2.clearFocus();
                mPanelHeadItem4.clearFocus();

                mPanelHeadItem3.requestFocus();
                mPanelHeadItem3.requestFocusFromTouch();
                break;
            case 4:
                mPanelHeadItem4.setChecked(true);

                mPanelHeadItem0.clearFocus();
                mPanelHeadItem1.clearFocus();
                mPanelHeadItem2.clearFocus();
                mPanelHeadItem3.clearFocus();

                mPanelHeadItem4.requestFocus();
                mPanelHeadItem4.requestFocusFromTouch();
                break;
        }

        // The body holds one panel at a time: removeAllViews drops the previous tab before the new
        // slot is added. The null check on mViews means selectHead leaves the body untouched after
        // finalizeEditPanelMain has dropped the array.
        if(index > -1 && index < 5) {
            if (mViews != null) {
                mPanelBody.removeAllViews();
                mPanelBody.addView(mViews[index]);

                // The cell number panel refreshes its adapter every time it is put in the body,
                // not only when it is built.
                if(mViews[index] instanceof EditPanelCellNumber) {
                    EditPanelCellNumber cn = (EditPanelCellNumber)mViews[index];
                    cn.refreshAdapter();
                }

                mHeadIndex = index;
                // Remembering the tab for this type lets showPanel reopen the same tab the next
                // time this type is shown, for example the Format tab of a shape.
                mStateSave[mType] = index;
            }
        }
    }

    /**
     * Calls finalizeThis on every panel that was built and sets its field to null, then removes
     * the listeners of both animations and drops them and the mViews array. Afterwards showPanel,
     * refleshPanel, removeAllMessage and onStop would index a null mViews, so this call belongs at
     * the end of the fragment's use.
     */
    public void finalizeEditPanelMain() {
        if(mTextFont != null) { mTextFont.finalizeThis(); mTextFont = null; }
        if(mTextPara != null) { mTextPara.finalizeThis(); mTextPara = null; }
        if(mTextStyle != null) { mTextStyle.finalizeThis(); mTextStyle = null; }

        if(mImageFormat != null) { mImageFormat.finalizeThis(); mImageFormat = null; }
        if(mImageStyle != null) { mImageStyle.finalizeThis(); mImageStyle = null; }

        if(mVideoFormat != null) { mVideoFormat.finalizeThis(); mVideoFormat = null; }

        if(mChartType != null) { mChartType.finalizeThis(); mChartType = null; }
        if(mChartLayout != null) { mChartLayout.finalizeThis(); mChartLayout = null; }
        if(mChartFormat != null) { mChartFormat.finalizeThis(); mChartFormat = null; }
        if(mChartStyle != null) { mChartStyle.finalizeThis(); mChartStyle = null; }

        if(mShapeFont != null) { mShapeFont.finalizeThis(); mShapeFont = null; }
        if(mShapePara != null) { mShapePara.finalizeThis(); mShapePara = null; }
        if(mShapeFormat != null) { mShapeFormat.finalizeThis(); mShapeFormat = null; }
        if(mShapeStyle != null) { mShapeStyle.finalizeThis(); mShapeStyle = null; }
        if(mShapeReplace != null) { mShapeReplace.finalizeThis(); mShapeReplace = null; }

        if(mCellAlign != null) { mCellAlign.finalizeThis(); mCellAlign = null; }
        if(mCellNumber != null) { mCellNumber.finalizeThis(); mCellNumber = null; }

        if(mTableFont != null) {mTableFont.finalizeThis(); mTableFont = null; }
        if(mTablePara != null) {mTablePara.finalizeThis(); mTablePara = null; }
        if(mTableCellFormat != null) {mTableCellFormat.finalizeThis(); mTableCellFormat = null;}
        if(mTableCellStyle != null) {mTableCellStyle.finalizeThis(); mTableCellStyle = null;}
        if(mTableFormat != null) {mTableFormat.finalizeThis(); mTableFormat = null; }
        if(mTableStyle != null) {mTableStyle.finalizeThis(); mTableStyle = null; }

        if(mGroupArrange != null) {mGroupArrange.finalizeThis(); mGroupArrange = null; }

        if(mMultiArrange != null) {mMultiArrange.finalizeThis(); mMultiArrange = null; }

        if(mMultiShapeFont != null) {mMultiShapeFont.finalizeThis(); mMultiShapeFont = null;  }
        if(mMultiShapePara != null) {mMultiShapePara.finalizeThis(); mMultiShapePara = null;  }
        if(mMultiShapeFormat != null) {mMultiShapeFormat.finalizeThis(); mMultiShapeFormat = null;  }
        if(mMultiShapeStyle != null) {mMultiShapeStyle.finalizeThis(); mMultiShapeStyle = null;  }
        if(mMultiShapeReplace != null) {mMultiShapeReplace.finalizeThis(); mMultiShapeReplace = null; }

        if(mMultiLineFormat != null) {mMultiLineFormat.finalizeThis(); mMultiLineFormat = null; }
        if(mMultiLineStyle != null) {mMultiLineStyle.finalizeThis(); mMultiLineStyle = null; }

        if(mLineFormat != null) {mLineFormat.finalizeThis(); mLineFormat = null; }
        if(mLineStyle != null) {mLineStyle.finalizeThis(); mLineStyle = null; }

        if(mFreeFormLineFormat != null) {mFreeFormLineFormat.finalizeThis(); mFreeFormLineFormat = null; }
        if(mFreeFormLineStyle != null) {mFreeFormLineStyle.finalizeThis(); mFreeFormLineStyle = null; }

        if(mInsertSymbol != null) {mInsertSymbol.finalizeThis(); mInsertSymbol= null; }

        if(mInsertShape != null) {mInsertShape.finalizeThis(); mInsertShape= null;}
        if(mInsertShapeStyle != null) {mInsertShapeStyle.finalizeThis(); mInsertShapeStyle = null; }

        if(mShowAnimation != null) { mShowAnimation.setAnimationListener(null); mShowAnimation = null; }
        if(mHideAnimation != null) { mHideAnimation.setAnimationListener(null); mHideAnimation = null; }

        mViews = null;
    }

    /**
     * Document extension types 1, 2 and 5 get no image style tab; every other type gets one.
     * showPanel and the checked listener both ask this before they build mImageStyle.
     */
    public boolean isShowImageStyle() {
        switch (mActivity.mDocExtensionType) {
            case 1:
            case 2:
            case 5:
                return false;

            default:
                return true;
        }
    }

    /**
     * Only document extension type 18 can refuse editing, and only for the group panel type. With
     * compatibility mode version 0 or 12, the answer comes from the edit gesture processor: false
     * when isDML reports true, true otherwise. Every other combination returns true, and showPanel
     * then opens the panel.
     */
    public boolean checkSupportEdit( int type ){
        if( mActivity.mDocExtensionType != 18 ){
            return true;
        }
        switch( type ){
            case EDIT_PANEL_TYPE_GROUP :                // 그룹객체
                int ver = mActivity.mEvInterface.IGetCompatibilityModeVersion() ;
                switch( ver ){
                    case 0 :
                    case 12 :
                        // The cast requires the activity's view to be an EvBaseView whose gesture
                        // processor is an EvEditGestureProc; otherwise it throws
                        // ClassCastException.
                        EvEditGestureProc gesture = (EvEditGestureProc)(((EvBaseView)mActivity.getmView()).mGestureProc);
                        if( gesture.isDML() ){
                            return false;
                        }
                        else{
                            return true;
                        }
                }
        }
        return true;
    }

    /**
     * Stores the tab that showPanel will open the next time for type. Storing -1 makes showPanel
     * use its per-type default. type must be below EDIT_PANEL_TYPE_COUNT, or the array store
     * throws.
     */
    public void setHeadIndex(int type, int headIndex) {
        mStateSave[type] = headIndex;
    }

    /**
     * Opens the panel for type. It checks the range and edit support, resets mCmd and picks the
     * tab. If the type or the tab changed, it sets the tab labels, builds the chosen tab's panel
     * and selects it. It then prepares the show animation, hides the keyboard and makes the root
     * visible. Example: reopening the shape type after its Format tab was last shown finds
     * mStateSave at 2 for that type and shows tab 2 again.
     */
    public void showPanel(int type, int headindex) {

        // Rejects 0, negative values and codes from 18 up, EDIT_PANEL_TYPE_REPLACE at 19 among
        // them, before mStateSave is indexed.
        if(type < EDIT_PANEL_TYPE_WORDTEXT || type >= EDIT_PANEL_TYPE_COUNT) {
            return;
        }

        boolean bSupportEdit = checkSupportEdit( type );
        if( bSupportEdit == false )
        {
            return;
        }
        mCmd.Reset();

        int head_index = 0;

        // The defaults apply only after setHeadIndex has stored -1 for the type. Shape, text box
        // and multi-shape default to tab 2, their format tab; every other type defaults to tab 0.
        if(mStateSave[type] == -1) {
            switch(type) {
                //word text and cell font
                case EDIT_PANEL_TYPE_WORDTEXT:
                case EDIT_PANEL_TYPE_CELL:
                	head_index = 0;
                    break;

                //image
                case EDIT_PANEL_TYPE_IMAGE:
                	head_index = 0;
                    break;

                //ppt shape & textbox
                case EDIT_PANEL_TYPE_TEXT_BOX:
                case EDIT_PANEL_TYPE_SHAPE:
                case EDIT_PANEL_TYPE_MULTI_SHAPE:
                	head_index = 2;
                    break;

                //table style
                case EDIT_PANEL_TYPE_TABLE:
                	head_index = 0;
                    break;

                //arrange
                case EDIT_PANEL_TYPE_GROUP:
                	head_index = 0;
                    break;

                //line format
                case EDIT_PANEL_TYPE_LINE:
                //free from line format
                case EDIT_PANEL_TYPE_FREE_FORM_LINE:
                case EDIT_PANEL_TYPE_MULTI_LINE:
                	head_index = 0;
                    break;

                //chart type
                case EDIT_PANEL_TYPE_CHART:
                	head_index = 0;
                    break;

                //cell font
                case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
                	head_index = 0;
                    break;

                //arrange
                case EDIT_PANEL_TYPE_MULTI:
                	head_index = 0;
                    break;
                    //video format
                case EDIT_PANEL_TYPE_VIDEO: {
                	head_index = 0;
                }
                    break;
                case EDIT_PANEL_TYPE_INSERT_SYMBOL: {
                	head_index = 0;
                }
                    break;
                case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                	head_index = 0;
                }
                    break;
            }
        }
        else {
            // Insert-shape takes its tab from the caller's headindex instead of the remembered
            // one. For that type the remembered index only decides whether this branch or the
            // default branch runs.
            if(type == EDIT_PANEL_TYPE_INSERT_SHAPE) {
                head_index = headindex;
            }
            else {
                head_index = mStateSave[type];
            }
        }

        // 한 타입에 대한 상태 저장용이므로 이전 팝업과 type이 같고 헤드도 같다면 불필요한 인스턴스 생성을 할 필요가 없음
        if (type == mType && mHeadIndex == head_index) {
            if(mViews[head_index] != null) {

                switch (head_index) {
                    case 0:
                        mPanelHeadItem0.requestFocus();
                        mPanelHeadItem0.requestFocusFromTouch();
                        break;
                    case 1:
                        mPanelHeadItem1.requestFocus();
                        mPanelHeadItem1.requestFocusFromTouch();
                        break;
                    case 2:
                        mPanelHeadItem2.requestFocus();
                        mPanelHeadItem2.requestFocusFromTouch();
                        break;
                    case 3:
                        mPanelHeadItem3.requestFocus();
                        mPanelHeadItem3.requestFocusFromTouch();
                        break;
                    case 4:
                        mPanelHeadItem4.requestFocus();
                        mPanelHeadItem4.requestFocusFromTouch();
                        break;
                }
            }
        }
        else {
            // Each case sets the head labels first, because setTopTab sets the slots of hidden
            // tabs to null, and then builds only the chosen tab's panel. The other tabs are built
            // when they are first checked or focused.
            switch (type) {
                //word text
                case EDIT_PANEL_TYPE_WORDTEXT: {
                    // Word text has three tabs. The two zero ids hide the last two heads and set
                    // their mViews slots to null, so panels from the previous type are not left in
                    // those slots.
                    setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_toptab_style, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mTextFont == null)
                                mTextFont = new EditPanelTextFont(mActivity, mCmd, type);
                            mViews[head_index] = mTextFont;
                            break;
                        case 1:
                            if (mTextPara == null)
                                mTextPara = new EditPanelTextPara(mActivity, mCmd, type);
                            mViews[head_index] = mTextPara;
                            break;
                        case 2:
                            if (mTextStyle == null)
                                mTextStyle = new EditPanelTextStyle(mActivity, mCmd);
                            mViews[head_index] = mTextStyle;
                            break;
                    }
                }
                break;

                //image
                case EDIT_PANEL_TYPE_IMAGE: {
                    // With isShowImageStyle false, the second label id is 0, which hides tab 1 and
                    // sets its slot to null. A remembered head of 1 then leaves mViews[1] null,
                    // and the check after the switch resets the image type to tab 0 and returns
                    // without showing anything.
                    int nTabStr = 0;
                    if (isShowImageStyle())
                        nTabStr = R.string.dm_toptab_style;
                    setTopTab(R.string.dm_format, nTabStr, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mImageFormat == null)
                                mImageFormat = new EditPanelImageFormat(mActivity, mCmd, type);
                            mViews[head_index] = mImageFormat;
                            break;
                        case 1:
                            if (isShowImageStyle()) {
                                if (mImageStyle == null)
                                    mImageStyle = new EditPanelImageStyle(mActivity, mCmd);
                                mViews[head_index] = mImageStyle;
                            }
                            break;
                    }
                }
                break;

                //ppt shape & textbox
                case EDIT_PANEL_TYPE_TEXT_BOX:
                case EDIT_PANEL_TYPE_SHAPE: {
                    setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_toptab_style, R.string.dm_replace_shape);
                    switch (head_index) {
                        case 0:
                            if (mShapeFont == null)
                                mShapeFont = new EditPanelTextFont(mActivity, mCmd, type);
                            mViews[head_index] = mShapeFont;
                            break;
                        case 1:
                            if (mShapePara == null)
                                mShapePara = new EditPanelTextPara(mActivity, mCmd, type);
                            mViews[head_index] = mShapePara;
                            break;
                        case 2:
                            if (mShapeFormat == null)
                                mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                            mViews[head_index] = mShapeFormat;
                            break;
                        case 3:
                            if (mShapeStyle == null)
                                mShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
                            mViews[head_index] = mShapeStyle;
                            break;
                        case 4:
                            if (mShapeReplace == null)
                                mShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
                            mViews[head_index] = mShapeReplace;
                            break;
                    }
                }
                break;

                //cell
                case EDIT_PANEL_TYPE_CELL: {
                    // The cell type reuses mTextFont, shared with word text, for tab 0 and
                    // mTableFormat for tab 3. Its align and number panels are its own.
                    setTopTab(R.string.dm_font, R.string.dm_align, R.string.dm_number, R.string.dm_cell, 0);
                    switch (head_index) {
                        case 0:
                            if (mTextFont == null)
                                mTextFont = new EditPanelTextFont(mActivity, mCmd, type);
                            mViews[head_index] = mTextFont;
                            break;
                        case 1:
                            if (mCellAlign == null)
                                mCellAlign = new EditPanelCellAlign(mActivity);
                            mViews[head_index] = mCellAlign;
                            break;
                        case 2:
                            if (mCellNumber == null)
                                mCellNumber = new EditPanelCellNumber(mActivity);
                            mViews[head_index] = mCellNumber;
                            break;
                        case 3:
                            if (mTableFormat == null)
                                mTableFormat = new EditPanelTableFormat(mActivity, mCmd, false);
                            mViews[head_index] = mTableFormat;
                            break;
                    }
                }
                break;

                // The table type has a single table-style tab, so any remembered head other than 0
                // builds nothing and triggers the reset after the switch.
                case EDIT_PANEL_TYPE_TABLE: {
                    setTopTab(R.string.dm_toptab_style, 0, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mTableStyle == null)
                                mTableStyle = new EditPanelTableStyle(mActivity, mCmd);
                            mViews[head_index] = mTableStyle;
                            break;
                    }
                }
                break;

                //group
                case EDIT_PANEL_TYPE_GROUP: {
                    setTopTab(R.string.dm_arrange, 0, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mGroupArrange == null)
                                mGroupArrange = new EditPanelGroupArrange(mActivity, mCmd);
                            mViews[head_index] = mGroupArrange;
                            break;
                    }
                }
                break;

                //line
                case EDIT_PANEL_TYPE_LINE: {
                    setTopTab(R.string.dm_format, R.string.dm_toptab_style, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mLineFormat == null)
                                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                            mViews[head_index] = mLineFormat;
                            break;
                        case 1:
                            if (mLineStyle == null)
                                mLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                            mViews[head_index] = mLineStyle;
                            break;
                    }
                }
                break;

                //free from line
                case EDIT_PANEL_TYPE_FREE_FORM_LINE : {
                    setTopTab(R.string.dm_format, R.string.dm_toptab_style, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mFreeFormLineFormat == null)
                                mFreeFormLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                            mViews[head_index] = mFreeFormLineFormat;
                            break;
                        case 1:
                            if (mFreeFormLineStyle == null)
                                mFreeFormLineStyle = new EditPanelShapeStyle(mActivity, mCmd);
                            mViews[head_index] = mFreeFormLineStyle;
                            break;
                    }

                }
                break;

                //chart
                case EDIT_PANEL_TYPE_CHART: {
                    setTopTab(R.string.dm_chart, R.string.dm_chart_layout, R.string.dm_format, R.string.dm_chart_style, 0);
                    switch (head_index) {
                        case 0:
                            if (mChartType == null) {
                                if (mActivity.getDocType() == 3)
                                    mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart_ppt);
                                else
                                    mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart);
                            }
                            mViews[head_index] = mChartType;
                            break;

                        case 1:
                            if (mChartLayout == null)
                                mChartLayout = new EditPanelChartLayout(mActivity, mCmd);
                            mViews[head_index] = mChartLayout;
                            break;

                        case 2:
                            if (mChartFormat == null)
                                mChartFormat = new EditPanelChartFormat(mActivity, mCmd);
                            mViews[head_index] = mChartFormat;
                            break;

                        case 3:
                            if (mChartStyle == null)
                                mChartStyle = new EditPanelChartNewStyle(mActivity);
                            mViews[head_index] = mChartStyle;
                            break;
                    }
                }
                break;

                //cell font
                case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                    setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_toptab_style, 0);
                    switch (head_index) {
                        case 0:
                            if (mTableFont == null)
                                mTableFont = new EditPanelTextFont(mActivity, mCmd, type);
                            mViews[head_index] = mTableFont;
                            break;

                        case 1:
                            if (mTablePara == null)
                                mTablePara = new EditPanelTextPara(mActivity, mCmd, type);
                            mViews[head_index] = mTablePara;
                            break;

                        case 2:
                            if (mTableCellFormat == null)
                                mTableCellFormat = new EditPanelTableFormat(mActivity, mCmd, false);
                            mViews[head_index] = mTableCellFormat;
                            break;

                        case 3:
                            if (mTableCellStyle == null)
                                mTableCellStyle = new EditPanelTableStyle(mActivity, mCmd);
                            mViews[head_index] = mTableCellStyle;
                            break;
                    }
                }
                break;

                //arrange
                case EDIT_PANEL_TYPE_MULTI: {
                    setTopTab(R.string.dm_arrange, 0, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mMultiArrange == null)
                                mMultiArrange = new EditPanelMultiArrange(mActivity, mCmd);
                            mViews[head_index] = mMultiArrange;
                            break;
                    }
                }
                break;

                case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                    setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_toptab_style, R.string.dm_replace_shape);
                    switch (head_index) {
                        case 0:
                            if (mMultiShapeFont == null)
                                mMultiShapeFont = new EditPanelTextFont(mActivity, mCmd, type);
                            mViews[head_index] = mMultiShapeFont;
                            break;

                        case 1:
                            if (mMultiShapePara == null)
                                mMultiShapePara = new EditPanelTextPara(mActivity, mCmd, type);
                            mViews[head_index] = mMultiShapePara;
                            break;

                        case 2:
                            if (mMultiShapeFormat == null)
                                mMultiShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                            mViews[head_index] = mMultiShapeFormat;
                            break;

                        case 3:
                            if (mMultiShapeStyle == null)
                                mMultiShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
                            mViews[head_index] = mMultiShapeStyle;
                            break;

                        case 4:
                            if (mMultiShapeReplace == null)
                                mMultiShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
                            mViews[head_index] = mMultiShapeReplace;
                            break;
                    }
                }
                break;

                case EDIT_PANEL_TYPE_MULTI_LINE: {
                    setTopTab(R.string.dm_format, R.string.dm_toptab_style, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mMultiLineFormat == null)
                                mMultiLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                            mViews[head_index] = mMultiLineFormat;
                            break;

                        case 1:
                            if (mMultiLineStyle == null)
                                mMultiLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                            mViews[head_index] = mMultiLineStyle;
                            break;
                    }
                }
                break;

                //Video format
                case EDIT_PANEL_TYPE_VIDEO: {
                    setTopTab(R.string.dm_format, 0, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mVideoFormat == null)
                                mVideoFormat = new EditPanelImageFormat(mActivity, mCmd, type);
                            mViews[head_index] = mVideoFormat;
                            break;
                    }
                }
                break;

                case EDIT_PANEL_TYPE_INSERT_SYMBOL: {
                    setTopTab(R.string.dm_symbol, 0, 0, 0, 0);
                    switch (head_index) {
                        case 0:
                            if (mInsertSymbol == null)
                                mInsertSymbol = new EditPanelInsertSymbol(mActivity, mCmd);
                            mViews[head_index] = mInsertSymbol;
                            break;
                    }
                }
                break;

                case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                	// Each show of insert-shape resets the insert-shape panel's style through
                	// initStyle before the tab is built, as hidePanel also does when it closes.
                	setTopTab(R.string.dm_shape, R.string.dm_format, R.string.dm_toptab_style, 0, 0);

                    if(mInsertShape != null) {
                        mInsertShape.initStyle();
                    }

                    switch (head_index) {
                        case 0:
                            if (mInsertShape == null)
                                mInsertShape = new EditPanelInsertShape(mActivity, mCmd);
                            mViews[head_index] = mInsertShape;
                            break;

                        case 1:
                            if(mActivity.getMainActionBar().getPanelType() == 8) {
                                if(mLineFormat == null)
                                    mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, 8);
                                mViews[head_index] = mLineFormat;
                            }
                            else {
                                if (mShapeFormat == null)
                                    mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_SHAPE);
                                mViews[head_index] = mShapeFormat;
                            }
                            break;
                        case 2:
                            if (mActivity.getMainActionBar().getPanelType() == 8
            					|| mActivity.getMainActionBar().getPanelType() == 96
            					|| mActivity.getScreenView().getActionMode() == 15 || mActivity.isInsertFreeformShapeReady()) {
                				if(mLineStyle == null) {
                					EditPanelInsertShape.OnStyleChangeListener listener = null;
                					if(mInsertShape != null) {
                						listener = mInsertShape.getStyleChangeListener();
                					}
                					mLineStyle = new EditPanelLineStyle(mActivity, mCmd, listener);
                				}
                				else if(mInsertShape != null) {
            						mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
            					}
                				mViews[head_index] = mLineStyle;
                			}
                			else {
                            	if(mInsertShapeStyle == null) {
                                	EditPanelInsertShape.OnStyleChangeListener listener = null;
                    				if(mInsertShape != null) {
                    					listener = mInsertShape.getStyleChangeListener();
                    				}
                                    mInsertShapeStyle = new EditPanelInsertShapeStyle(mActivity, mCmd, listener);
                                }
                                mViews[head_index] = mInsertShapeStyle;
                			}
                            break;
                    }
                }
                break;

                default:
                    return;
            }

            // If no panel was built for the chosen tab, the remembered tab for this type goes back
            // to 0. The method then returns before mType changes or the root is shown, so the
            // previous panel state stays and the fragment stays hidden.
            if (mViews[head_index] == null) {
                mStateSave[type] = 0;
                return;
            }

            // For insert-shape, tab 1 is replaced after the switch. With action bar panel type 8
            // it holds the line format panel, and otherwise the shape format panel.
            if (type == EDIT_PANEL_TYPE_INSERT_SHAPE) {
                if (1 == head_index) {
                    if (mActivity.getMainActionBar().getPanelType() == 8) {
                        if (mLineFormat == null)
                            mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                        mViews[head_index] = mLineFormat;
                    } else {
                        if (mShapeFormat == null)
                            mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_SHAPE);
                        mViews[head_index] = mShapeFormat;
                    }
                }
            }

            // mType must be updated before selectHead, because setChecked inside selectHead can
            // fire the checked listener, and that listener switches on mType to decide which panel
            // to build.
            mType = type;

            selectHead(head_index);
        }


        // Any earlier show animation is cancelled and set to null, so a new one is created on
        // every call.
        if(mShowAnimation != null) {
            mShowAnimation.cancel();
            mShowAnimation = null;
        }
        Configuration config = mActivity.getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
        }
        if (mShowAnimation == null) {
            // The slide starts 300 dp below its final place, the same height changeHeight gives
            // the panel layout outside landscape.
            int height = Utils.dipToPixel(mActivity, 300);
            mShowAnimation = new TranslateAnimation(0, 0, height, 0);
            mShowAnimation.setDuration(200);
            mShowAnimation.setFillBefore(true);
            mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mPanelDummy != null)
                        mPanelDummy.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    mPanelDummy.setVisibility(View.GONE);
                }
            });
        }

        // If the soft keyboard is judged active from the screen view's height, the screen view is
        // told that the keyboard is being replaced by the panel before onShowIme(false) hides it.
        if (EvUtil.isActiveKeyboard(mActivity, mActivity.getScreenView().getHeight())) {
            mActivity.getScreenView().setChangekeyboradtoPanel(true);
        }

        // The root becomes visible only once a panel is in the body. From here on isShown reports
        // true while the fragment is added and attached.
        mRootView.setVisibility(View.VISIBLE);
        mActivity.getScreenView().onShowIme(false);

        // Only a PPTMainActivity host gets the extra onHidePSlideManage(false) call.
        if (mActivity instanceof PPTMainActivity)
            ((PPTMainActivity) mActivity).onHidePSlideManage(false);

    }

    /**
     * Does nothing unless isShown is true. Otherwise it resets mCmd and the insert-shape style,
     * cancels any hide animation, hides the root view, gives focus back to the activity and sets
     * the activity window to resize for the keyboard while keeping the keyboard hidden. The dialog
     * stays attached; only its content goes GONE.
     */
    public void hidePanel() {
        if(isShown()) {
            mCmd.Reset();

            if(mInsertShape != null) {
                mInsertShape.initStyle();
            }

            if(mHideAnimation != null) {
                mHideAnimation.cancel();
                mHideAnimation = null;
            }

            Configuration config = mActivity.getResources().getConfiguration();

            if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
            }

            mRootView.setVisibility(View.GONE);
            mActivity.setFocus();
            mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * While the root view is visible, asks the current tab's panel to refresh its controls from
     * the document through cmdUI. mHeadIndex must already be between 0 and 4, so a tab must have
     * been selected first.
     */
    public void refleshPanel() {
        if( mRootView != null && mRootView.getVisibility() == View.VISIBLE ) {
            if(mViews[mHeadIndex] != null) {
                ((EditPanelContentBase)mViews[mHeadIndex]).cmdUI();
            }
        }
    }

    /**
     * Fragment.isVisible also requires the fragment's view to be VISIBLE, so this turns false as
     * soon as hidePanel sets mRootView to GONE, even though the dialog is still attached.
     */
    public boolean isShown() {
        return isVisible();
    }

    /**
     * Sets both the panel layout and the dummy spacer to 203 dp in landscape and to 300 dp
     * otherwise, so the two always share one height. Both views must be set, mPanelLayout must sit
     * in a RelativeLayout and mPanelDummy in a LinearLayout, or the casts fail.
     */
    public void changeHeight(int nOrientation) {
        int height;
        if(nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = Utils.dipToPixel(mActivity, 203);

            RelativeLayout.LayoutParams landscape = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
            landscape.height = height;
        	mPanelLayout.setLayoutParams(landscape);

        	LinearLayout.LayoutParams dummy_lp = (LinearLayout.LayoutParams)mPanelDummy.getLayoutParams();
        	dummy_lp.height = height;
        	mPanelDummy.setLayoutParams(dummy_lp);

            if(EDIT_PANEL_TYPE_CHART == mType)
            {
            }
        }
        else {
            height = Utils.dipToPixel(mActivity, 300);

            RelativeLayout.LayoutParams portrait = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
            portrait.height = height;
            mPanelLayout.setLayoutParams(portrait);

            LinearLayout.LayoutParams dummy_lp = (LinearLayout.LayoutParams)mPanelDummy.getLayoutParams();
            dummy_lp.height = height;
            mPanelDummy.setLayoutParams(dummy_lp);

            if(EDIT_PANEL_TYPE_CHART == mType)
            {
            }
        }

    }

    /**
     * Sends a text field edit to the chart panels. The three slide label ids update mChartLayout
     * when it exists; anchor_chart_type refreshes mChartType, which must already be built for that
     * id. Other ids are ignored.
     */
    public void updatePanel(int nFieldType, String setFieldValue) {
        if(	nFieldType == R.id.slide_text_label ||
            nFieldType == R.id.slide_text_label_x ||
            nFieldType == R.id.slide_text_label_y) {
            if(mChartLayout != null) {
                mChartLayout.updateUI(nFieldType, setFieldValue);
            }
        }
        else if(nFieldType == R.id.anchor_chart_type) {
            mChartType.updateUI(0);
        }
    }

    /**
     * Adds a picked colour to the saved recent list unless it is a default palette colour, then
     * passes the colour, and whether the recent list changed, to every font and format panel that
     * has been built. Example: with the recent list A to H, a new colour X gives X,A,B,C,D,E,F,G;
     * picking D gives D,A,B,C,E,F,G,H; picking A changes nothing and reports false.
     */
    public void onChangeColorPicker(int nFieldType, int color) {
        boolean change_recent = true;

        // check default color list
        int[] defaultColors = mActivity.getResources().getIntArray(R.array.edit_panel_color_list_default);
        int i = 0;
        for(i=0;i<defaultColors.length;i++)
        {
            if(defaultColors[i] == color)
            {
                change_recent = false;
                break;
            }
        }
        if(change_recent)
        {
            int[] recentColors = UiPropertyEditFragment.getRecentColor(mActivity);
            int match_recent = -1;
            for(i=0;i<recentColors.length;i++)
            {
                if(recentColors[i] == color)
                {
                    match_recent = i;
                    break;
                }
            }
            // A colour already at the front needs no reordering, so nothing is saved and the flag
            // becomes false.
            if(match_recent  == 0) {change_recent = false;}
            else if(match_recent  == -1)
            {
                // A new colour moves every entry one place toward the end, dropping the last one,
                // and lands at index 0. The list keeps its length of eight.
                for(int j=recentColors.length-1;j>=0;j--)
                {
                    if(j == 0) recentColors[0] = color;
                    else recentColors[j] = recentColors[j-1];
                }
                UiPropertyEditFragment.saveRecentColor(recentColors, mActivity);
            }
            else
            {
                // A colour found at index k moves to the front, and only entries 0 to k-1 move
                // down one place. The entries after k keep their positions, so the colour does not
                // appear twice.
                for(int j=match_recent;j>=0;j--)
                {
                    if(j == 0) recentColors[0] = color;
                    else recentColors[j] = recentColors[j-1];
                }
                UiPropertyEditFragment.saveRecentColor(recentColors, mActivity);
            }
        }
        // Every panel that has been built is told, not only the one on screen, and each matches
        // nFieldType against its own controls.
        if(mTextFont != null)
            mTextFont.updateByColorPicker(change_recent, nFieldType, color);
        if(mShapeFont != null)
            mShapeFont.updateByColorPicker(change_recent, nFieldType, color);
        if(mMultiShapeFont != null)
            mMultiShapeFont.updateByColorPicker(change_recent, nFieldType, color);
        if(mTableFont != null)
            mTableFont.updateByColorPicker(change_recent, nFieldType, color);

        if(mImageFormat != null)
            mImageFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mShapeFormat != null)
            mShapeFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mLineFormat != null)
            mLineFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mMultiShapeFormat != null)
            mMultiShapeFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mMultiLineFormat != null)
            mMultiLineFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mTableFormat != null)
            mTableFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mTableCellFormat != null)
            mTableCellFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mFreeFormLineFormat != null)
            mFreeFormLineFormat.updateByColorPicker(change_recent, nFieldType, color);
        if(mVideoFormat != null)
            mVideoFormat.updateByColorPicker(change_recent, nFieldType, color);
    }

    /**
     * Forwards a wheel-button value by groups of field types: 7 goes to the font panels and chart
     * format, 8 to 13 to the paragraph panels, 14 and 15 to the image format, and 16 to 18 and 32
     * to the video, shape and image format panels. A receiver that has not been built is skipped,
     * and any other field type is dropped.
     */
    public void onChangeWheelButton(int nFieldType, int nValue) {
        switch(nFieldType) {
            case 7:
                if(mTextFont != null)
                    mTextFont.updateByWheelButton(nFieldType, nValue);
                if(mShapeFont != null)
                    mShapeFont.updateByWheelButton(nFieldType, nValue);
                if(mMultiShapeFont != null)
                    mMultiShapeFont.updateByWheelButton(nFieldType, nValue);
                if(mTableFont != null)
                    mTableFont.updateByWheelButton(nFieldType, nValue);
                if(mChartFormat != null)
                    mChartFormat.updateByWheelButton(nFieldType, nValue);
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                if(mTextPara != null)
                    mTextPara.updateByWheelButton(nFieldType, nValue);
                if(mShapePara != null)
                    mShapePara.updateByWheelButton(nFieldType, nValue);
                if(mMultiShapePara != null)
                    mMultiShapePara.updateByWheelButton(nFieldType, nValue);
                if(mTablePara != null)
                    mTablePara.updateByWheelButton(nFieldType, nValue);
                break;

            case 14:
            case 15:
                if(mImageFormat != null)
                    mImageFormat.updateByWheelButton(nFieldType, nValue);
                break;

            case 16:
            case 17:
            case 18:
            case 32:
                if(mVideoFormat != null)
                    mVideoFormat.updateByWheelButton(nFieldType, nValue);
                if(mShapeFormat != null)
                    mShapeFormat.updateByWheelButton(nFieldType, nValue);
                if(mImageFormat != null)
                    mImageFormat.updateByWheelButton(nFieldType, nValue);
                break;

            default:
                break;
        }
    }

    /**
     * Reads up to eight colours from recent_color.dat in the app cache directory. Each colour is
     * stored as eight hex characters in AARRGGBB order, with no separator. Slots that the file
     * does not fill keep the fill value 0x135780, and a missing or unopenable file returns all
     * eight slots with that value.
     */
    public static int [] getRecentColor(Activity activity){
        File file = activity.getApplicationContext().getCacheDir();
        String dirPath = file.getPath();
        dirPath += "/recent_color.dat";

        File colorFile = new File(dirPath);

        int[] recent_colors = new int[8];

        Arrays.fill(recent_colors, 0x135780);

        if(colorFile.exists()==false) return recent_colors;

        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(colorFile);
        } catch (FileNotFoundException e1) {
            return recent_colors;
        }

        int i = (int)colorFile.length();

        byte[] buf8 = new byte[8];

        int read_len = 0;
        // Reading stops at the first short read, so a 20-byte file yields two colours and leaves
        // the other six at the fill value. An IOException is printed and leaves read_len at its
        // previous value.
        for (int i1 = 0; i1 < 8; i1++) {
            try {
                read_len = fileIn.read(buf8);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(read_len != 8) break;
            String str = new String(buf8);
            // Each eight-byte record is turned into a string with the platform charset; the ASCII
            // hex digits written by saveRecentColor map one byte to one character.
            recent_colors[i1] = getColorFromHex(str);
        }

        try {
            fileIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return recent_colors;
    }

    /**
     * Splits an eight-character AARRGGBB hex string into alpha, red, green and blue bytes and
     * packs them with Color.argb; a string of any other length gives 0. Example: ff00ff00 gives
     * alpha 255, red 0, green 255 and blue 0, which is 0xFF00FF00. Characters that are not hex
     * make Integer.valueOf throw NumberFormatException.
     */
    private static int getColorFromHex(String str){
        int color = 0;
        if(str.length() == 8){
            String alphaStr = str.substring(0, 2);
            int alpha = Integer.valueOf(alphaStr, 16);
            int r = Integer.valueOf(str.substring(2, 4), 16);
            int g = Integer.valueOf(str.substring(4, 6), 16);
            int b = Integer.valueOf(str.substring(6, 8), 16);
            color = Color.argb(alpha, r, g, b);
        }
        return color;
    }

    /**
     * Writes each colour as hex text, padded on the left with ASCII '0' bytes to eight characters,
     * over recent_color.dat in the cache directory. Example: 0x00123456 becomes "123456" from
     * toHexString and is written as 00123456, which getRecentColor reads back as the same colour.
     * Failures are printed and the method returns without retrying.
     */
    public static void saveRecentColor(int[] rcolors, Activity activity){
        File file = activity.getApplicationContext().getCacheDir();
        String dirPath = file.getPath();
        dirPath += "/recent_color.dat";

        File colorFile = new File(dirPath);

        if(colorFile.exists()==false){
            try {
                colorFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
        }

        FileOutputStream fOut = null;
        try {
            // Opening a FileOutputStream without append truncates the existing file, so each save
            // replaces the whole list instead of adding to it.
            fOut = new FileOutputStream(colorFile);
        } catch (FileNotFoundException e) {
            return;
        }

        try {
            for(int i=0; i<rcolors.length; i++){
                String str = Integer.toHexString(rcolors[i]);
                byte[] buf = str.getBytes();

                if(buf.length > 8){
                    byte[] buf8 = new byte[9];
                    for(int j=0; j<9; j++){
                        buf8[j] = buf[buf.length-8+j];
                    }
                    fOut.write(buf8);
                }else if(buf.length<8){
                    byte[] l_buf = new byte[8-buf.length];
                    Arrays.fill(l_buf, (byte)0x30);
                    fOut.write(l_buf);
                    fOut.write(buf);
                }else{
                    fOut.write(buf);
                }
            }

            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();

            try {
                fOut.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Sets up the five heads from label ids. A 0 hides a head and sets its mViews slot to null;
     * any other id is remembered for locale changes, set as the text, and the head is shown. The
     * count of shown heads then picks the label colour: one fixed colour for a single tab, the tab
     * selector colour list otherwise, applied to the first four heads. checkTextTruncation then
     * sizes the labels.
     */
    private void setTopTab ( int res_id0, int res_id1, int res_id2, int res_id3, int res_id4 ){
    	int cnt = 0;
    	if ( res_id0 == 0 ){
    		mViews[0] = null;
    		mPanelHeadItem0.setVisibility(View.GONE);
    	}else{
    		mRes_id0 = res_id0;
    		mPanelHeadItem0.setText( res_id0 );
    		mPanelHeadItem0.setVisibility(View.VISIBLE);
    		cnt++;
    	}
    	if ( res_id1 == 0 ){
    		mViews[1] = null;
    		mPanelHeadItem1.setVisibility(View.GONE);
    	}else{
    		mRes_id1 = res_id1;
    		mPanelHeadItem1.setText( res_id1 );
    		mPanelHeadItem1.setVisibility(View.VISIBLE);
    		cnt++;
    	}
    	if ( res_id2 == 0 ){
    		mViews[2] = null;
    		mPanelHeadItem2.setVisibility(View.GONE);
    	}else{
    		mRes_id2 = res_id2;
    		mPanelHeadItem2.setText( res_id2 );
    		mPanelHeadItem2.setVisibility(View.VISIBLE);
    		cnt++;
    	}
    	if ( res_id3 == 0 ) {
    		mViews[3] = null;
    		mPanelHeadItem3.setVisibility(View.GONE);
    	}else{
    		mRes_id3 = res_id3;
    		mPanelHeadItem3.setText( res_id3 );
    		mPanelHeadItem3.setVisibility(View.VISIBLE);
    		cnt++;
    	}
    	if ( res_id4 == 0 ) {
    		mViews[4] = null;
    		mPanelHeadItem4.setVisibility(View.GONE);
    	}else{
    		mRes_id4 = res_id4;
    		mPanelHeadItem4.setText( res_id4 );
    		mPanelHeadItem4.setVisibility(View.VISIBLE);
    		cnt++;
    	}

    	mHeadCount = cnt;
    	// set color
        final Resources r = mActivity.getResources();

        if(mHeadCount == 1){
    		mPanelHeadItem0.setTextColor(0xffe8edf1);
    		mPanelHeadItem1.setTextColor(0xffe8edf1);
    		mPanelHeadItem2.setTextColor(0xffe8edf1);
    		mPanelHeadItem3.setTextColor(0xffe8edf1);
    	}
    	else{
            final ColorStateList csl = r.getColorStateList(R.color.panel_tab_color_selector);
            mPanelHeadItem0.setTextColor(csl);
            mPanelHeadItem1.setTextColor(csl);
            mPanelHeadItem2.setTextColor(csl);
            mPanelHeadItem3.setTextColor(csl);
        }

        int[] resIds = {res_id0, res_id1, res_id2, res_id3, res_id4};

        checkTextTruncation();
    }

    public void cmdUI() {

    }

    /**
     * Resets every head label to 15 dp, then drops all of them to 14 dp when there are five tabs
     * or when any measured label is at least as wide as its share of the screen. Example: a
     * 1080-pixel screen view with 3 tabs gives (1080 - 30) / 3 - 2 = 348 pixels per label. Every
     * shown setTopTab call passes a non-zero first id, so mHeadCount is at least 1 here.
     */
    private void checkTextTruncation() {
        mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        int width = (mActivity.getScreenView().getWidth() -  (mHeadCount*10) )/ (mHeadCount) - 2;
        boolean bSmall = false;

        if(mHeadCount > 4)
            bSmall = true;
        // A head is measured only when its mViews slot is non-null. The measurement uses the 15 dp
        // paint just set, so a label that fits at 15 dp keeps that size. The first label over its
        // share stops further checks.
        if(mViews[0] != null && (mPanelHeadItem0.getPaint().measureText(mPanelHeadItem0.getText().toString()) >= width))
            bSmall = true;
        if(!bSmall && mViews[1] != null && (mPanelHeadItem1.getPaint().measureText(mPanelHeadItem1.getText().toString()) >= width))
            bSmall = true;
        if(!bSmall && mViews[2] != null && (mPanelHeadItem2.getPaint().measureText(mPanelHeadItem2.getText().toString()) >= width))
            bSmall = true;
        if(!bSmall && mViews[3] != null && (mPanelHeadItem3.getPaint().measureText(mPanelHeadItem3.getText().toString()) >= width))
            bSmall = true;
        if(!bSmall && mViews[4] != null && (mPanelHeadItem4.getPaint().measureText(mPanelHeadItem4.getText().toString()) >= width))
            bSmall = true;

        if ( bSmall ){
            mPanelHeadItem0.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
            mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * Sets the remembered label ids on the heads again, runs the truncation check again when the
     * action bar's main panel is shown, and passes the change on to every content panel that has
     * been built, so each can reload its own strings.
     */
    @Override
    public void onLocaleChanged() {
        if( mRes_id0 != 0 && mPanelHeadItem0 != null ) {
        	mPanelHeadItem0.setText( mRes_id0 );
        }
        if( mRes_id1 != 0 && mPanelHeadItem3 != null ) {
        	mPanelHeadItem1.setText( mRes_id1 );
        }
        if( mRes_id2 != 0 && mPanelHeadItem3 != null ) {
        	mPanelHeadItem2.setText( mRes_id2 );
        }
        if( mRes_id3 != 0 && mPanelHeadItem3 != null ) {
        	mPanelHeadItem3.setText( mRes_id3 );
        }
        if( mRes_id4 != 0 && mPanelHeadItem4 != null ) {
        	mPanelHeadItem4.setText( mRes_id4 );
        }
        if ( mActivity.mMainActionBar.getPanelMain() != null && mActivity.mMainActionBar.getPanelMain().isShown() ){
        	checkTextTruncation();
        }

        if(mTextFont != null){mTextFont.onLocaleChanged(); }
        if(mTextPara != null){mTextPara.onLocaleChanged();}
        if(mTextStyle != null){mTextStyle.onLocaleChanged();}

        if(mImageFormat != null){mImageFormat.onLocaleChanged();}
        if(mImageStyle != null){mImageStyle.onLocaleChanged();}

        if(mVideoFormat != null){mVideoFormat.onLocaleChanged();}

        if(mChartType != null){mChartType.onLocaleChanged();}
        if(mChartLayout != null){mChartLayout.onLocaleChanged();}
        if(mChartFormat != null){mChartFormat.onLocaleChanged();}
        if(mChartStyle != null){mChartStyle.onLocaleChanged();}

        if(mShapeFont != null){mShapeFont.onLocaleChanged();}
        if(mShapePara != null){mShapePara.onLocaleChanged();}
        if(mShapeFormat != null){mShapeFormat.onLocaleChanged();}
        if(mShapeStyle != null){mShapeStyle.onLocaleChanged();}

        if(mInsertShape != null){mInsertShape.onLocaleChanged();}
        if(mInsertShapeStyle != null){mInsertShapeStyle.onLocaleChanged();}
        if(mInsertSymbol != null){mInsertSymbol.onLocaleChanged();}

        if(mTableFont != null){mTableFont.onLocaleChanged();}
        if(mTablePara != null){mTablePara.onLocaleChanged();}
        if(mTableFormat != null){mTableFormat.onLocaleChanged();}
        if(mTableStyle != null){mTableStyle.onLocaleChanged();}
        if(mTableCellFormat != null){mTableCellFormat.onLocaleChanged();}
        if(mTableCellStyle != null){mTableCellStyle.onLocaleChanged();}

        if(mMultiShapeFont != null){mMultiShapeFont.onLocaleChanged();}
        if(mMultiShapePara != null){mMultiShapePara.onLocaleChanged();}
        if(mMultiShapeFormat != null){mMultiShapeFormat.onLocaleChanged();}
        if(mMultiShapeStyle != null){mMultiShapeStyle.onLocaleChanged();}
        if(mMultiLineFormat != null){mMultiLineFormat.onLocaleChanged();}
        if(mMultiLineStyle != null){mMultiLineStyle.onLocaleChanged();}

        if(mGroupArrange != null){mGroupArrange.onLocaleChanged();}
        if(mMultiArrange != null){mMultiArrange.onLocaleChanged();}

        if(mLineFormat != null){mLineFormat.onLocaleChanged();}
        if(mLineStyle != null){mLineStyle.onLocaleChanged(); }

        if(mCellAlign != null){mCellAlign.onLocaleChanged(); }

        if(mInsertSymbol != null){mInsertSymbol.onLocaleChanged();}
        if(mInsertShape != null){mInsertShape.onLocaleChanged();}
    }

    public void RequestPanelResourceReady() {
    }

    public EditPanelCellNumber getCellNumber() {
        return mCellNumber;
    }

    /**
     * Only the text font panel shared by word text and cell receives this; no other panel is told.
     */
    public void hideComponent(boolean isDisableHighlight) {

        if(mTextFont != null)
            mTextFont.hideComponent(isDisableHighlight);
    }

    /**
     * Always makes the first head focusable, but moves focus to it only while no tab has been
     * selected yet, that is while mHeadIndex is -1.
     */
    public void requestFocus() {
        mPanelHeadItem0.setFocusable(true);

        if(mHeadIndex == -1) {
            mPanelHeadItem0.requestFocus();
            mPanelHeadItem0.requestFocusFromTouch();
        }
    }

    /**
     * Focus-driven counterpart of the checked listener. It builds the panel for index and mType in
     * the same lazy way, has the panel refresh from the document through cmdUI, and selects the
     * tab if it is not already current. It differs from the listener in two places: it has no
     * image entry for tab 1, and for insert-shape tab 1 it builds a missing format panel with the
     * insert-shape type itself. onStart also calls it with the tab saved in onStop.
     */
    private void moveRadiobutton(int index) {
        switch(index) {
            case 0: {
                switch (mType) {
                    //word text and cell font
                    case EDIT_PANEL_TYPE_WORDTEXT:
                    case EDIT_PANEL_TYPE_CELL: {
                        if (mTextFont == null)
                            mTextFont = new EditPanelTextFont(mActivity, mCmd, mType);
                        mViews[index] = mTextFont;
                    }
                    break;

                    //image
                    case EDIT_PANEL_TYPE_IMAGE: {
                        if (mImageFormat == null)
                            mImageFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
                        mViews[index] = mImageFormat;
                    }
                    break;

                    //ppt shape & textbox
                    case EDIT_PANEL_TYPE_TEXT_BOX:
                    case EDIT_PANEL_TYPE_SHAPE: {
                        if (mShapeFont == null)
                            mShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
                        mViews[index] = mShapeFont;
                    }
                    break;
                    //table style
                    case EDIT_PANEL_TYPE_TABLE: {
                        if (mTableStyle == null)
                            mTableStyle = new EditPanelTableStyle(mActivity, mCmd);
                        mViews[index] = mTableStyle;
                    }
                    break;
                    //arrange
                    case EDIT_PANEL_TYPE_GROUP: {
                        if (mGroupArrange == null)
                            mGroupArrange = new EditPanelGroupArrange(mActivity, mCmd);
                        mViews[index] = mGroupArrange;
                    }
                    break;
                    //line format
                    case EDIT_PANEL_TYPE_LINE: {
                        if (mLineFormat == null)
                            mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                        mViews[index] = mLineFormat;
                    }
                    break;

                    //free from line format
                    case EDIT_PANEL_TYPE_FREE_FORM_LINE: {
                        if (mFreeFormLineFormat == null)
                            mFreeFormLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                        mViews[index] = mFreeFormLineFormat;
                    }
                    break;

                    //chart type
                    case EDIT_PANEL_TYPE_CHART: {
                        if (mChartType == null) {
                            if (mActivity.getDocType() == 3)
                                mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart_ppt);
                            else
                                mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart);
                        }
                        mViews[index] = mChartType;
                    }
                    break;

                    //cell font
                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                        if (mTableFont == null)
                            mTableFont = new EditPanelTextFont(mActivity, mCmd, mType);
                        mViews[index] = mTableFont;
                    }
                    break;

                    //arrange
                    case EDIT_PANEL_TYPE_MULTI: {
                        if (mMultiArrange == null)
                            mMultiArrange = new EditPanelMultiArrange(mActivity, mCmd);
                        mViews[index] = mMultiArrange;
                    }
                    break;
                    //multi shape font
                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                        if (mMultiShapeFont == null)
                            mMultiShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
                        mViews[index] = mMultiShapeFont;
                    }
                    break;
                    //multi line format
                    case EDIT_PANEL_TYPE_MULTI_LINE: {
                        if (mMultiLineFormat == null)
                            mMultiLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                        mViews[index] = mMultiLineFormat;
                    }
                    break;
                    //video format
                    case EDIT_PANEL_TYPE_VIDEO: {
                        if (mVideoFormat == null)
                            mVideoFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
                        mViews[index] = mVideoFormat;
                    }
                    break;
                    //insert symbol
                    case EDIT_PANEL_TYPE_INSERT_SYMBOL: {
                        if (mInsertSymbol == null)
                            mInsertSymbol = new EditPanelInsertSymbol(mActivity, mCmd);
                        mViews[index] = mInsertSymbol;
                    }
                    break;

                    //insert shape
                    case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                        if (mInsertShape == null)
                            mInsertShape = new EditPanelInsertShape(mActivity, mCmd);
                        mViews[index] = mInsertShape;
                    }
                    break;
                    default:
                        break;
                }
            }
            break;

            case 1: {
                switch (mType) {
                    //word text
                    case EDIT_PANEL_TYPE_WORDTEXT: {
                        if (mTextPara == null)
                            mTextPara = new EditPanelTextPara(mActivity, mCmd, mType);
                        mViews[index] = mTextPara;
                    }
                    break;

                    //text box
                    case EDIT_PANEL_TYPE_TEXT_BOX:
                    case EDIT_PANEL_TYPE_SHAPE: {
                        if (mShapePara == null)
                            mShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
                        mViews[index] = mShapePara;
                    }
                    break;
                    //cell align
                    case EDIT_PANEL_TYPE_CELL: {
                        if (mCellAlign == null)
                            mCellAlign = new EditPanelCellAlign(mActivity);
                        mViews[index] = mCellAlign;
                    }
                    break;
                    //line style
                    case EDIT_PANEL_TYPE_LINE: {
                        if (mLineStyle == null)
                            mLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                        mViews[index] = mLineStyle;
                    }
                    break;

                    //free from line style
                    case EDIT_PANEL_TYPE_FREE_FORM_LINE: {
                        if (mFreeFormLineStyle == null)
                            mFreeFormLineStyle = new EditPanelShapeStyle(mActivity, mCmd);
                        mViews[index] = mFreeFormLineStyle;
                    }
                    break;
                    //chart layout
                    case EDIT_PANEL_TYPE_CHART: {
                        if (mChartLayout == null)
                            mChartLayout = new EditPanelChartLayout(mActivity, mCmd);
                        mViews[index] = mChartLayout;
                    }
                    break;

                    //table cell paragraph
                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                        if (mTablePara == null)
                            mTablePara = new EditPanelTextPara(mActivity, mCmd, mType);
                        mViews[index] = mTablePara;
                    }
                    break;
                    //multi shape para
                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                        if (mMultiShapePara == null)
                            mMultiShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
                        mViews[index] = mMultiShapePara;
                    }
                    break;

                    //multi line style
                    case EDIT_PANEL_TYPE_MULTI_LINE: {
                        if (mMultiLineStyle == null)
                            mMultiLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                        mViews[index] = mMultiLineStyle;
                    }
                    break;

                    case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                        if(mActivity.getMainActionBar().getPanelType() == 8) {
                            if (mLineFormat == null)
                                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                            mViews[index] = mLineFormat;
                        }
                        else {
                            if (mShapeFormat == null)
                                mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                            mViews[index] = mShapeFormat;
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
            index = 1;
            break;

            case 2: {
                switch (mType) {
                    //word text
                    case EDIT_PANEL_TYPE_WORDTEXT: {
                        if (mTextStyle == null)
                            mTextStyle = new EditPanelTextStyle(mActivity, mCmd);
                        mViews[index] = mTextStyle;
                    }
                    break;

                    //text box & shape
                    case EDIT_PANEL_TYPE_TEXT_BOX:
                    case EDIT_PANEL_TYPE_SHAPE: {
                        if (mShapeFormat == null)
                            mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                        mViews[index] = mShapeFormat;
                    }
                    break;

                    //cell number
                    case EDIT_PANEL_TYPE_CELL: {
                        if (mCellNumber == null)
                            mCellNumber = new EditPanelCellNumber(mActivity);
                        mViews[index] = mCellNumber;
                    }
                    break;
                    //chart format
                    case EDIT_PANEL_TYPE_CHART: {
                        if (mChartFormat == null)
                            mChartFormat = new EditPanelChartFormat(mActivity, mCmd);
                        mViews[index] = mChartFormat;
                    }
                    break;
                    //table cell format
                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                        if (mTableCellFormat == null)
                            mTableCellFormat = new EditPanelTableFormat(mActivity, mCmd, false);
                        mViews[index] = mTableCellFormat;
                    }
                    break;
                    //multi shape format
                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                        if (mMultiShapeFormat == null)
                            mMultiShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
                        mViews[index] = mMultiShapeFormat;
                    }
                    break;

                    case EDIT_PANEL_TYPE_INSERT_SHAPE: {
                        if (mActivity.getMainActionBar().getPanelType() == 8
                                || mActivity.getMainActionBar().getPanelType() == 96
                                || mActivity.getScreenView().getActionMode() == 15 || mActivity.isInsertFreeformShapeReady()) {
                            if(mLineStyle == null) {
                                EditPanelInsertShape.OnStyleChangeListener listener = null;
                                if(mInsertShape != null) {
                                    listener = mInsertShape.getStyleChangeListener();
                                }
                                mLineStyle = new EditPanelLineStyle(mActivity, mCmd, listener);
                            }
                            else if(mInsertShape != null) {
                                mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
                            }

                            mViews[index] = mLineStyle;
                        }
                        else {
                            if(mInsertShapeStyle == null) {
                                EditPanelInsertShape.OnStyleChangeListener listener = null;
                                if(mInsertShape != null) {
                                    listener = mInsertShape.getStyleChangeListener();
                                }
                                mInsertShapeStyle = new EditPanelInsertShapeStyle(mActivity, mCmd, listener);
                            }
                            mViews[index] = mInsertShapeStyle;
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            break;

            case 3: {
                switch (mType) {
                    //shape & text box
                    case EDIT_PANEL_TYPE_TEXT_BOX:
                    case EDIT_PANEL_TYPE_SHAPE: {
                        if (mShapeStyle == null)
                            mShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
                        mViews[index] = mShapeStyle;
                    }
                    break;

                    //table format
                    case EDIT_PANEL_TYPE_CELL: {
                        if (mTableFormat == null)
                            mTableFormat = new EditPanelTableFormat(mActivity, mCmd, false);
                        mViews[index] = mTableFormat;
                    }
                    break;

                    //chart style
                    case EDIT_PANEL_TYPE_CHART: {
                        if (mChartStyle == null)
                            mChartStyle = new EditPanelChartNewStyle(mActivity);
                        mViews[index] = mChartStyle;
                    }
                    break;
                    //table cell style
                    case EDIT_PANEL_TYPE_TABLE_CELL_MARK: {
                        if (mTableCellStyle == null)
                            mTableCellStyle = new EditPanelTableStyle(mActivity, mCmd);
                        mViews[index] = mTableCellStyle;
                    }
                    break;
                    //multi shape style
                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                        if (mMultiShapeStyle == null)
                            mMultiShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
                        mViews[index] = mMultiShapeStyle;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            case 4: {
                switch (mType) {
                    //shape replace
                    case EDIT_PANEL_TYPE_TEXT_BOX:
                    case EDIT_PANEL_TYPE_SHAPE: {
                        if (mShapeReplace == null)
                            mShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
                        mViews[index] = mShapeReplace;
                    }
                    break;
                    //multi shape replace
                    case EDIT_PANEL_TYPE_MULTI_SHAPE: {
                        if (mMultiShapeReplace == null)
                            mMultiShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
                        mViews[index] = mMultiShapeReplace;
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            default:
                break;
        }

        // cmdUI runs on every focus gain, so the panel shows the current document values even when
        // its tab was already selected.
        if (mViews[index] != null) {
            ((EditPanelContentBase)mViews[index]).cmdUI();
        }

        if(mHeadIndex != index) {
            selectHead(index);
        }
    }

    /**
     * Tells whether the panel on screen still matches the current selection. It returns true when
     * the fragment is not shown; otherwise it returns false when the selected object's type code
     * differs from the code or codes accepted for mType. Word text, table, group and video panels
     * have no entry and always pass.
     */
    public boolean	checkPanelType()
    {
    	boolean bRetVal = false;
    	if( !isShown() )
    	{
    		return true;
    	}
    	switch(mType)
    	{
    	case EDIT_PANEL_TYPE_IMAGE:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 5 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_TEXT_BOX:
    	case EDIT_PANEL_TYPE_SHAPE:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 6 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_CELL:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 1 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_LINE:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 9
    				&& mActivity.getScreenView().GetObjectInfo().mObjectType != 96 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_FREE_FORM_LINE:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 96 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_CHART:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 8 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 2 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_MULTI:
    	case EDIT_PANEL_TYPE_MULTI_SHAPE:
    	case EDIT_PANEL_TYPE_MULTI_LINE:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 31 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_INSERT_SYMBOL:
    		if( mActivity.getScreenView().GetObjectInfo().mObjectType != 1
    				&& mActivity.getScreenView().GetObjectInfo().mObjectType != 6 )
    		{
    			return bRetVal;
    		}
    		break;
    	case EDIT_PANEL_TYPE_INSERT_SHAPE:
			if( mActivity.getScreenView().GetObjectInfo().mObjectType != 1 )
			{
				return bRetVal;
			}
			break;
    	}

    	return true;
    }

    public EditPanelCommand getEditPanelCmd() {
        return mCmd;
    }

    /**
     * Asks each of the named panels that has been built, and then every panel held in mViews, to
     * drop its pending messages. The cast in the loop requires every non-null slot to be an
     * EditPanelContentBase.
     */
    public void removeAllMessage() {
        if(mTextFont != null)	mTextFont.removeAllMessage();
        if(mShapeFont != null)	mShapeFont.removeAllMessage();
        if(mTableFont != null)	mTableFont.removeAllMessage();

        if(mShapeFormat != null)	mShapeFormat.removeAllMessage();
        if(mLineFormat != null)		mLineFormat.removeAllMessage();
        if(mFreeFormLineFormat != null)		mFreeFormLineFormat.removeAllMessage();
        if(mImageFormat != null)	mImageFormat.removeAllMessage();

        if(mShapePara != null)	mShapePara.removeAllMessage();
        if(mTablePara != null)	mTablePara.removeAllMessage();
        if(mTextPara != null)	mTextPara.removeAllMessage();

        if(mCellAlign != null)	mCellAlign.removeAllMessage();

        if(mChartFormat != null)	mChartFormat.removeAllMessage();
        if(mChartLayout != null)	mChartLayout.removeAllMessage();

        if(mGroupArrange != null)	mGroupArrange.removeAllMessage();
        if(mLineStyle != null)	mLineStyle.removeAllMessage();
        if(mMultiArrange != null)	mMultiArrange.removeAllMessage();
        if(mTableCellFormat != null) mTableCellFormat.removeAllMessage();
        if(mTableFormat != null) mTableFormat.removeAllMessage();
        if(mTextStyle != null)		mTextStyle.removeAllMessage();

        if(mChartFormat != null)	mChartFormat.removeAllMessage();

        for(int i = 0 ; i < mViews.length ; i++)
            if( (EditPanelContentBase)mViews[i] != null)
                ((EditPanelContentBase)mViews[i]).removeAllMessage();
    }

    @Override
    public void onStart() {
        if(getDialog() != null) {
            moveRadiobutton(m_nSaveIndex);
            m_nSaveIndex = 0;
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        if(getDialog() != null) {
            for(int i=0; i<mViews.length; i++) {
                if(mViews[i] != null && mViews[i].isShown()) {
                    m_nSaveIndex = i;
                    break;
                }
            }
        }
        super.onStop();
    }

    /**
     * Returns the current tab's panel. mHeadIndex must be between 0 and 4, so a tab must have been
     * selected first, and the result is null if that slot was never filled.
     */
    public View getTopPanel() {
        return mViews[mHeadIndex];
    }
}
