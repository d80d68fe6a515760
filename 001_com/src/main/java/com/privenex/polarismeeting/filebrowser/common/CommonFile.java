/*
 * Static helpers for the file browser that classify files by extension, choose file icons, fill a
 * storage label/icon map and check a typed rename. isValidExt and isValidLivePT first pull the
 * extension out of a file name with getExtension. The export checks and both icon setters instead
 * expect an extension that has already been extracted, with no dot. All of these compare it
 * case-insensitively against fixed lists. isOfficeType and isOfficeExcelType work on integer type
 * codes instead of extensions, and the class declares no fields of its own.
 */
package com.privenex.polarismeeting.filebrowser.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.home.StorageHolder;

import java.util.HashMap;

/**
 * Every member is static, so callers use the class name and never need an instance.
 */
public class CommonFile implements E.EV_DOCEXTENSION_TYPE {

    /**
     * Returns true when the text after the last dot is one of 14 document, text or image
     * extensions, ignoring case; for example "Report.PDF" passes, while a null name or "notes"
     * with no dot gets a null extension and returns false.
     */
    public static boolean isValidExt(String filename) {
        String ext = CommonFile.getExtension(filename);
        if (ext == null)
            return false;
        if (ext.equalsIgnoreCase("doc") ||
            ext.equalsIgnoreCase("docx") ||
            ext.equalsIgnoreCase("ppt") ||
            ext.equalsIgnoreCase("pptx") ||
            ext.equalsIgnoreCase("xls") ||
            ext.equalsIgnoreCase("xlsx") ||
            ext.equalsIgnoreCase("pdf") ||
            ext.equalsIgnoreCase("hwp") ||
            ext.equalsIgnoreCase("txt") ||
            ext.equalsIgnoreCase("gif") ||
            ext.equalsIgnoreCase("png") ||
            ext.equalsIgnoreCase("jpg") ||
            ext.equalsIgnoreCase("jpeg") ||
            ext.equalsIgnoreCase("bmp"))
            return true;
        return false;
    }

    /**
     * Returns the external storage directory path and substitutes the fixed "/mnt/sdcard" path
     * only when the reported path is null or empty, since TextUtils.isEmpty treats both as empty.
     */
    public static String getRootPath() {
        String externalPath = Environment.getExternalStorageDirectory().getPath();
        if(TextUtils.isEmpty(externalPath))
            externalPath = "/mnt/sdcard";
        return externalPath;
    }

