/*
 * Builds the format page of a selected image or video: brightness and contrast wheels (images
 * only), a border colour choice, and rotate and mirror buttons. Wheel messages carry the field id
 * as what and reach onWheelChanged, which sends the value to the engine as an image effect. The
 * colour choice and the buttons go through the shared EditPanelCommand.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;

/**
 * Format page of images and videos: brightness and contrast (images), border colour, rotation
 * and mirroring of the selected object.
 */
public class EditPanelImageFormat extends EditPanelGenericBase {

	public static final int FIELD_IMAGE_BRIGHT = 14;
	public static final int FIELD_IMAGE_CONTRAST = 15;
	public static final int FIELD_BORDER_COLOR = 3;
	/** Image effect types of the engine. */
	static final int EFFECT_BRIGHTNESS = 1;
	static final int EFFECT_CONTRAST = 2;
	/** Panel type of videos (UiPropertyEditFragment.EDIT_PANEL_TYPE_VIDEO). */
	private static final int PANEL_TYPE_VIDEO = 15;

	private WheelButton mBright = null;
	private WheelButton mContrast = null;
	private final CommonPanelColor mBorderColor;

	public EditPanelImageFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd, int type) {
		super(ebva, cmd);
		// For videos both wheels stay null, so updateByWheelButton ignores brightness and contrast
		// values.
		if (type != PANEL_TYPE_VIDEO) {
			// The range -100..100 in steps of 10 gives (200 / 10) + 1 = 21 wheel positions,
			// starting at 0.
			mBright = addWheel(R.string.dm_format, -100, 100, 10, 0, FIELD_IMAGE_BRIGHT);
			mContrast = addWheel(R.string.dm_effect, -100, 100, 10, 0, FIELD_IMAGE_CONTRAST);
		}
		mBorderColor = addColor(R.string.dm_line, FIELD_BORDER_COLOR, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// SetShapeLine treats colour 0 as no line, so picking 0 removes the border line.
				mCmd.SetShapeLine(EditPanelCommand.CMD_LINE_COLOR, mBorderColor.getColor(), 0);
				return true;
			}
		});
		addTitle(R.string.dm_rotate);
		addButtonRow(new String[] { "\u21ba", "\u21bb", "\u2194", "\u2195" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 0 rotates by -90 and tag 1 by 90; tag 2 mirrors left-right, and tag 3 falls
				// to the default, which mirrors top-bottom.
				switch (((Integer) v.getTag()).intValue()) {
				case 0: mCmd.RotateFrame(-90); break;
				case 1: mCmd.RotateFrame(90); break;
				case 2: mCmd.Flip(true); break;
				default: mCmd.Flip(false); break;
				}
			}
		});
	}

	@Override
	protected void onWheelChanged(int what, int value) {
		EvInterface ev = engine();
		if (ev == null)
			return;
		if (what == FIELD_IMAGE_BRIGHT)
			ev.ISetImageEffect(EFFECT_BRIGHTNESS, value, 0, 0, 0, 0, false);
		else if (what == FIELD_IMAGE_CONTRAST)
			ev.ISetImageEffect(EFFECT_CONTRAST, value, 0, 0, 0, 0, false);
	}

	public void updateByWheelButton(int nFieldType, int nValue) {
		WheelButton wheel = (nFieldType == FIELD_IMAGE_BRIGHT) ? mBright : (nFieldType == FIELD_IMAGE_CONTRAST) ? mContrast : null;
		if (wheel != null) {
			// Moves the wheel to the given value, then applies the value to the engine itself
			// through onWheelChanged.
			wheel.setData(nValue, false);
			onWheelChanged(nFieldType, nValue);
		}
	}
}
