/*
 * Shows a settings screen listing four dictionary languages and lets the user pick which
 * dictionary each language uses. onResume rebuilds the four rows and hands that same list object
 * to SetDictionaryAdapter, so list positions in the click listener match adapter rows. Tapping an
 * enabled row stores its id in m_nDictionary and opens a dialog of choices for that language.
 * Picking a choice writes base plus index into a RuntimeConfig integer preference and redraws the
 * list, and the adapter reads that preference back for the row summary. Configuration changes
 * refresh the title and screen mode, and rebuild the dialog if it is showing.
 */
package com.privenex.polarisoffice5.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;

public class SetDictionaryActivity extends PLActivity {
    
    /**
     * Row ids. Both m_nDictionary switches key on them, and the adapter matches them when it reads
     * the preferences back.
     */
    public static final int SET_DICTIONARY_KO = 0;
    public static final int SET_DICTIONARY_EN = 1;
    public static final int SET_DICTIONARY_ZH = 2;
    public static final int SET_DICTIONARY_JA = 3;

    /**
     * Orientation last applied by onOrientationChanged; onConfigurationChanged compares against it
     * to decide whether to reapply the screen mode.
     */
    public int m_nOrientation;
    /**
     * Locale type cached at creation and after a locale change, then compared with the locale of
     * each new configuration.
     */
    public int m_nLocaleCode = 0;
    
    /**
     * Read from the launching intent. When false, every row is built disabled and clicks on rows
     * are ignored.
     */
    private boolean m_bInternalMode = false;
    
    private ListView m_lvDictionaryList;
    private SetDictionaryAdapter m_oDictionaryAdapter;
    private ArrayList<SettingItem> m_oDictionaryList = new ArrayList<SettingItem>();
    private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();
    
    /**
     * Row id of the language whose dialog is open or was last opened. It defaults to 0, the Korean
     * row. showDictionaryDialog and setDictionary both switch on it, so it must be set before the
     * dialog is built.
     */
    private int m_nDictionary;
    
    /**
     * Kept so that a showing dialog can be dismissed before a new one is built, and rebuilt after
     * a locale change.
     */
    private AlertDialog m_oDictionaryDialog = null;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When the model hides the indicator bar the activity goes full screen; otherwise
        // onOrientationChanged applies the screen mode instead.
        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
            Utils.fullScreenActivity(this);
        
        // Intent 받는다.
        Intent oIntent = getIntent();
        Bundle oBundle = oIntent.getExtras();

        if (oBundle != null) {
            // The key is read exactly as spelled. A missing key or missing extras leaves internal
            // mode off.
            m_bInternalMode = oBundle.getBoolean("key_interanl_mode", false);
        }      
        
        // The filter is built but no receiver is registered with it.
        IntentFilter criteria = new IntentFilter();
        criteria.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");

        setContentView(R.layout.cm_settings);
        
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        
        // Records the starting orientation so onConfigurationChanged can detect a change, and sets
        // the screen mode unless the indicator bar is hidden.
        onOrientationChanged();
        
        TextView tvTitle = (TextView)findViewById(R.id.cm_setting_title);
        tvTitle.setText(R.string.cm_setting_dictionary);
        
        m_lvDictionaryList = (ListView)findViewById(R.id.cm_setting_list);
        
        // The adapter starts empty. Its rows arrive in onResume, which runs after onCreate.
        m_oDictionaryAdapter = new SetDictionaryAdapter(this);
        m_lvDictionaryList.setAdapter(m_oDictionaryAdapter);
        m_lvDictionaryList.setOnItemClickListener(m_oDictionaryClickListener);
        
        m_lvDictionaryList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
        m_lvDictionaryList.setDivider(null);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        
        // Rebuilding on every resume picks up the current internal-mode flag. notifyDataSetChanged
        // then redraws the rows, which rereads the stored dictionary preferences.
        setSettingList();
        
