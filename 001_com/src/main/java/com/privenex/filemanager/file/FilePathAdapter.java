/*
 * Turns a current folder path into an ordered list of breadcrumb entries, draws them, and rebuilds
 * a real path from any entry. The constructor splits the path once, putting the root first and one
 * folder name in each later entry. getView shows each entry with an arrow to the next, and getPath
 * joins entries from the root up to the one asked for.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

//패스 관련 Adapter
public class FilePathAdapter extends BaseAdapter
{
	private LayoutInflater 			m_oInflater;
	private Context					m_oContext	= null;

	/**
	 * Root comes first, and each entry's depth equals its index because depths are assigned in the
	 * order entries are added.
	 */
	private ArrayList<FilePathItem>	m_listPath	= null;

	public FilePathAdapter(Context c, String szRootName, String szCurrentPath) {
		m_oInflater = LayoutInflater.from( c );
		m_oContext = c;

		m_listPath = new ArrayList<FilePathItem>();

		String root = "$" + m_oContext.getString( R.string.fm_root_folder_name );
		int iDepth = 0;

		FilePathItem item = new FilePathItem();
		item.depth		= iDepth++;
		item.name		= root;
		item.isRoot		= true;
		item.rootPath	= szRootName;
		m_listPath.add( item );

		// Strips as many characters as the root label has, so with a label "$X" the path "$X/a/b"
		// leaves "/a/b"; a path shorter than the label makes substring throw.
		szCurrentPath = szCurrentPath.substring( root.length() );
		// Each pass drops one leading slash and takes one segment, so "/a/b" adds "a" then "b";
		// the last segment has no slash after it and runs to the end.
		while ( szCurrentPath != null && szCurrentPath.length() > 0 && szCurrentPath.charAt( 0 ) == '/' ) {
			szCurrentPath = szCurrentPath.substring( 1 );
			int iSeperatorPos = szCurrentPath.indexOf( "/" );
			if ( iSeperatorPos == -1 )iSeperatorPos = szCurrentPath.length();

			item = new FilePathItem();
			item.depth	= iDepth++;
			item.name	= szCurrentPath.substring( 0, iSeperatorPos );
			m_listPath.add( item );

			szCurrentPath = szCurrentPath.substring( iSeperatorPos );
		}
	}

	@Override
	public int getCount() {
		return m_listPath.size();
	}

	@Override
	public Object getItem(int position) {
		if ( m_listPath.size() == 0 )
			return null;
		return m_listPath.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilePathHolder holder;
		if ( convertView == null ) {
			convertView = m_oInflater.inflate( R.layout.fm_path_item, null );

			holder = new FilePathHolder();
			holder.m_imageFolder	= (ImageView)convertView.findViewById( R.id.path_item_icon );
			holder.m_imageArrow		= (ImageView)convertView.findViewById( R.id.path_item_arrow );
			holder.m_textPath		= (TextView)convertView.findViewById( R.id.path_item_text );
			convertView.setTag( holder );
		} else {
			holder = (FilePathHolder)convertView.getTag();
		}

		FilePathItem item = m_listPath.get( position );
		// The keyed tag lets click handlers read the entry from the view, while the unkeyed tag
		// keeps the holder.
		convertView.setTag( R.integer.tag_file_item, item );
		convertView.setBackgroundColor( 0x00000000 );

		holder.m_imageFolder.setVisibility( View.VISIBLE );
		// The final entry is the current folder, so no arrow follows it.
		if ( position == (m_listPath.size() - 1) ) {
			holder.m_imageArrow.setVisibility( View.GONE );
		} else {
			holder.m_imageArrow.setVisibility( View.VISIBLE );
		}
		holder.m_textPath.setText( item.name );
		holder.m_textPath.setVisibility( View.VISIBLE );

		return convertView;
	}

	public String getPath(int depth) {

		if ( m_listPath == null || m_listPath.isEmpty() || depth >= m_listPath.size() )
			return null;
		// The root gives its real path rather than its label, and a slash is added only when the
		// text so far lacks one: rootPath "/sd" with entries a and b gives "/sd/a/b" at depth 2. A
		// negative depth returns an empty string.
		String szPath = "";
		for ( int i = 0; i <= depth; i++ ) {
			FilePathItem item = m_listPath.get( i );
			if ( item.isRoot ) {
				szPath = item.rootPath;
			} else {
				if ( !szPath.endsWith( "/" ) ) {
					szPath += ("/" + item.name);
				} else {
					szPath += item.name;
				}
			}
		}

		return szPath;
	}

	public int getdepth(int depth){
		if ( m_listPath == null || m_listPath.isEmpty() || depth >= m_listPath.size() )
			return -1;

		FilePathItem item = m_listPath.get( depth );
		return item.depth;
	}
}
