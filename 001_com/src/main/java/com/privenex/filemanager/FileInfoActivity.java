/*
 * Shows the properties of one file or folder, on the device or in web storage, filling a portrait
 * layout and a landscape layout side by side so that an orientation change only switches which one
 * is visible. onCreate reads the item from the intent, gathers name, type, location, size, date
 * and document metadata through setLocalInfo or setWebInfo, binds views in initView, then writes
 * every value with updateInfo. Slow work (walking a folder, asking web storage for folder totals,
 * decoding a thumbnail) runs on worker threads started from ContentsHandler. Those threads store
 * results in shared fields and post message codes back so the UI thread redraws. A media-unmount
 * receiver and a close-action receiver can end the screen early.
 */
package com.privenex.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.database.ThumbnailItem;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.IconManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * Registers itself as the listener of its own SdCardEvent receiver, so isSdCardAction runs when
 * media is unmounted.
 */
public class FileInfoActivity extends PLActivity implements SdCardListener {

	/**
	 * Lower bound, in dp, for the width of the label column; setTextTitleSize converts it to
	 * pixels and never makes a label narrower.
	 */
	static final float INFO_TITLE_TEXT_MIN_SIZE_DP = 78.5f;
	
	/**
	 * Message codes for ContentsHandler: CHANGE_CONTENTS redraws size and counts, END_CONTENTS
	 * hides the progress bars, the two GET_CONTENTS codes start a local or web folder scan,
	 * GET_THUMBNAIL decodes a preview off the UI thread and CHANGE_THUMBNAIL shows it.
	 */
	static final int INFO_ACTION_CHANGE_CONTENTS = 0;
	static final int INFO_ACTION_END_CONTENTS = 1;
	static final int INFO_ACTION_GET_CONTENTS_LOCAL = 2;
	static final int INFO_ACTION_GET_CONTENTS_WEB = 3;
	static final int INFO_ACTION_CHANGE_THUMBNAIL = 4;
	static final int INFO_ACTION_GET_THUMBNAIL = 5;
	
	private int m_nOrientation;
	private int m_nLocaleType;
	
	private SdCardEvent m_oSDReceiver = null;
	
	/**
	 * Static counter of web property requests; each request takes the next value, and a reply is
	 * used directly only when its entryNo equals the counter at that moment.
	 */
	static private int entryNo = 0;
	/**
	 * Static list of stored web replies indexed by entryNo; onCreate reseeds it with one
	 * placeholder at index 0, and the fallback branch reads its last element.
	 */
	static private ArrayList<WebFileProperty> aProperty = null;
	
	/**
	 * Set from "key_doc_open_info"; hides the preview area and drops the scroll-content margin to
	 * zero.
	 */
	private boolean m_bDocumentOpenInfo = false;
	/**
	 * INTCMD extra read with default 0; values 1 and 2 mark a document that has not been saved
	 * yet.
	 */
	private int m_nInternalCmdType = 0;
	/**
	 * 1 selects the local-file path; any other value selects the web-storage path and makes
	 * initFromExtra read the service id.
	 */
	private int m_nStorageType;
	private String m_strStorageId = null;	
	/**
	 * The FileListItem being shown; stays null when neither intent route yields an item, and
	 * onCreate then finishes at once.
	 */
	private Object m_oFileItem = null;
	
	/**
	 * Label views whose widths setTextTitleSize equalizes; both lists are walked with the portrait
	 * list's size, so every add to one list is paired with an add to the other.
	 */
	private ArrayList<TextView> m_arryTvLandTitle = new ArrayList<TextView>();
	private ArrayList<TextView> m_arryTvPortTitle = new ArrayList<TextView>();
	/**
	 * Preview bitmap written by the thumbnail worker thread and shown by onChangeThumbnail;
	 * recycled in onDestroy.
	 */
	private Bitmap m_bitmapThumb = null;
	private Bitmap m_bitmapIcon = null;
	
	/**
	 * INTCMD read again with default -1 and compared with the same extra of a close broadcast.
	 */
	protected	int	mInternalCmdType		= 0;
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter		m_oCloseFilter 		= null;
	
	// layout
	private LinearLayout	m_layoutPort;
	private LinearLayout	m_layoutLand;
	private LinearLayout	m_layoutTitle;
	private ScrollView		m_scrollContentPort;
	private ScrollView		m_scrollContentLand;
	
	private LinearLayout	m_layoutPortSize;
	private LinearLayout	m_layoutPortContents;
	private LinearLayout 	m_layoutPortAttributes;
	
	private LinearLayout 	m_layoutPortTitle;
	private LinearLayout	m_layoutPortAuthor;
	private LinearLayout	m_layoutPortModifiedBy;
	private LinearLayout	m_layoutPortPage;
	private LinearLayout	m_layoutPortWords;
	
	
	
	private LinearLayout	m_layoutLandSize;
	private LinearLayout	m_layoutLandContents;
	private LinearLayout 	m_layoutLandAttributes;
	
	private LinearLayout 	m_layoutLandTitle;
	private LinearLayout	m_layoutLandAuthor;
	private LinearLayout	m_layoutLandModifiedBy;
	private LinearLayout	m_layoutLandPage;
	private LinearLayout	m_layoutLandWords;
	
	private LinearLayout	m_layoutPortThumb;
	private LinearLayout	m_layoutLandThumb;

	private ImageView	m_ivLandIcon;
	private ImageView	m_ivPortIcon;
	
	private ImageView		m_ivPortThumb;
	private TextView		m_tvPortTitleType;
	private TextView		m_tvPortTitleLocation;
	private TextView		m_tvPortTitleSize;
	private TextView		m_tvPortTitleContents;
	private TextView		m_tvPortTitleModified;
	private TextView		m_tvPortTitleAttributes;
	
	private TextView		m_tvPortTitleDocTitle;
	private TextView		m_tvPortTitleDocAuthor;
	private TextView		m_tvPortTitleDocModifiedBy;
	private TextView		m_tvPortTitleDocPage;
	private TextView		m_tvPortTitleDocWords;
	
	private TextView		m_tvTitle;
	private TextView		m_tvPortName;
	private TextView		m_tvPortType;
	private TextView		m_tvPortLocation;
	private TextView		m_tvPortSize;
	private TextView		m_tvPortContents;
	
	private TextView		m_tvPortModified;
	private TextView		m_tvPortAttributes;
	private TextView		m_tvPortDocTitle;
	private TextView		m_tvPortDocAuthor;
	private TextView		m_tvPortDocModifiedBy;
	private TextView		m_tvPortDocPage;
	private TextView		m_tvPortDocWords;
	
	private ImageView		m_ivLandThumb;
	private TextView		m_tvLandTitleType;
	private TextView		m_tvLandTitleLocation;
	private TextView		m_tvLandTitleSize;
	private TextView		m_tvLandTitleContents;
	private TextView		m_tvLandTitleModified;
	private TextView		m_tvLandTitleAttributes;
	
	private TextView		m_tvLandTitleDocTitle;
	private TextView		m_tvLandTitleDocAuthor;
	private TextView		m_tvLandTitleDocModifiedBy;
	private TextView		m_tvLandTitleDocPage;
	private TextView		m_tvLandTitleDocWords;
	
	private TextView		m_tvLandName;
	private TextView		m_tvLandType;
	private TextView		m_tvLandLocation;
	private TextView		m_tvLandSize;
	private TextView		m_tvLandContents;
	
	private TextView		m_tvLandModified;
	private TextView		m_tvLandAttributes;
	private TextView		m_tvLandDocTitle;
	private TextView		m_tvLandDocAuthor;
	private TextView		m_tvLandDocModifiedBy;
	private TextView		m_tvLandDocPage;
	private TextView		m_tvLandDocWords;
	
