package com.privenex.polarisoffice5.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.text.NumberFormat;

public class FileManagerProgressDialog extends AlertDialog {
	/**
	 * Creates a ProgressDialog with a circular, spinning progress bar.
	 */
	public static final int STYLE_SPINNER = 0;

	/**
	 * Creates a ProgressDialog with a horizontal progress bar. This is the
	 * default.
	 */
	public static final int STYLE_HORIZONTAL = 1;
	public static final int STYLE_SPINNER_WITH_FILES = 2;

	private int mProgressStyle = STYLE_HORIZONTAL;

	private TextView mProgressPercent, mProgressCount;
	private TextView mProgressCountAcer;
	private TextView mProgressFilesAcer;
	private ProgressBar mProgressBar, mProgressCircle;
	private ProgressBar mProgressBarSub;

	private LinearLayout mProgressInfoLayout;

	private TextView mProgressMessage;

	private CharSequence mMessage;
	private boolean mIndeterminate;
	private CharSequence mUnit;

	private Drawable mIndeterminateDrawable;
	private Drawable mProgressDrawable;

	private int mProgressVal;
	private int mProgressSubVal;

	private int mSecondaryProgressVal;
	private int mIncrementBy;
	private int mIncrementSecondaryBy;
	private int mMax;
	private int mSubMax;
	private String mStrCurFileName;

	private boolean mHasStarted;
	private Handler mViewUpdateHandler;
	private NumberFormat mProgressPercentFormat;
	private String mProgressCountFormat;

