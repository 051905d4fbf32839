/*
 * Lists the local stores within a given distance of a location and passes the user's choice on to
 * the host activity. newInstance puts the distance text and location into the arguments;
 * onCreateView reads them, fills a PunchListAdapter through loadStores and, on a row tap, shows
 * the store_list_actions dialog, whose chosen index goes to the listener together with the store.
 * The host must implement OnFragmentInteractionListener or onAttach throws. Through the same
 * onStoreInteraction call the host is told ON_RESUME on attach and on each resume, and DETACHED on
 * detach.
 */
package com.norvavo.salesking.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.PunchListAdapter;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.fragment.base.SaleskingFragment;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.AppUtils;


/**
 * 附近店家: the local stores within com_search_km of the position, nearest first. A store is
 * opened either for its customers (VIEW_CUSTOMERS) or straight for a visit (DO_TASK).
 */
public class StoreListFragment extends SaleskingFragment {

    public static final String TRANS_TAG = "StoreList";

    /**
     * The dialog's chosen index is passed on unchanged as the action, so VIEW_CUSTOMERS and
     * DO_TASK are the indices of the first and second dialog items.
     */
    public static final int VIEW_CUSTOMERS = 0;
    public static final int DO_TASK = 1;
    /**
     * Lifecycle codes, sent with a null store; they lie well above the dialog indices, so the host
     * can tell them apart from a store action.
     */
    public static final int DETACHED = 1001;
    public static final int ON_RESUME = 1002;

    private static final String ARG_KM = "ARG_KM";
    private static final String ARG_LOCATION = "ARG_LOCATION";

    private OnFragmentInteractionListener mListener;

    /**
     * km is text that is shown as-is in the range line and given unchanged to the query; a null
     * location gives an empty list.
     */
    public static Fragment newInstance(String km, Location location) {
        StoreListFragment fragment = new StoreListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KM, km);
        args.putParcelable(ARG_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        // getArguments() is only set when the fragment is made through newInstance, so any other
        // construction fails here.
        String km = getArguments().getString(ARG_KM);
        Location location = getArguments().getParcelable(ARG_LOCATION);
        ((TextView) view.findViewById(R.id.tvStoreListRange)).setText(getString(R.string.store_list_range, km));

        final PunchListAdapter adapter = new PunchListAdapter(getActivity(), R.layout.item_punchlist);
        loadStores(adapter, km, location);
        ListView lvStoreList = view.findViewById(R.id.lvStoreList);
        // tvNoStore shows whenever the adapter is empty, including when no location was given.
        lvStoreList.setEmptyView(view.findViewById(R.id.tvNoStore));
        lvStoreList.setAdapter(adapter);
        lvStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped store is captured as final so that the dialog callback acts on this
                // row.
                final PunchItem store = adapter.get(position);
                AppUtils.SystemMultiDialog(getActivity(), getResources().getStringArray(R.array.store_list_actions),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // mListener is null after onDetach, so a dialog choice made after
                                // detaching is dropped.
                                if (mListener != null) {
                                    mListener.onStoreInteraction(which, store);
                                }
                            }
                        });
            }
        });
        return view;
    }

    /**
     * Stores around the position, nearest first (as DBActions orders them); none without a
     * position.
     */
    private void loadStores(PunchListAdapter adapter, String km, Location location) {
        if (location == null) {
            return;
        }
        // Coordinates and distance reach the query as strings, together with the current user's
        // user_id.
        Cursor c = DBActions.getNOWStoreAroundList("0", String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), new UserInfo(getActivity()).getUserInfo("user_id"), km);
        // Reads the current row, then advances with moveToNext until it returns false; a cursor
        // with no rows adds nothing.
        for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) {
            // Arguments follow the PunchItem constructor order: id, address, store name, channel
            // name, phone, latitude, longitude.
            adapter.add(new PunchItem(c.getInt(c.getColumnIndex("ch_store_id")),
                    c.getString(c.getColumnIndex("ch_store_address")), c.getString(c.getColumnIndex("ch_store_name")),
                    c.getString(c.getColumnIndex("ch_name")), c.getString(c.getColumnIndex("ch_store_phone")),
                    c.getDouble(c.getColumnIndex("ch_store_lat")), c.getDouble(c.getColumnIndex("ch_store_lng"))));
        }
        c.close();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is rejected at once, so later calls never
        // find the wrong type.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The host also hears ON_RESUME at attach time, before onResume sends it again.
        mListener.onStoreInteraction(ON_RESUME, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onStoreInteraction(ON_RESUME, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            // DETACHED is sent before mListener is cleared, so this is the last call the host
            // receives.
            mListener.onStoreInteraction(DETACHED, null);
        }
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onStoreInteraction(int action, PunchItem punchItem);
    }
}
