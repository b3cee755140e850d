/*
 * Searches a lyrics site for songs that match a query, lists the hits, and opens Reader with a
 * hit's title and page link when that hit is tapped. The query comes from the "query" intent extra
 * at start-up or from the search action of the text field, and each search starts a TopSongs task.
 * The task scrapes the result cells in the background. On the UI thread it then swaps its three
 * parallel lists into the activity and builds a TestAdapter over them. A row click reads the title
 * and link back from the row's own text views, not from the lists.
 */
package io.mitalia.soundhound.Lyrics.Finders;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.mitalia.soundhound.Lyrics.Reader;
import io.mitalia.soundhound.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LyricsFinder extends AppCompatActivity {
    EditText google;
    String query;
    /**
     * details, titles and links are parallel: index i of each describes the same hit. Each
     * finished search replaces all three together.
     */
    ArrayList<String> details;
    ArrayList<String> titles;
    ArrayList<String> links;
    RelativeLayout spinner;
    TestAdapter adapter;
    ListView listView;
    /**
     * Expected in the same "+"-for-space form the search field produces, because searchQueryExtra
     * turns "+" back into spaces only for display.
     */
    String queryExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyrics_finder);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        google = findViewById(R.id.google);
        google.setTextColor(Color.parseColor("#ffffff"));
        spinner = findViewById(R.id.spinner);
        listView = findViewById(R.id.lister);
        Intent intent = getIntent();
        queryExtra = intent.getStringExtra("query");
        // Without the extra the screen waits for the user to type a search.
        if (queryExtra != null) {
            searchQueryExtra();
        }
        google.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a query; any other action returns false
                // and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Spaces become "+"; the rest of the text is encoded when the URL is built.
                    query = google.getText().toString();
                    query = query.replace(" ", "+");
                    TopSongs topSongs = new TopSongs();
                    topSongs.execute();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Sends the extra as the query unchanged and shows it with "+" turned back into spaces, e.g.
     * "hello+world" is sent as is and displayed as "hello world".
     */
    public void searchQueryExtra() {
        query = queryExtra;
        google.setText(queryExtra.replace("+", " "));
        TopSongs topSongs = new TopSongs();
        topSongs.execute();
    }

    /**
     * Each run fills its own details, titles and links, reset in onPreExecute, and hands them to
     * the activity in onPostExecute, so results never mix with another search.
     */
    private class TopSongs extends AsyncTask<Void, Void, String> {
        ArrayList<String> details;
        ArrayList<String> titles;
        ArrayList<String> links;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            details = new ArrayList<String>();
            titles = new ArrayList<String>();
            links = new ArrayList<String>();
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uri.encode escapes everything except unreserved characters and the allowed "+", so a
            // typed "a b&c" becomes "a+b&c" and then "a+b%26c" in the URL.
            String url = "http://search.azlyrics.com/search.php?q=" + Uri.encode(query, "+") + "&p=0&w=songs";
            try {
                // Each "td.text-left.visitedlyr" cell is one hit; Jsoup gives up after 30 s.
                Elements items = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").timeout(30000).get().select("td.text-left.visitedlyr");
                for (Element item : items) {
                    Element titleTag = item.select("a").first();
                    String title = titleTag.text();
                    // get(1) takes the second bold tag in the cell as the artist. A cell with
                    // fewer than two throws, which ends the loop and keeps the hits already added.
                    Element artistTag = item.select("b").get(1);
                    String artist = artistTag.text();
                    // The link is the href of the same first anchor that supplied the title.
                    String link = item.select("a").first().attr("href");
                    Element smallTag = item.select("small").first();
                    String detail = smallTag.text();
                    details.add(detail);
                    // Titles are stored as "<title> by <artist>", and this combined text is what
                    // Reader later shows as the heading.
                    titles.add(title + " by " + artist);
                    links.add(link);
                }

            } catch (Exception e) {

            }
            // Any failure, such as network, timeout or a missing tag, ends the scrape without a
            // message. onPostExecute ignores this result, so the lists alone carry the outcome.
            return "hello";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, the same thread as getView, so the adapter only
            // ever sees lists that are already fully filled.
            LyricsFinder.this.details = details;
            LyricsFinder.this.titles = titles;
            LyricsFinder.this.links = links;
            adapter = new TestAdapter();
            // isEmpty is true when getCount, the size of the new titles list, is zero.
            if (adapter.isEmpty()) {
                spinner.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No lyrics found!!", Toast.LENGTH_LONG).show();
            } else {
                spinner.setVisibility(View.GONE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Title and link are read from the row's text views, which getView filled
                        // from the same position, so they always belong together.
                        TextView titleView = view.findViewById(R.id.texter);
                        TextView urlView = view.findViewById(R.id.fubu_url);
                        String title = titleView.getText().toString();
                        String url = urlView.getText().toString();
                        Intent intent = new Intent(getApplicationContext(), Reader.class);
                        intent.putExtra("title", title);
                        // Reader reads the page link under the "tink" key.
                        intent.putExtra("tink", url);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Adapter that reads the outer details, titles and links lists directly; they must stay the
     * same length, since getView indexes all three with one position.
     */
    public class TestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes from titles alone, so details and links must be at least as long.
            return titles.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every position; the click handler uses
         * neither.
         */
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
            View row;
            // Reuses a recycled row when the list offers one and inflates a new finder_row only
            // otherwise.
            if (convertView == null) {
                row = getLayoutInflater().inflate(R.layout.finder_row, parent, false);
            } else {
                row = convertView;
            }
            TextView titleView = row.findViewById(R.id.texter);
            TextView detailView = row.findViewById(R.id.linker);
            TextView linkView = row.findViewById(R.id.fubu_url);
            titleView.setText(titles.get(position));
            detailView.setText(details.get(position));
            linkView.setText(links.get(position));
            return row;
        }
    }
}
