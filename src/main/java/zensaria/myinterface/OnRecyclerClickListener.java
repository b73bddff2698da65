package zensaria.myinterface;

import android.view.View;

/**
 * Click on a list item: its position, the clicked view and the item bound to it.
 */
public interface OnRecyclerClickListener<T> {
    /**
     * position is the item's index in the list; item is that entry.
     */
    void onItemClicked(int position, View v, T item);
}
