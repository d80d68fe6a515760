/*
 * One-item popup. setHyperlink stores the engine's link info and sets the label, and setPosition
 * stores an offset inside the parent view. show turns that offset into window coordinates and
 * places the popup there. Tapping the item dismisses the popup and then follows the stored link,
 * either through the engine or through an ACTION_VIEW intent. After PopupMenuFinalize drops the
 * link and the parent, show does nothing.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Popup shown when a hyperlink is tapped during a slide show, at the tap. Tapping it follows the
 * link: link types 6 to 9 move relative to the current slide, 10 jumps to the linked slide, any
 * other link is opened as a web, mail or phone address.
 */
public class SlideShowPopupMenuWindow
{
	private Activity mActivity;
	private View mParent;
	private PopupWindow mPopup;
	private TextView mItem;
	private EV.HYPERLINK_INFO mHyperlink = null;
	/**
	 * Offset from the parent's top-left corner in pixels; it is 0,0 until setPosition is called.
	 */
	private int mX = 0, mY = 0;

	public SlideShowPopupMenuWindow(Activity activity, View parent)
	{
		mActivity = activity;
		mParent = parent;

		mItem = new TextView(activity);
		mItem.setTextColor(Color.BLACK);
		mItem.setSingleLine(true);
		// 12 dp of padding in pixels, for example 24 px at density 2.0.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		mItem.setPadding(pad, pad, pad, pad);
		mItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
				openHyperlink();
			}
		});

		// The last argument makes the popup focusable; together with the background and outside
		// touches, a tap elsewhere dismisses it.
		mPopup = new PopupWindow(mItem, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOutsideTouchable(true);
	}

	public void setPosition(int x, int y)
	{
		mX = x;
		mY = y;
	}

	public void setHyperlink(EV.HYPERLINK_INFO info)
	{
		mHyperlink = info;
		// The label prefers the display text and falls back to the link address when the text is
		// null or empty. With no info at all, only the prefix string is shown.
		String text = info != null ? (info.szHyperText != null && info.szHyperText.length() > 0 ? info.szHyperText : info.szHyperLink) : null;
		mItem.setText(mActivity.getString(R.string.dm_hyperlink) + (text != null ? ": " + text : ""));
	}

	public void show()
	{
		// Nothing is shown without a link, without a parent, or while the parent has no window
		// token, since showAtLocation needs an attached parent.
		if (mHyperlink == null || mParent == null || mParent.getWindowToken() == null)
			return;
		if (mPopup.isShowing())
			mPopup.dismiss();
		int[] loc = new int[2];
		mParent.getLocationInWindow(loc);
		// For a parent at window position (0, 100) and an offset of (40, 30), the popup's top-left
		// corner lands at (40, 130).
		mPopup.showAtLocation(mParent, Gravity.LEFT | Gravity.TOP, loc[0] + mX, loc[1] + mY);
	}

	private void openHyperlink()
	{
		EvInterface evInterface = EvInterface.getInterface();
		// Types 6 to 9 pass a move code with the current page, and type 10 passes the linked page
		// number. Each of these cases returns without opening anything.
		switch (mHyperlink.nLinkType) {
		case 6: evInterface.IMovePage(0, evInterface.IGetConfig().nCurPage); return;
		case 7: evInterface.IMovePage(2, evInterface.IGetConfig().nCurPage); return;
		case 8: evInterface.IMovePage(4, evInterface.IGetConfig().nCurPage); return;
		case 9: evInterface.IMovePage(5, evInterface.IGetConfig().nCurPage); return;
		case 10: evInterface.IMovePage(6, mHyperlink.nSlidePageNum); return;
		}

		String link = mHyperlink.szHyperLink;
		if (link == null || link.length() == 0)
			return;
		String lower = link.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("mailto:")
				&& !lower.startsWith("tel:"))
			link = "http://" + link;
		try {
			// If no app can handle the intent, startActivity throws and a short toast is shown
			// instead.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, R.string.dm_incorrect_hyperlink, Toast.LENGTH_SHORT).show();
		}
	}

	public void PopupMenuFinalize()
	{
		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
		mHyperlink = null;
		mParent = null;
	}
}