        m_oDictionaryAdapter.notifyDataSetChanged();
        
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Builds the four language rows in the fixed order KO, EN, ZH, JA, so each list position
     * equals its row id. The list is cleared first because onResume calls this every time and
     * would otherwise append duplicates. All rows share one enabled flag.
     */
    private void setSettingList() {
        
        m_oDictionaryList.clear();

        SettingItem itemDictionary = new SettingItem();
        itemDictionary.m_nId = SET_DICTIONARY_KO;
        itemDictionary.m_nTitleId = R.string.cm_dictionary_korea;
        itemDictionary.m_bIsEnable = m_bInternalMode;
        m_oDictionaryList.add(itemDictionary);
        
        itemDictionary = new SettingItem();
        itemDictionary.m_nId = SET_DICTIONARY_EN;
        itemDictionary.m_nTitleId = R.string.cm_dictionary_english;
        itemDictionary.m_bIsEnable = m_bInternalMode;
        m_oDictionaryList.add(itemDictionary);
        
        itemDictionary = new SettingItem();
        itemDictionary.m_nId = SET_DICTIONARY_ZH;
        itemDictionary.m_nTitleId = R.string.cm_dictionary_chinese;
        itemDictionary.m_bIsEnable = m_bInternalMode;
        m_oDictionaryList.add(itemDictionary);
        
        itemDictionary = new SettingItem();
        itemDictionary.m_nId = SET_DICTIONARY_JA;
        itemDictionary.m_nTitleId = R.string.cm_dictionary_japanese;
        itemDictionary.m_bIsEnable = m_bInternalMode;
        m_oDictionaryList.add(itemDictionary);
        
        // The adapter keeps this same list object, so the click listener can index
        // m_oDictionaryList by the adapter position.
        m_oDictionaryAdapter.setList(m_oDictionaryList);
    }
    
    @Override
    public void onConfigurationChanged( Configuration _newConfig ) {
        // 파라미터는 전환 될 상태값이다.
        // 파라미터를 이요하여 전환 될 상태로 화면을 변경 하도록 한다.
        
        int nLocale = Utils.getLocaleType( _newConfig.locale );
        
        // Both checks run before super. A locale change refreshes locale-dependent text, and the
        // screen mode is reapplied only when the orientation value actually differs.
        if ( m_nLocaleCode != nLocale ){
            onLocaleChanged( nLocale );
        }
        
        if (m_nOrientation != _newConfig.orientation) {
            onOrientationChanged();
        }

        super.onConfigurationChanged( _newConfig );
    }
    
    /**
     * Refreshes the cached locale and reopens the dictionary dialog so its strings are reloaded in
     * the new language. This only happens when the dialog is currently showing.
     */
    private void onLocaleChanged( int nLocale ){
        // 변경된 Locale에 대해서 저장하고 있다가 필요시 사용.
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        if ( m_oDictionaryDialog != null && m_oDictionaryDialog.isShowing() ) {
            showDictionaryDialog();
        }
        
        // The title is set again from its resource id so the string is fetched in the new locale.
        TextView tvTitle = (TextView)findViewById(R.id.cm_setting_title);
        tvTitle.setText(R.string.cm_setting_dictionary);
    }
    
    private void onOrientationChanged() {
        // Reads the orientation from the current resources; m_nOrientation then holds it for the
        // next comparison.
        m_nOrientation = getResources().getConfiguration().orientation;
        
        if(CMModelDefine.B.HIDE_INDICATOR_BAR() == false)
            Utils.setScreenMode(getWindow(), m_nOrientation);
    }
    
