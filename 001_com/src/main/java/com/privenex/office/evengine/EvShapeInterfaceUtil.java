package com.privenex.office.evengine;

import java.util.Hashtable;

/**
 * Reads and writes a shape's properties as a table keyed by selector bit, one record per bit
 * (1 quick style, 2 fill, 4 line colour, 8 line style, 16 shadow, 32 reflection, 64 glow,
 * 128 soft edge, 256 3-D format, 512 3-D rotation, 1024 picture correction, 2048 picture colour,
 * 4096 artistic effect, 8192 cropping, 16384 size, 32768 location, 65536 text box): the order of
 * ISetShapeProperty's records. A table read with getShapeInfo can be changed and written back
 * whole with setShapeInfo.
 */
public class EvShapeInterfaceUtil
{
	private static final int QUICK_STYLE = 1;
	private static final int FILL = 2;
	private static final int LINE_COLOR = 4;
	private static final int LINE_STYLE = 8;
	private static final int SHADOW = 16;
	private static final int REFLECTION = 32;
	private static final int GLOW = 64;
	private static final int SOFTEDGE = 128;
	private static final int FORMAT_3D = 256;
	private static final int ROTATION_3D = 512;
	private static final int PICTURE_CORRECTION = 1024;
	private static final int PICTURE_COLOR = 2048;
	private static final int ARTISTIC_EFFECT = 4096;
	private static final int CROPPING = 8192;
	private static final int SIZE = 16384;
	private static final int LOCATION = 32768;
	private static final int TEXTBOX = 65536;

	/** The records of every bit set in nSelector, each under its bit. */
	public static Hashtable<Integer, Object> getShapeInfo( EvInterface evInterface, int nSelector )
	{
		// A selector of 0, or one with only bits outside the list (such as 131072), gives an empty
		// table. nSelector 6 (FILL | LINE_COLOR) gives keys 2 and 4.
		Hashtable<Integer, Object> table = new Hashtable<Integer, Object>();
		// Hashtable rejects null values: an IGet call that returns null makes put throw
		// NullPointerException.
		if( ( nSelector & QUICK_STYLE ) != 0 ) table.put( QUICK_STYLE, evInterface.IGetShapeQuickStyleInfo() );
		if( ( nSelector & FILL ) != 0 ) table.put( FILL, evInterface.IGetShapeFillInfo() );
		if( ( nSelector & LINE_COLOR ) != 0 ) table.put( LINE_COLOR, evInterface.IGetShapeLineColorInfo() );
		if( ( nSelector & LINE_STYLE ) != 0 ) table.put( LINE_STYLE, evInterface.IGetShapeLineStyleInfo() );
		if( ( nSelector & SHADOW ) != 0 ) table.put( SHADOW, evInterface.IGetShapeShadowInfo() );
		if( ( nSelector & REFLECTION ) != 0 ) table.put( REFLECTION, evInterface.IGetShapeReflectionInfo() );
		if( ( nSelector & GLOW ) != 0 ) table.put( GLOW, evInterface.IGetShapeGlowInfo() );
		if( ( nSelector & SOFTEDGE ) != 0 ) table.put( SOFTEDGE, evInterface.IGetShapeSoftEdgeInfo() );
		if( ( nSelector & FORMAT_3D ) != 0 ) table.put( FORMAT_3D, evInterface.IGetShape3DFormatInfo() );
		if( ( nSelector & ROTATION_3D ) != 0 ) table.put( ROTATION_3D, evInterface.IGetShape3DRotationInfo() );
		if( ( nSelector & PICTURE_CORRECTION ) != 0 ) table.put( PICTURE_CORRECTION, evInterface.IGetShapePictureCorrectionInfo() );
		if( ( nSelector & PICTURE_COLOR ) != 0 ) table.put( PICTURE_COLOR, evInterface.IGetShapePictureColorInfo() );
		if( ( nSelector & ARTISTIC_EFFECT ) != 0 ) table.put( ARTISTIC_EFFECT, evInterface.IGetShapeArtisticEffectInfo() );
		if( ( nSelector & CROPPING ) != 0 ) table.put( CROPPING, evInterface.IGetShapeCroppingInfo() );
		if( ( nSelector & SIZE ) != 0 ) table.put( SIZE, evInterface.IGetShapeSizeInfo() );
		if( ( nSelector & LOCATION ) != 0 ) table.put( LOCATION, evInterface.IGetShapeLocationInfo() );
		if( ( nSelector & TEXTBOX ) != 0 ) table.put( TEXTBOX, evInterface.IGetShapeTextBoxInfo() );
		return table;
	}

	/** Writes the table's records to the shape; the selector is the set of keys present. */
	public static void setShapeInfo( EvInterface evInterface, Hashtable<Integer, Object> table )
	{
		// Keys are ORed as they are. A key that is not one of the listed single bits still lands
		// in the selector, and key 6 sets both FILL and LINE_COLOR.
		int nSelector = 0;
		for( Integer key : table.keySet() )
			nSelector |= key;
		// A missing key gives null for that record, and an empty table sends selector 0 with every
		// record null. A value of the wrong class under a key throws ClassCastException here.
		evInterface.ISetShapeProperty( nSelector,
				( EV.SHAPE_QUICK_STYLE )table.get( QUICK_STYLE ),
				( EV.SHAPE_FILL )table.get( FILL ),
				( EV.SHAPE_LINE_COLOR )table.get( LINE_COLOR ),
				( EV.SHAPE_LINE_STYLE )table.get( LINE_STYLE ),
				( EV.SHAPE_SHADOW )table.get( SHADOW ),
				( EV.SHAPE_REFLECTION )table.get( REFLECTION ),
				( EV.SHAPE_GLOW )table.get( GLOW ),
				( EV.SHAPE_SOFTEDGE )table.get( SOFTEDGE ),
				( EV.SHAPE_3D_FORMAT )table.get( FORMAT_3D ),
				( EV.SHAPE_3D_ROTATION )table.get( ROTATION_3D ),
				( EV.SHAPE_PICTURE_CORRECTION )table.get( PICTURE_CORRECTION ),
				( EV.SHAPE_PICTURE_COLOR )table.get( PICTURE_COLOR ),
				( EV.SHAPE_ARTISTIC_EFFECT )table.get( ARTISTIC_EFFECT ),
				( EV.SHAPE_CROPPING )table.get( CROPPING ),
				( EV.SHAPE_SIZE )table.get( SIZE ),
				( EV.SHAPE_LOCATION )table.get( LOCATION ),
				( EV.SHAPE_TEXTBOX )table.get( TEXTBOX ) );
	}
}
