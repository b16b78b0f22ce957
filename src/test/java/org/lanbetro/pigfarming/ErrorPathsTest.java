/*
 * Drives the screens into their failure branches and checks the toast each one shows. It also
 * checks that nothing else follows: no dialog, no finished screen, no page load. Rows are taken
 * away by editing the server's data before a screen asks for it, and the network is cut through
 * Robolectric's ConnectivityManager shadow. The server is stopped outright for the unreachable
 * case. Each test relies on AppTest starting a fresh server before it and stopping it after.
 */
package org.lanbetro.pigfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The error paths that the screens take: mandatory fields, no rows, no network, the server unreachable
public class ErrorPathsTest extends AppTest {

    /**
     * The first test pairs these fields by position with its toasts array, so the two must stay in
     * the same order.
     */
    static final int[] MANDATORY = {R.id.name, R.id.dist, R.id.contactno, R.id.question};

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void questionWithAMandatoryFieldEmptyToastsAndSendsNothing() throws Exception {
        Activity faq = start(new Intent(context, FaqActivity.class));
        String[] toasts = {"name is mandatory !", "District is mandatory !", "Contact Number is mandatory !",
                "Question is mandatory !"};
        // Each pass blanks only field i with spaces and fills the rest, so toasts[i] proves that
        // whitespace counts as empty and that this field alone raised it.
        for (int i = 0; i < MANDATORY.length; i++) {
            for (int field : MANDATORY) {
                ((TextView) faq.findViewById(field)).setText(field == MANDATORY[i] ? "  " : "filled");
            }
            faq.findViewById(R.id.btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // No dialog and an open screen are what this test takes as no question having been sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(faq.isFinishing());
    }

    @Test
    public void noRowsShowTheFallbackOrTheNoResultToast() throws Exception {
        // With news gone and posts emptied, post.php answers empty rows for the news line and for
        // any post, so MainActivity falls back to the title.
        server.data.remove("news");
        server.data.put("posts", new JSONArray());
        TextView marquee = start(new Intent(context, MainActivity.class)).findViewById(R.id.marquee);
        await(() -> marquee.getText().toString().equals("Pig Farming"));

        // nextListId is 0, so tap waits for no posts list; the Hindi toast is the empty-result
        // message.
        tap(categories("hindi"), R.id.activity_category, 0, 0);
        awaitToast("कोई परिणाम नहीं मिला !");
        // The intro, with Hindi stored just above, asks for its post and gets no rows.
        start(new Intent(context, IntroActivity.class));
        awaitToast("No result found !");

        // Emptying categories makes cats.php answer no rows for the Punjabi category screen.
        server.data.put("categories", new JSONArray());
        click(welcome("punjabi"), R.id.dairyselection);
        awaitToast("ਕੋਈ ਡਾਟਾ ਨਹੀਂ ਮਿਲਾਇਆ !");
    }

    @Test
    public void offlineScreensToastTheInternetMessageAndSendNothing() throws Exception {
        // A null active network is what the screens see as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(welcome("hindi"), R.id.dairyselection);
        // No await: the toast must be there right after the click, with no looper run.
        assertEquals("कृपया इंटरनेट से कनेक्ट करें!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Activity post = start(new Intent(context, PostActivity.class).putExtra("catid", 11).putExtra("catname", "x"));
        assertNull(shadowOf((WebView) post.findViewById(R.id.postcontent)).getLastLoadedUrl());
    }

    @Test
    public void serverUnreachableToastsTheErrorOnEachScreen() throws Exception {
        // Stopping the server also closes the HTTPS proxy socket, so plain and HTTPS requests both
        // fail to connect.
        server.stop();
        Activity welcome = welcome("hindi");
        awaitToast("Error with response !");
        click(welcome, R.id.dairyselection);
        awaitToast("Network Error !. go home and come again !");
        // Started directly with made-up extras, since no category row could have loaded.
        start(new Intent(context, PostsActivity.class).putExtra("catid", 1).putExtra("categoryname", "x"));
        awaitToast("No data !");

        Activity faq = start(new Intent(context, FaqActivity.class));
        for (int field : MANDATORY) {
            ((TextView) faq.findViewById(field)).setText("filled");
        }
        faq.findViewById(R.id.btn).performClick();
        // This message lacks the trailing " !" of the category screen's.
        awaitToast("Network Error !. go home and come again");
        assertFalse(faq.isFinishing());
    }
}
