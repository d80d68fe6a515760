package com.privenex.polarisoffice5.text.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;

/**
 * The text editor opens a .txt file the way the file browser has it opened (OfficeLauncherActivity
 * starts the editor), loads it on its own thread, takes the user's edits and writes them back.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest
{
	private static File writeFile(String name, byte[] data) throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static String read(File file, Charset charset) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	private static ActivityController<TextEditorActivity> open(File file) throws Exception
	{
		// the launcher refuses to open anything when the storage has less than 1 MB free
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class);
		launch.putExtra("INTCMD", 0);
		launch.putExtra("key_filename", file.getAbsolutePath());
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, launch).setup().get();
		Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(TextEditorActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
		TextEditorActivity activity = controller.get();
		final EditCtrl edit = editOf(activity);
		waitFor(() -> !edit.getLoadingProgress());

		// a file opens for viewing; the menu's "edit mode" item makes it editable
		assertEquals(1, activity.getViewMode());
		activity.optionPopupItemEvent(15, null);
		assertEquals(0, activity.getViewMode());
		return controller;
	}

	private static EditCtrl editOf(TextEditorActivity activity)
	{
		return (EditCtrl) activity.findViewById(R.id.edtTextEdit);
	}

	/** Runs the main looper until cond holds (the editor loads, saves, undoes on worker threads). */
	private static void waitFor(Callable<Boolean> cond) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			if (cond.call())
				return;
			Thread.sleep(20);
		}
		assertTrue("timed out", cond.call());
	}

	/** Taps a button of the editor's action bar and waits for the work it starts. */
	private static void tap(TextEditorActivity activity, int id) throws Exception
	{
		activity.onClick(activity.findViewById(id));
		final EditCtrl edit = editOf(activity);
		waitFor(() -> !edit.getLoadingProgress());
	}

	/** The "save" item of the editor's menu. */
	private static void save(TextEditorActivity activity) throws Exception
	{
		activity.optionPopupItemEvent(0, null);
		final EditCtrl edit = editOf(activity);
		waitFor(() -> !edit.getLoadingProgress());
	}

	@Test
	public void editedTextIsSavedWhenLeavingTheEditor() throws Exception
	{
		File file = writeFile("note.txt", "hello world\n".getBytes("UTF-8"));
		ActivityController<TextEditorActivity> controller = open(file);
		TextEditorActivity activity = controller.get();
		EditCtrl edit = editOf(activity);
		assertEquals("hello world\n", edit.getText().toString());
		assertTrue("the editor gets the room below the action bar", edit.getHeight() > 0);

		edit.getText().insert(5, ",");
		edit.getText().insert(12, "!");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.isFinishing());

		assertEquals("hello, world!\n", read(file, Charset.forName("UTF-8")));

		// the app's task is on top while the editor closes
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, TextEditorActivity.class);
		Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		controller.pause().stop().destroy();

		// closed, the file opens again, with the saved text
		assertEquals("hello, world!\n", editOf(open(file).get()).getText().toString());
	}

	@Test
	public void aFileInAnotherCharsetIsReadAndSavedInThatCharset() throws Exception
	{
		Charset eucKr = Charset.forName("EUC-KR");
		String text = "\uC624\uB298\uC740 \uD68C\uC758\uAC00 \uC788\uC2B5\uB2C8\uB2E4. "
				+ "\uBAA8\uB450 \uC790\uB8CC\uB97C \uC900\uBE44\uD574 \uC8FC\uC138\uC694.\n";
		File file = writeFile("memo.txt", text.getBytes(eucKr));
		TextEditorActivity activity = open(file).get();
		EditCtrl edit = editOf(activity);
		assertEquals(text, edit.getText().toString());

		edit.getText().insert(0, "\uACF5\uC9C0: ");
		save(activity);
		assertEquals("\uACF5\uC9C0: " + text, read(file, eucKr));
	}

	/** A UTF-16 file with a byte order mark, longer than one 3000-character block, opens intact. */
	@Test
	public void aLongUtf16FileWithAMarkOpensIntact() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 400; i++)
			sb.append("line ").append(i % 10).append("...\n");
		String text = sb.toString();
		byte[] body = text.getBytes("UTF-16LE");
		byte[] data = new byte[body.length + 2];
		data[0] = (byte) 0xFF;
		data[1] = (byte) 0xFE;
		System.arraycopy(body, 0, data, 2, body.length);
		File file = writeFile("wide.txt", data);

		assertEquals(text, editOf(open(file).get()).getText().toString());
	}

	/**
	 * A word composed by the keyboard (Hangul: each key press replaces the syllable being
	 * composed) is undone and redone as one step, not key press by key press, and saved as typed.
	 */
	@Test
	public void aComposedWordIsUndoneAsOneStep() throws Exception
	{
		File file = writeFile("hangul.txt", "memo ".getBytes("UTF-8"));
		TextEditorActivity activity = open(file).get();
		EditCtrl edit = editOf(activity);
		edit.setSelection(edit.length());

		InputConnection ic = edit.onCreateInputConnection(new EditorInfo());
		for (String s : new String[] { "\u314E", "\uD558", "\uD55C" })
			ic.setComposingText(s, 1);
		ic.finishComposingText();
		for (String s : new String[] { "\u3131", "\uADF8", "\uAE00" })
			ic.setComposingText(s, 1);
		ic.finishComposingText();
		assertEquals("memo \uD55C\uAE00", edit.getText().toString());

		tap(activity, R.id.btnUndo);
		assertEquals("memo ", edit.getText().toString());
		tap(activity, R.id.btnRedo);
		assertEquals("memo \uD55C\uAE00", edit.getText().toString());

		save(activity);
		assertEquals("memo \uD55C\uAE00", read(file, Charset.forName("UTF-8")));
	}

	/** Save as asks SaveAsActivity for a name, writes the text there and leaves the opened file as it was. */
	@Test
	public void saveAsWritesTheChosenFileAndLeavesTheOriginal() throws Exception
	{
		File file = writeFile("draft.txt", "first line\n".getBytes("UTF-8"));
		TextEditorActivity activity = open(file).get();
		final EditCtrl edit = editOf(activity);
		edit.getText().append("second line\n");

		activity.optionPopupItemEvent(1, null);
		Intent saveAs = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SaveAsActivity.class.getName(), saveAs.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), saveAs.getStringExtra("key_current_file"));

		final File copy = new File(file.getParentFile(), "final.txt");
		Shadows.shadowOf(activity).receiveResult(saveAs, Activity.RESULT_OK,
				new Intent().putExtra("key_new_file", copy.getAbsolutePath()));
		waitFor(() -> !edit.getLoadingProgress() && copy.exists());

		assertEquals("first line\nsecond line\n", read(copy, Charset.forName("UTF-8")));
		assertEquals("first line\n", read(file, Charset.forName("UTF-8")));
	}

	/**
	 * Too little text for the detector to tell its charset: the user picks it in the editor's
	 * settings, the file is read again in it and saved in it.
	 */
	@Test
	public void aCharsetChosenInTheSettingsReadsTheFileAgain() throws Exception
	{
		Charset eucKr = Charset.forName("EUC-KR");
		String text = "\uD68C\uC758 \uC790\uB8CC";
		File file = writeFile("short.txt", text.getBytes(eucKr));
		TextEditorActivity activity = open(file).get();
		final EditCtrl edit = editOf(activity);

		activity.onClick(activity.findViewById(R.id.btnProperties));
		Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
		// the settings list the charsets after "Automatically" (0)
		int nEncoding = activity.getCharsetList().indexOf("EUC-KR") + 1;
		Intent chosen = new Intent().putExtra("FontSize", settings.getIntExtra("FontSize", 10))
				.putExtra("Theme", 0).putExtra("Encoding", nEncoding);
		Shadows.shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, chosen);
		waitFor(() -> !edit.getLoadingProgress());
		assertEquals(text, edit.getText().toString());

		edit.getText().append("!");
		save(activity);
		assertEquals(text + "!", read(file, eucKr));
	}

	/** Back with unsaved changes leaves the editor open until the user answers the save dialog. */
	@Test
	public void backWithUnsavedChangesKeepsTheEditorOpen() throws Exception
	{
		File file = writeFile("keep.txt", "draft\n".getBytes("UTF-8"));
		TextEditorActivity activity = open(file).get();
		editOf(activity).getText().append("more\n");

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	/** A save whose swap file is gone says so, leaves the document changed and the backup as it was. */
	@Test
	public void aSaveThatCannotBeWrittenIsReportedAndKeepsTheChanges() throws Exception
	{
		File file = writeFile("lost.txt", "draft\n".getBytes("UTF-8"));
		File backup = writeFile("lost_backup.txt", "draft\n".getBytes("UTF-8"));
		TextEditorActivity activity = open(file).get();
		RuntimeConfig.getInstance().setBooleanPreference(activity, 12, true);
		EditCtrl edit = editOf(activity);
		edit.getText().append("more\n");

		// the hidden folder that holds the swap file is removed while the document is open
		Files.walk(new File(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH).toPath())
				.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		save(activity);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.te_dlgAccessDenied)));
		assertTrue(edit.isChanged());
		assertEquals("draft\n", read(backup, Charset.forName("UTF-8")));
	}

	/** After an unsaved document is e-mailed, Ctrl+S still saves it. */
	@Test
	public void ctrlSAfterMailingAnUnsavedDocumentSavesIt() throws Exception
	{
		File file = writeFile("mailed.txt", "draft\n".getBytes("UTF-8"));
		TextEditorActivity activity = open(file).get();
		final EditCtrl edit = editOf(activity);
		edit.getText().append("more\n");

		activity.optionPopupItemEvent(4, null);
		waitFor(() -> !edit.getLoadingProgress());
		View menu = activity.findViewById(R.id.te_actionbar_view_root).findViewById(R.id.btnMenu);
		menu.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		waitFor(() -> !edit.getLoadingProgress());
		assertEquals("draft\nmore\n", read(file, Charset.forName("UTF-8")));
	}

	/** A backward whole-word search from the end of the text finds the text's last word. */
	@Test
	public void aBackwardWholeWordSearchFromTheEndFindsTheLastWord() throws Exception
	{
		File file = writeFile("words3.txt", "one two three".getBytes("UTF-8"));
		TextEditorActivity activity = open(file).get();
		EditCtrl edit = editOf(activity);
		edit.setSelection(edit.length());

		tap(activity, R.id.btnFind);
		tap(activity, R.id.btnFindOption);
		activity.optionPopupItemEvent(11, null);
		View bar = activity.findViewById(R.id.te_actionbar_edit_root);
		((EditText) bar.findViewById(R.id.edtFind)).setText("three");
		tap(activity, R.id.btnFindPrevFind);
		assertEquals(8, edit.getSelectionStart());
		assertEquals(13, edit.getSelectionEnd());
	}

	/** A tap on the end handle of a selection keeps the selection. */
	@Test
	public void aTapOnTheSelectionHandleKeepsTheSelection() throws Exception
	{
		File file = writeFile("words.txt", "a\nb\nc\nd\ne\nf\ng\nh\nsome words\n".getBytes("UTF-8"));
		EditCtrl edit = editOf(open(file).get());
		edit.setSelection(21, 26);

		float x = edit.getTotalPaddingLeft() + edit.getLayout().getPrimaryHorizontal(26);
		float y = edit.getTotalPaddingTop() + edit.getLayout().getLineBottom(8) - edit.getScrollY();
		long now = SystemClock.uptimeMillis();
		edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals(21, edit.getSelectionStart());
		assertEquals(26, edit.getSelectionEnd());
	}
}
