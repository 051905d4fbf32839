package com.norvavo.salesking.task;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;


import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(ServerTestRunner.class)
public class TaskScreensTest {

    @Test
    public void todaysTasksShowTheSeedUsersTasksOnTheirDates() {
        Flow.signedIn();
        TodayTaskActivity today = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
        ExpandableListView list = today.findViewById(R.id.expGroupTask);
        // filled by the refresh that opening the screen starts
        Flow.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        GroupDateItem group = (GroupDateItem) list.getExpandableListAdapter().getGroup(0);
        List<String> stores = new ArrayList<>();
        for (Object item : group.getItemList()) {
            stores.add(((TodayTaskItem) item).getStoreName() + " " + ((TodayTaskItem) item).getStartTime());
        }
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(DateUtils.getDate(), ((TodayTaskItem) group.getItemList().get(0)).getStartDate());
        // today's 1005 (done), 1001 and 1002 by start time; not 1006 (deleted) nor 1101 (another user's)
        assertEquals(Arrays.asList("中山捷運店 08:00", "信義旗艦店 09:00", "大安門市 14:00"), stores);
    }
}
