package com.privenex.filemanager.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * <파일 이름 입력 필터>
 * Two input filters for a file name field: one drops the characters a file name can not hold,
 * one caps the length (FMDefine.MAX_FILENAME_LENGTH unless setMaxLength changes it). Either shows
 * a toast when it changes the input. In search mode only the length is limited.
 */
public class FileInputFilter
{
	private static final String INVALID_CHARS = "\\/:*?\"<>|";

	private InputFilter[] m_oFilters = new InputFilter[2];
	private Context m_oContext;
	private Toast m_oToast = null;
	private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
	private boolean m_bSearchMode = false;

	public FileInputFilter(Context context)
	{
		m_oContext = context;

		m_oFilters[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Returning null keeps the typed text and its spans unchanged. Search mode skips
				// this filter, so only the length filter applies there.
				if (m_bSearchMode || end - start <= 0)
					return null;
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++)
				{
					char c = source.charAt(i);
					if (isValidChar(c))
						sb.append(c);
				}
				// Nothing was dropped, so the input stays as typed and no toast is shown.
				if (sb.length() == end - start)
					return null;
				onToastMessage(m_oContext.getString(R.string.fm_err_invalid_filename));
				return sb.toString();
			}
		};

		m_oFilters[1] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Room left once the replaced range is gone. Example: max 10, dest 8 chars with 2
				// selected gives keep = 10 - 6 = 4. If dest is already over the limit (keep < 0),
				// the input passes unchanged.
				int keep = m_nMaxLength - (dest.length() - (dend - dstart));
				if (keep < 0 || end - start <= keep)
					return null;
				onToastMessage(String.format(m_oContext.getString(R.string.fm_err_invalid_filelength), m_nMaxLength));
				return source.subSequence(start, start + keep);
			}
		};
	}

	public static boolean isValidChar(char c)
	{
		// Control characters below 0x20 are refused along with the listed ones.
		return INVALID_CHARS.indexOf(c) < 0 && c >= 0x20;
	}

	public InputFilter[] getFilters()
	{
		return m_oFilters;
	}

	public void setMaxLength(int nMaxLength)
	{
		m_nMaxLength = nMaxLength;
	}

	public void setSearchMode(boolean bSearchMode)
	{
		m_bSearchMode = bSearchMode;
	}

	private void onToastMessage(String strText)
	{
		// One toast is reused, so repeated refusals change its text instead of queueing new
		// toasts.
		if (m_oToast == null)
			m_oToast = Toast.makeText(m_oContext.getApplicationContext(), strText, Toast.LENGTH_SHORT);
		else
			m_oToast.setText(strText);
		m_oToast.setGravity(Gravity.CENTER, 0, 0);
		m_oToast.show();
	}
}
