package com.norvavo.salesking.task;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TaskContentItem;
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

    @Test
    public void aTaskOpensWithItsMatters() {
        Flow.signedIn();
        Fragment content = Flow.openTask1001(Robolectric.buildActivity(TodayTaskActivity.class).setup().get());
        ListView matters = content.getView().findViewById(R.id.lvTaskContent);
        assertEquals("門市巡檢", ((TextView) content.getView().findViewById(R.id.tvText2)).getText().toString());
        assertEquals(10, matters.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(String.valueOf(i + 1), ((TaskContentItem) matters.getAdapter().getItem(i)).getTaskMatterTypeId());
        }
        TextView punchTitle = matters.getAdapter().getView(0, null, matters).findViewById(R.id.tvPunchTitle);
        assertEquals("打卡", punchTitle.getText().toString());
    }
}
