/*
 * Shows a popup for picking a sort key (name, date, size or type) and a direction, then posts one
 * matching empty message to the Handler given at construction. The four key rows act as a radio
 * group by toggling the selected state of their check icons, and the descending and ascending
 * buttons read that state to pick a message code. openSortDialog builds a new dialog on each call
 * and rebinds the view fields to it, so the fields always point at the most recently opened
 * dialog.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;

public class SortFileDialog {

	/**
	 * The constructor sets the context, handler and inflater once, and every openSortDialog call
	 * reuses them.
	 */
	private Context		mContext;
	private Handler		mHandler;
	private LayoutInflater 	mInflater;

	/**
	 * Check icons whose selected flag holds the current sort key; each row listener leaves exactly
	 * one of them selected.
	 */
	private ImageView fileNameIv;
	private ImageView fileDateIv;
	private ImageView fileSizeIv;
	private ImageView fileTypeIv;

	private LinearLayout fileNameFrame;
	private LinearLayout fileDateFrame;
	private LinearLayout fileSizeFrame;
	private LinearLayout fileTypeFrame;

	public SortFileDialog(Context aContext,Handler handler) {
		super();

		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		mHandler = handler;
	}

	public void openSortDialog() {

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Clearing the dim flag keeps the screen behind the popup at full brightness.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);

		LinearLayout frame = (LinearLayout) mInflater.inflate(R.layout.popup_sort, null);
		dialog.setContentView( frame );

		// 레이아웃
		fileNameFrame 	= (LinearLayout)frame.findViewById(R.id.viewer_popup_sort_file_name_frame);
		fileDateFrame 	= (LinearLayout)frame.findViewById(R.id.viewer_popup_sort_file_date_frame);
		fileSizeFrame 	= (LinearLayout)frame.findViewById(R.id.viewer_popup_sort_file_size_frame);
		fileTypeFrame 	= (LinearLayout)frame.findViewById(R.id.viewer_popup_sort_file_type_frame);

		// 체크 아이콘
		fileNameIv = (ImageView)frame.findViewById(R.id.viewer_popup_sort_file_name_iv);
		fileDateIv = (ImageView)frame.findViewById(R.id.viewer_popup_sort_file_date_iv);
		fileSizeIv = (ImageView)frame.findViewById(R.id.viewer_popup_sort_file_size_iv);
		fileTypeIv = (ImageView)frame.findViewById(R.id.viewer_popup_sort_file_type_iv);

		// 내림차순
		Button sortDesc = (Button)frame.findViewById( R.id.viewer_popup_sort_desc );
		// 오름차순
		Button sortAsc = (Button)frame.findViewById( R.id.viewer_popup_sort_asc );

    	//---------------------------------------------------------------------------------
    	//	[1] 정렬 방향 버튼
    	//---------------------------------------------------------------------------------
		sortDesc.setOnClickListener(new OnClickListener() {

			// The descending codes are name 3300180, size 3300181, date 3300182 and type 3300183.
			// The ascending code for the same key is four higher, so name goes from 3300180 to
			// 3300184.
			@Override
			public void onClick(View v) {
				// 파일이름으로 내림차순 정렬
				if( fileNameIv.isSelected() )
					mHandler.sendEmptyMessage( 3300180 );
				// 최신순서대로 내림차순 정렬
				else if( fileDateIv.isSelected() )
					mHandler.sendEmptyMessage( 3300182 );
				// 파일크기 순서대로 내림차순 정렬
				else if( fileSizeIv.isSelected() )
					mHandler.sendEmptyMessage( 3300181 );
				else if( fileTypeIv.isSelected() )
					mHandler.sendEmptyMessage( 3300183 );

				// The dialog closes even when no icon is selected, and in that case no message is
				// sent.
				dialog.dismiss();
			}
		});

		sortAsc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 파일이름으로 오름차순 정렬
				if( fileNameIv.isSelected() )
					mHandler.sendEmptyMessage( 3300184 );
				// 최신순서대로 오름차순 정렬
				else if( fileDateIv.isSelected() )
					mHandler.sendEmptyMessage( 3300186 );
				// 파일크기 순서대로 오름차순 정렬
				else if( fileSizeIv.isSelected() )
					mHandler.sendEmptyMessage( 3300185 );
				// 파일 타입으로 오름 차순
				else if( fileTypeIv.isSelected() )
					mHandler.sendEmptyMessage( 3300187 );

				dialog.dismiss();
			}
		});

    	//---------------------------------------------------------------------------------
    	//	[2] 체크 아이콘 변경 
    	//---------------------------------------------------------------------------------
		fileNameFrame.setOnClickListener(new OnClickListener() {

			// Each row listener selects its own icon and clears the other three, so the direction
			// buttons find a single key.
			@Override
			public void onClick(View v) {
				fileNameIv.setSelected( true );
				fileDateIv.setSelected( false );
				fileSizeIv.setSelected( false );
				fileTypeIv.setSelected( false );
			}
		});

		fileDateFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fileNameIv.setSelected( false );
				fileDateIv.setSelected( true );
				fileSizeIv.setSelected( false );
				fileTypeIv.setSelected( false );
			}
		});

		fileSizeFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fileNameIv.setSelected( false );
				fileDateIv.setSelected( false );
				fileSizeIv.setSelected( true );
				fileTypeIv.setSelected( false );
			}
		});

		fileTypeFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fileNameIv.setSelected( false );
				fileDateIv.setSelected( false );
				fileSizeIv.setSelected( false );
				fileTypeIv.setSelected( true );
			}
		});

		// Under the Dialog API, turning on outside-touch cancel also makes the dialog cancelable
		// again, so the earlier setCancelable(false) no longer blocks the back button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
