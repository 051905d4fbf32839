package com.norvavo.salesking.fragment.base;

import androidx.fragment.app.Fragment;

/**
 * 片段基底: the log tag of each fragment.
 */
public class SaleskingFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
}
