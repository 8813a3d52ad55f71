/*
 * Adds paging state for list fragments: getNextPage turns a DRecyclerView load type into the page
 * to request, and updateList is an empty hook for results.
 */
package com.lanvavia.movienext.ui.common;

import android.support.v7.widget.RecyclerView;

import com.lanvavia.movienext.view.DRecyclerView;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment {

    protected int  mPage;

    protected List                   mListData;
    protected RecyclerView.Adapter   mListAdapter;

    /**
     * First load and refresh reset mPage to 1; load-more returns mPage + 1 without storing it, so
     * mPage 3 yields 4. Unknown types yield 1.
     */
    protected int getNextPage(int type) {
        int page = 1;
        switch (type) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                mPage = 1;
                page = 1;
                break;
            case DRecyclerView.LOADTYPE_MORE:
                page = mPage + 1;
                break;
        }
        return page;
    }

    protected void updateList(int type, int page, List result) {}
}
