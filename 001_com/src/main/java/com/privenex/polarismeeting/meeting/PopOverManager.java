/*
 * Manages a set of popover panels over a document viewer and shows at most one panel at a time
 * inside a shared backdrop frame. The constructor finds all panel views and calls initListener,
 * and setPopOverType switches which panel is visible. Most clicks close the popover first and then
 * post a message to the viewer Handler, which carries the actual action. The room ID, password,
 * live type and painter flag are set through the update and setter methods, and they decide which
 * buttons appear and what the doc-list and add-button clicks send. On layouts without an attendee
 * close button, onScreenChanged recomputes the left margins of three panels for the current
 * orientation.
 */
package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.actionbar.LivePTAttendeeAdapter;
import com.privenex.polarismeeting.meeting.livept.actionbar.LivePTDocListAdapter;
import com.privenex.polarismeeting.meeting.livept.saveauthority.LivePTSaveAuthorityDialog;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.util.List;

public class PopOverManager implements E.EV_DOCEXTENSION_TYPE, OnScreenChangeListener {

    /**
     * Left margins in dp for the attendee, slide and doc-list panels, one set per orientation;
     * updateScreenChange multiplies them by the display density to get pixels.
     */
    private final int LANDSCAPE_ATTENDEE = 69;
    private final int LANDSCAPE_SDLIE = 1037;
    private final int LANDSCAPE_DOCLIST = 870;

    private final int PORTRAIT_ATTENDEE = 69;
    private final int PORTRAIT_SDLIE = 557;
    private final int PORTRAIT_DOCLIST = 389;
    public enum POPOVERTYPE { NONE, FILE, ATTENDEE, SLIDE, FREEDRAW, DOCLIST, MENU, FILEMENU }

    private Context mContext = null;
    private EvInterface mEvInterface = null;
    private Handler mViewerHandler = null;

    private View mActionBarButton;
    private FrameLayout mPopOverFrame;
    private LinearLayout mFileFrame;
    private View mFileToPDF;
    private LinearLayout mFileToPDFDivider;
    private LinearLayout mFileSendEmail;
    private ViewGroup mAttendeeFrame;
    private ListView mAttendeeList;
    private ProgressBar mAttendeeProgress;
    private LivePTAttendeeAdapter mAttendeeListAdapter;
    private LinearLayout mAttendeeAddFrame;
    private Button mAttendeeAddButton;
    private TextView mAttendeeClose;
    private LinearLayout mSlideFrame;
    private TextView mSlideFirstPage;
    private TextView mSlideCurrentPage;
    private LinearLayout mMenuFrame;
    private LinearLayout mMenuAnnotation;
    private CheckBox mMenuAnnotationCheckBox;
    private LinearLayout mDocListFrame;
    private ListView mDocListList;
    private ProgressBar mDocListListProgress;
    private LivePTDocListAdapter mDocListAdapter;
    private TextView mDocListClose;
    private LinearLayout mDocListAddFrame;
    private Button mDocListAddButton;
    private TextView mDocListTitle;
    private LinearLayout mFilemenuFrame;
    private TextView mFilemenuPermission;
    private TextView mFilemenuClose;

    /**
     * Last orientation passed to onScreenChanged. It starts at 0, which matches neither
     * Configuration.ORIENTATION_LANDSCAPE nor ORIENTATION_PORTRAIT, so updateScreenChange changes
     * no margins until a real orientation arrives.
     */
    private int mConfiguration = 0;
    private LivePTSaveAuthorityDialog mLivePTSaveAuthorityDialog;

    /**
     * Live mode value from setLivePTType. It decides the add-button text and enabled state, which
     * message the attendee add button sends, and what a doc-list row click sends.
     */
    private int mLivePTType = 0;
    private String mRoomID = null;
    private String mRoomPassword = null;

    /**
     * Set by setHasPainter. With live type 1 it hides the doc-list add frame, and it stops
     * doc-list row clicks from sending anything.
     */
    private boolean mHasPainter = false;

