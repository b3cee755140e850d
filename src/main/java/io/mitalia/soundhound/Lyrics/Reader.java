/*
 * Shows the lyrics of one song. It takes the title and page link from the "title" and "tink"
 * extras, then a TopSongs task fetches the page, cuts out the lyrics block found relative to the
 * song-submission form, and turns it into plain text with line breaks. The text is written to the
 * spare view on the UI thread once the task ends.
 */
package io.mitalia.soundhound.Lyrics;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.mitalia.soundhound.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Reader extends AppCompatActivity {
    String title;
    String link;
    TextView headboy;
    RelativeLayout spinner;
    Element addSongForm;
    TextView spare;
    /**
     * lyricsHtml and lyrics are written by doInBackground and read in onPostExecute, which
     * AsyncTask runs only after it.
     */
    String lyricsHtml;
    String notice;
    String lyrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyrics_reader);
        spinner = findViewById(R.id.spinner);
        spare = findViewById(R.id.spare);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        link = intent.getStringExtra("tink");
        headboy = findViewById(R.id.headboy);
        headboy.setText(title);
        String fontPath = "fonts/ailerons.ttf";
        Typeface type = Typeface.createFromAsset(getAssets(),fontPath);
        headboy.setTypeface(type);
        // Exact HTML comment text that is stripped from the lyrics block before display; it is
        // removed only if it matches the page character for character.
        notice = "<!-- Usage of azlyrics.com content by any third-party lyrics provider is prohibited by our licensing agreement. Sorry about that. -->";
        TopSongs topSongs = new TopSongs();
        topSongs.execute();
    }

    private class TopSongs extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Jsoup.connect needs an absolute http or https URL; a null or relative link
                // throws, and the catch below handles it.
                Document doc = Jsoup.connect(link).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").timeout(30000).get();
                addSongForm = doc.select("form#addsong").first();
                // The lyrics block is taken as the sixth element sibling before form#addsong; if
                // the page layout differs, this picks another element or throws, and lyrics stays
                // unset.
                lyricsHtml = addSongForm.previousElementSibling().previousElementSibling().previousElementSibling().previousElementSibling().previousElementSibling().previousElementSibling().html();
                // Each "<br>" and "<i>" becomes a newline and "</i>" is dropped, so
                // "one<br><i>two</i>" turns into "one\n\ntwo". replaceAll reads "<br>" as a regex,
                // and that regex matches only the literal tag.
                lyrics = lyricsHtml.replaceAll("<br>", "\n").replace("<i>", "\n").replace(notice, "").replace("</i>", "");
            } catch (Exception e) {
            }
            return "hello";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the fetch or parse threw, lyrics is still null and the view shows no text.
            spare.setText(lyrics);
            // The spinner is hidden whether or not lyrics were found.
            spinner.setVisibility(View.GONE);
        }
    }
}
