package com.seldarel.web.callback;

import android.content.Intent;

/**
 * Handles the page's bridge calls; results of screens it opened come back here.
 */
public interface JsCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
