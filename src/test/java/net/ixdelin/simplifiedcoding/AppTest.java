/*
 * Drives MainActivity under Robolectric against a local BlogServer on a free port. It checks
 * search results, paging, the full-post view and the error screens, and also calls the Api
 * directly. The server's base URL goes into the api.base.url system property before any test runs.
 * After each test the server restarts on the same port, so a stop or extra context from one test
 * never reaches the next. Results arrive asynchronously, so the tests poll with waitFor, which
 * also advances the main looper so that posted UI work runs.
 */
package net.ixdelin.simplifiedcoding;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import blogserver.BlogServer;
import net.ixdelin.simplifiedcoding.api.Api;
import net.ixdelin.simplifiedcoding.fragments.ErrorFragment;
import net.ixdelin.simplifiedcoding.fragments.NoInternetFragment;
import net.ixdelin.simplifiedcoding.fragments.NothingFoundFragment;
import net.ixdelin.simplifiedcoding.fragments.PostFragment;
import net.ixdelin.simplifiedcoding.models.PostExcerpt;
import net.ixdelin.simplifiedcoding.models.Posts;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static HttpServer server;
    static int port;
    /**
     * JUnit makes a new instance for each test method, so every test gets its own created and
     * resumed activity.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** Api reads its base URL once, so the stand-in starts once, before Api is first used. */
    @BeforeClass
    public static void startStandIn() throws IOException {
        server = BlogServer.start(0);
        port = server.getAddress().getPort();
        System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/wp-json/");
    }

    @After
    public void restartStandIn() throws IOException {
        // Delay 0 stops the server at once. Starting again on the same port keeps the base URL set
        // at class start valid and drops any context a test added.
        server.stop(0);
        server = BlogServer.start(port);
    }

    /**
     * Firing the search editor action reaches MainActivity's listener just as the keyboard's
     * search key would.
     */
    void search(String keyword) {
        TextView editTextSearch = activity.findViewById(R.id.editTextSearch);
        editTextSearch.setText(keyword);
        editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms real sleep plus 100 ms of looper time. That gives a
        // condition about 4 s of wall time and 20 s of simulated time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The sleep lets background work progress. Idling the main looper then runs the tasks
            // posted to it and moves its clock forward, so delayed UI work comes due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checking again after the loop fails the test when time runs out, instead of letting it
        // pass silently.
        assertTrue(done.getAsBoolean());
    }

    Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContentArea);
    }

    /** Waits for a fragment of the type to replace the one in the content area now. */
    <T extends Fragment> T waitForContent(Class<T> type) throws InterruptedException {
        // Capturing the current fragment first stops a fragment of the same type already on screen
        // from satisfying the wait. An example is the ErrorFragment left by the previous step.
        Fragment before = content();
        waitFor(() -> type.isInstance(content()) && content() != before);
        return type.cast(content());
    }

    RecyclerView waitForRows(int rows) throws InterruptedException {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerViewPosts);
            // The list is null until the results fragment is in place. The child count makes the
            // wait include layout of at least one row, not just the adapter holding the data.
            return list != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.recyclerViewPosts);
    }

    void scrollToEnd(RecyclerView list) {
        // Idling 5 s of looper time lets the smooth scroll finish and lets whatever the app does
        // on reaching the end get started.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    View firstRow(int rows) throws InterruptedException {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // relies on waitForRows having seen rows on screen.
        return waitForRows(rows).findViewHolderForAdapterPosition(0).itemView;
    }

    String text(View view, int id) {
        // Trimmed because text built by Html.fromHtml can end in line breaks left by block tags
        // such as p.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    List<Integer> ids(Call<Posts> call) throws IOException {
        List<Integer> ids = new ArrayList<>();
        // execute() runs the call synchronously on the test thread. For an error status, body() is
        // null and this loop throws.
        for (PostExcerpt excerpt : call.execute().body().getPosts()) {
            ids.add(excerpt.getId());
        }
        return ids;
    }

    @Test
    public void startShowsSearchFieldAndEmptyContentArea() {
        assertNotNull(activity.findViewById(R.id.editTextSearch));
        // No children means no fragment has been shown before the first search.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frameLayoutContentArea)).getChildCount());
    }

    @Test
    public void searchListsTheFirstPageOfMatchingPostsRenderedFromHtml() throws Exception {
        // The paging test shows java matches 7 posts, so this first page holds BlogServer's
        // PAGE_SIZE of 3 rows.
        search("java");
        View row = firstRow(3);
        assertEquals("java", activity.getTitle().toString());
        assertEquals("Java & Streams", text(row, R.id.textViewTitle));
        assertEquals("Filter, map & collect.", text(row, R.id.textViewExcerpt));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        ImageView image = row.findViewById(R.id.imageView);
        // The image URL points at BlogServer's /images/ path, so this waits until the picture is
        // fetched and set on the row.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void aKeywordWithNoMatchShowsNothingFound() throws Exception {
        search("cobol");
        waitForContent(NothingFoundFragment.class);
    }

    @Test
    public void tappingARowShowsTheFullPost() throws Exception {
        // lambda matches exactly one post, so row 0 is that post.
        search("lambda");
        firstRow(1).performClick();
        View post = waitForContent(PostFragment.class).getView();
        assertEquals("Java Lambdas", text(post, R.id.textViewTitle));
        assertEquals("A lambda is a short function.", text(post, R.id.textViewContent));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThroughTheLast() throws Exception {
        search("java");
        RecyclerView list = waitForRows(3);
        // Flung at the end, the list changes its scroll state twice before page 2 arrives.
        list.scrollBy(0, 9999);
        list.fling(0, 9999);
        list.stopScroll();
        // Page 2 brings the count to 6, and scrolling to its end asks for page 3. Page 3 holds
        // only the seventh post, and it is the last page: 7 posts at 3 per page make (7 + 2) / 3 =
        // 3 pages.
        scrollToEnd(waitForRows(6));
        waitForRows(7);
        // With nothing listening any more, scrolling past page 3 of 3 must not send another
        // request.
        server.stop(0);
        scrollToEnd(list);
        // A request now would leave the progress bar showing.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void excerptsWithTheSameIdCountOnce() {
        // Three excerpts, two of them sharing id 1 with different titles. The set keeps 2 because
        // equals and hashCode look only at id.
        String json = "[{\"id\":1},{\"id\":1,\"title\":\"t\"},{\"id\":2}]";
        assertEquals(2, new HashSet<>(Arrays.asList(new Gson().fromJson(json, PostExcerpt[].class))).size());
    }

    @Test
    public void anUnreachableServerShowsNoInternetAndAnErrorStatusOrAReplyOfAnotherShapeShowsError() throws Exception {
        // Status 500 tests an error reply. Status 200 with body [] tests a JSON array arriving
        // where the app expects an object.
        for (int status : new int[] {500, 200}) {
            HttpHandler reply = exchange -> {
                // The length 2 matches the two bytes of "[]" written below.
                exchange.sendResponseHeaders(status, 2);
                exchange.getResponseBody().write("[]".getBytes());
                exchange.close();
            };
            search("java");
            View row = firstRow(3);
            // HttpServer picks the longest matching context path. So this /wp-json/ context takes
            // every API call from BlogServer's / context, while images still come from /.
            server.createContext("/wp-json/", reply);
            // The rows were loaded before the override, so this full-post request is the first to
            // get the bad reply. The search after it checks the list path as well.
            row.performClick();
            waitForContent(ErrorFragment.class);
            search("java");
            waitForContent(ErrorFragment.class);
            // Removing the context brings back the normal replies for the next round and for the
            // final check below.
            server.removeContext("/wp-json/");
        }
        search("java");
        View row = firstRow(3);
        // With the server stopped, nothing listens on the port, so both the post request and the
        // search below fail to connect.
        server.stop(0);
        row.performClick();
        waitForContent(NoInternetFragment.class);
        search("java");
        waitForContent(NoInternetFragment.class);
    }

    @Test
    public void apiListsAllPostsByPageOneCategoryAndTheCategories() throws IOException {
        // A Retrofit client with a Gson converter calls the Api interface directly, bypassing the
        // UI.
        Api api = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        assertEquals(Arrays.asList(1, 2, 3), ids(api.getAllPosts(1)));
        // Page 3 starts at offset (3 - 1) * 3 = 6, so it holds ids 7 and 8, the last two of the
        // unfiltered posts.
        assertEquals(Arrays.asList(7, 8), ids(api.getAllPosts(3)));
        assertEquals(Arrays.asList(3, 4, 7), ids(api.getPostByCategory("android", 1)));
        // The categories reply is read as raw text. It lists each category once, in the order the
        // posts first name it.
        assertEquals("[\"java\",\"android\",\"php\"]", api.getCategories().execute().body().string());
    }
}
