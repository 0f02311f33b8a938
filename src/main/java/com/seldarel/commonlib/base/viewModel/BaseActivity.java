/*
 * Common activity base that extends AppCompatActivity and adds no members of its own.
 */
package com.seldarel.commonlib.base.viewModel;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
