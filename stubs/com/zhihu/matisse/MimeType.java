// Stand-in for the Matisse picker library (com.zhihu.matisse), which is not served: a small
// replacement written from the app's callers, not the library's code.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the picker can list.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    MP4("video/mp4");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    /** The MIME type as MediaStore stores it, e.g. "image/jpeg". */
    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    public boolean isVideo() {
        return mMimeTypeName.startsWith("video/");
    }
}
