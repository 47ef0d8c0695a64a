/*
 * Builds the sort bar into the container as a vertical stack of rows, one per config group, with
 * one equal-width option per SortData. Selection is kept per row in the views' selected state and
 * per group in selected. Each tap calls onSelected with the values of the first two groups.
 */
package com.belrarel.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrarel.app.data.SortData;

import java.util.List;

/**
 * Builds the sort bar into the container: one row per config group (group 0 the sort order,
 * group 1 the coupon filter), one option per SortData. The first option of each group starts
 * selected; tapping another selects it and reports the values of both groups.
 */
public abstract class SortDialog {

    /**
     * Holds the Value, not the position, of the chosen option of groups 0 and 1; a group that is
     * empty or absent keeps 0. Example: groups with values [3,5] and [0,1] start as {3,0}, and a
     * tap on 5 calls onSelected(5, 0).
     */
    private final int[] selected;

    public SortDialog(Context context, ViewGroup container, List<List<SortData>> config) {
        selected = new int[2];
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int g = 0; g < config.size(); g++) {
            List<SortData> group = config.get(g);
            if (g < selected.length && !group.isEmpty()) {
                selected[g] = group.get(0).Value;
            }
            final LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < group.size(); i++) {
                final int groupIndex = g;
                final SortData option = group.get(i);
                TextView optionView = new TextView(context);
                optionView.setGravity(Gravity.CENTER);
                optionView.setText(option.Title);
                // The initial selection calls no onSelected; the first call comes with the first
                // tap.
                optionView.setSelected(i == 0);
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped option of this row stays selected; other rows keep their
                        // own selection.
                        for (int c = 0; c < row.getChildCount(); c++) {
                            row.getChildAt(c).setSelected(row.getChildAt(c) == v);
                        }
                        // Groups past the second still get a row and highlighting, but their taps
                        // leave both reported values unchanged.
                        if (groupIndex < selected.length) {
                            selected[groupIndex] = option.Value;
                        }
                        onSelected(selected[0], selected[1]);
                    }
                });
                // Width 0 with weight 1 splits the row equally among its options.
                row.addView(optionView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            rows.addView(row);
        }
        container.addView(rows);
    }

    public abstract void onSelected(int sortIndex, int couponFilter);
}