	private ProgressBar		m_pbPortProgressSize;
	private ProgressBar		m_pbLandProgressSize;
	private ProgressBar		m_pbPortProgressContents;
	private ProgressBar		m_pbLandProgressContents;
	
	
	private String	m_strFileName	= null;
	/**
	 * String resource id of the type label; updateInfo also uses it as the key that picks a
	 * preview background, and 0 means no type text is written.
	 */
	private int		m_nTypeId		= 0;
	private String	m_strLocation	= null;
	/**
	 * Byte total: the file's size for a file, or a running sum filled in by the folder scan or the
	 * web reply for a folder.
	 */
	private long	m_nContentsSize		= 0;
	private int		m_nContentsFolder	= 0;
	private int		m_nContentsFile		= 0;
	private long	m_nLastModified		= 0;
	/**
	 * String resource id of the attribute text; 0 keeps the attributes row hidden.
	 */
	private int		m_nAttributesId		= 0;
	
	private String	m_strDocTitle		= null;
	private String	m_strDocAuthor		= null;
	private String	m_strDocLastEditor	= null;
	private int		m_nDocPage			= 0;
	private int		m_nDocWord			= 0;
	
	/**
	 * Document type from the intent; -1 means none was passed.
	 */
	private int		m_nDocType			= -1;

	
	/**
	 * Flags set while reading the item; initView and updateInfo use them to choose which rows
	 * appear.
	 */
	private boolean isNewDoc = false;
	private boolean isDoc = false;
	private boolean isPdf = false;
	private boolean isTxt = false;
	private boolean isFolder = false;
	private boolean isNoSize = false;
	
	private ThumbnailItem	m_oThumbItem = null;
	
	private ContentsHandler	m_oInfoHandler = new ContentsHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		setContentView(R.layout.fm_file_info);
		
		// Must run first: it fills m_oFileItem and the flags that every later step reads.
		initFromExtra();
		
		if (m_oFileItem == null) {
			finish();
		} else {
			
			// Receivers are registered only when an item was loaded, which is why onDestroy checks
			// them for null.
			m_oSDReceiver = new SdCardEvent();
			m_oSDReceiver.setSdListener(this);
			this.registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );
			
			mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
			
			m_oCloseReceiver = new CloseActionReceiver();
			m_oCloseFilter = new IntentFilter();
			m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
			registerReceiver(m_oCloseReceiver, m_oCloseFilter);
			
			// The info setters run before initView because initView reads isFolder, isNoSize and
			// m_oThumbItem; the delayed messages they post belong to the main thread and cannot be
			// handled before onCreate returns, so the views bound in initView exist by then.
			if(m_nStorageType == 1)
				setLocalInfo((FileListItem)m_oFileItem);
			else
				setWebInfo((FileListItem)m_oFileItem);
			
			initView();
			
			m_nLocaleType = Utils.getCurrentLocaleType(getResources());
			
			// Needs the title bar and layouts bound in initView.
			onOrientationChanged();			
			updateInfo();
			
			// Reset after setWebInfo queued its request; the web worker starts only when the main
			// thread handles that message, so it sees this fresh list holding one placeholder.
			aProperty = new ArrayList<WebFileProperty>();
			aProperty.add(new WebFileProperty());
			
			// Measured last, after updateInfo has added the optional label views to the width
			// lists.
			setTextTitleSize();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rewrites the modified text on every return to the screen.
		if(isNewDoc) {
			m_tvPortModified.setText(R.string.fm_property_no_save);
			m_tvLandModified.setText(R.string.fm_property_no_save);
		}
		else {
			m_tvPortModified.setText(FileUtils.getDateString(this, m_nLastModified));
			m_tvLandModified.setText(FileUtils.getDateString(this, m_nLastModified));
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);

