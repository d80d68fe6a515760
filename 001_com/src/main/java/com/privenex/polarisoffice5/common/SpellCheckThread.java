package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.EvInterface;

import java.util.ArrayDeque;
import java.util.Locale;

/**
 * Checks one word with the system spell checker, off the UI thread.
 * Mode 0 (the engine reports a word while spell check is on): the verdict goes back to the
 * engine through ISpellCheckWrong (the word, then 1 for misspelled or 0 for correct).
 * Mode 1 (the user asked about a marked word): the suggestions are shown in the activity's
 * spell popup at the given rectangle; no suggestion gives an empty first entry.
 */
public class SpellCheckThread implements SpellCheckerSession.SpellCheckerSessionListener {

	public static final int MODE_CHECK = 0;
	public static final int MODE_SUGGEST = 1;
	/**
	 * At most five suggestions are asked for per word.
	 */
	private static final int MAX_SUGGESTIONS = 5;

	private EvBaseEditorActivity mActivity;
	/**
	 * Results are posted to the main looper, so the popup and engine calls run on the UI thread
	 * whatever thread the callback comes on.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SpellCheckerSession mSession = null;
	private String mWord = null;
	private Rect mRect = new Rect();
	private int mMode = MODE_CHECK;
	/**
	 * One entry (word, mode, rect) per request, oldest first; each result is paired with the
	 * oldest entry, which relies on results coming back in request order.
	 */
	private final ArrayDeque<Object[]> mPending = new ArrayDeque<Object[]>();

	public SpellCheckThread(EvBaseEditorActivity activity) {
		mActivity = activity;
	}

	/** The word and where the engine found it (page, object, note, paragraph, column). */
	public void setWord(String word, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex) {
		// Only an nLen between 1 and word.length() - 1 trims the word; e.g. "hello" with nLen 3
		// gives "hel". Any other nLen keeps the whole word.
		if (word != null && nLen > 0 && nLen < word.length())
			word = word.substring(0, nLen);
		mWord = word;
	}

	public void setRect(Rect rect) {
		if (rect != null)
			mRect = new Rect(rect);
	}

	public void runSpellCheckThread(int mode) {
		// The mode is stored even when the call returns early.
		mMode = mode;
		if (mWord == null || mWord.length() == 0 || mActivity == null)
			return;
		TextServicesManager tsm = (TextServicesManager) mActivity.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
		// The session is created once and reused until closeSpellCheckThread.
		if (tsm != null && mSession == null)
			mSession = tsm.newSpellCheckerSession(null, Locale.getDefault(), this, true);
		if (mSession == null) {
			// no spell checker on this device: nothing is marked and nothing is suggested
			deliver(mWord, mode, mRect, false, new String[] { "" });
			return;
		}
		synchronized (mPending) {
			// Queued before the request is sent, so a result can never arrive ahead of its entry.
			mPending.add(new Object[] { mWord, mode, mRect });
		}
		mSession.getSentenceSuggestions(new TextInfo[] { new TextInfo(mWord) }, MAX_SUGGESTIONS);
	}

	@Override
	public void onGetSuggestions(SuggestionsInfo[] results) {
		handle(results != null && results.length > 0 ? results[0] : null);
	}

	@Override
	public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
		SuggestionsInfo info = null;
		// Only one TextInfo is sent, so only the first word of the first sentence matters.
		if (results != null && results.length > 0 && results[0] != null && results[0].getSuggestionsCount() > 0)
			info = results[0].getSuggestionsInfoAt(0);
		handle(info);
	}

	private void handle(SuggestionsInfo info) {
		boolean wrong = false;
		String[] candidates = new String[] { "" };
		if (info != null) {
			int attrs = info.getSuggestionsAttributes();
			// Misspelled only when flagged as a typo and not in the dictionary; a missing result
			// counts as correct.
			wrong = (attrs & SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO) != 0
					&& (attrs & SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY) == 0;
			int n = info.getSuggestionsCount();
			if (n > 0) {
				// With zero suggestions the single empty entry stays.
				candidates = new String[n];
				for (int i = 0; i < n; i++)
					candidates[i] = info.getSuggestionAt(i);
			}
		}
		Object[] req;
		synchronized (mPending) {
			req = mPending.poll();
		}
		// No entry means the queue was cleared by closeSpellCheckThread; the late result is
		// dropped.
		if (req == null)
			return;
		deliver((String) req[0], (Integer) req[1], (Rect) req[2], wrong, candidates);
	}

	private void deliver(final String word, final int mode, final Rect rect, final boolean wrong, final String[] candidates) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mActivity == null)
					return;
				if (mode == MODE_SUGGEST) {
					mActivity.showSpellPopup(rect, word, candidates);
				} else {
					EvInterface ev = EvInterface.getInterface();
					if (ev != null)
						ev.ISpellCheckWrong(word, wrong ? 1 : 0, 0, 0, 0, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * Clears both queued requests and deliveries already posted, so nothing reaches the activity
	 * after close; the next run opens a new session.
	 */
	public void closeSpellCheckThread() {
		if (mSession != null) {
			mSession.close();
			mSession = null;
		}
		synchronized (mPending) {
			mPending.clear();
		}
		mHandler.removeCallbacksAndMessages(null);
	}
}
