/*
 * Exposes, through a public field, an inner class whose e-mail insert does nothing and whose list
 * query returns null.
 */
package com.privenex.polarismeeting.common.util;

import android.database.Cursor;

public class AppInterface
{
	public AutoCompleteInterface IAutoComplete;

	public class AutoCompleteInterface
	{

		public void insertAutoCompleteEmail(String nickname, String email)
		{

		}

		public Cursor getAutoCompleteEmailList()
		{
			return null;
		}
	}
}
