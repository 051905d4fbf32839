/*
 * Connects the views of Fragment_CustomerTaskContent to its fields and click handlers, and later
 * undoes that link. The constructor looks up each view in the given root by id. It assigns views
 * to the target's fields and attaches listeners that forward clicks to the target's methods. Views
 * that take a click handler are also kept in this object's own fields, so unbind can detach their
 * listeners after it has cleared the target's fields. The phone text, the download icon and the
 * confirm button all call onCall with the clicked view, so onCall has to tell them apart by view.
 * unbind may be called only once per binding.
 */
package com.norvavo.salesking.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidbuts.multispinnerfilter.MultiButtonSearch;
import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.CustomButton;

public class Fragment_CustomerTaskContent_ViewBinding implements Unbinder {
  private Fragment_CustomerTaskContent target;

  /**
   * Each of these refers to a view that has a listener. They are kept here so unbind can still
   * reach the views after the target's fields are nulled.
   */
  private View tvTaskPhone;
  private View tvTaskReminder;
  private View ivDownloadFile;
  private View lvTaskContent;
  private View ivTimeMark;
  private View btnConfirmDone;
  private View llTaskContentDown;
  private View btnWcarEditTaskList;
  private View tvStoreAddress;
  private View ivSyncData;

  /**
   * source is the root view to search. Any missing id makes a required lookup throw, using the
   * quoted field and method description in the message.
   */
  public Fragment_CustomerTaskContent_ViewBinding(final Fragment_CustomerTaskContent target,
                                                  View source) {
    this.target = target;

    // A scratch reference, reused for each view that needs both a field and a listener.
    View view;
    target.rlSubHeader = Utils.findRequiredViewAsType(source, R.id.rlSubHeader, "field 'rlSubHeader'", RelativeLayout.class);
    target.tvMsg1 = Utils.findRequiredViewAsType(source, R.id.tvText1, "field 'tvMsg1'", TextView.class);
    target.tvMsg2 = Utils.findRequiredViewAsType(source, R.id.tvText2, "field 'tvMsg2'", TextView.class);
    target.llCustomerContentBg = Utils.findRequiredViewAsType(source, R.id.llCustomerContentBg, "field 'llCustomerContentBg'", LinearLayout.class);
    target.tvTaskVendor = Utils.findRequiredViewAsType(source, R.id.tvTaskVendor, "field 'tvTaskVendor'", TextView.class);
    target.tvTaskPerson = Utils.findRequiredViewAsType(source, R.id.tvTaskPerson, "field 'tvTaskPerson'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTaskPhone, "field 'tvTaskPhone' and method 'onCall'");
    // castView checks the type of the view already found, so the lookup and the cast report errors
    // separately.
    target.tvTaskPhone = Utils.castView(view, R.id.tvTaskPhone, "field 'tvTaskPhone'", TextView.class);
    tvTaskPhone = view;
    // The debounced listener ignores a rapid repeated tap, so one quick double tap does not call
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onCall also serves the download icon and the
        // confirm button.
        target.onCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTaskReminder, "field 'tvTaskReminder' and method 'onTaskReminderClicked'");
    target.tvTaskReminder = Utils.castView(view, R.id.tvTaskReminder, "field 'tvTaskReminder'", TextView.class);
    tvTaskReminder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no arguments, so the clicked view is not passed on.
        target.onTaskReminderClicked();
      }
    });
    target.tvTaskTag = Utils.findRequiredViewAsType(source, R.id.tvTaskTag, "field 'tvTaskTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivDownloadFile, "field 'ivDownloadFile' and method 'onCall'");
    target.ivDownloadFile = Utils.castView(view, R.id.ivDownloadFile, "field 'ivDownloadFile'", ImageView.class);
    ivDownloadFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvTaskContent, "field 'lvTaskContent' and method 'OnItemClick'");
    target.lvTaskContent = Utils.castView(view, R.id.lvTaskContent, "field 'lvTaskContent'", ListView.class);
    lvTaskContent = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p0, p1, p2, p3);
      }
    });
    // Views with no handler are only assigned to fields and are not kept here.
    target.EditTask = Utils.findRequiredViewAsType(source, R.id.EditTask, "field 'EditTask'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ivTimeMark, "field 'ivTimeMark' and method 'onViewClicked'");
    target.ivTimeMark = Utils.castView(view, R.id.ivTimeMark, "field 'ivTimeMark'", ImageView.class);
    ivTimeMark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llTaskBtn = Utils.findRequiredViewAsType(source, R.id.llTaskBtn, "field 'llTaskBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmDone, "field 'btnConfirmDone' and method 'onCall'");
    // Cast to the app's own CustomButton type, so the layout must declare that class for this id.
    target.btnConfirmDone = Utils.castView(view, R.id.btnConfirmDone, "field 'btnConfirmDone'", CustomButton.class);
    btnConfirmDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall(p0);
      }
    });
    target.btnEditTaskList = Utils.findRequiredViewAsType(source, R.id.btnEditTaskList, "field 'btnEditTaskList'", CustomButton.class);
    // MultiButtonSearch comes from the multispinnerfilter library; it is bound as a plain field
    // with no handler.
    target.openProcDatasDialog = Utils.findRequiredViewAsType(source, R.id.openProcDatasDialog, "field 'openProcDatasDialog'", MultiButtonSearch.class);
    view = Utils.findRequiredView(source, R.id.llTaskContentDown, "field 'llTaskContentDown' and method 'onTaskContentDownClicked'");
    target.llTaskContentDown = Utils.castView(view, R.id.llTaskContentDown, "field 'llTaskContentDown'", LinearLayout.class);
    llTaskContentDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskContentDownClicked();
      }
    });
    target.flTaskCustomerView = Utils.findRequiredViewAsType(source, R.id.flTaskCustomerView, "field 'flTaskCustomerView'", FrameLayout.class);
    target.wcarEditTask = Utils.findRequiredViewAsType(source, R.id.wcarEditTask, "field 'wcarEditTask'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnWcarEditTaskList, "field 'btnWcarEditTaskList' and method 'onClickbtnWcarEditTaskList'");
    target.btnWcarEditTaskList = Utils.castView(view, R.id.btnWcarEditTaskList, "field 'btnWcarEditTaskList'", CustomButton.class);
    btnWcarEditTaskList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickbtnWcarEditTaskList();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStoreAddress, "field 'tvStoreAddress' and method 'onStoreAddressClicked'");
    target.tvStoreAddress = Utils.castView(view, R.id.tvStoreAddress, "field 'tvStoreAddress'", TextView.class);
    tvStoreAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreAddressClicked();
      }
    });
    // The sync icon has no field on the target, only a click method, so this binding keeps the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.ivSyncData, "method 'onSyncClicked'");
    ivSyncData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncClicked();
      }
    });
  }

  /**
   * Clears every field the constructor set and detaches every listener it attached, so neither the
   * fragment nor the views keep the other alive.
   */
  @Override
  public void unbind() {
    Fragment_CustomerTaskContent target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even a failure further down still blocks a second unbind.
    this.target = null;

    // Only the target's fields are nulled here; the views themselves are left as they are.
    target.rlSubHeader = null;
    target.tvMsg1 = null;
    target.tvMsg2 = null;
    target.llCustomerContentBg = null;
    target.tvTaskVendor = null;
    target.tvTaskPerson = null;
    target.tvTaskPhone = null;
    target.tvTaskReminder = null;
    target.tvTaskTag = null;
    target.ivDownloadFile = null;
    target.lvTaskContent = null;
    target.EditTask = null;
    target.ivTimeMark = null;
    target.llTaskBtn = null;
    target.btnConfirmDone = null;
    target.btnEditTaskList = null;
    target.openProcDatasDialog = null;
    target.llTaskContentDown = null;
    target.flTaskCustomerView = null;
    target.wcarEditTask = null;
    target.btnWcarEditTaskList = null;
    target.tvStoreAddress = null;

    // Listeners are removed through this object's own references because the target's fields were
    // just nulled. Removing them stops the views from holding the fragment through the listener
    // objects.
    tvTaskPhone.setOnClickListener(null);
    tvTaskPhone = null;
    tvTaskReminder.setOnClickListener(null);
    tvTaskReminder = null;
    ivDownloadFile.setOnClickListener(null);
    ivDownloadFile = null;
    ((AdapterView<?>) lvTaskContent).setOnItemClickListener(null);
    lvTaskContent = null;
    ivTimeMark.setOnClickListener(null);
    ivTimeMark = null;
    btnConfirmDone.setOnClickListener(null);
    btnConfirmDone = null;
    llTaskContentDown.setOnClickListener(null);
    llTaskContentDown = null;
    btnWcarEditTaskList.setOnClickListener(null);
    btnWcarEditTaskList = null;
    tvStoreAddress.setOnClickListener(null);
    tvStoreAddress = null;
    // The sync icon is released last; it is the one view bound only by method.
    ivSyncData.setOnClickListener(null);
    ivSyncData = null;
  }
}
