/*
 * Static helpers that turn hyperlink text, phone numbers, email addresses and the current
 * selection into Android intents launched from the given viewer activity. runHyperlink,
 * editHyperlink and removeHyperlink return at once when the hyperlink model flag is off. Share,
 * web search and Wikipedia lookup take their text from the sheet editor's current cell when the
 * document type is 2, and otherwise from the engine's marked string. buildLookupUrl writes the
 * language, word and URL into static fields, which runWikipediaSearch reads straight after calling
 * it. A missing handler app is caught and reported instead of being thrown.
 */
package com.privenex.polarisoffice5.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExternalCallManager implements E.EV_DOCTYPE
{
	private static final String Dictionary_URL_prefix_wiki   = "http://";
	private static final String Dictionary_URL_infix_wiki    = ".wikipedia.org/wiki/";
	
	/**
	 * Last lookup's language, word and URL, shared by every caller: buildLookupUrl writes them and
	 * runWikipediaSearch reads the URL.
	 */
	static private String m_strTargetLanguage;
	static private String m_strLookupWord;
	static private String m_strLookupUrl;

	ExternalCallManager( EvBaseViewerActivity act, EV.HYPERLINK_INFO hltInfo)
	{
	}
	public static void runHyperlink(EvBaseViewerActivity act, String hltData) {
		if( CMModelDefine.B.USE_HYPERLINK() == false )
			return;
		
		int ddIndex = hltData.indexOf(":");
		// Data with no colon has no scheme, so it is logged and nothing is launched.
		if (ddIndex == -1) {
    		CMLog.e( ExternalCallManager.class.getSimpleName(), "cannot run hyperlink - data: " + hltData );
			return;
		}
        String dataType = hltData.substring(0, ddIndex);
        dataType = dataType.toLowerCase();
        String dataContent = hltData.substring(ddIndex);
        String data = dataType + dataContent;
		try {
			act.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( data ) ) );
		}
		catch( android.content.ActivityNotFoundException e ) {
    		CMLog.e( ExternalCallManager.class.getSimpleName(), "cannot run hyperlink - data type: " + dataType + "data: " + data );
		}
	}

	public static void editHyperlink(EvBaseViewerActivity act) {
		if( CMModelDefine.B.USE_HYPERLINK() == false )
			return;
		
		// Precondition: act must really be an EvBaseEditorActivity, or the cast throws
		// ClassCastException.
		EvBaseEditorActivity act_buf = (EvBaseEditorActivity) act;
		act_buf.OnInsertHyperlinkActivity("edit");
	}
	
	public static void removeHyperlink(EvBaseViewerActivity act, EV.HYPERLINK_INFO info) {
		if( CMModelDefine.B.USE_HYPERLINK() == false )
			return;
		
		// Keeps the link's hyper text and passes an empty URL, the same shape the hyperlink
		// dialog's delete button returns.
		act.mEvInterface.IHyperlinkEditor(info.szHyperText, "");
		
	}
	
	public static void runCall(EvBaseViewerActivity act, String uriData) {
		try {
			// ACTION_CALL dials directly, so a missing call permission raises the
			// SecurityException caught below.
			act.startActivity( new Intent( Intent.ACTION_CALL, Uri.parse( uriData ) ) );
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	
	public static void runSMS(EvBaseViewerActivity act, String strUrl) {
		// Takes the text between the first and second colon, so "sms:12345" gives "12345". A
		// string with no colon throws ArrayIndexOutOfBoundsException, which is not caught here.
		String strNumber = strUrl.split(":")[1];
	
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		try {
			intent.setData(Uri.parse("smsto:" + strNumber));
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void run_addContact(EvBaseViewerActivity act, String strUrl) {
		String strNumber = strUrl.split(":")[1];
		
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			
			Bundle extras = new Bundle();
			// "phone" is the key the contacts insert screen reads to prefill a phone number.
			extras.putString("phone", strNumber);
			
			intent.putExtras(extras);
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void runShare(EvBaseViewerActivity act) {		
		String strShareSelectedData = null;
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		try {
			shareIntent.setType("text/plain");
			// Document type 2 means the activity is a SheetEditorActivity, so the cell text is
			// shared instead of the engine's selection.
			if (act.getDocType() == 2) {
				SheetEditorActivity toSheetObject = (SheetEditorActivity) act;
				strShareSelectedData = toSheetObject.getCellText();
			} else {
				strShareSelectedData = EvInterface.getInterface().IGetMarkString();
			}

			// An empty or null selection still opens the chooser, only without EXTRA_TEXT.
			if (strShareSelectedData != null && strShareSelectedData.length() > 0) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, strShareSelectedData);
			}
			act.startActivity(Intent.createChooser(shareIntent,	act.getResources().getString(R.string.popup_str_share)));
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
			act.onToastMessage(act.getResources().getString(R.string.toastpopup_err_no_available_apps));
		}
	}
	
	public static void runGoogleSearch(EvBaseViewerActivity act) {
		String strUrl = null;
		if (act.getDocType() == 2) {
			SheetEditorActivity toSheetObject = (SheetEditorActivity) act;
			strUrl = toSheetObject.getCellText();
		} else {
			strUrl = EvInterface.getInterface().IGetMarkString();
		}

		// A missing selection is replaced by one space, so the search always gets a non-empty
		// query.
		if (strUrl == null || strUrl.length() == 0)
			strUrl = " ";
		
		try {
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			intent.putExtra("query", strUrl);
			act.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void runEmail(EvBaseViewerActivity act, String Url) {
		try {
			String sendUrl = Url.split(":")[1];
			String toemail = "mailto:" + sendUrl;
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					Uri.parse(toemail));
			act.startActivity(intent);

		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void buildLookupUrl(String szFile, String szLanguage) {

		m_strTargetLanguage = szLanguage;
		m_strLookupWord = szFile;

		try {
			m_strLookupUrl = Dictionary_URL_prefix_wiki + m_strTargetLanguage + Dictionary_URL_infix_wiki
			      + URLEncoder.encode(m_strLookupWord, "UTF-8");
			m_strLookupUrl = m_strLookupUrl.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** Wikipedia */
	public static void runWikipediaSearch(EvBaseViewerActivity act) {
		String strUrl = null;
		if (act.getDocType() == 2) {
			SheetEditorActivity toSheetObject = (SheetEditorActivity) act;
			strUrl = toSheetObject.getCellText();
		} else {
			strUrl = EvInterface.getInterface().IGetMarkString();
		}
		
		// The UI locale's language code picks the Wikipedia subdomain, with "en" as the fallback.
		String str = act.getResources().getConfiguration().locale.getLanguage();
		if (str == null) {
			str = "en";
		}
		// Nothing is launched without a selection. An empty selection still builds a URL that ends
		// at "/wiki/".
		if (strUrl != null) {
			buildLookupUrl(strUrl, str);
			Uri uri = Uri.parse(m_strLookupUrl);
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				act.startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void SplitCell(EvBaseViewerActivity act) {
		Intent intent = new Intent(act, SplitCellActivity.class);
		act.startActivity(intent);
	}
}
