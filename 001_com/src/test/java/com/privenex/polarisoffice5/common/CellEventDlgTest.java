/*
 * Shows CellEventDlg and LayoutDlg over a bare Activity, finds their ListView by walking the
 * dialog's view tree, clicks a row and records what the editor's handler receives. The handler
 * copies each Message, because Android recycles a message once handleMessage returns. choose idles
 * the main looper so the sent message is delivered before any check.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The cell and layout choice dialogs report the chosen row to the editor's handler as
 * what = event type, arg1 = row, and close.
 */
@RunWith(RobolectricTestRunner.class)
public class CellEventDlgTest
{
	private final ArrayList<Message> received = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			received.add(Message.obtain(msg));
		}
	};

	/**
	 * This is a depth-first search that returns the first ListView it finds, or null.
	 */
	private static ListView findList(View view)
	{
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void choose(android.app.Dialog dlg, int row)
	{
		ListView list = findList(dlg.getWindow().getDecorView());
		assertNotNull(list);
		// The row's view comes from the adapter, so the click carries that view with position and
		// id both equal to the row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void insertCellsInATableSendsTheRowAsArg1()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The 50 given here comes back as the message's what, and setEventHandler returns the
		// dialog so the calls chain.
		CellEventDlg dlg = new CellEventDlg(activity, 50).setEventHandler(handler);
		dlg.show();

		ListView list = findList(dlg.getWindow().getDecorView());
		assertEquals(2, list.getAdapter().getCount());
		choose(dlg, 1);

		assertEquals(1, received.size());
		assertEquals(50, received.get(0).what);
		assertEquals(1, received.get(0).arg1);
		// After a choice the dialog dismisses itself.
		assertFalse(dlg.isShowing());
	}

	@Test
	public void layoutDialogOffersOnlyTheEnabledRows()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Boolean> data = new ArrayList<Boolean>();
		data.add(true);
		data.add(false);
		data.add(true);
		data.add(true);
		// Each Boolean enables the row at its index, so row 1 is disabled and row 2 is the one
		// chosen.
		LayoutDlg dlg = new LayoutDlg(activity, 49, data).setEventHandler(handler);
		dlg.show();

		ListView list = findList(dlg.getWindow().getDecorView());
		assertEquals(4, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(1));
		choose(dlg, 2);

		assertEquals(1, received.size());
		assertEquals(49, received.get(0).what);
		assertEquals(2, received.get(0).arg1);
	}
}
