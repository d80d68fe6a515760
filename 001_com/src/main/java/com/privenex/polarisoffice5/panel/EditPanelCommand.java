package com.privenex.polarisoffice5.panel;

import android.content.Context;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * Sends the edit panels' changes to the document engine. Every command names its attribute with
 * a code (the panels' own numbering) and reads the selected object's current state from the
 * engine first, so only the attribute named changes.
 * Codes: 34 shadow style; 40 line width (hundredths of a point), 41 dash type, 42 line colour,
 * 43 start arrow, 44 end arrow; 45 line opacity, 47 object opacity (percent); 46 fill colour;
 * 52 table style; 82 chart font, 83 chart title/borders, 84 chart data labels; 100..113 shape
 * effects (100 shadow preset, 102 reflection transparency, 103 reflection size, 107 glow size,
 * 110 bevel, 111 3D rotation, 112 depth, 113 replace shape).
 */
public class EditPanelCommand {

	public static final int CMD_SHADOW_STYLE = 34;
	public static final int CMD_LINE_WIDTH = 40;
	public static final int CMD_LINE_DASH = 41;
	public static final int CMD_LINE_COLOR = 42;
	public static final int CMD_LINE_START = 43;
	public static final int CMD_LINE_END = 44;
	public static final int CMD_LINE_OPACITY = 45;
	public static final int CMD_FILL_COLOR = 46;
	public static final int CMD_OBJ_OPACITY = 47;
	public static final int CMD_TABLE_STYLE = 52;
	public static final int CMD_CHART_FONT = 82;
	public static final int CMD_CHART_TITLE = 83;
	public static final int CMD_CHART_DATALABEL = 84;

	public static final int EFFECT_SHADOW = 100;
	public static final int EFFECT_REFLECTION_TRANSPARENCY = 102;
	public static final int EFFECT_REFLECTION_SIZE = 103;
	public static final int EFFECT_GLOW_SIZE = 107;
	public static final int EFFECT_3D_BEVEL = 110;
	public static final int EFFECT_3D_ROTATION = 111;
	public static final int EFFECT_3D_DEPTH = 112;
	public static final int EFFECT_REPLACE_SHAPE = 113;

	/** Table style mask bits: 1 the style number, 2 the style options. */
	public static final int TABLE_MASK_STYLE = 1;
	public static final int TABLE_MASK_OPTION = 2;

	private final Context mContext;
	/** The last command sent (code), 0 after Reset. */
	private int mLastCommand = 0;

	public EditPanelCommand(Context context) {
		mContext = context;
	}

	/**
	 * The shared engine interface. It may be null, and every command then returns without doing
	 * anything.
	 */
	protected EvInterface ev() {
		return EvInterface.getInterface();
	}

	/** Forgets the command state when the panel closes. */
	public void Reset() {
		mLastCommand = 0;
	}

	/** Engine line widths are in twentieths of a point; the panels give hundredths. */
	static int toEngineLineWidth(int hundredths) {
		// For example, 150 hundredths (1.5 pt) becomes 30 twentieths.
		return Math.round(hundredths * 20 / 100.0f);
	}

	/** The panels speak of opacity, the engine of transparency (both in percent). */
	static int opacityToTransparency(int opacity) {
		// Clamped to 0..100 first: opacity 70 gives transparency 30, and 130 gives 0.
		if (opacity < 0) opacity = 0;
		if (opacity > 100) opacity = 100;
		return 100 - opacity;
	}

	public void SetShapeLine(int nCmd, int nValue, int nExtra) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		// Recorded before the code is checked, so even a code that sends nothing is remembered.
		mLastCommand = nCmd;
		if (nCmd == CMD_LINE_COLOR) {
			// Only the line colour argument is filled in; all the other property arguments are
			// null.
			EV.SHAPE_LINE_COLOR color = ev.IGetShapeLineColorInfo();
			if (color == null)
				color = new EV.SHAPE_LINE_COLOR();
			color.nSolidColor = nValue;
			// 0 is "no line", anything else a solid line
			color.nLineColorSelector = (nValue == 0) ? 0 : 1;
			ev.ISetShapeProperty(0, null, null, color, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
			return;
		}
		// The current style is read, so its other fields go back unchanged.
		EV.SHAPE_LINE_STYLE style = ev.IGetShapeLineStyleInfo();
		if (style == null)
			style = new EV.SHAPE_LINE_STYLE();
		switch (nCmd) {
		case CMD_LINE_WIDTH:	style.nWidth = toEngineLineWidth(nValue); break;
		case CMD_LINE_DASH:		style.nDashType = nValue; break;
		case CMD_LINE_START:	style.stArrow.nBeginType = nValue; break;
		case CMD_LINE_END:		style.stArrow.nEndType = nValue; break;
		// Any other code sends nothing.
		default:
			return;
		}
		ev.ISetShapeProperty(0, null, null, null, style, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/** Code 46: solid fill of the given colour; colour 0 removes the fill. */
	public void SetShapeFill(int nCmd, int nColor) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		EV.SHAPE_FILL fill = ev.IGetShapeFillInfo();
		if (fill == null)
			fill = new EV.SHAPE_FILL();
		fill.nFillSelector = (nColor == 0) ? 0 : 1;
		// Widened as unsigned, e.g. 0xFF000000 (-16777216 as int) becomes 4278190080 instead of
		// staying negative.
		fill.nSolidColor = nColor & 0xFFFFFFFFL;
		ev.ISetShapeProperty(0, null, fill, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/** Code 45: the line's opacity; code 47: the whole object's (fill and line). */
	public void SetObjOpacity(int nCmd, int nOpacity, int nExtra) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		int transparency = opacityToTransparency(nOpacity);
		// The line transparency is set for both codes. The fill is read and set only for code 47
		// and is passed as null for 45.
		EV.SHAPE_LINE_COLOR line = ev.IGetShapeLineColorInfo();
		if (line == null)
			line = new EV.SHAPE_LINE_COLOR();
		line.nSolidTransparency = transparency;
		EV.SHAPE_FILL fill = null;
		if (nCmd == CMD_OBJ_OPACITY) {
			fill = ev.IGetShapeFillInfo();
			if (fill == null)
				fill = new EV.SHAPE_FILL();
			fill.nSolidTransparency = transparency;
		}
		ev.ISetShapeProperty(0, null, fill, line, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/** The selected object's fill opacity in percent. */
	public int GetShapeShapeOpacity() {
		EvInterface ev = ev();
		if (ev == null)
			return 100;
		EV.SHAPE_FILL fill = ev.IGetShapeFillInfo();
		if (fill == null)
			return 100;
		// Clamped to 0..100, so transparency 25 gives 75 and 140 gives 0.
		return 100 - Math.max(0, Math.min(100, fill.nSolidTransparency));
	}

	/**
	 * Shape effects: for 102/103/107/112 nValue is the amount (transparency or size), for the
	 * others the preset (0 switches the effect off).
	 */
	public void SetShapeEffect(int nEffect, int nValue, int nColor) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nEffect;
		// Amount effects send preset -1 with the amount. Preset effects send nValue as the preset
		// and zero amounts.
		int preset = nValue, transparency = 0, size = 0;
		switch (nEffect) {
		case EFFECT_REFLECTION_TRANSPARENCY:
			preset = -1; transparency = nValue; break;
		case EFFECT_REFLECTION_SIZE:
		case EFFECT_GLOW_SIZE:
		case EFFECT_3D_DEPTH:
			preset = -1; size = nValue; break;
		default:
			break;
		}
		ev.ISetShapeEffect(nEffect, preset, nColor, transparency, size, 0, 0, 0, 0, 0, false);
	}

	/** Code 34: the shadow style of a 2003 document's shape. */
	public void SetStyle(int nCmd, int nStyle, int nExtra) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		if (nCmd == CMD_SHADOW_STYLE)
			ev.ISetShadowStyle(nStyle);
		else
			ev.ISetShapeStyle(nStyle);
	}

	/**
	 * Code 52. The mask says which part changes: 1 the style number, 2 the options (1 head row,
	 * 2 summary row, 0xc banded rows, 0x10 first column); the other part stays as the table has it.
	 */
	public void SetTableStyle(int nCmd, int nMask, int nStyle, int nOption) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		EV.TABLE_STYLE_INFO cur = ev.IGetTableStyleInfo();
		// With no table info, the part the mask leaves alone is sent as 0.
		int style = (cur != null) ? cur.nID : 0;
		int option = (cur != null) ? cur.nOption : 0;
		if ((nMask & TABLE_MASK_STYLE) != 0)
			style = nStyle;
		if ((nMask & TABLE_MASK_OPTION) != 0)
			option = nOption;
		// Mask 3 replaces both parts.
		ev.ISetTableStyleInfo(style, 0, option);
	}

	public void SetChartFontInfo(int nCmd, String fontName, float fontRatio) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		ev.IChartFontInfo(fontName, fontRatio);
	}

	public void SetChartTitleInfo(int nCmd, int nChart, int nChartStyle, boolean bShowTitle, boolean bShowPlotBorder, boolean bPlotVisOnly, boolean bShowChartBorder) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		ev.IChartTitleInfo(nChart, nChartStyle, bShowTitle, bShowPlotBorder, bPlotVisOnly, bShowChartBorder);
	}

	public void SetChartDataLabelInfo(int nCmd, int nChart, int nFlag, int nLabelPos, int bEnableNumFmt, int nDecPlaces, int nNegativeType) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		mLastCommand = nCmd;
		// the number format travels as one value: 0 none, else decimal places * 10 + negative type
		int format = (bEnableNumFmt != 0) ? (nDecPlaces * 10 + nNegativeType) : 0;
		ev.IChartDataLabelInfo(nChart, 0, nFlag, nLabelPos, format, 0);
	}

	/** Order of the selected object: 1 forward, 2 backward, 3 to front, 4 to back. */
	public void SetObjPos(int nPosition) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		ev.ISetObjPos(nPosition);
	}

	public void RotateFrame(int nAngle) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		ev.IRotateFrame(nAngle);
	}

	/** Mirrors the selected object: bHorizontal left-right, else top-bottom. */
	public void Flip(boolean bHorizontal) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		// -1 leaves an attribute as it is
		ev.ISetObjectAttribute(-1, bHorizontal ? 1 : 0, bHorizontal ? 0 : 1, -1, -1, -1, -1, -1, 0, 0, false);
	}

	/** Aligns several selected objects (0 left, 1 centre, 2 right, 3 top, 4 middle, 5 bottom). */
	public void SetMultiObjectAlign(int nAlign) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		ev.ISetMultiObjectAlign(nAlign);
	}

	/** Groups (1) or ungroups (0) the selected objects. */
	public void SetGroup(int nType) {
		EvInterface ev = ev();
		if (ev == null)
			return;
		ev.ISetFrameGroup(nType);
	}
}
