/*
 * Runs a meeting document viewer's action bar. One container holds three frames: a basic toolbar,
 * a search bar that replaces it, and a shared-session ("together") toolbar. The constructor looks
 * up every view, attaches the click, text and focus handlers, and then builds the PopOverManager,
 * LivePTDrawMenu and FreeDrawMenu that those handlers call into. Most buttons toggle a pop-over
 * anchored to themselves and close any active drawing menu; search goes straight to the
 * EvInterface engine, and exit-search and attend mode post message codes to the viewer Handler.
 * setLivePTType reads the file type that setFileType stored, and once a nonzero shared type is
 * set, setFileType no longer lays out the basic toolbar.
 */
package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.E.EV_DOCEXTENSION_TYPE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.socket.WorkerManager;
import com.privenex.polarismeeting.meeting.freedraw.FreeDrawMenu;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.drawtool.LivePTDrawMenu;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.util.List;

/**
 * Handles screen-change and pen-type callbacks; the constructor passes itself to LivePTDrawMenu,
 * and onPenTypeChanged closes whichever pop-over the together toolbar has open.
 */
public class ActionBarView implements EV_DOCEXTENSION_TYPE, OnScreenChangeListener, OnPenTypeChangeListener
{
    /**
     * Last attendee count shown in the attendee title. updateInviteList reuses it when only the
     * painter name changes.
     */
    private int mAttendeeCount = 0;
    /**
     * Last painter name passed to setLivePTAttendeePainter; setLivePTType reuses it when it
     * rebuilds the title.
     */
    private String mAttendPainter = null;

    /**
     * Direction for searchText. NEXT becomes position 0 and PREV becomes 1 for ISearchStart; for
     * sheet find, PREV sets flag 8.
     */
    private enum SEARCH
    {
        NEXT,
        PREV,
    }

    /**
     * Root container; setVisibility shows or hides the whole action bar through it.
     */
    private FrameLayout mActionbarFrame;
    /**
     * Default toolbar. It is hidden while the search bar is up and while a shared session uses the
     * together frame.
     */
    private LinearLayout mBasicFrame;

    private ImageButton mFileButton;
    private TextView mFileNameText;
    private ImageButton mSlideShowButton;
    private LinearLayout mSlideShowDivider ;
    private ImageButton mFreeDrawButton;
    private LinearLayout mFreeDrawDivider ;
    private ImageButton mSearchButton;
    private LinearLayout mSearchDivider ;
    private ImageButton mMenuButton;

    /**
     * Shown in place of mBasicFrame after the search button is pressed; searchStop swaps the two
     * back.
     */
    private LinearLayout mSearchFrame;
    private LinearLayout mSearchExitButton;
    private EditText mSearchEdit;
    private ImageButton mSearchPrevButton;
    private ImageButton mSearchNextButton;

    /**
     * Toolbar used during a shared session; setLivePTType shows it unless the shared type falls to
     * its default case.
     */
    private LinearLayout mTogetherFrame;
    private ImageButton mTogetherMenu;
    /**
     * Typed as View, so its title text is set only when it is actually a Button; any other view
     * type keeps its own content.
     */
    private View mAttendeeButton;
    /**
     * Looked up from the whole viewer frame, not from mTogetherFrame, so it can sit outside the
     * together toolbar.
     */
    private LinearLayout mRoomIdFrame;
    private TextView mRoomNmaeText;
    private TextView mRoomIdText;
    private TextView mRoomNameText;
    private ImageButton mAttendModeButton;
    private LinearLayout mAttendModeDivider;
    private ImageButton mDocListButton;
    private LinearLayout mRoomnameSeparator;

    private EvInterface mEvInterface = null;
    private Handler mViewerHandler = null;

    private PopOverManager mPopupOverManager = null;

    /**
     * Holds 255 until setFileType runs. No case in either file-type switch matches 255, so it
     * takes the default branches, and searchText sends it to ISearchStart.
     */
    private int mFileType = 255;
    /**
     * Zero means no shared session. setFileType lays out the basic toolbar only while this is 0.
     */
    private int mLivePTType = 0;
    private LivePTDrawMenu mLivePTDrawMenu = null;
    private FreeDrawMenu mFreeDrawMenu = null;

    private int mConfiguration = 0;

