/*
 * Fills the level ProgressBar of a list row from the dBm text stored under level. It returns false
 * for every other view, so SimpleAdapter binds the other columns itself.
 */
package com.lorrolia.wifiscanner;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

class SignalLevelBinder implements SimpleAdapter.ViewBinder {

    final NetworkListFragment fragment;

    SignalLevelBinder(NetworkListFragment networkListFragment) {
        fragment = networkListFragment;
    }

    @Override
    public boolean setViewValue(View view, Object data,
                                String textRepresentation) {
        boolean consumed = false;
        if (view.getId() == R.id.progressLevel) {
            int level = 0;
            level = Integer.parseInt((String) data);
            // Maps dBm onto 0 to 80: -67 gives 33, while -10 would give 90 and is capped at 80.
            level += 100;
            if (level < 0) {
                level = 0;
            }
            if (level > 80) {
                level = 80;
            }
            ((ProgressBar) view).setProgress(level);
            consumed = true;
        }
        return consumed;
    }

}
