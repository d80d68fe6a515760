/*
 * Static entry points for opening or creating documents, fetching thumbnails, choosing a cipher
 * and registering the SDK interface. OpenDocument and NewDocument build an Intent for
 * OfficeLauncher through getIntent, add an INTCMD code and a file extra, and launch it for a
 * result through startActivity. Both helpers accept either an Activity or a PLActivity.
 * OpenDocument reads the SDK interface held by InterfaceManager, so registerSdkInterface must run
 * before it.
 */
package com.privenex.polarisoffice4.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.FileUtils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice4.cipher.AESModule;
import com.privenex.polarisoffice4.cipher.ARIAModule;
import com.privenex.polarisoffice4.cipher.CipherModule;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.porting.activity.PLActivity;

import java.io.File;
import java.security.InvalidKeyException;

public class OfficeAPI {

	public static final String EXTRA_KEY_MEETING_FILE_PATH = "key_meeting_file_path";

	public enum CIPHER_TYPE {
		ARIA, AES
	}

	/**
	 * Returns null for a null caller or for one that is neither an Activity nor a PLActivity, so
	 * callers of OpenDocument and NewDocument must pass one of those two types.
	 */
	private static Intent getIntent( Object objActivity, Class<?> clazz ) {
		Intent intent = null;
		if( objActivity == null )
			return intent;

		if( objActivity instanceof Activity ) {
			intent = new Intent( (Activity)objActivity, clazz );

		}else if( objActivity instanceof PLActivity ) {
			intent = new Intent( (PLActivity)objActivity, clazz );
		}
		return intent;
	}

	/**
	 * Does nothing when the caller is neither type, so no activity starts and no result comes
	 * back.
	 */
	private static void startActivity( Object objActivity, Intent intent, int requestCode ){
		if( objActivity instanceof Activity )
			((Activity)objActivity).startActivityForResult( intent, requestCode );
		else if( objActivity instanceof PLActivity )
			((PLActivity)objActivity).startActivityForResult( intent, requestCode );
	}

	public static void OpenDocument( Object objActivity, String strFilePath, int requestCode  ) {

		Intent intent = getIntent( objActivity, OfficeLauncher.class );
		// When not linked as an SDK, the launcher is not kept in the history stack once the user
		// leaves it.
		if( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLinkSDK == false )
			intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );

		// INTCMD 0 marks an open request with the path under key_filename; NewDocument sends 1
		// with key_new_file.
		intent.putExtra( "INTCMD", 0 );
		intent.putExtra( "key_filename", strFilePath );
		startActivity( objActivity, intent, requestCode );
	}

	public static void NewDocument( Object objActivity, String strFile, int requestCode ) {

		Intent intent = getIntent( objActivity, OfficeLauncher.class );
		intent.putExtra( "INTCMD", 1 );
		intent.putExtra( "key_new_file", strFile );
		startActivity( objActivity, intent, requestCode );
	}

	public static Bitmap getThumbnail( Context context, String strFilePath ) {
		return getThumbnail( context, strFilePath, true );
	}

	public static Bitmap getThumbnail( Context context, String strFilePath, boolean bDefaultThumbnail ) {

		Bitmap bitmapThumb = null;
		boolean bDummyThumb = bDefaultThumbnail;
		// The extension is the text after the last dot: for /sdcard/deck.pptx, strExt becomes
		// pptx. A path with no dot, or one whose extension is unsupported, returns null before any
		// lookup.
		int nExt = strFilePath.lastIndexOf( "." );
		if( nExt < 0 )
			return bitmapThumb;

		String strExt = strFilePath.substring(nExt+1);
		boolean boolSupportedFile = FileUtils.isSupported( strExt );
		if( !boolSupportedFile )
			return bitmapThumb;

		File file = new File( strFilePath );
		// The cached thumbnail is tried first. Placeholders are used only when it is null and
		// bDefaultThumbnail is true, which the two-argument overload always passes.
		bitmapThumb = ThumbnailManager.getInstance( context ).getThumbnail( context, file );
		if( bitmapThumb == null && bDummyThumb ) {
			// fall back to a placeholder image for the document type
			if( FileUtils.isDocumentType( 2, strExt ) )
				bitmapThumb = BitmapFactory.decodeResource( context.getResources(), R.drawable.home_thumbnail_dummybg_slide );
			else if( FileUtils.isDocumentType( 3, strExt ) )
				bitmapThumb = BitmapFactory.decodeResource( context.getResources(), R.drawable.home_thumbnail_dummybg_sheet );
			else if( FileUtils.isDocumentType( 8, strExt ) )
				bitmapThumb = BitmapFactory.decodeResource( context.getResources(), R.drawable.home_thumbnail_dummybg_txt );
			else if( FileUtils.isDocumentType( 14, strExt ) )
				bitmapThumb = BitmapFactory.decodeResource( context.getResources(), R.drawable.home_thumbnail_dummybg_zip );
			else
				bitmapThumb = BitmapFactory.decodeResource( context.getResources(), R.drawable.home_thumbnail_dummybg_wordpdf );
		}
		return bitmapThumb;
	}

	/**
	 * Returns null when nType is null; the declared InvalidKeyException is not caught here.
	 */
	public static CipherModule getCipherModule( CIPHER_TYPE nType, byte[] macKey ) throws InvalidKeyException {

		CipherModule cipher = null;

		if( nType == CIPHER_TYPE.AES ) {
			cipher = new AESModule( macKey );
		} else if( nType == CIPHER_TYPE.ARIA ) {
			cipher = new ARIAModule( macKey );
		}

		return cipher;
	}

	/**
	 * Stores the interface in InterfaceManager, where OpenDocument later reads
	 * mIUserConfig.bLinkSDK.
	 */
	public static void registerSdkInterface( SdkInterface interfaceSdk ) {

		InterfaceManager.getInstance().setSdkInterface( interfaceSdk );
	}

}