    /**
     * Clicks on disabled rows do nothing. position indexes m_oDictionaryList directly, which works
     * because the adapter shares that list and rows are in id order.
     */
    private AdapterView.OnItemClickListener m_oDictionaryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            SettingItem item = m_oDictionaryList.get(position);
            if (item.m_bIsEnable) {
                m_nDictionary = item.m_nId;
                showDictionaryDialog();
            }
        }
    };
    
    private void showDictionaryDialog() {
        
        // Dismissing first keeps only one dialog on screen, both on a repeated click and when
        // onLocaleChanged rebuilds it.
        if ( m_oDictionaryDialog != null && m_oDictionaryDialog.isShowing() ) {
            m_oDictionaryDialog.dismiss();
        }

        String[] dictionaryString = null;
        int nTitleId = R.string.cm_dictionary_korea;
        
        // Choice counts differ per language: KO and EN offer four, ZH two and JA three. The tapped
        // index becomes the offset stored by setDictionary, so this order must match the summary
        // cases in SetDictionaryAdapter.
        switch (m_nDictionary) {
        case SET_DICTIONARY_KO:
            nTitleId = R.string.cm_dictionary_korea;
            dictionaryString = new String[] { getString(R.string.cm_dictionary_ko_ko_summary),
                                                getString(R.string.cm_dictionary_ko_en_summary),
                                                getString(R.string.cm_dictionary_ko_zh_summary),
                                                getString(R.string.cm_dictionary_ko_ja_summary), }; 
            break;
        case SET_DICTIONARY_EN:
            nTitleId = R.string.cm_dictionary_english;
            dictionaryString = new String[] { getString(R.string.cm_dictionary_en_ko_summary),
                                                getString(R.string.cm_dictionary_en_en_summary),
                                                getString(R.string.cm_dictionary_en_zh_summary),
                                                getString(R.string.cm_dictionary_en_ja_summary), };        
            break;
        case SET_DICTIONARY_ZH:
            nTitleId = R.string.cm_dictionary_chinese;
            dictionaryString = new String[] { getString(R.string.cm_dictionary_zh_ko_summary),
                                                getString(R.string.cm_dictionary_zh_en_summary), };
            break;
        case SET_DICTIONARY_JA:
            nTitleId = R.string.cm_dictionary_japanese;
            dictionaryString = new String[] { getString(R.string.cm_dictionary_ja_ko_summary),
                                                getString(R.string.cm_dictionary_ja_en_summary),
                                                getString(R.string.cm_dictionary_ja_ja_summary), };
            break;
            
        }
      
        AlertDialog.Builder builder = null;
        // The Builder constructor that takes a theme exists from API level 11, so older platforms
        // get the default dialog theme.
        if(Build.VERSION.SDK_INT >= 11){
            builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        }else {
            builder = new AlertDialog.Builder(this);
        }
        
        m_oDictionaryDialog = builder
                            .setTitle(nTitleId)
                            .setItems(dictionaryString, new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // which is the zero-based position in dictionaryString, for
                                    // example 1 for the second choice.
                                    setDictionary(which);
                                }
                            }).create();
 
        // Touching outside does not close the dialog. Cancelling with back calls no item listener,
        // so the stored preference stays unchanged.
        m_oDictionaryDialog.setCanceledOnTouchOutside(false);
        m_oDictionaryDialog.show();
    }
    
    /**
     * Stores the choice as base plus index, with bases 0, 10, 20 and 30 for KO, EN, ZH and JA.
     * Example: tapping the second choice in the English dialog gives type 1, so 11 is written
     * under key 91 and the adapter then shows the en_en summary for that row.
     */
    private void setDictionary(int type) {
        
        // Preference keys 90..93 hold the selected dictionary per language (base value + item index).
        switch ( m_nDictionary ) {
            case SET_DICTIONARY_KO:
                m_oConfig.setIntPreference(this, 90, 0 + type);
                break;
            
            case SET_DICTIONARY_EN:
                m_oConfig.setIntPreference(this, 91, 10 + type);
                break;
                
            case SET_DICTIONARY_ZH:
                m_oConfig.setIntPreference(this, 92, 20 + type);
                break;
                
            case SET_DICTIONARY_JA:
                m_oConfig.setIntPreference(this, 93, 30 + type);
                break;
        }
                                        
        // Redrawing makes the adapter reread keys 90..93, so the new summary appears at once.
        m_oDictionaryAdapter.notifyDataSetChanged();
    }
}