    /**
     * Finds the views, attaches handlers, then creates the three helpers. The handlers read
     * mPopupOverManager and the menus only when a click arrives, so building the helpers after
     * initListener still works. aMemoManager goes only to FreeDrawMenu.
     */
    public ActionBarView(FrameLayout aViewFrame, Handler aViewerHandler, EvInterface aEvInterface, MemoManager aMemoManager)
    {
        mViewerHandler = aViewerHandler;
        mEvInterface = aEvInterface;

        mActionbarFrame = (FrameLayout)aViewFrame.findViewById(R.id.viewer_actionbar_main_frame);

        mBasicFrame = (LinearLayout)mActionbarFrame.findViewById(R.id.viewer_actionbar_general_frame);

        mFileButton = (ImageButton)mBasicFrame.findViewById(R.id.viewer_actionbar_general_file);
        mFileNameText = (TextView)mBasicFrame.findViewById(R.id.viewer_actionbar_general_filename);

        mSlideShowButton = (ImageButton)mBasicFrame.findViewById(R.id.viewer_actionbar_general_slideshow);
        mSlideShowDivider = (LinearLayout)mBasicFrame.findViewById(R.id.viewer_actionbar_general_slideshow_divider);
        mFreeDrawButton = (ImageButton)mBasicFrame.findViewById(R.id.viewer_actionbar_general_freedraw);
        mFreeDrawDivider = (LinearLayout)mBasicFrame.findViewById(R.id.viewer_actionbar_general_freedraw_divider);            
        
        mSearchButton = (ImageButton)mBasicFrame.findViewById(R.id.viewer_actionbar_general_search);
        mSearchDivider = (LinearLayout)mBasicFrame.findViewById(R.id.viewer_actionbar_general_search_divider);


        mMenuButton = (ImageButton)mBasicFrame.findViewById(R.id.viewer_actionbar_general_menu);

        mSearchFrame = (LinearLayout)mActionbarFrame.findViewById(R.id.viewer_actionbar_search_frame);

        mSearchExitButton = (LinearLayout)mSearchFrame.findViewById(R.id.viewer_actionbar_search_exit);
        mSearchEdit = (EditText)mSearchFrame.findViewById(R.id.viewer_actionbar_search_edit);
        mSearchPrevButton = (ImageButton)mSearchFrame.findViewById(R.id.viewer_actionbar_search_previous);
        mSearchNextButton = (ImageButton)mSearchFrame.findViewById(R.id.viewer_actionbar_search_next);

        mTogetherFrame = (LinearLayout)mActionbarFrame.findViewById(R.id.viewer_actionbar_together_frame);
        mTogetherMenu = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_menu);
        mAttendeeButton = (View)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_attendee);
        // These room views come from aViewFrame rather than the together frame, like mRoomIdFrame
        // above.
        mRoomIdFrame = (LinearLayout)aViewFrame.findViewById(R.id.viewer_actionbar_together_room_id_frame);
        mRoomNmaeText = (TextView)aViewFrame.findViewById(R.id.viewer_actionbar_together_room_name_text);
        mRoomIdText = (TextView)aViewFrame.findViewById(R.id.viewer_actionbar_together_room_id);
        mRoomNameText = (TextView)aViewFrame.findViewById(R.id.viewer_actionbar_together_room_name);
        mAttendModeButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_attendmode);
        mAttendModeDivider = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_change_divider);
        mDocListButton = (ImageButton)mTogetherFrame.findViewById(R.id.viewer_actionbar_together_doclist);
        mRoomnameSeparator = (LinearLayout)mTogetherFrame.findViewById(R.id.viewer_roomname_separator);

        initListener();

        mPopupOverManager = new PopOverManager(aViewFrame, aViewerHandler, aEvInterface);
        mLivePTDrawMenu = new LivePTDrawMenu(aViewFrame, aViewerHandler, aEvInterface, this);
        mFreeDrawMenu = new FreeDrawMenu(aViewFrame, aViewerHandler, aMemoManager);
    }

    /**
     * Most buttons follow one toggle rule: if the button is already selected, the pop-over type
     * becomes NONE (close); otherwise it becomes the button's own type. The button passed in is
     * the anchor.
     */
    private void initListener()
    {
        mFileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening or closing the file pop-over also leaves free-draw mode when its menu is
                // showing, so the pop-over and drawing do not stay active together.
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.FILE, mFileButton);

                if ( mFreeDrawMenu.isVisibile() == true )
                {
                    mFreeDrawMenu.exitFreeDrawMode();
                }                
            }
        });

        mSlideShowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.SLIDE, mSlideShowButton);

                if ( mFreeDrawMenu.isVisibile() == true )
                {
                    mFreeDrawMenu.exitFreeDrawMode();
                }                
            }
        });

        mFreeDrawButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the other basic buttons, this one does not exit free-draw mode; it hands
                // off to FreeDrawMenu.setVisibility after toggling its pop-over.
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.FREEDRAW, mFreeDrawButton);

                mFreeDrawMenu.setVisibility();
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Search always closes any pop-over instead of toggling, then swaps the basic
                // frame for the search frame.
                mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, mSearchButton);
                mBasicFrame.setVisibility(View.GONE);
                mSearchFrame.setVisibility(View.VISIBLE);
                
                // Clearing the text fires the TextWatcher below with length 0, which disables
                // previous and next until the user types something.
                mSearchEdit.setText("");
                mViewerHandler.sendEmptyMessage(301989894);

                // Starting a search also ends free-draw mode.
                if ( mFreeDrawMenu.isVisibile() == true )
                {
                    mFreeDrawMenu.exitFreeDrawMode();
                }                  
            }
        });

        mMenuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.MENU, mMenuButton);

                if ( mFreeDrawMenu.isVisibile() == true )
                {
                    mFreeDrawMenu.exitFreeDrawMode();
                }                
            }
        });

        // This is the only lookup that is null-checked, so a layout without the exit view still
        // builds.
        if(mSearchExitButton != null)
        {
            mSearchExitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Exit does not call searchStop itself; it posts a message code to the viewer
                    // handler.
                    mViewerHandler.sendEmptyMessage(301989895);
                }
            });
        }

        mSearchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any non-empty text enables both directions; deleting every character disables
                // them again.
                if(s.length() > 0)
                {
                    mSearchNextButton.setEnabled(true);
                    mSearchPrevButton.setEnabled(true);
                }
                else
                {
                    mSearchNextButton.setEnabled(false);
                    mSearchPrevButton.setEnabled(false);
                }
            }
        });


        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs a forward search. Both branches return false,
                // so the action is never reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText(SEARCH.NEXT);
                    return false;
                }
                return false;
            }
        });


        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard. searchText and searchStop call clearFocus,
                // so each search or exit also dismisses the keyboard.
                if (hasFocus == false) {
                    InputMethodManager imm =(InputMethodManager)(v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
            }
        });

        mSearchPrevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchText(SEARCH.PREV);
            }
        });

        mSearchNextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchText(SEARCH.NEXT);
            }
        });

        mTogetherMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same toggle rule as the basic buttons, but together-toolbar buttons leave the
                // live drawing mode instead of free-draw mode.
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.FILEMENU, mTogetherMenu);

                if ( mLivePTDrawMenu.isVisibile() == true )
                {
                    mLivePTDrawMenu.exitLivePTDrawMode();
                }
            }
        });

        mAttendeeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.ATTENDEE, mAttendeeButton);

                if ( mLivePTDrawMenu.isVisibile() == true )
                {
                    mLivePTDrawMenu.exitLivePTDrawMode();
                }
            }
        });

        mDocListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupOverManager.setPopOverType(v.isSelected() ? PopOverManager.POPOVERTYPE.NONE : PopOverManager.POPOVERTYPE.DOCLIST, mDocListButton);

                if ( mLivePTDrawMenu.isVisibile() == true )
                {
                    mLivePTDrawMenu.exitLivePTDrawMode();
                }
            }
        });

        // Toggles its own selected state and posts one of two message codes. The code chosen
        // matches the state before the toggle: selected sends the first code and deselects.
        mAttendModeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ( v.isSelected() == true )
                {
                    mViewerHandler.sendEmptyMessage(335544379);
                    v.setSelected(false);
                }
                else
                {
                    mViewerHandler.sendEmptyMessage(335544380);
                    v.setSelected(true);
                }

                // Attend mode always closes the pop-over, anchored to the together menu rather
                // than to itself.
                mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, mTogetherMenu);

                if ( mLivePTDrawMenu.isVisibile() == true )
                {
                    mLivePTDrawMenu.exitLivePTDrawMode();
                }
            }
        });
    }

    /**
     * Sends the current text to the engine. Sheet types go through ISheetFindReplace with a null
     * replacement; every other type goes through ISearchStart.
     */
    private void searchText(SEARCH ePos)
    {
        final String szFindString = mSearchEdit.getText().toString();
        // Empty input returns early, so the engine never receives an empty query and focus is left
        // unchanged.
        if(szFindString == null || szFindString.isEmpty() || szFindString.equalsIgnoreCase(""))
            return;

        // Clearing focus triggers the focus listener, which hides the keyboard before results
        // appear.
        mSearchEdit.clearFocus();

        // sheet documents use find/replace, 8 = search backwards
        if(mFileType == 5 || mFileType == 20)
        {
            int iFlags = 0;
            if ( ePos == SEARCH.PREV )
            {
                iFlags |= 8;
            }
            mEvInterface.ISheetFindReplace(szFindString, null, iFlags);
        }
        else
        {
            // For example, NEXT passes 0 and PREV passes 1 as the fourth argument; the other
            // numeric arguments are fixed at 0, 0 and 1.
            int iPos =  ePos == SEARCH.NEXT ? 0 : 1;
            mEvInterface.ISearchStart(szFindString, 0, 0, iPos, 1);
        }        
    }

    /**
     * Stops the engine search, drops focus so the keyboard closes, and restores the basic toolbar
     * in place of the search bar.
     */
    public void searchStop()
    {
        mEvInterface.ISearchStop();
        mSearchEdit.clearFocus();
        mBasicFrame.setVisibility(View.VISIBLE);
        mSearchFrame.setVisibility(View.GONE);        
    }    

    /**
     * Each visibility helper sets the button and then its divider. Only the divider is
     * null-checked, so a layout may leave dividers out but not buttons.
     */
    private void setSlideShowVisibility( int iShow )
    {
        mSlideShowButton.setVisibility(iShow);
        if ( mSlideShowDivider != null )
        {
            mSlideShowDivider.setVisibility(iShow);
        }            
    }     

    private void setFreeDrawVisibility( int iShow )
    {
        mFreeDrawButton.setVisibility(iShow);
        if ( mFreeDrawDivider != null )
        {
            mFreeDrawDivider.setVisibility(iShow);
        }            
    }

    private void setSearchVisibility( int iShow )
    {
        mSearchButton.setVisibility(iShow);
        if ( mSearchDivider != null )
        {
            mSearchDivider.setVisibility(iShow);
        }            
    }     

    public void setFileName(String fileName)
    {
        mFileNameText.setText(fileName);
    }

    /**
     * Stores the type and always forwards it to the live drawing menu. When no shared session is
     * active it first resets the basic toolbar (all three buttons visible, file button on, menu
     * button off), and the switch then hides or disables items per type.
     */
    public void setFileType(int eDocType)
    {
        mFileType = eDocType;
        mLivePTDrawMenu.setFileType(eDocType);

        if(mLivePTType == 0)
        {
            // 일반 타입 초기화~
            mPopupOverManager.setFileType(eDocType);
            setSlideShowVisibility(View.VISIBLE);
            setFreeDrawVisibility(View.VISIBLE);
            setSearchVisibility(View.VISIBLE);

            mFileButton.setEnabled(true);
            // The menu button starts disabled on every call; case 6 is the only case that enables
            // it.
            mMenuButton.setEnabled(false);
        }
        else
        {
            // During a shared session only the stored type and the drawing menu see the change;
            // the basic toolbar is left as it was.
            return;
        }

        // Cases 1 and 19 are the only ones that keep the slideshow button. For example, case 12
        // hides slideshow and free draw but keeps search, and disables the file button.
        switch(eDocType)
        {
            case 2:
                mFileButton.setImageResource(R.drawable.actionbar_btn_doc);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_word);
                setSlideShowVisibility(View.INVISIBLE);
                break;
            case 18:
                mFileButton.setImageResource(R.drawable.actionbar_btn_docx);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_word);
                setSlideShowVisibility(View.INVISIBLE);
                break;
            // Sheet types, which searchText also routes to find/replace, keep search and free draw
            // but disable the file button.
            case 5:
                mFileButton.setImageResource(R.drawable.actionbar_btn_xls_none);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_sheet);
                setSlideShowVisibility(View.INVISIBLE);
                mFileButton.setEnabled(false);
                break;
            case 20:
                mFileButton.setImageResource(R.drawable.actionbar_btn_xlsx_none);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_sheet);
                setSlideShowVisibility(View.INVISIBLE);
                mFileButton.setEnabled(false);
                break;
            case 1:
                mFileButton.setImageResource(R.drawable.actionbar_btn_ppt);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_slide);
                break;
            case 19:
                mFileButton.setImageResource(R.drawable.actionbar_btn_pptx);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_slide);
                break;
            case 6:
                mFileButton.setImageResource(R.drawable.actionbar_btn_pdf);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                mMenuButton.setEnabled(true);
                break;                
            case 3:
                mFileButton.setImageResource(R.drawable.actionbar_btn_hwp);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                break;
            case 12:
                mFileButton.setImageResource(R.drawable.actionbar_btn_txt_none);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                setFreeDrawVisibility(View.INVISIBLE);
                mFileButton.setEnabled(false);
                break;
            // Cases 21 to 25, 41, 42 and default all do the same thing: image-style button, common
            // background, all three optional buttons hidden, file button disabled.
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                mFileButton.setImageResource(R.drawable.actionbar_btn_image_none);                
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                setFreeDrawVisibility(View.INVISIBLE);
                setSearchVisibility(View.INVISIBLE);

                mFileButton.setEnabled(false);
                break;
            case 41:
                mFileButton.setImageResource(R.drawable.actionbar_btn_image_none);                
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                setFreeDrawVisibility(View.INVISIBLE);
                setSearchVisibility(View.INVISIBLE);

                mFileButton.setEnabled(false);
                break;                                
            case 42:
                mFileButton.setImageResource(R.drawable.actionbar_btn_image_none);                
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                setFreeDrawVisibility(View.INVISIBLE);
                setSearchVisibility(View.INVISIBLE);

                mFileButton.setEnabled(false);
                break;
            default :
                mFileButton.setImageResource(R.drawable.actionbar_btn_image_none);
                mBasicFrame.setBackgroundResource(R.drawable.actionbar_bg_common);
                setSlideShowVisibility(View.INVISIBLE);
                setFreeDrawVisibility(View.INVISIBLE);
                setSearchVisibility(View.INVISIBLE);

                mFileButton.setEnabled(false);
                break;
        }
    }

    /**
     * Lets callers override the enabled state directly; the TextWatcher resets it from the text
     * length on the next edit.
     */
    public void setSearchBtnEnable(boolean bEnable)
    {
        mSearchPrevButton.setEnabled(bEnable);
        mSearchNextButton.setEnabled(bEnable);
    }

    /**
     * Hiding the bar first closes any pop-over, anchored to the menu button, so no pop-over stays
     * open over a hidden bar.
     */
    public void setVisibility(boolean bVisible)
    {
        if(bVisible==false)
        {
            mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, mMenuButton);
        }

        mActionbarFrame.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the shared type, switches to the together toolbar, starts live drawing mode and
     * passes the type to the drawing menu and the pop-over manager. It then sets pen visibility
     * from the stored file type and configures the buttons for the shared type.
     */
    public void setLivePTType(int aProjectType, int aLivePTType)
    {
        mLivePTType = aLivePTType;

        mBasicFrame.setVisibility(View.GONE);
        mTogetherFrame.setVisibility(View.VISIBLE);
        
        mLivePTDrawMenu.startLivePTDrawMode();
        mLivePTDrawMenu.setPenType(aLivePTType, 4);
        mPopupOverManager.setLivePTType(aLivePTType);

        // Pen 제어 권한
        switch ( mFileType )
        {
            case 5:
            case 20:
                mLivePTDrawMenu.setPenVisibility(false);                
                break;
            case 12:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 41:
            case 42:
                mLivePTDrawMenu.setPenVisibility(false);                
                break;
            default :
                switch ( aLivePTType )
                {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        mLivePTDrawMenu.setPenVisibility(true);
                        break;
                    default :
                        mLivePTDrawMenu.setPenVisibility(false);                
                        break;
                }                
                break;
        }        
        
        // The room ID strip is shown only when the project type is 1.
        if(aProjectType == 1)
        {
            mRoomIdFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            mRoomIdFrame.setVisibility(View.GONE);
        }

        // Types 1 and 5 enable the attendee button and hide attend mode. Types 3 and 4 show attend
        // mode, and when the project type is not 1 they disable the attendee button and show the
        // client title instead of the painter title.
        switch(aLivePTType)
        {
            case 1:                
                setLivePTAttendeePainter( mAttendPainter, mAttendeeCount );

                mAttendeeButton.setEnabled(true);
                mAttendModeButton.setVisibility(View.GONE);
                if(mAttendModeDivider!= null)
                    mAttendModeDivider.setVisibility(View.GONE);
                mDocListButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                if(aProjectType == 1)
                {
                    mAttendeeButton.setEnabled(true);
                    setLivePTAttendeePainter( mAttendPainter, mAttendeeCount );
                }
                else
                {
                    mAttendeeButton.setEnabled(false);
                    if ( mAttendeeButton instanceof Button )
                    {
                        ((Button) mAttendeeButton).setText(R.string.viewer_livept_actionbar_title_client);
                    }
                }


                mAttendModeButton.setVisibility(View.VISIBLE);
                // Only type 3 resets attend mode to unselected; type 4 keeps whatever selection it
                // had before.
                mAttendModeButton.setSelected(false);        
                if(mAttendModeDivider!= null)            
                    mAttendModeDivider.setVisibility(View.VISIBLE);
                mDocListButton.setVisibility(View.VISIBLE);
                break;        
            case 4:
                if(aProjectType == 1)
                {
                    mAttendeeButton.setEnabled(true);
                    setLivePTAttendeePainter( mAttendPainter, mAttendeeCount );
                }
                else
                {
                    mAttendeeButton.setEnabled(false);
                    if ( mAttendeeButton instanceof Button )
                    {
                        ((Button) mAttendeeButton).setText(R.string.viewer_livept_actionbar_title_client);
                    }
                }

                mAttendModeButton.setVisibility(View.VISIBLE);
                if(mAttendModeDivider!= null)  
                    mAttendModeDivider.setVisibility(View.VISIBLE);
                mDocListButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                mAttendeeButton.setEnabled(true);
                setLivePTAttendeePainter( mAttendPainter, mAttendeeCount );
                mAttendModeButton.setVisibility(View.GONE);
                if(mAttendModeDivider!= null) 
                    mAttendModeDivider.setVisibility(View.GONE);
                mDocListButton.setVisibility(View.VISIBLE);
                break;    
            case 2:
                // Type 2 takes its count from the WorkerManager size instead of the stored count;
                // setLivePTAttendeePainter then stores that size as the new mAttendeeCount.
                int iSize = WorkerManager.getManager().size();
                setLivePTAttendeePainter( mAttendPainter, iSize );

                mAttendeeButton.setEnabled(false);
                mAttendModeButton.setVisibility(View.GONE);
                if(mAttendModeDivider!= null) 
                    mAttendModeDivider.setVisibility(View.GONE);
                mDocListButton.setVisibility(View.VISIBLE);
                break;
            // Any other shared type, including 0, puts the basic toolbar back. Live drawing mode
            // has still been started above.
            default:
                mBasicFrame.setVisibility(View.VISIBLE);
                mTogetherFrame.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Formats the painter and count into the title resource and shows it when the attendee view is
     * a Button. Both values are stored in every case, so later calls that change only one of them
     * reuse the other.
     */
    public void setLivePTAttendeePainter( String aPainter, int aAttendCount )
    {
        Context context = mActionbarFrame.getContext();
        String szTitle = String.format(context.getResources().getString(R.string.viewer_livept_actionbar_title_painter), aPainter, aAttendCount);

        if ( mAttendeeButton instanceof Button )
        {
            ((Button) mAttendeeButton).setText(szTitle);
        }

        mAttendPainter = aPainter;
        mAttendeeCount = aAttendCount;        
    }   

    /**
     * Forwards the orientation to the three helpers first. Then, on devices that are not phones,
     * it resizes the attendee button: portrait gets the portrait width, and any other value gets
     * the landscape width.
     */
    @Override
    public void onScreenChanged(int aConfiguration)
    {
        mConfiguration = aConfiguration;

        mFreeDrawMenu.onScreenChanged(aConfiguration);        
        mPopupOverManager.onScreenChanged(aConfiguration);
        mLivePTDrawMenu.onScreenChanged(aConfiguration);

        if(MyApplication.getIsPhone() == true || mAttendeeButton == null)
            return;

        Context context = mAttendeeButton.getContext();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAttendeeButton.getLayoutParams();
        if(aConfiguration == Configuration.ORIENTATION_PORTRAIT)
        {
            params.width = context.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_attendee_width_port);
        }
        else
        {
            params.width = context.getResources().getDimensionPixelSize(R.dimen.meeting_doc_viewer_attendee_width_land);
        }
        mAttendeeButton.setLayoutParams(params);
    }

    /**
     * Reports false when there is no live drawing menu; otherwise the answer comes from that menu.
     */
    public boolean isCompatibilitySize()
    {
        if(mLivePTDrawMenu == null)
            return false;

        return mLivePTDrawMenu.isCompatibilitySize();
    }

    /**
     * Closes the pop-over, anchored to the selected together button. The attendee button is
     * checked first, then the doc list, and the together menu is the fallback when neither is
     * selected.
     */
    @Override
    public void onPenTypeChanged()
    {
        View aView = null;
        
        if ( mAttendeeButton.isSelected() == true )
        {
            aView = mAttendeeButton;
        }     
        else if ( mDocListButton.isSelected() == true )
        {
            aView = mDocListButton;
        }           
        else
        {
            aView = mTogetherMenu;
        }
        
        mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, aView);
    }

    /**
     * Shows the room ID in the bar and also passes it to the pop-over manager.
     */
    public void updateRoomID(String aRoomID)
    {
        mRoomIdText.setText(aRoomID);
        if(mPopupOverManager != null)
        {
            mPopupOverManager.updateRoomID(aRoomID);
        }
    }

    /**
     * The password is only forwarded; the action bar itself never displays it.
     */
    public void updateRoomPassword(String aRoomPassword)
    {
        if(mPopupOverManager != null)
        {
            mPopupOverManager.updateRoomPassword(aRoomPassword);
        }
    }

    public void updateRoomName(String aRoomName)
    {
        mRoomNameText.setText(aRoomName);
    }

    public void updateDocList(List<BaseListElement> aDocList)
    {
        if(mPopupOverManager != null)
        {
            mPopupOverManager.updateDocList(aDocList);
        }
    }

    /**
     * Forwards the list, then picks the title name. The last painter in the list wins; otherwise
     * the last host is used. For example, host A then painter B gives B. If the list has neither,
     * the host name stays null. The list must not be null, because the loop iterates it. The count
     * keeps its stored value.
     */
    public void updateInviteList(List<InviteRspItem> aInviteList)
    {
        String szPainter = null;
        String szHost = null;
        
        if(mPopupOverManager != null)
        {
            mPopupOverManager.updateInviteList(aInviteList);
        }
    
        for(InviteRspItem aItem : aInviteList)
        {
            if(aItem.isPainter() == true)
            {
                szPainter = aItem.getName();
            }
            else if ( aItem.isHost() == true )
            {
                szHost = aItem.getName();
            }
        }
        
        if ( szPainter != null )
        {
            setLivePTAttendeePainter(szPainter, mAttendeeCount);    
        }
        else
        {
            setLivePTAttendeePainter(szHost, mAttendeeCount);               
        }        
    }

    /**
     * Free-draw mode counts as ongoing exactly while its menu is visible.
     */
    public boolean isFreeDrawOnGoing()
    {
        return mFreeDrawMenu.isVisibile();
    }
    
    /**
     * Closes the pop-over anchored to the file button, whichever button opened it, then leaves
     * free-draw mode.
     */
    public void exitFreeDrawOnGoing()
    {
        mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, mFileButton);
        mFreeDrawMenu.exitFreeDrawMode();
    }

    public boolean isLivePTDrawMenuOnGoing()
    {
        return mLivePTDrawMenu.isVisibile();
    }

    /**
     * Same as exitFreeDrawOnGoing, but for live drawing mode; the pop-over is again anchored to
     * the file button.
     */
    public void exitLivePTDrawMenuOnGoing() 
    {
        mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, mFileButton);
        mLivePTDrawMenu.exitLivePTDrawMode();
    }
    
    public boolean isPopOverMenuOnGoing()
    {
        return mPopupOverManager.isVisibile();
    }    
    
    /**
     * Closes any open pop-over without touching either drawing mode.
     */
    public void exitPopOverMenuOnGoing() 
    {
        mPopupOverManager.setPopOverType(PopOverManager.POPOVERTYPE.NONE, mFileButton);
    }

    /**
     * Sends the painter flag to both the live drawing menu and the pop-over manager so the two
     * stay consistent.
     */
    public void setHasPainter( boolean bIsPainter )
    {
        mLivePTDrawMenu.setHasPainter(bIsPainter);
        mPopupOverManager.setHasPainter(bIsPainter);
    }
}
