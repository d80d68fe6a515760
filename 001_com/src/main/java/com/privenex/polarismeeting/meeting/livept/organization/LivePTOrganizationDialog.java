/*
 * Lets the user pick people from the company organization chart and returns them to an
 * OnPersonSelectedListener, with an empty selection on cancel. openDialog builds one of two
 * layouts. If the inflated frame has a full-content container, onContentView builds list views
 * with OrganizationGroupAdapter and LivePTOrganizationPersonAdapter. Otherwise openDialog wires a
 * LivePTOrganizationDeptView and a LivePTOrganizationPersonView. Both layouts first fetch the
 * division map into mTreeHandler, then load the root division through requestOrganization into
 * mOrganizationHandler, and search results arrive on mSearchHandler. The handlers use the
 * no-argument Handler constructor, so the dialog must be constructed on a thread with a Looper,
 * normally the UI thread.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonCompatDialog;
import com.privenex.polarismeeting.common.network.HttpRequestOrganizationDivision;
import com.privenex.polarismeeting.common.network.HttpRequestOrganizationList;
import com.privenex.polarismeeting.common.network.HttpRequestOrganizationSearch;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for the text, editor, click, item-click and group-selection callbacks
 * in the adapter layout; the dept-view layout uses the anonymous mTextWatcher and mActionListener
 * instead.
 */
