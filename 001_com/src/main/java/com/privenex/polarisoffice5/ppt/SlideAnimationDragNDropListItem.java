package com.privenex.polarisoffice5.ppt;

import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * One animation of the current slide in the animation list, with the engine's information on it.
 * An animation the engine could not describe shows (and is treated as) unknown.
 */
public class SlideAnimationDragNDropListItem
{
	private boolean mbValid;
	private EV.SLIDE_ANIMATION_INFO mInfo;

	public SlideAnimationDragNDropListItem(boolean bValid, EV.SLIDE_ANIMATION_INFO info)
	{
		mbValid = bValid;
		mInfo = info;
	}

	/** The icon of the animation; ico_ani_unknown when it is unknown. */
	public int getResId()
	{
		// A null info counts as unknown even when bValid is true.
		return (mbValid && mInfo != null) ? R.drawable.slide_ani_item_icon : R.drawable.ico_ani_unknown;
	}
}
