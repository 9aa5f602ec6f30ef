package com.draroren.xqjyp.activity;

import android.app.Activity;

/**
 * The base of screens that host fragments; AppCompatActivity is already a FragmentActivity, so
 * this is BaseActivity plus the few names its subclasses use.
 */
public class BaseFragmentActivity extends BaseActivity {
    protected Activity activity = this;

    protected void showMessage(String message) {
        showToast(message);
    }
}
