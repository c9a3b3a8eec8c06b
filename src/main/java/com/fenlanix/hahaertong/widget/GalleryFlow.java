/*
 * Tilts each gallery child about its vertical axis and pushes it back along the camera's z axis,
 * both in proportion to how far its centre lies from the gallery's centre. Children more than one
 * child-width away are held at the maximum angle.
 */
package com.fenlanix.hahaertong.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the centred image is shown flat, the ones beside it turn away and shrink
 * with their distance from the centre.
 */
public class GalleryFlow extends Gallery {
	private Camera mCamera = new Camera();
	private int mMaxRotationAngle = 50;
	/** how far (camera z) a fully turned image is pushed back */
	private int mMaxZoom = 120;

	public GalleryFlow(Context context) {
		super(context);
		// The same call appears in each constructor; without it the gallery never asks
		// getChildStaticTransformation for a child's transform.
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int coverCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		float rotation = 0;
		if (childWidth > 0 && childCenter != coverCenter) {
			// A child 200 wide whose centre is 100 px left of the gallery centre gets (100 / 200)
			// × 50 = 25 degrees.
			rotation = ((float) (coverCenter - childCenter) / childWidth) * mMaxRotationAngle;
			if (Math.abs(rotation) > mMaxRotationAngle) {
				rotation = rotation < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		mCamera.save();
		Matrix matrix = t.getMatrix();
		// Depth follows the angle. At 25 of 50 degrees the child is pushed back 120 × 0.5 = 60, so
		// tilted children also look smaller.
		mCamera.translate(0, 0, mMaxZoom * Math.abs(rotation) / mMaxRotationAngle);
		mCamera.rotateY(rotation);
		mCamera.getMatrix(matrix);
		// Shifting before and after the camera matrix makes the turn happen about the child's
		// centre instead of its top-left corner.
		matrix.preTranslate(-childWidth / 2, -child.getHeight() / 2);
		matrix.postTranslate(childWidth / 2, child.getHeight() / 2);
		mCamera.restore();
		return true;
	}
}
