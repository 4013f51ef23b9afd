/*
 * Binds NewsItem objects to news_row views, reusing recycled rows.
 */
package news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.joshclemm.android.ralvelio.R;

import java.util.List;

/**
 * News rows: the title, then the source and date.
 */
public class NewsAdapter extends ArrayAdapter<NewsItem> {
    public NewsAdapter(Context context, List<NewsItem> items) {
        super(context, R.layout.news_row, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Otherwise it inflates without attaching,
        // because the list adds the row itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.news_row, parent, false);
        // The second line joins source and date with " · " and drops missing parts. Source "Wire"
        // and date "Mon" give "Wire · Mon", no source gives "Mon", and neither gives an empty
        // line.
        NewsItem item = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.source)).setText((item.getSource() != null ? item.getSource() + " · " : "") + (item.getDate() != null ? item.getDate() : ""));
        return row;
    }
}
