/*
 * onMeasure and onLayout walk the visible children in the same order with the same width rule, so
 * the layout follows what was measured. GONE children are skipped and take no slot. The height is
 * the padding plus each row's tallest child plus a gap between rows. Children keep their own
 * measured height and are not stretched to the height of the row.
 */
package com.norvavo.salesking.widegts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首頁按鈕排版: two buttons of half the width a row, in the order added; an odd last button takes
 * the whole row. Each child is measured with an exact width.
 */
public class BtnLayout extends ViewGroup {

    /**
     * The gap is 10dp, used both between the two buttons of a row and between rows.
     */
    private final int gap;

    public BtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    private int visibleCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                n++;
            }
        }
        return n;
    }

    /** Width of the n-th visible child (0-based) out of count. */
    private int childWidth(int n, int count, int inner) {
        // Only the last visible child takes the full width, and only when the count is odd.
        // Example: count 3, inner 700, gap 30 gives 335, 335 and 700.
        boolean alone = n == count - 1 && count % 2 == 1;
        return Math.max(0, alone ? inner : (inner - gap) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int count = visibleCount();
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = childWidth(n, count, inner);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends after the second child of a pair or after a full-width child.
            if (n % 2 == 1 || w == inner) {
                height += rowHeight + gap;
                rowHeight = 0;
            }
            n++;
        }
        // This removes the gap added after the last row.
        if (count > 0) {
            height -= gap;
        }
        // resolveSize caps the height or replaces it according to the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The inner width is taken from the assigned bounds, not from the measured width.
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int count = visibleCount();
        int top = getPaddingTop();
        int rowHeight = 0;
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = childWidth(n, count, inner);
            // A right-hand child sits flush with the right edge, so the pixel lost in integer
            // division widens the gap. Example: inner 701 and gap 30 give w 335, with the right
            // child at 366 and a gap of 31.
            int left = getPaddingLeft() + (n % 2 == 1 ? inner - w : 0);
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (n % 2 == 1 || w == inner) {
                top += rowHeight + gap;
                rowHeight = 0;
            }
            n++;
        }
    }
}
