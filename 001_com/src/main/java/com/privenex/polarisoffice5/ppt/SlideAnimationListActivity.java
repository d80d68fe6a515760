/*
 * Shows the animations of the current slide as a drag-and-drop list, reading them from the shared
 * EvInterface engine and writing reorders back to it. onCreate registers the activity as the
 * engine's editor and viewer listener, fills a SlideAnimationDragNDropAdapter with one item per
 * engine animation, and wires the drop and scroll listeners to the list view. The title bar button
 * opens SlideAnimationAddActivity, and a second tap on the selected row opens
 * SlideAnimationEffectActivity; when either returns, onActivityResult rebuilds the list from the
 * engine. List positions are 0-based while animation indices are 1-based, so every index sent to
 * the engine or to the effect screen adds one.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseListActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 *
 * 슬라이드 애니메이션 정보를 확인
 *
 */
public class SlideAnimationListActivity extends BaseListActivity
												implements EvListener.PptEditorListener,
															EvListener.ViewerListener,
															AbsListView.OnScrollListener,
															E.EV_SLIDE_TEMPLATE_TYPE,
															E.EV_MOVE_TYPE,
															EvBaseE.EV_ACTIONBAR_EVENT,
															EvBaseE.BaseActivityEventType{
	private final String LOG_CAT = "SlideAnimationListActivity";
	/**
	 * Kept so the anonymous drag listener below can build its Intent with this activity as the
	 * context.
	 */
	Context mContext;
	/**
	 * Shared engine handle taken in onCreate; every list rebuild, reorder and slide redraw goes
	 * through it.
	 */
	private EvInterface mEvInterface = null;
	/**
	 * Holds the rows shown in the list; it is rebuilt from the engine after each change rather
	 * than edited in place.
	 */
	private SlideAnimationDragNDropAdapter mSlideAnimationDragNDropAdapter = null;
	/**
	 * Set in onCreate and cast to SlideAnimationDragNDropListView, so the layout's list must be
	 * that view type.
	 */
	private ListView mListView = null;
	/**
	 *
	 * Create Slide Animation List Activity
	 *
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before the title bar and getListView look up their views in it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_animation_list);
		mContext = this;

		////////////////////////////////////////////////////////
		// 1. Create UI
		////////////////////////////////////////////////////////
		// 1.1. Create action title bar
		mActionTitleBar = new ActionTitleBar(this,R.id.actiontitlebar_layout,2,152);

		// 1.2. Set action title bar title and button
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_01);
		mActionTitleBar.setButtonImage(R.drawable.title_ico_addition_normal,R.drawable.title_ico_addition_pressed);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		// 1.3. Get intent data
		getIntent();

		////////////////////////////////////////////////////////
		// 2. Create EvInterface
		////////////////////////////////////////////////////////
		// 2.1. Get EvInterface
		mEvInterface = EvInterface.getInterface();

		// 2.2. Set Listener of EvInterface
		mEvInterface.ISetListener( this, null, null, this, null, null );

		////////////////////////////////////////////////////////
		// 4. Set item layout information
		////////////////////////////////////////////////////////
		mSlideAnimationDragNDropAdapter = new SlideAnimationDragNDropAdapter(this);
		mSlideAnimationDragNDropAdapter.initResources(R.layout.slide_animation_list_item,
													  new int[] { R.id.slide_animation_list_item,
																  R.id.slide_animation_list_number,
																  R.id.slide_animation_list_ico,
																  R.id.slide_animation_list_name,
																  R.id.slide_animation_list_stat});


		////////////////////////////////////////////////////////
		// 5. Set list item data
		////////////////////////////////////////////////////////
		int mCount = mEvInterface.IGetSlideAnimationList_Count();

		// Engine animation indices start at 1, so list row i shows animation i+1: with three
		// animations, rows 0, 1 and 2 show animations 1, 2 and 3.
		for( int i = 0; i < mCount; i++ )
		{
			mSlideAnimationDragNDropAdapter.addItem( new SlideAnimationDragNDropListItem(true,mEvInterface.IGetAnimationInfo(i+1)) );
		}

		// The first row starts highlighted, so a first tap on it counts as a second tap and opens
		// the effect screen.
		mSlideAnimationDragNDropAdapter.setSelectedPosition(0);
		
		////////////////////////////////////////////////////////
	    // 6. Set Adapter to listView
	    ////////////////////////////////////////////////////////
		mListView = getListView();
		((SlideAnimationDragNDropListView)mListView).setSlideAnimationDragNDropListener(mSlideAnimationDragNDropListener);
		((SlideAnimationDragNDropListView)mListView).setSlideIndicatorView(findViewById(R.id.slide_list_indicator));
		// The adapter is attached only after it is filled, so the list's first layout already
		// shows every animation.
		mListView.setAdapter(mSlideAnimationDragNDropAdapter);

	    ////////////////////////////////////////////////////////
	    // 6.1 List View Scroll listener
	    ////////////////////////////////////////////////////////
	    mListView.setOnScrollListener(this);
	}

	/**
	 * Releases drawables under the list's root view before the activity is torn down; nothing is
	 * unbound if onCreate never reached getListView.
	 */
	@Override
	protected void onDestroy() {
		if(mListView != null) {
			Utils.unbindDrawables(mListView.getRootView());
		}
		super.onDestroy();
	}

	/**
	 *
	 * Update Slide Animation List View
	 *
	 */
	private void OnUdateList(){
		// Clears and refills the adapter from the engine but does not notify; each caller calls
		// notifyDataSetChanged itself afterward.
		mSlideAnimationDragNDropAdapter.clearListItems();

		int mCount = mEvInterface.IGetSlideAnimationList_Count();

		for( int i = 0; i < mCount; i++ )
		{
			mSlideAnimationDragNDropAdapter.addItem( new SlideAnimationDragNDropListItem(true,mEvInterface.IGetAnimationInfo(i+1)) );
		}
	}

	/**
	 * Open the animation add screen
	 *
	 */
	public void actionTitleBarButtonClick(){
		// The slide currently shown in the engine is passed as START_PAGE_NUM, so the add screen
		// works on that slide.
		int mPageNum = mEvInterface.IGetConfig().nCurPage;

		Intent intent = new Intent(SlideAnimationListActivity.this, SlideAnimationAddActivity.class);
		intent.putExtra("START_PAGE_NUM", mPageNum); //present slide Number
		// Request code 42 is matched in onActivityResult to refresh the list after an animation is
		// added.
		startActivityForResult(intent,42);
	}

    /**
     *
     * SlideAnimationAddActivity, SlideAnimationEffectActivity 로 부터 반환되는 데이터를 받는다.
     *
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches below run for any result code, so the list is rebuilt even when the child
        // screen was cancelled.
        super.onActivityResult(requestCode, resultCode, data);

        // 1. SlideAnimationAddActivity
        if(requestCode == 42){
        	// Slide page Add Message Set
			mEvInterface.ISetListener( this, null, null, this, null, null );

			// Slide page Add Message, View draw
			boolean bUpdate = true;
			// Redraws the slide view through the engine before the list is rebuilt from the
			// engine's animation list.
			mEvInterface.ISlideShow( 0, 0, 0, 0, 0, bUpdate );

			// List Update
			OnUdateList();

			// Needed because OnUdateList only changes the data and does not refresh the list view.
			mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
       }

       // 2. SlideAnimationEffectActivity
       if(requestCode == 44){
    	   // List Update
    	   OnUdateList();

    	   // Request code 44 comes from the effect screen opened in onSelect; only the list is
    	   // rebuilt, and the slide is not redrawn.
    	   mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
       }
	}

	//////////////////////////////////////////////////////////////////
	// Drag drop Listener
	/////////////////////////////////////////////////////////////////
	private SlideAnimationDragNDropListView.SlideAnimationDragNDropListener mSlideAnimationDragNDropListener = new SlideAnimationDragNDropListView.SlideAnimationDragNDropListener(){

		@Override
		public void onPrepareDrag( int position ) {
			// Selecting the row as a drag starts highlights the row being dragged.
			if ( mSlideAnimationDragNDropAdapter instanceof SlideAnimationDragNDropAdapter ) {
				mSlideAnimationDragNDropAdapter.setSelectedPosition(position);
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onStopDrag(View itemView) {
			// A null view means no row was being dragged, so the list is not refreshed.
			if (itemView != null){
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onDrop(int from, int to) {
			// The adapter is reordered first so the rows move at once; the engine is then told,
			// and the list is rebuilt from the engine so both agree.
			if ( mSlideAnimationDragNDropAdapter instanceof SlideAnimationDragNDropAdapter ) {
				mSlideAnimationDragNDropAdapter.onDrop(from,to);
				mListView.invalidateViews();

				// Converts to 1-based indices: dragging row 2 to row 0 sends ISetAnimationMove(3,
				// 1).
				mEvInterface.ISetAnimationMove( from + 1, to + 1 );

				// List Update
				OnUdateList();
				// The rebuild resets the rows, so the moved animation is selected again at its new
				// position.
				mSlideAnimationDragNDropAdapter.setSelectedPosition(to);
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onSelect(View itemView ,int position ) {
            // A tap on a row that is not selected only selects it; a tap on the row that is
            // already selected opens that animation's effect screen.
            if ( mSlideAnimationDragNDropAdapter.getSelectedPosition() == position ) // double touch
			{
            	// Rows whose icon is ico_ani_unknown have no editable effect, so they show a toast
            	// instead of opening the effect screen.
            	if(mSlideAnimationDragNDropAdapter.getItem(position).getResId() == R.drawable.ico_ani_unknown)
            	{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.slide_ani_unknown),
							Toast.LENGTH_SHORT).show();
            	}else{
            		Intent intent = new Intent( mContext, SlideAnimationEffectActivity.class );
                	// Row 0 is sent as INDEX_NUM 1, matching the engine's 1-based animation index.
                	intent.putExtra("INDEX_NUM", position + 1);
            		startActivityForResult( intent, 44 );
               }
			}
			else
			{
				mSlideAnimationDragNDropAdapter.setSelectedPosition(position);
				mSlideAnimationDragNDropAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Ends any drag in progress before the configuration change is handled, so no dragged row
		// is left behind.
		if (mListView instanceof SlideAnimationDragNDropListView) {
			((SlideAnimationDragNDropListView) mListView).onStopDrag();
		}

		super.onConfigurationChanged(newConfig);
	}

	//////////////////////////////////////////////////////////////////
	// User action Event
	/////////////////////////////////////////////////////////////////
    @Override
	public void onBackPressed()
		{
		// The activity is finished before the default back handling runs.
		finish();
		super.onBackPressed();
		}

	/**
	 *   Set locale data.
	 *
	 */
	@Override
	public void onLocaleChange( int nLocale )
	{
		// Action Title bar setting
		setTitle(R.string.dm_slides_list);
	}

	/**
	 *
	 * Load or Startup Complete(if no page loading)
	 *
	 * @param bBookMark	- if bBookMark : 1, else : 0
	 */
	public void OnLoadComplete(int bBookMark)
	{
	}

	/**
	 *
	 * All page load complete, used multi load
	 *
	 */
	public void OnTotalLoadComplete() 
	{
	}

	/**
	 *
	 * Called when loading fails
	 *
	 * @param ErrorCode - error code
	 */
	public void OnLoadFail(int ErrorCode)
	{
	}

	/**
	 * From here to the end, every callback except OnGetResID has an empty body or returns null, so
	 * engine loading, drawing, printing, thumbnail, slide show, timer and scroll events cause no
	 * action on this screen.
	 */
	public void OnCloseDoc()
	{
	}

	@Override
	public void OnPageMove( int CurPage, int EndPage, int ErrorCode) 
	{
	}

	@Override
	public void OnProgressStart(int nDrawPage) 
	{
	}

	@Override
	public void OnProgress(int CurPage, int EndPage) 
	{
	}

	@Override
	public void OnTerminate() 
	{
	}

	@Override
	public void OnSearchMode(int nIndex, int nTotalMatchPageCount,
			int nCurPageMatchCount, int nResult) 
	{
	}

	@Override
	public Bitmap GetThumbnailBitmap(int nPageIndex, int pageWidth,
									 int pageHeight) {
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap(int nPageIndex) 
	{
	}

	@Override
	public void OnDrawBitmap(int viewX, int viewY)
	{
	}

	@Deprecated
	public void OnDrawBitmap()
	{
	}

	@Override
	@Deprecated
	public Bitmap GetBitmap(int pageWidth, int pageHeight, boolean isNotUsedSmoothRender)
	{
		return null;
	}
	
	@Override
	public void OnPrintMode( String strPrintFileName ) 
	{
	}

	@Override
	public void OnPrintedCount( int nPrintedCount ) 
	{
	}

	@Override
	public void OnTextToSpeachString(String strTTSMessage)
	{
	}

	@Override
	public String OnGetResID(int ResID) {

		String strRtnMsg = null;
		// Maps engine resource codes 1, 2 and 3 to the title, subtitle and text placeholder
		// strings; any other code returns null.
		switch(ResID)
		{
			case 1:
				strRtnMsg = getResources().getString(R.string.po_new_ppt_add_title);  break;
			case 2:
				strRtnMsg = getResources().getString(R.string.po_new_ppt_add_subtitle); break;
			case 3:
				strRtnMsg = getResources().getString(R.string.po_new_ppt_add_text);	   break;
		}
		return strRtnMsg;
	}

	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageIndex, int pageWidth,
			int pageHeight) {
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail(int nPageIndex) {
		
	}

	@Override
	public Bitmap GetPrintBitmap(int pageWidth, int pageHeight) {
		return null;
	}

	@Override
	public void OnPptDrawSlidesBitmap(int pageIndex) {

	}

	@Override
	@Deprecated
	public void OnPptSlideMovePrev() {

	}

	@Override
	@Deprecated
	public void OnPptSlideMoveNext() {

	}
	
	@Override
	public void OnPrintCompleted( int zoomScale ){
	}

	@Override
	public void OnBFinalDrawBitmap(int autoFittingSize ){

	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue) {

	}
	@Override
	public void OnEditCopyCut(int Control_ID, int RangeType, int ChartType,
			String Row, String Col, int returnval) {

	}

	@Override
	@Deprecated
	public void OnPptSlideexInsert() {

	}

	@Override
	@Deprecated
	public void OnPptSlideDelete() {


	}
	@Override
	@Deprecated
	public void OnPptSlidenoteStart() {

	}

	@Override
	@Deprecated
	public Bitmap OnPptGetSlidenoteBitmap(int pageWidth, int pageHeight) {
		return null;
	}

	@Override
	@Deprecated
	public void OnPptOnDrawSlidenote(int slidenoteIndex) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int index, int pageNum, int bmpWidth,
			int bmpHeight, boolean tmnLargeThumb, String szSlideTitle) {
		return null;
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int slideShowWidth,
			int slideShowHeight) {
		return null;
	}

	@Override
	public void OnPptSlideShowDrawBitmap() {

	}
	@Override
	public void OnPptSlideShowEffectEnd() {

	}

	@Override
	public Bitmap GetChartThumbnailBitmap(int nPageIndex, int width, int height) {
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail(int nPageIndex) {

	}

	@Override
	public void OnSaveDoc(int wavingCode) {
	}

	@Override
	public void OnTimerStart() {
	}

	@Override
	public void OnTimerStop() {
	}
}
