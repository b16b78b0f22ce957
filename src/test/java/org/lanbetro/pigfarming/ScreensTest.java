/*
 * Walks each screen from the launcher or from the screen that opens it. Along the way it asserts
 * texts, fonts, the stored language, the intents passed on and the requests the content server
 * answers. The language is read from the "language" shared preferences, which welcome() sets by
 * clicking a MainActivity button. For that reason, each test that reads categories, posts or the
 * intro page first picks a language that way. Lists arrive asynchronously, so the AppTest helpers
 * run the main looper before adapters are read.
 */
package org.lanbetro.pigfarming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// One test for each thing the app does, reached as the app reaches it
public class ScreensTest extends AppTest {

    /**
     * Starts whatever activity the manifest marks as the launcher entry, which the first test
     * proves is SplashActivity.
     */
    Activity launch() throws Exception {
        return start(context.getPackageManager().getLaunchIntentForPackage("org.lanbetro.pigfarming"));
    }

    /**
     * Null until some screen has written the key.
     */
    String lang() {
        return context.getSharedPreferences("language", 0).getString("lang", null);
    }

    @Test
    public void splashShowsItsTextsInGurbaniStoresPunjabiAndOpensMainAfterFiveSeconds() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("Pig Farming", text(splash, R.id.heading));
        for (int id : new int[] {R.id.heading, R.id.uniman, R.id.uniname, R.id.uniaddress}) {
            assertEquals(Util.gurbanifont, font(splash.findViewById(id)));
        }
        // Merely starting the splash already stores punjabi.
        assertEquals("punjabi", lang());

