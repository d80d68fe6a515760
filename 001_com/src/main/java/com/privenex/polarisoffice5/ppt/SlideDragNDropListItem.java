package com.privenex.polarisoffice5.ppt;

import android.graphics.Bitmap;

/**
 * One slide of the slide list: its thumbnail (and whether one was made yet) and whether the slide
 * is hidden in the slide show.
 */
public class SlideDragNDropListItem
{
	/**
	 * Boxed, and null counts as no image.
	 */
	private Boolean mbExistImage;
	private Bitmap mImage;
	private boolean mbHideSlide = false;

	public SlideDragNDropListItem(Boolean bExistImage, Bitmap image)
	{
		mbExistImage = bExistImage;
		mImage = image;
	}

	public Bitmap getImage()
	{
		return mImage;
	}

	public void setImage(Bitmap image)
	{
		mImage = image;
	}

	public boolean getExistImage()
	{
		// A null flag reads as false instead of failing on unboxing.
		return mbExistImage != null && mbExistImage;
	}

	public void setExistImage(Boolean bExistImage)
	{
		mbExistImage = bExistImage;
	}

	public boolean isHideSlide()
	{
		return mbHideSlide;
	}

	public void setSlideHideInfo(boolean bHide)
	{
		mbHideSlide = bHide;
	}
}
