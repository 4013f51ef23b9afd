/*
 * Loads news headlines for one query from an RSS feed URL and lists them. Tapping an item opens
 * its link in a Custom Tab. The query comes from the arguments set in newInstance and is read in
 * onCreate, which also builds the adapter. NewsTask searches in the background and then replaces
 * the adapter's contents on the UI thread. The loading flag and a shared-preferences timestamp
 * decide whether a refresh starts a new fetch.
 */
package app.draft2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.ListFragment;

import app.draft.Navigator;
import com.joshclemm.android.ralvelio.R;
import news.NewsAdapter;
import news.NewsItem;
import news.NewsSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Show news from multiple websites or news fragments for a specific query.
 */
public class NewsFragment extends ListFragment {

    private String query;
    private View emptyProgress;
    private TextView emptyText;
    private boolean loading = false;
    private NewsAdapter newsAdapter;
    private List<NewsItem> newsItems;
    // whether the query is a general football topic
    private boolean footballTopic;
    /**
     * fetchFeed asks the feed for pageSize × pageNumber items; with the defaults that is 30.
     */
    private static int pageSize = 30;
    private int pageNumber = 1;
    // when disabled, the feed is requested without scoring
    private boolean scoringEnabled = true;
    // when set, a refresh is attempted once the activity is created
    boolean refreshPending = false;
    /**
     * 3 × 60 × 1000 = 180000 ms, so three minutes.
     */
    private static final long NEWS_REFRESH_TIMEOUT = 3 * 60 * 1000;

    private class NewsTask extends AsyncTask<String, Void, List<NewsItem>> {
        @Override
        protected List<NewsItem> doInBackground(String... url) {
            // Reads the pageNumber field on the background thread when the task runs.
            return searchNews(url[0], pageSize, pageNumber);
        }

        @Override
        protected void onPostExecute(List<NewsItem> newsItems) {
            // Clears the flag so loadFeed and refresh can start the next fetch.
            loading = false;
            showNews(newsItems);
        }

        private void showNews(List<NewsItem> newsItems) {
            // Replaces rather than appends, so each fetch shows only its own results.
            newsAdapter.clear();
            for (NewsItem newsItem : newsItems) {
                newsAdapter.add(newsItem);
            }
            newsAdapter.notifyDataSetChanged();
            emptyProgress.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private String buildFeedUrl(int pageSize, String query) {
        String encodedQuery = encodeQuery(query);
        // The encoded query fills two path segments. With scoringEnabled false, "&scoring=n" is
        // added after num.
        return "https://news.google.com/news/rss/headlines/section/q/" +
                encodedQuery + "/" + encodedQuery +
                "?num=" + pageSize + (scoringEnabled ? "" : "&scoring=n");
    }

    private boolean shouldFetch(boolean force) {
        if (force == true) {
            return true;
        }
        // The timestamp is kept in the hosting activity's private preferences, so it is shared by
        // every NewsFragment in that activity whatever its query.
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        long lastDownload = prefs.getLong("lastDownloadTime", 0);
        long currentTime = System.currentTimeMillis();

        // With no stored time the default is 0, so the first check always fetches; the new time is
        // written synchronously before returning.
        if (currentTime > lastDownload + NEWS_REFRESH_TIMEOUT) {
            prefs.edit().putLong("lastDownloadTime", currentTime).commit();
            return true;
        }

        return false;
    }

    private void fetchFeed() {
        String[] urls = new String[]{ buildFeedUrl(pageSize * pageNumber, this.query) };
        new NewsTask().execute(urls);
    }

    public static List<NewsItem> searchNews(String feedUrl, int pageSize, int pageNumber) {
        // For pageNumber 2 and pageSize 30 this passes 60 and 30.
        return new NewsSearch(pageSize * pageNumber, pageSize * (pageNumber - 1)).load(feedUrl);
    }

    public static NewsFragment newInstance(String query) {
        NewsFragment news = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        news.setArguments(args);
        return news;
    }

    private String encodeQuery(String query) {
        // Whitespace runs and plus signs both become "%20"; for example "Fantasy  Football"
        // becomes "Fantasy%20Football".
        return query.replaceAll("\\s+", "%20").replaceAll("\\+", "%20");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rss_news_main, container, false);
        this.emptyProgress = v.findViewById(R.id.emptyProgress);
        this.emptyText = (TextView) v.findViewById(R.id.emptyText);
        emptyText.setText("No news found. Try again.");
        ListView lv = (ListView) v.findViewById(android.R.id.list);
        ViewCompat.setNestedScrollingEnabled(lv, true);
        // This header row holds no item, so the first news item is at list position 1.
        lv.addHeaderView(inflater.inflate(R.layout.rss_header_padding, null));
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        NewsItem i = (NewsItem) l.getItemAtPosition(position);
        // The padding header row holds no item.
        if (i == null) {
            return;
        }

        Navigator.openUrlInCustomTab(getActivity(), i.getLink().toString());
    }

    public void refresh() {
        // When no load is running, force is true and a fetch always starts. While one is running,
        // a fetch starts only if the stored time is more than three minutes old.
        if (!shouldFetch(this.loading == false)) {
            return;
        }

        this.loading = true;
        fetchFeed();
    }

    public void markRefreshPending() {
        refreshPending = true;
    }

    public void refreshIfStale() {
        if (!shouldFetch(true)) {
            return;
        }
        fetchFeed();
    }

    public void setScoringEnabled(boolean scoringEnabled) {
        this.scoringEnabled = scoringEnabled;
    }

    public void loadFeed() {
        if (this.loading) {
            return;
        }

        this.loading = true;
        String encodedQuery = encodeQuery(this.query);
        String feedUrl = "https://news.google.com/news/rss/headlines/section/q/" +
                encodedQuery + "/" + encodedQuery;

        // Unlike fetchFeed, this URL has no num or scoring parameters.
        if (encodedQuery != null) {
            new NewsTask().execute(feedUrl);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A refresh requested through markRefreshPending before the activity existed runs here.
        if (refreshPending) {
            refreshIfStale();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getArguments() != null) {
            this.query = this.getArguments().getString("query");
        }

        // Only the exact strings "NFL" and "Fantasy Football" count as a topic.
        footballTopic = "NFL".equals(query) || "Fantasy Football".equals(query);

        newsItems = new ArrayList<>();
        // The adapter is built on newsItems, which NewsTask fills through add and clear.
        this.newsAdapter = new NewsAdapter(getActivity(), newsItems);
        setListAdapter(this.newsAdapter);
    }

}
