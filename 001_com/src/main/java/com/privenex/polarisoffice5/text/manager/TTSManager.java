/*
 * Reads the editor's text aloud with the platform TextToSpeech engine, one laid-out line at a
 * time, and highlights each spoken range in the editor. onTTS picks the start offset and creates
 * the engine. onInit then chooses a language and calls sayText after a short delay. sayText speaks
 * the next non-blank line and moves m_ttsStartingPosition past it, and each completion posts to
 * mPrevHandler, which calls sayText again until the text runs out. User actions set the
 * press-button flag so that the next completion is consumed instead of advancing, and doneTTS
 * tears down the engine and later releases audio focus.
 */
package com.privenex.polarisoffice5.text.manager;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.Gravity;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.HeadsetBroadcastReceiver;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the engine's init callback and its completion callback. Every utterance uses the
 * same id "textEditorTTS", so completions are never told apart by id.
 */
public class TTSManager implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, TEConstant.Type, TEConstant.StringReference, TEConstant.Flag {

    private TextEditorActivity m_activity;

    private TextToSpeech		m_TTS;

    /**
     * Layout line numbers of the scan start and the scan end in sayText. The scan extends the end
     * while both lines are equal.
     */
    private int					lineS;
    private int					lineE;
    /**
     * Message code for BGMResumeHandler, whose case 1 abandons audio focus.
     */
    private final int 			BGM_RESUME = 1;

    /**
     * These three fields are written by onPause and read back by onResume to restart reading where
     * it stopped.
     */
    private int 				m_stopTTSPosition = 0;
    private boolean 			m_bStopDuringTTS = false;
    private boolean 			m_bIsSelected = false;

    /**
     * Character offset where the next sayText call starts. sayText moves it to the end of the line
     * it is about to speak.
     */
    private int					m_ttsStartingPosition = 0;
    private int					m_ttsSelectionPosition = 0;
    private int					m_ttsSelectionPosition2 = 0;

    /**
     * Set by sayText once the scan reaches the end of the text. The next completion then ends
     * reading through doneTTS instead of reading on, and only doneTTS (when an engine exists) or
     * the rewind path clears it.
     */
    private boolean 			m_finish = false;
    /**
     * True when the next completion comes from a user action (pause, forward, rewind or a
     * percentage message) rather than a line finishing. onUtteranceCompleted consumes it by
     * resetting it to false.
     */
    private boolean             m_bPressBtn = false;
    /**
     * Mode 0 and mode 1 pick which done toast doneTTS shows. Mode 1 also makes onTTS start at the
     * selection start.
     */
    private int 				m_TTSMode = 0;

    private boolean				m_bIsPlay = false;
    private HeadsetBroadcastReceiver mReceiver = null;

    /**
     * Set only around the sayText calls made while moving back a line. It lets sayText keep
     * scanning even though m_finish is set.
     */
    private boolean 			m_isPrev = false; 		// 이전 다 읽은 후 다시 다음 단락 읽음
    /**
     * Holds the last completion time plus 500 ms. For example, a completion at 10000 stores 10500;
     * a next completion at 10800 gives 300 < 500, so the next line is delayed 500 ms, while one at
     * 11200 gives 700 and reads at once.
     */
    private long 				mPrevStartTime = 0;					// 이전 읽은 시간

    private final long 	MINIMUM_TIME_FOR_A_LINE = 500;				// 최소 시간차
    /**
     * mPrevHandler ignores the code, but forward and rewind remove pending auto-advance messages
     * by this value.
     */
    private int MSG_DELAY_PLAY_TTS = 5;

    /**
     * Registers the headset receiver right away, so the owner must call unregisterReceiver to
     * balance it.
     */
    public TTSManager(TextEditorActivity activity){
        m_activity = activity;
        initialize();
        registerReceiver();
    }

