/*
 * Connects NewTaskActivity to its layout. The constructor resolves seventeen fields by id and
 * wires five handlers: a touch handler on llNewTask, click handlers for the add, cancel and OK
 * buttons that receive the clicked view, and a sync-icon handler with no arguments. The handler
 * views are kept so unbind can detach each listener after nulling every field. unbind may run only
 * once.
 */
package com.norvavo.salesking.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.CustomButton;

public class NewTaskActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private NewTaskActivity target;

  /**
   * Holds llNewTask so unbind can remove its touch listener.
   */
  private View view2131296900;

  /**
   * Holds the add button for listener removal in unbind.
   */
  private View view2131296422;

  /**
   * Holds the cancel button for listener removal in unbind.
   */
  private View view2131296423;

  /**
   * Holds the OK button for listener removal in unbind.
   */
  private View view2131296425;

  /**
   * Holds the sync icon, which has no field, for listener removal in unbind.
   */
  private View view2131296833;

  public NewTaskActivity_ViewBinding(NewTaskActivity target) {
    // Searches the whole window through the decor view, so the activity's content must be set
    // before construction.
    this(target, target.getWindow().getDecorView());
  }

  public NewTaskActivity_ViewBinding(final NewTaskActivity target, View source) {
    this.target = target;

    View view;
    // The field ivTitleIcon is bound from the layout id ivMsgIcon, so renaming either side must
    // keep this pairing.
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.ivMsgIcon, "field 'ivTitleIcon'", ImageView.class);
    target.ivComLogo = Utils.findRequiredViewAsType(source, R.id.ivComLogo, "field 'ivComLogo'", ImageView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.rlSubHeader = Utils.findRequiredViewAsType(source, R.id.rlSubHeader, "field 'rlSubHeader'", RelativeLayout.class);
    target.tvMsgText = Utils.findRequiredViewAsType(source, R.id.tvMsgText, "field 'tvMsgText'", TextView.class);
    target.llNewTaskBg = Utils.findRequiredViewAsType(source, R.id.llNewTaskBg, "field 'llNewTaskBg'", LinearLayout.class);
    target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
    target.tvVer = Utils.findRequiredViewAsType(source, R.id.tvVer, "field 'tvVer'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    // One lookup serves both the field and the touch handler; findRequiredView throws if the
    // layout lacks the id.
    view = Utils.findRequiredView(source, R.id.llNewTask, "field 'llNewTask' and method 'TouchllNewTask'");
    target.llNewTask = Utils.castView(view, R.id.llNewTask, "field 'llNewTask'", LinearLayout.class);
    view2131296900 = view;
    // Not debounced: every touch event reaches TouchllNewTask. Its return value decides whether
    // the event is consumed, and true stops the view's own handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.TouchllNewTask(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNewTaskAdd, "field 'btnNewTaskAdd' and method 'TaskAdd'");
    target.btnNewTaskAdd = Utils.castView(view, R.id.btnNewTaskAdd, "field 'btnNewTaskAdd'", CustomButton.class);
    view2131296422 = view;
    // Click handlers are debounced and pass the clicked view through to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TaskAdd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNewTaskCancel, "field 'btnNewTaskCancel' and method 'Cancel'");
    target.btnNewTaskCancel = Utils.castView(view, R.id.btnNewTaskCancel, "field 'btnNewTaskCancel'", CustomButton.class);
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Cancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNewTaskOk, "field 'btnNewTaskOk' and method 'TaskOk'");
    target.btnNewTaskOk = Utils.castView(view, R.id.btnNewTaskOk, "field 'btnNewTaskOk'", CustomButton.class);
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TaskOk(p0);
      }
    });
    // The progress bar is bound as a field only, with no handler.
    target.pbNotifyBar = Utils.findRequiredViewAsType(source, R.id.pbNotifyBar, "field 'pbNotifyBar'", ProgressBar.class);
    // The sync icon is bound for its click handler only; no field receives it.
    view = Utils.findRequiredView(source, R.id.ivSyncData, "method 'onSyncClicked'");
    view2131296833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewTaskActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are removed; the listener views are held separately, so
    // the order does not matter.
    target.ivTitleIcon = null;
    target.ivComLogo = null;
    target.rlHeader = null;
    target.tvHeader = null;
    target.rlSubHeader = null;
    target.tvMsgText = null;
    target.llNewTaskBg = null;
    target.rlFooter = null;
    target.tvBottom = null;
    target.tvVer = null;
    target.tvRight = null;
    target.tvLeft = null;
    target.llNewTask = null;
    target.btnNewTaskAdd = null;
    target.btnNewTaskCancel = null;
    target.btnNewTaskOk = null;
    target.pbNotifyBar = null;

    // The touch listener is cleared with setOnTouchListener and the others with
    // setOnClickListener, matching how each was attached.
    view2131296900.setOnTouchListener(null);
    view2131296900 = null;
    view2131296422.setOnClickListener(null);
    view2131296422 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296833.setOnClickListener(null);
    view2131296833 = null;
  }
}