	/**
	 * Creates a progress dialog.
	 * 
	 * @param context
	 *            the parent context
	 */
	public FileManagerProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Creates a progress dialog with the given theme.
	 * 
	 * @param context
	 *            the parent context
	 * @param theme
	 *            the resource ID of the theme against which to inflate this
	 *            dialog, or <code>0</code> to use the parent
	 *            <code>context</code>'s default alert dialog theme
	 */
	public FileManagerProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Display a simple progress dialog
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the text to be displayed in the dialog
	 * @return the ProgressDialog
	 */
	public static FileManagerProgressDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false);
	}

	/**
	 * Display a simple progress dialog
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the text to be displayed in the dialog
	 * @param indeterminate
	 *            true if the dialog should be indeterminate, false otherwise
	 * @return the ProgressDialog
	 */
	public static FileManagerProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	/**
	 * Display a simple progress dialog
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the text to be displayed in the dialog
	 * @param indeterminate
	 *            true if the dialog should be indeterminate, false otherwise
	 * @param cancelable
	 *            true if the dialog should be cancelable, false otherwise
	 * @return the ProgressDialog
	 */
	public static FileManagerProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * Display a simple progress dialog
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the text to be displayed in the dialog
	 * @param indeterminate
	 *            true if the dialog should be indeterminate, false otherwise
	 * @param cancelable
	 *            true if the dialog should be cancelable, false otherwise
	 * @param cancelListener
	 *            the {@link OnCancelListener}, to set to the dialog
	 * @return the ProgressDialog
	 */
	public static FileManagerProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		// API level 14 and above get the dialog theme from CMModelDefine; older platforms use the
		// default alert dialog theme.
		FileManagerProgressDialog dialog = null;
		if (Build.VERSION.SDK_INT >= 14) {
			dialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
		} else {
			dialog = new FileManagerProgressDialog(context);
		}
		dialog.setTitle(title);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consume every key except system keys.
				return !Utils.isSystemKey(keyCode);
			}
		});

		// Touching outside never dismisses the dialog, even when it is cancelable; only the cancel
		// paths left open by the key listener apply.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.po_common_progress_dialog, null);

        // The view must be set before super.onCreate, because AlertDialog builds its content from
        // the view it holds at that point.
        setView(view);
		mProgressMessage = (TextView) view.findViewById(R.id.po_progress_message);

		// The style is read only here, so setProgressStyle must be called before the dialog is
		// first shown.
		if (mProgressStyle == STYLE_HORIZONTAL) {
			// Handler() binds to the thread running onCreate. Progress can be reported from any
			// thread and the views are still updated there. Each message reads the bar's current
			// state, so several queued messages all show the latest values.
			mViewUpdateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Update the progress bar
					int progress = mProgressBar.getProgress();
					int max = mProgressBar.getMax();
					double dPercent = (double) progress / (double) max;

					mProgressMessage.setText(mMessage);

					String format = mProgressCountFormat;
					// With progress 3, max 10 and a unit of " (MB)", this shows "3/10 (MB)".
					mProgressCount.setText(String.format(format, progress, max) + (mUnit == null ? "" : mUnit));

					// In this style the percent view holds the current file name, not a
					// percentage.
					mProgressPercent.setText(mStrCurFileName);
				}
			};

			mProgressCircle = (ProgressBar) view.findViewById(R.id.po_progress_circle);
			mProgressCircle.setVisibility(View.GONE); // STYLE_HORIZONTAL일때는 스피너가 필요 없다.

			mProgressBar = (ProgressBar) view.findViewById(R.id.po_progress_bar);
			mProgressBar.setVisibility(View.VISIBLE);

           
			mProgressBarSub = (ProgressBar) view.findViewById(R.id.po_progress_bar_sub);
			mProgressBarSub.setVisibility(View.VISIBLE);

			mProgressCount = (TextView) view.findViewById(R.id.po_progress_count);
			mProgressCount.setVisibility(View.VISIBLE);

			mProgressPercent = (TextView) view.findViewById(R.id.po_progress_percent);
			mProgressPercent.setVisibility(View.VISIBLE);

			mProgressInfoLayout = (LinearLayout) view.findViewById(R.id.ll_progress_info);
			mProgressInfoLayout.setVisibility(View.GONE);
			
			
			mProgressCountAcer = (TextView) view.findViewById(R.id.po_progress_count_acer);
			mProgressCountAcer.setVisibility(View.GONE);

			mProgressFilesAcer = (TextView) view.findViewById(R.id.po_progress_files_acer);
			mProgressFilesAcer.setVisibility(View.GONE);

			// This overwrites any format given to setProgressNumberFormat before the dialog was
			// created.
			mProgressCountFormat = "%d/%d";
			mProgressPercentFormat = NumberFormat.getPercentInstance();
			mProgressPercentFormat.setMaximumFractionDigits(0);
		} else if (mProgressStyle == STYLE_SPINNER) {
			mProgressCircle = (ProgressBar) view.findViewById(R.id.po_progress_circle);
			mProgressCircle.setVisibility(View.VISIBLE);

			mProgressBar = (ProgressBar) view.findViewById(R.id.po_progress_bar);
			mProgressBar.setVisibility(View.GONE);

			mProgressBarSub = (ProgressBar) view.findViewById(R.id.po_progress_bar_sub);
			mProgressBarSub.setVisibility(View.GONE);

			mProgressInfoLayout = (LinearLayout) view.findViewById(R.id.ll_progress_info);
			mProgressInfoLayout.setVisibility(View.GONE);

			mProgressCount = (TextView) view.findViewById(R.id.po_progress_count);
			mProgressCount.setVisibility(View.GONE);

			mProgressPercent = (TextView) view.findViewById(R.id.po_progress_percent);
			mProgressPercent.setVisibility(View.GONE);

			mProgressCountAcer = (TextView) view.findViewById(R.id.po_progress_count_acer);
			mProgressCountAcer.setVisibility(View.GONE);

			mProgressFilesAcer = (TextView) view.findViewById(R.id.po_progress_files_acer);
			mProgressFilesAcer.setVisibility(View.GONE);
		} else if (mProgressStyle == STYLE_SPINNER_WITH_FILES) {
			mViewUpdateHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Update the progress bar
					int progress = mProgressBar.getProgress();
					int max = mProgressBar.getMax();

					if (mProgressFilesAcer != null) {
						// String.valueOf turns a null message into the text "null".
						mProgressFilesAcer.setText("File : " + String.valueOf(mMessage));
					}

					String format = mProgressCountFormat;
					// The count is only shown for a maximum below 100.
					if (max < 100) {
						mProgressCountAcer.setText(String.format(format, progress, max) + (mUnit == null ? "" : mUnit));
					} else {
						mProgressCountAcer.setText("");
					}
				}
			};

			mProgressCircle = (ProgressBar) view.findViewById(R.id.po_progress_circle);
			mProgressCircle.setVisibility(View.VISIBLE);

			mProgressBar = (ProgressBar) view.findViewById(R.id.po_progress_bar);
			mProgressBar.setVisibility(View.GONE);

			mProgressBarSub = (ProgressBar) view.findViewById(R.id.po_progress_bar_sub);
			mProgressBarSub.setVisibility(View.GONE);

			mProgressInfoLayout = (LinearLayout) view.findViewById(R.id.ll_progress_info);
			mProgressInfoLayout.setVisibility(View.GONE);

			mProgressCount = (TextView) view.findViewById(R.id.po_progress_count);
			mProgressCount.setVisibility(View.GONE);

			mProgressPercent = (TextView) view.findViewById(R.id.po_progress_percent);
			mProgressPercent.setVisibility(View.GONE);

			mProgressCountAcer = (TextView) view.findViewById(R.id.po_progress_count_acer);
			mProgressCountAcer.setVisibility(View.VISIBLE);

			mProgressFilesAcer = (TextView) view.findViewById(R.id.po_progress_files_acer);
			mProgressFilesAcer.setVisibility(View.VISIBLE);

			mProgressCountFormat = "%d/%d";
		}

		// Cached values are replayed into the freshly found views. Max goes first because
		// ProgressBar clamps progress to its max, so progress 150 replayed against the default max
		// of 100 would be cut to 100. Zero or negative cached values are not replayed.
		if (mMax > 0) {
			setMax(mMax);
		}
		if (mSubMax > 0) {
			setSubMax(mSubMax);
		}
		if (mProgressVal > 0) {
			setProgress(mProgressVal);
		}
		if (mProgressSubVal > 0) {
			setProgressSub(mProgressSubVal);
		}
		if (mSecondaryProgressVal > 0) {
			setSecondaryProgress(mSecondaryProgressVal);
		}
		if (mIncrementBy > 0) {
			incrementProgressBy(mIncrementBy);
		}
		if (mIncrementSecondaryBy > 0) {
			incrementSecondaryProgressBy(mIncrementSecondaryBy);
		}
		if (mProgressDrawable != null) {
			setProgressDrawable(mProgressDrawable);
		}
		if (mIndeterminateDrawable != null) {
			setIndeterminateDrawable(mIndeterminateDrawable);
		}
		if (mProgressMessage != null) {
			mProgressMessage.setText(mMessage);
		}
		setIndeterminate(mIndeterminate);

		onProgressChanged();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is true only between onStart and onStop, and setProgress and setProgressSub
		// depend on it.
		mHasStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHasStarted = false;
	}

	/**
	 * Set the current progress.
	 * 
	 * @param value
	 *            the current progress
	 */
	public void setProgress(int value) {
		// This is gated on mHasStarted, not on the bar existing. Calls made before onStart or
		// after onStop are only stored in mProgressVal and do not move the bar.
		if (mHasStarted) {
			mProgressBar.setProgress(value);
			onProgressChanged();
		} else {
			mProgressVal = value;
		}
	}

	/**
	 * Like setProgress, this is gated on mHasStarted. The sub bar gets no refresh message, since
	 * the handlers never read it.
	 */
	public void setProgressSub(int value) {
		if (mHasStarted) {
			mProgressBarSub.setProgress(value);
		} else {
			mProgressSubVal = value;
		}
	}

	/**
	 * Set the secondary progress.
	 * 
	 * @param secondaryProgress
	 *            the current secondary progress
	 */
	public void setSecondaryProgress(int secondaryProgress) {
		// Until onCreate has found the bar, the value is only cached. Once the bar exists it is
		// written even in STYLE_SPINNER, where the bar is GONE.
		if (mProgressBar != null) {
			mProgressBar.setSecondaryProgress(secondaryProgress);
			onProgressChanged();
		} else {
			mSecondaryProgressVal = secondaryProgress;
		}
	}

	/**
	 * 
	 * Gets the current progress.
	 * 
	 * @return the current progress, a value between 0 and {@link #getMax()}
	 */
	public int getProgress() {
		if (mProgressBar != null) {
			return mProgressBar.getProgress();
		}
		return mProgressVal;
	}

	/**
	 * Gets the current secondary progress.
	 * 
	 * @return the current secondary progress, a value between 0 and
	 *         {@link #getMax()}
	 */
	public int getSecondaryProgress() {
		if (mProgressBar != null) {
			return mProgressBar.getSecondaryProgress();
		}
		return mSecondaryProgressVal;
	}

	/**
	 * Return the upper range of this progress bar
	 * 
	 * @return the upper range of this progress bar
	 */
	public int getMax() {
		if (mProgressBar != null) {
			return mProgressBar.getMax();
		}
		return mMax;
	}

	/**
	 * Set the range of the progress bar to 0...max.
	 * 
	 * @param max
	 *            the upper range of this progress bar
	 */
	public void setMax(int max) {
		if (mProgressBar != null) {
			mProgressBar.setMax(max);
			onProgressChanged();
		} else {
			mMax = max;
		}
	}

	public void setSubMax(int max) {
		if (mProgressBarSub != null) {
			mProgressBarSub.setMax(max);
		} else {
			mSubMax = max;
		}
	}

	/**
	 * Increase the progress bar by the specified amount.
	 * 
	 * @param diff
	 *            the amount by which the progress bar should be incremented
	 */
	public void incrementProgressBy(int diff) {
		if (mProgressBar != null) {
			mProgressBar.incrementProgressBy(diff);
			onProgressChanged();
		} else {
			// Increments made before creation add up and are applied once in onCreate. For
			// example, +2 and +3 give a single +5.
			mIncrementBy += diff;
		}
	}

	/**
	 * Both branches store the name. A refresh is queued only once the bar exists, and before that
	 * onCreate shows the stored name.
	 */
	public void setFileName(String file) {
		if (mProgressBar != null) {
			mStrCurFileName = file;
			onProgressChanged();
		} else {
			mStrCurFileName = file;
		}
	}

	/**
	 * Increase the secondary progress by the specified amount.
	 * 
	 * @param diff
	 *            the amount by which the secondary progress should be
	 *            incremented
	 */
	public void incrementSecondaryProgressBy(int diff) {
		if (mProgressBar != null) {
			mProgressBar.incrementSecondaryProgressBy(diff);
			onProgressChanged();
		} else {
			// This adds up the same way as mIncrementBy until onCreate replays it.
			mIncrementSecondaryBy += diff;
		}
	}

	/**
	 * Set the drawable used for the progress bar.
	 * 
	 * @param d
	 *            the new drawable
	 */
	public void setProgressDrawable(Drawable d) {
		if (mProgressBar != null) {
			mProgressBar.setProgressDrawable(d);
		} else {
			mProgressDrawable = d;
		}
	}

	/**
	 * Set the drawable used for the indeterminate progress bar.
	 * 
	 * @param d
	 *            the new drawable
	 */
	public void setIndeterminateDrawable(Drawable d) {
		if (mProgressBar != null) {
			mProgressBar.setIndeterminateDrawable(d);
		} else {
			mIndeterminateDrawable = d;
		}
	}

	/**
	 * Change the indeterminate mode for this ProgressDialog. In indeterminate
	 * mode, the progress is ignored and the dialog shows an infinite animation
	 * instead.
	 * 
	 * @param indeterminate
	 *            true to enable indeterminate mode, false otherwise
	 * @see #setProgressStyle(int)
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (mProgressBar != null) {
			mProgressBar.setIndeterminate(indeterminate);
		} else {
			mIndeterminate = indeterminate;
		}
	}

	/**
	 * Whether this ProgressDialog is in indeterminate mode.
	 * 
	 * @return true if the dialog is in indeterminate mode, false otherwise
	 */
	public boolean isIndeterminate() {
		if (mProgressBar != null) {
			return mProgressBar.isIndeterminate();
		}
		return mIndeterminate;
	}
	
	/**
	 * This only stores the text, replacing AlertDialog's own message handling. It shows at
	 * creation or on the next progress refresh, and in STYLE_SPINNER there is no later refresh.
	 */
	@Override
	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	/**
	 * Change the style of this ProgressDialog: {@link #STYLE_SPINNER},
	 * {@link #STYLE_HORIZONTAL} or {@link #STYLE_SPINNER_WITH_FILES}.
	 * 
	 * @param style
	 *            the style of this ProgressDialog
	 */
	public void setProgressStyle(int style) {
		mProgressStyle = style;
	}

	
	/**
	 * Only the exact byte sizes 2^30, 2^20 and 2^10 get a unit label. Any other size, including 0,
	 * clears the unit, so the count shows no suffix.
	 */
	public void setProgressUnit(int size) {
		switch(size){
		case(1073741824):
			mUnit = " (GB)";
			break;
		case(1048576):
			mUnit = " (MB)";
			break;
		case(1024):
			mUnit = " (KB)";
			break;
		default:
			mUnit = null;
			break;
		}
	}
	
	/**
	* Hides the sub progress bar when requested.
	*/
	public void setGoneSubProgress(boolean bGone){
		if(bGone){
			mProgressBarSub.setVisibility(View.GONE);
		}		
	}
		
		
	/**
	 * The format is passed progress then max as two ints, so it needs two integer conversions such
	 * as "%d/%d". Anything else throws when the handler formats it.
	 */
	public void setProgressNumberFormat(String format) {
		mProgressCountFormat = format;
	}

	/**
	 * Only these two styles create mViewUpdateHandler. STYLE_SPINNER has none, so it must never
	 * reach sendEmptyMessage.
	 */
	private void onProgressChanged() {
		if (mProgressStyle == STYLE_HORIZONTAL || mProgressStyle == STYLE_SPINNER_WITH_FILES) {
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}
}
