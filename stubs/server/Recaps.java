// Part of the stand-in server (see StubServer): the draft recap API. It builds a recap from the
// posted draft (each team's picks in order and their projected total), stores it as a page under a
// new id, served at /draft-summary?id=, and answers in the JSON form the app parses.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

class Recaps {
    static String create(StubServer server, Map<String, String> fields) throws IOException {
        // draft_results: a header, then "pick, name, position, team, bye, manager, rank, adp, value, points, ceiling"
        Map<String, List<String>> picks = new LinkedHashMap<>();
        Map<String, Integer> totals = new LinkedHashMap<>();
        String[] rows = fields.getOrDefault("draft_results", "").split("\n");
        for (int i = 1; i < rows.length; i++) {
            String[] cells = rows[i].split(", ", -1);
            if (cells.length < 10) {
                continue;
            }
            String team = cells[5];
            picks.computeIfAbsent(team, t -> new ArrayList<>()).add(cells[0] + ". " + cells[1] + " (" + cells[2] + ", " + cells[3] + ")");
            totals.merge(team, cells[9].isEmpty() ? 0 : Integer.parseInt(cells[9]), Integer::sum);
        }
        if (picks.isEmpty()) {
            return "{\"success\":false,\"error\":\"This draft has no picks to recap yet.\"}";
        }
        String title = fields.getOrDefault("draft_name", "Draft");
        StringBuilder page = new StringBuilder("<html><body><h1>" + html(title) + " recap</h1>");
        StringBuilder summary = new StringBuilder();
        for (Map.Entry<String, List<String>> team : picks.entrySet()) {
            page.append("<h2>").append(html(team.getKey())).append(": ").append(totals.get(team.getKey())).append(" projected points</h2><ol>");
            for (String pick : team.getValue()) {
                page.append("<li>").append(html(pick)).append("</li>");
            }
            page.append("</ol>");
            summary.append(team.getKey()).append(": ").append(totals.get(team.getKey())).append(" pts. ");
        }
        page.append("</body></html>");
        String id = "recap" + server.nextSummaryId();
        Files.createDirectories(server.file("draft-summary"));
        Files.write(server.file("draft-summary/" + id + ".html"), page.toString().getBytes(StandardCharsets.UTF_8));
        return "{\"success\":true,\"summary\":\"" + summary.toString().trim().replace("\"", "'") + "\",\"file_id\":\"" + id + "\"}";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
