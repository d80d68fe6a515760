/*
 * Connects the system text clipboard with the native office clipboard (BrClipboardManager) so that
 * copy, cut and paste in the document engine work across both. OnEditCopyCut writes text, plus
 * optional HTML or an image path, to the office clipboard under a caller tag, copies the same text
 * to the system clipboard and sets mIsLastCopyed. doPaste reads the office clipboard and compares
 * its text with the system text. If they match, office-format data is pasted. Otherwise the system
 * text is pasted as plain text and the office clipboard is emptied. Each office clipboard access
 * opens with "get" or "set", reads or writes keys, then closes.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.privenex.common.util.FileUtils;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.BrClipboardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EvClipboardHelper
{
    /**
     * These type codes are passed as nPagingType to OnEditCopyCut, where they select the key that
     * strData is stored under; TEXT stores nothing beyond the text itself.
     */
    public static final int CLIPBOARD_DATA_TYPE_TEXT = 0;
	public static final int CLIPBOARD_DATA_TYPE_HTML = 1;
	public static final int CLIPBOARD_DATA_TYPE_IMGPATH = 2;
	
	/**
	 * The constructor creates this directory through createClipboardDirectoty; because the field
	 * is public and static, its value must be set before construction to take effect.
	 */
	public static String mClipboardRootPath = "/sdcard/.clipboard";
	
	private EvInterface mEvInterface = null;
	/**
	 * OnEditCopyCut sets this to true; doPaste reads it to decide whether the engine should paste
	 * from its own clipboard data instead of receiving text.
	 */
	private boolean mIsLastCopyed = false;
	private boolean mIsCopyingAction = false;
	private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = null;
	private int mSdkVersion = 0;
	/**
	 * All system clipboard reads and writes go through this text-only API; once thisFinalize sets
	 * it to null, the text methods do nothing or return null or false.
	 */
	private android.text.ClipboardManager mClipboardManagerForGinger;
	
	public EvClipboardHelper(Activity activity)
	{		
	    mSdkVersion = android.os.Build.VERSION.SDK_INT;
		// On newer platforms the service is the content ClipboardManager, which extends the text
		// one, so this cast holds on every API level.
		mClipboardManagerForGinger = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// create Rootdirectory for saving BitmapFileName
		createClipboardDirectoty();
	}
	
	public void onChangeScreen()
	{
	}
	
	/**
	 * Both branches end with the system clipboard reference set to null.
	 */
	public void thisFinalize()
	{
	    if((mSdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) &&
	        Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && mOnPrimaryClipChangedListener != null)
	    {
            mClipboardManagerForGinger = null;
	    }
	    else
	    {
	        if (mClipboardManagerForGinger != null)
	        {
	            mClipboardManagerForGinger = null;
	        }
	    }
        
	}
	
	public boolean hasText()
	{
		boolean bIsHasText = false;
		if (mClipboardManagerForGinger != null && mClipboardManagerForGinger.hasText() == true)
		    {
		        bIsHasText = true;
		    }
				
		return bIsHasText;
	}
	
	public String getText()
	{
		String strText = null;
		if (mClipboardManagerForGinger != null)
		{
			CharSequence clipText = mClipboardManagerForGinger.getText();
			if (clipText != null)
				strText = clipText.toString();
		}		
		return strText;
	}
	
	public void setText(String strText)
	{
		if (mClipboardManagerForGinger != null)
		{
			mClipboardManagerForGinger.setText(strText);
		}
	}
	
	/**
	 * The native "text" bytes are decoded with the platform default charset before the comparison;
	 * the result is false if either side has no text.
	 */
	public boolean isEqualToOfficeClipboard()
	{
		boolean bResult = false;
		if(mClipboardManagerForGinger != null && mClipboardManagerForGinger.hasText() == true)
		{
            BrClipboardManager brCM = new BrClipboardManager();
			
			// text
			brCM.Open("get", "");			
			byte bNativeText[] = brCM.GetData("text");
			brCM.Close();
			
			String strSystem = mClipboardManagerForGinger.getText().toString();
			
			if (bNativeText != null && strSystem.compareTo(new String(bNativeText)) == 0)
			{
			    bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * If the office clipboard holds no text, the system clipboard is left unchanged.
	 */
	public void setTextFromOfficeClipboard()
	{
	    BrClipboardManager brCM = new BrClipboardManager();
	    
	    // text
	    brCM.Open("get", "");           
	    byte bNativeText[] = brCM.GetData("text");
	    brCM.Close();
	    
	    if (bNativeText != null)
	    {
	        setText(new String(bNativeText));    
	    }
	}
	
	// Native의 클립보드 Clear
	public void clearOfficeClipboard()
	{
	    BrClipboardManager brCM = new BrClipboardManager();
	    brCM.Open("set", "");
	    brCM.Empty();
	    brCM.Close();
	}
	
	// Pastes the system clipboard or, if it matches, the office clipboard into the document
	public boolean doPaste(EvInterface evInterface, int DocType, int sheet_paste_type)
	{
		// These default to empty strings so that the compareTo and length checks below still work
		// when a key is missing.
		String strNativeHtml = "";
		String strNativeImgPath = "";
		String strNativeText = "";

		String caller = "";
		BrClipboardManager brCM = new BrClipboardManager();
		
		// html
		brCM.Open("get", "");
		byte bHtmlText[] = brCM.GetData("html");
		byte bImgText[] = brCM.GetData("imgpath");
		byte bNativeText[] = brCM.GetData("text");
		caller = brCM.GetCaller();
		brCM.Close();	
				
		if(bHtmlText != null)
			strNativeHtml = new String(bHtmlText);
		if(bImgText != null)
			strNativeImgPath = new String(bImgText);
		if(bNativeText != null) 
			strNativeText = new String(bNativeText);
		if(caller.compareTo("po_word") == 0)
		{
		}		
		else if(caller.compareTo("po_sheet") == 0)
		{
		}
		else if(caller.compareTo("po_slide") == 0)
		{
		}	
	
		// If evInterface is null, the method returns false and pastes nothing, although the office
		// clipboard has already been read.
		mEvInterface = evInterface;
		if(mEvInterface == null)
			return false;
							
		// This is null when the system clipboard has no text or has been released; in that case
		// the mismatch branch runs and passes null to the engine.
		String strSystemText = getText();
		
		boolean bExistClipData = true;
		// For any DocType other than 2, the engine's status word must have bit 0x01000000 set for
		// the clip data to count as present; a null bwpinfo leaves the flag true.
		if(DocType != 2)
		{
			EV.BWP_OP_INFO bwpinfo = mEvInterface.IGetBWPOpInfo_Editor();
			if(bwpinfo != null && !((bwpinfo.nStatusOP & 0x01000000)  == 0x01000000))
			{
				bExistClipData = false;				
			}
		}		
		
		// For example, a copy of "abc" inside the office leaves "abc" on both clipboards, so this
		// branch runs; if another app later sets "xyz", the texts differ and "xyz" is pasted as
		// plain text.
		if(strSystemText != null && strSystemText.compareTo(strNativeText) == 0)
		{
		    // When this helper made the last copy and the engine reports clip data, no payload is
		    // passed, except for type 6, which receives the system text.
		    if(mIsLastCopyed != false && bExistClipData != false)
		    {
		        switch(sheet_paste_type)
				{
				case 3: // Cut Cell Paste
					mEvInterface.IEditDocument( 3, 0, null);
					break;
				case 4: // Cut Cell and Shift Paste
					mEvInterface.IEditDocument( 4, 0, null);
					break;
				case 6: // Copy Cell - Formula 
					mEvInterface.IEditDocument( 6, 0, strSystemText);
					break;
				default:
					mEvInterface.IEditDocument( 2, 0, null);
					break;
				}
		    }
		    else
		    {
		    		// Otherwise the payload is passed explicitly; for DocType 2 the sheet paste
		    		// type picks the operation, and the default case prefers an image path over
		    		// text.
		    		if(DocType == 2)
		    		{
		    			switch(sheet_paste_type)
						{
						case 3: // Cut Cell Paste
							mEvInterface.IEditDocument( 3, 0, strNativeText);
							break;
						case 4: // Cut Cell and Shift Paste
							mEvInterface.IEditDocument( 4, 0, strNativeText);
							break;
						case 6: // Copy Cell - Formula 
							mEvInterface.IEditDocument( 6, 0, strNativeText);
							break;
						default:
				    		if(strNativeImgPath.length() > 0)
				    		{
				    			mEvInterface.IEditDocument(2, 2, strNativeImgPath);
								break;
				    		}
			    			else
			    				mEvInterface.IEditDocument(2, 0, strNativeText);
								break;
						}	
		    		}
		    		else
		    		{
		    			// Other document types prefer the image path, then HTML, then text; the
		    			// second argument 2, 1 or 0 follows the CLIPBOARD_DATA_TYPE values.
		    			if(strNativeImgPath.length() > 0)
		    			{
		    				mEvInterface.IEditDocument(2, 2, strNativeImgPath);
		    			}
		    			else if(strNativeHtml.length() > 0)
		    				mEvInterface.IEditDocument(2, 1, strNativeHtml);
		    			else
		    				mEvInterface.IEditDocument(2, 0, strNativeText);
		    		}
		    }
		}
		else
		{
		    // The system text comes from outside the office, so it is pasted as plain text with
		    // the same operation codes as the office path.
		    switch(sheet_paste_type)
			{
			case 3: // Cut Cell Paste
				mEvInterface.IEditDocument( 3, 0, strSystemText);
				break;
			case 4: // Cut Cell and Shift Paste
				mEvInterface.IEditDocument( 4, 0, strSystemText);
				break;
			case 6: // Copy Cell - Formula 
				mEvInterface.IEditDocument( 6, 0, strSystemText);
				break;
			default:
		    mEvInterface.IEditDocument(2, 0, strSystemText);
				break;
			}
		    
	            // clear the office clipboard
	            BrClipboardManager brCMSet = new BrClipboardManager();
	            
	            // Emptying the office clipboard makes later pastes compare the system text against
	            // empty office text instead of the earlier copy.
	            brCMSet.Open("set", "");  
	            brCMSet.Empty();
	            brCMSet.Close();
		}
		
		// The method returns true whenever an engine was supplied, whichever paste branch ran.
		return true;
	}
	/**
	 * Writes JPEG at quality 85 whatever extension the path has; returns false if the file cannot
	 * be opened or if flushing or closing fails.
	 */
	public static boolean bitmap2File(Bitmap bm, String path)
	{
		File file = new File(path);
		FileOutputStream fOut = null;
		try 
		{
			fOut = new FileOutputStream(file);
			
		} 
		catch (FileNotFoundException e) 
		{
			return false;
		}

		bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
		
		try 
		{
			fOut.flush();
			fOut.close();
		} 
		catch (IOException e) 
		{
		    return false;
		}
		return true;
	}
	
	/**
	 * Returns null if decoding fails or throws.
	 */
	public static Bitmap file2Bitmap(String filePath)
    {
        Bitmap bitmap = null;
    
        try
        {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        catch(Exception e)
        {            
        }
    
        return bitmap;
    }
	
	// OnCopy(Cut)
	public void OnEditCopyCut(EvInterface evInterface, int appType, int nPagingType, String strText, String strData)
	{
		if(strText == null || strText.length() == 0)
			return;

		mIsLastCopyed = true;
		mIsCopyingAction = true;	
		
		BrClipboardManager brCM = new BrClipboardManager();
		String caller = "";
		if(appType == 1)
			caller = "po_word";
		else if(appType == 2)
			caller = "po_sheet";
		else if(appType == 3)
			caller = "po_slide";
				
		brCM.Open("set", caller);		
		brCM.SetData("text", strText.getBytes());		
		if(strData != null && strData.length() > 0)
		{
			if(nPagingType == CLIPBOARD_DATA_TYPE_HTML)
				brCM.SetData("html", strData.getBytes());
			else if(nPagingType == CLIPBOARD_DATA_TYPE_IMGPATH)
				brCM.SetData("imgpath", strData.getBytes());
		}
		brCM.Close();	
		
		// Copying the same text to the system clipboard is what lets doPaste later recognise this
		// copy as matching the office clipboard.
		if (mClipboardManagerForGinger != null)
		{
			setText(strText);
		}
	}
	
	// Clipboard Directory
	public static boolean createClipboardDirectoty()
	{
		boolean bResult = true;
		File tempDir = new File(mClipboardRootPath);
		if(tempDir.exists() == true)
		{
			if(tempDir.isDirectory() == false)
			{
				if(tempDir.delete() == true)
				{
					if(tempDir.mkdir() == false)
						bResult = false;
					else
					{
						try
						{
			    			FileUtils.changePermissons(tempDir,0777,false);
			    		}
			    		catch(Exception e)
			    		{
			    			e.printStackTrace();
			    		}
					}
				}
				else
				{
					bResult = false;
				}
			}
			else
			{
				try
				{
	    			FileUtils.changePermissons(tempDir,0777,false);
	    		}
	    		catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
			}			
		}
		else
		{
			if(tempDir.mkdir() == false)
				bResult = false;
			else
			{
				try
				{
	    			FileUtils.changePermissons(tempDir,0777,false);
	    		}
	    		catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
			}
		}
		
		return bResult;
	}
}
