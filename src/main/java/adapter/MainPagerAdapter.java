/*
 * Supplies the fragments and tab titles for a ViewPager from two parallel lists. The lists start
 * with five fixed pages, each built with its own index, and can grow or shrink through addTab and
 * removeTab. The adapter also tracks which fragment the pager last made primary, so callers can
 * reach the page on screen.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.bet2.BetFragment;
import app.bet2.BetSettingsFragment;
import app.bet2.BillFragment;
import app.bet2.CancelBetFragment;
import app.bet2.QuickPickFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * fragments and titles are kept index for index, since getItem and getPageTitle read the same
     * position from each. Any change must touch both lists.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    private Fragment currentFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);

        fragments.add(CancelBetFragment.newInstance(0));
        fragments.add(BetFragment.newInstance(1));
        fragments.add(QuickPickFragment.newInstance(2));
        fragments.add(BillFragment.newInstance(3));
        fragments.add(BetSettingsFragment.newInstance(4));

        titles.add("明细");
        titles.add("快打");
        titles.add("快选");
        titles.add("账单");
        titles.add("资料");
    }


    /**
     * index may range from 0 to getCount(). ArrayList.add shifts the later tabs one place right,
     * so adding at 2 moves the old third page to position 3.
     */
    public void addTab(Fragment fragment, int index, String tabTitle){
        fragments.add(index,fragment);
        titles.add(index, tabTitle);
    }

    /**
     * index must satisfy 0 <= index < getCount(), and the later tabs shift one place left.
     */
    public void removeTab(int index) {
        fragments.remove(index);
        titles.remove(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the object passed to setPrimaryItem as the current fragment before delegating.
        // getCurrentFragment returns null until the first call.
        if(getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
