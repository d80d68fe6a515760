/*
 * Drives the slide show toolbar. A mode button opens a tool menu (view, pointer, pen,
 * highlighter). Picking a tool swaps the menu for a settings bar with palette and eraser controls,
 * and the chosen tool, color and width are pushed to the shared DrawingView. Each tool's color and
 * width live in fields here, are loaded into SlideShowPalette whenever a tool or the palette
 * opens, and come back through OnSetWidth and OnSetColor. Layout and exit requests go out as
 * messages on the viewer handler, and orientation values from onScreenChanged re-lay the settings
 * bar and palette background.
 */
package com.privenex.polarismeeting.meeting.slideshow;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.meeting.DrawingView;
import com.privenex.polarismeeting.meeting.OnScreenChangeListener;

/**
 * Implements both listener interfaces: the palette reports width and color edits here, and
 * onScreenChanged receives orientation values.
 */
public class SlideShowMenu implements SlideShowPaletteListener, OnScreenChangeListener {

	/**
	 * Root of the slide show UI; isSlideShowOnGoing reports on its visibility.
	 */
	private FrameLayout mSlideShowFrame;
	
	private ImageButton mSlideShowExitButton;
	private ImageButton mSlideShowModeButton;
	private FrameLayout mSlideShowMenuFrame;
	private ImageView   mSlideShowView;
	private ImageView   mSlideShowPointer;
	private ImageView   mSlideShowPen;
	private ImageView   mSlideShowHighLighter;
	
	/**
	 * Settings bar shown once a drawing tool is picked; it holds the tool icon, palette, eraser
	 * and erase-all buttons, and its orientation follows the screen.
	 */
	private LinearLayout mSlideShowSettingFrame;
	private ImageView    mSlideShowPenTypeFrame;
	private ImageView    mSlideShowPaletteFrame;
	private ImageView    mSlideShowEraserFrame;
	private ImageView    mSlideShowEraserAllFrame;
	private SlideShowPalette mSlideShowPalette;
	
	private Handler     mViewerHandler;
	private EvInterface mEvInterface;
	
	private DrawingView mDrawingView;

	/**
	 * Page navigation buttons looked up from the outer frame; they may be null, hence the checks
	 * in setPageMoveBbtnVisivility.
	 */
	private ImageView mBtnPrevious;
	private ImageView mBtnNext;

	// current save status
	// pen types: 0 eraser, 1 pen, 2 highlighter, 3 pointer, 4 none
	private int mPenType;
	/**
	 * Widths and colors are saved per tool, so reopening a tool restores its last values; the
	 * palette callbacks update them.
	 */
	private int mPenWidth;
	private int mPenColor;
	private int mHighlightWidth;
	private int mHighlightColor;
	private int mPointColor;
	
	/**
	 * Last orientation passed to onScreenChanged, compared against the Configuration.ORIENTATION_*
	 * constants; it stays 0 until the first call, and then updateScreenChange leaves the bar's
	 * orientation as it is.
	 */
	private int mConfiguration = 0;
	
	public SlideShowMenu( FrameLayout viewFrame, Handler vh, EvInterface ei ) {
		
		mViewerHandler = vh;
		mEvInterface = ei;
		
		// Menu and settings views are looked up under the slide show frame, while the drawing view
		// and page buttons come from the outer frame.
		mSlideShowFrame = (FrameLayout) viewFrame.findViewById( R.id.viewer_slideshow_frame );
		mSlideShowModeButton = (ImageButton) mSlideShowFrame.findViewById( R.id.viewer_slideshow_menu_mode );
		mSlideShowExitButton = (ImageButton) mSlideShowFrame.findViewById( R.id.viewer_slideshow_menu_exit );
		
		mSlideShowMenuFrame = (FrameLayout) mSlideShowFrame.findViewById( R.id.viewer_slideshow_menu_frame );
		mSlideShowView = (ImageView) mSlideShowMenuFrame.findViewById( R.id.viewer_slideshow_menu_view );
		mSlideShowPointer = (ImageView) mSlideShowMenuFrame.findViewById( R.id.viewer_slideshow_menu_pointer );
		mSlideShowPen = (ImageView)mSlideShowMenuFrame.findViewById( R.id.viewer_slideshow_menu_pen );
		mSlideShowHighLighter = (ImageView) mSlideShowMenuFrame.findViewById( R.id.viewer_slideshow_menu_highlighter );
		
		mSlideShowSettingFrame = (LinearLayout) mSlideShowFrame.findViewById( R.id.viewer_slideshow_setting_frame );
		mSlideShowPenTypeFrame = (ImageView) mSlideShowSettingFrame.findViewById( R.id.viewer_slideshow_pentype_iv );
		mSlideShowPaletteFrame = (ImageView) mSlideShowSettingFrame.findViewById( R.id.viewer_slideshow_palette_iv );
		mSlideShowEraserFrame = (ImageView) mSlideShowSettingFrame.findViewById( R.id.viewer_slideshow_eraser_iv );
		mSlideShowEraserAllFrame = (ImageView) mSlideShowSettingFrame.findViewById( R.id.viewer_slideshow_eraserall_iv );
		mDrawingView = (DrawingView)viewFrame.findViewById(R.id.drawingview);
		
		mBtnPrevious = (ImageView)viewFrame.findViewById(R.id.docview_previous);
		mBtnNext = (ImageView)viewFrame.findViewById(R.id.docview_next);
		
		// The palette gets this object as its listener, so width and color changes made in it come
		// back through OnSetWidth and OnSetColor.
		mSlideShowPalette = new SlideShowPalette( viewFrame ,this);
		
		initListener();
		// Listeners read the state fields only when clicked, so filling them after initListener
		// gives the same result as filling them before.
		initValue();
	}
	
