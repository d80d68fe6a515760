/*
 * Callbacks that carry the keyword when a search is submitted or its text changes.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.listener;

public interface OnSearchActionbarListener
{
	public void onFileSearch( String szKeyword );
	public void onChangedKeywordText( String szKeyword );
}
