/*
 * Chart-format edit panel that shows a chart's border, effect, font and data-label number settings
 * and sends user changes back through the activity's engine interface or through mCmd. cmdUI pulls
 * the current state into the check boxes, lists and wheel button, and cmdUIForFont and
 * chartNumbers do the font and number parts. User input comes back by three routes: the click
 * listener for check boxes, mHandler for list selections, and mNumberSpinHandler for decimal
 * places. Sheet documents (mbSheet) read and write border and effect data through title and style
 * info structures, and other documents use the direct chart border and effect calls. m_FaceList,
 * mFontFace and mFontRatio are shared by several methods, so makeFontData must run before any
 * font-face message arrives.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class EditPanelChartFormat extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap, E.EV_DOCEXTENSION_TYPE,
E.EV_SHEET_CHART_FONTLIST_TYPE, E.EV_SHEET_CHART_FONT_SIZE, E.EV_CHART_EFFECT {

    /**
     * Set once in the constructor and read by cmdUI, setChartEffect, setChartFormatBorder and
     * onLocaleChanged to pick the sheet path or the non-sheet engine calls.
     */
    private boolean mbSheet = false;

    /**
     * Number of name slots scanned in the engine's font data; every scan takes the first non-empty
     * one.
     */
    static final int BORA_CHART_FONT_ELEMENTS_SIZE = 6;

    /**
     * Message what codes registered on mHandler by the font face, font size and negative-number
     * controls.
     */
    static final int CHAR_FONT_FACE = 0;
    static final int CHAR_FONT_SIZE = 1;
    static final int CHAR_NEGA_NUMBER = 2;

    /**
     * Passed as the border type to the engine's chart border getter and setter and to
     * setChartFormatBorder.
     */
    public static final int CHART_BORDER_PLOT = 0;
    public static final int CHART_BORDER_FRAME = 1;

    public static final int SHEET_STYLE_BORDER = 10;
    public static final int SHEET_STYLE_BEVEL = 26;
    public static final int SHEET_STYLE_DARKBG = 42;
    public static final int DEFAULT_STYLE_NUM = 2;

    private CheckBox mOutlineFrameChart = null;
    private CheckBox mOutlinePlotChart = null;
    private CheckBox mOutlineData = null;
    private CheckBox mEffectCube = null;
    private CheckBox mDarkBg = null;
    private CheckBox mShowOriData = null;
    private WheelButton mNumberSpin = null;
    private PanelList mNegaNumberList = null;
    private PanelButtonImage mFontSize = null;
    private PanelList mFontFaceList = null;
    private String[] m_FaceList;

    /**
     * Shared scratch index: cmdUIForFont uses it first for the font-face position and then for the
     * size position, so the last font search also leaves its result here.
     */
    private int selectedListIndex = 0;
    private int bEnableNumFmt;
    private int nDecPlaces;
    private int nNegativeType;

    /**
     * Copy of m_FaceList, rebuilt by makeFontData, that cmdUIFontFace searches case-insensitively
     * to find a list position.
     */
    private ArrayList<String> mFontData;
    /**
     * Fallback names for cmdUIFontFace; the positions matter because entries past index 7 are
     * moved back by 3.
     */
    private String[] mFontSet = {"Times New Roman", "Arial", "Tahoma", "Courier New", "Verdana", "Gulim", "Dotum", 
            "Batang", "굴림", "돋움", "바탕"};

    /**
     * Font-size ratios in ascending order; a size-list index is turned into one of these in
     * setFontSize, and a ratio is turned back into an index in cmdUIForFont.
     */
    private float[] mFontRatioSet = {0.5f, 0.75f, 1f, 1.25f, 1.5f};
    
    /**
     * Current font face and ratio, overwritten whenever engine font data is read; the font-face
     * and font-size paths each resend the one they do not change.
     */
    private String mFontFace;
    private float mFontRatio;

    /**
     * Registers four section anchors with their titles, decides sheet mode from the document type,
     * builds the controls, and then adds the anchors as scroll-view subtitles.
     */
    public EditPanelChartFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
        super(ebva, cmd, R.layout.panel_edit_chart_format);
        super.setAncherText(R.id.anchor_chart_format_outline, R.id.anchor_chart_format_effect, R.id.anchor_chart_format_fontface, R.id.anchor_chart_format_numbers, 0);
        super.setAncherTextRes(R.string.dm_border, R.string.dm_effect, R.string.dm_font_face, R.string.dm_format_number, 0);

        // document type 2 is a sheet
        if (2 == ebva.getDocType()) {
            mbSheet = true;
        }
        initUI();

        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_outline));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_effect));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_fontface));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_numbers));
    }

    /**
     * Looks up every control and wires it to its listener or handler; the ratio starts at 1 until
     * engine font data is read.
     */
    @Override
    public void initUI() {

        // 기본선 체크박스
        mOutlineFrameChart = (CheckBox)findViewById(R.id.checkframeborderChart);
        mOutlinePlotChart = (CheckBox)findViewById(R.id.checkPlotBorderChart);
        mOutlineData = (CheckBox)findViewById(R.id.checkOutlineData);
        mEffectCube = (CheckBox)findViewById(R.id.checkShowCube);
        mDarkBg = (CheckBox)findViewById(R.id.checkDarkBg);

        mOutlineFrameChart.setOnCheckedChangeListener(mCheckListner);
        mOutlinePlotChart.setOnCheckedChangeListener(mCheckListner);
        mOutlineData.setOnCheckedChangeListener(mCheckListner);
        mEffectCube.setOnCheckedChangeListener(mCheckListner);
        mDarkBg.setOnCheckedChangeListener(mCheckListner);

        mOutlineFrameChart.setOnClickListener(clickListener);
        mOutlinePlotChart.setOnClickListener(clickListener);
        mOutlineData.setOnClickListener(clickListener);
        mEffectCube.setOnClickListener(clickListener);
        mDarkBg.setOnClickListener(clickListener);

        //글꼴 크기
        mFontRatio = 1f;
        
        mFontSize = (PanelButtonImage)findViewById(R.id.chartfontsize);
        mFontSize.initImageTitle(5, true, R.array.chart_font_size_list, R.string.dm_size);
        mFontSize.addHandler(mHandler, CHAR_FONT_SIZE);

        // Fills m_FaceList here, and the CHAR_FONT_FACE handler indexes it, so this call has to
        // come before mFontFaceList can report a selection.
        makeFontData();
        mFontFaceList = (PanelList)findViewById(R.id.chartfontface);
        mFontFaceList.initializeFontface();
        mFontFaceList.addHandler(mHandler, CHAR_FONT_FACE);

        mShowOriData = (CheckBox)findViewById(R.id.checkOriData);
        mShowOriData.setOnCheckedChangeListener(mCheckListner);
        mShowOriData.setOnClickListener(clickListener);

        mNumberSpin = (WheelButton)findViewById(R.id.chartNumberSpin);

        mNegaNumberList = (PanelList)findViewById(R.id.chartNegaNumber);
        mNegaNumberList.initializeNumber();
        mNegaNumberList.addHandler(mHandler, CHAR_NEGA_NUMBER);
        
        createSeparateView();
    }
    
    /**
     * Collects the four divider views and lets Utils style them as separators.
     */
    private void createSeparateView(){
        ArrayList<View> dividerViews = new ArrayList<View>();
        dividerViews.add(findViewById(R.id.separate_line_01));
        dividerViews.add(findViewById(R.id.separate_line_02));
        dividerViews.add(findViewById(R.id.separate_line_03));
        dividerViews.add(findViewById(R.id.separate_line_04));
        
        Utils.setSeparateLine(getContext(), dividerViews);
    }

    /**
     * Refreshes the font-face and font-size selections from the engine and then the number
     * controls. Example ratio 1.1: it is neither at least 1.5 nor at most 0.5, so the downward
     * scan skips 1.5 and 1.25 and stops at 1.0, index 2.
     */
    public void cmdUIForFont() {
    	
    	EV.CHART_FONTDATA m_sChartFontData;
        m_sChartFontData = getChartFontName(); // IGetChartFontData() 호출
        String[] str_font_list = getChartFontNameList(); // IGetUseFontNames() 호출

        mFontRatio = m_sChartFontData.fRatio;


        // Takes the first non-empty name among the slots; if all are empty, mFontFace ends as the
        // last slot's value.
        for(int i=0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++) {
            mFontFace = m_sChartFontData.fNames[i];
            if( mFontFace.compareTo("") != 0 ) {
                break;
            }
        }
        //글꼴 이름
        for(int i=0; i < str_font_list.length; i++) {
            String text = str_font_list[i];
            if( text.compareTo(mFontFace) == 0 ) {
                selectedListIndex = i;
                break;
            }
        }

        // Exact, case-sensitive match against the engine list; with no match, selectedListIndex
        // still holds whatever value it had before.
        mFontFaceList.setSelection(selectedListIndex);
        // Selects again with case-insensitive matching and the mFontSet fallback, which can
        // replace the selection just made.
        cmdUIFontFace(mFontFace);
        
        // Default size position 2, which is ratio 1.0; it is overwritten by each branch below.
        selectedListIndex = 2;

        // Ratios at or above the largest entry clamp to the last index, and ratios at or below the
        // smallest clamp to 0; for example 2.0 gives 4 and 0.3 gives 0.
        if(mFontRatio >= mFontRatioSet[mFontRatioSet.length-1]) {
            selectedListIndex = mFontRatioSet.length-1;            
        } else if(mFontRatio <= mFontRatioSet[0]) {
            selectedListIndex = 0;
        } else {
            for(int i=mFontRatioSet.length-1; i>=0; i--) {
                if(mFontRatio >= mFontRatioSet[i]) {
                    selectedListIndex = i; 
                    break;
                }
            }
        }
        
        mFontSize.setSelection(selectedListIndex);
        
        chartNumbers();
    }

    /**
     * Rebuilds mFontData and m_FaceList from the engine's name list and sets mFontFace and
     * mFontRatio from the engine's font data.
     */
    private void makeFontData()
    {
        if (mFontData == null) {
            mFontData = new ArrayList<String>();
        }
        else {
            mFontData.clear();
        }
        
        EV.CHART_FONTDATA m_sChartFontData;
        m_sChartFontData = getChartFontName(); // IGetChartFontData() 호출
        m_FaceList = getChartFontNameList(); // IGetUseFontNames() 호출
        
        for(int i=0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++) {
            mFontFace = m_sChartFontData.fNames[i];
            mFontRatio = m_sChartFontData.fRatio;
            if( mFontFace.compareTo("") != 0 ) {
                break;
            }
        }
        
        //글꼴 이름
        if (mFontFace != null && mFontFace.length() > 0) {
            int facecnt = m_FaceList.length;
            int index = 0;
            while(index < facecnt) {
                if(m_FaceList[index].length() != 0) {
                    if(m_FaceList[index].equalsIgnoreCase(mFontFace)) {
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
        }
        // mFontData gets every engine name in order, so list positions in mFontData and m_FaceList
        // match.
        for (int i = 0; i < m_FaceList.length; i++) {
            mFontData.add(m_FaceList[i]);
        }
    }

    /**
     * Selects newFontFace in mFontFaceList: first by a case-insensitive search of mFontData, then
     * by its mFontSet position; if neither matches, the selection stays unchanged.
     */
    private void cmdUIFontFace(String newFontFace)
    {
        /* Default font */
        for(int i=0; i<mFontData.size(); i++) {
            if(mFontData.get(i).equalsIgnoreCase(newFontFace)) {
                mFontFaceList.setSelection(i);
                return;
            }
        }

        // the Korean names after index 7 select the entry of their romanized name
        for(int i=0; i<mFontSet.length; i++) {
            if(mFontSet[i].equalsIgnoreCase(newFontFace)) {
                // Example: a match at index 9 selects position 6, and a match at index 4 selects
                // position 4.
                if(i > 7) {
                    mFontFaceList.setSelection(i-3);
                    return;
                } else {
                    mFontFaceList.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Pulls border and effect state from the engine into the check boxes, then refreshes the font
     * and number sections.
     */
    @Override
    public void cmdUI() {
        if(mbSheet) {
            EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
            EV.GUI_SHEET_CHART_STYLEINFO_EVENT m_sChartStyleInfo = getChartStyleInfo();

            // setChecked fires only mCheckListner, not clickListener, so syncing the boxes here
            // sends nothing back to the engine.
            if(m_sChartTitleInfo.bShowChartBorder) {
                mOutlineFrameChart.setChecked(true);
            } else {
                mOutlineFrameChart.setChecked(false);
            }

            if(m_sChartTitleInfo.bShowPlotBorder) {
                mOutlinePlotChart.setChecked(true);
            } else {            
                mOutlinePlotChart.setChecked(false);
            }
            cmdUIForEffect(m_sChartStyleInfo.nCharteffect);

        } else {
            // Non-sheet documents query each border type separately with the same constants the
            // setters use.
            if(mEbva.mEvInterface.IGetPPTChartBorder(CHART_BORDER_FRAME)) {
                mOutlineFrameChart.setChecked(true);
            } else {
                mOutlineFrameChart.setChecked(false);
            }

            if(mEbva.mEvInterface.IGetPPTChartBorder(CHART_BORDER_PLOT)) {
                mOutlinePlotChart.setChecked(true);
            } else {            
                mOutlinePlotChart.setChecked(false);
            }
            cmdUIForEffect(mEbva.mEvInterface.IGetChartEffect());
        }

        cmdUIForFont();
        chartNumbers();
    }

    /**
     * Android toggles a CompoundButton before calling its click listener, so isChecked here is the
     * new state the user chose.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            CheckBox check;
            switch (v.getId()) {
                case R.id.checkframeborderChart:
                    check = (CheckBox)v;
                    if(check.isChecked())
                        setChartFormatBorder(CHART_BORDER_FRAME, true);
                    else
                        setChartFormatBorder(CHART_BORDER_FRAME, false);
                    break;
                case R.id.checkOutlineData:
                    // The argument is ignored by setChartEffect, which rebuilds the whole effect
                    // mask from the three boxes.
                    setChartEffect(0x0001);
                    break;
                case R.id.checkShowCube:
                    setChartEffect(0x0002);
                    break;
                case R.id.checkDarkBg:
                    setChartEffect(0x0004);
                    break;
                // Checking the original-data box turns number formatting off (0), and unchecking
                // it turns formatting on (1).
                case R.id.checkOriData:
                    check = (CheckBox)v;
                    if(check.isChecked()) {
                        setChartNumber(0);
                    } else {
                        setChartNumber(1);
                    }
                    break;
                case R.id.checkPlotBorderChart:
                    check = (CheckBox)v;
                    if(check.isChecked()) {
                        setChartFormatBorder(CHART_BORDER_PLOT, true);
                    } else {
                        setChartFormatBorder(CHART_BORDER_PLOT, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only to checked transitions and matches no ids, so it changes nothing today.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            int id = buttonView.getId();
            if (isChecked) {
                switch (id) {
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Receives selections from the font face, font size and negative-number lists, using the
     * CHAR_* codes registered in initUI.
     */
    Handler mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
            case CHAR_FONT_FACE:
                // arg1 is used as a 1-based position, so position 1 sends m_FaceList[0]; the
                // current ratio is sent unchanged.
                setChartFontInfo(m_FaceList[msg.arg1-1], mFontRatio);
                break;
                
            case CHAR_FONT_SIZE:
                setFontSize(msg.arg1);
                break;
                
            case CHAR_NEGA_NUMBER:
                // Reads the whole data-label structure, changes only the negative type, and sends
                // every field back so the others keep their engine values.
                EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();
                m_sChartDatalabelInfo.nNegativeType = msg.arg1;

                mCmd.SetChartDataLabelInfo(84, m_sChartDatalabelInfo.nChart, m_sChartDatalabelInfo.nFlag, m_sChartDatalabelInfo.nLabelPos, m_sChartDatalabelInfo.bEnableNumFmt, 
                        m_sChartDatalabelInfo.nDecPlaces, m_sChartDatalabelInfo.nNegativeType);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Any message, whatever its what, sends the wheel button's decimal places to the engine as a
     * data-label update.
     */
    private Handler mNumberSpinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();
            m_sChartDatalabelInfo.nDecPlaces = mNumberSpin.getIntData();
            // Choosing decimal places always switches number formatting on, so the original-data
            // box is unchecked after the send.
            m_sChartDatalabelInfo.bEnableNumFmt = 1;

            mCmd.SetChartDataLabelInfo(84, 
                    m_sChartDatalabelInfo.nChart, 
                    m_sChartDatalabelInfo.nFlag, 
                    m_sChartDatalabelInfo.nLabelPos, 
                    m_sChartDatalabelInfo.bEnableNumFmt, 
                    m_sChartDatalabelInfo.nDecPlaces, 
                    m_sChartDatalabelInfo.nNegativeType);
            mShowOriData.setChecked(false);
        }
    };

    @Override
    public void setData() {
        
    }

    @Override
    public void updateUI(int what) {

    }

    /**
     * Thin wrappers around the engine interface; each call returns the engine's current data
     * rather than a cached copy.
     */
    public EV.CHART_FONTDATA getChartFontName() {        
        return mEbva.mEvInterface.IGetChartFontData();
    }

    public String[] getChartFontNameList() {
        return mEbva.mEvInterface.IGetUseFontNames();
    }

    /**
     * Sets up the decimal-place wheel and enable states from the engine's data-label info. When
     * nLabelPos is 0, the original-data box and number controls are disabled and unchecked
     * whatever the format flag says.
     */
    public void chartNumbers() {
        EV.GUI_SHEET_CHART_DATALABELINFO_EVENT sChartDatalabelInfo = getChartDataLabelInfo();

        CMLog.d("EDITPANEL","bEnableNumFmt = " + sChartDatalabelInfo.bEnableNumFmt);
        CMLog.d("EDITPANEL","nLabelPos = " + sChartDatalabelInfo.nLabelPos);

        // The wheel is set up again on every refresh, starting from the engine's current
        // nDecPlaces and reporting changes to mNumberSpinHandler.
        mNumberSpin.initLayout(getContext(), 4, 7);
        mNumberSpin.addIntData(0, 15, 16, 1, sChartDatalabelInfo.nDecPlaces, R.string.dm_enter_decimal_places);
        mNumberSpin.addHandler(mNumberSpinHandler, 0);

        // Formatting enabled means the original-data box is unchecked, and the number controls are
        // enabled only if labels are positioned.
        if( sChartDatalabelInfo.bEnableNumFmt > 0) {
            mShowOriData.setChecked(false);

            if( sChartDatalabelInfo.nLabelPos == 0 ) {
                mShowOriData.setEnabled(false);
                setChartNumbersUseEnable(false);
                mShowOriData.setChecked(false);
                findViewById(R.id.chartOriData).setEnabled(false);
            } else {
                mShowOriData.setEnabled(true);
                setChartNumbersUseEnable(true);
                findViewById(R.id.chartOriData).setEnabled(true);
            }
        } else {
            // Formatting disabled means original data is shown, and the number controls stay
            // disabled even when the box itself is usable.
            mShowOriData.setChecked(true);
            setChartNumbersUseEnable(false);

            if( sChartDatalabelInfo.nLabelPos == 0 ) {
                mShowOriData.setEnabled(false);
                setChartNumbersUseEnable(false);
                mShowOriData.setChecked(false);
                findViewById(R.id.chartOriData).setEnabled(false);
            } else {
                mShowOriData.setEnabled(true);
                findViewById(R.id.chartOriData).setEnabled(true);
            }
        }

        // Maps engine type 1 to list position 0 and type 2 to position 1; any other type leaves
        // the list selection untouched.
        if( sChartDatalabelInfo.nNegativeType == 1 ) {
            mNegaNumberList.setSelection(0);
        } else if( sChartDatalabelInfo.nNegativeType == 2 ) {
            mNegaNumberList.setSelection(1);
        }
    }

    /**
     * Enables or disables the wheel and the negative-number list together and makes the wheel call
     * its handler.
     */
    private void setChartNumbersUseEnable(boolean enable) {
        mNumberSpin.setEnabled(enable);
        mNegaNumberList.setAllEnable(enable);
        mNumberSpin.setNeedCallHandler(true);
    }

    /**
     * Clears all three effect boxes, then checks each one whose bit is set; for example 0x5 checks
     * outline and dark background.
     */
    public void cmdUIForEffect(int nType) {
        mOutlineData.setChecked(false);
        mEffectCube.setChecked(false);
        mDarkBg.setChecked(false);

        if ((nType & 0x0001) == 0x0001)
            mOutlineData.setChecked(true);
        if ((nType & 0x0002) == 0x0002)
            mEffectCube.setChecked(true);
        if ((nType & 0x0004) == 0x0004)
            mDarkBg.setChecked(true);
    }

    /**
     * Sends the format flag together with the current negative-type selection and decimal places,
     * then enables the number controls only when formatting is on.
     */
    private void setChartNumber(int a_bEnableNumFmt) {
        EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();

        m_sChartDatalabelInfo.bEnableNumFmt = a_bEnableNumFmt;
        // Inverse of the mapping in chartNumbers: position 0 sends type 1 and any other position
        // sends type 2.
        if( mNegaNumberList.getSelection() == 0 ) {
            m_sChartDatalabelInfo.nNegativeType = 1;
        } else {
            m_sChartDatalabelInfo.nNegativeType = 2;
        }

        m_sChartDatalabelInfo.nDecPlaces = mNumberSpin.getIntData();


        mCmd.SetChartDataLabelInfo(84, 
                m_sChartDatalabelInfo.nChart, 
                m_sChartDatalabelInfo.nFlag, 
                m_sChartDatalabelInfo.nLabelPos, 
                m_sChartDatalabelInfo.bEnableNumFmt, 
                m_sChartDatalabelInfo.nDecPlaces, 
                m_sChartDatalabelInfo.nNegativeType);
        setChartNumbersUseEnable(a_bEnableNumFmt != 0);
    }

    /**
     * Sends the combined effect mask; for example outline and cube checked gives 0x1 | 0x2 = 0x3.
     */
    public void setChartEffect(int nEffect) {
        // the style is built from the check boxes only
        int nStyle = 0;

        boolean bOutliner = mOutlineData.isChecked();
        boolean bCuber = mEffectCube.isChecked();
        boolean bDarker = mDarkBg.isChecked();

        if (bOutliner)
            nStyle = nStyle | 0x0001;
        if (bCuber)
            nStyle = nStyle | 0x0002;
        if (bDarker)
            nStyle = nStyle | 0x0004;

        // Sheets send the mask through the style-info call with first argument 0, and other
        // documents use the direct effect setter.
        if (mbSheet) {
            mEbva.mEvInterface.IChartStyleInfo(0, nStyle);
        } else {
            mEbva.mEvInterface.ISetChartEffect(nStyle);
        }
    }

    /**
     * Sheets rewrite one border flag in the engine's title info and send the whole structure back;
     * any other nType value sends it back unchanged.
     */
    public void setChartFormatBorder(int nType, boolean bShowBorder) {
        if (mbSheet) {
            EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = mEbva.mEvInterface.IGetChartTitleInfo();
            switch (nType) {
                case CHART_BORDER_PLOT:
                    if (bShowBorder) {
                        mChartTitleInfo.bShowPlotBorder = true;
                    } else {
                        mChartTitleInfo.bShowPlotBorder = false;
                    }
                    break;
                case CHART_BORDER_FRAME:
                    if (bShowBorder) {
                        mChartTitleInfo.bShowChartBorder = true;
                    } else {
                        mChartTitleInfo.bShowChartBorder = false;
                    }
            }
            mCmd.SetChartTitleInfo(83, mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, mChartTitleInfo.bShowTitle, mChartTitleInfo.bShowPlotBorder, mChartTitleInfo.bPlotVisOnly, mChartTitleInfo.bShowChartBorder);
        } else {
            // toggles the current border state
            mEbva.mEvInterface.ISetPPTChartBorder(nType, !mEbva.mEvInterface.IGetPPTChartBorder(nType));
        }
    }

    /**
     * Both the font-face and font-size paths end here, and each supplies the value it did not
     * change from mFontFace or mFontRatio.
     */
    public void setChartFontInfo(String fontName, float fontRatio)
    {
        mCmd.SetChartFontInfo(82, fontName, fontRatio);
    }
    
    /**
     * index is the 1-based list position from the size control; values outside 1 to 5 are ignored.
     */
    private void setFontSize(int index) {
        
        if(index < 1 || index > mFontRatioSet.length) {
            return;
        }

        EV.CHART_FONTDATA m_sChartFontData;
        m_sChartFontData = getChartFontName(); // IGetChartFontData() 호출
        m_FaceList = getChartFontNameList(); // IGetUseFontNames() 호출

        // The face is read again from the engine so the size change keeps the chart's current
        // first non-empty font name.
        for(int i=0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++) {
            mFontFace = m_sChartFontData.fNames[i];
            if( mFontFace.compareTo("") != 0 ) {
                break;
            }
        }

        int nFontRatioSetIndex;
        // The standard UI lists sizes in ascending order, and the other UI lists them in reverse.
        // Example index 1: standard gives 0.5 and the other gives mFontRatioSet[5 - 1], which is
        // 1.5.
        if (CMModelDefine.B.USE_STANDARD_UI()) {
            nFontRatioSetIndex = index - 1;
        } else {
            nFontRatioSetIndex = mFontRatioSet.length - index;
        }

        mFontRatio = mFontRatioSet[nFontRatioSetIndex];

        //글꼴 크기
        setChartFontInfo(mFontFace, mFontRatio);
    }

    /**
     * Each call fetches fresh engine data; callers change the returned structure and send it back
     * through mCmd.
     */
    public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo() {
        return mEbva.mEvInterface.IGetChartTitleInfo();
    }

    public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT getChartDataLabelInfo() {
        return mEbva.mEvInterface.IGetChartDataLabelInfo();
    }

    public EV.GUI_SHEET_CHART_STYLEINFO_EVENT getChartStyleInfo() {
        return mEbva.mEvInterface.IGetChartStyleInfo();
    }

    /**
     * Reapplies string resources to the labels and list controls after a locale change; each label
     * lookup is null-checked before its text is set.
     */
    @Override
    public void onLocaleChanged() {
    	super.onLocaleChanged();
        TextView tv;
        
        // The decimal-place title is reapplied only in sheet mode.
        if(mbSheet) {
        	mNumberSpin.setTitle(R.string.dm_enter_decimal_places, 0);
        }

        tv = (TextView)findViewById(R.id.chartOriData);
        if (tv != null)
            tv.setText(R.string.string_panel_chart_initial_value);
            
            mFontSize.onLocaleChanged();
            mFontFaceList.onLocaleChanged();

        tv = (TextView)findViewById(R.id.chartDarkBg);
        if (tv != null)
            tv.setText(R.string.dm_chart_darkbg);
        tv = (TextView)findViewById(R.id.chartframeborderChart);
        if (tv != null)
            tv.setText(R.string.dm_chart_border);
        tv = (TextView)findViewById(R.id.chartPlotBorderChart);
        if (tv != null)
            tv.setText(R.string.dm_plot_border);
        tv = (TextView)findViewById(R.id.chartOutlineData);
        if (tv != null)
            tv.setText(R.string.dm_chart_data_border);
        tv = (TextView)findViewById(R.id.chartShowCube);
        if (tv != null)
            tv.setText(R.string.dm_chart_show_data_cube);
        tv = (TextView)findViewById(R.id.chartNegNumText);
        if (tv != null)
            tv.setText(R.string.dm_number_negative_numbers);
        tv = (TextView)findViewById(R.id.chartfontname);
        if (tv != null)
            tv.setText(R.string.dm_font_face);

    }

    /**
     * Updates the wheel value and queues the engine update on mNumberSpinHandler, so the send
     * happens after this method returns, while the enable-state refresh below runs at once.
     */
    public void updateByWheelButton(int nFieldType, int nValue) {
        CMLog.d("EDITPANEL", "updateByWheelButton");
        mNumberSpin.setData(nValue, false);
        Message msg = mNumberSpinHandler.obtainMessage();
        mNumberSpinHandler.sendMessage(msg);

        EV.GUI_SHEET_CHART_DATALABELINFO_EVENT sChartDatalabelInfo = getChartDataLabelInfo();
        // A label position of 0 keeps the number controls disabled after a wheel change, the same
        // rule chartNumbers applies.
        if (sChartDatalabelInfo.nLabelPos == 0) {
            setChartNumbersUseEnable(false);
        } else {
            setChartNumbersUseEnable(true);
        }
    }

    /**
     * Drops pending callbacks and messages from mHandler's queue; passing null matches every
     * token.
     */
    @Override
    public void removeAllMessage() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
