/*
 * Drives the nearby-customer flow under Robolectric. A GPS fix is planted before each test, and
 * the store list is built around that position. From there the tests either follow a store's
 * customers into the visit form, or open the add-customer form and check what reaches the local
 * database and the replacement server. ScreenTest's own setup has already signed in and downloaded
 * the customers and tasks, and the store list and the visit form read that data. storeList, stores
 * and startedForResult chain the steps every test repeats. addCustomer fills the common part of
 * the form, so each test sets only the fields it checks.
 */
package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvavo.salesking.R;
import com.norvavo.salesking.database.table.customer;
import com.norvavo.salesking.fragment.StoreCustomersFragment;
import com.norvavo.salesking.fragment.StoreListFragment;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;

import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs after ScreenTest's sign-in and download, and inherits click, pick and onServer, which every
 * test here uses.
 */
public class NearbyCustomerTest extends ScreenTest {

    /** Beside 信義旗艦店; 中山捷運店 and 內湖門市 lie beyond com_search_km (3). */
    @Before
    public void positionNearSeedStores() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the activity can read the position
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.036);
        fix.setLongitude(121.5675);
        // The fix is 5 m accurate and carries the current time, so it looks like a fresh, precise
        // reading.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on before the fix is planted, so the activity sees an
        // enabled provider holding a last-known location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * setup() takes the activity through create, start and resume. The check button then asks for
     * the stores near the position.
     */
    private static NearbyCustomerActivity storeList() {
        NearbyCustomerActivity nearby = Robolectric.buildActivity(NearbyCustomerActivity.class).setup().get();
        click(nearby.findViewById(R.id.f_posi_btnCheck));
        // The list is filled off the main thread, so its fragment only appears after the looper
        // has been idled. waitUntil idles and sleeps in turn, and fails after 30 seconds.
        Screens.waitUntil(() -> nearby.getSupportFragmentManager().findFragmentByTag(StoreListFragment.TRANS_TAG) != null);
        return nearby;
    }

    private static ListView stores(Activity nearby) {
        return nearby.findViewById(R.id.lvStoreList);
    }

    /**
     * Each call takes one queued start-for-result off the shadow, so a second call returns the
     * next launch. The assertion fails here, at the launch, rather than with a null intent further
     * on.
     */
    private static Intent startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started.intent;
    }

    @Test
    public void storesInRangeAreListedNearestFirst() {
        // in the square of 3 km around the position, but 3.4 km away
        Connector.getDatabase().execSQL("INSERT INTO channel_store (ch_store_id, ch_id, ch_store_name, ch_store_lat,"
                + " ch_store_lng, ch_store_is_del) VALUES (?, ?, ?, ?, ?, ?)", new Object[]{299, 1, "南港門市", 25.056, 121.5925, 0});
        ListView stores = stores(storeList());

        List<String> names = new ArrayList<>();
        for (int i = 0; i < stores.getAdapter().getCount(); i++) {
            names.add(((PunchItem) stores.getAdapter().getItem(i)).getPunchName());
        }
        // The expected list has exactly four names, so 南港門市 must be left out by the true distance
        // even though it is inside the square. 信義旗艦店 comes first because the fix lies beside it.
        assertEquals(java.util.Arrays.asList("信義旗艦店", "市府門市", "松山車站店", "大安門市"), names);
    }

    @Test
    public void withoutACachedPositionTheFirstFixListsTheStores() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The planted fix is kept before the cache is cleared, so the same position can be
        // delivered later as a live update.
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        NearbyCustomerActivity nearby = Robolectric.buildActivity(NearbyCustomerActivity.class).setup().get();
        // The activity starts with no cached position. The fix then arrives as a location update,
        // and idling the looper runs the listener the update posts.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        click(nearby.findViewById(R.id.f_posi_btnCheck));
        Screens.waitUntil(() -> nearby.getSupportFragmentManager().findFragmentByTag(StoreListFragment.TRANS_TAG) != null);

        // A live first fix gives the same four stores as a cached one.
        assertEquals(4, stores(nearby).getAdapter().getCount());
    }

    @Test
    public void aStoresCustomersShowAndAVisitIsSavedWithStoreCustomerAndItsAvmCapacity() {
        NearbyCustomerActivity nearby = storeList();
        // Row 0 is the nearest store, 信義旗艦店. Clicking it opens the list of store actions.
        stores(nearby).performItemClick(null, 0, 0);
        // The entry is taken from store_list_actions at index VIEW_CUSTOMERS, so the pick follows
        // the array if its order changes.
        pick(nearby.getResources().getStringArray(R.array.store_list_actions)[StoreListFragment.VIEW_CUSTOMERS]);
        Screens.waitUntil(() -> nearby.getSupportFragmentManager().findFragmentByTag(StoreCustomersFragment.TRANS_TAG) != null);

        RecyclerView customers = nearby.findViewById(R.id.f_customer_list_rvCustomers);
        // A RecyclerView binds no rows until it has been measured and laid out. An exact 720×1280
        // size lets both rows bind, so findViewHolderForAdapterPosition(1) is not null.
        customers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        customers.layout(0, 0, 720, 1280);
        assertEquals(2, customers.getAdapter().getItemCount());
        TextView second = customers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.listitem_fc_tvName);
        assertEquals("許副店長", second.getText().toString());
        // Tapping the second row selects 許副店長. The check button then starts the visit form for a
        // result.
        customers.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(nearby.findViewById(R.id.f_cust_list_sbCheck));

        Intent visit = startedForResult(nearby);
        assertEquals(UpdateTaskActivity.ACTION_B2C, visit.getAction());
        // a company that has each visit choose its AVM, with an amount
        new CompanyConfig(nearby).setConfig("com_avm_status_switch", 1);
        new CompanyConfig(nearby).setConfig("com_task_avm_expand_switch", 1);
        UpdateTaskActivity task = Robolectric.buildActivity(UpdateTaskActivity.class, visit).setup().get();
        // Store, channel and contact are filled from the intent alone. The test never touches
        // these fields.
        assertEquals("信義旗艦店", ((TextView) task.findViewById(R.id.etStore)).getText().toString());
        assertEquals("量販店", ((TextView) task.findViewById(R.id.etChannel)).getText().toString());
        assertEquals("許副店長", ((TextView) task.findViewById(R.id.etContact)).getText().toString());

        // saved with the AVM, whose standard capacity came down with the tasks, and a report
        click(task.findViewById(R.id.etAvmStatus));
        pick("例行拜訪");
        // The positive button confirms the selection made in the list dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) task.findViewById(R.id.etTaskTitle)).setText("門市拜訪");
        click(task.findViewById(R.id.openProcDatasDialog));
        pick("回報");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the matter chosen in the dialog reach the task content list before its first
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView matters = task.findViewById(R.id.lvTaskContent);
        // The row's own view is built through the adapter and passed in, instead of a null view.
        matters.performItemClick(matters.getAdapter().getView(0, null, matters), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) task.findViewById(R.id.etReport)).setText("已拜訪");
        click(task.findViewById(R.id.btnReportOk));
        // The form is saved, and the confirmation dialog's positive button then sends it.
        click(task.findViewById(R.id.btnOk));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload runs on a worker thread, so the test waits until the server table holds a row
        // with the capacity field.
        Screens.waitUntil(() -> onServer("avm_item_detail").contains("standard_capacity_time"));
        JsonObject detail = JsonParser.parseString(onServer("avm_item_detail")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, detail.get("avm_id").getAsInt());
        // The first detail row must carry AVM 1 and a standard capacity of 30.
        assertEquals(30, detail.get("standard_capacity_time").getAsInt());
    }

    /** The add-customer form opened from the nearby visit, its address looked up from the position. */
    private static AddCustomerActivity addCustomer(Intent request) {
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class, request).setup().get();
        Spinner city = add.findViewById(R.id.address_city_list);
        // The address is looked up from the position asynchronously, so the test waits until the
        // city spinner shows 臺北市. The street is filled by the same lookup.
        Screens.waitUntil(() -> "臺北市".equals(String.valueOf(city.getSelectedItem())));
        assertEquals("信義路五段7號", ((EditText) add.findViewById(R.id.etAddress)).getText().toString());
        // Robolectric's spinner reports setSelection at once and again on layout, which drops the
        // district SetAddress picked; the user picks it here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner district = add.findViewById(R.id.address_district_list);
        district.setSelection(((ArrayAdapter) district.getAdapter()).getPosition("信義區"));
        ((EditText) add.findViewById(R.id.etChannel)).setText("新開通路");
        ((EditText) add.findViewById(R.id.etStore)).setText("信義新店");
        // Store level and customer level are picked here. Distribution and contact are left to
        // each test, because those are what the tests check.
        click(add.findViewById(R.id.etChslvl));
        pick("B級店");
        click(add.findViewById(R.id.etCustlvl));
        pick("重要客戶");
        return add;
    }

    @Test
    public void anAddedCustomerIsSavedOnTheServerAndLocallyAndTheVisitGoesOnWithIt() throws Exception {
        NearbyCustomerActivity nearby = storeList();
        // Opens the add-customer form for a result. Its request intent is passed to addCustomer
        // and later used to return the result.
        nearby.dispatchIntentAddCustomer();
        Intent request = startedForResult(nearby);
        AddCustomerActivity add = addCustomer(request);
        click(add.findViewById(R.id.etDistribution));
        pick("北區");
        ((EditText) add.findViewById(R.id.etContact)).setText("新店長");
        click(add.findViewById(R.id.btnConfirm));
        // The form finishes only after the save has completed.
        Screens.waitUntil(add::isFinishing);

        // The contact typed into the form is stored as the local customer's cust_name.
        customer added = DataSupport.where("cust_name = ?", "新店長").findFirst(customer.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("com_ename", "demo");
        params.put("user_id", "101");
        // A timestamp of 0 asks for every customer of company demo and user 101, so the new one is
        // included whatever the server's own timestamps are.
        params.put("timestamp", "0");
        JSONArray onServer = ApiUtils.makeHttpRequest(AppUtils.DOMAIN + "customer/getAllByTimestamp", "POST", params)
                .getJSONObject("data").getJSONArray("customer");
        String name = null;
        for (int i = 0; i < onServer.length(); i++) {
            // The server row is matched by the cust_id saved locally. If no row matches, name
            // stays null and the assertion below fails.
            if (onServer.getJSONObject(i).getInt("cust_id") == added.getCust_id()) {
                name = onServer.getJSONObject(i).getString("cust_name");
            }
        }
        assertEquals("新店長", name);

        // Feeds the add form's result back into the nearby activity, as if the user had returned
        // from it.
        shadowOf(nearby).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Intent visit = startedForResult(nearby);
        // The visit form receives the new store as a JSON PunchItem extra and the new contact as a
        // JSON customer extra.
        assertEquals("信義新店", new Gson().fromJson(visit.getStringExtra(UpdateTaskActivity.EXTRA_PUNCH_ITEM), PunchItem.class).getPunchName());
        assertEquals("新店長", new Gson().fromJson(visit.getStringExtra(UpdateTaskActivity.EXTRA_CUSTOMER), customer.class).getCust_name());
    }

    @Test
    public void aMissingContactIsAskedForAndNothingIsSent() {
        NearbyCustomerActivity nearby = storeList();
        nearby.dispatchIntentAddCustomer();
        AddCustomerActivity add = addCustomer(startedForResult(nearby));
        click(add.findViewById(R.id.etDistribution));
        pick("北區");
        // A distribution is picked, so the only required field left empty is the contact. The
        // contact check is the one that fires.
        click(add.findViewById(R.id.btnConfirm));

        assertEquals(add.getString(R.string.notify_msg_input_contact), Screens.message());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theDistributionIsRequiredAndASecondLevelGoesWithTheFirstLevelItWasPickedUnder() {
        NearbyCustomerActivity nearby = storeList();
        nearby.dispatchIntentAddCustomer();
        AddCustomerActivity add = addCustomer(startedForResult(nearby));
        ((EditText) add.findViewById(R.id.etContact)).setText("新店長");
        click(add.findViewById(R.id.btnConfirm));
        // Contact and levels are filled but no distribution is picked, so confirming shows this
        // prompt and keeps the form open.
        assertEquals(add.getString(R.string.notify_msg_select_distribution), Screens.message());
        assertFalse(add.isFinishing());

        click(add.findViewById(R.id.etDistribution));
        pick("北區");
        click(add.findViewById(R.id.etDistributionSec));
        pick("台北一組");
        click(add.findViewById(R.id.etDistribution));
        // Changing the first level after 台北一組 was picked under 北區 drops that second level.
        pick("南區");
        click(add.findViewById(R.id.btnConfirm));
        Screens.waitUntil(add::isFinishing);

        JsonObject store = null;
        // Finds the new store among the server's channel_store rows by the name typed in
        // addCustomer. If it is absent, store stays null and the lookup below fails.
        for (JsonElement row : JsonParser.parseString(onServer("channel_store")).getAsJsonArray()) {
            if (row.getAsJsonObject().get("ch_store_name").getAsString().equals("信義新店")) {
                store = row.getAsJsonObject();
            }
        }
        // The saved store has 南區's id, 2, and a second-level id of 0, not 台北一組's id.
        assertEquals(2, store.get("dist_id").getAsInt());
        assertEquals(0, store.get("dist_sec_id").getAsInt());
    }

    @Test
    public void idsPickedUnderAnEarlierChannelOrProvinceAreAskedForAgain() {
        // A second province is added so there is another province to switch to later.
        Connector.getDatabase().execSQL("INSERT INTO province (province_id, province_name, province_is_del) VALUES (2, '南部', 0)");
        NearbyCustomerActivity nearby = storeList();
        // The switch is set before the add form is built, so the form reads it when it is created.
        new CompanyConfig(nearby).setConfig("com_custom_area_switch", 1);
        nearby.dispatchIntentAddCustomer();
        AddCustomerActivity add = addCustomer(startedForResult(nearby));
        click(add.findViewById(R.id.etDistribution));
        pick("北區");

        // another channel clears the form: its distribution and customer level are picked again
        click(add.findViewById(R.id.etAddChannel));
        pick("量販店");
        click(add.findViewById(R.id.etAddStore));
        // Choosing the other-store entry lets a free store name be typed into etOtherStore.
        pick(add.getString(R.string.utils_other_store));
        ((EditText) add.findViewById(R.id.etOtherStore)).setText("信義新店");
        Spinner city = add.findViewById(R.id.address_city_list);
        // The address is filled again by hand. As in addCustomer, 100 ms of idling comes between
        // the city and the district.
        city.setSelection(((ArrayAdapter) city.getAdapter()).getPosition("臺北市"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner district = add.findViewById(R.id.address_district_list);
        district.setSelection(((ArrayAdapter) district.getAdapter()).getPosition("信義區"));
        ((EditText) add.findViewById(R.id.etAddress)).setText("信義路五段7號");
        ((EditText) add.findViewById(R.id.etContact)).setText("新店長");
        click(add.findViewById(R.id.btnConfirm));
        // 北區 was picked before the channel changed, so the form asks for a distribution again.
        assertEquals(add.getString(R.string.notify_msg_select_distribution), Screens.message());
        click(add.findViewById(R.id.etDistribution));
        pick("北區");
        click(add.findViewById(R.id.btnConfirm));
        // With the distribution picked again, the customer level is the next required field the
        // form reports as missing.
        assertEquals(add.getString(R.string.notify_msg_select_custlvl), Screens.message());
        click(add.findViewById(R.id.etCustlvl));
        pick("重要客戶");

        // another province clears the city and the identities picked under the first
        click(add.findViewById(R.id.etProvince));
        pick("北部");
        click(add.findViewById(R.id.etCity));
        pick("臺北市");
        click(add.findViewById(R.id.etIdProvince));
        pick("台灣");
        click(add.findViewById(R.id.etIdStore));
        pick("直營店");
        ((EditText) add.findViewById(R.id.etIdCard)).setText("A123456789");
        click(add.findViewById(R.id.etProvince));
        // Switching to 南部 comes after city, identity province, store and id card have been filled
        // under 北部.
        pick("南部");
        click(add.findViewById(R.id.btnConfirm));
        // The confirm reports the city and identity prompt, which shows those picks were cleared
        // by the province change.
        assertEquals(add.getString(R.string.notify_msg_city_id), Screens.message());
        assertFalse(add.isFinishing());
    }
}
