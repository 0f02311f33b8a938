/*
 * Lifecycle hooks a JavaScript bridge object implements so its host can forward activity results,
 * destruction and state saving.
 */
package com.seldarel.web.jsinterface;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * @description: 网页JS回调接口
 */
public interface  SmiJsInterface {
    //生命周期回调
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onViewStateRestored(@Nullable Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);
}
