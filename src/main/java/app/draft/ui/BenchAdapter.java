/*
 * Reuses the parent's player rows but restyles them for the bench. Each row gets the bottom-sheet
 * background color and hides its starred button and bonus text.
 */
package app.draft.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joshclemm.android.ralvelio.R;

import java.util.List;

public class BenchAdapter extends PlayerListAdapter {
    public BenchAdapter(Context context, int resource, List players) {
        super(context, resource, players);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row's tag is cast to ViewHolder, so this relies on the parent's getView having
        // stored one on the view.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.topView.setBackgroundResource(R.color.bottom_sheet_bg);
        holder.starredButton.setVisibility(View.GONE);
        holder.bonusText.setVisibility(View.GONE);
        return view;
    }

}
