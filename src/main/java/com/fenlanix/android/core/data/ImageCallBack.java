package com.fenlanix.android.core.data;

import android.graphics.Bitmap;

/**
 * Receives an image loaded in the background; imageBitmap is null when it could not be loaded.
 */
public interface ImageCallBack {
	void imageLoaded(Bitmap imageBitmap, String imageUrl);
}
