/*
 * Caches child view lookups in a SparseArray stored as the parent's tag, so each id pays for
 * findViewById only once per parent.
 */
package com.lanvavia.movienext.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {


    /**
     * This class help us to call setTag() & getTag()
     */
    public static <T extends View> T get(View view, int id) {
        // The parent's tag must be unset or already this cache, or this cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A missing id stores null, so it is searched again on every call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
