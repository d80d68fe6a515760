/*
 * Keeps the selected text's font size, attribute bits and colours in fields and fills them from
 * the engine in cmdUI. After each change from the wheel, a toggle or a colour control, it sends
 * the whole set back in one ISetFontAttribute call. The size can also come from the wheel's input
 * popup through updateByWheelButton, and the highlight control can be hidden.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ToggleButton;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;

/**
 * Font page of the text, shape, table and cell panels: size, bold / italic / underline /
 * strikeout, text colour and highlight colour of the selected text.
 */
public class EditPanelTextFont extends EditPanelGenericBase {

	/** Wheel field type of the font size (EV_WHEEL_BUTTON_TYPE.eEV_PANEL_FONT_SIZE). */
	public static final int FIELD_FONT_SIZE = 7;
	/** Colour picker field types of this page. */
	public static final int FIELD_FONT_COLOR = 1;
	public static final int FIELD_HIGHLIGHT_COLOR = 2;

	/** Engine font attribute bits. */
	static final int ATT_STRIKE = 0x80;
	static final int ATT_UNDERLINE = 0x100;
	static final int ATT_ITALIC = 0x200;
	static final int ATT_BOLD = 0x400;
	/**
	 * Same order as the B, I, U, S toggles, so a toggle's Integer tag is its index here.
	 */
	private static final int[] STYLE_BITS = { ATT_BOLD, ATT_ITALIC, ATT_UNDERLINE, ATT_STRIKE };

	private final WheelButton mSizeWheel;
	private final ToggleButton[] mStyleButtons;
	private final CommonPanelColor mFontColor;
	private final CommonPanelColor mHighlightColor;
	private int mFontAtt = 0;
	private int mFontSize = 10;
	private int mForeColor = 0xFF000000;
	private int mBackColor = 0;

	public EditPanelTextFont(EvBaseViewerActivity ebva, EditPanelCommand cmd, int type) {
		super(ebva, cmd);
		mSizeWheel = addWheel(R.string.dm_font_size, 1, 72, 1, mFontSize, FIELD_FONT_SIZE);
		addTitle(R.string.dm_font);
		mStyleButtons = addToggleRow(new String[] { "B", "I", "U", "S" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bit = STYLE_BITS[((Integer) v.getTag()).intValue()];
				// Sets or clears only this toggle's bit: with bold on (0x400), checking italic
				// gives 0x600, and then unchecking bold leaves 0x200.
				mFontAtt = ((ToggleButton) v).isChecked() ? (mFontAtt | bit) : (mFontAtt & ~bit);
				sendFont();
			}
		});
		mFontColor = addColor(R.string.dm_font, FIELD_FONT_COLOR, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mForeColor = mFontColor.getColor();
				sendFont();
				return true;
			}
		});
		mHighlightColor = addColor(R.string.dm_fill_color, FIELD_HIGHLIGHT_COLOR, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mBackColor = mHighlightColor.getColor();
				sendFont();
				return true;
			}
		});
		cmdUI();
	}

	@Override
	public void cmdUI() {
		EvInterface ev = engine();
		EV.FONT_INFO info = (ev != null) ? ev.IGetFontAttInfo_Editor() : null;
		if (info == null)
			return;
		mFontAtt = info.nFontAtt;
		// A size of 0 or less from the engine keeps the size already held, which starts at 10.
		if (info.nFSize > 0)
			mFontSize = info.nFSize;
		// A colour of 0 from the engine is shown and sent as opaque black.
		mForeColor = (info.nFColor == 0) ? 0xFF000000 : info.nFColor;
		mSizeWheel.setData(mFontSize, false);
		for (int i = 0; i < STYLE_BITS.length; i++)
			mStyleButtons[i].setChecked((mFontAtt & STYLE_BITS[i]) != 0);
		mFontColor.setColor(mForeColor, false);
	}

	private void sendFont() {
		EvInterface ev = engine();
		if (ev == null)
			return;
		// Every change resends the size, the attribute bits and both colours together, so each
		// field must hold its current value before this call.
		ev.ISetFontAttribute(null, mFontSize, mFontAtt, mForeColor, mBackColor, 0, 0, 0, 0, 0, false);
	}

	@Override
	protected void onWheelChanged(int what, int value) {
		if (what == FIELD_FONT_SIZE) {
			mFontSize = value;
			sendFont();
		}
	}

	/** The font size typed into the wheel's input popup. */
	public void updateByWheelButton(int nFieldType, int nValue) {
		if (nFieldType == FIELD_FONT_SIZE) {
			mSizeWheel.setData(nValue, false);
			// The wheel is set to the typed size, and the size is then sent from here rather than
			// through onWheelChanged.
			mFontSize = nValue;
			sendFont();
		}
	}

	/** Hides the highlight colour (documents whose text has no highlight). */
	public void hideComponent(boolean isDisableHighlight) {
		mHighlightColor.setVisibility(isDisableHighlight ? GONE : VISIBLE);
	}
}