    /**
     * Creates the audio focus listener. A permanent or transient loss ends reading completely
     * through doneTTS, while ducking and regaining focus are ignored.
     */
    private void initialize(){
        //TTS
        m_AudioManager = (AudioManager)m_activity.getSystemService(Context.AUDIO_SERVICE);
        m_AudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            public void onAudioFocusChange(int focusChange) {
                switch(focusChange){
                    case AudioManager.AUDIOFOCUS_LOSS:
                        doneTTS();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        doneTTS();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    default:
                        break;
                }
            }
        };
    }

    //현재 BTN을 누른 상태인지 아니면 ontts에 의해 읽는 중인지
    public boolean isPressBtn() {
        return m_bPressBtn;
    }

    public void setPressBtn(boolean bPressBtn) {
        this.m_bPressBtn = bPressBtn;
    }

    //다 읽었을시 호출된다.
    public void onUtteranceCompleted(String utteranceId){

        if(!isPressBtn()){
            if(!m_finish){
                // Delays the next line by 500 ms when completions come within about a second of
                // each other (see mPrevStartTime).
                if ((System.currentTimeMillis() - mPrevStartTime) < MINIMUM_TIME_FOR_A_LINE){
                    mPrevHandler.sendEmptyMessageDelayed(MSG_DELAY_PLAY_TTS, 500);
                }else{
                    mPrevHandler.sendEmptyMessage(MSG_DELAY_PLAY_TTS);
                }
            }else{
                doneTTS();
            }
        }else{
            setPressBtn(false);
        }

        mPrevStartTime = System.currentTimeMillis() + 500;

    }

    /**
     * Runs once the engine binds. It picks a language and starts reading 300 ms later, or shows a
     * failure toast and tears down.
     */
    public void onInit(final int status) {
        if (status == TextToSpeech.SUCCESS){
            if (m_TTS != null){
                m_TTS.setEngineByPackageName(m_TTS.getDefaultEngine());
                m_TTS.setOnUtteranceCompletedListener(this);

                java.util.Locale[] arrAvailableLanguage = null;
                boolean bLanguage = false;
                try{

                    // Slot 0 is non-null only if at least one of the fixed locales reports
                    // LANG_COUNTRY_AVAILABLE, because checkLanguage fills the array from the
                    // front.
                    arrAvailableLanguage = checkLanguage();
                    if(arrAvailableLanguage[0] != null){
                        bLanguage = true;
                    }
                    // An engine with no language, or one without a country, is switched to the
                    // first available fixed locale.
                    if(m_TTS.getLanguage() == null){
                        if(bLanguage){
                            m_TTS.setLanguage(arrAvailableLanguage[0]);
                        }
                    }else if(m_TTS.getLanguage().getCountry().equals("")){
                        if(bLanguage){
                            m_TTS.setLanguage(arrAvailableLanguage[0]);
                        }
                    }else{
                        // Otherwise the secure settings for the default engine and language are
                        // parsed. The parsed string is used as both language and country, and an
                        // empty result falls back to the device default locale.
                        String defaultEngine = Settings.Secure.getString(m_activity.getContentResolver(), "tts_default_synth");
                        String defaultLangSetting = Settings.Secure.getString(m_activity.getContentResolver(), "tts_default_lang");
                        String strLocale = Utils.parseEnginePrefFromList(defaultLangSetting, defaultEngine);

                        Locale currentLocale = null;
                        if (strLocale != null && 0 < strLocale.length()) {
                            currentLocale = new Locale(strLocale, strLocale);
                        } else {
                            currentLocale = Locale.getDefault();
                        }

                        // Any of the three "available" results is accepted. If setting the
                        // language still reports missing data or no support, US English is used
                        // instead.
                        if(m_TTS.isLanguageAvailable(currentLocale) == TextToSpeech.LANG_AVAILABLE ||
                                m_TTS.isLanguageAvailable(currentLocale) == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                                m_TTS.isLanguageAvailable(currentLocale) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE){
                            int result = m_TTS.setLanguage(currentLocale);
                            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                m_TTS.setLanguage(java.util.Locale.US);
                            }
                        }else {
                            m_TTS.setLanguage(java.util.Locale.US);
                        }
                    }


                    // Reading fails if none of the fixed locales is available, even when the
                    // current language would work, or if the chosen language is not supported.
                    if (bLanguage == false || (m_TTS.isLanguageAvailable(m_TTS.getLanguage()) == TextToSpeech.LANG_NOT_SUPPORTED)){
                        onTTSSettingFail();
                        doneTTS();
                    } else {
                        // Posting on the editor view delays the start by 300 ms. The start offset
                        // set by onTTS is read only when this runs.
                        m_activity.getEditCtrl().postDelayed(new Runnable() {
                            public void run() {
                                setIsPlay(true);
                                sayText();
                            }
                        }, 300);
                    }

                } catch (NullPointerException e) {
                    onTTSSettingFail();
                    doneTTS();
                }
            }
        } else {
            CMLog.e("TextEditorActivity", "Could not initialize TextToSpeech.");
        }
    }

    public boolean isPlay(){ return m_bIsPlay;}

    public void setIsPlay(boolean bStart){ m_bIsPlay = bStart;}

    /**
     * Returns an 11-slot array holding, in list order, only the locales for which the engine
     * reports exactly LANG_COUNTRY_AVAILABLE. Unused slots stay null, and all slots are null when
     * there is no engine.
     */
    public java.util.Locale[] checkLanguage(){
        int nCount = 0;
        java.util.Locale[] arrAvailable = new java.util.Locale[11];
        java.util.Locale[] arrLocaleList = {java.util.Locale.US, java.util.Locale.KOREA, java.util.Locale.UK, java.util.Locale.GERMANY, java.util.Locale.FRANCE, java.util.Locale.ITALY,
                new java.util.Locale("spa","ESP"), java.util.Locale.SIMPLIFIED_CHINESE, java.util.Locale.TRADITIONAL_CHINESE, java.util.Locale.TAIWAN, java.util.Locale.JAPAN};
        if (m_TTS != null){
            for(int i=0; i < arrLocaleList.length; i++){
                if(m_TTS.isLanguageAvailable(arrLocaleList[i])==TextToSpeech.LANG_COUNTRY_AVAILABLE){
                    arrAvailable[nCount++] = arrLocaleList[i];
                }
            }
        }
        return arrAvailable;
    }

    private void onTTSSettingFail(){
        CMLog.e("TextEditorActivity", "Language is not available.");
        Toast toast = Toast.makeText(m_activity, m_activity.getResources().getText(R.string.te_tts_not_found_tts_engine), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Acts only while an engine exists. It ends reading and records where to resume: the selection
     * if one exists, otherwise m_ttsStartingPosition. Because sayText has already advanced that
     * offset, resuming starts at the line after the one being spoken.
     */
    public void onPause(){
        if (m_TTS != null) {
            doneTTS();
            m_bStopDuringTTS = true;
            if(m_activity.getEditCtrl().getSelectionEnd() - m_activity.getEditCtrl().getSelectionStart() > 0){
                m_bIsSelected = true;
                m_ttsSelectionPosition = m_activity.getEditCtrl().getSelectionStart();
                m_ttsSelectionPosition2 = m_activity.getEditCtrl().getSelectionEnd();
            } else {
                m_bIsSelected = false;
                m_stopTTSPosition = m_ttsStartingPosition;
            }
        }
    }

    /**
     * Restores the saved selection or caret, then restarts reading from m_stopTTSPosition in a
     * posted runnable so that it runs after the current message.
     */
    public void onResume(){
        if(m_bStopDuringTTS){
            m_bStopDuringTTS = false;
            if(m_bIsSelected){
                m_activity.getEditCtrl().setSelection(m_ttsSelectionPosition, m_ttsSelectionPosition2);
            }else{
                m_activity.getEditCtrl().setSelection(m_stopTTSPosition);
            }
            new Handler().post(new Runnable() {
                public void run() {
                    onTTS(m_stopTTSPosition);
                }
            });
        }
    }

    private void stop(){
        if (m_TTS != null) {
            m_TTS.stop();
        }
    }

    public void play(){
        String str = m_activity.getEditCtrl().getText().toString();
        int start = m_activity.getEditCtrl().getTTSSelectEnd();
        int end = m_activity.getEditCtrl().getTTSSelectEnd();
        int prevline = m_activity.getEditCtrl().getLayout().getLineForOffset(start);
        int curline = m_activity.getEditCtrl().getLayout().getLineForOffset(end);
        if(curline == 0 && m_activity.getEditCtrl().getLineCount() == 1){
            textReadAndPlay(str);
        } else {
            while(prevline == curline && curline > 0){
                Layout l = m_activity.getEditCtrl().getLayout();
                start = start - 1;
                prevline = l.getLineForOffset(start);
            }
            textReadAndPlay(str.substring(start, end));
        }
    }

    public void setTTSStartPos(int nPos){
        m_ttsStartingPosition = nPos;
    }

    /**
     * Only stops speech and marks the press, so the completion does not advance. The engine stays
     * alive for forward, rewind or a new play.
     */
    public void pause(){
        setPressBtn(true);
        stop();
    }

    /**
     * Stops the current line, drops any queued auto-advance, and reads from the end of the current
     * highlight, which is the next line.
     */
    public void forward(){
        if (m_TTS != null) {
            if (m_TTS.isSpeaking()) {
                setPressBtn(true);
                stop();
            }
            mPrevHandler.removeMessages(MSG_DELAY_PLAY_TTS);		//밀려있는 자동으로 읽기 메시지 삭제
            m_ttsStartingPosition = m_activity.getEditCtrl().getTTSSelectEnd();
            sayText();
        }
    }

    /**
     * Stops the current line, drops any queued auto-advance, and moves reading back one non-blank
     * line.
     */
    public void rewind(){
        if (m_TTS != null) {
            if (m_TTS.isSpeaking()) {
                setPressBtn(true);
                stop();
            }
            mPrevHandler.removeMessages(MSG_DELAY_PLAY_TTS);	//밀려있는 자동으로 읽기 메시지 삭제
            movePrevLine();
        }
    }

    /**
     * Restarts reading from offset 0. It is used whenever the backward search runs past the start
     * of the text or finds no earlier line.
     */
    private void negativeCase(){		//처음단락 부터 다시 읽는 case

        m_ttsStartingPosition = 0;
        sayText();
    }

    /**
     * Scans backward from the highlight start to the first offset on line curline-1, then walks
     * back to that line's start. If that line trims to blank, curline is decremented and the outer
     * scan continues, so blank lines are skipped. A non-blank line is then read from its first
     * offset with m_isPrev set, and reaching offset 0 restarts from the beginning.
     */
    private void movePrevLine(){		//현재 커서의 라인에서 한 라인 더 상으로 이동
        int trackingStartPosition = m_activity.getEditCtrl().getTTSSelectStart();
        int curline = m_activity.getEditCtrl().getLayout().getLineForOffset(trackingStartPosition);
        lineSearch:
        while(--trackingStartPosition >= 0){				//현재 위치 라인
            int line = m_activity.getEditCtrl().getLayout().getLineForOffset(trackingStartPosition);
            if(curline - 1 == line){						//현재라인 이전 라인 찾기
                //해당 라인의 문장의 시작포지션을 얻음
                int prevTrackingStartPosition = trackingStartPosition;
                int prevTrackingEndPosition = trackingStartPosition + 1;
                do{											//pressito선택 시작 위치에서 이전 단락의 시작 단락을 구한다.
                    int templine = m_activity.getEditCtrl().getLayout().getLineForOffset(prevTrackingStartPosition);
                    if(line != templine){							//이전 라인이면 다음 반복문을 탐색(이전 단락의 시작 포지션을 구함)
                        prevTrackingStartPosition = prevTrackingStartPosition + 1;
                        int[] pos = trim(prevTrackingStartPosition, prevTrackingEndPosition);
                        String str = m_activity.getEditCtrl().getText().toString();
                        String strSpeak = str.substring(pos[0], pos[1]);
                        strSpeak = strSpeak.trim();
                        //\r\n ( CR LF) \n\r \r \n 문자열이나 ""공백일시는 시작포지션x
                        if(strSpeak.equals("\r\n") || strSpeak.equals("\n\r") || strSpeak.equals("\r") || strSpeak.equals("\n") || strSpeak.equals("") ){
                            if(curline > 0){
                                curline = curline - 1;
                                continue lineSearch;
                            }
                        }
                        break;
                    }
                    --prevTrackingStartPosition;

                    if(prevTrackingStartPosition < 0){
                        m_isPrev = true;
                        negativeCase();
                        m_isPrev = false;
                        return;
                    }
                }while(true);

                if(trackingStartPosition < 0){						//range가 0보다 작을경우 처음단락 부터 다시 읽게됨
                    negativeCase();
                    return;
                }

                //이전라인을 찾았을경우 이전라인에서 pressito한 위치와 가장 가까운 이전 단락의 시작부분을 파악하여 해당 단락을 읽는다
                line = m_activity.getEditCtrl().getLayout().getLineForOffset(trackingStartPosition);

                // Walks back until the offset leaves the previous line; the offset plus one is
                // that line's first character.
                do{
                    int temp = m_activity.getEditCtrl().getLayout().getLineForOffset(trackingStartPosition);
                    if(line != temp){
                        trackingStartPosition = trackingStartPosition + 1;
                        m_ttsStartingPosition = trackingStartPosition;
                        m_isPrev = true;
                        sayText();
                        m_isPrev = false;
                        return;
                    }
                }while(--trackingStartPosition >= 0);
                negativeCase();
                return;
            }
        }
        negativeCase();
    }

    /**
     * Runs on the UI thread. It resets the editor highlight and buttons, then stops, shuts down
     * and drops the engine, so later sayText calls do nothing until onTTS creates a new one. Audio
     * focus is released 500 ms later, and any mode other than 0 or 1 shows no toast.
     */
    public void doneTTS(){
        m_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // show mode 변경
                m_activity.setShowMode(1);
                m_activity.getEditCtrl().setFocusable(true);
                m_activity.getEditCtrl().setTTSSelection(0, 0);
                m_activity.getEditCtrl().invalidate();

                setIsPlay(false);
                m_activity.ttsButtonImageChange(false);								    //이미지 변경
                if (m_TTS != null) {
                    m_TTS.stop();
                    m_TTS.shutdown();
                    m_TTS = null;
                    m_finish = false;
                }
                BGMResumeHandler.sendEmptyMessageDelayed(BGM_RESUME, 500);

                if(m_TTSMode == 0){
                    Toast.makeText(m_activity, m_activity.getResources().getString(R.string.te_tts_whole_done), Toast.LENGTH_SHORT).show();
                }else if(m_TTSMode == 1){
                    Toast.makeText(m_activity, m_activity.getResources().getString(R.string.te_tts_selected_done), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Refuses to start, with a toast, when one particular spoken-feedback accessibility service is
     * enabled (API level above 13). Otherwise it requests audio focus, creates the engine (whose
     * onInit begins reading) and sets the start offset: the selection start when there is a
     * selection or in mode 1, otherwise whatever setTTSStartSelection chose.
     */
    public void onTTS(){

        /// talkback과 동시작동시 토스트 메세지 후 시작 미지원
        if(Build.VERSION.SDK_INT > 13){
            AccessibilityManager am = (AccessibilityManager) m_activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> asList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            for(int i=0; i<asList.size(); i++){
                if(asList.get(i).getId().equals("com.google.android.marvin.talkback/.TalkBackService")){
                    Toast.makeText(m_activity, m_activity.getString(R.string.toastpopup_TTS_Talkback_error), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        m_activity.setShowMode(4);
        BGMPause();
        m_TTS = new TextToSpeech(m_activity, this);

        if(m_activity.getEditCtrl().getSelectionEnd() - m_activity.getEditCtrl().getSelectionStart() > 0 || getTTSMode() == 1){
            m_activity.getEditCtrl().setTTSSelection(m_activity.getEditCtrl().getSelectionStart(), m_activity.getEditCtrl().getSelectionStart());
            m_ttsStartingPosition = m_activity.getEditCtrl().getSelectionStart();
            Rect selRect = m_activity.getEditCtrl().getSelectboundRect(true);

            Rect drawingRect = new Rect();
            m_activity.getEditCtrl().getDrawingRect(drawingRect);
            // Scrolls up only when the selection's top lies above the visible area.
            if( drawingRect.top > selRect.top){
                m_activity.getEditCtrl().scrollTo(0, selRect.top);
            }
        } else {
            m_activity.getEditCtrl().setTTSStartSelection();
            m_ttsStartingPosition = m_activity.getEditCtrl().getTTSSelectStart();
        }
    }

    /**
     * Restart used by onResume. It does not check accessibility services and keeps
     * m_ttsStartingPosition as it is; pos only places the highlight.
     */
    private void onTTS(final int pos) {
        m_activity.setShowMode(4);
        BGMPause();
        m_TTS = new TextToSpeech(m_activity, this);
        m_activity.getEditCtrl().setTTSSelection(pos, pos);
    }

    /**
     * Requests lasting focus on the music stream so that other playback yields. Losses come back
     * through the listener built in initialize.
     */
    private void BGMPause() {
        m_AudioManager.requestAudioFocus(m_AudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    private void BGMResume() {
        m_AudioManager.abandonAudioFocus(m_AudioFocusListener);
    }


    /**
     * Extends ttsEnd one character at a time while it stays on the start's layout line, then
     * speaks the trimmed range. For "Hi there\nBye" on two lines: the first call stops at 9 and
     * speaks "Hi there" with highlight 0..8, then sets the start to 9. The next call reaches the
     * length 12, sets m_finish and speaks "Bye".
     */
    private void sayText(){
        if(m_TTS != null){

            String str = m_activity.getEditCtrl().getText().toString();
            // Starting at or past the end of the text finishes reading.
            if(str.length() <= m_ttsStartingPosition){
                setPressBtn(false);
                doneTTS();
                return;
            }
            lineS = m_activity.getEditCtrl().getLayout().getLineForOffset(m_ttsStartingPosition);
            lineE = m_activity.getEditCtrl().getLayout().getLineForOffset(m_ttsStartingPosition);

            int ttsStart = m_ttsStartingPosition;
            int ttsEnd = m_ttsStartingPosition;
            String strSpeak = null;

            while(true){
                // Once m_finish is set, lineE is no longer updated and the else branch takes the
                // rest of the text. When moving back, m_isPrev clears m_finish so the scan stops
                // at a line end again.
                if(!m_finish || m_isPrev){
                    lineE = m_activity.getEditCtrl().getLayout().getLineForOffset(ttsEnd);
                    if(ttsEnd >= str.length()){
                        m_finish = true;
                        continue;
                    }
                    if(m_finish && m_isPrev){
                        m_finish = false;
                    }
                }
                if(lineS == lineE && !m_finish){
                    ttsEnd++;
                }else{
                    if(ttsStart >= ttsEnd){
                        doneTTS();
                        return;
                    }
                    if(str.length() < ttsEnd){
                        setPressBtn(false);
                        doneTTS();
                        return;
                    }

                    strSpeak = str.substring(ttsStart, ttsEnd);
                    strSpeak = strSpeak.trim();
                    // Blank lines are skipped by restarting the scan at ttsEnd with line numbers
                    // taken from the next character.
                    if(strSpeak.equals("")){
                        lineS = m_activity.getEditCtrl().getLayout().getLineForOffset(ttsEnd + 1);
                        lineE = m_activity.getEditCtrl().getLayout().getLineForOffset(ttsEnd + 1);
                        m_ttsStartingPosition = ttsEnd;
                        ttsStart = m_ttsStartingPosition;
                        ttsEnd++;
                    }else{
                        break;
                    }
                }
            }

            int pos[];
            ttsStart = m_ttsStartingPosition;
            // trim narrows the range for the highlight. A null result means the range was out of
            // bounds and doneTTS has already run.
            pos = trim(ttsStart, ttsEnd);
            if(pos == null){
                return;
            }

            // Advanced before speaking, so onPause, forward and play already see the next line's
            // offset.
            m_ttsStartingPosition = ttsEnd;

            HashMap<String, String> params = new HashMap<String, String>();
            String utterance="textEditorTTS";
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance);

            if (m_TTS != null){

                //TTS READING
                if(strSpeak.equals("\r\n") || strSpeak.equals("\n\r") || strSpeak.equals("\n") || strSpeak.equals("\r") || strSpeak.equals("")){
                    onUtteranceCompleted("textEditorTTS");
                }else{
                    m_activity.getEditCtrl().setTTSSelection(pos[0], pos[1]);
                    // QUEUE_FLUSH replaces anything still queued, and an ERROR result ends
                    // reading.
                    int result = m_TTS.speak(strSpeak, TextToSpeech.QUEUE_FLUSH, params);
                    if(result == TextToSpeech.ERROR){
                        doneTTS();
                    }
                    m_activity.runOnUiThread(new Runnable(){

                        public void run() {
                            if (!m_activity.isTTSToolbarEnable()) {
                                m_activity.setTTSToolbarEnable(true);
                            }
                            m_activity.getTTSToolbar().invalidate();
                            m_activity.getEditCtrl().invalidate();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns [first non-blank, one past last non-blank] within the range, treating space, tab, CR
     * and LF as blank. For example, trim(0, 9) on "Hi there\nBye" gives {0, 8}. A bound with no
     * match keeps its input value, and the index 0 check avoids reading charAt(-1). An
     * out-of-range index ends reading and returns null.
     */
    private int[] trim(int startPos, int endPos){
        String str = m_activity.getEditCtrl().getText().toString();
        int index = 0;
        int[] pos = new int[2];
        pos[0] = startPos;
        pos[1] = endPos;
        try{
            for(index = startPos; index < endPos + 1 ; index++){
                if(str.charAt(index) != ' ' && str.charAt(index) != '\n' && str.charAt(index) != '\r' && str.charAt(index) != '\t'){
                    pos[0] = index;
                    break;
                }
            }
            for(index = endPos; index >= startPos; index--){
                if(index == 0){
                    break;
                }
                if(str.charAt(index-1) != ' ' && str.charAt(index-1) != '\n' && str.charAt(index-1) != '\r' && str.charAt(index-1) != '\t'){
                    pos[1] = index;
                    break;
                }
            }
        }catch(StringIndexOutOfBoundsException e){
            doneTTS();
            return null;
        }
        return pos;
    }

    private AudioManager m_AudioManager;

    private AudioManager.OnAudioFocusChangeListener m_AudioFocusListener;

    public void setTTSMode(int nTTSMode){ m_TTSMode = nTTSMode; }

    public int getTTSMode(){ return m_TTSMode; }

    /**
     * When reading is active, speaks strRead and clears the press flag so the line-by-line reading
     * resumes. When it is not, strRead is replaced by a percentage message from calcPosition and
     * the press flag is set so its completion is consumed. Without an engine nothing is spoken,
     * and the result is always true.
     */
    public boolean textReadAndPlay(String strRead){

        m_activity.getEditCtrl().hideSoftKeyboard();

        HashMap<String, String> params = new HashMap<String, String>();
        String utterance="textEditorTTS";
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance);

        m_activity.getEditCtrl().invalidate();

        if (m_TTS != null){
            if(isPlay()){
                setPressBtn(false);
            }else{
                int nPosition = m_activity.getEditCtrl().calcPosition();
                strRead = String.format(m_activity.getResources().getString(R.string.te_tts_percentage2), nPosition);
                setPressBtn(true);
            }
            m_TTS.speak(strRead.trim(), TextToSpeech.QUEUE_FLUSH, params);
            m_ttsStartingPosition = m_activity.getEditCtrl().getTTSSelectEnd();
        }
        return true;


    }

    /**
     * Any message runs sayText. The no-argument Handler is bound to the looper of the thread that
     * creates this object, so the next line is spoken there rather than on the engine's callback
     * thread.
     */
    private Handler mPrevHandler = new Handler(){
        public void handleMessage(Message msg){

            sayText();
            return;
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
//////BGM PAUSE & RESUME
//////////////////////////////////////////////

    private Handler BGMResumeHandler = new Handler(){
        // Only what == 1 (BGM_RESUME) is handled, abandoning audio focus after doneTTS.
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case 1: BGMResume();
                    break;
            }
            return;
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
////// Headset Receiver
//////////////////////////////////////////////
    private void registerReceiver(){
        // The null check keeps repeated calls from registering a second receiver.
        if(mReceiver == null){
            mReceiver = new HeadsetBroadcastReceiver();
            mReceiver.setHandler(mStopHandler);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            m_activity.registerReceiver(mReceiver, filter);
        }
    }
    /**
     * Balances the registration made by the constructor and is meant to be called by the owning
     * activity.
     */
    public void unregisterReceiver(){
        if(mReceiver != null){
            m_activity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Each message from the headset receiver is forwarded to the activity's play/pause button
     * handler.
     */
    private final Handler mStopHandler = new Handler(){
        public void handleMessage (android.os.Message msg){
            m_activity.onPlayPauseTTSButton();
        }
    };

    /**
     * Reports false when no engine exists.
     */
    public boolean isSpeaking(){
        return (m_TTS != null) ? m_TTS.isSpeaking() : false;
    }

    /**
     * Drops pending focus-release and headset messages. Queued auto-advance messages in
     * mPrevHandler are not touched here; forward and rewind remove those.
     */
    public void removeAllMessage() {
        if(BGMResumeHandler != null)
            BGMResumeHandler.removeCallbacksAndMessages(null);

        if(mStopHandler != null)
            mStopHandler.removeCallbacksAndMessages(null);
    }
}
