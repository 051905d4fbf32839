/*
 * Connects Fragment_CheckCustomerContent to its inflated layout. The constructor looks up each
 * required view by id in source, stores it in the fragment's fields, and attaches listeners that
 * call the fragment's handlers; unbind reverses both steps. Click listeners are
 * DebouncingOnClickListener, which ignores a click that arrives before the main thread's next pass
 * after another debounced click. The list's item listener is a plain one. The five View fields
 * keep the views that got listeners so unbind can detach them.
 */
package com.norvavo.salesking.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.CustomButton;

public class Fragment_CheckCustomerContent_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind then finds it null and throws.
   */
  private Fragment_CheckCustomerContent target;

  private View tvTaskPhoneView;
  private View tvTaskReminderView;
  private View ivDownloadFileView;
  private View lvTaskContentView;
  private View ivSyncDataView;

  public Fragment_CheckCustomerContent_ViewBinding(final Fragment_CheckCustomerContent target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view isn't of the given class; the quoted text names the field in that message.
    target.rlSubHeader = Utils.findRequiredViewAsType(source, R.id.rlSubHeader, "field 'rlSubHeader'", RelativeLayout.class);
    target.tvMsg1 = Utils.findRequiredViewAsType(source, R.id.tvText1, "field 'tvMsg1'", TextView.class);
    target.tvMsg2 = Utils.findRequiredViewAsType(source, R.id.tvText2, "field 'tvMsg2'", TextView.class);
    target.llCustomerContentBg = Utils.findRequiredViewAsType(source, R.id.llCustomerContentBg, "field 'llCustomerContentBg'", LinearLayout.class);
    target.tvTaskVendor = Utils.findRequiredViewAsType(source, R.id.tvTaskVendor, "field 'tvTaskVendor'", TextView.class);
    target.tvTaskPerson = Utils.findRequiredViewAsType(source, R.id.tvTaskPerson, "field 'tvTaskPerson'", TextView.class);
    // Views that also get a handler are found once, cast into the field, and kept raw in a View
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.tvTaskPhone, "field 'tvTaskPhone' and method 'onCall'");
    target.tvTaskPhone = Utils.castView(view, R.id.tvTaskPhone, "field 'tvTaskPhone'", TextView.class);
    tvTaskPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTaskReminder, "field 'tvTaskReminder' and method 'onTaskReminderClicked'");
    target.tvTaskReminder = Utils.castView(view, R.id.tvTaskReminder, "field 'tvTaskReminder'", TextView.class);
    tvTaskReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskReminderClicked();
      }
    });
    target.tvTaskTag = Utils.findRequiredViewAsType(source, R.id.tvTaskTag, "field 'tvTaskTag'", TextView.class);
    target.btnConfirmDone = Utils.findRequiredViewAsType(source, R.id.btnConfirmDone, "field 'btnConfirmDone'", CustomButton.class);
    target.btnEditTaskList = Utils.findRequiredViewAsType(source, R.id.btnEditTaskList, "field 'btnEditTaskList'", CustomButton.class);
    // Shares onCall with tvTaskPhone; onCall tells the two apart by view id.
    view = Utils.findRequiredView(source, R.id.ivDownloadFile, "field 'ivDownloadFile' and method 'onCall'");
    target.ivDownloadFile = Utils.castView(view, R.id.ivDownloadFile, "field 'ivDownloadFile'", ImageView.class);
    ivDownloadFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall(p0);
      }
    });
    // The item listener is not debounced; the fragment guards against repeat taps itself by
    // disabling the list for 500 ms.
    view = Utils.findRequiredView(source, R.id.lvTaskContent, "field 'lvTaskContent' and method 'OnItemClick'");
    target.lvTaskContent = Utils.castView(view, R.id.lvTaskContent, "field 'lvTaskContent'", ListView.class);
    lvTaskContentView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p0, p1, p2, p3);
      }
    });
    // ivSyncData has no matching field, so only its listener is set, and the view is kept just so
    // unbind can detach it.
    view = Utils.findRequiredView(source, R.id.ivSyncData, "method 'onSyncClicked'");
    ivSyncDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Fragment_CheckCustomerContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to its views so they aren't held after the view is torn
    // down.
    target.rlSubHeader = null;
    target.tvMsg1 = null;
    target.tvMsg2 = null;
    target.llCustomerContentBg = null;
    target.tvTaskVendor = null;
    target.tvTaskPerson = null;
    target.tvTaskPhone = null;
    target.tvTaskReminder = null;
    target.tvTaskTag = null;
    target.btnConfirmDone = null;
    target.btnEditTaskList = null;
    target.ivDownloadFile = null;
    target.lvTaskContent = null;

    // Listeners are detached through the saved views, which stay reachable here even though the
    // fragment's fields were just cleared.
    tvTaskPhoneView.setOnClickListener(null);
    tvTaskPhoneView = null;
    tvTaskReminderView.setOnClickListener(null);
    tvTaskReminderView = null;
    ivDownloadFileView.setOnClickListener(null);
    ivDownloadFileView = null;
    ((AdapterView<?>) lvTaskContentView).setOnItemClickListener(null);
    lvTaskContentView = null;
    ivSyncDataView.setOnClickListener(null);
    ivSyncDataView = null;
  }
}