    /**
     * Accepts office documents, PDF and HWP files; plain text and images are excluded.
     */
    public static boolean isValidLivePT(String filename) {
        // The outer test admits the same 14 extensions as isValidExt and the inner test rejects
        // six of them, so the eight that return true match the set isValidExportOrigin accepts;
        // unlike that method, this one takes a whole file name.
        String ext = CommonFile.getExtension(filename);
        if (ext == null)
            return false;
        if (ext.equalsIgnoreCase("doc") ||
            ext.equalsIgnoreCase("docx") ||
            ext.equalsIgnoreCase("ppt") ||
            ext.equalsIgnoreCase("pptx") ||
            ext.equalsIgnoreCase("xls") ||
            ext.equalsIgnoreCase("xlsx") ||
            ext.equalsIgnoreCase("pdf") ||
            ext.equalsIgnoreCase("hwp") ||
            ext.equalsIgnoreCase("txt") ||
            ext.equalsIgnoreCase("gif") ||
            ext.equalsIgnoreCase("png") ||
            ext.equalsIgnoreCase("jpg") ||
            ext.equalsIgnoreCase("jpeg") ||
            ext.equalsIgnoreCase("bmp")) {
            // Worked case: "slide.PNG" passes the outer list, matches here and returns false,
            // while "slide.pptx" skips this block and returns true.
            if(ext.equalsIgnoreCase("txt") ||
                ext.equalsIgnoreCase("gif") ||
                ext.equalsIgnoreCase("png") ||
                ext.equalsIgnoreCase("jpg") ||
                ext.equalsIgnoreCase("jpeg") ||
                ext.equalsIgnoreCase("bmp")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks a numeric type code, not an extension: only 1, 2, 5, 18, 19 and 20 return true, and
     * any other value, including 0 or a negative, returns false.
     */
    public static boolean isOfficeType(int nType) {
        boolean   bRet = false;
        switch(nType)
        {
            case 1:
            case 2:
            case 5:
            case 18:
            case 19:
            case 20:
                bRet = true;
                break;
        }

        return bRet;
    }

    /**
     * Accepts only codes 5 and 20, and isOfficeType accepts both, so any code that passes here
     * also passes that check.
     */
    public static boolean isOfficeExcelType(int nType) {
        boolean   bRet = false;
        switch(nType)
        {
            case 5:
            case 20:
                bRet = true;
                break;
        }

        return bRet;
    }

    /**
     * Expects a bare extension such as "docx", without the dot, as getExtension returns it; a full
     * name like "report.docx" fails the comparison, and null returns false.
     */
    public static boolean isValidExportOrigin(String ext) {
        if (ext == null)
            return false;
        if (ext.equalsIgnoreCase("doc") ||
            ext.equalsIgnoreCase("docx") ||
            ext.equalsIgnoreCase("ppt") ||
            ext.equalsIgnoreCase("pptx") ||
            ext.equalsIgnoreCase("xls") ||
            ext.equalsIgnoreCase("xlsx") ||
            ext.equalsIgnoreCase("pdf") ||
            ext.equalsIgnoreCase("hwp"))
            return true;
        return false;
    }

    /**
     * Same input rule as isValidExportOrigin, but the list leaves out xls and xlsx, so spreadsheet
     * extensions return false here even though they pass the export-origin check.
     */
    public static boolean isValidExportPDF(String ext) {
        if (ext == null)
            return false;
        if (ext.equalsIgnoreCase("doc")	||
            ext.equalsIgnoreCase("docx")	||
            ext.equalsIgnoreCase("ppt")	||
            ext.equalsIgnoreCase("pptx")	||
            ext.equalsIgnoreCase("pdf")	||
            ext.equalsIgnoreCase("hwp"))
            return true;
        return false;
    }

    /**
     * Splits on literal dots and returns the last piece when there are at least two. "a.tar.gz"
     * gives "gz", and ".profile" gives "profile" because the leading empty piece still counts.
     * "name.", "name" and "" give null, because String.split drops trailing empty strings and
     * leaves a single piece.
     */
    public static String getExtension(String filename) {
        if (filename == null)
            return null;
        String[] result = filename.split("\\.");

        if (result != null && result.length >= 2)
            return result[result.length-1];
        return null;
    }

    /**
     * Sets the drawable as the ImageView's background, not its image source, chosen from a bare
     * extension without regard to case. Null or any unlisted extension falls through to the
     * unknown-file drawable. Some extensions share a drawable: "pot" uses the "ppt" one, and
     * "avi", "mp4" and "wmv" share the movie one. "bmp" is not in the photo group, so it gets the
     * unknown icon.
     */
    public static void setFileIcon(ImageView icon, String ext) {
        if(ext == null)
            icon.setBackgroundResource(R.drawable.ico_file_unknown);
        else {
            String curExt = ext.toLowerCase();
            if (curExt.equalsIgnoreCase("zip"))
                icon.setBackgroundResource(R.drawable.ico_file_zip);
            else if (curExt.equalsIgnoreCase("doc"))
                icon.setBackgroundResource(R.drawable.ico_file_doc);
            else if (curExt.equalsIgnoreCase("docx"))
                icon.setBackgroundResource(R.drawable.ico_file_docx);
            else if (curExt.equalsIgnoreCase("xls"))
                icon.setBackgroundResource(R.drawable.ico_file_xls);
            else if (curExt.equalsIgnoreCase("xlsx"))
                icon.setBackgroundResource(R.drawable.ico_file_xlsx);
            else if (curExt.equalsIgnoreCase("ppt") ||
                curExt.equalsIgnoreCase("pot"))
                icon.setBackgroundResource(R.drawable.ico_file_ppt);
            else if (curExt.equalsIgnoreCase("pptx"))
                icon.setBackgroundResource(R.drawable.ico_file_pptx);
            else if (curExt.equalsIgnoreCase("pps"))
                icon.setBackgroundResource(R.drawable.ico_file_pps);
            else if (curExt.equalsIgnoreCase("ppsx"))
                icon.setBackgroundResource(R.drawable.ico_file_ppsx);
            else if (curExt.equalsIgnoreCase("pdf"))
                icon.setBackgroundResource(R.drawable.ico_file_pdf);
            else if (curExt.equalsIgnoreCase("hwp"))
                icon.setBackgroundResource(R.drawable.ico_file_hwp);
            else if (curExt.equalsIgnoreCase("txt"))
                icon.setBackgroundResource(R.drawable.ico_file_txt);
            else if (curExt.equalsIgnoreCase("drm"))
                icon.setBackgroundResource(R.drawable.ico_file_drm);
            else if (curExt.equalsIgnoreCase("html"))
                icon.setBackgroundResource(R.drawable.ico_file_html);
            else if (curExt.equalsIgnoreCase("avi") ||
                curExt.equalsIgnoreCase("mp4") ||
                curExt.equalsIgnoreCase("wmv"))
                icon.setBackgroundResource(R.drawable.ico_file_movie);
            else if (curExt.equalsIgnoreCase("gif") ||
                curExt.equalsIgnoreCase("png") ||
                curExt.equalsIgnoreCase("jpg") ||
                curExt.equalsIgnoreCase("jpeg"))
                icon.setBackgroundResource(R.drawable.ico_file_photo);
            else if (curExt.equalsIgnoreCase("wav") ||
                curExt.equalsIgnoreCase("mp3"))
                icon.setBackgroundResource(R.drawable.ico_file_sound);
            else if (curExt.equalsIgnoreCase("template"))
                icon.setBackgroundResource(R.drawable.ico_file_template);
            else
                icon.setBackgroundResource(R.drawable.ico_file_unknown);
        }
    }

    /**
     * Fills the caller's map in place and returns nothing; a null context or map makes it a no-op,
     * keys already present are overwritten by HashMap.put, and keys it does not write are left
     * untouched.
     */
    public static void getStorageResMap(Context context, HashMap<String, StorageHolder> resIdMap) {
        if (context == null || resIdMap == null)
            return;
        // The SD-card key is the localized sd_card string, so a lookup must use the same resource
        // text in the current locale, while every other key is a fixed lowercase literal.
        resIdMap.put(context.getResources().getString(R.string.sd_card), new StorageHolder(R.string.sd_card, R.drawable.ico_file_sdcard));
        // The "private" and "public" entries reuse the SD-card drawable, and the four entries
        // after them each get a distinct drawable.
        resIdMap.put("private", new StorageHolder(R.string.cloud_name_private, R.drawable.ico_file_sdcard));
        resIdMap.put("public", new StorageHolder(R.string.cloud_name_public, R.drawable.ico_file_sdcard));
        resIdMap.put("dropbox", new StorageHolder(R.string.cloud_name_dropbox, R.drawable.ico_file_dropbox));
        resIdMap.put("googledrive", new StorageHolder(R.string.cloud_name_googledrive, R.drawable.ico_file_google));
        resIdMap.put("sugarsync", new StorageHolder(R.string.cloud_name_sugarsync, R.drawable.ico_file_sugarsync));
        resIdMap.put("box", new StorageHolder(R.string.cloud_name_box, R.drawable.ico_file_box));
    }

    /**
     * Uses the same extension-to-drawable table as setFileIcon but calls setImageResource, so the
     * drawable becomes the ImageView's content instead of its background; changing one table
     * without the other makes the two icon styles disagree.
     */
    public static void setFileImageResource(ImageView image, String ext) {
        if(ext == null)
            image.setImageResource(R.drawable.ico_file_unknown);
        else {
            String curExt = ext.toLowerCase();
            if (curExt.equalsIgnoreCase("zip"))
                image.setImageResource(R.drawable.ico_file_zip);
            else if (curExt.equalsIgnoreCase("doc"))
                image.setImageResource(R.drawable.ico_file_doc);
            else if (curExt.equalsIgnoreCase("docx"))
                image.setImageResource(R.drawable.ico_file_docx);
            else if (curExt.equalsIgnoreCase("xls"))
                image.setImageResource(R.drawable.ico_file_xls);
            else if (curExt.equalsIgnoreCase("xlsx"))
                image.setImageResource(R.drawable.ico_file_xlsx);
            else if (curExt.equalsIgnoreCase("ppt") ||
                curExt.equalsIgnoreCase("pot"))
                image.setImageResource(R.drawable.ico_file_ppt);
            else if (curExt.equalsIgnoreCase("pptx"))
                image.setImageResource(R.drawable.ico_file_pptx);
            else if (curExt.equalsIgnoreCase("pps"))
                image.setImageResource(R.drawable.ico_file_pps);
            else if (curExt.equalsIgnoreCase("ppsx"))
                image.setImageResource(R.drawable.ico_file_ppsx);
            else if (curExt.equalsIgnoreCase("pdf"))
                image.setImageResource(R.drawable.ico_file_pdf);
            else if (curExt.equalsIgnoreCase("hwp"))
                image.setImageResource(R.drawable.ico_file_hwp);
            else if (curExt.equalsIgnoreCase("txt"))
                image.setImageResource(R.drawable.ico_file_txt);
            else if (curExt.equalsIgnoreCase("drm"))
                image.setImageResource(R.drawable.ico_file_drm);
            else if (curExt.equalsIgnoreCase("html"))
                image.setImageResource(R.drawable.ico_file_html);
            else if (curExt.equalsIgnoreCase("avi") ||
                curExt.equalsIgnoreCase("mp4") ||
                curExt.equalsIgnoreCase("wmv"))
                image.setImageResource(R.drawable.ico_file_movie);
            else if (curExt.equalsIgnoreCase("gif") ||
                curExt.equalsIgnoreCase("png") ||
                curExt.equalsIgnoreCase("jpg") ||
                curExt.equalsIgnoreCase("jpeg"))
                image.setImageResource(R.drawable.ico_file_photo);
            else if (curExt.equalsIgnoreCase("wav") ||
                curExt.equalsIgnoreCase("mp3"))
                image.setImageResource(R.drawable.ico_file_sound);
            else if (curExt.equalsIgnoreCase("template"))
                image.setImageResource(R.drawable.ico_file_template);
            else
                image.setImageResource(R.drawable.ico_file_unknown);
        }
    }

    /**
     * Only validates the name typed into editText and returns true when it is acceptable; it
     * renames nothing and does not write the stripped text back, so the field still holds any
     * leading spaces. Each rejection shows a long toast and hides the keypad before returning
     * false.
     */
    public static boolean renameFile(Context context, EditText editText) {
        String newFileName = editText.getText().toString();
        // Removes one leading space per pass until the first character is not a space; tabs and
        // trailing spaces stay, so "  notes" becomes "notes" and "   " becomes "" and is rejected
        // by the empty check below.
        while(newFileName.indexOf(" ") == 0)
            newFileName = newFileName.replaceFirst(" ", "");

        if(newFileName == null)
        {
            SingleToast.showToast(context, context.getString(R.string.viewer_popup_rename_error2), Toast.LENGTH_LONG);
            KeypadUtil.hideKeypad(context, editText);
            return false;
        }

        if(newFileName.length() == 0)
        {
            SingleToast.showToast(context, context.getString(R.string.viewer_popup_rename_error2), Toast.LENGTH_LONG);
            KeypadUtil.hideKeypad(context, editText);
            return false;
        }

        // Runs after stripping, so "  .config" is rejected as well, while a dot later in the name,
        // as in "notes.txt", is allowed.
        if(newFileName.indexOf('.') == 0)
        {
            SingleToast.showToast(context, context.getString(R.string.viewer_popup_rename_error2), Toast.LENGTH_LONG);
            KeypadUtil.hideKeypad(context, editText);
            return false;
        }

        // Any slash, asterisk, question mark, double quote, angle bracket, pipe or backslash
        // anywhere in the name rejects it, and this failure's toast appends a character list to
        // the message instead of using the generic rename error.
        if(newFileName.indexOf("/") != -1 ||
            newFileName.indexOf("*") != -1 ||
            newFileName.indexOf("?") != -1 ||
            newFileName.indexOf("\"") != -1 ||
            newFileName.indexOf("<") != -1 ||
            newFileName.indexOf(">") != -1 ||
            newFileName.indexOf("|") != -1 ||
            newFileName.indexOf("\\") != -1)
        {
            SingleToast.showToast(context, context.getResources().getString(R.string.can_not_use_character) + " : \\  /  :  ?  \"  <  >  |", Toast.LENGTH_LONG);
            KeypadUtil.hideKeypad(context, editText);
            return false;
        }
        return true;
    }
}
