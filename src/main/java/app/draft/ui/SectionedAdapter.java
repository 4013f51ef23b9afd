/*
 * Flattens an ordered map of captions to sub-adapters into one list. Each position-based method
 * walks the sections in insertion order, subtracting each section's size until the position falls
 * inside one. Header rows are drawn by an inner ArrayAdapter that holds the captions in the same
 * order, so addSection has to keep the map and the caption list in step. View type 0 is reserved
 * for headers, and each section's own types are shifted past those of the sections before it.
 */
package app.draft.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joshclemm.android.ralvelio.R;

import java.util.LinkedHashMap;
import java.util.Map;

// Shows each section as a header row followed by the rows of its adapter.
public class SectionedAdapter extends BaseAdapter {

	/**
	 * Insertion order of this map is the display order; keys are captions and values are the
	 * section adapters.
	 */
	public final Map sections = new LinkedHashMap();
	/**
	 * Indexed by section ordinal, which getView tracks as it walks the map.
	 */
	public final HeaderAdapter headerAdapter;

	public SectionedAdapter(Context context) {
		headerAdapter = new HeaderAdapter(context, R.layout.list_header);
	}

	/**
	 * Captions are expected to be distinct: a repeated caption replaces the map entry but still
	 * appends another caption to headerAdapter, so the two no longer line up.
	 */
	public void addSection(String caption, BaseAdapter sectionAdapter) {
		headerAdapter.add(caption);
		sections.put(caption, sectionAdapter);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows (type 0) are not clickable; a position past the end yields -1 and so counts
		// as enabled.
		return getItemViewType(position) != 0;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Object sectionAdapterObj : sections.values()) {
			Adapter sectionAdapter = (Adapter) sectionAdapterObj;
			// Each section adds its header plus its rows, e.g. sections with 3 and 0 rows give 4 +
			// 1 = 5.
			total += 1 + sectionAdapter.getCount();
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Object headerObj : sections.keySet()) {
			Object sectionAdapterObj = sections.get(headerObj);
			Adapter adapter = (Adapter) sectionAdapterObj;
			int size = 1 + adapter.getCount();

			// Example: sections A (2 rows) and B (3 rows), position 4: A's size is 3, so position
			// becomes 1, which lands on B's first row, index 0.
			if (position == 0)
				return headerObj;
			if (position < size)
				return adapter.getItem(position - 1);
			position -= size;
		}
		// Reached only for a position past the last row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when sections change, hence hasStableIds returns false.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// type 0 is the section header; each section's types follow
		int typeOffset = 1;
		for (Object headerObj : sections.keySet()) {
			Object sectionAdapterObj = sections.get(headerObj);
			Adapter adapter = (Adapter) sectionAdapterObj;
			int size = 1 + adapter.getCount();

			if (position == 0)
				return 0;
			if (position < size) {
				return typeOffset + adapter.getItemViewType(position - 1);
			}
			position -= size;
			// Example: if A reports 2 view types and B 1, A's rows use types 1 and 2 and B's use
			// type 3.
			typeOffset += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int current = 0;
		for (Object headerObj : sections.keySet()) {
			Object sectionAdapterObj = sections.get(headerObj);
			Adapter adapter = (Adapter) sectionAdapterObj;
			int size = 1 + adapter.getCount();

          if(position==0)
            return headerAdapter.getView(current, convertView, parent);
          if(position<size)
            return adapter.getView(position - 1, convertView, parent);
          position -= size;
          // Advances in step with the map iteration so the header index matches the section.
          current++;
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// One type for headers plus every section's types, matching the range produced by
		// getItemViewType.
		int total = 1;
		for (Object sectionAdapterObj : sections.values())
			total += ((Adapter) sectionAdapterObj).getViewTypeCount();
		return total;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public void notifyDataSetChanged() {
		for (Object sectionAdapterObj : sections.keySet()) {
			BaseAdapter subAdapter = (BaseAdapter) sections.get(sectionAdapterObj);
			// Sub-adapters are notified before this adapter so they are up to date when the list
			// re-queries it.
			subAdapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}


	private class HeaderAdapter extends ArrayAdapter {
		private int layoutResId;

		public HeaderAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
			layoutResId = layoutResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new view on every call with no parent, ignoring convertView.
			view = vi.inflate(layoutResId, null);
			TextView categoryTitle = (TextView) view.findViewById(R.id.list_header_title);
			// The item is the caption string added in addSection.
			categoryTitle.setText((CharSequence) getItem(position));
			return view;
		}
	}

}
