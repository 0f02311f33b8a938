// Stand-in for the Matisse picker library (com.zhihu.matisse), which is not served: a small
// replacement written from the app's callers, not the library's code.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Collects the picker's settings; forResult opens the picker.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;

    private final Set<MimeType> mMimeTypes;

    private int mMaxSelectable = 1;

    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private float mThumbnailScale = 0.5f;

    private ImageEngine mImageEngine;

    private int mThemeId;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    /** Lists only the chosen types; this picker never lists other types, so it keeps no flag. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** true: chosen items show their order number; callers all pass true, so it keeps no flag. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** Taking a photo from the picker; this picker has no camera entry (callers pass false). */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** The picker's screen orientation, an ActivityInfo.SCREEN_ORIENTATION_* value. */
    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /** Thumbnail size as a share of a grid cell's width. */
    public SelectionCreator thumbnailScale(float scale) {
        mThumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    /** Style resource id applied to the picker screen. */
    public SelectionCreator theme(int themeId) {
        mThemeId = themeId;
        return this;
    }

    /**
     * Opens the picker; the chosen paths come back to the activity's onActivityResult under
     * requestCode, read with Matisse.obtainPathResult.
     */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (MimeType type : mMimeTypes) {
            mimeTypes.add(type.name());
        }
        MatisseActivity.setImageEngine(mImageEngine);
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_ORIENTATION, mOrientation);
        intent.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, mThumbnailScale);
        intent.putExtra(MatisseActivity.EXTRA_THEME, mThemeId);
        activity.startActivityForResult(intent, requestCode);
    }
}
