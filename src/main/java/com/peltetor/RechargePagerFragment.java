/*
 * Hosts two swipeable pages, TRANSFER and HISTORY, under a tab strip. onCreateView inflates the
 * layout, turns off the strip's full underline and attaches a TabPagerAdapter built on the child
 * fragment manager. The adapter maps position 0 to a PaytmRechargeFragment and position 1 to a
 * HistoryFragment and takes each tab's label from its titles list.
 */
package com.peltetor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltetor.loancredit.R;

import java.util.ArrayList;

public class RechargePagerFragment extends Fragment {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.rechargefragment,container,false);
        viewPager = (ViewPager) v.findViewById(R.id.vpPager);

        PagerTabStrip pagerTitle= (PagerTabStrip) v.findViewById(R.id.pager_header);
        pagerTitle.setDrawFullUnderline(false);
        // The child fragment manager keeps the page fragments nested under this fragment rather
        // than under the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        return v;
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match both the number of titles and the cases in getItem; the pager asks for
         * positions 0 to pageCount - 1 only.
         */
        private static int pageCount = 2;

        ArrayList<String> titles = new ArrayList<>();

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.add("TRANSFER");
            titles.add("HISTORY");
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // PaytmRechargeFragment.newInstance stores neither argument, so this page is a
                    // plain recharge form.
                    fragment = PaytmRechargeFragment.newInstance(0, "TRANSFER");
                    break;
                case 1:
                    fragment = HistoryFragment.newInstance(1, "HISTORY");
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles were added in page order, so the index equals the page position.
            return titles.get(position);
        }
    }
}
