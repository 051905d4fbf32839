/*
 * Lays out a BtnLayout holding a given number of buttons at an exact width of 1000 pixels and
 * unbounded height, then reads the children's positions. Buttons pair up two to a row at equal
 * width with a gap between them, and an odd last button takes a row of its own at full width.
 */
package com.norvavo.salesking.widegts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtnLayoutTest {

    /**
     * Runs measure and then layout at the measured height; without both steps the children's edges
     * would not be set.
     */
    private static BtnLayout layout(Activity activity, int buttons) {
        BtnLayout layout = new BtnLayout(activity, null);
        for (int i = 0; i < buttons; i++) {
            layout.addView(new Button(activity));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 1000, layout.getMeasuredHeight());
        return layout;
    }

    @Test
    public void twoHalfWidthButtonsARowAndAnOddLastOneFullWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtnLayout three = layout(activity, 3);
        View a = three.getChildAt(0), b = three.getChildAt(1), c = three.getChildAt(2);
        assertEquals(a.getTop(), b.getTop());
        assertEquals(0, a.getLeft());
        assertEquals(1000, b.getRight());
        assertEquals(a.getWidth(), b.getWidth());
        // A gap separates the pair: a ends before b starts.
        assertEquals(true, a.getRight() < b.getLeft());
        // The third button starts below the first row.
        assertEquals(true, c.getTop() > a.getBottom());
        assertEquals(1000, c.getWidth());

        BtnLayout four = layout(activity, 4);
        // With four buttons none is alone, so the last is as wide as the first and shares a row
        // with the third.
        assertEquals(four.getChildAt(0).getWidth(), four.getChildAt(3).getWidth());
        assertEquals(four.getChildAt(2).getTop(), four.getChildAt(3).getTop());
    }
}
