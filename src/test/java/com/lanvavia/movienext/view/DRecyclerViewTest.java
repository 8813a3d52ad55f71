package com.lanvavia.movienext.view;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavia.movienext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DRecyclerViewTest {

    /** A list with an id, as a screen's layout gives it, holding three rows of 20 pixels. */
    static DRecyclerView list() {
        DRecyclerView list = new DRecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme), null);
        list.setId(R.id.recycler);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        return list;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 400);
    }

    /** As the tag lists use it: each row leaves room for the divider drawn under it. */
    @Test
    public void dividerGetsRoomUnderEachRow() {
        DRecyclerView list = list();
        list.addDividerItemDecoration();
        layout(list);
        RecyclerView rows = list.getRecyclerView();
        assertEquals(4, rows.getChildCount());
        assertEquals(rows.getChildAt(0).getBottom() + 1, rows.getChildAt(1).getTop());
        assertEquals(rows.getChildAt(2).getBottom() + 1, rows.getChildAt(3).getTop());
    }

    /**
     * A footer button (the retry after a failed first page) comes back from saved state with its
     * label and listener; a new list, as a recreated screen has, keeps its own loading footer.
     */
    @Test
    public void footerButtonSurvivesSavedState() {
        final int[] clicks = {0};
        DRecyclerView list = list();
        list.promptButton(R.string.ui_net_failure, R.string.ui_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        SparseArray<Parcelable> state = new SparseArray<>();
        list.saveHierarchyState(state);
        list.promptLoading();
        list.restoreHierarchyState(state);
        layout(list);
        TextView button = (TextView) list.findViewById(R.id.prompt_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(list.getContext().getString(R.string.ui_retry), button.getText().toString());
        button.performClick();
        assertEquals(1, clicks[0]);

        DRecyclerView recreated = list();
        recreated.promptLoading();
        recreated.restoreHierarchyState(state);
        layout(recreated);
        assertEquals(View.GONE, recreated.findViewById(R.id.prompt_button).getVisibility());
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.prompt_progressbar).getVisibility());
    }
}
