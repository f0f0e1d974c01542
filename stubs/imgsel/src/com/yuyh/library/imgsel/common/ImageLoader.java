// A small working replacement for the com.yuyh.library.imgsel (ImageSelector) library, written for
// this app: how the picker shows a thumbnail.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    /** Loads the image file at path into imageView. */
    void displayImage(Context context, String path, ImageView imageView);
}
