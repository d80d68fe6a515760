/*
 * Shows the PDF's bookmark tree as an indented, flat list. onCreate asks the engine for the root
 * bookmarks (handle 0L) and, if any exist, loads them into mTocDataSet, expanding each root one
 * level. The same list backs the adapter, so expand and collapse edit it in place and then notify
 * the adapter. Tapping a title opens a link or jumps to the bookmark and closes the screen, while
 * tapping the icon toggles a node. A close broadcast that carries the same INTCMD value finishes
 * the activity.
 */
package com.privenex.polarisoffice5.viewer.pdfbookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class PDFBookmarkActivity extends BaseSwitchableActivity {

	/**
	 * Value of the INTCMD extra this screen was started with, or -1 when it is absent; close
	 * broadcasts are compared against it.
	 */
	protected	int	mInternalCmdType		= 0;
	
	private CloseActionReceiver	m_oCloseReceiver	= null;
	private IntentFilter		m_oCloseFilter		= null;

	/**
	 * Flat, ordered form of the tree: each element is followed by its visible descendants, which
	 * all have a higher level.
	 */
	private ArrayList<TreeElement>  mTocDataSet     = new ArrayList<TreeElement>();
	private TreeViewAdapter         mTreeViewAdapter       = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_tableofcontent_listview);
		
		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout );
		mActionTitleBar.setTitle( R.string.dm_PDFBookmark_title );
		mActionTitleBar.show();
		
		FrameLayout tocTreeLayout = (FrameLayout)findViewById(R.id.pdf_toc_list_layout);
        FrameLayout emptyLayout = (FrameLayout)findViewById(R.id.pdf_toc_empty_layout);
        
        int rootNodeCount = EvInterface.getInterface().IGetPDFBookmarkCount(0L);
	    // With no roots the adapter is never created and only the empty layout is shown.
	    if ( rootNodeCount > 0 ) {	    	
			tocTreeLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			
	    	initialRoot(rootNodeCount);
	    	
	        ListView mTocListView = (ListView)findViewById(R.id.toc_list_view);
	        
	        mTreeViewAdapter = new TreeViewAdapter(this, R.layout.pdf_tableofcontent_item, mTocDataSet);
	        
	        mTocListView.setAdapter(mTreeViewAdapter);
	        
	        mTocListView.setDividerHeight(0);
	    } else {
	    	tocTreeLayout.setVisibility(View.GONE);
	        emptyLayout.setVisibility(View.VISIBLE);
	    }
        
        mInternalCmdType = getIntent().getIntExtra( "INTCMD", -1 );
        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction( "com.privenex.orangepolarismeeting.mobile.CLOSE" );
        
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( m_oCloseReceiver != null ) {
            unregisterReceiver(m_oCloseReceiver);
            m_oCloseReceiver = null;
        }
    }
    
    @Override
    public void onLocaleChange( int nSelectLang ){
    }
    
    private void initialRoot(int rootNodeCount)
    {
    	// The engine fills caller-supplied item objects, so one is created for each root before
    	// the list call.
    	EV.PDF_BOOKMARK_LIST_ITEM[] rootNode = new EV.PDF_BOOKMARK_LIST_ITEM[ rootNodeCount ];
    	for( int i=0; i<rootNode.length; i++ )    		
    		rootNode[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
    	EvInterface.getInterface().IGetPDFBookmarkList(0L, rootNode.length, rootNode);    	
    		
    	for ( int i=0; i<rootNodeCount; i++ ) {
    		if( rootNode[i] != null ){
    			TreeElement element = new TreeElement( rootNode[i] );
    	    	mTocDataSet.add(element);
                // The root was just appended, so expand inserts its children right behind it. With
                // roots A and B, where A has a1 and a2, the list becomes A, a1, a2, B, followed by
                // B's children.
                expand(element);
    		}
    	}
    }
    
    private void expand(TreeElement treeElement)
    {
    	treeElement.setExpanded(true);
    	
        // Children sit one level below their parent, e.g. level 0 roots get level 1 children.
        int level = treeElement.getLevel();
        level++;
        
        // indexOf compares by identity, since TreeElement does not override equals, so bookmarks
        // with equal titles cannot confuse the position.
        int position = mTocDataSet.indexOf(treeElement);
        
        int childNodeCount = EvInterface.getInterface().IGetPDFBookmarkCount(treeElement.getItem());
        // Children are fetched from the engine on every expand and nothing is cached, so
        // collapsing and expanding again builds new elements.
        EV.PDF_BOOKMARK_LIST_ITEM[] subItem = new EV.PDF_BOOKMARK_LIST_ITEM[ childNodeCount ];
        for( int i=0; i<subItem.length; i++ )
        	 subItem[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
    	EvInterface.getInterface().IGetPDFBookmarkList(treeElement.getItem(), 0, subItem);
        // inserted in reverse right after the parent, so children end up in their original order
        for (int i = childNodeCount-1; i >= 0; i--) {
        	if( subItem[i] != null ){
                TreeElement element = new TreeElement( subItem[i] );
                element.setLevel(level);
                // New children start collapsed, so their own children are loaded only when the
                // user expands them.
                element.setExpanded(false);
                
                mTocDataSet.add(position+1, element);
        	}
        }
    }
    
    private void collapse(TreeElement treeElement)
    {
    	treeElement.setExpanded(false);
        int position = mTocDataSet.indexOf(treeElement);
        ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
        // Collects every following entry with a higher level and stops at the first one at the
        // same or a lower level, so grandchildren under expanded children go too. E.g. with A(0),
        // a1(1), x(2), a2(1), B(0), collapsing A removes a1, x and a2 and stops at B.
        for (int i = position+1; i<mTocDataSet.size()&&treeElement.getLevel()<mTocDataSet.get(i).getLevel(); i++)
            temp.add(mTocDataSet.get(i));
        // removeAll matches by identity here, so only the collected descendants leave the list.
        mTocDataSet.removeAll(temp);
    }
    
    private class TreeViewAdapter extends ArrayAdapter<TreeElement>
    {
        private LayoutInflater       mInflater;
        private List<TreeElement>    mDataSet;
        private int					mItemLayout;
        
        public TreeViewAdapter(Context context, int textViewResourceId, ArrayList<TreeElement> dataset)
        {
            super(context, textViewResourceId, dataset);
            this.mInflater  = LayoutInflater.from(context);
            // This is the same list object as mTocDataSet, so changes made by expand and collapse
            // show up after notifyDataSetChanged.
            this.mDataSet   = dataset;
            mItemLayout = textViewResourceId;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            
            // Rows are inflated once and then reused; the holder keeps their child views so
            // findViewById runs only for new rows.
            if ( convertView == null ) {
                convertView = mInflater.inflate(mItemLayout, null);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.toc_item_layout);
                holder.title = (TextView) convertView.findViewById(R.id.toc_item_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.toc_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TreeElement treeElement = mDataSet.get(position);
            
            holder.icon.setVisibility(View.VISIBLE);
            
            // Collapsed parents show the closed icon and expanded parents the open one. Leaves get
            // an invisible icon that still takes its space, which keeps their titles aligned with
            // siblings that have an icon.
            if (treeElement.hasChild() && !treeElement.isExpanded())
                holder.icon.setImageResource(R.drawable.tableofcontent_close);
            else if (treeElement.hasChild() && treeElement.isExpanded())
                holder.icon.setImageResource(R.drawable.tableofcontent_open);
            else if (!treeElement.hasChild()) {
                holder.icon.setImageResource(R.drawable.tableofcontent_close);
                holder.icon.setVisibility(View.INVISIBLE);
            }
            
            int level = treeElement.getLevel();
            // Indentation grows by 30 px per level, so level 0 gets 30 and level 2 gets 90; right
            // padding is forced to 0.
            holder.layout.setPadding((level+1)*30, holder.layout.getPaddingTop(), 0, holder.layout.getPaddingBottom());
            holder.title.setText(treeElement.getTitle());
                        
            // Listeners are set on every bind, because a recycled row may now show a different
            // element.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 with a URL opens the link in another app, type 0 asks the engine to
                    // go to the bookmark, and other types do nothing. The screen finishes in every
                    // case.
                    if( treeElement.getBookmarkType() == 3  && treeElement.getUrl() != null){                    	
                    	String url = treeElement.getUrl();
                    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    	intent.setData(Uri.parse(url));
                    	startActivity(intent);
                    } else if(treeElement.getBookmarkType() == 0){
                    	EvInterface.getInterface().IGotoPDFBookmark(treeElement.getItem());        
                    }
                    finish();
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (treeElement.isExpanded())
                        collapse(treeElement);
                    else
                        expand(treeElement);

                    // The list was changed in place, so the adapter is told to rebind its rows.
                    mTreeViewAdapter.notifyDataSetChanged();
                }
            });
            return (convertView);
        }

        class ViewHolder
        {
            LinearLayout    layout;
            ImageView       icon;
            TextView        title;
        }
    }

    public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ((action != null) && (action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")))
			{
				// Both sides default to -1, so a broadcast without the extra closes a screen that
				// was started without it.
				if (intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
				{
					finish();
				}
			}
		}
	}
}
