package com.obtator.custome.fancyimageviews.transforms;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

/**
 * Base for canvas transforms; subclasses in this package share the path and clip operation below.
 */
public abstract class ViewTransformation {

	Path path = new Path();
	/**
	 * Starts as INTERSECT; subclasses in this package may reuse this Path and switch the operation
	 * rather than allocating their own.
	 */
	Region.Op op = Region.Op.INTERSECT;

	/**
	 * The code that shall implement the transforming of the canvas must go
	 * here.
	 * 
	 * @param canvas
	 *            the canvas which will be drawn to.
	 * @param view
	 *            the view which will be drawn.
	 * @return true if you made a change to the canvas, false otherwise.
	 */
	public abstract boolean transform(Canvas canvas, View view);

	/**
	 * The code that can be implemented to alter something of the canvas after
	 * the view has been drawn. Does nothing by default.
	 * 
	 * @param canvas
	 *            the canvas which will be drawn to.
	 * @param view
	 *            the view which will be drawn.
	 * @return true if you made a change to the canvas, false otherwise.
	 */
	public boolean afterSuperDraw(Canvas canvas, View view) {
		return false;
	}
}
