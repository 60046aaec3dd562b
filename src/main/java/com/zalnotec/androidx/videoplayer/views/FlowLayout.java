package com.zalnotec.androidx.videoplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The multi-screen grid: lays its children (the player frames, in the order they were added)
 * into the cells of the current layout type. Each cell is a rectangle in fractions of the view,
 * {left, top, right, bottom}.
 */
public class FlowLayout extends ViewGroup {

    /** Two frames side by side. */
    public static final int LAYOUT_TWO = 1;
    /** One large frame on the left, two stacked on the right. */
    public static final int LAYOUT_THREE_A = 2;
    /** Two frames on top, one wide frame below. */
    public static final int LAYOUT_THREE_B = 3;
    /** Four equal frames, two by two. */
    public static final int LAYOUT_FOUR_A = 4;
    /** One large frame on the left, three stacked on the right. */
    public static final int LAYOUT_FOUR_B = 5;
    /** Six equal frames, three by two. */
    public static final int LAYOUT_SIX = 6;

    private static final float T = 1f / 3f;

    public int currentLayoutType;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentLayoutType(int layoutType) {
        currentLayoutType = layoutType;
        requestLayout();
    }

    /** The cells of a layout type; an unknown type gives one row of equal cells. */
    public float[][] getCells(int layoutType, int childCount) {
        switch (layoutType) {
            case LAYOUT_TWO:
                return new float[][]{{0, 0, .5f, 1}, {.5f, 0, 1, 1}};
            case LAYOUT_THREE_A:
                return new float[][]{{0, 0, .5f, 1}, {.5f, 0, 1, .5f}, {.5f, .5f, 1, 1}};
            case LAYOUT_THREE_B:
                return new float[][]{{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, 1, 1}};
            case LAYOUT_FOUR_A:
                return new float[][]{{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}};
            case LAYOUT_FOUR_B:
                return new float[][]{{0, 0, 2 * T, 1}, {2 * T, 0, 1, T}, {2 * T, T, 1, 2 * T}, {2 * T, 2 * T, 1, 1}};
            case LAYOUT_SIX:
                return new float[][]{{0, 0, T, .5f}, {T, 0, 2 * T, .5f}, {2 * T, 0, 1, .5f},
                        {0, .5f, T, 1}, {T, .5f, 2 * T, 1}, {2 * T, .5f, 1, 1}};
            default:
                float[][] cells = new float[childCount][];
                for (int i = 0; i < childCount; i++) {
                    cells[i] = new float[]{(float) i / childCount, 0, (float) (i + 1) / childCount, 1};
                }
                return cells;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        float[][] cells = getCells(currentLayoutType, getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= cells.length) {
                // More frames than the layout has cells: the rest are not shown.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }
            float[] cell = cells[i];
            int w = Math.round(cell[2] * width) - Math.round(cell[0] * width);
            int h = Math.round(cell[3] * height) - Math.round(cell[1] * height);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float[][] cells = getCells(currentLayoutType, getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= cells.length) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            float[] cell = cells[i];
            child.layout(Math.round(cell[0] * width), Math.round(cell[1] * height),
                    Math.round(cell[2] * width), Math.round(cell[3] * height));
        }
    }
}
