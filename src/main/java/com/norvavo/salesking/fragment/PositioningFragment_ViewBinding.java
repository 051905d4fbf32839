/*
 * Wires PositioningFragment's two map views and its cancel and check buttons from an inflated
 * layout, and later undoes that wiring. The constructor looks up each view by id, failing when a
 * view is missing or has the wrong type, and routes button clicks through
 * DebouncingOnClickListener to onButtonClick. unbind clears the map fields and click listeners.
 */
package com.norvavo.salesking.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.norvavo.salesking.R;

public class PositioningFragment_ViewBinding implements Unbinder {
  private PositioningFragment target;

  /**
   * The button views are kept so that unbind can detach their listeners.
   */
  private View view7f090195;

  private View view7f090196;

  public PositioningFragment_ViewBinding(final PositioningFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.amapView = Utils.findRequiredViewAsType(source, R.id.AutoNavimap, "field 'amapView'", com.amap.api.maps.MapView.class);
    view = Utils.findRequiredView(source, R.id.f_posi_btnCancel, "method 'onButtonClick'");
    view7f090195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_posi_btnCheck, "method 'onButtonClick'");
    view7f090196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PositioningFragment target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.amapView = null;

    view7f090195.setOnClickListener(null);
    view7f090195 = null;
    view7f090196.setOnClickListener(null);
    view7f090196 = null;
  }
}
