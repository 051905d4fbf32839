/*
 * Runs a three-step flow for finding a nearby store and starting a visit task. A positioning
 * fragment records a GPS fix, a store list searches around it, and a store-customers list picks a
 * customer, with each step replacing the single fragment container. The fragments report back
 * through the three listener callbacks, which update the shared subheader and add-customer button
 * and launch UpdateTaskActivity. Positioning data and the chosen PunchItem are kept in fields so
 * later intents can carry them. Returned activity results decide whether this screen closes.
 */
package com.norvavo.salesking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.norvavo.salesking.R;
import com.norvavo.salesking.database.table.channel;
import com.norvavo.salesking.database.table.channel_store;
import com.norvavo.salesking.database.table.customer;
import com.norvavo.salesking.fragment.PositioningFragment;
import com.norvavo.salesking.fragment.StoreCustomersFragment;
import com.norvavo.salesking.fragment.StoreListFragment;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.widegts.SaleskingButton;

import java.util.Objects;

import org.litepal.crud.DataSupport;

public class NearbyCustomerActivity extends BaseActivity implements
        PositioningFragment.OnFragmentInteractionListener,
        StoreListFragment.OnFragmentInteractionListener,
        StoreCustomersFragment.OnFragmentInteractionListener {
    private final static String TAG = "NearbyCustomerActivity";

    // region - Variables
    private static final int REQUEST_ADD_CUSTOMER = 9997;
    /**
     * Together with REQUEST_ADD_CUSTOMER, this selects the handler in onActivityResult. Every task
     * launch (store only, store customer or newly added customer) uses this code, so one handler
     * decides whether to close.
     */
    private static final int REQUEST_DO_TASK = 9998;
    /**
     * These fields are null until ButterKnife.bind runs in onCreate, so no callback may touch them
     * before setContentView and bind have completed.
     */
    protected @BindView(R.id.a_near_cust_includedToolbar) RelativeLayout rlHeader;
    protected @BindView(R.id.tvHeader) TextView tvHeader;
    protected @BindView(R.id.a_near_cust_clSubHeader) ConstraintLayout rlSubHeader;
    protected @BindView(R.id.v_subh_ivSubHeaderIcon) ImageView ivSubHeaderIcon;
    protected @BindView(R.id.v_subh_tvSubHeader) TextView tvSubHeader;
    protected @BindView(R.id.v_subh_sbAddCustomer) SaleskingButton sbAddCustomer;

    /**
     * Config supplies the add-customer switch and the store search radius, and style supplies the
     * header colors.
     */
    private CompanyConfig mCompanyConfig;
    private CompanyStyle mCompanyStyle;

    /**
     * Shared serializer that turns PunchItem and customer objects into JSON strings for intent
     * extras.
     */
    private Gson mGson;

    /**
     * Set only when the positioning fragment reports ACTION_CHECK; before that, every task intent
     * carries a null positioning extra.
     */
    private PositioningFragment.Data mPositioningData;
    /**
     * Store behind the next task. It is set when a store's customers are viewed or when a customer
     * was just added, and it is later serialized into the task intent.
     */
    private PunchItem mPunchItem;
    // endregion

    // region - Inherited Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_customer);
        // Binding must follow setContentView so the ids resolve inside the inflated layout.
        ButterKnife.bind(this);

        mCompanyConfig = new CompanyConfig(this);
        mCompanyStyle = new CompanyStyle(this);
        mGson = new Gson();

        // Each style value must be a color string Color.parseColor accepts, such as #RRGGBB; any
        // other format throws IllegalArgumentException and aborts onCreate.
        rlHeader.setBackgroundColor(Color.parseColor(mCompanyStyle.getStyle("background_header")));
        tvHeader.setTextColor(Color.parseColor(mCompanyStyle.getStyle("font_color_header")));
        rlSubHeader.setBackgroundColor(Color.parseColor(mCompanyStyle.getStyle("background_subheader")));
        tvSubHeader.setTextColor(Color.parseColor(mCompanyStyle.getStyle("font_color_subheader")));

        // The positioning step needs location, so it is added only when the permission check
        // passes; otherwise the settings prompt is shown and no fragment is placed.
        if (checkNeededPermissions(PERMISSION_LOCATION)){
            // Not added to the back stack, so back from this first step leaves the activity.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container,PositioningFragment.newInstance(),"Positioning")
                    .commit();
        }else{
            showSettingPage(getString(R.string.please_allow_location_permission));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume rather than cached; any value other than 1 hides the button.
        if(mCompanyConfig.getConfigInt("com_add_customer_switch") == 1){
            sbAddCustomer.setVisibility(View.VISIBLE);
        }
        else{
            sbAddCustomer.setVisibility(View.GONE);
        }
    }
    // endregion

    // region - Interface Implementations
    @Override
    public void onPositioningInteraction(int action, PositioningFragment.Data data) {
        // Action values come from PositioningFragment; values not listed here are ignored.
        switch (action){
            case PositioningFragment.ACTION_CANCEL:
                DebugUtil.d(TAG, "onPositioningInteraction: ACTION_CANCEL");
                finish();
                break;
            case PositioningFragment.ACTION_CHECK:
                DebugUtil.d(TAG, "onPositioningInteraction: ACTION_CHECK");
                // 記錄GPS定位點和定位時間
                mPositioningData = data;
                Location location = mPositioningData.getLocation();
                // Passed to the store list as the raw config string.
                String searchKm = mCompanyConfig.getConfig("com_search_km");

                // Added to the back stack under the name StoreList, so back from the store list
                // returns to positioning.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                StoreListFragment.newInstance(searchKm, location),
                                "StoreList")
                        .addToBackStack("StoreList")
                        .commit();
                // falls through to the subheader config
            case PositioningFragment.ACTION_ON_RESUME:
                // region - SubHeader Config
                if(ivSubHeaderIcon!=null){
                    // Reached by both ACTION_CHECK and ACTION_ON_RESUME, so the visit icon and
                    // nearby-customer title are restored each time positioning reports; the null
                    // check skips this when the icon view is not bound.
                    ivSubHeaderIcon.setVisibility(View.VISIBLE);
                    ivSubHeaderIcon.setImageResource(R.mipmap.icn_visit);
                    tvSubHeader.setText(R.string.nearby_customer);
                }
                // endregion
                break;
            // Hides the icon when positioning detaches, so the next step's subheader starts
            // without it.
            case PositioningFragment.ACTION_DETACHED:
                if (ivSubHeaderIcon != null)
                    ivSubHeaderIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStoreInteraction(int action, PunchItem punchItem) {
        switch (action){
            case StoreListFragment.DETACHED:
                DebugUtil.d(TAG, "onStoreInteraction: ACTION_DETACHED");
                // The net result depends only on the switch: visible when it equals 1, gone
                // otherwise.
                sbAddCustomer.setVisibility(View.GONE);

                if(mCompanyConfig.getConfigInt("com_add_customer_switch") == 1){
                    sbAddCustomer.setVisibility(View.VISIBLE);
                }
                else{
                    sbAddCustomer.setVisibility(View.GONE);
                }
                break;
            case StoreListFragment.DO_TASK:
                DebugUtil.d(TAG, "onStoreInteraction: ACTION_DO_TASK");
                // Without a store there is nothing to pass, so the callback returns without
                // launching anything.
                if(punchItem==null) {
                    DebugUtil.d(TAG, "onStoreInteraction: PunchItem is null.");
                    return;
                }

                // Starts a task for the store with no customer extra; UpdateTaskActivity gets only
                // the positioning data and the store as JSON.
                Intent doNewTaskWithOutPreselectedCustomerIntent = new Intent()
                        .setClass(this, UpdateTaskActivity.class)
                        .setAction("ACTION_B2C")
                        .putExtra("EXTRA_POSITIONING_DATA",mPositioningData)
                        .putExtra("EXTRA_PUNCH_ITEM",mGson.toJson(punchItem));
                startActivityForResult(doNewTaskWithOutPreselectedCustomerIntent,REQUEST_DO_TASK);
                break;
            case StoreListFragment.VIEW_CUSTOMERS:
                DebugUtil.d(TAG, "onStoreInteraction: ACTION_VIEW_CUSTOMERS");
                if(punchItem==null) {
                    DebugUtil.d(TAG, "onStoreInteraction: PunchItem is null.");
                    return;
                }

                // Kept for the later StoreCustomers ACTION_CHECK, which builds its intent from
                // this field rather than from a parameter.
                mPunchItem = punchItem;

                // Added under the same back-stack name StoreList, so back from the customers list
                // pops to the store list.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                StoreCustomersFragment.newInstance(punchItem.getPunchId(),punchItem),
                                "StoreCustomers")
                        .addToBackStack("StoreList")
                        .commit();
                break;
            case StoreListFragment.ON_RESUME:
                DebugUtil.d(TAG, "onStoreInteraction: ACTION_ON_RESUME");
                // Store-list subheader: nearby title, no icon, and button visibility again follows
                // the switch.
                tvSubHeader.setText(R.string.nearby);
                ivSubHeaderIcon.setVisibility(View.GONE);
                sbAddCustomer.setVisibility(View.VISIBLE);

                if (mCompanyConfig.getConfigInt("com_add_customer_switch") == 1) {
                    sbAddCustomer.setVisibility(View.VISIBLE);
                } else {
                    sbAddCustomer.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onStoreCustomersInteraction(int action, customer selectedCustomer) {
        switch (action){
            case StoreCustomersFragment.ACTION_CANCEL:
                DebugUtil.d(TAG, "onStoreCustomersInteraction: ACTION_CANCEL");
                finish();
                break;
            case StoreCustomersFragment.ACTION_CHECK:
                DebugUtil.d(TAG, "onStoreCustomersInteraction: ACTION_CHECK");
                // 進入做任務
                if(selectedCustomer == null)
                    DebugUtil.d(TAG, "onStoreInteraction: customer is null.");
                // Any extra may be null. Positioning is null if no fix was recorded, the punch
                // item if no store was chosen, and the customer when the fragment passed none; the
                // check above only logs, and the task still starts.
                Intent doNewTaskIntent = new Intent()
                        .setClass(this, UpdateTaskActivity.class)
                        .setAction("ACTION_B2C")
                        .putExtra("EXTRA_POSITIONING_DATA",mPositioningData==null?null:mPositioningData)
                        .putExtra("EXTRA_PUNCH_ITEM",mPunchItem==null?null:mGson.toJson(mPunchItem))
                        .putExtra("EXTRA_CUSTOMER",selectedCustomer==null?null:mGson.toJson(selectedCustomer));
                startActivityForResult(doNewTaskIntent, REQUEST_DO_TASK);
                break;
            case StoreCustomersFragment.ACTION_DETACHED:
                DebugUtil.d(TAG, "onStoreCustomersInteraction: ACTION_DETACHED");
                sbAddCustomer.setVisibility(View.GONE);

                if(mCompanyConfig.getConfigInt("com_add_customer_switch") == 1){
                    sbAddCustomer.setVisibility(View.VISIBLE);
                }
                else{
                    sbAddCustomer.setVisibility(View.GONE);
                }
                break;
            case StoreCustomersFragment.ACTION_ON_RESUME:
                DebugUtil.d(TAG, "onStoreCustomersInteraction: ACTION_ON_RESUME");
                // Customer-step subheader; the button follows the switch as in the other steps.
                tvSubHeader.setText(R.string.check_customer);
                ivSubHeaderIcon.setVisibility(View.GONE);
                sbAddCustomer.setVisibility(View.GONE);

                if(mCompanyConfig.getConfigInt("com_add_customer_switch") == 1){
                    sbAddCustomer.setVisibility(View.VISIBLE);
                }
                else{
                    sbAddCustomer.setVisibility(View.GONE);
                }
                break;
        }
    }
    // endregion

    @Override
    @OnClick(R.id.v_subh_ivBack)
    public void onBackPressed() {
        // Also bound to the subheader back icon, so tapping it acts like system back. The fragment
        // back stack is popped first (for example StoreCustomers to StoreList), and the activity
        // finishes only when the stack is empty.
        super.onBackPressed();
    }

    @OnClick(R.id.v_subh_sbAddCustomer)
    public void dispatchIntentAddCustomer(){
        // The result is routed by REQUEST_ADD_CUSTOMER to onAddCustomerReturnedHandle, which reads
        // the data extra.
        startActivityForResult(new Intent().
            setClass(this,AddCustomerActivity.class)
            .setAction("com.norvavo.salesking.AddCustomerActivity.ACTION_DO_TASK_WITH_ADDED_CUSTOMER")
            ,REQUEST_ADD_CUSTOMER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unknown request codes get only the super call.
        switch (requestCode){
            case REQUEST_ADD_CUSTOMER:
                onAddCustomerReturnedHandle(resultCode,data);
                break;
            case REQUEST_DO_TASK:
                onDoTaskReturnedHandle(resultCode,data);
                break;
        }
    }

    /**
     * Any other result, such as RESULT_CANCELED, keeps this screen open on its current step.
     */
    private void onDoTaskReturnedHandle(int resultCode, Intent data) {
        // the task is done, or the task screen asked to close this one as well
        if (resultCode == RESULT_OK || resultCode == UpdateTaskActivity.RESULT_CHECK_CLICK){
            finish();
        }
    }

    private void onAddCustomerReturnedHandle(int resultCode, Intent data) {

        // Only a successful add continues; a canceled add leaves the flow unchanged.
        if (resultCode==RESULT_OK){
            DebugUtil.d(TAG,"onAddCustomerReturnedHandle() called with: resultCode = [" + resultCode + "], data = [" + data.getStringExtra("data") + "]");
            String jsonData = data.getStringExtra("data");

            try {
                // The JSON extra is decoded into ids for the channel, store and customer rows;
                // requireNonNull turns a missing extra into a NullPointerException caught below.
                AddCustomerActivity.AddedCustomerData result = new Gson().fromJson(Objects.requireNonNull(jsonData), AddCustomerActivity.AddedCustomerData.class);
                channel channel = DataSupport.where("ch_id = ?",result.getCh_id()).findFirst(com.norvavo.salesking.database.table.channel.class);
                channel_store channelStore = DataSupport.where("ch_store_id = ?",result.getCh_store_id()).findFirst(com.norvavo.salesking.database.table.channel_store.class);
                customer customer = DataSupport.where("cust_id = ?",result.getCust_id()).findFirst(com.norvavo.salesking.database.table.customer.class);

                // Replaces any previously chosen store. A missing channel or store row throws
                // NullPointerException here and no task starts; String.valueOf renders a null
                // channel name as the text null.
                mPunchItem = new PunchItem(channelStore.getCh_store_id(),
                        channelStore.getCh_store_address(),
                        channelStore.getCh_store_name(),
                        String.valueOf(channel.getCh_name()),
                        channelStore.getCh_store_phone(),
                        channelStore.getCh_store_lat(),
                        channelStore.getCh_store_lng());

                // A missing customer row does not abort the launch; it is passed as a null extra.
                Intent doNewTaskIntent = new Intent().setClass(this, UpdateTaskActivity.class)
                        .setAction("ACTION_B2C")
                        .putExtra("EXTRA_POSITIONING_DATA",mPositioningData==null?null:mPositioningData)
                        .putExtra("EXTRA_PUNCH_ITEM",mPunchItem==null?null:mGson.toJson(mPunchItem))
                        .putExtra("EXTRA_CUSTOMER",customer==null?null:mGson.toJson(customer));
                startActivityForResult(doNewTaskIntent, REQUEST_DO_TASK);
            }catch (NullPointerException e){
                DebugUtil.e(TAG, "onAddCustomerReturnedHandle: ", e);
            }
        }
    }

    public void openMenu(View view) {
    }
}
