/*
 * Runs the drawing toolbar of a live presentation viewer. It ties the eraser, erase-all, palette
 * and pen-type buttons (each with a land and a port copy) and a pop-up of four tools to a
 * DrawingView and a LivePTDrawPalette. Clicks reach setPenType through onClick or the pop-up
 * listeners. setPenType sets which buttons show, loads the stored width and color into both views,
 * and posts a layout message to the viewer Handler. Palette edits come back through OnSetWidth and
 * OnSetColor, and onScreenChanged re-lays the tool frames and the menu margin from the shared pen
 * type, live type and file type.
 */
package com.privenex.polarismeeting.meeting.livept.drawtool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.DrawingView;
import com.privenex.polarismeeting.meeting.OnPenTypeChangeListener;
import com.privenex.polarismeeting.meeting.OnScreenChangeListener;

/**
 * Besides reacting to its own buttons, it is the palette's callback target and receives
 * screen-type changes. In every branch here, each land button's selected flag is set together with
 * its port twin, so either one can be read as the state of the pair.
 */
public class LivePTDrawMenu implements LivePTDrawPaletteListener, OnScreenChangeListener, View.OnClickListener {
    
    /**
     * Left margins in density-independent units, multiplied by G.getDensity in setDrawMenuMargin.
     * LANDSCAPE_MENU is used when mConfiguration is 2 and PORTRAIT_MENU otherwise, and only when
     * isCompatibilitySize is false.
     */
    private final int LANDSCAPE_MENU    = 995;
    private final int PORTRAIT_MENU     = 515;
    
    private OnPenTypeChangeListener mListener;
    private Context mContext = null;
    private Handler mViewerHandler;
    private EvInterface mEvInterface;
    
    private LinearLayout mTogetherFrame;
    private LinearLayout mEraserButtonFrame;
    private ImageButton mEraserButton;

    private LinearLayout mEraserAllButtonFrame;
    private ImageButton mEraserAllButton;
    
    private LinearLayout mPaletteButtonFrame;
    private ImageButton mPaletteButton;
    private ImageButton mPenTypeButton;
    private LinearLayout mPenTypeButtonDivider;
    private LinearLayout mLandToolFrame, mPortToolFrame;
    private ImageButton mPortEraserButton, mPortEraserAllButton, mPortPaletteButton, mPortPenTypeButton;

    private FrameLayout mLivePTDrawMenuFrame;
    private ImageView mLivePTDrawView;
    private ImageView mLivePTDrawPointer;
    private ImageView mLivePTDrawPen;
    private ImageView mLivePTDrawHighLighter;
    
    private DrawingView mDrawingView;
    private ImageView mBtnPrevious, mBtnNext;
    
    // Pen types: 0 eraser, 1 pen, 2 highlighter, 3 pointer, 4 view/move
    private int mPenType;
    /**
     * Live type passed in by callers of setPenType. Its values decide page-button visibility in
     * setPenType, pen-type button visibility in view mode and the port frame in updateToolFrame.
     */
    private int mLivePTType;
    /**
     * Per-tool width and color values, kept across tool switches so that returning to a tool
     * restores its last palette settings.
     */
    private int mPointColor;
    private int mHighlightWidth;
    private int mHighlightColor;
    private int mPenWidth;
    private int mPenColor;
    private int mEraserWidth;
    
    private LivePTDrawPalette mLivePTDrawPalette;
    /**
     * Screen type from onScreenChanged; 2 selects the land frame and landscape margins, and any
     * other value takes the portrait path.
     */
    private int mConfiguration = 0;
    /**
     * When true, setPenType does not show the page buttons for live type 1, and setHasPainter
     * hides them outside view mode.
     */
    private boolean mHasPainter = false;
    /**
     * Starts at 255, which is not in updateToolFrame's list of file types, so the port frame
     * visibility falls through to the live-type rule until setFileType stores a listed type.
     */
    private int mFileType = 255;
    
