package com.lanvavia.movienext.util.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {

    /**
     * Like the tag picker's history rows: the row at position 0 sets its own click listener
     * when bound, the others leave clicks to ItemClickSupport.
     */
    @Test
    public void rowsKeepTheirOwnListenersAndOthersReportTheirPosition() {
        final List<String> clicks = new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (position == 0) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clicks.add("own");
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });

        ItemClickSupport support = ItemClickSupport.addTo(recyclerView);
        support.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                clicks.add("item " + position);
            }
        });
        // A second addTo (as the movie search does for long presses) gives the same instance.
        assertSame(support, ItemClickSupport.addTo(recyclerView));

        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 100);
        assertEquals(3, recyclerView.getChildCount());

        recyclerView.getChildAt(0).performClick();
        recyclerView.getChildAt(2).performClick();
        assertEquals("[own, item 2]", clicks.toString());
    }
}
