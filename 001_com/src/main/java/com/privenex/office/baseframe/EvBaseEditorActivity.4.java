package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.VideoFrameLayout;

import java.io.File;
import java.io.IOException;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements
		EvListener.EditorListener,
		E.EV_BORDER_STYLE,				E.EV_BORDER_TYPE, 				E.EV_MASK_ATT,
		E.EV_EDIT_OBJECT_TYPE,			E.EV_WORD_CELL_MERGE_SEP,			E.EV_CELL_INSERT_DELETE,
		E.EV_CELL_INSERT_MODE, 			E.EV_CELL_DELETE_MODE,			E.EV_CARET_MARK,
		E.EV_BULLETNUMBER_TYPE,			E.EV_BULLET_NUMBERING,			E.EV_PARAGRAPH_ALIGN, 
		E.EV_INDENTATION,					E.EV_REPLACE_TYPE,				E.EV_ERROR_CODE,
		E.EV_STATUS,						E.EV_EDIT_CURSOR_MODE,			E.EV_CLIPBOARD_MODE,
		E.EV_REDO_UNDO,					E.EV_PARAGRAPH_MASK, 				E.EV_CHART_BAR_TYPE, 				
		E.EV_SHEET_CHART_SERIES,			E.EV_SHEET_CHART_LEGEND,			E.EV_SHEET_CHART_AXIS,
		E.EV_SHEET_CHART_TYPE, 	
		E.EV_SHEET_CHART_STYLE,			E.EV_IMAGE_MASK,					E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
		E.EV_ROTATE_TYPE, 				E.EV_PEN_MODE,					E.EV_SELECT_CELL_MODE,
		E.EV_DOC_TYPE,					E.EV_FLICK_MODE,					E.EV_SAVE_OPTION
{
	private String mFilename;
	
	// Image Insert용 Image file Uri
	private Uri mCameraImageUri = null;
	
	// 비디오 삽입 후 layout에 비디오 출력하기 위한 변수
	public VideoFrameLayout		mVideoFrameLayout = null;
	
	int mOriginalWidth = 0;
	int mOriginalHeight = 0;
	
	private int mSpinedImageDegree = 0;
	private int mImageOrientation = 0;
	private AlertDialog mProgressDialog;
	private Intent mImageDataIntent;
	private Handler mExternalHandler = null;
	private String mDownloadImageFilename = null;
	
	final Handler handler;
	
	private Point mImageSize;
	private Bitmap mInsertBitmap;
	public boolean mIsReplace;
	
	/**
	 * Opens the rotate dialog for the selected object(s).
	 */
	private void OnRotateObjActivity() {
		
		Intent intent = new Intent( this, RotateObjActivity.class );
		int val = ((EvEditGestureProc)mView.mGestureProc).getRotateAngle();
		intent.putExtra( "angle", val );
		
		EvObjectProc.OBJECT_MULTI_INFO multiInfo = ((EvEditGestureProc)mView.mGestureProc).GetMultiInfo();
		
		if ( multiInfo != null ) {
			if ( 1 < multiInfo.nObjectCount ) {
				intent.putExtra( "bMulti", true );
			}
		}else {
			intent.putExtra( "bMulti", false );
		}
		
		// Request code 28 ties the rotate dialog's result back to this activity. "bMulti" is set
		// true only when more than one object is selected. It is set false only when there is no
		// multi-info, so a single selected object leaves the extra unset.
		startActivityForResult( intent, 28 );
	}
	
	/**
	 * Split Cells
	 * @param data
	 */
	private void OnResultSplitCellActivity(Intent data) {
		
		String rows = data.getStringExtra( "rows" );
		String cols = data.getStringExtra( "cols" );
		
		// The first argument, 1, selects the split operation. Both extras must be numeric strings,
		// or parseInt throws.
		mEvInterface.ICellMergeSeparate( 1, Integer.parseInt(rows), Integer.parseInt(cols) );
	}
	
	
	/**
	 * Resolves the picked image to a local path. It reads "file" Uris directly and "content" Uris
	 * through MediaStore's DATA column, and ignores any other scheme. A path that is null or is a
	 * web URL is downloaded on a background thread behind dialog 46. When that finishes, handler
	 * is signaled, but only if the progress dialog is still showing.
	 */
	private void OnResultInsertImageActivity(Intent data)
	{
		if (null != data)
		{
			Uri strPhotoUri = data.getData();
			if (null != strPhotoUri)
			{
				String	strFilePath = "";
				
				if ( strPhotoUri.getScheme() != null ) {
					
					
					if(strPhotoUri.getScheme().equals("file")) 
					{
						strFilePath = Uri.decode(strPhotoUri.toString()).substring("file://".length());
					} 
					else if(strPhotoUri.getScheme().equals("content"))  // content Uri Form
					{
						Cursor cursor = null;
						try 
						{
							String [] proj = {MediaStore.Images.Media.DATA};
							cursor = getContentResolver().query(strPhotoUri, proj, null, null, null);	
							
							if (cursor == null) 
								return;
							
							int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							
							if(colum_index != -1) 
							{
								cursor.moveToFirst();
								strFilePath = cursor.getString(colum_index);
							}
							
							cursor.close();
						} 
						catch (Exception e) 
						{
							if (cursor != null && !cursor.isClosed())
								cursor.close();
						}
						finally
						{
							if(cursor != null && !cursor.isClosed())
								cursor.close();
						}	
					}
					else
					{
						return;
					}
					
					if (strFilePath == null || strFilePath.contains("https://")|| strFilePath.contains("http://")) {
						
						if(Utils.isNetworkConnected(this)){
							mImageDataIntent = null;
							mImageDataIntent = data;
							showDialog(46);
							Thread thread = new Thread( new Runnable() {
								@Override
								public void run() {
									mDownloadImageFilename = getImageFileFromWeb(mImageDataIntent);
									if(mDownloadImageFilename != null)
										mSpinedImageDegree = GetExifOrientation(mDownloadImageFilename);
									
									if(mProgressDialog != null && mProgressDialog.isShowing()){
										mProgressDialog.dismiss();
										Message msg = handler.obtainMessage();
										handler.sendMessage(msg);
									}
								}
							} );
							
							
							thread.start();
						} else if(!Utils.isNetworkConnected(this)) {
							Toast.makeText(this, R.string.cm_err_network_connect, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					
					// Exif Orientation 정보를 가져온 이후에 OnResizeImage()를 호출
					mSpinedImageDegree = GetExifOrientation(strFilePath);
	
					OnResizeImage(strFilePath, false);
				}
			}			
		}
	}
	
	/**
	 * Returns a power-of-two divisor that brings nValue down to the limit or below: 640 for
	 * document type 2, 1024 otherwise. For example, 1500 against 1024 gives 2, and 500 gives 1.
	 */
	private int getSampleSize(int nValue) {
		int nSize = 1;
		
		if ( getDocType() == 2 ) {
			while (nValue > 640) {
				nValue /= 2;
				nSize *= 2;
			}
		}
		else {
			while (nValue > 1024) {
				nValue /= 2;
				nSize *= 2;
			}
		}
		
		return nSize;
	}
	
	public void OnResizeImage( String strFilePath, Boolean bDelete) {
		
		Bitmap orgBitmap = null;
		Bitmap resizedBitmap = null;
		
		// Get image size
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strFilePath, opts);
		
		if(CMModelDefine.B.USE_EXIF_INFO())
			mImageOrientation = Utils.getExifOrientation(strFilePath);
		
		int width = 0;
		int height = 0;
		
		// At 90 or 270 degrees the stored width and height are swapped, so width and height
		// describe the upright image. The raw opts.outWidth and outHeight stay in stored
		// orientation.
		if ( mImageOrientation == 0 || mImageOrientation == 180 ) {
			width = opts.outWidth;
			height = opts.outHeight;
		} else {
			width = opts.outHeight;
			height = opts.outWidth;
		}
		
		// decodeFile with inJustDecodeBounds leaves the dimensions below 1 when the file can't be
		// read as an image. Returning here also keeps the divisions further down from using a zero
		// size.
		if (opts.outWidth < 1 || opts.outHeight < 1)
			return;
		
		// ImageSize( mm unit )
		mImageSize.set(ConvertPxToMm(width), ConvertPxToMm(height));
		
		Point fixedImageSize = new Point( mImageSize );
		
		// For type-2 documents, fixedImageSize is clamped to 640 px on its longer side. For other
		// documents it is clamped to 1024 px, and only when either stored side exceeds 1024.
		if ( opts.outWidth <= 1024 && opts.outHeight <= 1024 || getDocType() == 2 )
		{
			// orientation 체크
			// mm단위
			if ( (opts.outWidth > 640 || opts.outHeight > 640) && getDocType() == 2 )
			{
				if ( fixedImageSize.x >= fixedImageSize.y ) {
					fixedImageSize.set( ConvertPxToMm( 640 ), ConvertPxToMm(opts.outHeight*640/opts.outWidth) );
				}
				else {
					fixedImageSize.set( ConvertPxToMm(opts.outWidth*640/opts.outHeight), ConvertPxToMm( 640 ) );
				}
			}
		}
		else
		{
			// orientation 체크
			// mm단위
			if ( fixedImageSize.x >= fixedImageSize.y ) {
				fixedImageSize.set( ConvertPxToMm( 1024 ), ConvertPxToMm(opts.outHeight*1024/opts.outWidth) );
			}
			else {
				fixedImageSize.set( ConvertPxToMm(opts.outWidth*1024/opts.outHeight), ConvertPxToMm( 1024 ) );
			}
		}
		

		final int WORDPPTMaxObjWidth = 640;
		final int WORDPPTMaxObjHeight = 640;
		final int EXCELMaxObjWidth = 558;
		final int EXCELMaxObjHeight = 558;
		
		int objW = Integer.parseInt( String.valueOf(WORDPPTMaxObjWidth) );
		int objH = Integer.parseInt( String.valueOf(WORDPPTMaxObjHeight) );
		
		Point sizeDocument = new Point( ConvertMmToPx( objW ), ConvertMmToPx( objH ) );
		Point sizeImage = new Point( ConvertMmToPx( mImageSize.x ), ConvertMmToPx( mImageSize.y ) );
		
		Point origPoint = new Point( sizeImage );
        int sampleSize = 1;
        // resize 필요없는 사이즈의 경우 원본 사용
		opts = new BitmapFactory.Options();
    	opts.inPurgeable = true;
    	opts.inDither = true;
        if (
        		( (sizeImage.x > 1024 || sizeImage.y > 1024) && getDocType() != 2 ) || // DOC.PPT
        		( (sizeImage.x > 640 || sizeImage.y > 640) && getDocType() == 2 )
        	)
        {
        	// Only images above the limit get a second, real decode here: 1024 px, or 640 px when
        	// the document type is 2. Images within the limit skip this branch and are decoded at
        	// full size with the default sample size of 1.
        	opts.inJustDecodeBounds = false;
            
            // 회전된 정방향으로 파일 원본 크기 셋팅
            if(mImageOrientation == 90 || mImageOrientation == 270)
            {
            	// For a 90 or 270 degree rotation the decode target is swapped back to the file's
            	// stored axes, because the bitmap is rotated only afterwards. Type-2 documents
            	// skip the swap unless the image is being replaced.
            	if ( getDocType() != 2 || mIsReplace )
            	{
                    origPoint.x = sizeImage.y;
                    origPoint.y = sizeImage.x;
            	}              
            }
            
            if( origPoint.x >= origPoint.y) {
            	CMLog.e("camera", String.format("x: %d > y: %d", origPoint.x, origPoint.y) );
            	// The sample size is taken from the longer side. For example, a 4000 px side
            	// halves 4000 → 2000 → 1000 → 500 against a 640 limit, giving inSampleSize 8.
            	// Against a 1024 limit it stops at 1000, giving 4.
            	sampleSize = getSampleSize( origPoint.x );
            	
            } else {
            	CMLog.e("camera", String.format("x: %d < y: %d", origPoint.x, origPoint.y) );
            	sampleSize = getSampleSize( origPoint.y );
            }
            
            // 최대 크기에 맞춰 스케일 조정
            if ( origPoint.x >= origPoint.y ) {
            	if ( getDocType() == 2 ) {
            		// This scales the longer side to the limit and keeps the aspect ratio with
            		// integer math. For example, 3000x2000 becomes 640x426. createScaledBitmap
            		// then stretches the subsampled decode to exactly this size.
            		origPoint.set( 640, origPoint.y*640/origPoint.x );
            	} else {
            		origPoint.set( 1024, origPoint.y*1024/origPoint.x );
            	}
            }
            else {
            	if ( getDocType() == 2 ) {
            		origPoint.set( origPoint.x*640/origPoint.y, 640 );
            	} else {
            		origPoint.set( origPoint.x*1024/origPoint.y, 1024 );
            	}
            }
            
            opts.inSampleSize = sampleSize;
            CMLog.e("size", String.format("%d", sampleSize) );
            
           	try {  		
           		orgBitmap = BitmapFactory.decodeFile(strFilePath, opts);	
           	} catch( OutOfMemoryError e ) {
           		Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
           	}	
           	
        	if ( orgBitmap != null ) {
        		try {				
        			resizedBitmap = Bitmap.createScaledBitmap(orgBitmap, origPoint.x, origPoint.y, true);
        		} catch( OutOfMemoryError e ) {
        			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
        		}
        		// This dereferences resizedBitmap even when createScaledBitmap threw
        		// OutOfMemoryError and left it null. The hash comparison keeps orgBitmap from
        		// being recycled when the scaler hands back the same instance.
        		if ( orgBitmap.hashCode() != resizedBitmap.hashCode() ) {
        			try {
        				orgBitmap.recycle();
					} catch (Exception e) {
						e.getStackTrace();
					}
        		}
        		orgBitmap = resizedBitmap;
        	}
        }
        else
        {
        	// original size
        	try {
        		orgBitmap = BitmapFactory.decodeFile(strFilePath, opts);
        	} catch( OutOfMemoryError e ) {
        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
        	}
        }
        
		if ( orgBitmap == null ) {
    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
    		return;
		}
    	
		// only gif
    	if ( opts.outMimeType.equalsIgnoreCase("image/gif") && ( orgBitmap.getConfig() != Bitmap.Config.RGB_565 ) ) {
    		try {
        		resizedBitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
        		orgBitmap.recycle();
        		orgBitmap = resizedBitmap;
    		} catch (OutOfMemoryError e) {
    			orgBitmap.recycle();
    			orgBitmap = null;
    		}
    	}
    	
        mInsertBitmap = Utils.getRotatedBitmap(orgBitmap, mImageOrientation);
		
		if (!mIsReplace)
		{
			mFilename = strFilePath;
			
			int xSize = 0;
			int ySize = 0;
			
            if (getDocType() == 2 && ( sizeImage.x > 640 || sizeImage.y > 640 ) )
            {
            	xSize = ConvertPxToMm( origPoint.x );
            	ySize = ConvertPxToMm( origPoint.y );
            }
            else
            {
            	xSize = ConvertPxToMm( sizeImage.x );
            	ySize = ConvertPxToMm( sizeImage.y );
            }
			
	    	// This fits the longer side to 558 mm and scales the other side proportionally. For
	    	// example, 1000x600 becomes 558x334. Sizes already within 558 keep their values.
	    	if(ySize>xSize)
			{
				mOriginalWidth = (int)((float)(Math.min(EXCELMaxObjWidth, ySize) * xSize) / ySize);
				mOriginalHeight = Math.min(EXCELMaxObjHeight, ySize);
			}
			else
			{
				mOriginalHeight = (int)((float)(Math.min(EXCELMaxObjHeight, xSize) * ySize) / xSize);
				mOriginalWidth = Math.min(EXCELMaxObjWidth, xSize);
			}
			
			Message msg = new Message();
			
			msg.what = 1;
			msg.arg1 = ConvertMmToPx(mOriginalWidth);
			msg.arg2 = ConvertMmToPx(mOriginalHeight);
			
			// Message 1 is a new insert carrying a pixel size. When replacing, message 3 carries
			// the image size for type-2 documents. Message 2 carries the fixed 640 mm document box
			// for other types. All three are posted after a 300 ms delay.
			mExternalHandler.sendMessageDelayed(msg, 300);
			
			// 요청 시 image 파일을 지운다
			if(bDelete){
				// The source file is deleted only after the bitmap has been decoded into
				// mInsertBitmap. Callers pass true for camera captures.
				new File(strFilePath).delete();
			}
		}
		else
		{
			Message msg = new Message();

			if (mDocType == 2) {
				msg.what = 3;
				msg.arg1 = sizeImage.x;
				msg.arg2 = sizeImage.y;
			}
			else {
				msg.what = 2;
				msg.arg1 = sizeDocument.x;
				msg.arg2 = sizeDocument.y;
			}
			
			mExternalHandler.sendMessageDelayed(msg, 300);
			
			// 요청 시 image 파일을 지운다
			if(bDelete){
				new File(strFilePath).delete();
			}
		}
	}
	
	/**
	 * This applies the same 558 mm clamp as OnResizeImage, then opens the resize dialog with
	 * request code 32.
	 */
	private void OnManualResizeObj(int width, int height)
	{
		final int EXCELMaxObjWidth = 558;
		final int EXCELMaxObjHeight = 558;
		
		if(height>width)
		{
			mOriginalWidth = (int)((float)(Math.min(EXCELMaxObjWidth, height) * width) / height);
			mOriginalHeight = Math.min(EXCELMaxObjHeight, height);
		}
		else
		{
			mOriginalHeight = (int)((float)(Math.min(EXCELMaxObjHeight, width) * height) / width);
			mOriginalWidth = Math.min(EXCELMaxObjWidth, width);
		}
		
		Intent intent = new Intent(this, ResizeImageActivity.class);
		intent.putExtra("width", mOriginalWidth);
		intent.putExtra("height", mOriginalHeight);
		intent.putExtra("type", "image");
		intent.putExtra("INTCMD", getInternalCmdType());
		
		startActivityForResult(intent, 32);
	}
	
	/**
	 * This applies the saved EXIF rotation once, then resets it so a later insert does not rotate
	 * again.
	 */
	private void SetOriginalDegree(){
		mEvInterface.IRotateFrame(mSpinedImageDegree);
		mSpinedImageDegree = 0;
	}
	

	private void OnResultManual_resize(Intent data) {
		
		int width = data.getIntExtra("width", 0);
		int height = data.getIntExtra("height", 0);
	
		// The dialog returns sizes in mm, which are converted to px for the engine. The bitmap is
		// recycled once it has been inserted.
		mEvInterface.IImageInsert(null, mInsertBitmap, ConvertMmToPx(width), ConvertMmToPx(height), false);
		mInsertBitmap.recycle();
	}
	
	/**
	 * This function to receive the Exif Orientation value of an filepath.
	 * 
	 * @param filepath target file path
	 * @return file's Exif orientation value. 0, 90, 180 or 270.
	 */
	public static synchronized int GetExifOrientation(String filepath)
	{
	    int degree = 0;
	    ExifInterface exif = null;

	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }

	    if (exif != null) {
	        // A missing tag reads as -1, and so do values outside 90, 180 and 270. Both yield 0.
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        
	        if (orientation != -1) {
	            // We only recognize a subset of orientation tag values.
	            switch(orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }

	        }
	    }

	    return degree;
	}

	public void OnResultCameraActivity( Intent data ) {
		
		
		String filename = null;
		
		// A camera Uri, when set, takes priority. Its resize runs off the UI thread and deletes
		// the captured file afterwards.
		if( mCameraImageUri != null ) {		
			filename = mCameraImageUri.getPath();
			// Exif Orientation으로 회전방향 값을 받아옴.
			mSpinedImageDegree = GetExifOrientation( filename );
			
			if( filename != null ) {
			    Thread thread = new Thread( new Runnable() {
					@Override
					public void run() {
						OnResizeImage( mCameraImageUri.getPath(), true );
					}
				} );
				thread.start();
				
				return;
			}
		}
			
		if( data != null ) {

			// This is the fallback path for the thumbnail returned in the "data" extra. It is
			// copied to a mutable RGB_565 bitmap before being scaled down to the same limits.
			Bitmap orgBitmap = (Bitmap)data.getExtras().get("data");
			
			Bitmap bitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
			
			if( bitmap == null ) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if ( ( ( bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024 ) && getDocType() != 2 ) ||
					( ( bitmap.getWidth() > 640 || bitmap.getHeight() > 640 ) && getDocType() == 2 ) )
			{
				// orientation 체크
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				if ( getDocType() == 2 ) {
					if ( w >= h ) {
						w = 640;
						h = bitmap.getHeight()*640/bitmap.getWidth();
					}
					else {
						w = bitmap.getWidth()*640/bitmap.getHeight();
						h = 640;
					}
				}
				else {
					if ( w >= h ) {
						w = 1024;
						h = bitmap.getHeight()*1024/bitmap.getWidth();
					}
					else {
						w = bitmap.getWidth()*1024/bitmap.getHeight();
						h = 1024;
					}
				}
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				bitmap.recycle();
				bitmap = resizedBitmap;
				
				
				if( bitmap == null ) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// Insert image file
			mEvInterface.IImageInsert( null, bitmap, 0, 0, mIsReplace );
			
			bitmap.recycle();
		}
	}
	/**
	* 링크로 동영상 추가가 지원되는지 체크한다.
	*/
	public boolean checkSupportLinkedVideo(String strVideoPath) {
		boolean bRetSupportLinkedVideo = false;
		File docfile = new File(mstrOpenFilePath);
		// new File never returns null, so in practice this branch is never taken.
		if(docfile == null) {
			
			bRetSupportLinkedVideo = false;
		}
		else {
			long lDocSize = docfile.length();
			if(mVideoFrameLayout == null) {
				mVideoFrameLayout = (VideoFrameLayout)findViewById(R.id.video_framelayout);
			}
			bRetSupportLinkedVideo = mVideoFrameLayout.supportLinkedVideo(lDocSize, strVideoPath);
		}
		return bRetSupportLinkedVideo;
	}
	
	/**
	 * The match is by lower-cased suffix, so it accepts both file extensions and MIME subtypes.
	 * Any other value shows an unsupported-file toast, while a null path returns false without
	 * one.
	 */
	public boolean checkSupportInsertVideo(String strVideoPath) {
		boolean bResult = false;

		if (null != strVideoPath) {
			strVideoPath = strVideoPath.toLowerCase();
			if (strVideoPath.endsWith("avi")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-msvideo")) {
				bResult = true;
			} else if (strVideoPath.endsWith("vnd.dlna.mpeg-tts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("ts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("m2ts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mp4v")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mp4")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gp2")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gpp2")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gp")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gpp")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mp2ts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-matroska")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-ms-wmv")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-ms-wvx")) {
				bResult = true;
			} else if (strVideoPath.endsWith("m2t")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3g2")) {
				bResult = true;
			} else if (strVideoPath.endsWith("tts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("wmx")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mkv")) {
				bResult = true;
			} else if (strVideoPath.endsWith("wmv")) {
				bResult = true;
			} else if (strVideoPath.endsWith("avi")) {
				bResult = true;
			} else {
				Toast.makeText(this, getString(R.string.dm_file_open_err_unsupport_file),
						Toast.LENGTH_SHORT).show();
			}
		}
		return bResult;
	}
}
