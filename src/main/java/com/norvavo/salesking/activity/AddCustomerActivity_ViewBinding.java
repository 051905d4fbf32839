/*
 * Binds the views of an AddCustomerActivity layout to the activity's fields and sends their clicks
 * to its handler methods, using ButterKnife's Utils helpers. The constructor looks up each
 * required view under a source view, casts it and stores it on the target. For clickable views it
 * also keeps its own reference and installs a DebouncingOnClickListener that forwards to onClick,
 * onViewClicked or onSyncClicked. unbind undoes this: it nulls every assigned field on the
 * activity, removes each installed listener and drops the kept references. Binding must happen
 * after the layout is in place, and unbind may be called only once per binding.
 */
package com.norvavo.salesking.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvavo.salesking.R;
import com.norvavo.salesking.widegts.CustomButton;

/**
 * Implements Unbinder so callers can release the bindings through unbind without knowing this
 * concrete class.
 */
public class AddCustomerActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled. unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private AddCustomerActivity target;

    /**
     * Each of these fields holds a view that got a click listener in the constructor, so unbind
     * can remove that listener later. The activity fields alone are not enough, because the
     * ivSyncData view is stored in no activity field.
     */
    private View view7f090095;
    private View view7f090099;
    private View view7f090139;
    private View view7f090221;
    private View view7f09012f;
    private View view7f090141;
    private View view7f090142;
    private View view7f090140;
    private View view7f090168;
    private View view7f09013a;
    private View view7f09013b;
    private View view7f090147;
    private View view7f090148;
    private View view7f090241;

    /**
     * Uses the window's decor view as the search root, so it must run after the activity's content
     * view is set. Otherwise the required lookups below find nothing and throw.
     */
    public AddCustomerActivity_ViewBinding(AddCustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in source order, and any failure throws before the remaining fields are set.
     * That leaves the activity partly bound, with no binding object to call unbind on.
     */
    public AddCustomerActivity_ViewBinding(final AddCustomerActivity target, View source) {
        this.target = target;

        // Scratch variable reused for every view that needs both a field and a listener. Its value
        // is copied into a dedicated field before it is reassigned.
        View view;
        // findRequiredViewAsType throws an exception naming the quoted field description if the id
        // is absent under source or the view is not of the given class. A mismatched layout
        // therefore fails here at bind time, not later as a null field.
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
        target.rlSubHeader = Utils.findRequiredViewAsType(source, R.id.rlSubHeader, "field 'rlSubHeader'", RelativeLayout.class);
        target.tvMsgText = Utils.findRequiredViewAsType(source, R.id.tvMsgText, "field 'tvMsgText'", TextView.class);
        target.llAddCustomBg = Utils.findRequiredViewAsType(source, R.id.llAddCustomBg, "field 'llAddCustomBg'", LinearLayout.class);
        target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tvBottom, "field 'tvBottom'", TextView.class);
        target.tvVer = Utils.findRequiredViewAsType(source, R.id.tvVer, "field 'tvVer'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
        // Clickable views are bound in two steps. findRequiredView fetches the untyped view, and
        // castView checks its type before the field is assigned. The untyped reference is the one
        // that gets the listener.
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", CustomButton.class);
        view7f090095 = view;
        // The debouncing listener drops a click that arrives while another debounced click is
        // still being handled in the same main-thread pass. This stops a double tap on cancel or
        // confirm from running onClick twice. Passing p0 through lets onClick tell the views
        // apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", CustomButton.class);
        view7f090099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field name and the layout id differ here: ivTitleIcon is filled from R.id.ivMsgIcon.
        target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.ivMsgIcon, "field 'ivTitleIcon'", ImageView.class);
        target.ivComLogo = Utils.findRequiredViewAsType(source, R.id.ivComLogo, "field 'ivComLogo'", ImageView.class);
        target.etAddChannel = Utils.findRequiredViewAsType(source, R.id.etAddChannel, "field 'etAddChannel'", EditText.class);
        target.etAddStore = Utils.findRequiredViewAsType(source, R.id.etAddStore, "field 'etAddStore'", EditText.class);
        target.etStore = Utils.findRequiredViewAsType(source, R.id.etStore, "field 'etStore'", EditText.class);
        target.llChslvl = Utils.findRequiredViewAsType(source, R.id.llChslvl, "field 'llChslvl'", LinearLayout.class);
        // EditText fields bound to onViewClicked act as tap targets. Each forwards the clicked
        // view, so onViewClicked has to branch on that view to know which field was tapped.
        view = Utils.findRequiredView(source, R.id.etChslvl, "field 'etChslvl' and method 'onViewClicked'");
        target.etChslvl = Utils.castView(view, R.id.etChslvl, "field 'etChslvl'", EditText.class);
        view7f090139 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etContact = Utils.findRequiredViewAsType(source, R.id.etContact, "field 'etContact'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
        target.llChannel = Utils.findRequiredViewAsType(source, R.id.llChannel, "field 'llChannel'", LinearLayout.class);
        target.etChannel = Utils.findRequiredViewAsType(source, R.id.etChannel, "field 'etChannel'", EditText.class);
        target.llOtherStore = Utils.findRequiredViewAsType(source, R.id.llOtherStore, "field 'llOtherStore'", LinearLayout.class);
        target.etOtherStore = Utils.findRequiredViewAsType(source, R.id.etOtherStore, "field 'etOtherStore'", EditText.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivGetAddress, "field 'ivGetAddress' and method 'onClick'");
        target.ivGetAddress = Utils.castView(view, R.id.ivGetAddress, "field 'ivGetAddress'", ImageView.class);
        view7f090221 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.pbNotifyBar = Utils.findRequiredViewAsType(source, R.id.pbNotifyBar, "field 'pbNotifyBar'", ProgressBar.class);
        // Unlike the other onClick bindings, this view's handler is called with no argument. It
        // therefore reaches a separate no-argument onClick on the activity and cannot see which
        // view was clicked.
        view = Utils.findRequiredView(source, R.id.etAddress_country, "field 'etAddressCountry' and method 'onClick'");
        target.etAddressCountry = Utils.castView(view, R.id.etAddress_country, "field 'etAddressCountry'", EditText.class);
        view7f09012f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // The two Spinner fields are only stored and get no listener here, so any selection
        // handling must be set up by the activity itself.
        target.address_city_list = Utils.findRequiredViewAsType(source, R.id.address_city_list, "field 'address_city_list'", Spinner.class);
        target.address_district_list = Utils.findRequiredViewAsType(source, R.id.address_district_list, "field 'address_district_list'", Spinner.class);
        target.llDistribution = Utils.findRequiredViewAsType(source, R.id.llDistribution, "field 'llDistribution'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.etDistribution, "field 'etDistribution' and method 'onViewClicked'");
        target.etDistribution = Utils.castView(view, R.id.etDistribution, "field 'etDistribution'", EditText.class);
        view7f090141 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llDistributionSec = Utils.findRequiredViewAsType(source, R.id.llDistributionSec, "field 'llDistributionSec'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.etDistributionSec, "field 'etDistributionSec' and method 'onViewClicked'");
        target.etDistributionSec = Utils.castView(view, R.id.etDistributionSec, "field 'etDistributionSec'", EditText.class);
        view7f090142 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.etCustlvl, "field 'etCustlvl' and method 'onViewClicked'");
        target.etCustlvl = Utils.castView(view, R.id.etCustlvl, "field 'etCustlvl'", EditText.class);
        view7f090140 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llAddChannel = Utils.findRequiredViewAsType(source, R.id.llAddChannel, "field 'llAddChannel'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.etProvince, "field 'etProvince' and method 'onViewClicked'");
        target.etProvince = Utils.castView(view, R.id.etProvince, "field 'etProvince'", EditText.class);
        view7f090168 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.etCity, "field 'etCity' and method 'onViewClicked'");
        target.etCity = Utils.castView(view, R.id.etCity, "field 'etCity'", EditText.class);
        view7f09013a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.etCity_zone, "field 'etCity_zone' and method 'onViewClicked'");
        target.etCity_zone = Utils.castView(view, R.id.etCity_zone, "field 'etCity_zone'", EditText.class);
        view7f09013b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.etIdProvince, "field 'etIdProvince' and method 'onViewClicked'");
        target.etIdProvince = Utils.castView(view, R.id.etIdProvince, "field 'etIdProvince'", EditText.class);
        view7f090147 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.etIdStore, "field 'etIdStore' and method 'onViewClicked'");
        target.etIdStore = Utils.castView(view, R.id.etIdStore, "field 'etIdStore'", EditText.class);
        view7f090148 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etIdCard = Utils.findRequiredViewAsType(source, R.id.etIdCard, "field 'etIdCard'", EditText.class);
        target.layout_custom_area = Utils.findRequiredViewAsType(source, R.id.layout_custom_area, "field 'layout_custom_area'", LinearLayout.class);
        target.tvPhone_hint = Utils.findRequiredViewAsType(source, R.id.tvPhone_hint, "field 'tvPhone_hint'", TextView.class);
        // Only a listener is attached for ivSyncData, and no activity field receives this view.
        // view7f090241 is the only reference unbind can use to detach it.
        view = Utils.findRequiredView(source, R.id.ivSyncData, "method 'onSyncClicked'");
        view7f090241 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSyncClicked();
            }
        });
    }

    /**
     * Releases the bindings. After it returns, the activity holds no bound views and the views
     * hold no listeners that capture the activity.
     */
    @Override
    public void unbind() {
        AddCustomerActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field loop so the binding itself no longer refers to the activity.
        this.target = null;

        // Nulling each assigned field lets the views be collected even if the activity object
        // outlives its layout. These lines must stay in step with the assignments in the
        // constructor, or a field would keep its view.
        target.rlHeader = null;
        target.tvHeader = null;
        target.rlSubHeader = null;
        target.tvMsgText = null;
        target.llAddCustomBg = null;
        target.rlFooter = null;
        target.tvBottom = null;
        target.tvVer = null;
        target.tvRight = null;
        target.tvLeft = null;
        target.btnCancel = null;
        target.btnConfirm = null;
        target.ivTitleIcon = null;
        target.ivComLogo = null;
        target.etAddChannel = null;
        target.etAddStore = null;
        target.etStore = null;
        target.llChslvl = null;
        target.etChslvl = null;
        target.etContact = null;
        target.etPhone = null;
        target.etAddress = null;
        target.llChannel = null;
        target.etChannel = null;
        target.llOtherStore = null;
        target.etOtherStore = null;
        target.llAddress = null;
        target.ivGetAddress = null;
        target.pbNotifyBar = null;
        target.etAddressCountry = null;
        target.address_city_list = null;
        target.address_district_list = null;
        target.llDistribution = null;
        target.etDistribution = null;
        target.llDistributionSec = null;
        target.etDistributionSec = null;
        target.etCustlvl = null;
        target.llAddChannel = null;
        target.etProvince = null;
        target.etCity = null;
        target.etCity_zone = null;
        target.etIdProvince = null;
        target.etIdStore = null;
        target.etIdCard = null;
        target.layout_custom_area = null;
        target.tvPhone_hint = null;

        // Each listener is an anonymous class that captures target, so leaving it on the view
        // would keep the activity reachable through the view tree. Setting null removes it before
        // the reference is dropped. These fields are non-null here because a binding object exists
        // only once its constructor has finished.
        view7f090095.setOnClickListener(null);
        view7f090095 = null;
        view7f090099.setOnClickListener(null);
        view7f090099 = null;
        view7f090139.setOnClickListener(null);
        view7f090139 = null;
        view7f090221.setOnClickListener(null);
        view7f090221 = null;
        view7f09012f.setOnClickListener(null);
        view7f09012f = null;
        view7f090141.setOnClickListener(null);
        view7f090141 = null;
        view7f090142.setOnClickListener(null);
        view7f090142 = null;
        view7f090140.setOnClickListener(null);
        view7f090140 = null;
        view7f090168.setOnClickListener(null);
        view7f090168 = null;
        view7f09013a.setOnClickListener(null);
        view7f09013a = null;
        view7f09013b.setOnClickListener(null);
        view7f09013b = null;
        view7f090147.setOnClickListener(null);
        view7f090147 = null;
        view7f090148.setOnClickListener(null);
        view7f090148 = null;
        // The last listener removed belongs to ivSyncData, the one clickable view with no activity
        // field to clear above.
        view7f090241.setOnClickListener(null);
        view7f090241 = null;
    }
}
