/*
 * Renders each file-browser entry as a grid tile, reusing the selection and drag behaviour of
 * LocalFileListAdapter. getView reads the holder at a position from getFileList(), picks the
 * up-folder, folder or file presentation, and stores the holder as the view's tag. onDragEntered
 * and onDragExited later read that tag to toggle the highlight of the tile frame. File tiles get a
 * thumbnail bitmap from ThumbnailManager, and the bitmap's shape decides the size and placement of
 * the preview and of the type icon.
 */
package com.privenex.polarismeeting.filebrowser.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.list.LocalFileListAdapter;
import com.privenex.polarismeeting.filebrowser.thumbnail.ThumbnailManager;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.UpLinkHolder;

import java.io.File;

public class FileGridAdapter extends LocalFileListAdapter {

	/**
	 * Kept here for inflating tiles and for asking ThumbnailManager for bitmaps.
	 */
	private Context mContext = null;

	public FileGridAdapter(Context _context, String _strFilePath, FileBrowserActivity.TREE_TYPE _treeType) {
		super(_context, _strFilePath, _treeType);
		mContext = _context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled tile keeps the visibility, layout params and backgrounds of the item it
		// showed before, which is why every branch below sets each view's visibility explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_filebrowser_grid, null);
		}
		
		// GRID + LIST ITEM
		ImageView ivDocThumb = (ImageView) convertView.findViewById(R.id.app_item_file_list_doc_thumb);
		ImageView ivFileThumb = (ImageView) convertView.findViewById(R.id.app_item_file_list_file_thumb);
		ImageView ivSelectorBg = (ImageView) convertView.findViewById(R.id.app_item_file_list_selector_bg);
		CheckBox chkSelect = (CheckBox) convertView.findViewById(R.id.app_item_file_list_check);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.app_item_file_list_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.app_item_file_list_name_text);

		// The tile's holder; it is also stored as the view's tag at the end so the drag callbacks
		// can find it.
		BaseFileHolder Holder = (BaseFileHolder) getFileList().get(position);

		chkSelect.setFocusable(false); //CheckBox의 Focus를 방지한다.
		chkSelect.setOnClickListener(this);

		// 맨 첫아이템을 UpFolder로 설정한다.
		if (position == 0 && Holder instanceof UpLinkHolder) {
			ivFileThumb.setBackgroundResource(R.drawable.btn_app_filemanager_grid_uplink);
			ivFileThumb.setVisibility(View.VISIBLE);
			ivDocThumb.setVisibility(View.GONE);
			ivSelectorBg.setVisibility(View.GONE);
			tvName.setText(R.string.app_file_upfolder);
			chkSelect.setVisibility(View.GONE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        convertView.setOnDragListener(null);
			}
			ivIcon.setVisibility(View.GONE);
		} else {
			// Folder or file is decided by asking the file system at bind time, so a path that
			// does not exist is drawn as a file.
			File file = new File(Holder.path);
			chkSelect.setOnClickListener(this);
			chkSelect.setChecked(Holder.isCheck);
			// The frame's selected state mirrors the check state, so checked tiles stay
			// highlighted; onDragExited relies on this to leave them lit.
			convertView.findViewById(R.id.item_file_listview_file_frame).setSelected(Holder.isCheck);
			chkSelect.setTag(Holder);

			// 파일일 경우 표시해야 할 항목들을 표시해준다.
			if (file.isDirectory()) {
				ivIcon.setVisibility(View.GONE);
				ivFileThumb.setBackgroundResource(R.drawable.btn_app_filemanager_grid_folder);
				ivFileThumb.setVisibility(View.VISIBLE);
				ivDocThumb.setVisibility(View.GONE);
				ivSelectorBg.setVisibility(View.GONE);
				tvName.setText(file.getName());
				chkSelect.setVisibility(View.VISIBLE);
			} else {
				// When no bitmap comes back, the generic unknown-file background is shown instead
				// of a preview.
				Bitmap thumbBitmap = ThumbnailManager.getInstance(mContext).getThumbnail(mContext, new File(Holder.path));
				
				if (thumbBitmap == null) {
					// Sizes and margins here are raw pixels, as FrameLayout.LayoutParams takes
					// them; they match the portrait branch even though the preview view is hidden.
					FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(128, 180);
					pp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					pp.topMargin = 10;
					ivDocThumb.setLayoutParams(pp);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					 lp.rightMargin = 41;
					 lp.bottomMargin = 18;
					 ivIcon.setLayoutParams(lp);
					ivFileThumb.setBackgroundResource(R.drawable.btn_app_filemanager_grid_unknown);
					ivFileThumb.setVisibility(View.VISIBLE);
					ivDocThumb.setVisibility(View.GONE);
					ivSelectorBg.setVisibility(View.GONE);
				} else {
					// Portrait bitmaps get a 128x180 preview 10 px from the top and an icon 41 px
					// from the right; a square bitmap fails this test and takes the landscape
					// layout.
					if (thumbBitmap.getWidth() < thumbBitmap.getHeight()) { // 가로길이 < 세로길이
						FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(128, 180);
						pp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
						pp.topMargin = 10;
						 ivDocThumb.setLayoutParams(pp);
						 ivSelectorBg.setBackgroundResource(R.drawable.selector_filebrowser_grid_port_bg);
						 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						 lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						 lp.rightMargin = 41;
						 lp.bottomMargin = 18;
						 ivIcon.setLayoutParams(lp);
						 ivDocThumb.setBackgroundDrawable(new BitmapDrawable(thumbBitmap));
						 ivFileThumb.setVisibility(View.GONE);
						 ivDocThumb.setVisibility(View.VISIBLE);
						 ivSelectorBg.setVisibility(View.VISIBLE);
					} else { // 가로길이 > 세로길이
						 // Landscape or square bitmaps get a 180x134 preview pushed down 56 px, so
						 // it sits lower in the tile, with the icon only 11 px from the right.
						 FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(180, 134);
						 pp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
						 pp.topMargin = 56;
						 ivDocThumb.setLayoutParams(pp);
						 ivSelectorBg.setBackgroundResource(R.drawable.selector_filebrowser_grid_land_bg);
						 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						 lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						 lp.rightMargin = 11;
						 lp.bottomMargin = 18;
						 ivIcon.setLayoutParams(lp);
						 ivDocThumb.setBackgroundDrawable(new BitmapDrawable(thumbBitmap));
						 ivFileThumb.setVisibility(View.GONE);
						 ivDocThumb.setVisibility(View.VISIBLE);
						 ivSelectorBg.setVisibility(View.VISIBLE);
					}
				}
				
				// The type icon sits in the bottom-right corner, offset by whichever layout params
				// were chosen above.
				CommonFile.setFileIcon(ivIcon, CommonFile.getExtension(file.getName()));
				ivIcon.setVisibility(View.VISIBLE);
				tvName.setText(file.getName());
				chkSelect.setVisibility(View.VISIBLE);
			}

			tvName.setVisibility(View.VISIBLE);
			
			// The drag listener comes from the superclass; it is set again on every bind because
			// an earlier up-link bind on this recycled view may have cleared it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        convertView.setOnDragListener(getDragListener());
			}
		}

		convertView.setTag(Holder);
		
		return convertView;
	}

	@Override
	public void onDragEntered(View v){
		BaseFileHolder holder = (BaseFileHolder) v.getTag();
		File file = new File(holder.path);
		
		// Checked items and folders light up while a drag hovers over them; unchecked files stay
		// unlit.
		if (holder.isCheck || file.isDirectory()) {
			((View) v.findViewById(R.id.item_file_listview_file_frame)).setSelected(true);
		}
	}
	
	
	@Override
	public void onDragExited(View v){
		BaseFileHolder holder = (BaseFileHolder) v.getTag();
		
		// Checked tiles keep their highlight after the drag leaves, matching the check state set
		// in getView.
		if (!holder.isCheck) {
			((View) v.findViewById(R.id.item_file_listview_file_frame)).setSelected(false);
		}
	}
	
}
