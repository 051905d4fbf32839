/*
 * Connects ApplyActivity to its layout with ButterKnife-style bindings. The constructor finds each
 * required view by id, casts it to its field type and assigns it to the activity. Views that have
 * handlers also get a debouncing click listener that forwards to the matching activity method:
 * onTypeClicked, onPhotoClicked, onBtnClicked, onClick or onSyncClicked. References to those
 * clickable views are kept so that unbind can detach their listeners after nulling the activity's
 * fields.
 */
package com.norvavo.salesking.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.CustomButton;

public class ApplyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call sees null and throws.
   */
  private ApplyActivity target;

  /**
   * Held only so unbind can remove the click listeners; the activity fields are cleared
   * separately.
   */
  private View etApplyTypeView;
  private View IVTakePhotoView;
  private View IVPreviewPhotoView;
  private View btnCancelView;
  private View btnOkView;
  private View etChannelView;
  private View etStoreView;
  private View ivSyncDataView;

  public ApplyActivity_ViewBinding(ApplyActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the window can be
    // found, including the header and footer views that the inflated layout sits beside.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyActivity_ViewBinding(final ApplyActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.ivMsgIcon, "field 'ivTitleIcon'", ImageView.class);
    target.ivComLogo = Utils.findRequiredViewAsType(source, R.id.ivComLogo, "field 'ivComLogo'", ImageView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.rlSubHeader = Utils.findRequiredViewAsType(source, R.id.rlSubHeader, "field 'rlSubHeader'", RelativeLayout.class);
    target.tvMsgText = Utils.findRequiredViewAsType(source, R.id.tvMsgText, "field 'tvMsgText'", TextView.class);
    target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    target.tvVer = Utils.findRequiredViewAsType(source, R.id.tvVer, "field 'tvVer'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    // Found and cast in two steps because the same view is needed both as the field value and as
    // the listener owner.
    view = Utils.findRequiredView(source, R.id.etApplyType, "field 'etApplyType' and method 'onTypeClicked'");
    target.etApplyType = Utils.castView(view, R.id.etApplyType, "field 'etApplyType'", EditText.class);
    etApplyTypeView = view;
    // The debouncing listener drops a second click that arrives before clicks are re-enabled on
    // the main thread, which keeps one tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClicked();
      }
    });
    target.etApplyNote = Utils.findRequiredViewAsType(source, R.id.etApplyNote, "field 'etApplyNote'", EditText.class);
    view = Utils.findRequiredView(source, R.id.IVTakePhoto, "field 'IVTakePhoto' and method 'onPhotoClicked'");
    target.IVTakePhoto = Utils.castView(view, R.id.IVTakePhoto, "field 'IVTakePhoto'", ImageView.class);
    IVTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, because onPhotoClicked chooses its branch by the view
        // id; the take and preview photos share this handler.
        target.onPhotoClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.IVPreviewPhoto, "field 'IVPreviewPhoto' and method 'onPhotoClicked'");
    target.IVPreviewPhoto = Utils.castView(view, R.id.IVPreviewPhoto, "field 'IVPreviewPhoto'", ImageView.class);
    IVPreviewPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onBtnClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", CustomButton.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onBtnClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", CustomButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etChannel, "field 'etChannel' and method 'onClick'");
    target.etChannel = Utils.castView(view, R.id.etChannel, "field 'etChannel'", EditText.class);
    etChannelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etStore, "field 'etStore' and method 'onClick'");
    target.etStore = Utils.castView(view, R.id.etStore, "field 'etStore'", EditText.class);
    etStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivSyncData has no field in the activity; it is looked up only so its click can reach
    // onSyncClicked.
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
    ApplyActivity target = this.target;
    // Nulling target before clearing makes a repeated unbind fail instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleIcon = null;
    target.ivComLogo = null;
    target.rlHeader = null;
    target.tvHeader = null;
    target.rlSubHeader = null;
    target.tvMsgText = null;
    target.rlFooter = null;
    target.tvBottom = null;
    target.tvVer = null;
    target.tvRight = null;
    target.tvLeft = null;
    target.etApplyType = null;
    target.etApplyNote = null;
    target.IVTakePhoto = null;
    target.IVPreviewPhoto = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.etChannel = null;
    target.etStore = null;

    // Removing the listeners drops each view's reference to the activity through the listener
    // closures.
    etApplyTypeView.setOnClickListener(null);
    etApplyTypeView = null;
    IVTakePhotoView.setOnClickListener(null);
    IVTakePhotoView = null;
    IVPreviewPhotoView.setOnClickListener(null);
    IVPreviewPhotoView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    etChannelView.setOnClickListener(null);
    etChannelView = null;
    etStoreView.setOnClickListener(null);
    etStoreView = null;
    ivSyncDataView.setOnClickListener(null);
    ivSyncDataView = null;
  }
}