public class LivePTOrganizationDialog extends CommonCompatDialog implements DialogInterface.OnCancelListener,
        TextWatcher, TextView.OnEditorActionListener, OnItemGroupSelectListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext = null;
    private OnPersonSelectedListener mListener = null;
    /**
     * Preselected people handed to the person view or adapter; replaced by the confirmed selection
     * when OK succeeds.
     */
    private List<InviteRspItem> mSelectedList = null;
    /**
     * People of the division currently shown, rebuilt from scratch on every division response.
     */
    private List<InviteRspItem> mPersonList = new ArrayList<>();
    /**
     * Holders for the department view, seeded with the root holder in openDialog and extended by
     * makeDivisionHolder on each division response.
     */
    private List<LivePTOrganizationDeptHolder> mDeptList = new ArrayList<>();
    /**
     * Division map keyed by organization id, null until the tree response arrives; used to replace
     * each person's organization name with the one from the tree.
     */
    private Map<String, OrganizationRspItem> mDeptTree = null;
    /**
     * Path label handed to the department and person views; set from a department selection or
     * from the upper-group stack.
     */
    private String mCurrentPath = null;
    private Dialog mDialog = null;
    private EditText mSearchEditText = null;

    private FrameLayout mDeptLayout = null;
    private LivePTOrganizationDeptView mDeptView = null;
    private LivePTOrganizationPersonView mPersonView = null;
    private Button mOK = null;
    private Button mCancel = null;
    private ImageButton mSearchDelete = null;
    private ImageButton mCheckAll = null;

    private LinearLayout mlistLayout = null;

    /**
     * The two adapters exist only in the adapter layout; in the dept-view layout they stay null
     * and mPersonView is used instead.
     */
    OrganizationGroupAdapter mGroupAdapter;
    LivePTOrganizationPersonAdapter mPersonAdapter;
    private ListView mOrganizationGroupList;
    private ListView mOrganizationPersonList;

    private List<OrganizationRspItem> mOrganizationGroup = new ArrayList<>();
    private List<OrganizationRspItem> mOrganizationPerson = new ArrayList<>();
    /**
     * Stack of upper groups pushed by setUpperGroup and popped by moveUpperGroup, which never pops
     * the bottom entry.
     */
    private List<OrganizationRspItem> mOrganizationDepth = new ArrayList<>();
    private RelativeLayout mLoadingFrame = null;
    private LinearLayout mListFrame = null;
    private ProgressBar mLoadingProgress = null;

    private ViewerManager.ACTION mAction = ViewerManager.ACTION.EDIT;

    /**
     * Only stores the arguments; no view is built until openDialog runs.
     */
    public LivePTOrganizationDialog(Context context, List<InviteRspItem> selectedList, ViewerManager.ACTION action, OnPersonSelectedListener listener) {
        mContext = context;
        mSelectedList = selectedList;
        mAction = action;
        mListener = listener;
    }

    /**
     * With this constructor the selected list and listener stay null and the action stays EDIT, so
     * OK only closes the dialog.
     */
    public LivePTOrganizationDialog(Context context) {
        mContext = context;
    }

    @Override
    public Dialog openDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cancelable but not on outside touch, so only the back key or the Cancel button reaches
        // onCancel.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        mDialog.setOnShowListener(this);

        View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_organization, null);

        final ViewGroup oContentLayout = (ViewGroup) frame.findViewById(R.id.popup_full_contents);

        // The title and bottom containers must be registered before onTitleView and onContentView,
        // which inflate into the first and hide the second.
        setTitleLayout((LinearLayout)frame.findViewById(R.id.popup_livept_title_layout));
        setBottomLayout((LinearLayout)frame.findViewById(R.id.popup_livept_bottom_layout));
        onTitleView(getTitleLayout());

        // The adapter layout returns here because onContentView has already started the tree
        // request, so none of the dept-view setup below runs.
        if( oContentLayout != null ) {
            onContentView(oContentLayout);
            mDialog.setContentView(frame);
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mDialog.show();
            return mDialog;
        } else {
            mDialog.setContentView(frame);
        }

        mSearchEditText = (EditText) frame.findViewById(R.id.viewer_invite_searchbar_text);
        mSearchEditText.addTextChangedListener(mTextWatcher);
        mSearchEditText.setOnEditorActionListener(mActionListener);
        // The path starts at the company name until a department is chosen.
        mCurrentPath = G.getCompany();

        mLoadingProgress = (ProgressBar) frame.findViewById(R.id.viewer_invite_loading_progress);

        // A synthetic root built locally with no id, representing the whole company at the top of
        // the department view.
        OrganizationRspItem rootItem = new OrganizationRspItem();
        rootItem.setType("organization");
        rootItem.setOrganizationName(G.getCompany());
        rootItem.setSubOrganization(true);

        LivePTOrganizationDeptHolder rootInfo = new LivePTOrganizationDeptHolder("", rootItem);
        mDeptList.add(rootInfo);
        mDeptLayout = (FrameLayout) frame.findViewById(R.id.viewer_invite_list_dept_frame);
        mDeptView = new LivePTOrganizationDeptView(mContext, mDeptListener);
        mDeptView.createView(mDeptLayout, rootInfo);


        View v = frame.findViewById(R.id.viewer_invite_list_person_frame);
        // The person frame is tagged with the department view's current path before the person
        // view is created on it.
        v.setTag(mDeptView.getSelectedPath());
        mPersonView = new LivePTOrganizationPersonView(mContext, mSelectedList, mAction);
        mPersonView.createView(v);

        mOK = (Button) frame.findViewById(R.id.viewer_popup_ok);
        mCancel = (Button) frame.findViewById(R.id.viewer_popup_cancel);
        mSearchDelete = (ImageButton) frame.findViewById(R.id.viewer_invite_searchbar_delete_button);
        mOK.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSearchDelete.setOnClickListener(this);

        mLoadingFrame = (RelativeLayout) frame.findViewById(R.id.viewer_invite_loading_frame);
        mListFrame = (LinearLayout) frame.findViewById(R.id.viewer_invite_list_frame);

        // The dialog is shown before the request so the loading state is visible; the result is
        // delivered to mTreeHandler.
        mDialog.show();

        new HttpRequestOrganizationList(mTreeHandler, G.getAuthKey(mContext), G.getCompany()).Do();



        return mDialog;
    }

    @Override
    public void closeDialog() {
        if( mDeptView != null )
            mDeptView.destroyView();
        if( mPersonView != null )
            mPersonView.destroyView();
        if( mDialog != null )
            mDialog.dismiss();
        mListener = null;
    }

    @Override
    public void onCancel(DialogInterface view) {
        if( mListener != null )
            mListener.OnPersonSelect(null);
        closeDialog();
    }

    @Override
    public void onClick(View view) {
        if( mOK != null && mOK.getId() == view.getId() ) {
            // The selection comes from the person view in the dept-view layout, otherwise from the
            // person adapter.
            List<InviteRspItem> selectedList = null;
            if( mPersonView != null )
                selectedList = mPersonView.getHolderList();
            else {
                selectedList = mPersonAdapter.getSelectedList();
            }

            // An empty selection keeps the dialog open with a warning and unchecks the check-all
            // button.
            if( selectedList.size() == 0 ) {
                if(mCheckAll!=null){
                    mCheckAll.setSelected(false);
                }
                SingleToast.showLongToast(mContext, R.string.viewer_livept_invite_select_warning);
            } else {
                mSelectedList = selectedList;
                if( mListener != null ) mListener.OnPersonSelect(mSelectedList);
                closeDialog();
            }
        }
        else if( mCancel != null && mCancel.getId() == view.getId() ) {
            onCancel(null);
        }
        else if( mSearchDelete != null && mSearchDelete.getId() == view.getId() ) {
            // Clearing the text fires the text watcher, which restores the buttons. The current
            // division is then reloaded: the department view's selected id, or the root (null) in
            // the adapter layout.
            mSearchEditText.setText("");
            if(mCheckAll!=null){
                mCheckAll.setSelected(false);
            }
            if(mlistLayout!=null){
                mlistLayout.setVisibility(View.GONE);
            }
            KeypadUtil.hideKeypad(mContext);
            if(mDeptView == null){
                requestOrganization(null);
            }else{
                requestOrganization(mDeptView.getSelectedDepthId());
            }
        }
        else if( mCheckAll != null && mPersonAdapter != null && view.getId() == mCheckAll.getId() ) {
            // Check-all toggle: if it is already selected, the result is false. With total 5 and
            // count 5 it is false, so everything is unchecked. With 5 and 3 it is true. With total
            // 0 it is true, because of the total!=0 guard.
            int total = mPersonAdapter.getCheckAvailableCount();
            int count = mPersonAdapter.getCheckedCount();
            boolean isCheckAvailable;
            if( mCheckAll.isSelected() )
                isCheckAvailable = false;
            else if( total!=0 && total == count )
                isCheckAvailable = false;
            else isCheckAvailable = true;

            mCheckAll.setSelected(isCheckAvailable);
            mPersonAdapter.setAllCheckList(isCheckAvailable);
        }
    }

    /**
     * A department chosen in the department view sets the path, then loads that department's
     * contents.
     */
    OnDeptSelectedListener mDeptListener = new OnDeptSelectedListener() {

        @Override
        public void onDeptSelected(LivePTOrganizationDeptHolder info) {
            mCurrentPath = info.path;
            requestOrganization(info.data.getId());
        }
    };

    /**
     * Used only in the dept-view layout. While text is present the department tree and Cancel are
     * hidden and OK is relabelled; with empty text they are restored.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if( s != null && s.length() != 0 ) {
                mDeptLayout.setVisibility(View.GONE);
                mSearchDelete.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.GONE);
                mOK.setText(R.string.viewer_actionbar_common_exit);
            } else {
                mDeptLayout.setVisibility(View.VISIBLE);
                mSearchDelete.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
                mOK.setText(R.string.viewer_common_confirm);
            }
            // Any edit drops earlier search results from the person view by passing a null
            // keyword.
            if( mPersonView != null )
                mPersonView.setSearchKeyword(null);
        }
    };

    /**
     * Dept-view layout search needs at least two characters. The keyboard is hidden for every
     * editor action, and returning false leaves the action unconsumed.
     */
    TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    if( mSearchEditText.getText().length() < 2 ) {
                        SingleToast.showLongToast(mContext, R.string.viewer_livept_invite_search_limit);
                    } else {
                        new HttpRequestOrganizationSearch(mSearchHandler, G.getAuthKey(mContext), G.getCompany(), mSearchEditText.getText().toString()).Do();
                    }
                    break;
            }

            InputMethodManager imm = ( InputMethodManager )mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

            return false;
        }
    };

    /**
     * Progress and list frame are always opposite; both fields come from whichever layout was
     * built.
     */
    private void showLoadingProgress(boolean show) {
        mLoadingProgress.setVisibility(show ? View.VISIBLE: View.GONE);
        mListFrame.setVisibility(!show ? View.VISIBLE: View.GONE);
    }

    /**
     * Tree response: code 0 carries the id-to-division map. A null map shows a network error and
     * closes. Any other code just hides the progress, and no division is requested.
     */
    Handler mTreeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPersonList.clear();
            mOrganizationGroup.clear();
            mOrganizationPerson.clear();
            switch (msg.what) {
                case 0:
                    //noinspection unchecked
                    Map<String, OrganizationRspItem> items = (Map<String, OrganizationRspItem>) msg.obj;
                    if( msg.obj == null ) {
                        SingleToast.showLongToast(mContext, R.string.common_network_error);
                        closeDialog();
                        return;
                    }
                    // The tree must be stored before the root division is requested so
                    // makeDivisionHolder can resolve organization names.
                    mDeptTree = items;
                    requestOrganization(null);
                    break;
                default:
                    showLoadingProgress(false);
                    break;
            }
        }
    };

    /**
     * Division response: progress is hidden and the current lists are cleared before the new items
     * are sorted.
     */
    Handler mOrganizationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoadingProgress(false);
            mPersonList.clear();
            mOrganizationGroup.clear();
            mOrganizationPerson.clear();
            switch (msg.what) {
                case 0:
                    //noinspection unchecked
                    List<OrganizationRspItem> itemList = (List<OrganizationRspItem>) msg.obj;
                    // A successful but null list redraws the existing departments with an empty
                    // person list.
                    if( itemList == null ) {
                        if( mDeptList != null && mDeptView != null )
                            mDeptView.setItem(mDeptList);
                        if( mPersonView != null )
                            mPersonView.setPath(mPersonList, mCurrentPath);
                        return;
                    }

                    // Items are split by type, and types other than organization and person are
                    // left out of both lists. makeDivisionHolder still turns them into people.
                    for(OrganizationRspItem item : itemList) {
                        if( item.getType().equalsIgnoreCase("organization") ) {
                            mOrganizationGroup.add(item);
                        } else if( item.getType().equalsIgnoreCase("person") ) {
                            mOrganizationPerson.add(item);
                        }
                    }
                    // A first group that is not the company and has no parent marks a top-level
                    // response. In that case the depth stack is reset and the synthetic company
                    // root is prepended. For example, company X with first group Sales becomes [X,
                    // Sales].
                    if(mOrganizationGroup.size()>0 && !mOrganizationGroup.get(0).getOrganizationName().equals(G.getCompany()) && mOrganizationGroup.get(0).getOrganizationParent()==null){
                        mOrganizationDepth.clear();
                        OrganizationRspItem RootItem = new OrganizationRspItem();
                        RootItem.setType("organization");
                        RootItem.setOrganizationName(G.getCompany());
                        RootItem.setSubOrganization(true);
                        mOrganizationGroup.add(0,RootItem);
                    }
                    if(mGroupAdapter!=null) {
                        mGroupAdapter.setArrayList(mOrganizationGroup);
                    }
                    // put the last visited upper group back at the head of the list, unless the list already starts at the top
                    if(mOrganizationDepth.size()>0){
                        // If the head matches the bottom of the stack, the list is already at the
                        // top and the path is emptied. For example, with stack [A, B], a head of A
                        // gives the path "". Any other head gets B prepended and the path "B".
                        if(mOrganizationGroup.size()>0 && mOrganizationGroup.get(0).getOrganizationName().equals(mOrganizationDepth.get(0).getOrganizationName())){
                            mCurrentPath = "";
                        }else{
                            mOrganizationGroup.add(0,mOrganizationDepth.get(mOrganizationDepth.size()-1));
                            mCurrentPath = mOrganizationDepth.get(mOrganizationDepth.size()-1).getOrganizationName();
                        }
                    }

                    // Runs after the path is settled, because each new department holder records
                    // mCurrentPath.
                    makeDivisionHolder(itemList);

                    if( mDeptList != null && mDeptView != null ){
                        mDeptView.setItem(mDeptList);
                        mDeptView.setPath(mCurrentPath);
                    }
                    // Adapter layout: the adapter's holder list is rebuilt, then check-all is
                    // synced. It is selected only when every checkable person is checked, for
                    // example 4 of 4; 0 of 0 stays unselected.
                    if( mPersonView == null ) {
                        mPersonAdapter.setItems(mPersonList);
                        mPersonAdapter.makeHolderList(mCurrentPath);
                        if (mCheckAll != null) {
                            int total = mPersonAdapter.getCheckAvailableCount();
                            int count = mPersonAdapter.getCheckedCount();
                            if( total!=0 && total == count )
                                mCheckAll.setSelected(true);
                            else mCheckAll.setSelected(false);
                        }
                    }
                    else mPersonView.setPath(mPersonList, mCurrentPath);

                    break;
                case -400: //expired auth-key
                    // The listener is notified before closeDialog, which nulls it.
                    if( mListener != null ) mListener.OnExpired();
                    closeDialog();
                    break;
                // Other failure codes keep the dialog open and redraw the departments with an
                // empty person list.
                default:
                    if( mDeptList != null && mDeptView != null )
                        mDeptView.setItem(mDeptList);
                    if( mPersonView != null )
                        mPersonView.setPath(mPersonList, mCurrentPath);
                    break;

            }
        }
    };

    /**
     * Search response: group and person lists are cleared. Groups are not refilled, so the group
     * adapter shows an empty list during a search.
     */
    Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoadingProgress(false);
            mOrganizationGroup.clear();
            mOrganizationPerson.clear();
            switch (msg.what) {
                case 0:
                    //noinspection unchecked
                    List<OrganizationRspItem> items = (List<OrganizationRspItem>) msg.obj;
                    // A null result shows a network error and closes the dialog.
                    if( msg.obj == null ) {
                        SingleToast.showLongToast(mContext, R.string.common_network_error);
                        closeDialog();
                        return;
                    }
                    // Fills in organization names on the same item objects before the people are
                    // collected, so the adapter receives the resolved names.
                    makeSearchHolder(items);

                    for(OrganizationRspItem item : items) {
                        if( item.getType().equalsIgnoreCase("person") ) {
                            mOrganizationPerson.add(item);
                        }
                    }
                    if(mGroupAdapter!=null) {
                        mGroupAdapter.setArrayList(mOrganizationGroup);
                    }
                    // mPersonAdapter exists only in the adapter layout.
                    if( mPersonAdapter != null )
                        mPersonAdapter.makeSearchHolderList(mOrganizationPerson);

                    if( mPersonView != null )
                        mPersonView.setSearchKeyword(items);

                    // The result header counts items of every type, so a response with only groups
                    // still shows it.
                    if(mlistLayout!=null){
                        if(items.size()==0){
                            mlistLayout.setVisibility(View.GONE);
                        }else{
                            mlistLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if(mCheckAll!=null){
                        mCheckAll.setSelected(false);
                    }

                    break;
                case -400: //expired auth-key
                    if( mListener != null ) mListener.OnExpired();
                    closeDialog();
                    break;
                // Unlike the division handler, any other search failure closes the dialog.
                default:
                    closeDialog();
                    break;
            }
        }
    };

    /**
     * A null id requests the root division. Progress stays visible until mOrganizationHandler
     * hides it.
     */
    private void requestOrganization(String id) {
        showLoadingProgress(true);
        new HttpRequestOrganizationDivision(mOrganizationHandler, G.getAuthKey(mContext), G.getCompany(), id).Do();
    }

    @Override
    protected View onTitleView(View root){
        // Sets mOK to the title button. In the dept-view layout, openDialog later overwrites it
        // with the bottom OK button.
        View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_invite_organization_title_layout, (ViewGroup) root);
        mOK = (Button) frame.findViewById(R.id.invite_organization_title_ok);
        mOK.setOnClickListener(this);
        return frame;
    }


    @Override
    protected View onContentView(View root) {
        // Builds the adapter layout: search bar, group and person lists, check-all, and a group
        // list seeded with the synthetic company root.
        View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_livept_invite_organization, (ViewGroup) root);
        mSearchEditText = (EditText) frame.findViewById(R.id.viewer_invite_organization_searchbar_text);
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnEditorActionListener(this);

        mListFrame = (LinearLayout) frame.findViewById(R.id.viewer_invite_organization_list_frame);
        mSearchDelete = (ImageButton) frame.findViewById(R.id.viewer_invite_organization_searchbar_delete_button);
        mSearchDelete.setOnClickListener(this);
        mOrganizationGroupList = (ListView) frame.findViewById(R.id.livept_invite_organization_group_list);
        mOrganizationPersonList = (ListView) frame.findViewById(R.id.livept_invite_organization_person_list);
        mCheckAll = (ImageButton) frame.findViewById(R.id.livept_invite_person_list_check_all);
        mlistLayout = (LinearLayout) frame.findViewById(R.id.viewer_invite_organization_list_title);
        mLoadingProgress = (ProgressBar) frame.findViewById(R.id.viewer_invite_loading_progress);

        OrganizationRspItem rootItem = new OrganizationRspItem();
        rootItem.setType("organization");
        rootItem.setOrganizationName(G.getCompany());
        rootItem.setSubOrganization(true);
        mOrganizationGroup.add(rootItem);
        mGroupAdapter = new OrganizationGroupAdapter(mContext, mOrganizationGroup,this);
        mOrganizationGroupList.setAdapter(mGroupAdapter);
        mPersonAdapter = new LivePTOrganizationPersonAdapter(mContext, mSelectedList,mAction);
        mOrganizationPersonList.setAdapter(mPersonAdapter);
        mOrganizationPersonList.setOnItemClickListener(this);
        mCheckAll.setOnClickListener(this);

        // The bottom bar is hidden because OK lives in the title in this layout.
        getBottomLayout().setVisibility(View.GONE);

        // Starts the same tree, then root-division sequence as the other layout.
        new HttpRequestOrganizationList(mTreeHandler, G.getAuthKey(mContext), G.getCompany()).Do();
        return frame;
    }

    @Override
    public void onItemGroupSelected(String id) {
        requestOrganization(id);
    }

    @Override
    public void setUpperGroup(OrganizationRspItem item) {
        mOrganizationDepth.add(item);
    }

    @Override
    public void moveUpperGroup() {
        if(mOrganizationDepth.size()>1) {
            mOrganizationDepth.remove(mOrganizationDepth.size() - 1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if( mSearchEditText.getText().length() == 0 ) {
                    SingleToast.showLongToast(mContext, R.string.viewer_livept_invite_search_limit);
                } else {
                    new HttpRequestOrganizationSearch(mSearchHandler,G.getAuthKey(mContext), G.getCompany(), mSearchEditText.getText().toString()).Do();
                }
                break;
        }
        InputMethodManager imm = ( InputMethodManager )mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if( s != null && s.length() != 0 ) {
            mSearchDelete.setVisibility(View.VISIBLE);
            mOK.setText(R.string.viewer_actionbar_common_exit);
        } else {
            mSearchDelete.setVisibility(View.GONE);
            mOK.setText(R.string.viewer_common_confirm);
            if(mlistLayout!=null){
                mlistLayout.setVisibility(View.GONE);
            }
            if(mCheckAll!=null){
                mCheckAll.setSelected(false);
            }
        }

        // Every edit, including the clear done by the delete button, resets the adapter's search
        // list.
        mPersonAdapter.makeSearchHolderList(null);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Selection toggles through the tapped row view; position and id are not used.
        mPersonAdapter.setSelectedList(view);
    }

    /**
     * Organizations become department holders tagged with the current path; every other item
     * becomes an InviteRspItem. For example, a person with organization id d1 whose tree entry is
     * named Dev is listed under Dev.
     */
    private void makeDivisionHolder(List<OrganizationRspItem> items) {
        for(OrganizationRspItem item : items) {
            if( item.getType().equalsIgnoreCase("organization") && mDeptList != null ) {
                mDeptList.add(new LivePTOrganizationDeptHolder(mCurrentPath, item));
            }
            else {
                if( mDeptTree != null && mDeptTree.containsKey(item.getOrganizationId())) {
                    OrganizationRspItem holder = mDeptTree.get(item.getOrganizationId());
                    item.setOrganizationName(holder.getOrganizationName());
                }
                mPersonList.add(new InviteRspItem(item.getId(), item.getUserName(), item.getOrganizationId(), item.getOrganizationName(), item.getPosition()));
            }
        }
    }

    /**
     * Changes the given items in place, replacing only people's organization names where the tree
     * knows the id.
     */
    private void makeSearchHolder(List<OrganizationRspItem> items) {
        for(OrganizationRspItem item : items) {
            if( item.getType().equalsIgnoreCase("person") ) {
                if( mDeptTree != null && mDeptTree.containsKey(item.getOrganizationId())) {
                    OrganizationRspItem holder = mDeptTree.get(item.getOrganizationId());
                    item.setOrganizationName(holder.getOrganizationName());
                }
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected void onInitialized() {

    }
}