	private void initValue() {
		mPenType = 4;
		mPointColor = 0xffee2a24;
		mPenWidth = 5;
		mPenColor = 0xff000000;
		mHighlightWidth = 45;
		mHighlightColor = 0xff00b8b1;
	}

	private void initListener() {
		
		mSlideShowModeButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the mode button for the tool menu and marks the view tool as selected.
				mSlideShowModeButton.setVisibility( View.INVISIBLE );
				mSlideShowMenuFrame.setVisibility( View.VISIBLE );
				mSlideShowView.setSelected( true );
			}
		});
		
		mSlideShowExitButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// startSlideShowMode enables the button again. initDrawSettingMode queues its
				// layout message before the end message below, and both go to the same handler in
				// that order.
				mSlideShowModeButton.setEnabled( false );
				initDrawSettingMode();
				// slide show end message
				mViewerHandler.sendEmptyMessage( 301989891 );
			}
		});
		
		mSlideShowView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Returning to plain viewing hides the page buttons with GONE, brings back the
				// mode button and closes the menu.
				setPageMoveBbtnVisivility( false );
				
				mSlideShowModeButton.setVisibility( View.VISIBLE );
				mSlideShowView.setSelected( false );
				mSlideShowMenuFrame.setVisibility( View.INVISIBLE );
			}
		});
		
		mSlideShowPointer.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setPageMoveBbtnVisivility( true );
				
				// Each tool handler runs the same sequence: set the tool icon, show the settings
				// bar, re-apply orientation before the bar is seen, hide the menu, pick the extra
				// buttons that apply, load the palette, then push settings to the drawing view.
				// The pointer gets no eraser controls and only a color.
				mSlideShowPenTypeFrame.setImageResource( R.drawable.slideshow_mode_pointer );
				mSlideShowSettingFrame.setVisibility( View.VISIBLE );
				
				updateScreenChange();
				mSlideShowMenuFrame.setVisibility( View.INVISIBLE );
				
				mSlideShowPaletteFrame.setVisibility( View.VISIBLE );
				mSlideShowEraserFrame.setVisibility( View.INVISIBLE );
				mSlideShowEraserAllFrame.setVisibility( View.INVISIBLE );
				
				mPenType = 3;
				mSlideShowPalette.initPalette();
				mSlideShowPalette.setPenType( mPenType );
				mSlideShowPalette.setColor( mPointColor );
				mSlideShowPalette.setPalette();
				
				mDrawingView.setPenType( mPenType );
				mDrawingView.setPointerColor( mPointColor );
				
				// All three tool handlers send layout value 3; initDrawSettingMode sends 1.
				sendLayoutSettingMessage( 3 );
			}
		});
		
		mSlideShowPen.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setPageMoveBbtnVisivility( true );
				
				mSlideShowPenTypeFrame.setImageResource( R.drawable.slideshow_mode_pen );
				mSlideShowSettingFrame.setVisibility( View.VISIBLE );
				
				updateScreenChange();
				mSlideShowMenuFrame.setVisibility( View.INVISIBLE );
				
				mSlideShowPaletteFrame.setVisibility( View.VISIBLE );
				mSlideShowEraserFrame.setVisibility( View.VISIBLE );
				mSlideShowEraserAllFrame.setVisibility( View.VISIBLE );
				
				// Clears any earlier eraser selection so the button matches the drawing view,
				// which is switched to the pen just below.
				mSlideShowEraserFrame.setSelected(false);
				
				mPenType = 1;
				mSlideShowPalette.initPalette();
				mSlideShowPalette.setPenType( mPenType );
				mSlideShowPalette.setWidth( mPenWidth );
				mSlideShowPalette.setColor( mPenColor );
				mSlideShowPalette.setPalette();
				
				mDrawingView.setPenType( mPenType );
				mDrawingView.setPenWidth( mPenWidth );
				mDrawingView.setPenColor( mPenColor );
				
				sendLayoutSettingMessage( 3 );
			}
		});
		
		mSlideShowHighLighter.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setPageMoveBbtnVisivility( true );
				
				mSlideShowPenTypeFrame.setImageResource( R.drawable.slideshow_mode_highlighter );
				mSlideShowSettingFrame.setVisibility( View.VISIBLE );
				
				updateScreenChange();
				mSlideShowMenuFrame.setVisibility( View.INVISIBLE );
				mSlideShowPaletteFrame.setVisibility( View.VISIBLE );
				mSlideShowEraserFrame.setVisibility( View.VISIBLE );
				mSlideShowEraserAllFrame.setVisibility( View.VISIBLE );
				
				mSlideShowEraserFrame.setSelected(false);
				
				// Mirrors the pen handler but uses the highlighter's own saved color and width.
				mPenType = 2;
				mSlideShowPalette.initPalette();
				mSlideShowPalette.setPenType( mPenType );
				mSlideShowPalette.setColor( mHighlightColor );
				mSlideShowPalette.setWidth( mHighlightWidth );
				mSlideShowPalette.setPalette();
				
				mDrawingView.setPenType( mPenType );
				mDrawingView.setHighlightColor( mHighlightColor );
				mDrawingView.setHighlightWidth( mHighlightWidth );
				
				sendLayoutSettingMessage( 3 );
			}
		});
		
		// Tapping the tool icon returns to the tool menu and resets drawing state through
		// initDrawSettingMode.
		mSlideShowPenTypeFrame.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSlideShowMenuFrame.setVisibility( View.VISIBLE );
				mSlideShowSettingFrame.setVisibility( View.INVISIBLE );
				mSlideShowView.setSelected( true );
				
				initDrawSettingMode();
			}
		});
		
		mSlideShowPaletteFrame.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSlideShowEraserFrame.setSelected(false);
				// The button's selected flag tracks whether the palette is open, so each tap
				// toggles it. Opening also drops the eraser selection, resets the drawing view to
				// the current tool and loads that tool's saved values. With type 4, no case
				// matches and only the type is set.
				if ( v.isSelected() == false ) {
					mSlideShowPalette.initPalette();
					mSlideShowPalette.setPenType( mPenType );
					mSlideShowPalette.setPalette();
					
					mDrawingView.setPenType( mPenType );
					
					switch ( mPenType ) {
					case 1:
						mSlideShowPalette.setColor( mPenColor );
						mSlideShowPalette.setWidth( mPenWidth );
						mDrawingView.setPenColor( mPenColor );
						mDrawingView.setPenWidth( mPenWidth );
						break;
					case 2:
						mSlideShowPalette.setColor( mHighlightColor );
						mSlideShowPalette.setWidth( mHighlightWidth );
						mDrawingView.setHighlightColor( mHighlightColor );
						mDrawingView.setHighlightWidth( mHighlightWidth );
						break;
					case 3:
						mSlideShowPalette.setColor( mPointColor );
						mDrawingView.setPointerColor( mPointColor );
						break;
					}
					mSlideShowPalette.setVisibility( View.VISIBLE );
				
					updateScreenChange();
					mSlideShowPaletteFrame.setSelected(true);
				} else {
					mSlideShowPalette.setVisibility( View.INVISIBLE );
					mSlideShowPaletteFrame.setSelected(false);
				}
			}
		});
		
		mSlideShowEraserFrame.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// With the eraser selected, the drawing view gets type 0. Deselecting restores
				// mPenType, which the eraser never overwrites. Either way the palette closes.
				if(mSlideShowEraserFrame.isSelected()){
					mSlideShowEraserFrame.setSelected(false);
					mDrawingView.setPenType(mPenType);
				}else {
					mSlideShowEraserFrame.setSelected(true);
					mDrawingView.setPenType(0);
				}
				mSlideShowPalette.setVisibility( View.INVISIBLE );
				mSlideShowPaletteFrame.setSelected(false);
			}
		});
		
		mSlideShowEraserAllFrame.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSlideShowEraserFrame.setSelected(false);
				mSlideShowPalette.setVisibility( View.INVISIBLE );
				mSlideShowPaletteFrame.setSelected(false);
				// Erases every stroke on the page the engine reports as current, then resets the
				// bitmap area to the view's size and redraws.
				mDrawingView.UndoAll( mEvInterface.IGetConfig().nCurPage );
				mDrawingView.setBitmapRect( mDrawingView.getWidth(), mDrawingView.getHeight() );
				mDrawingView.drawDrawingView();
			}
		});
	}
	
	/**
	 * Resets to no tool (type 4), closes the palette, clears the eraser selection and requests
	 * layout mode 1. Both the exit handler and the tool icon call it. The drawing view's own pen
	 * type is not changed here.
	 */
	public void initDrawSettingMode() {
		
		mPenType = 4;
		
		mSlideShowPalette.setVisibility( View.INVISIBLE );
		mSlideShowPaletteFrame.setSelected(false);
		mSlideShowEraserFrame.setSelected(false);
		
		sendLayoutSettingMessage( 1 );
	}
	
	/**
	 * Re-enables the mode button that the exit handler disabled.
	 */
	public void startSlideShowMode() {
		mSlideShowFrame.setVisibility( View.VISIBLE );
		mSlideShowModeButton.setEnabled(true);	
		mSlideShowModeButton.setVisibility( View.VISIBLE );
		mSlideShowExitButton.setVisibility( View.VISIBLE );
	}
	
	public void exitSlideShowMode() {		
		
		// GONE on the root frame makes isSlideShowOnGoing return false. The children are hidden
		// too, so the next startSlideShowMode shows only the mode and exit buttons.
		mSlideShowFrame.setVisibility( View.GONE );
		mSlideShowModeButton.setVisibility( View.INVISIBLE );
		mSlideShowExitButton.setVisibility( View.INVISIBLE );
		mSlideShowMenuFrame.setVisibility( View.INVISIBLE );
		mSlideShowSettingFrame.setVisibility( View.INVISIBLE );
	}
	
	private void sendLayoutSettingMessage( int viewmode ) {
		// arg1 carries the view mode: callers pass 3 when a tool is picked and 1 when drawing is
		// reset.
		Message msg = new Message();
		// show layout message
		msg.what = 318767104;
		msg.arg1 = viewmode;
		mViewerHandler.sendMessage( msg );
	}

	@Override
	public void OnSetWidth(int pentype, int width) {
		// Only types 1 and 2 are handled, so pointer widths are ignored. The eraser width follows
		// whichever of pen or highlighter was resized last.
		switch ( pentype ) {
		case 1:
			mPenWidth = width;
			mDrawingView.setPenWidth( width );
			mDrawingView.setEraserWidth( width );
			break;
		case 2:
			mHighlightWidth = width;
			mDrawingView.setHighlightWidth( width );
			mDrawingView.setEraserWidth( width );
			break;
		}
	}

	@Override
	public void OnSetColor(int pentype, int color) {
		// Stores the color under the matching tool so it survives tool switches, and applies it to
		// the drawing view at once; unknown types are ignored.
		switch ( pentype ) {
		case 1:
			mPenColor = color;
			mDrawingView.setPenColor( color );
			break;
		case 2:
			mHighlightColor = color;
			mDrawingView.setHighlightColor( color );
			break;
		case 3:
			mPointColor = color;
			mDrawingView.setPointerColor( color );
			break;
		}
	}

	@Override
	public void onScreenChanged(int type) {
		mConfiguration = type;
		updateScreenChange();
	}
	
	private void updateScreenChange(){
		// LinearLayout orientation 1 is vertical and 0 is horizontal, so the bar stands vertical
		// in landscape and lies flat in portrait. Any other value keeps the current orientation,
		// but the palette background is still updated.
		if(mConfiguration == Configuration.ORIENTATION_LANDSCAPE){
			mSlideShowSettingFrame.setOrientation(1);
		}else if(mConfiguration == Configuration.ORIENTATION_PORTRAIT){
			mSlideShowSettingFrame.setOrientation(0);
		}
		
		mSlideShowPalette.setPaletteBackground(mConfiguration);
	}


	public boolean isSlideShowOnGoing(){
		// True only while the root frame is VISIBLE; INVISIBLE counts as not ongoing.
		return mSlideShowFrame.getVisibility() == View.VISIBLE;
	}
	
	public void setPageMoveBbtnVisivility(boolean isVisible){
		// findViewById returns null when the outer frame has no such view, so each button is
		// checked. Hiding uses GONE, so the buttons take no space.
		if(mBtnPrevious != null){
			mBtnPrevious.setVisibility(isVisible?View.VISIBLE:View.GONE);	
		}
		
		if(mBtnNext != null){
			mBtnNext.setVisibility(isVisible?View.VISIBLE:View.GONE);	
		}
	}
}
