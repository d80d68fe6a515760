/*
 * Draws a sample marker stroke over a tiled background inside a thin border, showing the current
 * width, color and alpha. At init it turns eight fixed dip-based control points into a smooth path
 * by evaluating a uniform cubic B-spline over five sliding windows of four points, ten samples
 * each. Setters change the shared Paint and invalidate, and onDraw strokes the cached path. The
 * exception is pen style 2, which rebuilds the path while drawing it with a tapering width.
 * setPenStyle rebuilds the path as either the curve or, for style 3, a straight line.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

public class MarkerPreviewImageView extends ImageView {

	private Paint mPaint = null;
	private Path mPath = null;

	/**
	 * Selects how onDraw renders: 2 draws the tapering ink stroke, while other values stroke mPath
	 * as built (3 only changes its shape via setPenStyle).
	 */
	private int	mPenStyle = 0;

	private Context mContext = null;
	/**
	 * Border width in pixels: 0.5 dip truncated to int, so at density 1 it becomes 0, which Paint
	 * treats as a hairline.
	 */
	int mBorderThick = 0;
	private Paint mBorderPaint = null;

	/**
	 * Eight control points in pixels; each run of four consecutive points defines one curve
	 * segment, giving five segments.
	 */
	private float controlX[] = new float[8];
	private float controlY[] = new float[8];
	/**
	 * Reused holder for the four points of the current window, refilled before each getPenData or
	 * InkPenDraw call.
	 */
	private PointF	mPt[] = new PointF[4];

	// B-spline weights: 10 interpolation steps, 4 control points each
	private float s_BSMatrix10by4[] = {
			0.1215f,		0.65716666f,	0.22116667f,	0.000166667f,
			0.08533333f,	0.6306667f,		0.28266665f,	0.001333333f,
			0.057166666f,	0.5901667f,		0.34816667f,	0.0045f,
			0.036f,			0.53866667f,	0.41466665f,	0.010666667f,
			0.020833332f,	0.47916666f,	0.47916666f,	0.020833332f,
			0.010666666f,	0.41466665f,	0.53866667f,	0.036f,
			0.0045f,		0.34816667f,	0.5901667f,		0.057166666f,
			0.001333333f,	0.28266665f,	0.6306667f,		0.08533333f,
			0.000166667f,	0.22116667f,	0.65716666f,	0.1215f,
			0.0f,			0.16666667f,	0.6666667f,		0.16666667f};

	private float s_BSMatrix4by4[] = {
			0.0703125f,		0.6119792f,		0.31510416f,	0.002604167f,
			0.020833332f,	0.47916666f,	0.47916666f,	0.020833332f,
			0.002604166f,	0.31510416f,	0.6119792f,		0.0703125f,
			0.0f,			0.16666667f,	0.6666667f,		0.16666667f};
	
	
	public MarkerPreviewImageView(Context context) {
		super(context);
		mContext = context;
		
		this.init();
	}

	public MarkerPreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		this.init();
	}

	public MarkerPreviewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		this.init();
	}
	
	/**
	 * Builds the curve once so onDraw can simply stroke it. The paint starts at width 10 and alpha
	 * 40 until setThickness, setColor and setTransparency override them.
	 */
	private void init() {

		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.slide_bg_brush_preview);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bitmapDrawable);

		mBorderThick = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_preview_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap( Paint.Cap.ROUND );
		mPaint.setStrokeWidth( 10 );
		mPaint.setColor(0xFFE32D0F); 
		mPaint.setAlpha(40);
				
		float y = 0;
		// When the context's class name is the slide show activity, the whole curve shifts 4 dip
		// up; this offset is applied only here, not when setPenStyle or onDraw rebuild the path.
		if ( mContext.getClass().getName().equals("com.privenex.polarisoffice5.ppt.SlideShowActivity") ) {
			y = -4;
		} 
		else {
			y = 0;
		}

		controlX[0] = Utils.dipToPixel(getContext(),-36);
		controlY[0] = Utils.dipToPixel(getContext(),43);
		controlX[1] = Utils.dipToPixel(getContext(),22);
		controlY[1] = Utils.dipToPixel(getContext(),27);
		controlX[2] = Utils.dipToPixel(getContext(),55);
		controlY[2] = Utils.dipToPixel(getContext(),18);
		controlX[3] = Utils.dipToPixel(getContext(),88);
		controlY[3] = Utils.dipToPixel(getContext(),18);
		controlX[4] = Utils.dipToPixel(getContext(),155);
		controlY[4] = Utils.dipToPixel(getContext(),35);
		controlX[5] = Utils.dipToPixel(getContext(),188);
		controlY[5] = Utils.dipToPixel(getContext(),35);
		controlX[6] = Utils.dipToPixel(getContext(),222);
		controlY[6] = Utils.dipToPixel(getContext(),22.5f);
		controlX[7] = Utils.dipToPixel(getContext(),255);
		controlY[7] = Utils.dipToPixel(getContext(),10);

		mPath = new Path();
		mPt[0] = new PointF();
		mPt[1] = new PointF();
		mPt[2] = new PointF();
		mPt[3] = new PointF();
		
		// The path begins at control point 1, then getPenData appends ten segments per window for
		// windows starting at points 0 to 4, fifty in all.
		mPath.moveTo( controlX[1], controlY[1] + Utils.dipToPixel(getContext(),y) );
		for( int j=0; j<5; j++ )
		{
			for( int i=0; i<4; i++ ){
				mPt[i].x = controlX[i+j];
				mPt[i].y = controlY[i+j] + Utils.dipToPixel(getContext(),y);
			}
			this.getPenData( mPt );
		}
		 
		mPenStyle = 0;
	}

	public void setThickness(int thickness) {
		mPaint.setStrokeWidth(thickness);
		this.invalidate();
	}
	
	/**
	 * Style 3 replaces the curve with a straight, nearly level line; other styles rebuild the
	 * curve without the slide show offset.
	 */
	public void setPenStyle( int nPenStyle ){
		mPath.reset();
		if( nPenStyle == 3 ){
			mPath.moveTo( Utils.dipToPixel(getContext(),22),	Utils.dipToPixel(getContext(),26) );
			mPath.lineTo( Utils.dipToPixel(getContext(),222),	Utils.dipToPixel(getContext(),25)  );
		}
		else {
			mPath.moveTo( controlX[1], controlY[1] );
			for( int j=0; j<5; j++ )
			{
				for( int i=0; i<4; i++ ){
					mPt[i].x = controlX[i+j];
					mPt[i].y = controlY[i+j];
				}
				this.getPenData( mPt );
			}
		}
		mPenStyle = nPenStyle;
	}
	
	/**
	 * Paint.setColor also overwrites alpha with the color's own alpha byte, so the current alpha
	 * is saved and restored; for example, highlighter alpha 128 survives a switch to an opaque
	 * 0xFF color.
	 */
	public void setColor(int color) {
		int alpha = mPaint.getAlpha();
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		this.invalidate();
	}

	public void setTransparency(int transparency) {
		mPaint.setAlpha(transparency);
		this.invalidate();
	}

	
	/**
	 * Row t of s_BSMatrix10by4 holds the spline weights at parameter (t+1)/10, and each row sums
	 * to 1. Each sample is the weighted sum of the four points, joined to the path by a straight
	 * segment. The last row (0, 1/6, 2/3, 1/6) lands exactly where the next window starts, so the
	 * windows join without gaps.
	 */
	private void getPenData( PointF aPt[] ){
		PointF	pt = new PointF();

		for( int t = 0; t < 10; t++ )
		{
			pt.x = s_BSMatrix10by4[t*4+0] * aPt[0].x + s_BSMatrix10by4[t*4+1] * aPt[1].x + s_BSMatrix10by4[t*4+2] * aPt[2].x + s_BSMatrix10by4[t*4+3] * aPt[3].x;
			pt.y = s_BSMatrix10by4[t*4+0] * aPt[0].y + s_BSMatrix10by4[t*4+1] * aPt[1].y + s_BSMatrix10by4[t*4+2] * aPt[2].y + s_BSMatrix10by4[t*4+3] * aPt[3].y;
			mPath.lineTo( pt.x, pt.y );
		}
	}

	
	/**
	 * Samples like getPenData, but when bInk is set it also draws as it goes. On steps 1, 2, 4, 5,
	 * 7 and 8 it shrinks the width by 2% and strokes the whole path so far again. Over five
	 * windows that makes 30 draws, ending near 0.98^30 ≈ 0.55 of the starting width, so the newest
	 * part of the curve is the thinnest.
	 */
	private void InkPenDraw(Canvas canvas, Paint aPaint, PointF aPt[], boolean bInk) 
	{
		PointF	pt = new PointF();
		
		for( int t = 0; t < 10; t++ )
		{
			pt.x = s_BSMatrix10by4[t*4+0] * aPt[0].x + s_BSMatrix10by4[t*4+1] * aPt[1].x + s_BSMatrix10by4[t*4+2] * aPt[2].x + s_BSMatrix10by4[t*4+3] * aPt[3].x;
			pt.y = s_BSMatrix10by4[t*4+0] * aPt[0].y + s_BSMatrix10by4[t*4+1] * aPt[1].y + s_BSMatrix10by4[t*4+2] * aPt[2].y + s_BSMatrix10by4[t*4+3] * aPt[3].y;

			mPath.lineTo( pt.x, pt.y );

			if( bInk && t%3 != 0 )
			{
				aPaint.setStrokeWidth( (float)(aPaint.getStrokeWidth() * 0.98) );
				canvas.drawPath( mPath, aPaint ); 
			}
		}
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Right and bottom edges are pulled in by the border width so the rectangle's stroke stays
		// inside the view.
		canvas.drawRect(	0,	0, this.getWidth() - mBorderThick, this.getHeight() - mBorderThick,	mBorderPaint);
		
		if( mPenStyle == 2 ) {
			// Style 2 rebuilds the path on every draw, because InkPenDraw extends it step by step
			// while drawing.
			mPath.reset();
			float nPenSize = mPaint.getStrokeWidth();
			mPath.moveTo( controlX[1], controlY[1] );
			for( int j=0; j<5; j++ )
			{
				for( int i=0; i<4; i++ ){
					mPt[i].x = controlX[i+j];
					mPt[i].y = controlY[i+j];
				}
				this.InkPenDraw( canvas, mPaint, mPt, true );
			}
			// InkPenDraw shrinks the shared paint's width, so it is restored here; otherwise each
			// redraw would start thinner.
			mPaint.setStrokeWidth( nPenSize );
		}
		else{
			canvas.drawPath( mPath, mPaint );
		}
	}
}
