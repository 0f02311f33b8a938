// Stand-in for the Matisse picker library (com.zhihu.matisse), which is not served: a small
// replacement written from the app's callers, not the library's code.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Set;

/**
 * Entry point of the media picker: Matisse.from(activity).choose(types)...forResult(code) opens
 * the picker, and obtainPathResult reads the chosen file paths from the result.
 */
public final class Matisse {

    /** Result extra: ArrayList&lt;String&gt; of the chosen files' paths. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * The paths the picker returned, in the order they were chosen; null when the intent holds
     * none.
     */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity;
    }
}
