/*
 * Builds and drives a done-style title bar that an activity inserts into one of its LinearLayouts.
 * The constructor inflates either a plain or a print layout, resourcesInit looks up every child
 * view through the activity and wires them to shared listeners, and setActionTitleBar applies the
 * starting visibility for the bar type. A click's outcome does not depend on which button was
 * pressed: the stored click event code picks the activity class mActivity is cast to and the
 * callback run on it. Titles and button text set by resource id are remembered so onLocaleChanged
 * can reload them. Separate methods place and size a ruler-bar bubble, and finalizeActionTitleBar
 * must be the last call.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationAddActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationEffectActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationListActivity;
import com.privenex.polarisoffice5.ppt.SlideTransitionActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.sheet.SheetAutoFilter;
import com.privenex.polarisoffice5.sheet.SheetCFActivity;
import com.privenex.polarisoffice5.sheet.SheetNumberList;
import com.privenex.polarisoffice5.sheet.SheetNumberListCurrency;
import com.privenex.polarisoffice5.sheet.SheetNumberListDate;
import com.privenex.polarisoffice5.sheet.SheetSort;
import com.privenex.polarisoffice5.viewer.PDFAnnotListActivity;
import com.privenex.polarisoffice5.word.PageLayoutActivity;
import com.privenex.polarisprint.print.PrintPreviewActivity;
import com.privenex.polarisprint.print.printer.PrinterListActivity;
import com.privenex.polarisprint.print.setting.PrintSettingAdvancedActivity;

public class ActionTitleBar implements LocaleChangeListener, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TYPE, E.EV_DOCEXTENSION_TYPE
{
    private final String LOG_CAT = "ActionTitleBar";

    /**
     * Because LayoutInflater.inflate(resource, root) attaches to a non-null root and returns that
     * root, this holds the insert container itself, so show and hide toggle the whole container.
     */
    private View            mActionbarView          = null;
    private TextView        mActionBarTitle         = null;
    private Button          mActionBarButton        = null;
    private ImageButton     mActionBarImageButton   = null;
    /**
     * Only zero versus non-zero matters: the long-click handler shows the save tooltip when it is
     * non-zero and the done tooltip when it is zero.
     */
    private int             mActionBarImageButtonStringId = 0;
    private ImageButton     mActionBarImageButton2  = null;
    private TextView        mRulerbarTopBubble      = null;

    private ImageView		mActionBarImage			= null;
    /**
     * Looked up by the same id as mActionBarImageButton, so in the print layout both fields refer
     * to one view, and listeners or images set through either affect that button.
     */
    private ImageButton		mActionBarBackup		= null;
    private ImageButton		mActionBarIconButton	= null;

    private ImageButton		mActionBarIconButtonReflash	= null;
    private ImageButton		mActionBarIconButtonPrint	= null;
    private ImageButton		mActionBarIconButtonDeletePrinter	= null;

    private Activity        mActivity = null;

    /**
     * Starting layout selector read once by setActionTitleBar: 1 and 2 pick text or image button,
     * 3 to 6 hide the bar, and other values leave views alone.
     */
    private int             mActionBarType = 0;
    /**
     * Selects the target of every click handled by mActionBarButtonListener, whichever view fired
     * it; 0, the value left by the two-argument constructor, matches no case, so clicks do nothing
     * until setEvent is called.
     */
    private int             mClickEvent = 0;
    private int             mClickEvent2 = 0;

    private LinearLayout    mMainLayout = null;

    /**
     * Zero means the title was never set from a resource, and onLocaleChanged skips it.
     */
    private int mTitlResId = 0;
    private int mButtonTextResId = 0;
    private int mBackupImageResId = 0;

    /**
     * Only true for the print layout; the print-only views stay null otherwise, so every access to
     * them is guarded by this flag.
     */
    private boolean isPrintMenu = false;
    
    /**
     * Leaves the type and click event at 0 and skips setActionTitleBar, so the caller must set
     * visibility, event and title itself.
     */
    public ActionTitleBar(Activity act, int insertLayout )
    {
        mActivity = act;

        LinearLayout mainLayout = ( LinearLayout )mActivity.findViewById( insertLayout );
        mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, mainLayout );
        resourcesInit();
    }


    public ActionTitleBar( Activity act, int insertLayout, int ActionBarType, int ClickEvent )
    {
        mActivity = act;

        LinearLayout mainLayout = ( LinearLayout )mActivity.findViewById( insertLayout );
        // print related events use the print layout
        if(ClickEvent==81||ClickEvent==293 || ClickEvent==292)
        {
        	// The print layout is inflated for the events that later dispatch to print preview,
        	// advanced print settings and the printer list.
        	mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done_print, mainLayout );
        	// Set before resourcesInit runs, because resourcesInit uses the flag to decide whether
        	// to look up and wire the print-only buttons.
        	isPrintMenu = true;
        }
        else
        	mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, mainLayout );
        
        mActionBarType = ActionBarType;
        
        // Only records the id for onLocaleChanged; the button text is not set here, so
        // setButtonText is still needed to show it.
        if( 1 == mActionBarType )
            mButtonTextResId = R.string.dm_done;
                
        mClickEvent = ClickEvent;

        resourcesInit();
        setActionTitleBar();
    }

    /**
     * Finds views with mActivity.findViewById, which searches the whole activity window, so the
     * ids must be unique there; hides the bar until show() is called.
     */
    private void resourcesInit()
    {
        mMainLayout = ( LinearLayout )mActivity.findViewById( R.id.common_actionbar_layout );

        // Hidden straight after inflation so the bar only appears once the owner calls show().
        mActionbarView.setVisibility( View.GONE );
        mActionBarTitle = ( TextView )mActivity.findViewById( R.id.common_actionbar_title );

        mActionBarButton = ( Button )mActivity.findViewById( R.id.common_actionbar_text_button );
        mActionBarButton.setOnClickListener( mActionBarButtonListener );
        mActionBarButton.setOnKeyListener( mKeyListener );
        mActionBarButton.setOnLongClickListener( mActionBarLongClickListener );

        mActionBarImageButton = ( ImageButton )mActivity.findViewById( R.id.common_actionbar_image_button );
        mActionBarImageButton.setOnClickListener( mActionBarButtonListener );
        mActionBarImageButton.setOnLongClickListener( mActionBarLongClickListener );
        // Default accessibility text; setButtonImage and setButtonImage_ex replace it with the
        // save text only for the two save drawables.
        mActionBarImageButton.setContentDescription( mActivity.getString( R.string.dm_done ) );

        mActionBarImageButton2 = ( ImageButton )mActivity.findViewById( R.id.common_actionbar_image_button2 );
        if(isPrintMenu)
        {
	        mActionBarBackup = ( ImageButton )mActivity.findViewById( R.id.common_actionbar_image_button );
	        mActionBarBackup.setOnClickListener( mActionBarButtonListener );
	        mActionBarImage = ( ImageView )mActivity.findViewById(R.id.common_actionbar_image );
	        mActionBarIconButton = ( ImageButton )mActivity.findViewById(R.id.title_menu_option );
	        
	        mActionBarIconButtonReflash = ( ImageButton )mActivity.findViewById(R.id.common_actionbar_image_button_reflash );
	        mActionBarIconButtonPrint = ( ImageButton )mActivity.findViewById(R.id.common_actionbar_image_button_print );
	        mActionBarIconButtonDeletePrinter = ( ImageButton )mActivity.findViewById(R.id.common_actionbar_image_button_delete_printer );
	        
	        // The refresh, print and delete-printer buttons share the click listener, so the print
	        // activities receive the view in their callback to tell them apart.
	        mActionBarIconButtonReflash.setOnClickListener( mActionBarButtonListener );
	        mActionBarIconButtonPrint.setOnClickListener( mActionBarButtonListener );
	        mActionBarIconButtonDeletePrinter.setOnClickListener( mActionBarButtonListener );
        }
    }
    
    /**
     * A no-op outside the print layout; state is a View visibility constant such as View.GONE and
     * is applied to both the print and refresh buttons.
     */
    public void setPrinterVisibility(int state){
    	if(isPrintMenu){
    		mActionBarIconButtonPrint.setVisibility( state );
    		mActionBarIconButtonReflash.setVisibility( state );
    	}
    }
    
    public void setDeletePrinterVisibility(int state){
    	if(isPrintMenu){
    		mActionBarIconButtonDeletePrinter.setVisibility( state );
    	}
    }

    /**
     * After this call mActivity is null, so any later method that reads resources, strings or
     * casts the activity would throw NullPointerException. Nulling the listener fields does not
     * detach listeners already set on the views.
     */
    public void finalizeActionTitleBar()
    {
        mActivity = null;

        if( mMainLayout != null )
        {
            Utils.unbindDrawables( mMainLayout );
        }

        if( mActionBarButtonListener != null )
        {
            mActionBarButtonListener = null;
        }

        if( mActionBarLongClickListener != null )
        {
        	mActionBarLongClickListener = null;
        }

        if( mKeyListener != null )
        {
            mKeyListener = null;
        }
    }

    /**
     * Disabling also removes the text shadow by setting its radius to 0; enabling restores radius
     * 1 with a vertical offset from the cm_shadow_dy_actionbar integer resource.
     */
    public void setButtonEnabled( boolean change )
    {
        if( change == false )
        {
            mActionBarButton.setEnabled( false );
            mActionBarButton.setShadowLayer( 0, 0, 0, mActivity.getResources().getColor( R.color.actionbar_shadow ) );
            mActionBarImageButton.setEnabled( false );
            if(isPrintMenu)
            {
	            mActionBarBackup.setEnabled( false );
	            mActionBarIconButton.setEnabled( false );
            }
        }
        else
        {
            mActionBarButton.setEnabled( true );
            mActionBarButton.setShadowLayer( 1, 0, mActivity.getResources().getInteger( R.integer.cm_shadow_dy_actionbar ), mActivity.getResources().getColor( R.color.actionbar_shadow ) );
            mActionBarImageButton.setEnabled( true );
            if(isPrintMenu)
            {
	            mActionBarBackup.setEnabled( true );
	            mActionBarIconButton.setEnabled( true );
            }
        }
    }

    /**
     * Only changes the enabled state; visibility is handled by setVisibilitySecondImageButton.
     */
    public void setButton2Enabled( boolean change )
    {
        if( change == false )
        {
            mActionBarImageButton2.setEnabled( false );
        }
        else
        {
            mActionBarImageButton2.setEnabled( true );
        }
    }

    /**
     * Ties visibility to the enabled flag: false disables the icon button and removes it from the
     * layout with GONE. Ignored unless the print layout is used.
     */
    public void setActionBarIconButton( boolean useEnableButton )
    {
    	if(isPrintMenu)
    	{
	    	mActionBarIconButton.setEnabled( useEnableButton );
	    	if( useEnableButton )
	    		mActionBarIconButton.setVisibility( View.VISIBLE );
	    	else
	    		mActionBarIconButton.setVisibility( View.GONE );    	
    	}
    }
    
    /**
     * Replaces the code the shared click listener dispatches on, so one bar can change what its
     * buttons do while it stays on screen.
     */
    public void setEvent( int ClickEvent )
    {
    	mClickEvent = ClickEvent;
    }

    /**
     * 0 hides both primary buttons, 1 shows only the text button, 2 shows only the image button;
     * any other value changes nothing.
     */
    public void changeType( int buttonType )
    {
        switch( buttonType )
        {
            case 0:
                mActionBarImageButton.setVisibility( View.GONE );
                mActionBarButton.setVisibility( View.GONE );
                if(isPrintMenu)
                {
                  mActionBarBackup.setVisibility( View.GONE );
                  mActionBarIconButton.setVisibility( View.GONE );
                  mActionBarImage.setVisibility( View.GONE );
                }
                break;
            case 1:
                mActionBarButton.setVisibility( View.VISIBLE );
                mActionBarImageButton.setVisibility( View.GONE );
                if(isPrintMenu)
                {
                	mActionBarBackup.setVisibility( View.GONE );
                	mActionBarIconButton.setVisibility( View.GONE );
                	mActionBarImage.setVisibility( View.GONE );
                }
                break;
            case 2:
                mActionBarButton.setVisibility( View.GONE );
                mActionBarImageButton.setVisibility( View.VISIBLE );
                if(isPrintMenu)
                {
                	mActionBarBackup.setVisibility( View.GONE );
                	mActionBarIconButton.setVisibility( View.GONE );
                	mActionBarImage.setVisibility( View.GONE );
                }
                break;
        }
    }

    /**
     * Types 3 to 6 hide the whole bar, so show() must follow before anything is visible; types 1
     * and 2 only choose a button and do not show the bar.
     */
    public void setActionTitleBar()
    {
        switch( mActionBarType )
        {
            // In the print layout, type 3 shows the backup and text buttons together with the menu
            // icon button.
            case 3:
                mActionbarView.setVisibility( View.GONE );
            	if(isPrintMenu)
            	{
            		mActionBarBackup.setVisibility( View.VISIBLE );
            		mActionBarButton.setVisibility( View.VISIBLE );
            		mActionBarIconButton.setVisibility( View.VISIBLE );
            		mActionBarImage.setVisibility( View.GONE );
            	}
                break;
            case 1:
                mActionBarButton.setVisibility( View.VISIBLE );
                mActionBarImageButton.setVisibility( View.GONE );
            	break;
            case 2:
                mActionBarImageButton.setVisibility( View.VISIBLE );
                mActionBarButton.setVisibility( View.GONE );
            	break;
            // Types 4 and 6 behave the same: the text button is hidden and, in the print layout,
            // only the backup button is visible.
            case 4:
            case 6:
            	mActionbarView.setVisibility( View.GONE );
                mActionBarButton.setVisibility( View.GONE );
            	if(isPrintMenu)
            	{
    				mActionBarBackup.setVisibility( View.VISIBLE );
    				mActionBarIconButton.setVisibility( View.GONE );
    				mActionBarImage.setVisibility( View.GONE );
            	}
            	break;
            // Unlike types 4 and 6, the text button is only hidden here when the print layout is
            // in use.
            case 5:
            	mActionbarView.setVisibility( View.GONE );
            	if(isPrintMenu)
            	{
            		mActionBarBackup.setVisibility( View.VISIBLE );
            		mActionBarButton.setVisibility( View.GONE);
            		mActionBarIconButton.setVisibility( View.GONE);
            		mActionBarImage.setVisibility( View.GONE );
            	}
            	break;

            default:
                break;
        }
    }

    public void show()
    {
        // Panel show
        mActionbarView.setVisibility( View.VISIBLE );
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    public boolean isShow()
    {
        return mActionbarView.getVisibility() == View.VISIBLE;
    }

    public void hide()
    {
        mActionbarView.setVisibility( View.GONE );
    }

    /**
     * visibility true shows the second image button and false removes it with GONE.
     */
    public void setVisibilitySecondImageButton( boolean visibility, int clickEvent )
    {
        mClickEvent2 = clickEvent;
        if( visibility == true )
            mActionBarImageButton2.setVisibility( View.VISIBLE );
        else
            mActionBarImageButton2.setVisibility( View.GONE );
    }

    public void setTitle( int ResId )
    {
        // Stored so onLocaleChanged can reload the title in the new language.
        mTitlResId = ResId;
        mActionBarTitle.setText( mTitlResId );
    }

    /**
     * Leaves mTitlResId as it was, so if a resource title was set earlier, onLocaleChanged puts
     * that title back over this text.
     */
    public void setTitle( String strTitle )
    {
        mActionBarTitle.setText( strTitle );
    }

    /**
     * Precondition: the print layout must be in use, otherwise mActionBarBackup is null and this
     * throws NullPointerException.
     */
    public void setBackupImage ( int ResId )
    {
    	mBackupImageResId = ResId;
    	mActionBarBackup.setImageResource( mBackupImageResId );
    }
    
    /**
     * Replaces mActionBarButtonListener on this view; in the print layout that is also the main
     * image button, so its clicks no longer reach the event dispatch.
     */
    public void setBackupButtonListener( View.OnClickListener onClickListener){
    	mActionBarBackup.setOnClickListener( onClickListener );
    }
    
    public void setButtonText( int ResId )
    {
        // Stored so onLocaleChanged can reload the text in the new language.
        mButtonTextResId = ResId;
        mActionBarButton.setText( mButtonTextResId );
    }

    public void setButtonImageDrawable( Drawable drawable )
    {
        mActionBarImageButton.setImageDrawable( drawable );
    }

    /**
     * Removes the long-click tooltip; content description switches to save only for the two save
     * drawables, and any other image keeps the previous description.
     */
    public void setButtonImage( int imgResId )
    {
        mActionBarImageButton.setImageResource( imgResId );
        mActionBarImageButton.setOnLongClickListener( null );
        if( imgResId == R.drawable.actionbar_save || imgResId == R.drawable.actionbar_save_pdf)
            mActionBarImageButton.setContentDescription( mActivity.getString( R.string.dm_save ) );
    }

    /**
     * Unlike setButtonImage, keeps the long-click tooltip and records imgResIdString; any non-zero
     * value makes the tooltip read save instead of done.
     */
    public void setButtonImage_ex( int imgResId, int imgResIdString )
    {
        mActionBarImageButton.setImageResource( imgResId );
        mActionBarImageButtonStringId = imgResIdString;
        mActionBarImageButton.setOnLongClickListener( mActionBarLongClickListener );
        if( imgResId == R.drawable.actionbar_save || imgResId == R.drawable.actionbar_save_pdf)
            mActionBarImageButton.setContentDescription( mActivity.getString( R.string.dm_save ) );
    }

    /**
     * A StateListDrawable uses the first entry whose states match, so the empty state set must be
     * added last as the fallback; pressed, focused and selected all show the second image.
     */
    public void setButtonImage( int imgResId1, int imgResId2 )
    {
        Drawable normalDrawable = mActivity.getResources().getDrawable( imgResId1 );
        Drawable pressedDrawable = mActivity.getResources().getDrawable( imgResId2 );

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState( new int[] { android.R.attr.state_pressed }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_focused }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_selected }, pressedDrawable  );
        drawable.addState( new int[] { }, normalDrawable );

        mActionBarImageButton.setImageDrawable( drawable );
    }

    public void setButtonImage( int imageResIdNormal, int imageResIdPressed, int imageResIdDisable )
    {
        Drawable normalDrawable = mActivity.getResources().getDrawable( imageResIdNormal );
        Drawable pressedDrawable = mActivity.getResources().getDrawable( imageResIdPressed );
        Drawable disableDrawable = mActivity.getResources().getDrawable( imageResIdDisable );

        StateListDrawable drawable = new StateListDrawable();
        // Added first so a disabled button shows the disabled image even while pressed or focused;
        // the minus sign means the state must be absent.
        drawable.addState( new int[] { -(android.R.attr.state_enabled) }, disableDrawable );
        drawable.addState( new int[] { android.R.attr.state_pressed }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_focused }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_selected }, pressedDrawable  );
        drawable.addState( new int[] { }, normalDrawable );

        mActionBarImageButton.setImageDrawable( drawable );
    }

    public void setButtonImage2( int imgResId )
    {
        mActionBarImageButton2.setImageResource( imgResId );
    }

    /**
     * Same ordering rule as setButtonImage with two images, applied to the second image button.
     */
    public void setButtonImage2( int imgResId1, int imgResId2 )
    {
        Drawable normalDrawable = mActivity.getResources().getDrawable( imgResId1 );
        Drawable pressedDrawable = mActivity.getResources().getDrawable( imgResId2 );

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState( new int[] { android.R.attr.state_pressed }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_focused }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_selected }, pressedDrawable  );
        drawable.addState( new int[] { }, normalDrawable );

        mActionBarImageButton2.setImageDrawable( drawable );
    }

    /**
     * The disabled entry is first so it wins over pressed, focused or selected while the second
     * image button is disabled.
     */
    public void setButtonImage2( int imageResIdNormal, int imageResIdPressed, int imageResIdDisable )
    {
        Drawable normalDrawable = mActivity.getResources().getDrawable( imageResIdNormal );
        Drawable pressedDrawable = mActivity.getResources().getDrawable( imageResIdPressed );
        Drawable disableDrawable = mActivity.getResources().getDrawable( imageResIdDisable );

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState( new int[] { -android.R.attr.state_enabled }, disableDrawable );
        drawable.addState( new int[] { android.R.attr.state_pressed }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_focused }, pressedDrawable  );
        drawable.addState( new int[] { android.R.attr.state_selected }, pressedDrawable  );
        drawable.addState( new int[] { }, normalDrawable );

        mActionBarImageButton2.setImageDrawable( drawable );
    }

    public Button getButton()
    {
        return mActionBarButton;
    }

    public ImageButton getImageButton()
    {
        return mActionBarImageButton;
    }

    public ImageButton getImageButton2()
    {
        return mActionBarImageButton2;
    }

    @Override
    public void onLocaleChanged()
    {
        // Ids at or below zero mean no resource was set, so titles or text given as plain strings
        // are left as they are.
        if( mTitlResId > 0 && mActionBarTitle != null )
        {
            mActionBarTitle.setText( mTitlResId );
        }

        if( mButtonTextResId > 0 && mActionBarButton != null )
        {
            mActionBarButton.setText( mButtonTextResId );
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //Event

    View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick( View v )
        {
            // Returns true, consuming the long click, only for the two buttons with tooltips; any
            // other view returns false so normal long-click handling goes on.
            CMLog.v( LOG_CAT, "onLongClick : " + v.getId() );

            boolean bRet = true;
            switch( v.getId() )
            {
                case R.id.common_actionbar_image_button:
                {
                    // Example: after setButtonImage_ex(drawable, id) with a non-zero id the
                    // tooltip reads save; after setButtonImage(int) the listener is removed, so no
                    // tooltip appears.
                    if( mActionBarImageButtonStringId != 0 )
                    {
                        Utils.showActionBarToolTip( mActivity, mActionbarView, mActionBarImageButton, R.string.cm_btn_save );
                    }
                    else
                    {
                        Utils.showActionBarToolTip( mActivity, mActionbarView, mActionBarImageButton, R.string.cm_btn_done );
                    }
                }break;
                case R.id.common_actionbar_text_button:
                {
                    Utils.showActionBarToolTip( mActivity, mActionbarView, mActionBarButton, R.string.cm_btn_done );
                }break;
                default:
                    bRet = false;
                    break;
            }

            return bRet;
        }
    };

    View.OnClickListener mActionBarButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            // Each case casts mActivity to one activity class, so the event code must match the
            // class of the hosting activity or the cast throws ClassCastException; codes without a
            // case are ignored.
            switch( mClickEvent )
            {
                case 1:
                    ( ( SaveAsActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 2:
                	((ExportToPdf) mActivity).actionTitleBarButtonClick( );
                    break;
                // Viewer cases forward a translated action code to OnActionBarEvent, for example
                // event 7 sends 65 and event 68 sends 69.
                case 7:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 65 );
                    break;
                case 9:
                    ( ( PageLayoutActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 16:
                    // Clicks do nothing when the model flag for hyperlinks is off, even if the bar
                    // is shown.
                    if( CMModelDefine.B.USE_HYPERLINK() )
                        ( ( InsertHyperlinkActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 18:
                    ( ( InsertTableActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 37:
                    ( ( SheetSort )mActivity ).actionTitleBarButtonClick();
                    break;
                case 38:
                    ( ( SheetAutoFilter )mActivity ).actionTitleBarButtonClick();
                    break;
                case 49:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 84 );
                    break;
                case 50:
                    ( ( CommonInputFieldActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 51:
                    ( ( ColorPickerActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 54:
                    ( ( SheetNumberList )mActivity ).actionTitleBarButtonClick();
                    break;
                case 55:
                    ( ( SheetNumberListCurrency )mActivity ).actionTitleBarButtonClick();
                    break;
                case 57:
                    ( ( SplitCellActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 64:
                    ( ( ResizeImageActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 66:
                    ( ( CommonNumberInputActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 67:
                    ( ( RotateObjActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 68:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 69 );
                    break;
                case 70:
                    ( ( PasswordActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 71:
                    ( ( CommonNumberInputActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 72:
                    ( ( SheetNumberListDate )mActivity ).actionTitleBarButtonClick();
                    break;
                case 73:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 80 );
                    break;
                // The view is passed along because several print-layout buttons share this
                // listener and the activity decides by which one was clicked.
                case 81:
                    ( ( PrintPreviewActivity )mActivity ).actionTitleBarButtonClick(v);
                    break;
                case 82:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 83 );
                    // After forwarding the event, the second image button is hidden here rather
                    // than by the activity.
                    mActionBarImageButton2.setVisibility( View.GONE );
                    break;
                case 86:
                    ( ( PDFAnnotListActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 100:
                    ( ( SheetCFActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                // The only case that passes the event code as well as the view.
                case 104:
                    ( ( PrintActivity )mActivity ).actionTitleBarButtonClick(mClickEvent, v);
                    break;
                case 105:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 112 );
                    break;
                case 113:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 113 );
                    break;
                case 121:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 121 );
                    break;
                case 148:
                    ( ( SlideTransitionActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 149:
                    ( ( SlideTransitionActivity )mActivity ).actionTitleBarConfirmButtonClick();
                    break;
                case 152:
                    ( (SlideAnimationListActivity)mActivity ).actionTitleBarButtonClick();
                    break;
                case 256:
                    ( (SlideAnimationAddActivity)mActivity ).actionTitleBarButtonClick();
                    break;
                case 257:
                    ( (SlideAnimationEffectActivity)mActivity ).actionTitleBarButtonClick();
                    break;
                case 260:
                    ( ( EvBaseViewerActivity )mActivity ).OnActionBarEvent( 261 );
                    // As with event 82, the second image button is hidden once the action is
                    // forwarded.
                    mActionBarImageButton2.setVisibility( View.GONE );
                    break;
                case 292:
                    ( ( PrintSettingAdvancedActivity )mActivity ).actionTitleBarButtonClick();
                    break;
                case 293:
                    ( ( PrinterListActivity )mActivity ).actionTitleBarButtonClick(v);
                	break;
            }
        }
    };

    View.OnKeyListener mKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event )
        {
            System.out.println("[[[[[ onKey "+keyCode);
            boolean bRet = false;
            // Only key-down is handled; key-up always returns false.
            if( event.getAction() == KeyEvent.ACTION_DOWN )
            {
                // Key-down events are consumed by default unless a case below sets false.
                bRet = true; // consume key event
                switch( keyCode )
                {
                    // Focus is cleared but the event is not consumed, so the activity still gets
                    // the back key.
                    case KeyEvent.KEYCODE_BACK:
                        mActionBarButton.clearFocus();
                        bRet = false;
                        break;
                    // Falls through with no break: on API 14 and up F2 moves focus to the viewer,
                    // the SOFT_RIGHT check then fails, and the ESCAPE case clears focus again
                    // before returning true.
                    case KeyEvent.KEYCODE_F2:
                        if( Build.VERSION.SDK_INT >= 14 )
                        {
                            System.out.println("[[[[[ f2");
                            mActionBarButton.clearFocus();
                            if( mActivity instanceof EvBaseViewerActivity )
                            {
                                System.out.println("[[[[[ f3");
                                ( ( EvBaseViewerActivity )mActivity ).setFocus();
                            }
                        }
                    // Also falls through to the ESCAPE case, so below API 14 focus is handed to
                    // the viewer and the key is consumed.
                    case KeyEvent.KEYCODE_SOFT_RIGHT:
                        if( Build.VERSION.SDK_INT < 14 )
                        {
                            mActionBarButton.clearFocus();
                            if( mActivity instanceof EvBaseViewerActivity )
                            {
                                ( ( EvBaseViewerActivity )mActivity ).setFocus();
                            }
                        }
                    case KeyEvent.KEYCODE_ESCAPE:
                        mActionBarButton.clearFocus();
                        break;
                    // Not consumed so the framework can move focus sideways or click the button
                    // with enter.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_ENTER:
                        bRet = false;
                        break;
                    // Consumed, which keeps focus from moving down off the bar.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        bRet = true;
                        break;
                    default:
                        break;
                }
            }

            return bRet;
        }
    };

    ///////////////////////////////////////////////////////////////////////
    //Method to be used only in rulerBar Area
    public void createRulerbarTopBubble()
    {
        // Must be called before the other ruler bubble methods, which use the bubble without a
        // null check. If the view has not been laid out yet, getWidth returns 0 and the minimum
        // width set here is 0.
        if( mRulerbarTopBubble == null )
        {

            mRulerbarTopBubble = ( TextView )mActivity.findViewById( R.id.rulerbar_bubbleballon );
            mRulerbarTopBubble.setMinimumWidth( mRulerbarTopBubble.getWidth() );
        }

    }


    public boolean RulerBubbleShowStatus()
    {
        return mRulerbarTopBubble.getVisibility() == View.VISIBLE;

    }

    public int RulerBubbleSize()
    {
        // Half the width rounded to nearest: width 75 gives 37.5 + 0.5 = 38, width 74 gives 37.5,
        // truncated to 37; a hidden bubble reports 0.
        if( mRulerbarTopBubble.getVisibility() == View.VISIBLE )
            return ( int )( ( mRulerbarTopBubble.getWidth() / (float)2 ) + 0.5 );
        else
            return 0;
    }

    public void setTextRulerbarBubble( String  str )
    {
        mRulerbarTopBubble.setText( str );
    }

    public void showRulerBubble()
    {
        CMLog.d( "Action Bubble", "hideRulerBubble " );
        mRulerbarTopBubble.setVisibility( View.VISIBLE );
    }

    public void hideRulerBubble()
    {
        CMLog.d( "Action Bubble", "hideRulerBubble " );
        mRulerbarTopBubble.setVisibility( View.GONE );

    }

    /**
     * The cast assumes the bubble sits in a FrameLayout; the margin is changed on the existing
     * params object and requestLayout makes the new position take effect.
     */
    public void setRulerBubblePos( int xPosition )
    {
        CMLog.d( "Action Bubble", "xPosition : " +xPosition  );
        FrameLayout.LayoutParams param = ( FrameLayout.LayoutParams )mRulerbarTopBubble.getLayoutParams();
        CMLog.d( "Action Bubble", "left Margin:" +param.leftMargin );
        param.leftMargin = xPosition;
        mRulerbarTopBubble.requestLayout();
    }

    public void changeActionTitleBarHeight()
    {

        // Landscape uses 40 dp and every other orientation, including undefined, uses 48 dp; the
        // cast assumes mMainLayout's parent is a LinearLayout.
        if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            LinearLayout.LayoutParams param = ( LinearLayout.LayoutParams )mMainLayout.getLayoutParams();
            param.height = Utils.dipToPixel( mActivity, 40 );
            mMainLayout.setLayoutParams( param );
            mMainLayout.requestLayout();
        }
        else    // Portrait
        {
            LinearLayout.LayoutParams param = ( LinearLayout.LayoutParams )mMainLayout.getLayoutParams();
            param.height = Utils.dipToPixel( mActivity, 48 );
            mMainLayout.setLayoutParams( param );
            mMainLayout.requestLayout();
        }
    }

    /**
     * Same heights as the no-argument version, but the orientation comes from the caller, for
     * example from a Configuration passed to onConfigurationChanged.
     */
    public void changeActionTitleBarHeight( int nOrientaion )
    {

        if( nOrientaion == Configuration.ORIENTATION_LANDSCAPE )
        {
            LinearLayout.LayoutParams param = ( LinearLayout.LayoutParams )mMainLayout.getLayoutParams();
            param.height = Utils.dipToPixel( mActivity, 40 );
            mMainLayout.setLayoutParams( param );
            mMainLayout.requestLayout();
        }
        else    // Portrait
        {
            LinearLayout.LayoutParams param = ( LinearLayout.LayoutParams )mMainLayout.getLayoutParams();
            param.height = Utils.dipToPixel( mActivity, 48 );
            mMainLayout.setLayoutParams( param );
            mMainLayout.requestLayout();
        }
    }

    public boolean isFreeDrawMode()
    {
        // Detects the mode by matching the visible title against the localized string, so it only
        // works while the bar is shown and the title was set from that same string.
        return isShow() && mActionBarTitle.getText().toString().equals( mActivity.getString( R.string.dm_freedraw) );
    }

    public boolean isTableDrawMode()
    {
        // Same title-matching check as isFreeDrawMode, using the table-draw string.
        return isShow() && mActionBarTitle.getText().toString().equals( mActivity.getString( R.string.dm_table_draw) );
    }

    public void setFocus()
    {
        if( mActionBarButton != null )
        {
            mActionBarButton.setFocusable( true );
            mActionBarButton.requestFocus();
            // Also requesting focus from touch lets the button take focus when the device is in
            // touch mode.
            mActionBarButton.requestFocusFromTouch();
        }
    }

}
