/*
 * Provides a base list adapter that reports no items, ids or views, plus a refresh that redraws
 * the list from the UI thread. `refreshSystem` acts only on its first call for each adapter
 * instance. It starts a background thread that waits briefly, then posts `notifyDataSetChanged`
 * back to the activity.
 */
package arb.mhm.arbstandard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbBaseAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Cleared by the first `refreshSystem` call and never set back, so every later call returns at
     * once.
     */
    private boolean isStartRefreshSystem=true;
    public void refreshSystem(final ArbCompatActivity activity) {
        if(!isStartRefreshSystem) return;
        isStartRefreshSystem=false;

        // Waits 5 ms, then posts `notifyDataSetChanged` to the UI thread; any exception from the
        // wait, the post or the refresh is swallowed.
        new Thread() {

            public void run() {
                try {
                    sleep(5);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                notifyDataSetChanged();
                            }catch (Exception ignored){}
                        }
                    });
                }catch (Exception ignored){}
            }
        }.start();
    }

}
