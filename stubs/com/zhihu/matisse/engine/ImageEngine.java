// Stand-in for the Matisse picker library (com.zhihu.matisse), which is not served: a small
// replacement written from the app's callers, not the library's code.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads pictures into the picker's views; the app supplies one (Glide4Engine).
 */
public interface ImageEngine {

    /** A square thumbnail of resize px for the picker's grid. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
