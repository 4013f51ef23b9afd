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

import java.util.ArrayList;
import java.util.List;

import app.draft.ui.PlayerAdapter;
import app.draft.ui.PlayerListAdapter;

/**
 * List of excluded players (list type 0). The host context must implement ExcludedListener, or onAttach
 * throws ClassCastException.
 */
public class ExcludedFragment extends ListFragment implements OnItemClickListener {
	private ExcludedListener listener;
	private PlayerAdapter adapter;
	private ArrayList players;

	public static interface ExcludedListener {
		public void onListChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(this.getListView());

		players = new ArrayList();

		adapter = new PlayerAdapter(getActivity(), R.layout.edit_default_row, players);
		adapter.setListType(0);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);

		// listener is set only in onAttach. This throws NullPointerException if onAttach has not run first.
		listener.onListChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_excluded, null);
	}

	/**
	 * Does not notify the adapter, so call refreshList afterwards. Requires onActivityCreated to have created the
	 * list.
	 */
	public void setPlayers(List players) {
		this.players.clear();
		this.players.addAll(players);
	}

	/**
	 * Passes the RankingsFragment to the adapter. Nothing is stored on this fragment.
	 */
	public void setRankingsFragment(RankingsFragment rankingsFragment) {
		adapter.setRankingsFragment(rankingsFragment);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			listener = (ExcludedListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement ExcludedListener");
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Player selectedPlayer = getAdapter().getItem(position);
		Navigator.openPlayerDetails(getActivity(), selectedPlayer);
	}

	// Move a player object to the excluded area
	public void addPlayer(Player player) {
		this.getAdapter().addPlayer(player);
		// Needed so the list redraws with the added player.
		this.getAdapter().notifyDataSetChanged();
	}

	public List getPlayers() {
		return getAdapter().getVisiblePlayers();
	}

	public PlayerListAdapter getAdapter() {
		return adapter;
	}

	public void refreshList() {
		getAdapter().notifyDataSetChanged();
	}

	public void setFooterButton(Button button) {
		adapter.setFooterButton(button);

	}
}
