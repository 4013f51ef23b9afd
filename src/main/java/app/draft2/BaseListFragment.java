/*
 * An empty subclass of the AndroidX list fragment that adds no behavior of its own.
 */
package app.draft2;

import androidx.fragment.app.ListFragment;

public class BaseListFragment extends ListFragment {
}
