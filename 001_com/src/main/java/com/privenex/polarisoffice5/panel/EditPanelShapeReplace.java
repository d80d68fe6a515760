/*
 * Builds an edit panel where the user picks a replacement shape from a column of category grids.
 * The constructor chooses layout mode 0 or 1 from the document's extension type, and for one type
 * also from the engine's compatibility mode version. It then binds each category GridView to a
 * SymbolGridAdapter backed by a drawable TypedArray and a parallel int array of shape ids, sets
 * column counts by orientation, and wires shortcut buttons that scroll to each grid. A tap on a
 * grid cell looks up that cell's shape id and, when it is nonzero, hands it to the panel command
 * through replaceShape. gv_port_array is shared by grid binding, column sizing and shortcut
 * scrolling, so setGridViewArray has to run before any of them.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.SymbolGridView;

import java.util.ArrayList;

public class EditPanelShapeReplace extends EditPanelContentBase implements LocaleChangeListener{
	
	/**
	 * Number of category grids and shortcut buttons; it also sizes gv_port_array through
	 * mGridViewNumber and presizes mShortCut.
	 */
	private static final int CATEGORY_COUNT = 8;
	private static final int STYLE_NONE = 0;
	private int mStyleNumber = STYLE_NONE;
	/**
	 * Length of gv_port_array and the bound of every column loop; it stays at CATEGORY_COUNT in
	 * both layout modes, so eight grid slots always exist.
	 */
	private int mGridViewNumber = CATEGORY_COUNT;
	/** 
	 * mLayoutNum == 0 --> 2010
	 * mLayoutNum == 1 --> 2003
	 */ 
	public int mLayoutNum;
	
	/**
	 * Grid slots in layout order: index 0 is grid_shape_rectangle and 1 to 7 are the other
	 * category grids. The shortcut listener and both layout-binding methods address grids by this
	 * index.
	 */
	GridView[]		gv_port_array ;
	/**
	 * Shortcut buttons in the same order as their ids showcut_02 to showcut_09; filled by
	 * setShortCut.
	 */
	private ArrayList<ImageButton> mShortCut;
	
	/**
	 * Steps run in a fixed order: mLayoutNum is decided first, because grid binding, the hidden
	 * shortcut and the shortcut-to-grid mapping all branch on it. setGridViewArray must then fill
	 * gv_port_array before anything indexes into it.
	 */
	public EditPanelShapeReplace(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_shape_replace);
		mEbva = ebva;
		
		final int docType = ebva.getDocExtensionType();
		// Extension types not listed keep the field default of 0, so they get the layout built by
		// settingLayout.
		switch(docType)
		{
		case 18:
			mLayoutNum = 0;
			EvInterface evInterface = EvInterface.getInterface();
     		// If the engine interface is null, mode 0 stays in effect for this extension type.
     		if( null != evInterface )
     		{		     		
     			// A compatibility mode version below 14 selects mode 1; any other value keeps mode
     			// 0.
     			int compatibilityVersion = evInterface.IGetCompatibilityModeVersion( );
     			if(compatibilityVersion < 14)
     				mLayoutNum = 1;
     		}
			break;
		case 1:
		case 2:
		case 5:
			mLayoutNum = 1;
			break;
		case 19:
		case 20:
			mLayoutNum = 0;
			break;
		}
		
		setGridViewArray();
		
		if(mLayoutNum == 0)
			settingLayout(gv_port_array);
		else if(mLayoutNum == 1)
			setting2003Layout(gv_port_array);
		
		// Column count depends only on orientation and device class, as worked through in
		// setColumns.
		setColumns();
		
		if ( ebva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){	// 가로
			
			if(MyApplication.getIsPad()){
				for(int i = 0; i < mGridViewNumber; i++)
					gv_port_array[i].setNumColumns(6);
			}
			else{
				for(int i = 0; i < mGridViewNumber; i++)
					gv_port_array[i].setNumColumns(10);
			}
				
		}else{		// 세로 (Configuration.ORIENTATION_PORTRAIT)
			
			for(int i = 0; i < mGridViewNumber; i++)
				gv_port_array[i].setNumColumns(6);
		}
		
		// This has to follow the mode choice, because setShortCut hides showcut_05 when mLayoutNum
		// is 1.
		setShortCut();
		
		// add sub title.
		mEditScrollView.addSubTitle( findViewById( R.id.showcut_02 ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_basic ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_arrow ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_formulra ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_flow ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_banner ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_explanation ));
		mEditScrollView.addSubTitle( findViewById( R.id.grid_shape_action ));
	}
	
	@Override
	public void cmdUI() {
		// Each UI refresh scrolls the panel back to the top, so the shortcut bar is in view again.
		mEditScrollView.scrollTo(0, 0);
	}
	

	/**
	 * Sets the column count on all mGridViewNumber grids, so gv_port_array must already be filled.
	 * A landscape phone gets 10 columns, a landscape pad gets 6, and portrait always gets 6.
	 */
	public void setColumns()
	{
		if ( mEbva.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){	// 가로
			
			if(MyApplication.getIsPad()){
				for(int i = 0; i < mGridViewNumber; i++)
					gv_port_array[i].setNumColumns(6);
			}
			else{
				for(int i = 0; i < mGridViewNumber; i++)
					gv_port_array[i].setNumColumns(10);
			}
				
		}else{		// 세로 (Configuration.ORIENTATION_PORTRAIT)
			
			for(int i = 0; i < mGridViewNumber; i++)
				gv_port_array[i].setNumColumns(6);
		}
		
	}
	
	
	/**
	 * Returns the panel's own array rather than a copy, so callers reach the same GridView objects
	 * this panel configures.
	 */
	public GridView[] getGridViewArray()
	{
		return gv_port_array;
	}
	
	
	/**
	 * Collects the eight shortcut buttons and gives each the same click listener. In mode 1
	 * showcut_05 is hidden, but it stays in the list and still gets the listener.
	 */
	private void setShortCut()
	{
		mShortCut = new ArrayList<ImageButton>( CATEGORY_COUNT );
		
		mShortCut.add((ImageButton) findViewById( R.id.showcut_02 ));
		mShortCut.add((ImageButton) findViewById( R.id.showcut_03 ));	//기본모양
		mShortCut.add((ImageButton) findViewById( R.id.showcut_04 ));	//화살표		
		mShortCut.add((ImageButton) findViewById( R.id.showcut_05 ));	//수식
		mShortCut.add((ImageButton) findViewById( R.id.showcut_06 ));	//순서도
		mShortCut.add((ImageButton) findViewById( R.id.showcut_07 ));	//별/현수막	
		mShortCut.add((ImageButton) findViewById( R.id.showcut_08 ));	//설명선
		mShortCut.add((ImageButton) findViewById( R.id.showcut_09 ));	//동작버튼 		
		if(mLayoutNum == 1){
			View show05 = (View) findViewById( R.id.showcut_05 );
			if(show05 != null)
				show05.setVisibility(View.GONE);
		}
		
		for( int index = 0; index < mShortCut.size(); index++ ) {
			mShortCut.get( index ).setOnClickListener( mShortCutClick );
		}
	}
	
	/**
	 * Maps the clicked button id to a grid index and scrolls there. In mode 0, showcut_02 to
	 * showcut_09 map to indices 0 to 7. In mode 1, showcut_05 is skipped and the later ids shift
	 * down by one (showcut_06 goes to 3, showcut_09 to 6), because setting2003Layout packs seven
	 * categories into slots 0 to 6. An id that matches nothing does nothing.
	 */
	View.OnClickListener mShortCutClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int Click_id = v.getId();
			
			if(mLayoutNum == 0)
			{
				if(Click_id == R.id.showcut_02) mEditScrollView.scrollToView( gv_port_array[0] );
				else if(Click_id == R.id.showcut_03) mEditScrollView.scrollToView( gv_port_array[1] );
				else if(Click_id == R.id.showcut_04) mEditScrollView.scrollToView( gv_port_array[2] );
				else if(Click_id == R.id.showcut_05) mEditScrollView.scrollToView( gv_port_array[3] );
				else if(Click_id == R.id.showcut_06) mEditScrollView.scrollToView( gv_port_array[4] );
				else if(Click_id == R.id.showcut_07) mEditScrollView.scrollToView( gv_port_array[5] );
				else if(Click_id == R.id.showcut_08) mEditScrollView.scrollToView( gv_port_array[6] );
				else if(Click_id == R.id.showcut_09) mEditScrollView.scrollToView( gv_port_array[7] );
			}
			else if(mLayoutNum == 1)
			{
				if(Click_id == R.id.showcut_02) mEditScrollView.scrollToView( gv_port_array[0] );
				else if(Click_id == R.id.showcut_03) mEditScrollView.scrollToView( gv_port_array[1] );
				else if(Click_id == R.id.showcut_04) mEditScrollView.scrollToView( gv_port_array[2] );
				else if(Click_id == R.id.showcut_06) mEditScrollView.scrollToView( gv_port_array[3] );
				else if(Click_id == R.id.showcut_07) mEditScrollView.scrollToView( gv_port_array[4] );
				else if(Click_id == R.id.showcut_08) mEditScrollView.scrollToView( gv_port_array[5] );
				else if(Click_id == R.id.showcut_09) mEditScrollView.scrollToView( gv_port_array[6] );
			}	
		}
	};
	
	
	
	/**
	 * Fills the slots by fixed layout ids, whatever the mode. In mode 1, slot 3 is still
	 * grid_shape_formulra, yet setting2003Layout binds the flow adapter to it, so a slot's content
	 * follows the binding order and not the view id.
	 */
	private void setGridViewArray()
	{
		gv_port_array = new GridView[mGridViewNumber];
		
		gv_port_array[0] = (SymbolGridView)findViewById(R.id.grid_shape_rectangle);

		gv_port_array[1] = (SymbolGridView)findViewById(R.id.grid_shape_basic);		//기본모양
		gv_port_array[2] = (SymbolGridView)findViewById(R.id.grid_shape_arrow);		//화살표
		gv_port_array[3] = (SymbolGridView)findViewById(R.id.grid_shape_formulra);	//수식
		gv_port_array[4] = (SymbolGridView)findViewById(R.id.grid_shape_flow);		//순서도
		gv_port_array[5] = (SymbolGridView)findViewById(R.id.grid_shape_banner);	//별/현수막
		gv_port_array[6] = (SymbolGridView)findViewById(R.id.grid_shape_explanation);	//설명선
		gv_port_array[7] = (SymbolGridView)findViewById(R.id.grid_shape_action);	//동작버튼
	}
	
	
	
	/**
	 * A grid adapter backed by a list of characters: getCount and getItem come from mData, and
	 * getItemId is the position.
	 */
	class RecentGridAdapter extends BaseAdapter 
	{
		public static final int TYPE_NONE = 0;
		public static final int TYPE_CHART_TYPE = 1;
		public static final int TYPE_CHART_STYLE = 2;
		
		private int mAdapterType;
		private Context mContext = null;
		private LayoutInflater mInflater;
		private ArrayList<Integer> mResData;
		private ArrayList<Character> mData;
		
		public RecentGridAdapter( Context context , int aAdapterType ,  ArrayList<Character> aData ,  ArrayList<Integer> aResData)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mAdapterType = aAdapterType;
			mData = aData;
			mResData = aResData;
		}

		@Override
		public int getCount() 
		{
			return mData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder MyData;
			// The first time a cell is inflated its holder is stored as the view tag. Recycled
			// views read the holder back from the tag instead of calling findViewById again.
			if (convertView == null) 
			{		
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				
				MyData = new ViewHolder();
				
				MyData.mFrame = (FrameLayout)convertView.findViewById( R.id.symbol_frame );
				MyData.mSymbolImage = (ImageView) convertView.findViewById( R.id.symbol_image );
				
				convertView.setTag( MyData );
			}
			else 
			{
				MyData = (ViewHolder)convertView.getTag();
			}
			
			
			MyData.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			return convertView;
		}
		
		public class ViewHolder 
		{
			FrameLayout mFrame;
			ImageView mSymbolImage;
			
			int mData;
			int mResData;
		}
	}
	
	
	/**
	 * A grid adapter over one shape category. Position i shows drawable i from mImage and stands
	 * for mShapeID[i], so the two arrays are parallel. The row count comes from the image array
	 * alone.
	 */
	class SymbolGridAdapter extends BaseAdapter 
	{
		public static final int TYPE_NONE = 0;
		public static final int TYPE_CHART_TYPE = 1;
		public static final int TYPE_CHART_STYLE = 2;
		
		/**
		 * Holds whatever int the constructor receives; both layout methods pass the category's
		 * drawable array resource id here, not one of the TYPE_ constants.
		 */
		private int mShapeType;
		private Context mContext = null;
		private LayoutInflater mInflater;
		private TypedArray mImage;
		private int[] mShapeID;
		
		public SymbolGridAdapter( Context context , int aAdapterType ,  TypedArray aImage, int[] shapeID)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mShapeType = aAdapterType;
			mImage = aImage;
			mShapeID = shapeID;
		}

		@Override
		public int getCount() 
		{
			return mImage.length();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the drawable resource id at this position, or 0 when that entry has none.
			return mImage.getResourceId(position, 0);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		
		/**
		 * Returns 0 for any index outside mShapeID, and the click listeners treat 0 as "no shape".
		 * For example, with 10 images but 9 ids, a tap on position 9 returns 0 and nothing is
		 * replaced.
		 */
		public int getShapeID(int aIndex)
		{
			if(aIndex < 0)
				return 0;
			
			if(aIndex >= mShapeID.length)
				return 0;
			
			return mShapeID[aIndex];
		}
		
		public int getShapeType()
		{
			return mShapeType;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			SymbolGridHolder MyData;
			if (convertView == null) 
			{		
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				
				MyData = new SymbolGridHolder();
				
				MyData.mFrame = (FrameLayout)convertView.findViewById( R.id.symbol_frame );
				MyData.mSymbolImage = (ImageView) convertView.findViewById( R.id.symbol_image );
				// The shape number is copied into the holder only when a new cell is inflated;
				// recycled cells skip this line.
				MyData.nShapeNumber = mShapeID[position];
				
				convertView.setTag( MyData );
			}
			else 
			{
				MyData = (SymbolGridHolder)convertView.getTag();
			}
			
			
			MyData.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image is set on every bind, so a recycled cell always shows the drawable for its
			// current position.
			MyData.mSymbolImage.setImageResource( mImage.getResourceId( position, 0 ) );
			
			return convertView;
		}
	}	
	
	/**
	 * Per-cell cache of the views found in symbol_grid_item, plus the shape number stored with it.
	 */
	public class SymbolGridHolder 
	{
		FrameLayout mFrame;
		ImageView mSymbolImage;
		int nShapeNumber;
	}
	
	
	
	
	/**
	 * Mode 0 binding: loads eight drawable/id array pairs and attaches one adapter per slot. The
	 * variable shapeBasic holds the rectangle arrays and shapeRectangle holds the basic ones, so
	 * slot 0 shows rectangles and slot 1 basic shapes, matching gv_port_array order.
	 */
	public void settingLayout(GridView[] visibleView) {
		
		//shape_rectangle
		final TypedArray imgShapeRectangle = getResources().obtainTypedArray(R.array.shape_rectangle);
		final int[] nShapeRectangle = getResources().getIntArray(R.array.shape_rectangle_value);
		final TypedArray imgShapeBasic = getResources().obtainTypedArray( R.array.shape_basic_no_textbox );
		final int[] nShapeBasic = getResources().getIntArray(R.array.shape_basic_value_no_textbox);
		final TypedArray imgShapeArrow = getResources().obtainTypedArray( R.array.shape_arrow );
		final int[] nShapeArrow = getResources().getIntArray(R.array.shape_arrow_value);
		final TypedArray imgShapeFormula = getResources().obtainTypedArray( R.array.shape_formula );
		final int[] nShapeFormula = getResources().getIntArray(R.array.shape_formula_value);
		final TypedArray imgShapeFlow = getResources().obtainTypedArray( R.array.shape_flow );
		final int[] nShapeFlow = getResources().getIntArray(R.array.shape_flow_value);
		final TypedArray imgShapeBanner = getResources().obtainTypedArray( R.array.shape_banner );
		final int[] nShapeBanner = getResources().getIntArray(R.array.shape_banner_value);
		final TypedArray imgShapeExplanation = getResources().obtainTypedArray( R.array.shape_explanation );
		final int[] nShapeExplanation = getResources().getIntArray(R.array.shape_explanation_value);
		final TypedArray imgShapeAction = getResources().obtainTypedArray( R.array.shape_action );
		final int[] nShapeAction = getResources().getIntArray(R.array.shape_action_value);
		
		SymbolGridAdapter shapeBasic = new SymbolGridAdapter( getContext(), R.array.shape_rectangle, imgShapeRectangle , nShapeRectangle);
		SymbolGridAdapter shapeRectangle = new SymbolGridAdapter( getContext(), R.array.shape_basic_no_textbox, imgShapeBasic , nShapeBasic);
		SymbolGridAdapter shapeArrow = new SymbolGridAdapter( getContext(), R.array.shape_arrow, imgShapeArrow , nShapeArrow);
		SymbolGridAdapter shapeFormula = new SymbolGridAdapter( getContext(), R.array.shape_formula, imgShapeFormula , nShapeFormula);
		SymbolGridAdapter shapeFlow = new SymbolGridAdapter( getContext(), R.array.shape_flow, imgShapeFlow , nShapeFlow);
		SymbolGridAdapter shapeBanner = new SymbolGridAdapter( getContext(), R.array.shape_banner, imgShapeBanner , nShapeBanner);
		SymbolGridAdapter shapeExplanation = new SymbolGridAdapter( getContext(), R.array.shape_explanation, imgShapeExplanation , nShapeExplanation);
		SymbolGridAdapter shapeAction = new SymbolGridAdapter( getContext(), R.array.shape_action, imgShapeAction , nShapeAction);
		
		
		// 8가지 스타일 GridView 고정시켜주기.
		visibleView[0].setAdapter(shapeBasic);
		visibleView[1].setAdapter(shapeRectangle);
		visibleView[2].setAdapter(shapeArrow);
		visibleView[3].setAdapter(shapeFormula);
		visibleView[4].setAdapter(shapeFlow);
		visibleView[5].setAdapter(shapeBanner);
		visibleView[6].setAdapter(shapeExplanation);
		visibleView[7].setAdapter(shapeAction);
		
		
		// A single listener serves all eight grids. It takes the adapter from the tapped parent,
		// so the position resolves against that grid's own id array.
		AdapterView.OnItemClickListener lis = new AdapterView.OnItemClickListener() 
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
				int ShapeID = adapter.getShapeID(position);
				// A zero id means the position had no entry in the id array, and it is ignored.
				if(ShapeID != 0)
				{
					replaceShape(ShapeID);
				}
			}
		};
		// 배치된 스타일 클릭했을 때의 리스너 등록.. 역시 8개 다 등록해줍니다. 
		visibleView[0].setOnItemClickListener(lis);
		visibleView[1].setOnItemClickListener(lis);
		visibleView[2].setOnItemClickListener(lis);
		visibleView[3].setOnItemClickListener(lis);
		visibleView[4].setOnItemClickListener(lis);
		visibleView[5].setOnItemClickListener(lis);
		visibleView[6].setOnItemClickListener(lis);
		visibleView[7].setOnItemClickListener(lis);
	}
	
	/**
	 * Mode 1 binding: uses the _2003 arrays and has no formula category. Seven adapters fill slots
	 * 0 to 6, so from slot 3 onward each category sits one slot earlier than in settingLayout.
	 */
	public void setting2003Layout(GridView[] visibleView) {
		//shape_rectangle
		final TypedArray imgShapeRectangle = getResources().obtainTypedArray(R.array.shape_rectangle_2003);
		final int[] nShapeRectangle = getResources().getIntArray(R.array.shape_rectangle_value_2003);
		final TypedArray imgShapeBasic = getResources().obtainTypedArray( R.array.shape_basic_2003_no_textbox );
		final int[] nShapeBasic = getResources().getIntArray(R.array.shape_basic_value_2003_no_textbox);
		final TypedArray imgShapeArrow = getResources().obtainTypedArray( R.array.shape_arrow_2003 );
		final int[] nShapeArrow = getResources().getIntArray(R.array.shape_arrow_value_2003);
		final TypedArray imgShapeFlow = getResources().obtainTypedArray( R.array.shape_flow_2003 );
		final int[] nShapeFlow = getResources().getIntArray(R.array.shape_flow_value_2003);
		final TypedArray imgShapeBanner = getResources().obtainTypedArray( R.array.shape_banner_2003 );
		final int[] nShapeBanner = getResources().getIntArray(R.array.shape_banner_value_2003);
		final TypedArray imgShapeExplanation = getResources().obtainTypedArray( R.array.shape_explanation_2003 );
		final int[] nShapeExplanation = getResources().getIntArray(R.array.shape_explanation_value_2003);
		final TypedArray imgShapeAction = getResources().obtainTypedArray( R.array.shape_action_2003 );
		final int[] nShapeAction = getResources().getIntArray(R.array.shape_action_value_2003);
		
		SymbolGridAdapter shapeBasic = new SymbolGridAdapter( getContext(), R.array.shape_rectangle_2003, imgShapeRectangle , nShapeRectangle);
		SymbolGridAdapter shapeRectangle = new SymbolGridAdapter( getContext(), R.array.shape_basic_2003_no_textbox, imgShapeBasic , nShapeBasic);
		SymbolGridAdapter shapeArrow = new SymbolGridAdapter( getContext(), R.array.shape_arrow_2003, imgShapeArrow , nShapeArrow);
		SymbolGridAdapter shapeFlow = new SymbolGridAdapter( getContext(), R.array.shape_flow_2003, imgShapeFlow , nShapeFlow);
		SymbolGridAdapter shapeBanner = new SymbolGridAdapter( getContext(), R.array.shape_banner_2003, imgShapeBanner , nShapeBanner);
		SymbolGridAdapter shapeExplanation = new SymbolGridAdapter( getContext(), R.array.shape_explanation_2003, imgShapeExplanation , nShapeExplanation);
		SymbolGridAdapter shapeAction = new SymbolGridAdapter( getContext(), R.array.shape_action_2003, imgShapeAction , nShapeAction);
		
		
		// 7가지 스타일 GridView 고정시켜주기.
		visibleView[0].setAdapter(shapeBasic);
		visibleView[1].setAdapter(shapeRectangle);
		visibleView[2].setAdapter(shapeArrow);
		visibleView[3].setAdapter(shapeFlow);
		visibleView[4].setAdapter(shapeBanner);
		visibleView[5].setAdapter(shapeExplanation);
		visibleView[6].setAdapter(shapeAction);
		
		
		// Same lookup as in settingLayout: the tapped grid's adapter resolves the position to a
		// shape id, and 0 is skipped.
		AdapterView.OnItemClickListener lis = new AdapterView.OnItemClickListener() 
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
				int ShapeID = adapter.getShapeID(position);
				if(ShapeID != 0)
				{
					replaceShape(ShapeID);
				}
			}
		};
		// 배치된 스타일 클릭했을 때의 리스너 등록.. 역시 8개 다 등록해줍니다. 
		visibleView[0].setOnItemClickListener(lis);
		visibleView[1].setOnItemClickListener(lis);
		visibleView[2].setOnItemClickListener(lis);
		visibleView[3].setOnItemClickListener(lis);
		visibleView[4].setOnItemClickListener(lis);
		visibleView[5].setOnItemClickListener(lis);
		visibleView[6].setOnItemClickListener(lis);
		visibleView[7].setOnItemClickListener(lis);
		
		// Only this mode hides separate_line_08; settingLayout leaves it as the layout defines it.
		findViewById(R.id.separate_line_08).setVisibility(View.GONE);
	}
	
	
	/**
	 * Every grid tap ends here. The chosen shape id goes to the panel command as the second
	 * argument of SetShapeEffect, with the fixed code 113 first and 0 last.
	 */
	private void replaceShape(int nShapeNumber)
	{
		mCmd.SetShapeEffect(113, nShapeNumber, 0);
	}

}
