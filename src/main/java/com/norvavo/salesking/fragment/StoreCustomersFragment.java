/*
 * Lists the customers of one store so the user can pick one, then reports the pick or a cancel to
 * the hosting activity. newInstance stores the store id and PunchItem as arguments, and onCreate
 * reads them back. onCreateView loads that store's customers through DAOFactory into
 * FStoreCustomersAdapter, appends the store details to the header labels and hides the search
 * controls. The buttons send ACTION_CANCEL with null, or ACTION_CHECK with the adapter's selected
 * customer, through the listener obtained in onAttach.
 */
package com.norvavo.salesking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.FStoreCustomersAdapter;
import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.customer;
import com.norvavo.salesking.fragment.base.SaleskingFragment;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.utils.DebugUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class StoreCustomersFragment extends SaleskingFragment {

    public static final String TRANS_TAG = "StoreCustomers";

    /**
     * Same values as PositioningFragment's codes. ACTION_ON_RESUME is sent from onAttach and from
     * each onResume.
     */
    public static final int ACTION_CANCEL = -1;
    public static final int ACTION_CHECK = 1;
    public static final int ACTION_DETACHED = 1001;
    public static final int ACTION_ON_RESUME = 1002;

    private static final String ARG_STORE_ID = "ARG_STORE_ID";
    private static final String ARG_STORE_PUNCH_ITEM = "ARG_STORE_PUNCH_ITEM";

    private FStoreCustomersAdapter adapterStoreCustomers;

    private OnFragmentInteractionListener mListener;

    /**
     * mStoreId stays 0 and mStoreData stays null when the fragment has no arguments.
     */
    private int mStoreId;
    private PunchItem mStoreData;
    
    protected @BindView(R.id.f_customer_list_rvCustomers) RecyclerView rvCustomers;
    protected @BindView(R.id.f_cust_list_channel) TextView tvChannel;
    protected @BindView(R.id.f_cust_list_store) TextView tvStore;
    protected @BindView(R.id.f_cust_list_address) TextView tvAddress;
    protected @BindView(R.id.f_cust_list_tel) TextView tvTel;

    protected @BindView(R.id.f_cust_list_ivSearch) ImageView ivSearch;
    protected @BindView(R.id.f_cust_list_etSearch) EditText etSearch;

    /**
     * Values passed as arguments are restored when the system recreates the fragment, and onCreate
     * reads them back.
     */
    public static Fragment newInstance(int storeId, PunchItem storeData) {
        StoreCustomersFragment fragment = new StoreCustomersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STORE_ID, storeId);
        args.putParcelable(ARG_STORE_PUNCH_ITEM, storeData);
        fragment.setArguments(args);

        return fragment;
    }

    public StoreCustomersFragment() { // empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStoreId = getArguments().getInt(ARG_STORE_ID);
            mStoreData = getArguments().getParcelable(ARG_STORE_PUNCH_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_list, container, false);
        Context context = view.getContext();
        ButterKnife.bind(this, view);

        adapterStoreCustomers = new FStoreCustomersAdapter(R.layout.listitem_fragment_customer);
        // The adapter shows this centred message whenever it has no rows.
        adapterStoreCustomers.setEmptyView(getListEmptyView(context));
        rvCustomers.setLayoutManager(new LinearLayoutManager(context));
        rvCustomers.setAdapter(adapterStoreCustomers);

        // When the store has no customers or the query returns null, the list stays empty and the
        // dialog's confirm button navigates back.
        List<customer> customers = DAOFactory.getCustomerModel().getCustomerByStoreId(mStoreId);
        if (customers != null && !customers.isEmpty()) {
            adapterStoreCustomers.setNewData(customers);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.f_stor_list_msg_customer_not_found)
                    .setPositiveButton(R.string.public_confirm,
                            (dialog, which) -> getActivity().onBackPressed())
                    .show();
        }

        ivSearch.setVisibility(View.GONE);
        etSearch.setVisibility(View.GONE);

        // Each label keeps its layout text as a prefix and gets the value appended, for example
        // "Channel: " plus the channel; mStoreData must be non-null at this point.
        tvChannel.setText(tvChannel.getText() + mStoreData.getChannel());
        tvStore.setText(tvStore.getText() + mStoreData.getPunchName());
        tvAddress.setText(tvAddress.getText() + mStoreData.getPunchAddress());
        tvTel.setText(tvTel.getText() + mStoreData.getChStorePhone());

        return view;
    }

    @OnClick({R.id.f_cust_list_sbCancel, R.id.f_cust_list_sbCheck})
    public void buttonOnClick(View v) {
        // Clicks do nothing while no listener is attached.
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.f_cust_list_sbCancel:
                mListener.onStoreCustomersInteraction(ACTION_CANCEL, null);
                break;
            case R.id.f_cust_list_sbCheck:
                mListener.onStoreCustomersInteraction(ACTION_CHECK,
                        adapterStoreCustomers.getSelectedCustomer());
                break;
        }
    }

    @OnTextChanged(R.id.f_cust_list_etSearch)
    public void onEtSearchTextChanged(Editable s) {
        DebugUtil.d(TAG, "onEtSearchTextChanged() called with: s = [" + s + "]");
        // The keyword is trimmed first, so "  abc " filters with "abc", and a blank entry restores
        // the full list.
        String keyword = s.toString().trim();
        if (keyword.isEmpty()) {
            adapterStoreCustomers.clearFilter();
        } else {
            adapterStoreCustomers.filterWith(keyword);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host activity must implement the listener; otherwise attaching fails with this
            // exception.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener.onStoreCustomersInteraction(ACTION_ON_RESUME, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mListener != null){
            mListener.onStoreCustomersInteraction(ACTION_ON_RESUME, null);
        }
    }

    private View getListEmptyView(Context context) {
        AppCompatTextView emptyView = new AppCompatTextView(context);
        emptyView.setText(R.string.f_stor_list_msg_customer_not_found);
        // MATCH_PARENT in both dimensions lets CENTER gravity place the text in the
        // middle of the list area.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    @IntDef({ACTION_CHECK, ACTION_CANCEL, ACTION_DETACHED, ACTION_ON_RESUME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    /**
     * selectedCustomer is null for the cancel and on-resume actions and is the adapter's selection
     * for ACTION_CHECK.
     */
    public interface OnFragmentInteractionListener {
        void onStoreCustomersInteraction(@Action int action, customer selectedCustomer);
    }
}
