package ralvelio.fragments;

import ralvelio.model.Player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import androidx.fragment.app.ListFragment;

import com.joshclemm.android.ralvelio.R;

import app.draft.Navigator;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import app.draft.ui.PlayerAdapter;

/**
 * Drag-reorderable ranking list (list type 2). The host context must implement
 * EditMyRankingsListener, or onAttach throws ClassCastException.
 */
public class MyRankingsFragment extends ListFragment implements OnItemClickListener {
	private EditMyRankingsListener listener;
	private PlayerAdapter adapter;
	private ArrayList players;

	public static interface EditMyRankingsListener {
		public void onListChanged();

		public void onOrderChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_myrankings, null);
		((DragSortListView) view.findViewById(android.R.id.list)).setDropListener(dropListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(this.getListView());

		players = new ArrayList(1200);

		adapter = new PlayerAdapter(getActivity(), R.layout.edit_default_row_draggable, players);
		adapter.setListType(2);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);

		// listener is assigned only in onAttach. This throws NullPointerException if onAttach has not run
		// first.
		listener.onListChanged();
	}

	/**
	 * Does not notify the adapter, so call refreshList afterwards. Requires onActivityCreated to have created the
	 * list.
	 */
	public void setPlayers(List players) {
		this.players.clear();
		this.players.addAll(players);
	}

	public void setRankingsFragment(RankingsFragment rankingsFragment) {
		adapter.setRankingsFragment(rankingsFragment);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			listener = (EditMyRankingsListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement EditMyRankingsListener");
		}
	}

	// Moves the dragged player from its old position to the drop position
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Fetch the player before removing it, because removal changes which item sits at
			// from.
			Player player = adapter.getItem(from);
			adapter.removeItem(player);
			adapter.insertPlayer(player, to);

			// The host is told only after the remove and insert, so it sees the new order.
			listener.onOrderChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Player selectedPlayer = getAdapter().getItem(position);
		Navigator.openPlayerDetails(getActivity(), selectedPlayer);
	}

	// Add a player object to the list
	public void addPlayer(Player player) {
		this.getAdapter().addPlayer(player);
		// Needed so the list redraws with the added player.
		this.getAdapter().notifyDataSetChanged();
	}

	public List getPlayers() {
		return getAdapter().getVisiblePlayers();
	}

	public PlayerAdapter getAdapter() {
		return adapter;
	}

	public void refreshList() {
		getAdapter().notifyDataSetChanged();
	}

	public void setFooterButton(Button button) {
		adapter.setFooterButton(button);
	}
}
