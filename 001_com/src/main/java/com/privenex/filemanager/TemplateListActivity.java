/*
 * Shows a grid of document templates for one content type and returns the user's choice to the
 * calling activity as its result. onCreate reads the content type and current folder from the
 * intent. It fills the adapter with a "Blank" entry plus the files in the asset folder that
 * getTemplatePath picks, keeping only entries TemplateManager accepts. onOrientationChanged then
 * sizes the title bar and sets the column count. A tap copies the chosen asset into the cache
 * directory and returns its path, and a locale change rebuilds the list because the asset folder
 * depends on the default locale.
 */
package com.privenex.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.filemanager.template.TemplateListAdapter;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.porting.activity.PLActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TemplateListActivity extends PLActivity {

	private TemplateListAdapter	m_oTemplateAdapter	= null;
	private LinearLayout 		m_layoutTitle		= null;
	private TextView			m_tvTitle			= null;
	private ImageView			m_ivTitle			= null;
	private GridView			m_gvTemplateList	= null;

	/**
	 * Locale type the current list was built for; onConfigurationChanged compares the new locale
	 * against it to decide whether to reload the template list.
	 */
	private int m_nLocaleCode 	= 0;
	/**
	 * Orientation last applied by onOrientationChanged, so onConfigurationChanged re-lays out the
	 * screen only when the new orientation differs.
	 */
	private int m_nOrientation;
	/**
	 * Taken from the "key_content_type" extra; 4, 5 and 6 select the docx, pptx and xlsx template
	 * folders, and any other value ends the activity at once in onCreate.
	 */
	private int m_nContentType	= 0;
	private String m_strFilePath = "";

	private TimerTask mForeTimer = null;
	/**
	 * Starts false, so the timer reports a pause only on the first tick that does not find the app
	 * in the foreground, and reports a resume only after such a pause; only the timer task reads
	 * and writes it.
	 */
	private boolean mBackground = false;
	private String m_userToken 	= null;

	// Polls the top running task and reports office pause/resume when the app leaves or returns to the foreground
    private void checkForeground() {		
		if( mForeTimer == null )
		{
			// The null check keeps a repeated call from scheduling a second poller for the same
			// activity.
			mForeTimer = new TimerTask() {
				@Override
				public void run() {
					boolean bForeground = isAppForeground();
					
					if (bForeground)
					{
						if( mBackground )
						{					
							InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
							mBackground = false;			
						}
					} 
					else
					{
						if( !mBackground )
						{
							InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
							mBackground = true;
						}
					}					
				}			
			};

			Timer timer = new Timer();
			// The first check runs after 500 ms and then every 1000 ms on the Timer's own thread,
			// so the office pause and resume callbacks run off the UI thread.
			timer.schedule( mForeTimer, 500, 1000 );
		}
	}

    @Override
    public void onCreate( Bundle icicle )
	{
		super.onCreate( icicle );

		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.fullScreenActivity(this);
		}

		if (MyApplication.getIsPad())
		{
			setContentView( R.layout.fm_template_grid_pad );
		}
		else
		{
			setContentView( R.layout.fm_template_grid );
		}

		// onDestroy checks the same flag before cancelling the task, so the poller is started and
		// stopped under the same condition.
		if( InterfaceManager.getInstance().useOfficeResume() )
		{
			checkForeground();
		}

		// A missing extra gives 0, which falls through to the default branch below and returns at
		// once.
		m_nContentType = getIntent().getIntExtra( "key_content_type", 0 );
		m_strFilePath = getIntent().getStringExtra( "key_current_file" );

		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.fm_title_template);
		m_ivTitle = (ImageView)findViewById(R.id.cm_title_image);
		m_ivTitle.setVisibility(View.VISIBLE);

		if(m_oTemplateAdapter == null )
			m_oTemplateAdapter = new TemplateListAdapter( this, m_nContentType );

		AssetManager assetManager = getResources().getAssets();
		try {
			// Each supported type hides the other grid and keeps the visible one in
			// m_gvTemplateList; cases 4 and 6 use fm_template_grid, and case 5 uses
			// fm_template_grid_slide.
			switch(m_nContentType)
			{
			case 4:
				((GridView)findViewById(R.id.fm_template_grid_slide)).setVisibility(View.GONE);
				m_gvTemplateList = (GridView)findViewById(R.id.fm_template_grid);
				m_gvTemplateList.setVisibility(View.VISIBLE);

				// The Blank entry comes first, with path "docx" and no locale sub-folder, and is
				// shown only if TemplateManager accepts "docx/Blank".
				TemplateListItem item = new TemplateListItem();
				item.path = "docx";
				item.name = "Blank";
				if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
					m_oTemplateAdapter.addList(item);
				}
				
				String strDIR_Name = getTemplatePath(m_nContentType);
				// Lists the locale folder, for example "docx/eng"; each file name becomes an item
				// whose key "docx/eng/<name>" must pass isTemplate before it is added.
				String docfiles[]  = assetManager.list(strDIR_Name);
				for (int i = 0; i < docfiles.length; i++)
				{
					item = new TemplateListItem();
					item.path = strDIR_Name;
					item.name = docfiles[i];

					if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
						m_oTemplateAdapter.addList(item);
					}
				}
				break;
			case 5:
				((GridView)findViewById(R.id.fm_template_grid)).setVisibility(View.GONE);
				m_gvTemplateList = (GridView)findViewById(R.id.fm_template_grid_slide);
				m_gvTemplateList.setVisibility(View.VISIBLE);

				TemplateListItem item1 = new TemplateListItem();
				item1.path = "pptx";
				item1.name = "Blank";
				if (TemplateManager.getInstance(this).isTemplate(item1.path+"/"+item1.name)) {
					m_oTemplateAdapter.addList(item1);
				}
				
				String strDIR_Name1 = getTemplatePath(m_nContentType);
				String docfiles1[]  = assetManager.list(strDIR_Name1);
				for (int i = 0; i < docfiles1.length; i++)
				{
					item1 = new TemplateListItem();
					item1.path = strDIR_Name1;
					item1.name = docfiles1[i];

					if (TemplateManager.getInstance(this).isTemplate(item1.path+"/"+item1.name)) {
						m_oTemplateAdapter.addList(item1);
					}
				}
				break;
			case 6:
				((GridView)findViewById(R.id.fm_template_grid_slide)).setVisibility(View.GONE);
				m_gvTemplateList = (GridView)findViewById(R.id.fm_template_grid);
				m_gvTemplateList.setVisibility(View.VISIBLE);

				TemplateListItem item2 = new TemplateListItem();
				item2.path = "xlsx";
				item2.name = "Blank";
				if (TemplateManager.getInstance(this).isTemplate(item2.path+"/"+item2.name)) {
					m_oTemplateAdapter.addList(item2);
				}
				
				String strDIR_Name2 = getTemplatePath(m_nContentType);
				String docfiles2[]  = assetManager.list(strDIR_Name2);
				for (int i = 0; i < docfiles2.length; i++)
				{
					item2 = new TemplateListItem();
					item2.path = strDIR_Name2;
					item2.name = docfiles2[i];

					if (TemplateManager.getInstance(this).isTemplate(item2.path+"/"+item2.name)) {
						m_oTemplateAdapter.addList(item2);
					}
				}
				break;
			default:
				// For an unsupported type the activity returns RESULT_OK with the folder and type
				// but no template file, without showing the grid or registering the receiver.
				Intent intent= new Intent();
				intent.putExtra( "key_current_folder", m_strFilePath );
				intent.putExtra( "key_content_type", m_nContentType );
				setResult( RESULT_OK, intent );
				finish();
				return;
			}
		} catch (IOException e) {
			finish();
			return;
		}

		// The locale is recorded only after the list is built, so a later configuration change to
		// a different locale reloads the list.
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		// This must follow the switch, because it uses m_gvTemplateList and the adapter set up
		// there.
		onOrientationChanged();

		m_gvTemplateList.setOnItemClickListener( this.m_oItemClickListener);
		m_gvTemplateList.setAdapter( m_oTemplateAdapter );
		m_userToken = getIntent().getStringExtra("userToken");
		
    	IntentFilter filter = new IntentFilter();
		filter.addAction( "template" );
		// From Android 13 the receiver is registered as not exported, so only this app's own
		// broadcasts reach it; on older versions a sender must hold the C2D_MESSAGE permission.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
	}

	/**
	 * Forwards grid taps to onListItemClick and casts the parent to GridView, which holds because
	 * only the template grids use this listener.
	 */
	protected AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id )
		{
			onListItemClick( (GridView) parent, view, position, id );
		}
	};

	/**
	 * Returns the tapped template to the caller. A Blank item returns only the folder and type, so
	 * the caller gets no "key_template_file". Any other item is first copied out of the assets,
	 * which cannot be handed over as a plain file path.
	 */
	protected void onListItemClick( GridView l, View v, int position, long id) {
		final TemplateListItem item = (TemplateListItem)m_oTemplateAdapter.getItem(position);

		if (item != null)
		{
			AssetManager assetManager = getResources().getAssets();
			try {
				String filepath = null;
				Intent  intent  = new Intent();
				if (!item.name.endsWith("Blank"))
				{
					// Copy the asset template into the cache dir so it can be opened as a file
					InputStream iStream = assetManager.open(item.path +"/"+item.name);
					File defaultDir = getCacheDir();
					if(!defaultDir.exists())
						defaultDir.mkdir();

					// Keeps the asset's extension, so "Report.docx" gives ".docx" and the temp
					// file becomes "template<random digits>.docx" in the cache directory.
					int idx_exe = item.name.lastIndexOf('.');
					String ext = item.name.substring(idx_exe);
					File tempFile = File.createTempFile("template", ext, defaultDir);

					FileOutputStream oStream= new FileOutputStream(tempFile);
					byte[] buf= new byte[1024];
					int numread= 0;

					// read returns -1 at the end of the stream, which ends the loop, and each pass
					// writes only the numread bytes that were filled.
					while ((numread= iStream.read(buf)) > 0)
					{
						oStream.write(buf, 0, numread);
					}

					iStream.close();
					oStream.close();

					filepath = tempFile.getAbsolutePath();
					intent.putExtra( "key_template_file", filepath );
				}

				// Every result echoes both extras, so the caller learns which folder and which
				// content type the new document is for.
				intent.putExtra( "key_current_folder", m_strFilePath );
				intent.putExtra( "key_content_type", m_nContentType );
				setResult( RESULT_OK, intent );
				finish();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		try {
			unregisterReceiver( messageReceiver );
		} catch (IllegalArgumentException e) {
			// the receiver is not registered when onCreate finished early
		}
		super.onDestroy();

		// Cancelling the task stops any further polling ticks for this activity.
		if( InterfaceManager.getInstance().useOfficeResume() )
		{
			if( mForeTimer != null )
				mForeTimer.cancel();
		}

		if (m_oTemplateAdapter != null) {
			m_oTemplateAdapter.clearList();
			m_oTemplateAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged( Configuration _newConfig )
	{
		// A locale change rebuilds the list from scratch, because getTemplatePath picks the chn or
		// eng sub-folder from the default locale; the title is set again so its string follows the
		// new locale.
		int nlocale = Utils.getLocaleType( _newConfig.locale );

		if( m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;

			m_tvTitle.setText(R.string.fm_title_template);

			if (m_oTemplateAdapter != null) {
				m_oTemplateAdapter.clearList();
				AssetManager assetManager = getResources().getAssets();
				try{
					// The same listing as onCreate, but grid visibility is left alone, because the
					// grid chosen in onCreate stays in use.
					switch(m_nContentType)
					{
					case 4:
					{
						TemplateListItem item = new TemplateListItem();
						item.path = "docx";
						item.name = "Blank";
						if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
							m_oTemplateAdapter.addList(item);
						}
						
						String assetfolderName = getTemplatePath(m_nContentType);
						String[] templatelist = assetManager.list(assetfolderName);

						for (int i = 0; i < templatelist.length; i++) {
							item = new TemplateListItem();
							item.path = assetfolderName;
							item.name = templatelist[i];

							if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
								m_oTemplateAdapter.addList(item);
							}
						}
						break;
					}
					case 5:
					{
						TemplateListItem item = new TemplateListItem();
						item.path = "pptx";
						item.name = "Blank";
						if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
							m_oTemplateAdapter.addList(item);
						}
						
						String assetfolderName = getTemplatePath(m_nContentType);
						String[] templatelist = assetManager.list(assetfolderName);

						for (int i = 0; i < templatelist.length; i++) {
							item = new TemplateListItem();
							item.path = assetfolderName;
							item.name = templatelist[i];

							if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
								m_oTemplateAdapter.addList(item);
							}
						}
						break;
					}
					case 6:
					{
						TemplateListItem item = new TemplateListItem();
						item.path = "xlsx";
						item.name = "Blank";
						if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
							m_oTemplateAdapter.addList(item);
						}
						
						String assetfolderName = getTemplatePath(m_nContentType);
						String[] templatelist = assetManager.list(assetfolderName);

						for (int i = 0; i < templatelist.length; i++) {
							item = new TemplateListItem();
							item.path = assetfolderName;
							item.name = templatelist[i];

							if (TemplateManager.getInstance(this).isTemplate(item.path+"/"+item.name)) {
								m_oTemplateAdapter.addList(item);
							}
						}
						break;
					}
					default:
						return;
					}
				} catch (IOException e) {
					finish();
					return;
				}
			}

			if (m_oTemplateAdapter != null)
				m_oTemplateAdapter.notifyDataSetChanged();
		}

		// The layout is re-applied only when the orientation really changed since the last call to
		// onOrientationChanged.
		if( _newConfig.orientation != m_nOrientation )
			onOrientationChanged();
		
		super.onConfigurationChanged( _newConfig );
	}

	/**
	 * Applies the screen mode, then sizes the screen for the current orientation: portrait gives a
	 * 48 dp title bar and 2 columns, and landscape gives 40 dp and 3 columns, with the adapter
	 * given the same count as the grid. The title icon follows the content type and is hidden for
	 * any other type.
	 */
	public void onOrientationChanged ()
	{
		m_nOrientation = getResources().getConfiguration().orientation;

		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.fullScreenActivity(this);
		}
		else
		{
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}

		switch(m_nContentType)
		{
		case 4:
			m_ivTitle.setImageResource( R.drawable.title_ico_docx );
			break;
		case 5:
			m_ivTitle.setImageResource( R.drawable.title_ico_pptx );
			break;
		case 6:
			m_ivTitle.setImageResource( R.drawable.title_ico_xlsx );
			break;
		default:
			m_ivTitle.setVisibility(View.GONE);
			break;
		}

		LinearLayout.LayoutParams layoutParam;
		layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();

		if (Configuration.ORIENTATION_PORTRAIT == m_nOrientation)
		{
			layoutParam.height = Utils.dipToPixel( this, 48 );
			m_layoutTitle.setLayoutParams( layoutParam );
			m_oTemplateAdapter.setCount(2);
			m_gvTemplateList.setNumColumns(2);
		}
		else
		{
			layoutParam.height = Utils.dipToPixel( this, 40 );
			m_layoutTitle.setLayoutParams( layoutParam );
			m_oTemplateAdapter.setCount(3);
			m_gvTemplateList.setNumColumns(3);
		}
	}

	/**
	 * Opens DocViewerActivity for each "template" broadcast and copies the ID, NAME and PASSWORD
	 * extras across; EXTRA_PUSH_JOIN defaults to true when the broadcast lacks it.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent intentMeeting = new Intent(getApplicationContext(), DocViewerActivity.class);
			intentMeeting.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
			intentMeeting.putExtra("ID", intent.getStringExtra("ID"));
			intentMeeting.putExtra("NAME", intent.getStringExtra("NAME"));
			intentMeeting.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));

			startActivity(intentMeeting);
		}
	};
	
	/**
	 * Maps the content type to its asset folder plus a locale sub-folder. A default locale whose
	 * string starts with "zh", such as "zh_CN", gives "pptx/chn" for type 5, and "en_US" or any
	 * other locale gives "pptx/eng". The callers shown only pass 4, 5 or 6.
	 */
	private String getTemplatePath(int mode) {
		String foldername = null;
		switch (mode) {
		case 4:	foldername = "docx";
								break;
		case 5: foldername = "pptx";
								break;
		case 6: foldername = "xlsx";
								break;
		}
		
    	if(Locale.getDefault().toString().startsWith(Locale.CHINESE.toString() ))
    	{
    		foldername += "/chn";
    	}
    	else
    	{
    		foldername += "/eng";
    	}
		
		return foldername;
	}

}
