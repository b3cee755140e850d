/*
 * End-to-end Robolectric tests that run Genius, LyricsFinder and Reader against SiteServer, a
 * local HTTP and HTTPS server over the catalog's songs, started once before and stopped after all
 * tests in the class. Each test drives an activity and polls with AppTest.waitFor until background
 * fetches reach the UI. It then checks list rows, the intents passed between activities and the
 * shown lyrics against what SiteServer builds from the catalog.
 */
package io.mitalia.soundhound;

import static io.mitalia.soundhound.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.mitalia.soundhound.Lyrics.Finders.LyricsFinder;
import io.mitalia.soundhound.Lyrics.Genius;
import io.mitalia.soundhound.Lyrics.Reader;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sites.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * SiteServer builds this path from slugs of artist and title (lowercased, non-alphanumerics
     * dropped): "The Quiet Harbors" and "Paper Lanterns" give
     * /lyrics/thequietharbors/paperlanterns.html.
     */
    private static final String LINK = "http://search.azlyrics.com/lyrics/thequietharbors/paperlanterns.html";

    @BeforeClass
    public static void startSites() throws Exception {
        SiteServer.start();
    }

    @AfterClass
    public static void stopSites() {
        SiteServer.stop();
    }

    @Test
    public void geniusListsTopSongs() throws Exception {
        Genius genius = Robolectric.buildActivity(Genius.class).setup().get();
        RecyclerView list = genius.findViewById(R.id.recycler_view);
        // Waits for the first row's drawable as well as the row, since Picasso fetches the cover
        // in a separate request after the title is bound.
        waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        // The feed lists the smaller of the limit in the feed URL and the catalog size, so this
        // count follows from both.
        assertEquals(4, list.getAdapter().getItemCount());
        // The feed builds each title as the catalog title, " - ", then the artist.
        assertEquals("Paper Lanterns - The Quiet Harbors",
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    private static ListView search(LyricsFinder finder) throws Exception {
        ListView list = finder.findViewById(R.id.lister);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Queries are given with "+" for spaces, the form Genius hands over.
     */
    private static LyricsFinder finder(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricsFinder.class).putExtra("query", query);
        return Robolectric.buildActivity(LyricsFinder.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void finderListsHitsOrSaysNone() throws Exception {
        LyricsFinder finder = finder("quiet+harbors");
        ListView list = search(finder);
        // SiteServer splits the query on "+" and whitespace and keeps songs whose title and artist
        // contain every word, here "quiet" and "harbors".
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Paper Lanterns by The Quiet Harbors", text(first, R.id.texter));
        assertEquals("Low Tide Radio", text(first, R.id.linker));
        assertEquals(LINK, text(first, R.id.fubu_url));
        assertEquals("Northbound Train by The Quiet Harbors", text(list.getAdapter().getView(1, null, list), R.id.texter));

        EditText google = finder.findViewById(R.id.google);
        google.setText("quiet zebra");
        google.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No song's title or artist contains "zebra", so the result table is empty.
        waitFor(() -> "No lyrics found!!".equals(ShadowToast.getTextOfLatestToast()));

        // A second search sent while the first is still fetching lists only its own hits.
        LyricsFinder twice = Robolectric.buildActivity(LyricsFinder.class).setup().get();
        EditText box = twice.findViewById(R.id.google);
        for (String query : new String[] {"copper", "quiet harbors"}) {
            box.setText(query);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        ListView hits = twice.findViewById(R.id.lister);
        // Waiting for at least two rows and then asserting exactly two shows whether rows from the
        // earlier "copper" search were merged in.
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() >= 2);
        assertEquals("Paper Lanterns by The Quiet Harbors", text(hits.getAdapter().getView(0, null, hits), R.id.texter));
        assertEquals(2, hits.getAdapter().getCount());
    }

    @Test
    public void tappedHitOpensReaderWithLyrics() throws Exception {
        LyricsFinder finder = finder("paper");
        ListView list = search(finder);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(finder).getNextStartedActivity();
        assertEquals(Reader.class.getName(), intent.getComponent().getClassName());
        assertEquals("Paper Lanterns by The Quiet Harbors", intent.getStringExtra("title"));
        // The link travels to Reader in the "tink" extra.
        assertEquals(LINK, intent.getStringExtra("tink"));

        Reader reader = Robolectric.buildActivity(Reader.class, intent).setup().get();
        TextView spare = reader.findViewById(R.id.spare);
        waitFor(() -> spare.getText().length() > 0);
        assertEquals("Paper Lanterns by The Quiet Harbors", text(reader.getWindow().getDecorView(), R.id.headboy));
        // SiteServer joins lyric lines with "<br>" and a newline, so the text is split on newlines
        // with surrounding whitespace dropped, whatever spacing Reader keeps.
        assertEquals(Arrays.asList("We hung our paper lanterns on the fence", "The wind came by and asked us for a light",
                "We gave it every colour that we had"), Arrays.asList(spare.getText().toString().trim().split("\\s*\n\\s*")));

        // Appending "x" makes the path end in ".htmlx", which matches no page, so SiteServer
        // answers 404. Reader is then expected to hide its spinner and leave the lyrics empty.
        Reader missing = Robolectric.buildActivity(Reader.class, intent.putExtra("tink", LINK + "x")).setup().get();
        waitFor(() -> missing.findViewById(R.id.spinner).getVisibility() == View.GONE);
        assertEquals("", text(missing.getWindow().getDecorView(), R.id.spare));
    }
}
