/*
 * Connects NearbyCustomerActivity to its layout. The two-argument constructor looks up each view
 * by id under the source view, stores it into the activity's fields, and attaches click listeners
 * for the add-customer button and the back icon. unbind reverses this and may be called only once.
 */
package com.norvavo.salesking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.SaleskingButton;

public class NearbyCustomerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private NearbyCustomerActivity target;

  /**
   * Kept only so unbind can detach the back icon's listener.
   */
  private View view2131297395;

  /**
   * Kept only so unbind can detach the add-customer button's listener.
   */
  private View view2131297398;

  public NearbyCustomerActivity_ViewBinding(NearbyCustomerActivity target) {
    // Searches the whole window through the decor view, so the activity's content must be set
    // before construction.
    this(target, target.getWindow().getDecorView());
  }

  public NearbyCustomerActivity_ViewBinding(final NearbyCustomerActivity target, View source) {
    this.target = target;

    View view;
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.a_near_cust_includedToolbar, "field 'rlHeader'", RelativeLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.rlSubHeader = Utils.findRequiredViewAsType(source, R.id.a_near_cust_clSubHeader, "field 'rlSubHeader'", ConstraintLayout.class);
    target.ivSubHeaderIcon = Utils.findRequiredViewAsType(source, R.id.v_subh_ivSubHeaderIcon, "field 'ivSubHeaderIcon'", ImageView.class);
    target.tvSubHeader = Utils.findRequiredViewAsType(source, R.id.v_subh_tvSubHeader, "field 'tvSubHeader'", TextView.class);
    // One lookup serves both the field and the click handler; findRequiredView throws if the
    // layout lacks the id.
    view = Utils.findRequiredView(source, R.id.v_subh_sbAddCustomer, "field 'sbAddCustomer' and method 'dispatchIntentAddCustomer'");
    target.sbAddCustomer = Utils.castView(view, R.id.v_subh_sbAddCustomer, "field 'sbAddCustomer'", SaleskingButton.class);
    view2131297398 = view;
    // The debounced listener suppresses a repeat click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dispatchIntentAddCustomer();
      }
    });
    // The back icon has no field; only its listener view is kept.
    view = Utils.findRequiredView(source, R.id.v_subh_ivBack, "method 'onBackPressed'");
    view2131297395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    NearbyCustomerActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlHeader = null;
    target.tvHeader = null;
    target.rlSubHeader = null;
    target.ivSubHeaderIcon = null;
    target.tvSubHeader = null;
    target.sbAddCustomer = null;

    // The anonymous listeners capture the activity, so removing them releases that reference from
    // the views.
    view2131297398.setOnClickListener(null);
    view2131297398 = null;
    view2131297395.setOnClickListener(null);
    view2131297395 = null;
  }
}