    /**
     * All lookups start from aViewFrame, so the layout must contain viewer_popover_frame. The
     * other required views are cast and used without null checks, so a missing one fails here or
     * in initListener.
     */
    public PopOverManager(FrameLayout aViewFrame, Handler aViewerHandler, EvInterface aEvInterface) {
        mContext = aViewFrame.getContext();
        mViewerHandler = aViewerHandler;
        mEvInterface = aEvInterface;

        mPopOverFrame = (FrameLayout) aViewFrame.findViewById(R.id.viewer_popover_frame);
        mFileFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_file);
        mFileToPDF = mFileFrame.findViewById(R.id.viewer_popover_exportPDF);
        mFileToPDFDivider = (LinearLayout) mFileFrame.findViewById(R.id.viewer_popover_exportPDF_divider);
        mFileSendEmail = (LinearLayout) mFileFrame.findViewById(R.id.viewer_popover_sendEmail);

        mAttendeeFrame = (ViewGroup) mPopOverFrame.findViewById(R.id.viewer_popover_attendee_frame);

        mAttendeeList = (ListView) mAttendeeFrame.findViewById(R.id.viewer_popover_attendee_list);
        mAttendeeProgress = (ProgressBar) mAttendeeFrame.findViewById(R.id.viewer_popover_attendee_progress);
        // When the attendee adapter invokes this listener, the popover closes and the current
        // action-bar button is deselected.
        mAttendeeListAdapter = new LivePTAttendeeAdapter(aViewFrame.getContext(), mAttendeeProgress, mViewerHandler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
            }
        });
        mAttendeeList.setAdapter(mAttendeeListAdapter);
        mAttendeeAddFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_attendee_add_frame);
        mAttendeeAddButton = (Button) mPopOverFrame.findViewById(R.id.viewer_popover_attendee_add);
        mAttendeeClose = (TextView) mPopOverFrame.findViewById(R.id.btn_attendee_close);
        mSlideFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_slide);
        mSlideFirstPage = (TextView) mSlideFrame.findViewById(R.id.viewer_popover_slide_firstpage);
        mSlideCurrentPage = (TextView) mSlideFrame.findViewById(R.id.viewer_popover_slide_currentpage);

        mMenuFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_menu);
        mMenuAnnotation = (LinearLayout) mMenuFrame.findViewById(R.id.viewer_popover_menu_annotation);
        mMenuAnnotationCheckBox = (CheckBox) mMenuFrame.findViewById(R.id.viewer_popover_menu_annotation_check);

        mDocListFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_doclist_frame);
        mDocListList = (ListView) mDocListFrame.findViewById(R.id.viewer_popover_doclist_list);
        mDocListListProgress = (ProgressBar) mDocListFrame.findViewById(R.id.viewer_popover_doclist_list_progress);
        mDocListAdapter = new LivePTDocListAdapter(aViewFrame.getContext(), mViewerHandler, mDocListListProgress);
        mDocListList.setAdapter( mDocListAdapter);
        mDocListClose = (TextView) mPopOverFrame.findViewById(R.id.btn_doclist_close);
        mDocListAddFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_doclist_add_frame);
        mDocListAddButton = (Button) mPopOverFrame.findViewById(R.id.viewer_popover_doclist_add);
        mDocListTitle = (TextView) mPopOverFrame.findViewById(R.id.viewer_popover_doclist_title);

        mFilemenuFrame = (LinearLayout) mPopOverFrame.findViewById(R.id.viewer_popover_filemenu);
        mFilemenuPermission = (TextView) mFilemenuFrame.findViewById(R.id.viewer_popover_filemenu_permission);
        mFilemenuClose = (TextView) mFilemenuFrame.findViewById(R.id.viewer_popover_filemenu_close);

        // Must run last, because every listener it installs reads the view fields assigned above.
        initListener();
    }

    private void initListener() {
        mPopOverFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop normally dismisses the popover. On phones it is ignored
                // while the attendee or doc-list panel is open, so those two panels can only be
                // closed through their own controls or actions.
                if (MyApplication.getIsPhone() && (mAttendeeFrame.getVisibility() == View.VISIBLE || mDocListFrame.getVisibility() == View.VISIBLE))
                    return;
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
            }
        });

        mFileToPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                mViewerHandler.sendEmptyMessage(301989889);
            }
        });

        // The send-email row, the attendee close button and the doc-list close button are
        // null-checked because a layout variant may leave them out. mAttendeeClose being null is
        // also what turns on margin recomputation elsewhere.
        if (mFileSendEmail != null) {
            mFileSendEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The popover always closes. A message follows only for live type 1 or 3, so for any other
        // type the tap just dismisses the panel.
        mAttendeeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                if(mLivePTType == 1) {
                    mViewerHandler.sendEmptyMessage(335544387);
                } else if(mLivePTType == 3) {
                    mViewerHandler.sendEmptyMessage(335544342);
                }
            }
        });

        if (mAttendeeClose != null) {
            mAttendeeClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                    mViewerHandler.sendEmptyMessage(335544392);
                }
            });
        }

        // Both slide entries post the same message id and differ only in arg1. This one sends page
        // 1, and the next one sends the engine's current page, for example arg1 = 7 while page 7
        // is shown.
        mSlideFirstPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                Message msg = new Message();
                msg.what = 301989890;
                msg.arg1 = 1;
                mViewerHandler.sendMessage(msg);
            }
        });

        mSlideCurrentPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                Message msg = new Message();
                msg.what = 301989890;
                msg.arg1 = mEvInterface.IGetConfig().nCurPage;
                mViewerHandler.sendMessage(msg);
            }
        });

        // Android also calls this listener when setChecked changes the state in code, so a
        // programmatic toggle also updates the engine and closes the popover.
        mMenuAnnotationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEvInterface.IAnnotationShow( isChecked );
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
            }
        });

        mDocListList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                // Types 1 (only with no painter), 2 and 5 post two messages carrying the row's
                // file name, in this order. Type 4 posts only the second message. Any other type
                // returns early and leaves the popover open. The row view's tag must be a
                // FileInfoListElement.
                if ( (mLivePTType == 1 && !mHasPainter ) || mLivePTType == 2 || mLivePTType == 5 ) {
                    FileInfoListElement holder = (FileInfoListElement) view.getTag();
                    Message msg = new Message();
                    msg.what = 335544323;
                    msg.obj = holder.getName();
                    mViewerHandler.sendMessage(msg);

                    msg = new Message();
                    msg.what = 335544348;
                    msg.obj = holder.getName();
                    mViewerHandler.sendMessage(msg);
                } else if (mLivePTType == 4) {
                    FileInfoListElement holder = (FileInfoListElement) view.getTag();

                    Message msg = new Message();
                    msg.what = 335544348;
                    msg.obj = holder.getName();
                    mViewerHandler.sendMessage(msg);
                } else {
                    return;
                }

                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
            }
        });

        mDocListAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                mViewerHandler.sendEmptyMessage(335544388);
            }
        });

        if (mDocListClose != null) {
            mDocListClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                    mViewerHandler.sendEmptyMessage(335544392);
                }
            });
        }

        // The dialog is built and opened once, then shown again on later taps, and it is shared
        // with updateInviteList. The permission view is passed as the button, so it becomes the
        // remembered mActionBarButton that later close calls deselect.
        mFilemenuPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLivePTSaveAuthorityDialog == null) {
                    mLivePTSaveAuthorityDialog = new LivePTSaveAuthorityDialog(mContext, mRoomID, mRoomPassword);
                    mLivePTSaveAuthorityDialog.openDialog();
                } else {
                    mLivePTSaveAuthorityDialog.showDialog();
                }
                setPopOverType( POPOVERTYPE.NONE, mFilemenuPermission );
            }
        });

        mFilemenuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopOverType( POPOVERTYPE.NONE, mActionBarButton );
                mViewerHandler.sendEmptyMessage(335544382);
            }
        });
    }

    private void setFileToPDFVisibility(int visibility) {
        mFileToPDF.setVisibility(visibility);
    }

    private void setFileSendEmailVisibility(int visibility) {
        if (mFileToPDFDivider != null) {
            mFileToPDFDivider.setVisibility(View.GONE);
        }
        if (mFileSendEmail != null) {
            mFileSendEmail.setVisibility(View.GONE);
        }
    }

    private void setAnnotationVisibility(int visibility) {
        mMenuAnnotation.setVisibility(visibility);
    }

    private void setPopOverVisibility(
            int popupoverVisibility,
            int fileVisibility,
            int attendeeVisibility,
            int slideVisibility,
            int menuVisibility,
            int doclistVisibility,
            int filemenuVisiblity ) {

        mPopOverFrame.setVisibility(popupoverVisibility);
        mFileFrame.setVisibility(fileVisibility);
        mAttendeeFrame.setVisibility(attendeeVisibility);
        mSlideFrame.setVisibility(slideVisibility);
        mMenuFrame.setVisibility(menuVisibility);
        mDocListFrame.setVisibility(doclistVisibility);
        mFilemenuFrame.setVisibility(filemenuVisiblity );
    }

    /**
     * Sets the PDF-export and annotation entries for a file type. Types 1, 19, 2, 18 and 3 show
     * export without annotation, type 6 shows both, and 5, 20 or any other value hide both. For
     * example, a 6 makes the annotation row visible.
     */
    public void setFileType( int fileType ) {
        switch(fileType) {
            case 1:
            case 19:
                setFileToPDFVisibility(View.VISIBLE);
                setFileSendEmailVisibility(View.VISIBLE);
                setAnnotationVisibility( View.GONE );
                break;

            case 2:
            case 18:
                setFileToPDFVisibility(View.VISIBLE);
                setFileSendEmailVisibility(View.VISIBLE);
                setAnnotationVisibility( View.GONE );
                break;

            case 3:
                setFileToPDFVisibility(View.VISIBLE);
                setFileSendEmailVisibility(View.VISIBLE);
                setAnnotationVisibility( View.GONE );
                break;

            case 6:
                setFileToPDFVisibility(View.VISIBLE);
                setFileSendEmailVisibility(View.VISIBLE);
                setAnnotationVisibility( View.VISIBLE );
                break;

            case 5:
            case 20:
                setFileToPDFVisibility(View.GONE);
                setFileSendEmailVisibility(View.GONE);
                setAnnotationVisibility( View.GONE );
                break;

            default:
                setFileToPDFVisibility(View.GONE);
                setFileSendEmailVisibility(View.GONE);
                setAnnotationVisibility( View.GONE );
                break;
        }
    }

    /**
     * The previously remembered button is deselected first. A non-null button then replaces it and
     * is selected, while a null button keeps the old one. Passing null therefore lets a caller
     * switch panels without losing track of which action-bar button opened them.
     */
    public void setPopOverType( POPOVERTYPE type, View button ) {
        if (mActionBarButton != null) {
            mActionBarButton.setSelected(false);
        }
        if (button != null) mActionBarButton = button;
        if (mActionBarButton != null) {
            mActionBarButton.setSelected(true);
        }

        // A null attendee close button marks the layout variant whose panel margins depend on
        // orientation, so margins are refreshed before a panel is shown.
        if (mAttendeeClose == null) {
            updateScreenChange();
        }

        switch (type) {
        case FILE:
            setPopOverVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE );
            break;
        case ATTENDEE:
            setPopOverVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE );
            // Attendee and doc-list contents are reloaded with the stored room ID and password
            // only when G.getProjectType() returns 1. Otherwise the lists keep whatever
            // updateInviteList or updateDocList last supplied.
            if (G.getProjectType() == 1) {
                if( mAttendeeListAdapter != null )
                    mAttendeeListAdapter.updateList( mRoomID, mRoomPassword );
            }
            break;
        case SLIDE:
            setPopOverVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE );
            break;
        // FREEDRAW hides everything like NONE, but it leaves the remembered button selected.
        case FREEDRAW:
            setPopOverVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            break;
        case DOCLIST:
            setPopOverVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            if (G.getProjectType() == 1) {
                if( mDocListAdapter != null )
                    mDocListAdapter.updateList( mRoomID, mRoomPassword );
            }
            break;
        case MENU:
            setPopOverVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            break;
        case FILEMENU:
            setPopOverVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            break;
        // Hides every panel and the backdrop. The button was just selected above, so it is
        // deselected again here, but the reference is kept for the next call.
        case NONE:
        default:
            setPopOverVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

            if (mActionBarButton != null) {
                mActionBarButton.setSelected(false);
            }
            break;
        }
    }

    /**
     * Stores the orientation and, only on the layout without an attendee close button, reapplies
     * the margins right away. Other layouts ignore the value.
     */
    @Override
    public void onScreenChanged(int type) {
        mConfiguration = type;
        if (mAttendeeClose == null) {
            updateScreenChange();
        }
    }

    /**
     * Each margin is its dp constant times the density, truncated to int. For example, at density
     * 2.0 in landscape the margins are 138, 2074 and 1740 px. At density 1.5 in portrait the slide
     * margin is 557 × 1.5 = 835.5, which truncates to 835. Any orientation value other than
     * landscape or portrait leaves the margins as they are.
     */
    private void updateScreenChange() {
        FrameLayout.LayoutParams attendParams = (FrameLayout.LayoutParams) mAttendeeFrame.getLayoutParams();
        FrameLayout.LayoutParams slideParams = (FrameLayout.LayoutParams) mSlideFrame.getLayoutParams();
        FrameLayout.LayoutParams docListParams = (FrameLayout.LayoutParams) mDocListFrame.getLayoutParams();

        float density = G.getDensity(mContext);
        if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
            attendParams.leftMargin = (int)(LANDSCAPE_ATTENDEE * density);
            mAttendeeFrame.setLayoutParams( attendParams );

            slideParams.leftMargin = (int)(LANDSCAPE_SDLIE * density);
            mSlideFrame.setLayoutParams( slideParams );

            docListParams.leftMargin = (int)(LANDSCAPE_DOCLIST * density);
            mDocListFrame.setLayoutParams( docListParams );
        } else if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) {
            attendParams.leftMargin = (int)(PORTRAIT_ATTENDEE * density);
            mAttendeeFrame.setLayoutParams( attendParams );

            slideParams.leftMargin = (int)(PORTRAIT_SDLIE * density);
            mSlideFrame.setLayoutParams( slideParams );

            docListParams.leftMargin = (int)(PORTRAIT_DOCLIST * density);
            mDocListFrame.setLayoutParams( docListParams );
        }
    }

    /**
     * Only stored here. The new ID is used by later list reloads and by a save-authority dialog
     * created after this call, but not by a dialog that already exists.
     */
    public void updateRoomID( String aRoomID) {
        mRoomID = aRoomID;
    }

    public void updateRoomPassword( String aRoomPassword ) {
        mRoomPassword = aRoomPassword;
    }

    /**
     * The title count comes from the ListView after the adapter update, so it reflects the rows
     * the adapter now reports, for example "%d" becomes 4 for four files.
     */
    public void updateDocList(List<BaseListElement> aDocList) {
        if( mDocListAdapter != null )
            mDocListAdapter.updateList( aDocList );

        if( mDocListTitle != null ) {
            String formattedString = mContext.getResources().getString(R.string.viewer_conference_filelist_title);
            mDocListTitle.setText( String.format(formattedString,mDocListList.getCount()));
        }
    }

    /**
     * The first invite list creates and opens the save-authority dialog if the permission tap has
     * not already done so. Every invite list is then also passed to that dialog, so both views
     * receive the same entries.
     */
    public void updateInviteList( List<InviteRspItem> aInviteList ) {
        if( mAttendeeListAdapter != null )
            mAttendeeListAdapter.updateList( aInviteList );

        if( mLivePTSaveAuthorityDialog == null ) {
            mLivePTSaveAuthorityDialog = new LivePTSaveAuthorityDialog(mContext, mRoomID, mRoomPassword);
            mLivePTSaveAuthorityDialog.openDialog();
        }

        mLivePTSaveAuthorityDialog.updateList(aInviteList);
    }

    /**
     * Call this after updateRoomID and setHasPainter when possible. The type-1 branch reads
     * mHasPainter at this moment, and the attendee adapter is told the new type as well.
     */
    public void setLivePTType( int aLivePTType ) {
        mLivePTType = aLivePTType;
        // When G.getProjectType() returns 1, type 1 shows the attendee add frame and, without a
        // painter, the doc-list add frame. Types 3 and 4 hide the doc-list add frame, and other
        // types show it. When it returns any other value, the doc-list add frame is always hidden.
        if (G.getProjectType() == 1) {
            if (mLivePTType == 1) {
                mAttendeeAddButton.setText(R.string.viewer_livept_popover_attendee_add);
                mAttendeeAddFrame.setVisibility(View.VISIBLE);
                if (!mHasPainter) mDocListAddFrame.setVisibility(View.VISIBLE);
            } else {
                mAttendeeAddButton.setText(R.string.viewer_livept_request_painter);
                if( mLivePTType == 4 ||
                        mLivePTType == 3 ) {
                    mDocListAddFrame.setVisibility(View.GONE);
                } else {
                    mDocListAddFrame.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mDocListAddFrame.setVisibility(View.GONE);
        }

        mAttendeeListAdapter.setLivePTType( aLivePTType );

        // For types 5, 3 and 1 the permission entry and its divider are hidden. Nothing in this
        // method shows them again if a later call switches to another type.
        if( mLivePTType == 5 ||
                mLivePTType == 3 ||
                mLivePTType == 1 ) {

            LinearLayout filemenuDivider = (LinearLayout) mFilemenuFrame.findViewById(R.id.viewer_popover_filemenu_divider);

            mFilemenuPermission.setVisibility( View.GONE );
            filemenuDivider.setVisibility( View.GONE );
        }

        // This block runs after the branch above and overrides its button text for types 1, 3, 4
        // and 5. Type 2 keeps the text set above and keeps its current enabled state.
        if( mLivePTType == 1 ) {
            mAttendeeAddButton.setEnabled(true);
            mAttendeeAddButton.setText(R.string.viewer_livept_popover_attendee_add);
        } else if( mLivePTType == 5 ){
            mAttendeeAddButton.setEnabled(false);
            mAttendeeAddButton.setText(R.string.viewer_livept_get_announce_btn_enable);
        } else if( mLivePTType == 3 ){
            mAttendeeAddButton.setEnabled(true);
            mAttendeeAddButton.setText(R.string.viewer_livept_request_painter);
        } else if( mLivePTType == 4 ){
            mAttendeeAddButton.setEnabled(false);
            mAttendeeAddButton.setText(R.string.viewer_livept_request_painter);
        }
    }

    /**
     * Reports only the backdrop frame, which every panel type except FREEDRAW and NONE makes
     * visible.
     */
    public boolean isVisibile() {
        return (mPopOverFrame.getVisibility() == View.VISIBLE ? true : false);
    }

    /**
     * The flag is stored for every type, where it affects later doc-list clicks and setLivePTType.
     * The add frame is toggled here only while the type is 1.
     */
    public void setHasPainter( boolean hasPainter ) {
        mHasPainter = hasPainter;

        if( mLivePTType == 1 ) {
            if( hasPainter ) {
                mDocListAddFrame.setVisibility(View.GONE);
            } else {
                mDocListAddFrame.setVisibility(View.VISIBLE);
            }
        }
    }
}
