/*
 * Keeps a growing set of fragments as pager pages. addFragment appends a fragment with its tag and
 * title, and instantiateItem adds it to the pager's container the first time its page is needed.
 * destroyItem does nothing, so a fragment stays in the FragmentManager once it has been shown.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, each added to the FragmentManager under the tag it is given, so that the
 * host finds it again with findFragmentByTag.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Parallel lists indexed by page position. addFragment appends to all three, so they always
     * have the same length.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(String tag, Fragment fragment, String title) {
        fragments.add(fragment);
        tags.add(tag);
        titles.add(title);
        notifyDataSetChanged();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // The add runs synchronously, so the fragment is attached before it is returned, and
            // it does not throw after state is saved. The isAdded check stops a second add.
            fragmentManager.beginTransaction().add(container.getId(), fragment, tags.get(position)).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages stay added, so their state survives paging
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
