// Stand-in for com.androidbuts.multispinnerfilter.MultiAVMCauseSearch (the library is not served):
// the multi-select spinner used for AVM causes.
package com.androidbuts.multispinnerfilter;

import android.content.Context;
import android.util.AttributeSet;

public class MultiAVMCauseSearch extends MultiSpinnerSearch {
    public MultiAVMCauseSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
