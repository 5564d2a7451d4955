/*
 * Forwards dismissProgress to the hosting activity only when that activity is a BaseActivity, and
 * otherwise does nothing.
 */
package com.jalnono.eccore.base;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs; its helpers act through the hosting BaseActivity.
 */
public class BaseDialogFragment extends DialogFragment {

    public void dismissProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }
}
