/*
 * A header button that shows a label and, on non-phone devices, a sort-direction arrow that flips
 * between DESC and ASC on click. Clicks go first to an internal listener, which updates the
 * direction and the icon, and only then to the listener given through setOnClickListener. The
 * label comes from the XML attribute "text", which may name a resource.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;

public class OrderButton extends LinearLayout
{
	private Context mContext = null;
	/**
	 * Holds FileSortManager.DESC or ASC, starting as DESC.
	 */
	private String mOrderType = FileSortManager.DESC;
	private OnClickListener mUserClickListener = null;
	/**
	 * When false, a click shows the icon but does not flip the direction.
	 */
	private boolean mEnabled = false;

	private View mLayout = null;
	private TextView mText = null;
	private ImageView mIcon = null;

	public OrderButton(Context context)
	{
		// Field initializers run right after super(), so mClickListener already exists here. The
		// one-argument form does not inflate a layout, so mText and mIcon stay null.
		super(context);
		mContext = context;

		// Calls the superclass method directly because this class overrides setOnClickListener to
		// store the caller's listener instead.
		super.setOnClickListener(mClickListener);
	}

	public OrderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		super.setOnClickListener(mClickListener);
		iniitView(attrs);
	}

	public OrderButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;

		super.setOnClickListener(mClickListener);
		iniitView(attrs);
	}

	private void iniitView(AttributeSet attrs)
	{
		// On phones no layout is inflated, and the button has no children from this class.
		if (!MyApplication.getIsPhone())
		{
			mLayout = LayoutInflater.from(mContext).inflate(R.layout.item_order_button, null);

			mText = (TextView)mLayout.findViewById(R.id.app_item_order_text);
			mIcon = (ImageView)mLayout.findViewById(R.id.app_item_order_icon);

			setDefaultOrder(mOrderType);

			// Read with a null namespace, so the attribute must be written without a prefix.
			String text = attrs.getAttributeValue(null, "text");
			if (text != null)
			{
				// A value such as "@string/sort_name" loses its "@" and splits into type "string"
				// and name "sort_name", which are resolved by name in this package. If the result
				// is 0, the text is shown as written.
				if (text.startsWith("@"))
				{
					text = text.replaceAll("@", "");
					String resInfo[] = text.split("/");

					if (resInfo.length == 2)
					{
						int resId = getResources().getIdentifier(resInfo[1], resInfo[0], mContext.getPackageName());
						if (resId != 0)
						{
							text = mContext.getString(resId);
						}
					}
				}

				mText.setText(text);
			}

			addView(mLayout);
		}
	}

	public void setOrderEnabled(boolean bEnable)
	{
		mEnabled = bEnable;

		if (mEnabled)
		{
			mIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			mIcon.setVisibility(View.GONE);
		}
	}

	public void setDefaultOrder(String orderType)
	{
		if (!MyApplication.getIsPhone())
		{
			mOrderType = orderType;

			if (mOrderType.equals(FileSortManager.DESC))
			{
				mIcon.setBackgroundResource(R.drawable.filemanager_title_ico_sort_down);
			}
			else
			{
				mIcon.setBackgroundResource(R.drawable.filemanager_title_ico_sort_up);
			}
		}
	}

	public String getOrderType()
	{
		return mOrderType;
	}

	private OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// On phones the click is swallowed and the user listener is not called.
			if (!MyApplication.getIsPhone())
			{
				// Enabled시에만 background 이미지 변경
				if (mEnabled)
				{
					if (mOrderType.equals(FileSortManager.DESC))
					{
						mOrderType = FileSortManager.ASC;
						mIcon.setBackgroundResource(R.drawable.filemanager_title_ico_sort_up);
					}
					else
					{
						mOrderType = FileSortManager.DESC;
						mIcon.setBackgroundResource(R.drawable.filemanager_title_ico_sort_down);
					}
				}

				mIcon.setVisibility(View.VISIBLE);

				if (mUserClickListener != null)
				{
					mUserClickListener.onClick(v);
				}
			}
		}
	};

	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		mUserClickListener = listener;
	}

	public void release()
	{
		mUserClickListener = null;
	}
}
