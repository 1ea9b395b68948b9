/*
 * Maps one Bitmap to another and gives a string key for that mapping.
 */
package com.sy277.sdk.pso;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
