/*
 * Looks up the app's launch intent from the package manager, turns its component class name into
 * an Activity subclass, and builds that activity with the same intent. It then waits for the
 * chapter list to receive its adapter and prints the title followed by each visible chapter name.
 */
package net.bridanor.learnterms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as the launcher does and prints what its screen holds (not a test; see the README):
// mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ListView list = activity.findViewById(R.id.listChapters);
        // The adapter is set by work posted to the main looper, so the loop sleeps and idles until
        // it appears. It has no upper bound and keeps waiting if the adapter is never set.
        while (list.getAdapter() == null) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(((TextView) activity.findViewById(R.id.textTitle)).getText());
        int[] names = {R.id.textName1, R.id.textName2, R.id.textName3};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row has three name slots. A slot is printed only if its parent container is
            // VISIBLE, so hidden slots are skipped.
            for (int name : names)
                if (((View) row.findViewById(name).getParent()).getVisibility() == View.VISIBLE)
                    System.out.println(((TextView) row.findViewById(name)).getText());
        }
    }
}
