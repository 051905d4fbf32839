/*
 * Wires CheckTaskActivity's annotated fields and click handlers to views found under a root view,
 * and undoes that wiring on unbind. The constructor looks up each required view by id and type,
 * assigns it to the activity's field, and attaches debouncing click listeners that call onClick(),
 * onClick(View) or onSyncClicked(). It keeps the three clickable views so unbind() can detach
 * their listeners; afterwards the target and every bound field are null.
 */
package com.norvavo.salesking.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.CustomButton;

public class CheckTaskActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); it also serves as the marker that makes a second unbind throw.
   */
  private CheckTaskActivity target;

  private View etProjectNameView;

  private View btnCheckTaskOkView;

  private View syncDataView;

  /**
   * Uses the window's decor view as the search root, so every bound id must exist somewhere in the
   * activity's window.
   */
  public CheckTaskActivity_ViewBinding(CheckTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckTaskActivity_ViewBinding(final CheckTaskActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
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
    target.llCheckBackground = Utils.findRequiredViewAsType(source, R.id.llCheckBackground, "field 'llCheckBackground'", LinearLayout.class);
    target.llProject = Utils.findRequiredViewAsType(source, R.id.llProject, "field 'llProject'", LinearLayout.class);
    target.llTag = Utils.findRequiredViewAsType(source, R.id.llTag, "field 'llTag'", LinearLayout.class);
    // The project field is looked up once and serves both as the activity's EditText and as the
    // click target that opens the project dialog.
    view = Utils.findRequiredView(source, R.id.etProjectName, "field 'etProjectName' and method 'onClick'");
    target.etProjectName = Utils.castView(view, R.id.etProjectName, "field 'etProjectName'", EditText.class);
    etProjectNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.openTag = Utils.findRequiredViewAsType(source, R.id.openTag, "field 'openTag'", MultiSpinnerSearch.class);
    view = Utils.findRequiredView(source, R.id.btnCheckTaskOk, "field 'btnCheckTaskOk' and method 'onClick'");
    target.btnCheckTaskOk = Utils.castView(view, R.id.btnCheckTaskOk, "field 'btnCheckTaskOk'", CustomButton.class);
    btnCheckTaskOkView = view;
    // The clicked view is passed to the overload taking a View, which keeps it apart from the
    // parameterless onClick used by the project field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.spSeaerch_Type = Utils.findRequiredViewAsType(source, R.id.spSeaerch_Type, "field 'spSeaerch_Type'", Spinner.class);
    // The sync icon is bound only for its click and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.ivSyncData, "method 'onSyncClicked'");
    syncDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncClicked();
      }
    });
  }

  /**
   * Clears the activity's view fields first, then removes the three listeners so those views no
   * longer call back into the activity.
   */
  @Override
  public void unbind() {
    CheckTaskActivity target = this.target;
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
    target.llCheckBackground = null;
    target.llProject = null;
    target.llTag = null;
    target.etProjectName = null;
    target.openTag = null;
    target.btnCheckTaskOk = null;
    target.spSeaerch_Type = null;

    etProjectNameView.setOnClickListener(null);
    etProjectNameView = null;
    btnCheckTaskOkView.setOnClickListener(null);
    btnCheckTaskOkView = null;
    syncDataView.setOnClickListener(null);
    syncDataView = null;
  }
}