		if(m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		
		System.gc();
		super.onDestroy();
		
		if(m_bitmapThumb != null) {
			m_bitmapThumb.recycle();
			m_bitmapThumb = null;
		}
		
		// Drops pending messages, such as the 500 ms scan or thumbnail request, so they are not
		// handled after destruction.
		if(m_oInfoHandler != null)
			m_oInfoHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {	
		// Only a real orientation switch swaps the layouts.
		if (m_nOrientation != _newConfig.orientation)
			onOrientationChanged();
		
		// A locale change reloads the labels and then reruns updateInfo so sizes, dates and counts
		// are rebuilt in the new language.
		int	nLocale = Utils.getLocaleType(_newConfig.locale);
		if (nLocale != m_nLocaleType) {
			onLocaleChanged(nLocale);
			updateInfo();
		}
		super.onConfigurationChanged(_newConfig);
	}
	
	/**
	 * 스크린 방향 변경에 따른 화면 mode설정
	 */	
	private void onOrientationChanged() {
		
		// Read from the resources rather than the new configuration, so the stored value matches
		// what the layouts use.
		m_nOrientation = getResources().getConfiguration().orientation;
		
		if(!CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.setScreenMode(getWindow(), m_nOrientation);
		
		// title text LinearLayout.LayoutParams 구한다.
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		
		// The 13 dp left margin for the title text is the same in both orientations.
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
		
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams	layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		
		// Portrait uses a 48 dp title bar and a 5 dp top margin on the content, landscape a 40 dp
		// bar and a 2 dp left margin; in document-open mode the margin is 0.
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams lpScrollContent = (LinearLayout.LayoutParams)m_scrollContentPort.getLayoutParams();
			if(m_bDocumentOpenInfo)
				lpScrollContent.topMargin = 0;
			else
				lpScrollContent.topMargin = Utils.dipToPixel(this, 5);
			
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
			
			m_layoutPort.setVisibility(View.VISIBLE);
			m_layoutLand.setVisibility(View.GONE);
			
		} else {
			
			LinearLayout.LayoutParams lpScrollContent = (LinearLayout.LayoutParams)m_scrollContentLand.getLayoutParams();
			if(m_bDocumentOpenInfo)
				lpScrollContent.leftMargin = 0;
			else
				lpScrollContent.leftMargin = Utils.dipToPixel(this, 2);
			
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
			
			m_layoutPort.setVisibility(View.GONE);
			m_layoutLand.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * locale 변경시 text들을 리소스에서 새로 받아온다.
	 */	
	private void onLocaleChanged(int nLocale) {
		m_nLocaleType = nLocale;
		
		
		// The title view is looked up again before its text is reset.
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.fm_title_information);		
		
		m_tvPortTitleType.setText(R.string.fm_property_item_type);
		m_tvPortTitleLocation.setText(R.string.fm_property_item_location);
		m_tvPortTitleSize.setText(R.string.fm_property_item_size);
		m_tvPortTitleContents.setText(R.string.fm_property_item_contents);
		m_tvPortTitleModified.setText(R.string.fm_property_item_modified);
		m_tvPortTitleAttributes.setText(R.string.fm_property_item_attributes);
		
		m_tvLandTitleType.setText(R.string.fm_property_item_type);
		m_tvLandTitleLocation.setText(R.string.fm_property_item_location);
		m_tvLandTitleSize.setText(R.string.fm_property_item_size);
		m_tvLandTitleContents.setText(R.string.fm_property_item_contents);
		m_tvLandTitleModified.setText(R.string.fm_property_item_modified);
		m_tvLandTitleAttributes.setText(R.string.fm_property_item_attributes);
		
		
		m_tvPortTitleDocTitle.setText(R.string.fm_property_item_title);
		m_tvPortTitleDocAuthor.setText(R.string.fm_property_item_author);
		m_tvPortTitleDocModifiedBy.setText(R.string.fm_property_item_modified_by);
		m_tvPortTitleDocPage.setText(R.string.fm_property_item_page);
		m_tvPortTitleDocWords.setText(R.string.fm_property_item_words);
		
		
		m_tvLandTitleDocTitle.setText(R.string.fm_property_item_title);
		m_tvLandTitleDocAuthor.setText(R.string.fm_property_item_author);
		m_tvLandTitleDocModifiedBy.setText(R.string.fm_property_item_modified_by);
		m_tvLandTitleDocPage.setText(R.string.fm_property_item_page);
		m_tvLandTitleDocWords.setText(R.string.fm_property_item_words);
		
		// Label texts changed length in the new language, so the column width is measured again.
		setTextTitleSize();
	}
	
	
	private void onChangeThumbnail() {
		// Nothing changes when decoding produced no bitmap, leaving the background chosen in
		// updateInfo.
		if(m_bitmapThumb != null)
		{
			int nX, nY, nCX, nCY;
			
			
			
			// A bitmap taller than wide gets the portrait frame; the offsets and box sizes are in
			// dp and place the image inside the frame drawable. Example: an 600x800 bitmap is
			// drawn in a 183x265 dp box, 58.5 dp from the left and 15.5 dp from the top.
			if(m_bitmapThumb.getWidth() < m_bitmapThumb.getHeight()) // portrait
			{
				nX = Utils.dipToPixel(this, 58.5f); 
				nY = Utils.dipToPixel(this, 15.5f); 
				nCX = Utils.dipToPixel(this, 183); 
				nCY = Utils.dipToPixel(this, 265); 
				
				m_layoutPortThumb.setBackgroundResource(R.drawable.file_bg_page_preview_portrait);
				m_layoutLandThumb.setBackgroundResource(R.drawable.file_bg_page_preview_portrait);
			}
			else
			{
				nX = Utils.dipToPixel(this, 13.5f); 
				nY = Utils.dipToPixel(this, 45.5f); 
				nCX = Utils.dipToPixel(this, 273); 
				nCY = Utils.dipToPixel(this, 205);
				
				m_layoutPortThumb.setBackgroundResource(R.drawable.file_bg_page_preview_landscape);
				m_layoutLandThumb.setBackgroundResource(R.drawable.file_bg_page_preview_landscape);
			}
			
			
			// Both image views get identical parameters because both layouts are kept filled.
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_ivPortThumb.getLayoutParams();
			layoutParam.leftMargin = nX;
			layoutParam.topMargin = nY;
			layoutParam.width = nCX;
			layoutParam.height = nCY;
			m_ivPortThumb.setLayoutParams(layoutParam);
			
			layoutParam = (LinearLayout.LayoutParams)m_ivLandThumb.getLayoutParams();
			layoutParam.leftMargin = nX;
			layoutParam.topMargin = nY;
			layoutParam.width = nCX;
			layoutParam.height = nCY;
			m_ivLandThumb.setLayoutParams(layoutParam);
			
			m_ivPortThumb.setImageBitmap(m_bitmapThumb);
			m_ivLandThumb.setImageBitmap(m_bitmapThumb);
		}
	}
	
	private void onChangeSize() {
		// An unsaved document shows the not-saved label instead of a size; the scan calls this
		// repeatedly, so the width is remeasured each time.
		if(isNewDoc) {
			m_tvPortSize.setText(R.string.fm_property_no_save);
			m_tvLandSize.setText(R.string.fm_property_no_save);
			
			int	nTextWidth = getTextWidth(R.string.fm_property_no_save);
			
			m_tvPortSize.setWidth(nTextWidth);
			m_tvLandSize.setWidth(nTextWidth);
		}
		else {
			m_tvPortSize.setText(FileUtils.getSizeString(m_nContentsSize));
			m_tvLandSize.setText(FileUtils.getSizeString(m_nContentsSize));
			
			int	nTextWidth = getTextWidth(FileUtils.getSizeString(m_nContentsSize));
			
			m_tvPortSize.setWidth(nTextWidth);
			m_tvLandSize.setWidth(nTextWidth);
		}
	}
	
	private void onChangeCount() {
		String strCount = getString(R.string.fm_property_contents_folder);
		strCount += " : ";
		strCount += m_nContentsFolder;
		strCount += " / ";
		strCount += getString(R.string.fm_property_contents_file);
		strCount += " : ";
		strCount += m_nContentsFile;
		m_tvPortContents.setText(strCount);
		m_tvLandContents.setText(strCount);
		
		// Width follows the text so the row grows as the scan raises the counts.
		int	nTextWidth = getTextWidth(strCount);
		
		m_tvPortContents.setWidth(nTextWidth);
		m_tvLandContents.setWidth(nTextWidth);
	}
	/**
	 * intent로부터 파일 정보를 받아온다.
	 */
	private void initFromExtra() {
		Intent intent = getIntent();
		
		m_bDocumentOpenInfo = intent.getBooleanExtra("key_doc_open_info", false);
		m_nStorageType = intent.getIntExtra("key_storage_type", 1);
		if (m_nStorageType != 1) {
			m_strStorageId = intent.getStringExtra("key_service_id");
		}
		m_nInternalCmdType = intent.getIntExtra("INTCMD", 0);

		// New-document mode changes the shown name, path, dates, size and attributes.
		if(m_nInternalCmdType == 2 || m_nInternalCmdType == 1) {
			isNewDoc = true;
		}
		
		// A serialized item in "key_file_item" takes priority over a plain path.
		byte[] fileItemByte = getIntent().getByteArrayExtra("key_file_item");
		if (fileItemByte != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(fileItemByte);
			try {
				// resolveClass is overridden so any class that fails isFileItemClass raises
				// InvalidClassException, which the IOException branch turns into a null item.
				ObjectInputStream ois = new ObjectInputStream(bis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						Class<?> cls = super.resolveClass(desc);
						if (!isFileItemClass(cls))
							throw new InvalidClassException(desc.getName());
						return cls;
					}
				};
				if (m_nStorageType == 1) {
					m_oFileItem = (FileListItem) ois.readObject();
				} else {
					m_oFileItem = (FileListItem) ois.readObject();
				}
				ois.close();
			} catch (StreamCorruptedException e) {
				m_oFileItem = null;
			} catch (IOException e) {
				m_oFileItem = null;
			} catch (ClassNotFoundException e) {
				m_oFileItem = null;
			}
		}

		// Fallback route: build the item from the "key_current_file" path.
		if (m_oFileItem == null) {
			String strFileName = intent.getStringExtra("key_current_file");
			// Without a path the item stays null and onCreate finishes.
			if (strFileName == null) return;

			//새파일인경우 파일이 없다.
			if(isNewDoc) {
				FileListItem item = new FileListItem();
				item.isFolder = false;
				item.type = 1;

				// lastIndexOf gives -1 when there is no slash, so substring starts at 0 and keeps
				// the whole string; "/a/b/Report.docx" yields "Report.docx".
				int slashIdx = strFileName.lastIndexOf("/");
				
				String name = strFileName.substring(slashIdx + 1, strFileName.length());
				
				item.path = getString(R.string.fm_property_no_save);
				item.setName(name);
				// name is replaced after setName receives the real name, so the shown name is the
				// not-saved label.
				item.name = getString(R.string.fm_property_no_save);
				m_oFileItem = item;

				// Fixed metadata for the unsaved document; the title uses the empty-value label.
				m_strDocAuthor = "User";
				m_strDocLastEditor = getString(R.string.fm_property_no_save);
				m_strDocTitle = getString(R.string.fm_property_empty);
			}
			else {
				File file = new File(strFileName);				
				// A path that does not exist leaves the item null, ending the screen.
				if (file == null || !file.exists())
					return;

				FileListItem item = new FileListItem();
				item.isFolder = file.isDirectory();
				item.type = 1;
				item.path = file.getParent();
				item.setName(file.getName());
				item.size = file.length();
				item.updateTime = file.lastModified();
				m_oFileItem = item;
			}
			
			// Doc type, page and word count come from the intent only on this path-based route.
			updateDocInfo(intent);
		}
		
		// Extensions are lowercased so "DOCX" matches; doc, docx and hwp set isDoc, pdf sets
		// isPdf, txt sets isTxt, and these decide which metadata rows updateInfo shows.
		if(((FileListItem) m_oFileItem).ext.toLowerCase().equals("doc") ||
				((FileListItem) m_oFileItem).ext.toLowerCase().equals("docx") ||
				((FileListItem) m_oFileItem).ext.toLowerCase().equals("hwp"))
			isDoc = true;
		else if(((FileListItem) m_oFileItem).ext.toLowerCase().equals("pdf"))
			isPdf = true;	
		else if(((FileListItem) m_oFileItem).ext.toLowerCase().equals("txt"))
			isTxt = true;	
	}
	
	/**
	 * Array types are unwrapped to their component type first; String[] reduces to String and
	 * passes through the java.lang prefix test.
	 */
	private static boolean isFileItemClass(Class<?> cls) {
		while (cls.isArray())
			cls = cls.getComponentType();
		if (cls.isPrimitive())
			return true;
		// Accepts FileListItem, its subclasses and its superclasses, including Object.
		if (cls.isAssignableFrom(FileListItem.class) || FileListItem.class.isAssignableFrom(cls))
			return true;
		String name = cls.getName();
		return name.startsWith("java.lang.") || name.startsWith("java.util.");
	}
	
	/**
	 * Makes every label in each list as wide as the widest one, so values line up in one column.
	 */
	private void setTextTitleSize() {
		int nSize = m_arryTvPortTitle.size();
		int nPortCurrentWidth = 0, nLandCurrentWidth = 0;
		int nPortWidth, nLandWidth;
		int minWidth;
		
		m_nOrientation = getResources().getConfiguration().orientation;
		
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			
			nPortWidth = Utils.getScreenWidthPixels(this) / 2;
			nLandWidth = Utils.getScreenHightPixels(this) / 2;
			
		} else {
			
			nPortWidth = Utils.getScreenWidthPixels(this) / 2;
			nLandWidth = Utils.getScreenHightPixels(this) / 2;
		}
		minWidth = Utils.dipToPixel(this, INFO_TITLE_TEXT_MIN_SIZE_DP);
		
		// Only the portrait labels are measured; the landscape list holds the same texts, so the
		// same width is reused.
		for(int i=0; i<nSize; i++) {
			TextView textView = m_arryTvPortTitle.get(i);
			String str = textView.getText().toString(); 
			
			int nPortSize = (int)textView.getPaint().measureText(str);
			nPortCurrentWidth = (nPortSize > nPortCurrentWidth)? nPortSize: nPortCurrentWidth;
		}
		
		nLandCurrentWidth = nPortCurrentWidth;
		// Clamps to between the minimum and half the screen. Example: widest label 120 px, screen
		// width 720 px, minimum 157 px: 120 rises to 157, then the 10 dp margin is added.
		nPortCurrentWidth = (nPortCurrentWidth > nPortWidth)? nPortWidth: nPortCurrentWidth < minWidth ? minWidth : nPortCurrentWidth;
		nLandCurrentWidth = (nLandCurrentWidth > nLandWidth)? nLandWidth: nLandCurrentWidth < minWidth ? minWidth : nLandCurrentWidth;
		
		final int nMargin = Utils.dipToPixel(this, 10.0f);
		
		nPortCurrentWidth += nMargin;
		nLandCurrentWidth += nMargin;
		
		
		// Indexes the landscape list with the portrait size, relying on both lists having equal
		// length.
		for(int i=0; i<nSize; i++) {
			TextView textView = m_arryTvPortTitle.get(i);
			textView.setWidth(nPortCurrentWidth);
			
			textView = m_arryTvLandTitle.get(i);
			textView.setWidth(nLandCurrentWidth);
		}
	}
	
