/*
 * Start screen that loads a top-100 songs feed, shows it in a horizontal RecyclerView, and hands
 * typed searches to LyricsFinder. onCreate sets up the views, fonts and an interstitial ad, starts
 * a TopSongs task, and schedules the ad to show 4 seconds later if it has loaded. TopSongs fills
 * the activity's paths and titles lists off the UI thread and pairs them into Data_Model items. In
 * onPostExecute it passes those items to RecyclerView_Adapter.
 */
package io.mitalia.soundhound.Lyrics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.mitalia.soundhound.Lyrics.Finders.LyricsFinder;
import io.mitalia.soundhound.Lyrics.Models.Data_Model;
import io.mitalia.soundhound.Lyrics.Models.RecyclerView_Adapter;
import io.mitalia.soundhound.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Genius extends AppCompatActivity {
    /**
     * paths and titles are parallel lists filled by TopSongs; arrayList is built from them after
     * the scrape loop.
     */
    ArrayList<String> paths;
    ArrayList<String> titles;
    ArrayList<Data_Model> arrayList;
    private RecyclerView recyclerView;
    EditText google;
    TextView headboy;
    TextView headers;
    RelativeLayout spinner;
    InterstitialAd interstitial;
    AdRequest interstitialRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genius);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        spinner = findViewById(R.id.spinner);
        google = findViewById(R.id.google);
        headboy = findViewById(R.id.headboy);
        headers = findViewById(R.id.headers);
        google.setTextColor(Color.parseColor("#ffffff"));
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialRequest = new AdRequest.Builder().build();
        // The ad loads in the background; the delayed check below shows it only if loading has
        // finished by then.
        interstitial.loadAd(interstitialRequest);

        recyclerView = findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to its items never change the size of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headboy.setText("Lyrics Search");
        String fontPath = "fonts/ailerons.ttf";
        Typeface type = Typeface.createFromAsset(getAssets(), fontPath);
        headboy.setTypeface(type);
        headers.setTypeface(type);
        TopSongs topSongs = new TopSongs();
        topSongs.execute();
        google.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Spaces become "+" here; LyricsFinder sends the query unchanged and turns "+"
                    // back into spaces only when it displays the query.
                    String query = google.getText().toString().replace(" ", "+");
                    Intent intent = new Intent(getApplicationContext(), LyricsFinder.class);
                    intent.putExtra("query", query);
                    startActivity(intent);
                    handled = true;
                }
                return handled;
            }
        });
        // The Handler is created on the main thread, so run executes there after 4000 ms. If the
        // ad has not loaded by then it is skipped and never retried.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }, 4000);
    }

    private class TopSongs extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "Started", Toast.LENGTH_LONG).show();
            // Each run starts with fresh lists. These are activity fields, which doInBackground
            // then fills off the UI thread.
            paths = new ArrayList<String>();
            titles = new ArrayList<String>();
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each "entry" element is one song; Jsoup gives up after 30 s.
                Elements items = Jsoup.connect("https://itunes.apple.com/us/rss/topsongs/limit=100/xml").userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").timeout(30000).get().select("entry");
                for (Element item : items) {
                    Element titleTag = item.select("title").first();
                    String title = titleTag.text();
                    // Jsoup's "ns|tag" syntax makes "im|image" match tags written as <im:image>;
                    // only the first one in each entry is kept.
                    Element imageTag = item.select("im|image").first();
                    String image = imageTag.text();
                    paths.add(image);
                    titles.add(title);
                }
                arrayList = new ArrayList<Data_Model>();
                // Pairs title i with image i; both lists grew together in the loop, so they have
                // the same length.
                for (int i = 0; i < titles.size(); i++) {
                    arrayList.add(new Data_Model(
                            titles.get(i),
                            paths.get(i)
                    ));
                }
            } catch (Exception e) {
            }
            return "hello";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RecyclerView_Adapter adapter = new RecyclerView_Adapter(Genius.this, arrayList);
            // Emptiness is judged by titles, not by arrayList.
            if (titles.size() == 0) {
                spinner.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "empty", Toast.LENGTH_LONG).show();
            } else {
                // The list is shown and the spinner hidden only when at least one title was read.
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinner.setVisibility(View.GONE);
            }
        }
    }
}
