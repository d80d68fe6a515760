package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The table size preview of the insert table screen: a grid whose first rows x columns cells
 * are marked. The grid grows with the table (4x6, 10x15, then 20x30 cells) and the screen maps
 * touches to cells with getDrawingCol.
 */
public class InsertTableDrawView extends View {

	static final int[] GRID_COLS = { 4, 10, 20 };
	static final int[] GRID_ROWS = { 6, 15, 30 };

	private int mRow = 2;
	private int mCol = 2;
	private int mDrawingCol = 0;
	private final Paint mPaint = new Paint();

	public InsertTableDrawView(Context context) {
		super(context);
	}

	public InsertTableDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The grid model: 0 (4x6), 1 (10x15) or 2 (20x30). */
	public int getDrawingCol() {
		return mDrawingCol;
	}

	/** The smallest grid that holds row x col. */
	static int fitModel(int row, int col) {
		for (int i = 0; i < GRID_COLS.length; i++)
			if (col <= GRID_COLS[i] && row <= GRID_ROWS[i])
				return i;
		// A table bigger than 20x30 still uses the largest grid. The marks then fill every cell.
		return GRID_COLS.length - 1;
	}

	/**
	 * Marks row x col cells. While a drag goes on (rep false) the grid only grows, when the mark
	 * reaches its edge; at the end (rep true) it takes the size that fits the table.
	 */
	public void setRowCol(int row, int col, boolean rep) {
		mRow = row;
		mCol = col;
		int fit = fitModel(row, col);
		if (rep) {
			mDrawingCol = fit;
		} else if (mDrawingCol < GRID_COLS.length - 1
				&& (col >= GRID_COLS[mDrawingCol] || row >= GRID_ROWS[mDrawingCol])) {
			// The grid grows at least one step when the mark touches its last column or row, so a
			// drag can go past it. For example, row 2 and col 4 on the 4x6 grid fit model 0, but
			// the grid moves to model 1 (10x15).
			mDrawingCol = Math.max(fit, mDrawingCol + 1);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cols = GRID_COLS[mDrawingCol], rows = GRID_ROWS[mDrawingCol];
		// Cell size is the view size divided by the grid, e.g. 300 px across 10 columns gives 30
		// px cells.
		float cw = getWidth() / (float) cols, ch = getHeight() / (float) rows;
		mPaint.setStyle(Paint.Style.FILL);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				boolean marked = r < mRow && c < mCol;
				mPaint.setColor(marked ? 0xFF7FB2E5 : 0xFFFFFFFF);
				// The 1 px inset on each side leaves the grid lines (drawn after) uncovered.
				canvas.drawRect(c * cw + 1, r * ch + 1, (c + 1) * cw - 1, (r + 1) * ch - 1, mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF9E9E9E);
		for (int c = 0; c <= cols; c++)
			canvas.drawLine(c * cw, 0, c * cw, getHeight(), mPaint);
		for (int r = 0; r <= rows; r++)
			canvas.drawLine(0, r * ch, getWidth(), r * ch, mPaint);
	}
}
