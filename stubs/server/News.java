// Part of the stand-in server (see StubServer): the news feed. It builds an RSS 2.0 feed from the
// items in news/items.txt (lines of "date|source|title|link", date as yyyy-MM-dd) whose title
// contains the query, newest first, at most num items.
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class News {
    static String feed(StubServer server, String rawQuery, int num) throws IOException {
        String query = URLDecoder.decode(rawQuery, "UTF-8").toLowerCase(Locale.US);
        Path items = server.file("news/items.txt");
        List<String[]> matches = new ArrayList<>();
        if (Files.exists(items)) {
            for (String line : Files.readAllLines(items, StandardCharsets.UTF_8)) {
                String[] item = line.split("\\|", 4);
                if (item.length == 4 && (item[2].toLowerCase(Locale.US).contains(query) || item[1].toLowerCase(Locale.US).contains(query))) {
                    matches.add(item);
                }
            }
        }
        matches.sort((a, b) -> b[0].compareTo(a[0]));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>" + xml(query) + "</title>");
        for (String[] item : matches.subList(0, Math.min(num, matches.size()))) {
            // pubDate carries the stored yyyy-MM-dd text as it is, unlike Google News feeds, whose
            // pubDate is an RFC 822 date with weekday, time and zone.
            rss.append("<item><title>").append(xml(item[2])).append("</title><link>").append(xml(item[3]))
                    .append("</link><pubDate>").append(item[0]).append("</pubDate><source>").append(xml(item[1])).append("</source></item>");
        }
        return rss.append("</channel></rss>").toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
