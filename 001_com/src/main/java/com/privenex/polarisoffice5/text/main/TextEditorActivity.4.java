package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.polarisprint.print.PrintPreviewActivity;
import com.privenex.porting.activity.PLActivity;
import java.util.Timer;
import java.util.TimerTask;

public class TextEditorActivity extends PLActivity implements View.OnClickListener,
		View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference,
		TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	private LinearLayout m_llActionBar; // 액션바
	private LinearLayout m_llFind;
	private LinearLayout m_llTTSbar;
	private LinearLayout m_llReplace;

	private ImageButton m_btnTTS;
	private ImageButton m_ibScrollThumb;

	private ImageView m_btnUndo;
	private ImageView m_btnRedo;
	private ImageView m_btnFind;
	private ImageView m_btnProperties;
	private ImageView m_btnMenu;
	private ImageView m_btnFormatIcon;
	private ImageView m_btnFindNextFind;
	private ImageView m_btnFindPrevFind;
	private ImageView m_btnReplaceNextFind;
	private ImageView m_btnReplace;
	private ImageView m_btnReplaceAll;
	private ImageView m_btnDone;
	private ImageView m_btnFindOption;
	private ImageView m_btnReplaceOption;
	private ImageView m_ttsbarBtnPrev;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnNext;

	private EditText m_edtFindModeSearch;
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeReplaceWord;

	private Handler m_Handler;

	private AlertDialog m_alertDialog;
	private SdCardEvent m_oSDReceiver;

	private PrintManager m_printmanager;
	private TTSManager m_TTSmanager;
	private PrintManager.PrintManagerListener m_printlistener;

	private EditCtrl m_EditText;

	private boolean m_bIsFirstLoad;
	private boolean m_bEdtFindText 			= false;
	private boolean m_bEdtReplaceText 		= false;
	private boolean m_bEdtReplaceFindText 	= false;
	private boolean m_bPrintstop = false;
	private boolean m_bBeforeChange = false;

	private int m_printresult = -1;
	private GestureDetector mDetector;
	private DictionaryPanelMain m_DictionaryPanel;

	private void setEventListener() {

		// TextEditorActivity를 처음 생성했을때만 수행
		if (m_bIsFirstLoad) {

			// Cleared before registering so that a repeated call made while this block runs still
			// skips it.
			m_bIsFirstLoad = false;
            /*
			 * 텍스트 변화를 캐치하여 처리합니다.
			 * s: 입력된변화된 단어들
			 * start: 변경 시작 위치
			 * before: 이전에입력된 글자수
			 * count: 변경된 글자수
			 */
			m_EditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Set only by beforeTextChanged when a shrink or same-size replace was already
					// sent to changedText as a deletion. Outside composition, before is zeroed so
					// the removed characters are not counted twice; during composition the full
					// before count is passed on.
					if(m_bBeforeChange) {							
						try {
							// 조합 중이 아니면 이미 beforeTextChanged에서 삭제를 기록했으므로 before를 0으로 처리
							if(m_EditText.getComposingFlag() == false) {
								before = 0;
							}
								
							m_EditText.changedText(s,start,before,count);	
						}
						catch (StringIndexOutOfBoundsException e) { 					
							e.printStackTrace();
						}
						finally {	
							// Cleared in finally so a StringIndexOutOfBoundsException from
							// changedText cannot leave the flag set and wrongly zero the before
							// count of the next, unrelated change.
							m_bBeforeChange = false;
						}
					}
					else {
						try {	
							m_EditText.changedText(s, start, before, count);
						}
						catch (StringIndexOutOfBoundsException e) { 
							e.printStackTrace();
						}											
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
					// 조합 중이 아니고 입력 가능한 상태에서 글자가 줄어들거나 교체될 때 삭제를 먼저 기록
					if(!m_EditText.getComposingFlag() && m_EditText.getEnableInsert()) {
						// Covers deletions (after 0) and replacements where the new text is no
						// longer than the old. Example: replacing 3 selected characters with 1
						// records a deletion of 3 here, and onTextChanged then records an
						// insertion of 1 with before forced to 0.
						if (count >= after) {	
							m_bBeforeChange = true;
							m_EditText.changedText(s, start, count, 0);
						}
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
					undoredoStateChange();
				}
			});

			// SD 카드 리시버 등록
			m_oSDReceiver = new SdCardEvent();

			m_oSDReceiver.setSdListener(this);
			registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		}

		// Replace Mode Search Editbox Text Change Listener
		m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					m_bEdtReplaceFindText = true;
				} else {
					m_bEdtReplaceFindText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Replace and Replace All need both a search word and a replacement word, while
				// Next Find needs only the search word. This watcher fires for search-box edits
				// and reads the replace-word flag kept by the other watcher.
				if (m_bEdtReplaceFindText && m_bEdtReplaceText) { // 검색어,변경어 모두 있을때
					m_btnReplace.setEnabled(true);
					m_btnReplaceAll.setEnabled(true);
					m_btnReplaceNextFind.setEnabled(true);
					
				} else if (m_bEdtReplaceFindText && !m_bEdtReplaceText) { // 검색어는 있고 변경어는 없을때
					// Replace and Replace All keep whatever state they already had here, because
					// the replace-word watcher turns them off whenever that box is empty.
					m_btnReplaceNextFind.setEnabled(true);
					
				} else { // 검색어가 없을때
					m_btnReplace.setEnabled(false);
					m_btnReplaceAll.setEnabled(false);
					m_btnReplaceNextFind.setEnabled(false);
				}
			}
		});

		// Replace Mode Replace Word Editbox Text Chage Listener
		m_edtReplaceModeReplaceWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					m_bEdtReplaceText = true;
				} else {
					m_bEdtReplaceText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Next Find is left alone here because it depends only on the search box.
				if (m_bEdtReplaceFindText && m_bEdtReplaceText) { // 검색어,변경어 모두 있을때
					m_btnReplace.setEnabled(true);
					m_btnReplaceAll.setEnabled(true);
				} else { // 검색어, 변경어 모두 없을때,변경어가 없을때
					m_btnReplace.setEnabled(false);
					m_btnReplaceAll.setEnabled(false);
				}
			}
		});

		// Find Mode Editbox Text Change Listener
		m_edtFindModeSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) { // EditText에 text가 존재할때
					m_bEdtFindText = true;
				} else { // EditText에 text가 없을때
					m_bEdtFindText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (m_bEdtFindText) { // 검색어 있을때
					m_btnFindPrevFind.setEnabled(true); // 이전찾기버튼 활성화
					// Focusability follows the enabled state so disabled find buttons cannot be
					// reached by key navigation.
					m_btnFindPrevFind.setFocusable(true); // 포커스가 가능하게.
					m_btnFindNextFind.setEnabled(true); // 다음찾기버튼 활성화
					m_btnFindNextFind.setFocusable(true); // 포커스가 가능하게.
				} else { // 검색어 없을때
					m_btnFindPrevFind.setEnabled(false); // 이전찾기버튼 비활성화
					m_btnFindPrevFind.setFocusable(false); // 포커스가 불가능하게
					m_btnFindNextFind.setEnabled(false); // 다음찾기버튼 비활성화
					m_btnFindNextFind.setFocusable(false); // 포커스가 불가능하게
				}
			}
		});

		m_btnUndo.setOnClickListener(this);
		m_btnRedo.setOnClickListener(this);
		m_btnFind.setOnClickListener(this);
		m_btnProperties.setOnClickListener(this);
		m_btnMenu.setOnClickListener(this);
		m_btnFindOption.setOnClickListener(this);
		m_btnFindPrevFind.setOnClickListener(this);
		m_btnFindNextFind.setOnClickListener(this);
		m_btnReplaceOption.setOnClickListener(this);
		m_btnReplaceNextFind.setOnClickListener(this);
		m_btnReplace.setOnClickListener(this);
		m_btnReplaceAll.setOnClickListener(this);
		m_btnTTS.setOnClickListener(this);
		m_btnDone.setOnClickListener(this);
		m_ibScrollThumb.setOnTouchListener(this);
		m_ttsbarBtnNext.setOnClickListener(this);
		m_ttsbarBtnPlay.setOnClickListener(this);
		m_ttsbarBtnPrev.setOnClickListener(this);
		this.setGestureListener();
		this.setViewchangeListener();
		m_llActionBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent p1) {

				boolean bRet = false;
				int nActionBarHideTime = 2000; // setChanged(true) 복원까지의 지연 시간

				// When the gesture detector consumes the touch, the event is reported as handled.
				// Otherwise the dictionary panel is hidden and, if any undo or redo exists, the
				// changed state is cleared for 2000 ms.
				if (mDetector.onTouchEvent(p1)) {

					bRet = true;
				} else {

					if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
						m_DictionaryPanel.hidePanel();
					}

					if (m_EditText.hasAnyUndoRedo()) {

						m_EditText.setChanged(false);

						// A new Timer is created for each qualifying touch, so repeated touches
						// schedule several restores.
						Timer timer = new Timer();

						timer.schedule(new TimerTask() {

							@Override
							public void run() {

								// UI 스레드에서 변경 상태를 복원한다.
								m_Handler.post(new Runnable() {

									@Override
									public void run() {

										m_EditText.setChanged(true);
									}
								});
							}
						}, nActionBarHideTime);
					}
				}

				return bRet;
			}
		});

		m_btnFormatIcon.setOnClickListener(this);

		m_btnTTS.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The pressed background is shown on ACTION_DOWN and cleared on ACTION_UP, which
				// is when the TTS mode toggles. Returning true consumes every event, so the click
				// listener set on m_btnTTS above does not receive these touches.
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
					break;

				case MotionEvent.ACTION_UP:

					m_btnTTS.setBackgroundColor(0);

					changeTTSIcon();
					break;
				}

				return true;
			}
		});

		printListenerInitialize();

		// 버튼 선택시 툴팁을 뿌려 준다.
		View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				boolean isToolTipShown = false;
				int id = v.getId();
				// Returns true only when a tooltip was shown, so long presses on views with no
				// tooltip are not consumed. Find and replace tooltips are anchored to the find or
				// replace bar, and TTS tooltips use the TTS bar helper.
				if (id == R.id.tvFormatIcon) {
					// 파일메뉴 툴팁
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_file);
					isToolTipShown = true;
				} else if (id == R.id.btnUndo) {
					// Undo menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_undo);
					isToolTipShown = true;
				} else if (id == R.id.btnRedo) {
					// Redo menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_redo);
					isToolTipShown = true;
				} else if (id == R.id.btnFind) {
					// Find/Replace menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.cm_action_bar_find);
					isToolTipShown = true;
				} else if (id == R.id.btnProperties) {
					// Properties menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.te_preferences);
					isToolTipShown = true;
				} else if (id == R.id.btnMenu) {
					// Others menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.popup_str_more);
					isToolTipShown = true;
				} else if (id == R.id.btnFindOption) {
					// Find match case menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.find_match_button);
					isToolTipShown = true;
				} else if (id == R.id.btnReplaceOption) {
					// Replace match case
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.replace_match_button);
					isToolTipShown = true;
				} else if (id == R.id.btnFindNextFind) {
					// Find next find menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v,
							R.string.cm_action_bar_next_find);
					isToolTipShown = true;
				} else if (id == R.id.btnFindPrevFind) {
					// Find prev find menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.find_prev_button);
					isToolTipShown = true;
				} else if (id == R.id.btnReplaceNextFind) {
					// Replace Find menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v,
							R.string.cm_action_bar_next_find);
					isToolTipShown = true;
				} else if (id == R.id.btnReplace) {
					// Replace Replace menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v,
							R.string.te_progressdialog_title_replacemode);
					isToolTipShown = true;
				} else if (id == R.id.btnReplaceAll) {
					// Replace Replaceall menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v, R.string.dm_replaceall);
					isToolTipShown = true;
				} else if (id == R.id.btnDone) {
					// Find/Replace Done menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_btnDone, v, R.string.cm_btn_done);
					isToolTipShown = true;
				} else if (id == R.id.te_tts_prev) {
					// Prev menu
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_previous);
					isToolTipShown = true;
				} else if (id == R.id.te_tts_playpause) {
					// Pause menu
					if (m_TTSmanager.isPlay()) {
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_pause);
						isToolTipShown = true;
					} else {
						// Start menu
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_start);
						isToolTipShown = true;
					}
				} else if (id == R.id.te_tts_next) {
					// Next menu
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_next);
					isToolTipShown = true;
				}
				return isToolTipShown;
			}
		};

		m_btnReplaceOption.setOnLongClickListener(mLongClickListenr);
		m_btnFindOption.setOnLongClickListener(mLongClickListenr);
		m_btnFormatIcon.setOnLongClickListener(mLongClickListenr);
		m_btnUndo.setOnLongClickListener(mLongClickListenr);
		m_btnRedo.setOnLongClickListener(mLongClickListenr);
		m_btnFind.setOnLongClickListener(mLongClickListenr);
		m_btnProperties.setOnLongClickListener(mLongClickListenr);
		m_btnMenu.setOnLongClickListener(mLongClickListenr);
		m_btnFindNextFind.setOnLongClickListener(mLongClickListenr);
		m_btnFindPrevFind.setOnLongClickListener(mLongClickListenr);
		m_btnReplaceNextFind.setOnLongClickListener(mLongClickListenr);
		m_btnReplace.setOnLongClickListener(mLongClickListenr);
		m_btnReplaceAll.setOnLongClickListener(mLongClickListenr);
		m_btnDone.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnPrev.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnPlay.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnNext.setOnLongClickListener(mLongClickListenr);
	}

	/**
	 * Builds the print callback and attaches it to m_printmanager. This dereferences
	 * m_printmanager, so it must be non-null when setEventListener runs. The false branch cannot
	 * be reached because the listener was just assigned.
	 */
	private boolean printListenerInitialize() {

		m_printlistener = new PrintManager.PrintManagerListener() {

			@Override
			public void onPrintFinished(int result) {

				m_printresult = result;

				// A result of -1 or a user stop closes the progress dialog without a preview, and
				// the manager is dropped in those cases. Any other result with no stop opens the
				// preview with the page range from getPrintRange.
				if (m_printresult != -1 && m_bPrintstop == false) {
					
					// m_alertDialog is dismissed on every path, so it must already exist when
					// printing finishes.
					m_alertDialog.dismiss();

					// 인쇄 생성에 성공한 경우 intent로 인쇄 미리보기 화면을 호출한다.
					Intent intent = new Intent(getApplicationContext(),
							PrintPreviewActivity.class);
					if (intent != null) {

						// 인쇄페이지 범위설정
						int[] pageRange = getPrintRange();

						// The doc_type value 12 is passed as is to PrintPreviewActivity.
						intent.putExtra("doc_type", 12);
						intent.putExtra("key_print_page_range", pageRange);

						startActivity(intent);
					}

				} else if (m_bPrintstop) {

					m_printmanager = null;
					m_alertDialog.dismiss();

				} else {
					m_printmanager = null;
					m_alertDialog.dismiss();
				}
			}

		};

		if (m_printlistener != null) {
			m_printmanager.setPrintManagerListener(m_printlistener);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Toggles between TTS modes 0 and 1 and sets the icon for the new mode. A toast is shown only
	 * when entering mode 1. Any other mode value leaves both the icon and the mode unchanged.
	 */
	private void changeTTSIcon() {

		switch (getTTSMode()) {

		case 0:

			m_btnTTS.setImageResource(R.drawable.title_ico_startpoint);

			Toast.makeText(TextEditorActivity.this, R.string.dm_msg_tts_modechange, Toast.LENGTH_SHORT).show();

			setTTSMode(1);
			break;

		case 1:

			m_btnTTS.setImageResource(R.drawable.title_ico_tts);

			setTTSMode(0);
			break;
		}
	}

	/**
	 * View type 0 shows the edit-mode text, while types 1 and 2 show the view-mode text. Any other
	 * type shows the layout as inflated.
	 */
	private void showViewModeToast(int viewType) {

		Toast m_ViewModeToast = new Toast(TextEditorActivity.this);

		View Layout = getLayoutInflater().inflate(
				R.layout.toast_edit_mode, null, false);

		m_ViewModeToast.setView(Layout);
		m_ViewModeToast.setDuration(Toast.LENGTH_SHORT);

		switch (viewType) {

		case 0:

			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_edit_text)).setVisibility(View.VISIBLE);
			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_view_text)).setVisibility(View.GONE);
			break;

		case 1:
		case 2:
			
			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_edit_text)).setVisibility(View.GONE);
			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_view_text)).setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		if (Layout != null) {

			// The toast sits at the top centre, offset down by 32 dp converted to pixels for the
			// current screen density.
			m_ViewModeToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Utils.dipToPixel(this, 32.0F));
			m_ViewModeToast.show();
		}
	}

}
