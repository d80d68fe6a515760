package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.office.evengine.EvInterface;

import java.util.ArrayList;

/**
 * The shape drawing layer of the editors: the user sketches a shape with a finger, the sketch
 * is recognised as a line, rectangle, ellipse or triangle and that shape is inserted where it
 * was drawn (with the chosen quick style). Until the next sketch the inserted shape counts as
 * "just inserted", so Back can take it out again.
 */
public class ShapeDrawingView extends View {

	/** Shape numbers of the engine. */
	static final int SHAPE_RECTANGLE = 1;
	static final int SHAPE_ELLIPSE = 3;
	static final int SHAPE_TRIANGLE = 5;
	static final int SHAPE_LINE = 20;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final ArrayList<PointF> mPoints = new ArrayList<PointF>();
	private int mStyleNum = 0;
	private boolean mInsertShape = false;

	public ShapeDrawingView(Activity activity) {
		super(activity);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(0xFF1E88E5);
		initShapeDrawing(0);
	}

	/** Starts a new sketch; styleNum is the quick style of the shape to insert (0: default). */
	public void initShapeDrawing(int styleNum) {
		mStyleNum = styleNum;
		mInsertShape = false;
		mPoints.clear();
		mPath.reset();
		invalidate();
	}

	public boolean isInsertShape() {
		return mInsertShape;
	}

	public void resetInsertShapeState() {
		mInsertShape = false;
		mPoints.clear();
		mPath.reset();
		invalidate();
	}

	/** Drops the sketch in progress. */
	public void dismissPopup() {
		mPoints.clear();
		mPath.reset();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch throws away any sketch left from before.
			mPoints.clear();
			mPath.reset();
			mPath.moveTo(x, y);
			mPoints.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(x, y);
			mPoints.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_UP:
			mPoints.add(new PointF(x, y));
			// Recognition runs on the collected points before the drawn path is cleared.
			insert();
			mPath.reset();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void insert() {
		int shape = recognize(mPoints);
		if (shape == 0)
			return;
		RectF r = bounds(mPoints);
		EvInterface ev = EvInterface.getInterface();
		if (ev == null)
			return;
		// Width and height are at least 1, so a straight horizontal or vertical stroke still gives
		// a box the engine can take.
		ev.IShapeInsertEx(shape, (int) r.left, (int) r.top, Math.max(1, (int) r.width()), Math.max(1, (int) r.height()), 0, mStyleNum);
		// Set only after the engine was asked to insert. An unrecognised sketch leaves the flag as
		// it was.
		mInsertShape = true;
	}

	static RectF bounds(ArrayList<PointF> points) {
		// The box starts at the first point rather than an empty rect, so the origin is never part
		// of it. recognize checks the list has at least two points before calling this.
		RectF r = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
		for (PointF p : points)
			r.union(p.x, p.y);
		return r;
	}

	/**
	 * 0 for a sketch too small to mean anything; a line when the ends lie apart; for a closed
	 * sketch the sharp turns decide (the corner where it closes is not a turn): two a triangle,
	 * three or more a rectangle, none or one an ellipse.
	 */
	static int recognize(ArrayList<PointF> points) {
		if (points.size() < 2)
			return 0;
		RectF r = bounds(points);
		float size = Math.max(r.width(), r.height());
		// A sketch under 20 px across is treated as a tap.
		if (size < 20)
			return 0;
		PointF first = points.get(0), last = points.get(points.size() - 1);
		float gap = (float) Math.hypot(last.x - first.x, last.y - first.y);
		// For example, in a 200 px sketch, ends more than 60 px apart make a line.
		if (gap > size * 0.3f)
			return SHAPE_LINE;
		// Points closer than 8% of the size are skipped (16 px for 200 px), so finger jitter does
		// not count as turns.
		int corners = countCorners(points, size * 0.08f);
		if (corners == 2)
			return SHAPE_TRIANGLE;
		if (corners >= 3)
			return SHAPE_RECTANGLE;
		return SHAPE_ELLIPSE;
	}

	/** Turns sharper than 60 degrees between stretches at least minStep long. */
	private static int countCorners(ArrayList<PointF> points, float minStep) {
		ArrayList<PointF> pts = new ArrayList<PointF>();
		PointF prev = points.get(0);
		pts.add(prev);
		for (PointF p : points) {
			if (Math.hypot(p.x - prev.x, p.y - prev.y) >= minStep) {
				pts.add(p);
				prev = p;
			}
		}
		int corners = 0;
		double lastDir = Double.NaN;
		for (int i = 1; i < pts.size(); i++) {
			double dir = Math.atan2(pts.get(i).y - pts.get(i - 1).y, pts.get(i).x - pts.get(i - 1).x);
			if (!Double.isNaN(lastDir)) {
				double turn = Math.abs(dir - lastDir);
				// atan2 gives angles in -π..π, so a turn from 170 degrees to -170 degrees is 20
				// degrees, not 340.
				if (turn > Math.PI)
					turn = 2 * Math.PI - turn;
				// π / 3 is the 60 degree limit.
				if (turn > Math.PI / 3)
					corners++;
			}
			lastDir = dir;
		}
		return corners;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}
}