    public LivePTDrawMenu(FrameLayout aViewerFrame, Handler aHandler, EvInterface aEvInterface, OnPenTypeChangeListener aListener) {
        mContext = aViewerFrame.getContext();
        mViewerHandler = aHandler;
        mEvInterface = aEvInterface;
        mListener = aListener;
        
        mTogetherFrame = (LinearLayout)aViewerFrame.findViewById(R.id.viewer_actionbar_together_frame);
        mEraserButtonFrame = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_eraser_frame);
        mEraserButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_eraser);
        mEraserAllButtonFrame = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_eraserall_frame);
        mEraserAllButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_eraserall);
        mPaletteButtonFrame = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_palette_frame);
        mPaletteButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_palette);
        mPenTypeButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_pentype);
        mPenTypeButtonDivider = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_pentype_divider);
        mLandToolFrame = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_tool_frame_land);
        mPortToolFrame = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_tool_frame_port);
        mPortEraserButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_eraser_port);
        mPortEraserAllButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_eraserall_port);
        mPortPaletteButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_palette_port);
        mPortPenTypeButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_pentype_port);
        
        mLivePTDrawMenuFrame = (FrameLayout)aViewerFrame.findViewById(R.id.viewer_liveptdraw_menu_frame);
        mLivePTDrawView = (ImageView)mLivePTDrawMenuFrame.findViewById(R.id.viewer_liveptdraw_menu_view);
        mLivePTDrawPointer = (ImageView)mLivePTDrawMenuFrame.findViewById(R.id.viewer_liveptdraw_menu_pointer);
        mLivePTDrawPen = (ImageView)mLivePTDrawMenuFrame.findViewById(R.id.viewer_liveptdraw_menu_pen);
        mLivePTDrawHighLighter = (ImageView)mLivePTDrawMenuFrame.findViewById(R.id.viewer_liveptdraw_menu_highlighter);
        
        mDrawingView = (DrawingView)aViewerFrame.findViewById(R.id.drawingview);
        mBtnPrevious = (ImageView)aViewerFrame.findViewById(R.id.docview_previous);
        mBtnNext = (ImageView)aViewerFrame.findViewById(R.id.docview_next);
        
        // Must come after the tool frames are looked up, because isCompatibilitySize reads them to
        // tell the palette which size to use.
        mLivePTDrawPalette = new LivePTDrawPalette(aViewerFrame, this, isCompatibilitySize());
        
        // Listeners are only attached here and fire later, so initValue setting the defaults
        // afterwards still precedes any click.
        initListener();
        initValue();
    }
    
    private void initValue() {
        mLivePTType = 0;
        // Starts in view mode (4) with live type 0.
        mPenType    = 4;
        mPointColor = 0xFFEE1C24;
        mPenWidth = 5;
        mPenColor = 0xFF000000;
        mHighlightWidth = 30;
        mHighlightColor = 0xFF00A651;
        mEraserWidth = 45;
    }
    
    /**
     * Handles the eight toolbar buttons. Land and port versions share a case so both orientations
     * behave the same, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if(v == null)
            return;

        switch (v.getId()) {
            case R.id.viewer_actionbar_together_eraser:
            case R.id.viewer_actionbar_together_eraser_port:
                // Choosing the eraser closes both pop-ups and clears the pen-type and palette
                // highlights before toggling.
                mLivePTDrawMenuFrame.setVisibility(View.GONE);
                mLivePTDrawPalette.setVisibility(View.GONE);
                mPenTypeButton.setSelected(false);
                mPortPenTypeButton.setSelected(false);
                mPaletteButton.setSelected(false);
                mPortPaletteButton.setSelected(false);
                // Eraser toggled off: mPenType was never overwritten by the eraser, so setPenType
                // restores the tool used before it, with its width, color and layout message.
                if(mEraserButton.isSelected() && mPortEraserButton.isSelected()) {
                    setPenType(mLivePTType, mPenType);
                    mEraserButton.setSelected(false);
                    mPortEraserButton.setSelected(false);
                } else {
                    // Eraser on: only the DrawingView and the palette get type 0. The palette's
                    // width changes then arrive in OnSetWidth as case 0 and update mEraserWidth.
                    mDrawingView.setPenType(0);
                    mDrawingView.setEraserWidth(mEraserWidth);
                    sendLayoutSettingMessage(4);
                    mEraserButton.setSelected(true);
                    mPortEraserButton.setSelected(true);
                    mLivePTDrawPalette.setPenType(0);
                    mLivePTDrawPalette.setWidth(mEraserWidth);
                    mLivePTDrawPalette.setPalette(mConfiguration);
                }
                break;

            case R.id.viewer_actionbar_together_eraserall:
            case R.id.viewer_actionbar_together_eraserall_port:
                // Erase all drawings
                mViewerHandler.sendEmptyMessage(0x14000009);
                break;

            case R.id.viewer_actionbar_together_palette:
            case R.id.viewer_actionbar_together_palette_port:                
                // The tool pop-up always closes. The palette toggles, and the listener is told
                // after either branch.
                mLivePTDrawMenuFrame.setVisibility(View.GONE);
                
                if(mPaletteButton.isSelected() && mPortPaletteButton.isSelected()) {
                    mLivePTDrawPalette.setVisibility(View.GONE);
                    mPaletteButton.setSelected(false);
                    mPortPaletteButton.setSelected(false);
                } else {
                    mLivePTDrawPalette.setVisibility(View.VISIBLE);
                    mPaletteButton.setSelected(true);
                    mPortPaletteButton.setSelected(true);
                }

                mListener.onPenTypeChanged();
                break;

            case R.id.viewer_actionbar_together_pentype:
            case R.id.viewer_actionbar_together_pentype_port:
                // Leaving the eraser: restore the saved tool, then force the pen-type button
                // selected. For view mode, setPenType alone would leave it deselected.
                if(mEraserButton.isSelected() && mPortEraserButton.isSelected()) {
                    setPenType(mLivePTType, mPenType);
                    mLivePTDrawMenuFrame.setVisibility(View.GONE);
                    mPenTypeButton.setSelected(true);
                    mPortPenTypeButton.setSelected(true);
                } else {
                    // First press while unselected: select the button and, unless in view mode,
                    // post layout mode 3.
                    if(!mPenTypeButton.isSelected() && !mPortPenTypeButton.isSelected()) {
                        if(mPenType != 4)
                            sendLayoutSettingMessage(3);
                        mPenTypeButton.setSelected(true);
                        mPortPenTypeButton.setSelected(true);
                    }
                    
                    // Second press closes the pop-up. In view mode the button is also deselected,
                    // so it only stays lit while a drawing tool is active.
                    if(mLivePTDrawMenuFrame.getVisibility() == View.VISIBLE) {
                        mLivePTDrawMenuFrame.setVisibility(View.GONE);
                        if(mPenTypeButton.isSelected() && mPortPenTypeButton.isSelected() && mPenType == 4) {
                            mPenTypeButton.setSelected(false);
                            mPortPenTypeButton.setSelected(false);
                        }
                    } else {
                        mLivePTDrawMenuFrame.setVisibility(View.VISIBLE);
                        // Opening the pop-up highlights the entry matching mPenType.
                        setLivePTDrawMenuFrame();
                    }
                }
                
                // Whatever branch ran, the palette and eraser end up closed and deselected, so
                // only one of eraser, palette or pen-type is active afterwards.
                mLivePTDrawPalette.setVisibility(View.GONE);
                mPaletteButton.setSelected(false);
                mPortPaletteButton.setSelected(false);
                mEraserButton.setSelected(false);
                mPortEraserButton.setSelected(false);
                mListener.onPenTypeChanged();
                break;
            default :
                break;
        }
    }

    /**
     * The toolbar buttons share onClick. Each pop-up entry gets its own listener that swaps the
     * pen-type icon on both copies and calls setPenType with the current live type. Because the
     * live type is unchanged, the palette is not hidden by that call, but the pop-up is closed.
     */
    private void initListener() {
        mEraserButton.setOnClickListener(this);
        mPortEraserButton.setOnClickListener(this);
        mEraserAllButton.setOnClickListener(this);
        mPortEraserAllButton.setOnClickListener(this);
        mPaletteButton.setOnClickListener(this);
        mPortPaletteButton.setOnClickListener(this);
        mPenTypeButton.setOnClickListener(this);
        mPortPenTypeButton.setOnClickListener(this);
        
        mLivePTDrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenTypeButton.setImageResource(R.drawable.btn_actionbar_view);
                mPortPenTypeButton.setImageResource(R.drawable.btn_actionbar_view);
                setPenType(mLivePTType, 4);
                // View, pen and highlighter also post message 0x14000008 to the viewer handler;
                // the pointer entry does not.
                mViewerHandler.sendEmptyMessage(0x14000008);
            }
        });
        
        mLivePTDrawPointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenTypeButton.setImageResource(R.drawable.btn_actionbar_pointer);
                mPortPenTypeButton.setImageResource(R.drawable.btn_actionbar_pointer);
                setPenType(mLivePTType, 3);
            }
        });
        
        mLivePTDrawPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenTypeButton.setImageResource(R.drawable.btn_actionbar_pen);
                mPortPenTypeButton.setImageResource(R.drawable.btn_actionbar_pen);
                setPenType(mLivePTType, 1);
                mViewerHandler.sendEmptyMessage(0x14000008);
            }
        });
        
        mLivePTDrawHighLighter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenTypeButton.setImageResource(R.drawable.btn_actionbar_highlighter);
                mPortPenTypeButton.setImageResource(R.drawable.btn_actionbar_highlighter);
                setPenType(mLivePTType, 2);
                mViewerHandler.sendEmptyMessage(0x14000008);
            }
        });

    }
    
    /**
     * Only resets the two icons to the view image; mPenType and the DrawingView are left as they
     * were.
     */
    public void startLivePTDrawMode() {
        mPenTypeButton.setImageResource(R.drawable.btn_actionbar_view);
        mPortPenTypeButton.setImageResource(R.drawable.btn_actionbar_view);
    } 

    /**
     * True while either the tool pop-up or the palette is shown.
     */
    public boolean isVisibile() {
        return (mLivePTDrawMenuFrame.getVisibility() == View.VISIBLE
                    || (mLivePTDrawPalette.getVisibility() == View.VISIBLE));
    }
    
    /**
     * Closes both pop-ups and clears the pen-type and palette highlights. The eraser selection and
     * the stored pen and live types are not touched.
     */
    public void exitLivePTDrawMode() {
        mLivePTDrawMenuFrame.setVisibility(View.GONE);
        mLivePTDrawPalette.setVisibility(View.GONE);
        mPenTypeButton.setSelected(false);
        mPortPenTypeButton.setSelected(false);
        mPaletteButton.setSelected(false);
        mPortPaletteButton.setSelected(false);
    }
    
    /**
     * Central switch for the active tool. It closes the pop-up, clears the pen-type highlight,
     * then sets visibility and loads stored values per tool. Tools 1 to 3 post layout mode 3 at
     * the end, view mode posts mode 1 and returns early, and any other value (such as 0) only
     * posts mode 3.
     */
    public void setPenType(int liveptType, int penType) {
        // A change of live type closes the palette. Re-selecting a tool under the same live type
        // leaves it as it is.
        if(mLivePTType != liveptType)
            mLivePTDrawPalette.setVisibility(View.GONE);
        mLivePTType = liveptType;
        mLivePTDrawMenuFrame.setVisibility(View.GONE);
        mPenTypeButton.setSelected(false);
        mPortPenTypeButton.setSelected(false);
        
        mPenType = penType;
        switch (mPenType) {
            case 1:
                // Page buttons are shown only for live type 1 without a painter, or live type 5.
                // They are never hidden in cases 1 to 3, so they keep their previous state
                // otherwise. Example: setPenType(1, 1) with mHasPainter false shows them and loads
                // width 5 with the default pen color.
                if((mLivePTType == 1 && !mHasPainter) 
                        || mLivePTType == 5)
                    setPageMoveBbtnVisivility(true);
                mPenTypeButton.setSelected(true);
                mPortPenTypeButton.setSelected(true);
                
                mEraserButtonFrame.setVisibility(View.VISIBLE);
                mPortEraserButton.setVisibility(View.VISIBLE);
                mEraserAllButtonFrame.setVisibility(View.VISIBLE);
                mPortEraserAllButton.setVisibility(View.VISIBLE);
                mPaletteButtonFrame.setVisibility(View.VISIBLE);
                mPortPaletteButton.setVisibility(View.VISIBLE);
                mPenTypeButton.setVisibility(View.VISIBLE);
                mPortPenTypeButton.setVisibility(View.VISIBLE);
                
                // The palette is reset, then given type, width, color and screen type, so its
                // controls reflect this tool's stored values.
                mLivePTDrawPalette.initPalette();
                mLivePTDrawPalette.setPenType(mPenType);
                mLivePTDrawPalette.setWidth(mPenWidth);
                mLivePTDrawPalette.setColor(mPenColor);
                mLivePTDrawPalette.setPalette(mConfiguration);
                
                mDrawingView.setPenType(mPenType);
                mDrawingView.setPenWidth(mPenWidth);
                mDrawingView.setPenColor(mPenColor);
                break;
            case 2:
                if((mLivePTType == 1 && !mHasPainter) 
                        || mLivePTType == 5)
                    setPageMoveBbtnVisivility(true);
                mPenTypeButton.setSelected(true);
                mPortPenTypeButton.setSelected(true);
                
                mEraserButtonFrame.setVisibility(View.VISIBLE);
                mPortEraserButton.setVisibility(View.VISIBLE);
                mEraserAllButtonFrame.setVisibility(View.VISIBLE);
                mPortEraserAllButton.setVisibility(View.VISIBLE);
                mPaletteButtonFrame.setVisibility(View.VISIBLE);
                mPortPaletteButton.setVisibility(View.VISIBLE);
                mPenTypeButton.setVisibility(View.VISIBLE);
                mPortPenTypeButton.setVisibility(View.VISIBLE);
                
                mLivePTDrawPalette.initPalette();
                mLivePTDrawPalette.setPenType(mPenType);
                mLivePTDrawPalette.setWidth(mHighlightWidth);
                mLivePTDrawPalette.setColor(mHighlightColor);
                mLivePTDrawPalette.setPalette(mConfiguration);
                
                mDrawingView.setPenType(mPenType);
                mDrawingView.setHighlightWidth(mHighlightWidth);
                mDrawingView.setHighlightColor(mHighlightColor);
                break;
            case 3:
                if((mLivePTType == 1 && !mHasPainter) 
                        || mLivePTType == 5)
                    setPageMoveBbtnVisivility(true);
                mPenTypeButton.setSelected(true);
                mPortPenTypeButton.setSelected(true);
                
                // The pointer has no width, so the eraser controls are hidden and the palette is
                // given only a color.
                mEraserButtonFrame.setVisibility(View.GONE);
                mPortEraserButton.setVisibility(View.GONE);
                mEraserAllButtonFrame.setVisibility(View.GONE);
                mPortEraserAllButton.setVisibility(View.GONE);
                mPaletteButtonFrame.setVisibility(View.VISIBLE);
                mPortPaletteButton.setVisibility(View.VISIBLE);
                mPenTypeButton.setVisibility(View.VISIBLE);
                mPortPenTypeButton.setVisibility(View.VISIBLE);
                
                mLivePTDrawPalette.initPalette();
                mLivePTDrawPalette.setPenType(mPenType);
                mLivePTDrawPalette.setColor(mPointColor);
                mLivePTDrawPalette.setPalette(mConfiguration);
                
                mDrawingView.setPenType(mPenType);
                mDrawingView.setPointerColor(mPointColor);
                break;
            case 4:
                // View mode hides the page buttons and every drawing control. Whether the pen-type
                // button remains depends on the live type below.
                setPageMoveBbtnVisivility(false);
                mEraserButtonFrame.setVisibility(View.GONE);
                mPortEraserButton.setVisibility(View.GONE);
                mEraserAllButtonFrame.setVisibility(View.GONE);
                mPortEraserAllButton.setVisibility(View.GONE);
                mPaletteButtonFrame.setVisibility(View.GONE);
                mPortPaletteButton.setVisibility(View.GONE);
                switch (liveptType) {
                    // Live type 3 hides the pen-type button and its divider. Types 4 and 5 and all
                    // other values show them.
                    case 3 :
                        mPenTypeButton.setVisibility(View.GONE);
                        mPortPenTypeButton.setVisibility(View.GONE);
                        // The divider is null-checked because it may be missing from the inflated
                        // layout.
                        if(mPenTypeButtonDivider != null)
                            mPenTypeButtonDivider.setVisibility(View.GONE);
                        break;
                    case 4 :
                        mPenTypeButton.setVisibility(View.VISIBLE);
                        mPortPenTypeButton.setVisibility(View.VISIBLE);
                        if(mPenTypeButtonDivider != null)
                            mPenTypeButtonDivider.setVisibility(View.VISIBLE);
                        break;
                    case 5 :
                        mPenTypeButton.setVisibility(View.VISIBLE);
                        mPortPenTypeButton.setVisibility(View.VISIBLE);
                        if(mPenTypeButtonDivider != null)
                            mPenTypeButtonDivider.setVisibility(View.VISIBLE);
                        break;
                    default :
                        mPenTypeButton.setVisibility(View.VISIBLE);
                        mPortPenTypeButton.setVisibility(View.VISIBLE);
                        if(mPenTypeButtonDivider != null)
                            mPenTypeButtonDivider.setVisibility(View.VISIBLE);
                        break;
                }
                sendLayoutSettingMessage(1);
                return ;
        }
        
        sendLayoutSettingMessage(3);
    }
    
    /**
     * A new Message is built each time, with what 0x13000000 and the view mode in arg1.
     */
    private void sendLayoutSettingMessage(int viewmode) {
        Message msg = new Message();
        msg.what = 0x13000000;
        msg.arg1 = viewmode;
        mViewerHandler.sendMessage(msg);
    }
    
    /**
     * Palette callback. The width is stored under the tool the palette reports and pushed to the
     * DrawingView. Pointer (3) and unknown types are ignored because they have no width.
     */
    @Override
    public void OnSetWidth(int pentype, int width) {
        switch(pentype) {
            case 1 :
                mPenWidth = width;
                mDrawingView.setPenWidth(width);
                break;
            case 2 :
                mHighlightWidth = width;;
                mDrawingView.setHighlightWidth(width);
                break;
            case 0 :
                mEraserWidth = width;
                mDrawingView.setEraserWidth(width);
                break;
            default :
                break;
        }
    }

    /**
     * Same pattern for colors. The eraser (0) has no color, so it falls to default and is ignored.
     */
    @Override
    public void OnSetColor(int pentype, int color) {
        switch(pentype) {
            case 1 :
                mPenColor = color;
                mDrawingView.setPenColor(color);
                break;
            case 2 :
                mHighlightColor = color;;
                mDrawingView.setHighlightColor(color);
                break;
            case 3 :
                mPointColor = color;
                mDrawingView.setPointerColor(color);
                break;
            default :
                break;
        }
    }

    /**
     * Shows or hides the pen-type button copies and, when present, the divider, independent of the
     * current tool.
     */
    public void setPenVisibility(boolean isShow) {
        mPenTypeButton.setVisibility(isShow ? (View.VISIBLE) : (View.GONE));
        mPortPenTypeButton.setVisibility(isShow ? (View.VISIBLE) : (View.GONE));
        if(mPenTypeButtonDivider != null)
            mPenTypeButtonDivider.setVisibility(isShow ? (View.VISIBLE) : (View.GONE));
    }
    
    private void setPageMoveBbtnVisivility(boolean isShow) {
        mBtnPrevious.setVisibility(isShow ? (View.VISIBLE) : (View.GONE));
        mBtnNext.setVisibility(isShow ? (View.VISIBLE) : (View.GONE));
    }

    /**
     * Stores the new screen type before re-layout, since every step of updateScreenChange reads
     * mConfiguration.
     */
    @Override
    public void onScreenChanged(int screenType) {
        mConfiguration = screenType;
        updateScreenChange();
    }

    private void updateScreenChange() {
        updateToolFrame();
        setDrawMenuMargin();
        mLivePTDrawPalette.updateScreenChange(mConfiguration);
    }
    
    /**
     * Recomputes which tool frame shows. Changes to mFileType or mLivePTType made through
     * setFileType or setPenType only take effect here, at the next screen change.
     */
    private void updateToolFrame() {
        // The tool frames are absent in some layouts.
        if (mLandToolFrame == null || mPortToolFrame == null) {
            return;
        }
        if(mConfiguration == 2) {
            mLandToolFrame.setVisibility(View.VISIBLE);
            mPortToolFrame.setVisibility(View.GONE);
        } else {
            mLandToolFrame.setVisibility(View.GONE);
            // The listed file types hide the port frame whatever the live type. Example: mFileType
            // 5 in portrait hides it even with live type 1.
            switch (mFileType) {
                case 5 : case 12 : case 20 : case 21 : case 22 : case 23 :
                case 24 : case 25 : case 41 : case 42 :
                    mPortToolFrame.setVisibility(View.GONE);
                    return ;
                default :
                    break;
            }
            // Otherwise the port frame shows only for live types 1, 2, 4 and 5.
            switch (mLivePTType) {
                case 1 :
                case 2 :
                case 4 :
                case 5 :
                    mPortToolFrame.setVisibility(View.VISIBLE);
                    break;
                default :
                    mPortToolFrame.setVisibility(View.GONE);
                    break;
            }
        }
    }
    
    /**
     * Positions the tool pop-up. In compatibility size, gravity and top margin come from dimension
     * resources per orientation. Otherwise only the left margin changes, to the constant times
     * density, truncated by the int cast. Example: density 2.0 in configuration 2 gives 995 × 2.0
     * = 1990 px, and portrait gives 1030 px.
     */
    private void setDrawMenuMargin() {
        if(isCompatibilitySize()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLivePTDrawMenuFrame.getLayoutParams();
            if(mConfiguration == 2) {
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_land);
            } else {
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_top_margin_phone_port);
            }
            mLivePTDrawMenuFrame.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLivePTDrawMenuFrame.getLayoutParams();
            int margin = (mConfiguration == 2) ? 
                    (int)(LANDSCAPE_MENU * G.getDensity(mContext)) : 
                    (int)(PORTRAIT_MENU * G.getDensity(mContext));
            params.leftMargin = margin ;
            mLivePTDrawMenuFrame.setLayoutParams(params);
        }
    }
    
    /**
     * True only when both tool frames were found in the layout.
     */
    public boolean isCompatibilitySize() {
        return (mPortToolFrame != null && mLandToolFrame != null);
    }

    /**
     * Highlights exactly one of the four pop-up entries for pen types 1 to 4. Any other type, such
     * as the eraser's 0, leaves the highlights as they were.
     */
    private void setLivePTDrawMenuFrame() {
        switch (mPenType) {
        case 1:
            mLivePTDrawView.setSelected(false);
            mLivePTDrawPointer.setSelected(false);
            mLivePTDrawPen.setSelected(true);
            mLivePTDrawHighLighter.setSelected(false);
            break;
        case 2:
            mLivePTDrawView.setSelected(false);
            mLivePTDrawPointer.setSelected(false);
            mLivePTDrawPen.setSelected(false);
            mLivePTDrawHighLighter.setSelected(true);
            break;
        case 3:
            mLivePTDrawView.setSelected(false);
            mLivePTDrawPointer.setSelected(true);
            mLivePTDrawPen.setSelected(false);
            mLivePTDrawHighLighter.setSelected(false);
            break;
        case 4:
            mLivePTDrawView.setSelected(true);
            mLivePTDrawPointer.setSelected(false);
            mLivePTDrawPen.setSelected(false);
            mLivePTDrawHighLighter.setSelected(false);
            break;
        }
    }
    
    /**
     * Stores the flag and applies it to the page buttons at once. Unlike setPenType, this does not
     * consider mLivePTType, so outside view mode the buttons show whenever there is no painter.
     */
    public void setHasPainter(boolean hasPainter) {
        mHasPainter = hasPainter;
        if(mPenType == 4) {
            mBtnPrevious.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        } else {
            mBtnPrevious.setVisibility(hasPainter ? (View.GONE) : (View.VISIBLE));
            mBtnNext.setVisibility(hasPainter ? (View.GONE) : (View.VISIBLE));
        }
    }
    
    /**
     * Only stores the type; the tool frames are not updated until the next onScreenChanged.
     */
    public void setFileType(int fileType) {
        mFileType = fileType;
    }
}
