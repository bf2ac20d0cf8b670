package com.selritra.app.view;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Common fragment base: a tag name for each page and short toasts.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getTAG();

    /**
     * Empty or null text shows nothing; so does a fragment no longer attached.
     */
    public void toast(String text) {
        if (TextUtils.isEmpty(text) || getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
