// The start command's app host: starts the stand-in forum, then launches the app from its launcher
// (MainActivity) under Robolectric, lets the board list load and prints what the list shows.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.StandIn;
import com.zenvalia.android.mlbpark.activity.ListPostActivity;
import com.zenvalia.android.mlbpark.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        ForumServer.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        ListPostActivity list = Robolectric.buildActivity(ListPostActivity.class, next).setup().get();
        ListAdapter rows = list.getListAdapter();
        StandIn.idleUntil(() -> rows.getCount() > 0 || ShadowToast.getLatestToast() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ListView listView = list.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, listView);
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.writer) + " | " + text(row, R.id.time) + " | " + text(row, R.id.read));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
