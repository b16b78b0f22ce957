package org.lanbetro.pigfarming;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import contentserver.ContentServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

// Runs the app's screens in Robolectric, joined as the app joins them, against the content server stand-in
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ContentServer server;
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // The activity that an Intent names, started as the system starts it
    static Activity start(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return start(next);
    }

    // The class name of the screen that an activity has started, or null
    static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    // Runs the main looper until Volley's answer has shown
    static void await(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shown.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String font(TextView view) {
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    // The welcome screen, opened by MainActivity's button of that language
    Activity welcome(String lang) throws Exception {
        Activity main = start(new Intent(context, MainActivity.class));
        return click(main, lang.equals("hindi") ? R.id.engbtn : R.id.punjabibtn);
    }

    Activity categories(String lang) throws Exception {
        Activity categories = click(welcome(lang), R.id.dairyselection);
        ListView list = categories.findViewById(R.id.activity_category);
        await(() -> list.getAdapter() != null);
        return categories;
    }

    // Taps row i of a screen's list and starts the screen it opens; that screen's list, if any, is loaded
    static Activity tap(Activity activity, int listId, int i, int nextListId) throws Exception {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Activity next = follow(activity);
        if (nextListId != 0) {
            ListView nextList = next.findViewById(nextListId);
            await(() -> nextList.getAdapter() != null);
        }
        return next;
    }
}