	/**
	 * 기기 로컬 파일의 정보를 보여준다.
	 */
	private void setLocalInfo(FileListItem item) {
		
		// For an unsaved document the name and path fields already hold the not-saved label.
		if(isNewDoc) {
			m_strFileName = item.name;
			m_strLocation = item.path; 
		}
		else {
			m_strFileName = item.getFullFileName();
			m_strLocation = item.getPath(); 
		}
		
		FileListIcon fileIcon = new FileListIcon(getApplicationContext());		
		// Folders get no size here; the delayed message starts the scan that fills size and
		// counts.
		if (item.isFolder) {
			isFolder = true;
			m_bitmapIcon = fileIcon.getFolderIcon(m_strFileName);
			m_nTypeId = R.string.fm_property_type_folder;
						
			Message message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_CONTENTS_LOCAL, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);
		} else {
			// The DRM test opens the file only when the extension is one DRM can use.
			if (DRM.isDRMExt(item.ext) && DRM.getInstance().isDRM(item.getAbsolutePath(), this) > 0) {
				m_bitmapIcon = fileIcon.getDRMFileIcon(DRM.getInstance(), item);
				m_nTypeId = fileIcon.getDRMFileType(DRM.getInstance(), item);
			} else {
				m_bitmapIcon = fileIcon.getFileIcon(item);
				m_nTypeId = fileIcon.getTypeByFileExt(item.ext);
			}

			m_nContentsSize = item.size;
			
			// Pulls document author, title, editor and counts from the thumbnail store.
			setExtraInfo(item);
			
			Message message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_THUMBNAIL, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);
			
		}
		m_nLastModified = item.updateTime;
		// Not writable means read-only; for an unsaved document the result is cleared below so the
		// attributes row stays hidden.
		File file = new File(item.getAbsolutePath());
		if (!file.canWrite()) {
			m_nAttributesId = R.string.fm_property_attr_readonly;
		}
		
		if(isNewDoc)
			m_nAttributesId = 0;
	}
	/**
	 * 웹스토리지 파일에 대한 정보를 보여준다.
	 */
	private void setWebInfo(FileListItem item) {
		// Location starts as cloud name and nickname of the account whose name equals the item's
		// accountId; if several match, the last wins.
		ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();		
		for (WebAccountListItem accountItem : accountList) {
			if (accountItem.name.equals(item.accountId)) {
				m_strLocation = accountItem.cloudName + "/" + accountItem.nickName;
			}
		}
		
		m_strFileName = item.getFullFileName();
		m_strLocation += item.getPath();
		
		FileListIcon fileIcon = new FileListIcon(getApplicationContext());
		
		// A service configured with WSNoSize makes initView hide the size row.
		if (item.serviceType > -1 && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(item.serviceType).WSNoSize ) {
			isNoSize = true;
		}
		
		if (item.isFolder) {
			isFolder = true;
			m_bitmapIcon = fileIcon.getFolderIcon(m_strFileName);
			m_nTypeId = R.string.fm_property_type_folder;
			
			// Web folders ask the storage service for totals on a worker thread.
			Message message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_CONTENTS_WEB, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);
				
		} else {
			Message message = m_oInfoHandler.obtainMessage(INFO_ACTION_GET_THUMBNAIL, item);
			m_oInfoHandler.sendMessageDelayed(message, 500);
			
			m_bitmapIcon = fileIcon.getFileIcon(item);
			// webExt, when not empty, decides the type instead of the local extension.
			if( item.webExt.length() != 0) {
				m_nTypeId = fileIcon.getTypeByFileExt(item.webExt);
			}
			else {
				m_nTypeId = fileIcon.getTypeByFileExt(item.ext);				
			}
			
			m_nContentsSize = item.size;
			
			setExtraInfo(item);
		}
		
		m_nLastModified = item.updateTime;
	}
	
	private void setExtraInfo(FileListItem item) {
		// Local items are looked up by File, web items by path, service type and account.
		if (m_nStorageType == 1) {
			File file = new File(item.getAbsolutePath());
			m_oThumbItem = ThumbnailManager.getInstance(this).getThumbnailItem(this, file);
		} else {
			m_oThumbItem = ThumbnailManager.getInstance(this).getThumbnailItem(
					this, item.getAbsolutePath(), item.serviceType, item.accountId);
		}

		if (m_oThumbItem != null) {
			// set docInformation from ThumbnailItem
			if (m_oThumbItem.docAuthor == null || m_oThumbItem.docAuthor.length() == 0)
				m_strDocAuthor = getString(R.string.fm_property_empty);
			else
				m_strDocAuthor = m_oThumbItem.docAuthor;

			// Missing or empty metadata becomes the empty-value label, so the row shows a
			// placeholder instead of nothing.
			if (m_oThumbItem.docTitle == null || m_oThumbItem.docTitle.length() == 0)
				m_strDocTitle = getString(R.string.fm_property_empty);
			else
				m_strDocTitle = m_oThumbItem.docTitle;

			if (m_oThumbItem.docLastEditor == null || m_oThumbItem.docLastEditor.length() == 0)
				m_strDocLastEditor = getString(R.string.fm_property_empty);
			else
				m_strDocLastEditor = m_oThumbItem.docLastEditor;
			Intent intent = getIntent();

			// Intent values can override what the thumbnail store holds.
			m_nDocType = intent.getIntExtra("key_current_file_doc_type", -1);

			// ThumbnailItem의 docPage와 docWord와 인텐트에 담겨온 docPage와 docWord 둘다 유효한 데이터로 들어올 수 있다.
			if(-1 != m_nDocType && m_nDocType == 1 || m_nDocType == 6) {
				// For doc types 1 or 6 the intent's page and word counts win, falling back to the
				// stored ones when the extras are absent.
				m_nDocPage = intent.getIntExtra("key_current_file_doc_page"	, m_oThumbItem.docPage);
				m_nDocWord = intent.getIntExtra("key_current_file_doc_words", m_oThumbItem.docWord);
			} 
			else if(-1 == m_nDocType) {
				// With no type passed the stored counts are used; other types leave both at 0.
				m_nDocPage = m_oThumbItem.docPage;
				m_nDocWord = m_oThumbItem.docWord; 
			}
			
		}
	}
	
	private void getThumbnail(final FileListItem item) {
		// Runs on a worker thread; the web extension, when present, replaces the local one.
		String webExt = item.ext;
		if (item.webExt.length() != 0) {
			webExt = item.webExt;
		}

		// Supported documents use the stored thumbnail and, when none exists, a placeholder picked
		// by category: slide, sheet, text, zip, image, or the word/pdf default.
		if (FileUtils.isSupported(webExt)) {
			if (item.serviceType == -1) {
				File file = new File(item.getAbsolutePath());
				m_bitmapThumb = ThumbnailManager.getInstance(this).getThumbnail(this, file);
			} else {
				m_bitmapThumb = ThumbnailManager.getInstance(this).getThumbnail(this,
						item.getAbsolutePath(), item.serviceType, item.accountId);
			}

			if (m_bitmapThumb == null) {
				if (FileUtils.isDocumentType(2, webExt)) {
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_slide);
				} else if (FileUtils.isDocumentType(3, webExt)) {
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_sheet);
				} else if ("txt".equalsIgnoreCase(webExt)) {
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_txt);
				} else if ("zip".equalsIgnoreCase(webExt)) {
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_zip);

				} else if ("jpg".equalsIgnoreCase(webExt) || "jpeg".equalsIgnoreCase(webExt) || "bmp".equalsIgnoreCase(webExt)
						|| "png".equalsIgnoreCase(webExt) || "gif".equalsIgnoreCase(webExt)
						|| "tif".equalsIgnoreCase(webExt) || "tiff".equalsIgnoreCase(webExt) || "wmf".equalsIgnoreCase(webExt)
						|| "emf".equalsIgnoreCase(webExt) || "wbmp".equalsIgnoreCase(webExt) || "pcx".equalsIgnoreCase(webExt)
						|| "dib".equalsIgnoreCase(webExt)) {
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_img);
				} else {
					m_bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.home_thumbnail_dummybg_wordpdf);
				}
			}
		} else if(IconManager.getInstance(this).isImageExt(item.ext)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// 큰 이미지는 특정 사이즈로 축소해서 로딩한다. 
			if( Utils.getBitmapOfWidth(item.getAbsolutePath()) > 2000 || Utils.getBitmapOfHeight(item.getAbsolutePath()) > 2000) {
				int sampleSize = Math.max(Utils.getBitmapOfWidth(item.getAbsolutePath()), Utils.getBitmapOfHeight(item.getAbsolutePath()))
									/ 2000;
				options.inSampleSize = sampleSize*2;
				options.inPurgeable = true; // 메모리가 부족하면 복구할 수 있도록 설정
			}
			
			// A 16 KB scratch buffer for the decoder.
			options.inTempStorage = new byte[1024*16];
			
			try{
				m_bitmapThumb = BitmapFactory.decodeFile(item.getAbsolutePath(), options);
			}
			catch( OutOfMemoryError e) {
				// The toast is posted to the UI thread because this code runs on a worker thread.
				runOnUiThread( new Runnable() { public void run() { 
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
				}});
			}
		}
	}

	/**
	 * xml로 정의된 view들을 받아오고, 일부 view들을 초기화한다.
	 */
	private void initView() {
		// Also called after the info setters, so the visibility choices below can use their flags.
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.fm_title_information);
		
		m_layoutPort = (LinearLayout)findViewById(R.id.fm_information_port);
		m_layoutLand = (LinearLayout)findViewById(R.id.fm_information_land);
		
		m_scrollContentPort = (ScrollView)findViewById(R.id.fm_info_port_content);
		m_scrollContentLand = (ScrollView)findViewById(R.id.fm_info_land_content);
		
		
		m_layoutPortSize = (LinearLayout)findViewById(R.id.fm_info_port_size);
		m_layoutPortContents = (LinearLayout)findViewById(R.id.fm_info_port_contents);
		m_layoutPortAttributes = (LinearLayout)findViewById(R.id.fm_info_port_attributes);
		
		m_layoutPortAuthor = (LinearLayout)findViewById(R.id.fm_info_port_author);
		m_layoutPortModifiedBy = (LinearLayout)findViewById(R.id.fm_info_port_modified_by);
		
		m_layoutPortTitle = (LinearLayout)findViewById(R.id.fm_info_port_title);
		
		m_layoutPortPage = (LinearLayout)findViewById(R.id.fm_info_port_page);
		m_layoutPortWords = (LinearLayout)findViewById(R.id.fm_info_port_words);
		
		
		
		m_layoutLandSize = (LinearLayout)findViewById(R.id.fm_info_land_size);
		m_layoutLandContents = (LinearLayout)findViewById(R.id.fm_info_land_contents);
		m_layoutLandAttributes = (LinearLayout)findViewById(R.id.fm_info_land_attributes);
		
		m_layoutLandAuthor = (LinearLayout)findViewById(R.id.fm_info_land_author);
		m_layoutLandModifiedBy = (LinearLayout)findViewById(R.id.fm_info_land_modified_by);
		
		m_layoutLandTitle = (LinearLayout)findViewById(R.id.fm_info_land_title);
		
		m_layoutLandPage = (LinearLayout)findViewById(R.id.fm_info_land_page);
		m_layoutLandWords = (LinearLayout)findViewById(R.id.fm_info_land_words);
		
		
		//thumnail
		m_layoutPortThumb = (LinearLayout)findViewById(R.id.fm_info_port_thumb);
		m_ivPortThumb = (ImageView)findViewById(R.id.fm_info_port_thumb_img);
		m_ivPortIcon = (ImageView)findViewById(R.id.fm_info_port_icon);		
		m_tvPortName = (TextView)findViewById(R.id.fm_info_port_name);
		
		m_tvPortTitleType = (TextView)findViewById(R.id.fm_info_port_type_title);
		m_tvPortTitleLocation = (TextView)findViewById(R.id.fm_info_port_location_title);
		m_tvPortTitleSize = (TextView)findViewById(R.id.fm_info_port_size_title);
		m_tvPortTitleContents = (TextView)findViewById(R.id.fm_info_port_contents_title);
		m_tvPortTitleModified = (TextView)findViewById(R.id.fm_info_port_modified_title);
		m_tvPortTitleAttributes = (TextView)findViewById(R.id.fm_info_port_attributes_title);
		
		m_tvPortType = (TextView)findViewById(R.id.fm_info_port_type_text);
		m_tvPortLocation = (TextView)findViewById(R.id.fm_info_port_location_text);
		m_tvPortSize = (TextView)findViewById(R.id.fm_info_port_size_text);
		m_tvPortContents = (TextView)findViewById(R.id.fm_info_port_contents_text);
		m_tvPortModified = (TextView)findViewById(R.id.fm_info_port_modified_text);
		m_tvPortAttributes = (TextView)findViewById(R.id.fm_info_port_attributes_text);
		
		m_layoutLandThumb = (LinearLayout)findViewById(R.id.fm_info_land_thumb);
		m_ivLandThumb = (ImageView)findViewById(R.id.fm_info_land_thumb_img);
		m_ivLandIcon = (ImageView)findViewById(R.id.fm_info_land_icon);
		m_tvLandName = (TextView)findViewById(R.id.fm_info_land_name);
		
		m_tvLandTitleType = (TextView)findViewById(R.id.fm_info_land_type_title);
		m_tvLandTitleLocation = (TextView)findViewById(R.id.fm_info_land_location_title);
		m_tvLandTitleSize = (TextView)findViewById(R.id.fm_info_land_size_title);
		m_tvLandTitleContents = (TextView)findViewById(R.id.fm_info_land_contents_title);
		m_tvLandTitleModified = (TextView)findViewById(R.id.fm_info_land_modified_title);
		m_tvLandTitleAttributes = (TextView)findViewById(R.id.fm_info_land_attributes_title);
		
		m_tvLandType = (TextView)findViewById(R.id.fm_info_land_type_text);
		m_tvLandLocation = (TextView)findViewById(R.id.fm_info_land_location_text);
		m_tvLandSize = (TextView)findViewById(R.id.fm_info_land_size_text);
		m_tvLandContents = (TextView)findViewById(R.id.fm_info_land_contents_text);
		m_tvLandModified = (TextView)findViewById(R.id.fm_info_land_modified_text);
		m_tvLandAttributes = (TextView)findViewById(R.id.fm_info_land_attributes_text);
		
		m_pbPortProgressSize = (ProgressBar)findViewById(R.id.fm_info_port_size_progress);
		m_pbLandProgressSize = (ProgressBar)findViewById(R.id.fm_info_land_size_progress);
		m_pbPortProgressContents = (ProgressBar)findViewById(R.id.fm_info_port_contents_progress);
		m_pbLandProgressContents = (ProgressBar)findViewById(R.id.fm_info_land_contents_progress);
		
		m_tvPortTitleDocTitle = (TextView)findViewById(R.id.fm_info_port_title_title);
		m_tvPortTitleDocAuthor = (TextView)findViewById(R.id.fm_info_port_author_title);
		m_tvPortTitleDocModifiedBy = (TextView)findViewById(R.id.fm_info_port_modified_by_title);
		m_tvPortTitleDocPage = (TextView)findViewById(R.id.fm_info_port_page_title);
		m_tvPortTitleDocWords = (TextView)findViewById(R.id.fm_info_port_words_title);
		
		m_tvLandTitleDocTitle = (TextView)findViewById(R.id.fm_info_land_title_title);
		m_tvLandTitleDocAuthor = (TextView)findViewById(R.id.fm_info_land_author_title);
		m_tvLandTitleDocModifiedBy = (TextView)findViewById(R.id.fm_info_land_modified_by_title);
		m_tvLandTitleDocPage = (TextView)findViewById(R.id.fm_info_land_page_title);
		m_tvLandTitleDocWords = (TextView)findViewById(R.id.fm_info_land_words_title);
		
		m_tvPortDocTitle = (TextView)findViewById(R.id.fm_info_port_title_text);
		m_tvPortDocAuthor = (TextView)findViewById(R.id.fm_info_port_author_text);
		m_tvPortDocModifiedBy = (TextView)findViewById(R.id.fm_info_port_modified_by_text);
		m_tvPortDocPage = (TextView)findViewById(R.id.fm_info_port_page_text);
		m_tvPortDocWords = (TextView)findViewById(R.id.fm_info_port_words_text);
		
		m_tvLandDocTitle = (TextView)findViewById(R.id.fm_info_land_title_text);
		m_tvLandDocAuthor = (TextView)findViewById(R.id.fm_info_land_author_text);
		m_tvLandDocModifiedBy = (TextView)findViewById(R.id.fm_info_land_modified_by_text);
		m_tvLandDocPage = (TextView)findViewById(R.id.fm_info_land_page_text);
		m_tvLandDocWords = (TextView)findViewById(R.id.fm_info_land_words_text);
		
		
		// Type, location and modified labels are always measured; the others are added only when
		// their rows appear.
		m_arryTvPortTitle.add(m_tvPortTitleType);
		m_arryTvPortTitle.add(m_tvPortTitleLocation);
		m_arryTvPortTitle.add(m_tvPortTitleModified);
		
		m_arryTvLandTitle.add(m_tvLandTitleType);
		m_arryTvLandTitle.add(m_tvLandTitleLocation);
		m_arryTvLandTitle.add(m_tvLandTitleModified);
		
		
				
		// Document-open mode hides the preview frame.
		if(m_bDocumentOpenInfo) {
			m_layoutPortThumb.setVisibility(View.GONE);
			m_layoutLandThumb.setVisibility(View.GONE);
		}
		
		// Only folders show the contents row and measure its label.
		if(!isFolder) {
			m_layoutPortContents.setVisibility(View.GONE);
			m_layoutLandContents.setVisibility(View.GONE);
		} else {
			m_arryTvLandTitle.add(m_tvLandTitleContents);
			m_arryTvPortTitle.add(m_tvPortTitleContents);
		}
		
		if(isNoSize) {
			m_layoutPortSize.setVisibility(View.GONE);
			m_layoutLandSize.setVisibility(View.GONE);
		} else {
			m_arryTvPortTitle.add(m_tvPortTitleSize);			
			m_arryTvLandTitle.add(m_tvLandTitleSize);
		}
		
		// Attributes are shown only for local files.
		if(m_nStorageType != 1) {
			m_layoutPortAttributes.setVisibility(View.GONE);
			m_layoutLandAttributes.setVisibility(View.GONE);
		}
		
		// Page and word rows appear for documents with stored metadata, or when the intent passed
		// doc type 1 or 6.
		if((isDoc && m_oThumbItem != null) || m_nDocType == 1 || m_nDocType == 6) {
			m_layoutLandPage.setVisibility(View.VISIBLE);
			m_layoutPortPage.setVisibility(View.VISIBLE);
			m_layoutLandWords.setVisibility(View.VISIBLE);
			m_layoutPortWords.setVisibility(View.VISIBLE);
			
			m_arryTvLandTitle.add(m_tvLandTitleDocPage);			
			m_arryTvPortTitle.add(m_tvPortTitleDocPage);
			m_arryTvPortTitle.add(m_tvPortTitleDocWords);
			m_arryTvLandTitle.add(m_tvLandTitleDocWords);
		}
			
		if(isNewDoc) { // 새로만들기에서 넘어온 경우는 Attributes를 none 처리한다.
			m_layoutPortAttributes.setVisibility(View.GONE);
			m_layoutLandAttributes.setVisibility(View.GONE);
		}
		
	}
	
	private void updateDocInfo(Intent intent){
		// Page and word counts default to 0 when the extras are absent.
		m_nDocType = intent.getIntExtra("key_current_file_doc_type", -1);
		m_nDocPage = intent.getIntExtra("key_current_file_doc_page", 0);
		m_nDocWord = intent.getIntExtra("key_current_file_doc_words", 0);
	}

	/**
	 * 파일에대한 정보를 View에 붙여넣기
	 */
	private void updateInfo() {
		// The preview background is chosen from the type id; a type with no match leaves the
		// layout's own background.
		int nThumbId = 0;
		if (m_nTypeId == R.string.fm_property_type_folder) {
			nThumbId = R.drawable.file_bg_folder;
		} else if (m_nTypeId == R.string.fm_property_type_audio) {
			nThumbId = R.drawable.file_bg_page_preview_music;
		} else if (m_nTypeId == R.string.fm_property_type_unknown) {
			nThumbId = R.drawable.file_bg_page_preview_undefined;
		} else if (m_nTypeId == R.string.fm_property_type_video) {
			nThumbId = R.drawable.file_bg_page_preview_movie;
		} else if (m_nTypeId == R.string.fm_property_type_app) {
			nThumbId = R.drawable.file_bg_page_preview_apk;
		} else if (m_nTypeId == R.string.fm_property_type_vcard) {
			nThumbId = R.drawable.file_bg_page_preview_contact;
		} else if (m_nTypeId == R.string.fm_property_type_html) {
			nThumbId = R.drawable.file_bg_page_preview_html;
		} else if (m_nTypeId == R.string.fm_property_type_zip) {
			nThumbId = R.drawable.file_bg_zip;
		} else if (m_nTypeId == R.string.fm_property_type_doc
				|| m_nTypeId == R.string.fm_property_type_docx
				|| m_nTypeId == R.string.fm_property_type_text
				|| m_nTypeId == R.string.fm_property_type_pdf
				|| m_nTypeId == R.string.fm_property_type_image) {
			nThumbId = R.drawable.file_bg_page_preview_portrait;
		}
		
		if(nThumbId > 0) {
			m_layoutPortThumb.setBackgroundResource(nThumbId);
			m_layoutLandThumb.setBackgroundResource(nThumbId);
		}
		
		if (m_bitmapIcon != null) {
			m_ivPortIcon.setImageBitmap(m_bitmapIcon);
			m_ivLandIcon.setImageBitmap(m_bitmapIcon);
		}
		// setSelected(true) lets a marquee ellipsize scroll, if the layout defines one.
		if (m_strFileName != null) {
			m_tvPortName.setText(m_strFileName);
			m_tvLandName.setText(m_strFileName);
			
			int	nTextWidth = getTextWidth(m_strFileName);
			
			m_tvPortName.setWidth(nTextWidth);
			m_tvLandName.setWidth(nTextWidth);
			
			m_tvPortName.setSelected(true);
			m_tvLandName.setSelected(true);
		}
		// 0 means no type was found, so the type text is left unset.
		if (m_nTypeId > 0) {
			String docTypeStr = getResources().getString(m_nTypeId);
			// Microsoft Office 형식 이름에서 숫자와 '-'를 제거한다.
			if(docTypeStr.startsWith("Microsoft Office")) {
				// Removes digits and hyphens from these type names; a name ending in "97-2003"
				// loses that suffix, and trim clears the leftover spaces.
				docTypeStr = docTypeStr.replaceAll("\\d*", "").replaceAll("-", "").trim();
			}
			m_tvPortType.setText(docTypeStr);
			m_tvLandType.setText(docTypeStr);
			
			int	nTextWidth = getTextWidth(docTypeStr);
			
			m_tvPortType.setWidth(nTextWidth);
			m_tvLandType.setWidth(nTextWidth);
		}
		
		// An empty or missing location shows as "/".
		if(m_strLocation == null || m_strLocation.length() == 0) {
			m_strLocation = "/";
		}
		
		// The posted runnable runs later on the UI thread and reads m_strLocation at that moment.
		m_tvPortLocation.post( new Runnable() {
		public void run() {

			int	nTextWidth = getTextWidth(m_strLocation);
			m_tvPortLocation.setText(m_strLocation);
			m_tvPortLocation.setWidth(nTextWidth);

			}

		});
		m_tvLandLocation.post( new Runnable() {
		public void run() {

			int	nTextWidth = getTextWidth(m_strLocation);
			m_tvLandLocation.setText(m_strLocation);
			m_tvLandLocation.setWidth(nTextWidth);

			}

		});
		
		// Folders show 0 and zero counts here until the scan messages update them.
		onChangeSize();
		onChangeCount();
		
		if(isNewDoc) {
			m_tvPortModified.setText(R.string.fm_property_no_save);
			m_tvLandModified.setText(R.string.fm_property_no_save);
			
			int	nTextWidth = getTextWidth(m_strLocation);
			
			m_tvPortModified.setWidth(nTextWidth);
			m_tvLandModified.setWidth(nTextWidth);
		}
		else {
			m_tvPortModified.setText(FileUtils.getDateString(this, m_nLastModified));
			m_tvLandModified.setText(FileUtils.getDateString(this, m_nLastModified));
			
			int	nTextWidth = getTextWidth(FileUtils.getDateString(this, m_nLastModified));
			
			m_tvPortModified.setWidth(nTextWidth);
			m_tvLandModified.setWidth(nTextWidth);
		}
		
		// A non-zero attribute id shows the row and adds its label to the width lists.
		if (m_nAttributesId > 0) {
			m_layoutPortAttributes.setVisibility(View.VISIBLE);
			m_layoutLandAttributes.setVisibility(View.VISIBLE);
			
			m_tvPortAttributes.setText(m_nAttributesId);
			m_tvLandAttributes.setText(m_nAttributesId);
			
			int	nTextWidth = getTextWidth(m_nAttributesId);
			
			m_tvPortAttributes.setWidth(nTextWidth);
			m_tvLandAttributes.setWidth(nTextWidth);
			
			m_arryTvPortTitle.add(m_tvPortTitleAttributes);			
			m_arryTvLandTitle.add(m_tvLandTitleAttributes);
		} else {
			m_layoutPortAttributes.setVisibility(View.GONE);
			m_layoutLandAttributes.setVisibility(View.GONE);
		}
		
		// Text files hide title and author; PDF files also hide the modified-by row.
		if(m_strDocTitle != null && m_strDocTitle.length() != 0 && !isTxt) {
			m_layoutPortTitle.setVisibility(View.VISIBLE);
			m_layoutLandTitle.setVisibility(View.VISIBLE);
			
			m_tvPortDocTitle.setText(m_strDocTitle);
			m_tvLandDocTitle.setText(m_strDocTitle);
			
			int	nTextWidth = getTextWidth(m_strDocTitle);
			
			m_tvPortDocTitle.setWidth(nTextWidth);
			m_tvLandDocTitle.setWidth(nTextWidth);
			
			
			m_arryTvLandTitle.add(m_tvLandTitleDocTitle);			
			m_arryTvPortTitle.add(m_tvPortTitleDocTitle);
		}
		if(m_strDocAuthor != null && m_strDocAuthor.length() != 0 && !isTxt) {
			m_layoutPortAuthor.setVisibility(View.VISIBLE);
			m_layoutLandAuthor.setVisibility(View.VISIBLE);
			
			m_tvPortDocAuthor.setText(m_strDocAuthor);
			m_tvLandDocAuthor.setText(m_strDocAuthor);
			
			int	nTextWidth = getTextWidth(m_strDocAuthor);
			
			m_tvPortDocAuthor.setWidth(nTextWidth);
			m_tvLandDocAuthor.setWidth(nTextWidth);
			
			
			m_arryTvPortTitle.add(m_tvPortTitleDocAuthor);		
			m_arryTvLandTitle.add(m_tvLandTitleDocAuthor);
		}
		if(m_strDocLastEditor != null && m_strDocLastEditor.length() != 0 && !isPdf && !isTxt) {
			m_layoutPortModifiedBy.setVisibility(View.VISIBLE);
			m_layoutLandModifiedBy.setVisibility(View.VISIBLE);
			
			m_tvPortDocModifiedBy.setText(m_strDocLastEditor);
			m_tvLandDocModifiedBy.setText(m_strDocLastEditor);
			
			int	nTextWidth = getTextWidth(m_strDocLastEditor);
			
			m_tvPortDocModifiedBy.setWidth(nTextWidth);
			m_tvLandDocModifiedBy.setWidth(nTextWidth);
			
			m_arryTvLandTitle.add(m_tvLandTitleDocModifiedBy);
			m_arryTvPortTitle.add(m_tvPortTitleDocModifiedBy);
		}
		
		// Page and word text is written only for doc, docx and hwp files.
		if(isDoc) {
			m_tvPortDocPage.setText(Integer.toString(m_nDocPage));
			m_tvLandDocPage.setText(Integer.toString(m_nDocPage));
			
			m_tvPortDocWords.setText(Integer.toString(m_nDocWord));
			m_tvLandDocWords.setText(Integer.toString(m_nDocWord));
			
			
			int	nTextWidth = getTextWidth(Integer.toString(m_nDocPage));
			m_tvPortDocPage.setWidth(nTextWidth);
			m_tvLandDocPage.setWidth(nTextWidth);
			
			nTextWidth = getTextWidth(Integer.toString(m_nDocWord));
			
			m_tvPortDocWords.setWidth(nTextWidth);
			m_tvLandDocWords.setWidth(nTextWidth);
		}
	}
	
	/**
	 * Measures with a new TextView's default paint, not the target view's, and adds 3 px of slack.
	 */
	private int getTextWidth(String text) {
		final TextView	tvTemp = new TextView(this);
		
		int	nTextWidth = (int)tvTemp.getPaint().measureText(text);
		
		return nTextWidth + 3;
	}
	
	/**
	 * The resource overload resolves the string before measuring.
	 */
	private int getTextWidth(final int text) {
		final TextView	tvTemp = new TextView(this);
		
		int	nTextWidth = (int)tvTemp.getPaint().measureText(getString(text));
		
		m_tvPortLocation.setWidth(nTextWidth);
		m_tvLandLocation.setWidth(nTextWidth);
		
		return nTextWidth + 3;
	}
	
	/**
	 * 디렉터리 속을 재귀적으로 검색해서 그 안의 파일 개수와 총 크기를 구해준다.
	 */
	private void getLocalSubfolders(File folder) {
		// Runs on a worker thread; two filtered listings split folders from files and skip names
		// starting with a dot.
		File[] subFolders = folder.listFiles(new FileFilter() {		
			public boolean accept(File pathname) {
				if (pathname.getName().charAt(0) == '.') return false;
				return pathname.isDirectory(); // accept folders only
			}
		});
		
		File[] subFiles = folder.listFiles(new FileFilter() {		
			public boolean accept(File pathname) {
				// ignore 'invisible' files and folders
				if (pathname.getName().charAt(0) == '.') return false;
				return !pathname.isDirectory();
			}
		});
		
		int subFolderNo = 0;
		int subFileNo = 0;
		// listFiles returns null for a folder it cannot read; that folder counts as empty.
		if (subFolders != null) subFolderNo = subFolders.length;
		if (subFiles != null) subFileNo = subFiles.length;
		
		// Totals accumulate across the whole recursion in the shared fields the UI thread reads.
		m_nContentsFolder += subFolderNo;
		m_nContentsFile += subFileNo;
		
		// One redraw per folder level and one per file lets the numbers climb while scanning.
		m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
		
		// Example: two files of 10 and 20 bytes plus a subfolder holding one 5-byte file end with
		// 1 folder, 3 files and 35 bytes.
		for (int i = subFileNo; i > 0; i--) {
			m_nContentsSize += subFiles[i-1].length();
			m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
		}

		// Depth first: each subfolder is fully counted before the next.
		for (int i = subFolderNo; i > 0; i--) {
			getLocalSubfolders(subFolders[i-1]);
		}
		
	}
	
	private IntentFilter getSdcardIntentFilter() {
		// Media broadcasts carry a file: URI, so the filter needs that scheme to match them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");
		return intentFilter;
	}
	
	/**
	 * Created in a field initializer on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	private class ContentsHandler extends Handler {
		public ContentsHandler() {			
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving while the activity finishes are dropped.
			if ( isFinishing() )
				return;

			switch (msg.what) {
				case INFO_ACTION_CHANGE_CONTENTS:
					onChangeSize();
					onChangeCount();
					break;
					
				case INFO_ACTION_END_CONTENTS:
					m_pbPortProgressSize.setVisibility(View.GONE);
					m_pbLandProgressSize.setVisibility(View.GONE);
					m_pbPortProgressContents.setVisibility(View.GONE);
					m_pbLandProgressContents.setVisibility(View.GONE);
					
					break;
				// Shows the progress bars, then scans on a worker thread and sends END_CONTENTS
				// once the recursion returns.
				case INFO_ACTION_GET_CONTENTS_LOCAL:
					final FileListItem localItem = (FileListItem)msg.obj;
					if (localItem != null) {
						m_pbPortProgressSize.setVisibility(View.VISIBLE);
						m_pbLandProgressSize.setVisibility(View.VISIBLE);
						m_pbPortProgressContents.setVisibility(View.VISIBLE);
						m_pbLandProgressContents.setVisibility(View.VISIBLE);
					
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								File folder = new File(localItem.getAbsolutePath());
								getLocalSubfolders(folder);
								m_oInfoHandler.sendEmptyMessage(INFO_ACTION_END_CONTENTS);
							}
						}).start();						
					}
					break;
				case INFO_ACTION_GET_CONTENTS_WEB:
					final FileListItem webItem = (FileListItem)msg.obj;
					if (webItem != null) {
						m_pbPortProgressSize.setVisibility(View.VISIBLE);
						m_pbLandProgressSize.setVisibility(View.VISIBLE);
						m_pbPortProgressContents.setVisibility(View.VISIBLE);
						m_pbLandProgressContents.setVisibility(View.VISIBLE);
					
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								WebFileProperty property = null;
								
								// Each request takes a new number so a stale reply can be told
								// apart.
								entryNo++;
								
								WebStorageAPI webAPI = WebStorageAPI.getInstance();
								property = webAPI.getProperty(FileInfoActivity.this, m_strStorageId, webItem, entryNo);
								
								// Example: with the list at size 1 and entryNo now 1, the padding
								// loop adds nothing and the reply lands at index 1; a reply whose
								// entryNo differs falls back to the last stored reply.
								if ( property != null && property.entryNo == entryNo ) {
									m_nContentsSize = property.size;
									m_nContentsFolder = property.folderCount;
									m_nContentsFile = property.fileCount;
									
	                    			// Placeholder entries keep each reply at the index equal to
	                    			// its entryNo.
	                    			for ( int i=aProperty.size() ; i<entryNo; i++ ) {
	                    				WebFileProperty temp = new WebFileProperty();
	                    				temp.entryNo = i;
	                    				aProperty.add( temp );
	                    			}
	                    			
									aProperty.add( property );
								} else if ( property != null ) {
									m_nContentsSize = aProperty.get(aProperty.size()-1).size;
									m_nContentsFolder = aProperty.get(aProperty.size()-1).folderCount;
									m_nContentsFile = aProperty.get(aProperty.size()-1).fileCount;
								}
								
								// Both messages are sent even when the reply is null, so the
								// progress bars still hide.
								m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_CONTENTS);
								m_oInfoHandler.sendEmptyMessage(INFO_ACTION_END_CONTENTS);
							}
						}).start();
					}
					break;
				case INFO_ACTION_CHANGE_THUMBNAIL:
					onChangeThumbnail();
					break;
				// Decoding runs off the UI thread; CHANGE_THUMBNAIL then applies the result on the
				// UI thread.
				case INFO_ACTION_GET_THUMBNAIL:
					final FileListItem thumbnailItem = (FileListItem)msg.obj;
					if (thumbnailItem != null) {
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								getThumbnail(thumbnailItem);
								m_oInfoHandler.sendEmptyMessage(INFO_ACTION_CHANGE_THUMBNAIL);
							}
						}).start();						
					}
					break;
				default:
					break;
			}
		}
	}


	@Override
	public void isSdCardAction(String _nowAction) {
		// Only local items can disappear when media is unmounted; the screen closes if the file is
		// gone.
		if( m_nStorageType == 1 )
		{
			FileListItem item = (FileListItem) m_oFileItem;			
			File file = new File( item.getAbsolutePath() );
			if( file.exists() == false )
			{
				this.finish();
			}
		}
	}
	
	/**
	 * Closes this screen only when the broadcast's INTCMD equals the value this activity received.
	 */
	public class CloseActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")) {
					// A missing extra reads as -1, the same default used for mInternalCmdType.
					int oldInternalCmmand = intent.getIntExtra("INTCMD", -1);
					if (oldInternalCmmand == mInternalCmdType) {
						finish();
					}
				}
			}
		}
		
	}	
}
