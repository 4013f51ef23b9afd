/*
 * An immutable value holding one article as read from a feed. Title, date and source may each be
 * null.
 */
package news;

import java.net.URL;

/**
 * One article of a news feed.
 */
public class NewsItem {
    private final String title;
    private final URL link;
    /**
     * Kept as the feed's text, not parsed.
     */
    private final String date;
    private final String source;

    public NewsItem(String title, URL link, String date, String source) {
        this.title = title;
        this.link = link;
        this.date = date;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public URL getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }
}
