/*
 * Receives image load events: a placeholder before loading, then either the Bitmap with its source
 * or an exception with an error drawable.
 */
package com.sy277.sdk.pso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface Target {

    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Exception e, Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);


}
