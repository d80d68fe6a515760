package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Stand-in for the link to the outside dictionary service app (its dictionary list and its
 * look-ups), which cannot be had here; CMModelDefine.Diotek.USE_DICTIONARY_SEARCH is off in this
 * build. It reports no installed dictionary and answers every look-up "not found" (message 0 to
 * the handler; getMeaning gives the text to show). The dictionary the user chose is still kept.
 */
public class DictionarySearchControl
{
	private static final String PREF_NAME			= "dictionary_search";
	private static final String PREF_SELECTED_DIC	= "selected_dic_type";

	private static DictionarySearchControl mInstance = null;

	private Context		m_oContext		= null;
	private Handler		m_oHandler		= null;
	private WebView		m_oWebView		= null;
	private boolean		m_bTxt			= false;
	private String		m_strKeyword	= "";
	private String		m_strMeaning	= "";
	private int			m_nSelectedType	= 0;
	private final ArrayList<DictionaryInfo> m_oDicList = new ArrayList<DictionaryInfo>();

	private DictionarySearchControl(Context context)
	{
		m_oContext = context;
	}

	/**
	 * There is one instance per process. It keeps the first caller's context until setContext
	 * replaces it. Synchronized so two threads cannot create two instances.
	 */
	public static synchronized DictionarySearchControl getInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new DictionarySearchControl(context);
		return mInstance;
	}

	public void setContext(Context context)		{ m_oContext = context; }
	public void setHandler(Handler handler)		{ m_oHandler = handler; }
	public void setWebView(WebView webView)		{ m_oWebView = webView; }
	public void setTxt(boolean bTxt)			{ m_bTxt = bTxt; }

	/** Asks the service for its dictionaries: none here. */
	public void getDicListNSortFromDiotek()
	{
		// The list always stays empty. getSortedAllList therefore returns an empty array, and
		// getUserSelectDictionary returns null.
		m_oDicList.clear();
	}

	/** The names of the installed dictionaries, in list order. */
	public CharSequence[] getSortedAllList()
	{
		CharSequence[] names = new CharSequence[m_oDicList.size()];
		for(int i = 0; i < names.length; i++)
			names[i] = m_oDicList.get(i).dicName;
		return names;
	}

	public ArrayList<DictionaryInfo> getDicList()
	{
		return m_oDicList;
	}

	/** Reads the dictionary the user chose last (type 0 when none). */
	public void readDictionaryDB()
	{
		if(m_oContext != null)
			m_nSelectedType = m_oContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(PREF_SELECTED_DIC, 0);
	}

	/** The stored choice, as a one-entry list. */
	public ArrayList<DictionaryInfo> getDicInfo()
	{
		ArrayList<DictionaryInfo> list = new ArrayList<DictionaryInfo>();
		// Only the type is kept, so index is 0 and the name is empty.
		list.add(new DictionaryInfo(m_nSelectedType, 0, ""));
		return list;
	}

	public void saveSeletedDictionary(int nDicType)
	{
		// The choice is kept in memory even without a context to store it.
		m_nSelectedType = nDicType;
		if(m_oContext != null)
		{
			SharedPreferences.Editor editor = m_oContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putInt(PREF_SELECTED_DIC, nDicType);
			// commit writes at once, so the choice is on disk before this returns.
			editor.commit();
		}
	}

	public DictionaryInfo getUserSelectDictionary(int nIndex)
	{
		// An out-of-range index gives null, and with the empty list every index does.
		if(nIndex >= 0 && nIndex < m_oDicList.size())
			return m_oDicList.get(nIndex);
		return null;
	}

	/** Looks strKeyword up; the answer comes through the handler. */
	public boolean setKeywordSearch(String strKeyword, DictionaryInfo dic)
	{
		m_strKeyword = strKeyword == null ? "" : strKeyword.trim();
		// A blank or null keyword sends no message and returns false.
		if(m_strKeyword.length() == 0)
			return false;
		answerNotFound();
		return true;
	}

	/** Looks the current keyword up again (another dictionary chosen). */
	public void setSearch(DictionaryInfo dic, boolean bPDF)
	{
		// No keyword check is made, so the not-found answer is sent even for an empty keyword.
		answerNotFound();
	}

	/** Shows the last answer again after a configuration change. */
	public void setConfigChangeSearch(DictionaryInfo dic)
	{
		// Only answers when a keyword was looked up before.
		if(m_strKeyword.length() > 0)
			answerNotFound();
	}

	private void answerNotFound()
	{
		// The meaning is set before message 0 is sent, so the handler reads the new text through
		// getMeaning. Without a context it is empty.
		m_strMeaning = m_oContext != null ? m_oContext.getString(R.string.string_toast_no_installed_dictionay) : "";
		if(m_oHandler != null)
			m_oHandler.sendMessage(m_oHandler.obtainMessage(0));
	}

	public String getMeaning()
	{
		return m_strMeaning;
	}

	public String getKeyword()
	{
		return m_strKeyword;
	}

	public void removeAllMessage()
	{
		if(m_oHandler != null)
			m_oHandler.removeCallbacksAndMessages(null);
	}

	/** Lets go of the service and of the screen's views. */
	public void stopDictionaryService()
	{
		removeAllMessage();
		// The handler is kept; only the view is let go.
		m_oWebView = null;
	}
}
