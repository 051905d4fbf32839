// Stand-in for com.androidbuts.multispinnerfilter.SpinnerListener (the library is not served):
// told the whole list, with its selection flags, when the dialog is confirmed.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