        // Idling 4900 ms and then 100 ms more pins the delay at 5000 ms: nothing is started at 4.9
        // s and MainActivity is started at 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newsLineShownWithLinksFromTheLauncher() throws Exception {
        Activity splash = launch();
        // Five seconds reaches the splash's hand-over to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView marquee = follow(splash).findViewById(R.id.marquee);
        // Waits until the news answer replaces the marquee's first text.
        await(() -> marquee.getText().toString().startsWith("सुअर पालन की नई सलाह"));
        // The first URLSpan must carry the news link, and a LinkMovementMethod makes it tappable.
        URLSpan[] links = ((Spanned) marquee.getText()).getSpans(0, marquee.length(), URLSpan.class);
        assertEquals("http://vetapp.example/pigfarming/", links[0].getURL());
        assertTrue(marquee.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void languageButtonsStoreTheLanguageAndOpenTheWelcome() throws Exception {
        // Hindi goes through engbtn and Punjabi through punjabibtn, as welcome() maps them.
        for (String lang : new String[] {"hindi", "punjabi"}) {
            assertTrue(welcome(lang) instanceof DairySelectionActivity);
            assertEquals(lang, lang());
        }
    }

    @Test
    public void welcomeButtonOpensCategoriesWithTheWelcomeText() throws Exception {
        Activity welcome = welcome("hindi");
        assertEquals("श्रेणियाँ देखें", text(welcome, R.id.dairyselection));
        assertEquals(Util.hindifont, font(welcome.findViewById(R.id.welcomemsg)));
        Activity categories = click(welcome, R.id.dairyselection);
        assertTrue(categories instanceof CategoryActivity);
        // The welcome message text travels to CategoryActivity as the "category" extra.
        assertEquals(text(welcome, R.id.welcomemsg), categories.getIntent().getStringExtra("category"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void categoriesOfTheStoredLanguageListedAndATapOpensTheirPosts() throws Exception {
        Activity categories = categories("punjabi");
        ListView list = categories.findViewById(R.id.activity_category);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("ਖੁਰਾਕ", row.getText().toString());
        assertEquals(Util.gurbanifont, font(row));

        // Tapping row 1 passes that row's id, 4, as catid and its name as categoryname; tap waits
        // for the posts list to load.
        Intent posts = tap(categories, R.id.activity_category, 1, R.id.activity_posts).getIntent();
        assertEquals(4, posts.getIntExtra("catid", 0));
        assertEquals("ਬਿਮਾਰੀਆਂ", posts.getStringExtra("categoryname"));
    }

    @Test
    public void categoryMenuOpensFaqHomeLanguageExitAndBackOnlyToasts() throws Exception {
        Activity categories = click(welcome("hindi"), R.id.dairyselection);
        // The action bar is a Toolbar, so its Menu holds the four items the screen inflated.
        Menu menu = ((Toolbar) categories.findViewById(R.id.action_bar)).getMenu();
        assertEquals(4, menu.size());
        assertEquals("Faq", menu.getItem(0).getTitle());
        assertEquals("Exit", menu.getItem(3).getTitle());

        // clickMenuItem takes a menu item id, so 1 to 4 here are ids; 1 opens the FAQ while the
        // categories screen stays open.
        shadowOf(categories).clickMenuItem(1);
        assertEquals(FaqActivity.class.getName(), nextScreen(categories));
        assertFalse(categories.isFinishing());
        // Back only toasts a hint to use the home icon and leaves the screen open.
        categories.onBackPressed();
        assertEquals("घर जाने के लिए होम आइकन पर क्लिक करें", ShadowToast.getTextOfLatestToast());
        assertFalse(categories.isFinishing());
        // Items 2 and 3 both return to MainActivity and finish the screen, so each needs a fresh
        // categories screen.
        for (int item : new int[] {2, 3}) {
            Activity screen = click(welcome("hindi"), R.id.dairyselection);
            shadowOf(screen).clickMenuItem(item);
            assertEquals(MainActivity.class.getName(), nextScreen(screen));
            assertTrue(screen.isFinishing());
        }
        // Item 4 finishes the screen without starting anything.
        shadowOf(categories).clickMenuItem(4);
        assertNull(nextScreen(categories));
        assertTrue(categories.isFinishing());
    }

    @Test
    public void postsOfTheCategoryListedAndATapOpensThePost() throws Exception {
        Activity posts = tap(categories("hindi"), R.id.activity_category, 0, R.id.activity_posts);
        ListView list = posts.findViewById(R.id.activity_posts);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("पानी", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // The post screen has no list, hence 0; the post's id travels as catid and its name as
        // catname.
        Intent post = tap(posts, R.id.activity_posts, 1, 0).getIntent();
        assertEquals(12, post.getIntExtra("catid", 0));
        assertEquals("पानी", post.getStringExtra("catname"));
    }

    @Test
    public void postLoadsItsPageInTheStoredLanguage() throws Exception {
        Activity posts = tap(categories("hindi"), R.id.activity_category, 0, R.id.activity_posts);
        Activity post = tap(posts, R.id.activity_posts, 0, 0);
        assertEquals("सूअर के बच्चों का आहार", text(post, R.id.posttitle));
        // The WebView loads the language's post page with the id as the postid query; 11 and 31
        // are row 0 of each language's first category.
        assertEquals(Util.HindiPostUrl + "?postid=11", shadowOf((WebView) post.findViewById(R.id.postcontent)).getLastLoadedUrl());

        posts = tap(categories("punjabi"), R.id.activity_category, 0, R.id.activity_posts);
        post = tap(posts, R.id.activity_posts, 0, 0);
        assertEquals(Util.PunjabiPostUrl + "?postid=31", shadowOf((WebView) post.findViewById(R.id.postcontent)).getLastLoadedUrl());
    }

    @Test
    public void questionSentAndStoredThenTheScreenCloses() throws Exception {
        Activity categories = categories("hindi");
        shadowOf(categories).clickMenuItem(1);
        Activity faq = follow(categories);
        int[] fields = {R.id.name, R.id.fname, R.id.gender, R.id.age, R.id.qualification, R.id.occupation,
                R.id.exp, R.id.village, R.id.dist, R.id.contactno, R.id.question};
        // Each value is padded with spaces and tagged with its field id, so the stored JSON shows
        // which field fed which key and that values arrive trimmed.
        for (int field : fields) {
            ((TextView) faq.findViewById(field)).setText(" value " + field + " ");
        }
        faq.findViewById(R.id.btn).performClick();
        await(faq::isFinishing); // the stand-in takes questions over HTTPS only
        assertEquals("Message Sent Succesfully", ShadowToast.getTextOfLatestToast());
        // The server keeps only questions whose mandatory fields are filled, so index 0 exists
        // only if those got through.
        JSONObject stored = server.questions.get(0);
        // All eleven fields are stored; contactno is sent under the key "contact".
        assertEquals(11, stored.length());
        assertEquals("value " + R.id.contactno, stored.getString("contact"));
        assertEquals("value " + R.id.question, stored.getString("question"));
    }

    @Test
    public void introLoadsThePunjabiPageOrShowsTheHindiContentAndEnterOpensTheWelcome() throws Exception {
        welcome("punjabi");
        Activity intro = start(new Intent(context, IntroActivity.class));
        // In Punjabi the intro WebView loads post 192's page by URL.
        assertEquals(Util.PunjabiPostUrl + "?postid=192", shadowOf((WebView) intro.findViewById(R.id.intro)).getLastLoadedUrl());

        welcome("hindi");
        intro = start(new Intent(context, IntroActivity.class));
        WebView page = intro.findViewById(R.id.intro);
        // In Hindi the intro fetches the content and loads it as HTML data once the answer
        // arrives, hence the await.
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>सुअर पालन ऐप में आपका स्वागत है।</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // Enter opens the welcome screen and closes the intro.
        assertTrue(click(intro, R.id.enterbtn) instanceof DairySelectionActivity);
        assertTrue(intro.isFinishing());
    }
}
