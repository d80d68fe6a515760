/*
 * Drives the platform TextToSpeech engine that reads document text aloud, one piece at a time. The
 * constructor takes audio focus, registers a headset receiver and creates the engine. The
 * asynchronous onInit picks a language, then either speaks held text or asks EvInterface for text
 * through IGetTextToSpeachString. Text comes back through speechString and is spoken under one
 * fixed utterance id. Each completion posts PLAY_HANDLER_MSG, and doPlayHandler uses
 * m_nHelperStatus to request the next text, replay held text or do nothing. After finalizeSpeech,
 * m_bClose makes the handler, speechString and setReadString ignore further work.
 */
package com.privenex.office.baseframe.porting;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.HeadsetBroadcastReceiver;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * The class is its own listener for engine initialisation and for utterance completion.
 */
public class EvTextToSpeechHelper implements OnInitListener , OnUtteranceCompletedListener
											, E.EV_DOCEXTENSION_TYPE , EvBaseE , EvBaseE.BaseActivityEventType
											, EvBaseE.EV_ACTIONBAR_EVENT , E.EV_TTS_HELPER_STATUS , E.EV_TTS_REQUEST_TYPE
										    , E.EV_TTS_START_MODE{
	
	
	private EvBaseViewerActivity mActivity	= null;
	private TextToSpeech		m_TtsEngine		= null;
	private EvInterface			mEvInterface;
    /**
     * Holds only the utterance-id key set in the constructor, so every speak call tags its
     * utterance with strHashMap, which onUtteranceCompleted checks.
     */
    private HashMap<String, String> DUMMY_PARAMS = new HashMap<String, String>();  
    private String strHashMap = "officeTTS";
    
    /**
     * Text waiting to be spoken; it stays null until setReadString runs and is no longer changed
     * once closed.
     */
    private String m_strReadTTS = null;
	/**
	 * Set true only by a SUCCESS status in onInit; speakString and finalizeSpeech check it so the
	 * engine is not driven before it is ready.
	 */
	private boolean m_bTTSInit = false;
	/**
	 * Set only in finalizeSpeech and never cleared, so closing is one-way.
	 */
	private boolean m_bClose = false;	
	/**
	 * Values this class sets: 0 in stop, 2 in pause, 3 for normal playing, 4 to ask for a
	 * stop-then-replay; changeHelperStatus acts only when it is 5.
	 */
	private int m_nHelperStatus = 0;
	/**
	 * Set to 1 by setFocusMode and 2 by initializeFocusTTS(true); 0 until then.
	 */
	private int m_nStartMode = 0; // TextToSpeech 시작 모드 : Init - Whole TTS
	private static final int PLAY_HANDLER_MSG			= 0;
	private static final int INIT_HANDLER_MSG			= 1;
	private static final int FIRST_PLAY_HANDELER_MSG	= 2;

	private final String HEADSET_BRAODCAST_MESSAGE = "android.intent.action.HEADSET_PLUG";
	private HeadsetBroadcastReceiver mReceiver = null;
	
	/**
	 * Posted messages are dropped once closed. INIT_HANDLER_MSG in start mode 1 requests text with
	 * code 256; in other modes it speaks the held string, if any, flushing the queue.
	 */
	protected final Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if ( m_bClose == true ) return;
			switch ( msg.what ){
			case PLAY_HANDLER_MSG:
				doPlayHandler();
				break;
				
			case INIT_HANDLER_MSG:
				if ( m_nStartMode == 1 ) {
					mEvInterface.IGetTextToSpeachString(256);		
				}else {
					if (m_strReadTTS != null) {
						m_TtsEngine.speak( m_strReadTTS , TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
					}
				}
				break;
			}
		}
	};
		
	/**
	 * mAudioManager is declared further down, but its null initializer runs before this body, so
	 * this assignment holds. Focus and the receiver are set up before the engine exists;
	 * m_bTTSInit stays false until onInit reports success.
	 */
	public EvTextToSpeechHelper( EvBaseViewerActivity callerActivity ){
		mActivity	= callerActivity;
		mEvInterface = EvInterface.getInterface();
		DUMMY_PARAMS.put( TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, strHashMap );
		
		mAudioManager = (AudioManager)mActivity.getSystemService( mActivity.AUDIO_SERVICE );
		
		BGMPause();
		registerReceiver();
		m_TtsEngine = new TextToSpeech( (Context)mActivity, (OnInitListener)this);
		m_bTTSInit = false;
	}

	/**
	 * Static check on the document extension code; any code other than these three returns false.
	 */
	public static boolean isSupportTTS( int nDocExt ){
    	
    	if( nDocExt == 2 ||		//doc
    		nDocExt == 18 || 	//rtf
    		nDocExt == 12 ){	//txt
			return true;
    	}
    	else {
    		return false;
    	}
	}
	
	/**
	 * m_bClose is set first so any message still queued is ignored. The engine is stopped and shut
	 * down only if it initialised. The toast picks the whole-document or selected-text wording
	 * from the start mode, which is read before setFocusMode changes it to 1.
	 */
	public void finalizeSpeech(){
		m_bClose = true;
	   	mAudioManager.abandonAudioFocus( mAudioFocusListener );
		mEvInterface.IGetTextToSpeachString( 65535 );

		if ( m_bTTSInit == true ) {
			m_TtsEngine.stop();
			m_TtsEngine.shutdown();
		}
		
		int nStrMsg = R.string.te_tts_whole_done;
		if ( m_nStartMode != 0 ) {
			nStrMsg = R.string.te_tts_selected_done;
		}
		Toast toastMsg = Toast.makeText(mActivity, mActivity.getResources().getText(nStrMsg), Toast.LENGTH_SHORT);
		toastMsg.show();
		
		unregisterReceiver();
		setFocusMode( false );
		m_nHelperStatus = 3;
	}
	
	/**
	 * Speaks only when initialised, text is non-null and status is 3. If the engine is busy it
	 * stops, drops pending plays, sets status 4 and posts a play; doPlayHandler then sees 4,
	 * resets to 3 and calls back in, and this time the engine is idle so the else branch speaks.
	 */
	public void speechString( String string ) {
		if ( m_bClose ) return;
		
		setReadString( string );
		if ( m_bTTSInit == true && m_strReadTTS != null && m_nHelperStatus == 3 )	{		
			if ( m_TtsEngine.isSpeaking() ) {				
				m_TtsEngine.stop();
				messageHandler.removeMessages( PLAY_HANDLER_MSG );
				m_nHelperStatus = 4;
				
				messageHandler.sendEmptyMessage( PLAY_HANDLER_MSG );
			}				
			else {
					// The toolbar change runs on the UI thread. The cast needs the activity to be
					// a WordEditorActivity, or a ClassCastException is thrown.
					Runnable enableToolbarRunnable = new Runnable() {
				
						@Override
						public void run() {
							( (WordEditorActivity)mActivity ).enableTTSToolbar( true );
						}					
					};
					mActivity.runOnUiThread( enableToolbarRunnable );
					m_TtsEngine.speak( m_strReadTTS , TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
			}
		}
	}
	
	/**
	 * Speaks only while the activity's toolbar play flag is set; unlike speechString it does not
	 * check the helper status.
	 */
	public void setSpeakStringAfterScroll( String reStartStr ) {
		if ( m_bClose ) return;

		setReadString( reStartStr );
		if ( ( ( WordEditorActivity )mActivity ).getTTSToolbarPlayFlag() ) {
			speakString( "setSpeakStringAfterScroll" , m_strReadTTS );
			( (WordEditorActivity)mActivity ).enableTTSToolbar( true );
		}
	}
	
	public void setReadString( String readStr ){

		if (m_bClose) return;
		
		m_strReadTTS = readStr;
	}
	
	/**
	 * Ignores m_bClose and the helper status; it only needs non-null text and an initialised
	 * engine, and any speech in progress is cut off.
	 */
	public void speakString( String strCallFunc , String speakString ) {
		if ( speakString == null|| m_bTTSInit == false ){
			return;
		}
				
		if ( m_TtsEngine.isSpeaking() ) {
			m_TtsEngine.stop();
		}
		m_TtsEngine.speak( speakString , TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
	}
	
	/* interface method */
	@Override
	public void onInit(int status) {
		
		// A vendor string match selects the vendor-specific initialisation; every other vendor
		// takes onInitNormal.
		if ( CMModelDefine.S.CURRENT_VENDOR().equals( "FT03" ) ) {
			onInitForSamsung( status );
		}
		else {
			onInitNormal( status );
		}
			
	}
	
	public void onInitForSamsung( int status ) {
		if ( status == TextToSpeech.SUCCESS ) {
			if ( m_TtsEngine != null ) {
				m_bTTSInit = true;	
				m_TtsEngine.setEngineByPackageName( m_TtsEngine.getDefaultEngine() );
				m_TtsEngine.setOnUtteranceCompletedListener( this );

				try {
					Locale[] arrAvailableLanguage = checkLanguageForSamsung();
					// Available locales are packed from index 0, so a non-null first slot means at
					// least one listed locale reported LANG_COUNTRY_AVAILABLE.
					boolean hasAvailableLanguage = arrAvailableLanguage[0] != null ? true : false;
					
					// With no engine language, or one without a country, the first available
					// listed locale is used.
					if ( m_TtsEngine.getLanguage() == null ) {
						if ( hasAvailableLanguage == true ) m_TtsEngine.setLanguage( arrAvailableLanguage[0] );										
					}
					else if ( m_TtsEngine.getLanguage().getCountry().equals("") ) {
						if ( hasAvailableLanguage == true ) m_TtsEngine.setLanguage( arrAvailableLanguage[0] ); 
					}
					else {		
						// Otherwise the system default synth and language settings are passed to
						// Utils.parseEnginePrefFromList; its result is used as both language and
						// country, with Locale.getDefault() when it is null or empty.
						String mDefaultSynth  = Settings.Secure.getString( mActivity.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH	);
						String mDefaultLocale = Settings.Secure.getString( mActivity.getContentResolver(), Settings.Secure.TTS_DEFAULT_LANG );
		
						String strLocale = Utils.parseEnginePrefFromList( mDefaultLocale, mDefaultSynth );
						Locale locale = null;
						
						if ( strLocale != null && strLocale.length() > 0) {
							locale =  new Locale( strLocale , strLocale );
						}
						else {
							locale = Locale.getDefault();
						}
						// The locale is taken at any of three availability levels; if setLanguage
						// still reports missing data or not supported, the code falls back to
						// Locale.US, as it does when the locale is unavailable.
						if ( m_TtsEngine.isLanguageAvailable( locale ) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE || 
								m_TtsEngine.isLanguageAvailable( locale ) == TextToSpeech.LANG_COUNTRY_AVAILABLE	  ||
								m_TtsEngine.isLanguageAvailable( locale ) == TextToSpeech.LANG_AVAILABLE )
						{
							int languageResult = m_TtsEngine.setLanguage( locale );
							if ( languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED ) {
								m_TtsEngine.setLanguage( Locale.US );
							}
						}
						else {
							m_TtsEngine.setLanguage( Locale.US );
						}			
					}
					
					// Fails when none of the listed locales is available or the current language
					// is not supported; it returns before status is set to 3.
					if ( hasAvailableLanguage == false || m_TtsEngine.isLanguageAvailable( m_TtsEngine.getLanguage() ) == TextToSpeech.LANG_NOT_SUPPORTED)
					{
						onTTSSettingFail();		
						mActivity.OnActionBarEvent( 65 );

						return;						
					}
				
					// With held text, modes 0 and 2 post INIT after 50 ms, which speaks it.
					// Without held text, mode 1 goes through initializeFocusTTS(false), which
					// posts the same message to request text instead.
					if (m_strReadTTS != null) {
						
						if ( m_nStartMode == 0 ) {
							messageHandler.sendEmptyMessageDelayed( INIT_HANDLER_MSG , 50 );
						}
						else if ( m_nStartMode == 2 ) {
							messageHandler.sendEmptyMessageDelayed( INIT_HANDLER_MSG , 50 );
						}										
					}
					else {
						if ( m_nStartMode == 1 ) {
							initializeFocusTTS( false );
						}
					}
					m_nHelperStatus = 3;
				}
				catch (Exception e) {
					onTTSSettingFail();		
					mActivity.OnActionBarEvent( 65 );
				}
			}					
		}
		else {
			Toast.makeText( mActivity, mActivity.getResources().getText(R.string.toastpopup_fail_texttospeech), Toast.LENGTH_SHORT ).show();
			m_bTTSInit = false;		
		}
	}

	/**
	 * true switches to mode 2 and requests text at once; false only posts a delayed INIT message,
	 * and only when the start mode is non-zero.
	 */
	public void initializeFocusTTS( boolean bMarking ) {
		if ( bMarking ) {
			m_nStartMode = 2;
			mEvInterface.IGetTextToSpeachString( 256 );
		}else{
			if ( m_nStartMode != 0 ) {
				messageHandler.sendEmptyMessageDelayed( INIT_HANDLER_MSG , 50 );
			}
		}
	}
	
	/**
	 * Requests text with code 0 only when bFocus is false; otherwise it does nothing.
	 */
	public void initializeWholeTTS( boolean bFocus ) {
		if ( !bFocus ) {
			mEvInterface.IGetTextToSpeachString( 0 );
		}
	}
	
	public void onInitNormal( int status ) {
    	if ( status == TextToSpeech.SUCCESS ) {
    		m_bTTSInit = true;
			m_TtsEngine.setEngineByPackageName( m_TtsEngine.getDefaultEngine() );
			m_TtsEngine.setOnUtteranceCompletedListener( this );				
    		// Short-circuit: setLanguage(Locale.getDefault()) runs only when at least one listed
    		// locale is available.
    		if ( checkLanguage() == 0 || m_TtsEngine.setLanguage( Locale.getDefault() )== TextToSpeech.LANG_NOT_SUPPORTED) {

    			Toast find_tts_engine = Toast.makeText( mActivity, mActivity.getResources().getText(R.string.te_tts_not_found_tts_engine), Toast.LENGTH_SHORT );
    			find_tts_engine.setGravity( Gravity.CENTER, 0, 0 );
    			find_tts_engine.show();
    			
    			mActivity.OnActionBarEvent( 65 );
    		}
			else {		
				// Speaks straight away without the 50 ms delay. In mode 1 with no text, status is
				// set to 3 before the request, so a later speechString call passes its status
				// check.
				if (m_strReadTTS != null) {
					m_TtsEngine.speak( m_strReadTTS , TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
					m_nHelperStatus = 3;
				}else {
					if ( m_nStartMode == 1 ) {
						m_nHelperStatus = 3;	
						mEvInterface.IGetTextToSpeachString( 256 );		
					}
				}
			}
			
    	}else{
			Toast.makeText( mActivity, mActivity.getResources().getText(R.string.toastpopup_fail_texttospeech), Toast.LENGTH_SHORT ).show();
			m_bTTSInit = false;
    	}
 	}
	
	/**
	 * Status 3 asks for the next text with code 0. Status 4 reverts to 3 and replays the held
	 * string. Any other status, such as 2 after pause or 0 after stop, does nothing, so reading
	 * stops after the current utterance.
	 */
	public void doPlayHandler() {
		switch ( m_nHelperStatus ) {
		case 3:
			mEvInterface.IGetTextToSpeachString( 0 );
			break;

		case 4:
			m_nHelperStatus = 3;
			speechString( m_strReadTTS );		
			break;
		}
	}
	
	/**
	 * Holds the last completion time plus 500 ms. Example: a completion at 10000 stores 10500; a
	 * completion at 10800 gives 300, under 500, so the play is delayed 500 ms; one at 11200 gives
	 * 700 and plays at once. Completions less than 1000 ms apart are delayed.
	 */
	private long mPrevStartTime = 0;
	private final long MINIMUM_TIME_FOR_A_LINE = 500;
		
	@Override
	public void onUtteranceCompleted(String utteranceId) {

		// Other utterance ids are ignored. Pending INIT and PLAY messages are cleared so only one
		// play is queued per completion.
		if ( utteranceId.compareTo( strHashMap ) == 0 ) {
			removeAllMessages();
			if ( System.currentTimeMillis() - mPrevStartTime < MINIMUM_TIME_FOR_A_LINE ) {
				messageHandler.sendEmptyMessageDelayed( PLAY_HANDLER_MSG , MINIMUM_TIME_FOR_A_LINE );
			}
			else {
				messageHandler.sendEmptyMessage( PLAY_HANDLER_MSG );
			}			
			mPrevStartTime = System.currentTimeMillis() + MINIMUM_TIME_FOR_A_LINE;
		}
		
	}
		
	public void play() {
	   	BGMPause();
		m_nHelperStatus = 3;
		speechString( m_strReadTTS );
	}
	
	/**
	 * Both line moves take focus again, set status 3 and drop any queued play before requesting
	 * text: code 0 here, 12288 in prevLine.
	 */
	public void nextLine() {
	   	BGMPause();
		m_nHelperStatus = 3;
		messageHandler.removeMessages( PLAY_HANDLER_MSG );
		mEvInterface.IGetTextToSpeachString( 0 );
	}
	
	public void prevLine() {
	   	BGMPause();
		m_nHelperStatus = 3;
		messageHandler.removeMessages( PLAY_HANDLER_MSG );
		mEvInterface.IGetTextToSpeachString( 12288 );
	}
	
	/**
	 * Only changes status. The current utterance keeps playing, and its completion then finds
	 * status 2 and does not advance.
	 */
	public void pause() {
		m_nHelperStatus = 2;
	}
	
	public void resume() {
	   	BGMPause();
		m_nHelperStatus = 3;
		if ( m_strReadTTS != null ) {
			speechString( m_strReadTTS );
		}
	}
	
	/**
	 * Leaves the status as it is; setSpeakStringAfterScroll speaks only while the toolbar play
	 * flag is set.
	 */
	public void resumeForGuide(){
	   	BGMPause();

		if ( m_strReadTTS != null ){
			setSpeakStringAfterScroll( m_strReadTTS );
		}
	}	
	
	/**
	 * Status 0 stops automatic advancing. When bTTSToolbar is false the activity is told that
	 * speech ended; audio focus loss takes this path.
	 */
	public void stop( boolean bTTSToolbar ) {
		
		m_nHelperStatus = 0;
		m_TtsEngine.stop();
        if ( bTTSToolbar ){
        	return;
        }
    	else {
    		( (WordEditorActivity)mActivity ).onEndTextToSpeech();
    	}      
	}
	
	/**
	 * Removes only the INIT and PLAY codes from messageHandler; removeAllMessage below clears both
	 * handlers entirely.
	 */
	public void removeAllMessages() {
		messageHandler.removeMessages(INIT_HANDLER_MSG);
		messageHandler.removeMessages(PLAY_HANDLER_MSG);
	}
	
	/**
	 * Acts only at status 5 with the toolbar play flag set. Play/pause moves to 2, prev and next
	 * to 3; any other id stops speech and leaves status at 5.
	 */
	public void changeHelperStatus( int nBtnId ) {
		
		if ( m_nHelperStatus == 5 
		  && ( ( WordEditorActivity )mActivity ).getTTSToolbarPlayFlag() ){

			if( m_TtsEngine.isSpeaking() ){
				m_TtsEngine.stop();
			}
			if ( nBtnId == R.id.tts_playpause ){
				m_nHelperStatus = 2;	
			}else if ( nBtnId == R.id.tts_prev ){
				m_nHelperStatus = 3;	
			}else if ( nBtnId == R.id.tts_next ){
				m_nHelperStatus = 3;
			}
		}		
	}
	
	private AudioManager mAudioManager = null;
	/**
	 * Permanent or transient loss stops speech and notifies the activity; gain and can-duck loss
	 * are ignored.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {	
			
			switch(focusChange)	{			
				case AudioManager.AUDIOFOCUS_GAIN:
					break;
				
				case AudioManager.AUDIOFOCUS_LOSS:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:		
					stop( false );				
					break;				
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: 
					break;
			}
		}
	};
	
	/**
	 * Requests music-stream focus before each start of playback; finalizeSpeech abandons it with
	 * the same listener.
	 */
	public void BGMPause(){
		mAudioManager.requestAudioFocus( mAudioFocusListener , AudioManager.STREAM_MUSIC , AudioManager.AUDIOFOCUS_GAIN );
	}
	
	/**
	 * Given to the headset receiver; any message pauses TTS through the activity, except for one
	 * vendor string.
	 */
	private final Handler mStopHandler = new Handler() {		
		public void handleMessage( Message msg ) {
			if (CMModelDefine.S.CURRENT_VENDOR().equals( "FV05" ) == false){
				( (WordEditorActivity)mActivity ).onPauseTTSButton();	
			}			
		}
	};
	
	/**
	 * Registers only while mReceiver is null, so repeated calls do not register twice.
	 */
	private void registerReceiver(){	
		
		if ( mReceiver == null ) {
			mReceiver = new HeadsetBroadcastReceiver();
			mReceiver.setHandler( mStopHandler );		
			
			IntentFilter filter = new IntentFilter();
			filter.addAction( HEADSET_BRAODCAST_MESSAGE );
			mActivity.registerReceiver( mReceiver, filter );
		}
	}		
	
	public void unregisterReceiver(){		
		if ( mReceiver != null ) {
			mActivity.unregisterReceiver( mReceiver );			
		}
	}
	
	/**
	 * Keeps only locales reporting exactly LANG_COUNTRY_AVAILABLE, packed in list order with the
	 * rest null. Example: if only KOREA and JAPAN qualify, the result is [KOREA, JAPAN, null, …].
	 * It returns all nulls when there is no engine.
	 */
	public Locale[] checkLanguageForSamsung() {
		
		int nCount = 0;
		Locale[] arrLocaleList = new Locale[11];	
		arrLocaleList[0] = Locale.US;
		
		arrLocaleList[1] = Locale.KOREA;
		arrLocaleList[2] = Locale.UK;
		arrLocaleList[3] = Locale.GERMANY;
		arrLocaleList[4] = Locale.FRANCE;
	    arrLocaleList[5] = Locale.ITALY;
	    arrLocaleList[6] = new Locale( "spa" ,"ESP" );
	    arrLocaleList[7] = Locale.SIMPLIFIED_CHINESE;
	    arrLocaleList[8] = Locale.TRADITIONAL_CHINESE;
	    arrLocaleList[9] = Locale.TAIWAN;
	    arrLocaleList[10] = Locale.JAPAN;
		
		Locale[] arrAvailableLocaleList = new Locale[11];
		
		if( m_TtsEngine != null ){
			for(int i = 0; i < arrLocaleList.length; i++){
				
				if( m_TtsEngine.isLanguageAvailable( arrLocaleList[i] ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
					arrAvailableLocaleList[nCount] = arrLocaleList[i];
					nCount++;
				}
			}
		}
		return arrAvailableLocaleList;
	}
	
	/**
	 * Counts the same 11 locales under the same exact-match rule, from 0 to 11, and returns 0 when
	 * there is no engine.
	 */
	public int checkLanguage() {
		
		int nAvailableCount = 0;
		
		if ( m_TtsEngine == null ) {
			return 0;
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.US ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.KOREA ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.UK ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.GERMANY ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.FRANCE ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.ITALY ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( new Locale( "spa" ,"ESP" ) ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.SIMPLIFIED_CHINESE ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.TRADITIONAL_CHINESE ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.TAIWAN ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		if ( m_TtsEngine.isLanguageAvailable( Locale.JAPAN ) == TextToSpeech.LANG_COUNTRY_AVAILABLE ) {
			nAvailableCount++;			
		}
		return nAvailableCount;
	}
	
	
	/**
	 * Sets start mode 1 whatever the argument, so later INIT messages request text with code 256.
	 */
	public void setFocusMode( boolean bFocus ) {
		
		m_nStartMode = 1;
	}
	
	public int getManageTTSStatus() {
		
		return m_nHelperStatus;
	}
	
	/**
	 * Writes the caller, toolbar play flag and helper status at error log level.
	 */
	public void FlagLog( String callFunc ) {
		
		CMLog.e( "FlagLog" , " callFunc = " + callFunc );
	
		if ( ( (WordEditorActivity)mActivity ).getTTSToolbarPlayFlag() ) {		
			CMLog.e( "FlagLog" , "WordEditorPlayFlag " + ( (WordEditorActivity)mActivity ).getTTSToolbarPlayFlag() );
		}
    	CMLog.e( "FlagLog" , "HelperCurStatus = " + m_nHelperStatus );
    	CMLog.e( "FlagLog" , "" );
	}

	/**
	 * Shows the same centred engine-not-found toast used by onInitNormal.
	 */
	private void onTTSSettingFail() {
		Toast find_tts_engine = Toast.makeText( mActivity, mActivity.getResources().getText(R.string.te_tts_not_found_tts_engine), Toast.LENGTH_SHORT );
		find_tts_engine.setGravity( Gravity.CENTER, 0, 0 );
		find_tts_engine.show();
	}
	
	
	// Drops every pending message and callback of both handlers
	public void removeAllMessage(){
		
		if ( messageHandler != null ){		
			messageHandler.removeCallbacksAndMessages( null );			
		}
			
		if ( mStopHandler != null ){
			mStopHandler.removeCallbacksAndMessages( null );
		}
	}
}
