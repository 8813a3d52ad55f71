/*
 * Callback that receives the position of the row whose avatar was tapped.
 */
package com.lanvavia.movienext.ui.message;

public interface OnMessageClickListener {
    void onUserClick(int position);
}
