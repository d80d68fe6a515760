/*
 * Feeds ShapeDrawingView.recognize point lists, built by polyline or sampled from a circle, and
 * checks the shape constant it returns. A few points over a short distance give 0.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which shape a finger sketch becomes. */
@RunWith(RobolectricTestRunner.class)
public class ShapeDrawingViewTest
{
	/**
	 * Each side is walked in stepsPerSide even steps, with t from 0 up to but not including 1, so
	 * no corner is repeated, and the last corner is added once at the end. For example, 5 corners
	 * with 20 steps give 4 × 20 + 1 = 81 points.
	 */
	private static ArrayList<PointF> polyline(float[][] corners, int stepsPerSide)
	{
		ArrayList<PointF> pts = new ArrayList<PointF>();
		for (int i = 0; i + 1 < corners.length; i++)
			for (int s = 0; s < stepsPerSide; s++) {
				float t = s / (float) stepsPerSide;
				pts.add(new PointF(corners[i][0] + (corners[i + 1][0] - corners[i][0]) * t,
						corners[i][1] + (corners[i + 1][1] - corners[i][1]) * t));
			}
		float[] last = corners[corners.length - 1];
		pts.add(new PointF(last[0], last[1]));
		return pts;
	}

	@Test
	public void closedSketchesAreTellApartByTheirCorners()
	{
		ArrayList<PointF> rect = polyline(new float[][] { {0, 0}, {200, 0}, {200, 100}, {0, 100}, {0, 0} }, 20);
		assertEquals(ShapeDrawingView.SHAPE_RECTANGLE, ShapeDrawingView.recognize(rect));

		ArrayList<PointF> triangle = polyline(new float[][] { {100, 0}, {200, 170}, {0, 170}, {100, 0} }, 20);
		assertEquals(ShapeDrawingView.SHAPE_TRIANGLE, ShapeDrawingView.recognize(triangle));

		ArrayList<PointF> circle = new ArrayList<PointF>();
		// This builds 73 points on a circle of radius 80 around (100, 100), one every 5 degrees,
		// with the last equal to the first so the sketch closes.
		for (int i = 0; i <= 72; i++) {
			double a = i * 2 * Math.PI / 72;
			circle.add(new PointF((float) (100 + 80 * Math.cos(a)), (float) (100 + 80 * Math.sin(a))));
		}
		assertEquals(ShapeDrawingView.SHAPE_ELLIPSE, ShapeDrawingView.recognize(circle));
	}

	@Test
	public void openOrTinySketches()
	{
		ArrayList<PointF> stroke = polyline(new float[][] { {0, 0}, {300, 120} }, 30);
		assertEquals(ShapeDrawingView.SHAPE_LINE, ShapeDrawingView.recognize(stroke));

		// Two corners with 3 steps give 4 points spanning only 4 by 2 units.
		ArrayList<PointF> dot = polyline(new float[][] { {10, 10}, {14, 12} }, 3);
		assertEquals(0, ShapeDrawingView.recognize(dot));
	}
}
