/*
 * Streams the feed with an XmlPullParser. While inside an item it collects the title, link,
 * pubDate and source text, and at each closing item tag it builds a NewsItem. The item counter
 * drives both the offset and the maxItems limit.
 */
package news;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an RSS 2.0 feed and keeps the items from offset up to maxItems.
 */
public class NewsSearch {
    private final int maxItems;
    private final int offset;

    public NewsSearch(int maxItems, int offset) {
        this.maxItems = maxItems;
        this.offset = offset;
    }

    /** The feed's items in feed order; an empty list when the feed can't be read. */
    public List<NewsItem> load(String feedUrl) {
        List<NewsItem> items = new ArrayList<>();
        try (InputStream in = new URL(feedUrl).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String title = null, link = null, date = null, source = null, tag = null;
            int index = 0;
            // Stops once maxItems items have been counted, skipped ones included. With maxItems 10
            // and offset 3, items 3 to 9 are kept, at most seven.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && index < maxItems; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        // Clears the previous item's values, so fields missing from this item stay
                        // null.
                        title = link = date = source = null;
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText().trim();
                    if ("title".equals(tag)) title = text;
                    else if ("link".equals(tag)) link = text;
                    else if ("pubDate".equals(tag)) date = text;
                    else if ("source".equals(tag)) source = text;
                } else if (event == XmlPullParser.END_TAG) {
                    // Resetting tag ignores text between elements, such as whitespace after a
                    // closing tag.
                    tag = null;
                    if ("item".equals(parser.getName())) {
                        // Items without a link are counted but not kept.
                        if (index++ >= offset && link != null) {
                            items.add(new NewsItem(title, new URL(link), date, source));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a network error or a malformed link, discards the items
            // already read and returns an empty list.
            return new ArrayList<>();
        }
        return items;
    }
}
