/*
 * Robolectric tests of behaviour that needs no local web server: Genius on start, the search box
 * handing a query from Genius to LyricsFinder, and Recycler_Adapter laying out title rows. No
 * SiteServer is started here, so the tests expect Genius to report "empty" and LyricsFinder to
 * report "No lyrics found!!". waitFor polls for results that arrive after background work.
 */
package io.mitalia.soundhound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.mitalia.soundhound.ListAdapter.Recycler_Adapter;
import io.mitalia.soundhound.ListAdapter.Role_Model;
import io.mitalia.soundhound.Lyrics.Finders.LyricsFinder;
import io.mitalia.soundhound.Lyrics.Genius;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Polls done until it holds, failing the test once 30 seconds have passed.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Advancing the main looper's clock by 300 ms runs posted UI work such as toasts and
            // adapter changes, and the real 50 ms sleep gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }

    @Test
    public void geniusStartsAndSaysEmptyWithoutFeed() throws Exception {
        Genius genius = Robolectric.buildActivity(Genius.class).setup().get();
        assertEquals("Lyrics Search", ((TextView) genius.findViewById(R.id.headboy)).getText().toString());
        assertTrue(ShadowToast.showedToast("Started"));
        // The "empty" toast comes later than "Started", so it is polled for rather than asserted
        // at once.
        waitFor(() -> "empty".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) genius.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void geniusSearchOpensFinder() throws Exception {
        Genius genius = Robolectric.buildActivity(Genius.class).setup().get();
        EditText google = genius.findViewById(R.id.google);
        google.setText("hello world");
        // IME_ACTION_SEARCH imitates the keyboard's search key, which is expected to start
        // LyricsFinder with the text as the "query" extra, spaces turned to "+".
        google.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(genius).getNextStartedActivity();
        assertEquals(LyricsFinder.class.getName(), next.getComponent().getClassName());
        assertEquals("hello+world", next.getStringExtra("query"));

        LyricsFinder finder = Robolectric.buildActivity(LyricsFinder.class, next).setup().get();
        // LyricsFinder is expected to turn "+" back into spaces when it fills its own search box.
        assertEquals("hello world", ((EditText) finder.findViewById(R.id.google)).getText().toString());
        waitFor(() -> "No lyrics found!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recyclerAdapterShowsOneTitleARow() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new Recycler_Adapter(context, new ArrayList<>(Arrays.asList(new Role_Model("One"), new Role_Model("Two")))));
        layOut(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Two", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // A new adapter over a null list is expected to leave no rows after the next layout.
        list.setAdapter(new Recycler_Adapter(context, null));
        layOut(list);
        assertEquals(0, list.getChildCount());
    }

    /**
     * RecyclerView creates its child rows only during layout, so the list is measured and laid out
     * at exactly 480 by 800 pixels before children are counted.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
