/*
 * Feeds a pager with three fragment pages in fixed order and creates each fragment only on its
 * first request. The instance is kept in an array, so later requests for the same position get the
 * same object, and outside code can read the array through getFragments.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mitevan.app.uke.study.ui.main.ImplementPlanFragment;
import com.mitevan.app.uke.study.ui.main.SignInFragment;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;

public class StudyAdapter extends FragmentStatePagerAdapter {

    /**
     * The slot index equals the page position, and the array length sets the page count.
     */
    private Fragment[] fragments = new Fragment[3];

    public StudyAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // A position above 2 throws here, before the switch is reached.
        Fragment fragment = fragments[position];

        switch (position) {
            case 0:
                if (fragment == null) {
                    fragment = new SignInFragment();
                }
                break;
            case 1:
                if (fragment == null) {
                    fragment = new ImplementPlanFragment();
                }
                break;
            case 2:
                if (fragment == null) {
                    fragment = new StudyPlanFragment();
                }
                break;
        }

        // Storing the result is what makes later calls for this position reuse the same fragment.
        fragments[position] = fragment;

        return fragment;
    }

    public Fragment[] getFragments() {
        // Returns the live array, not a copy, and a slot stays null until its page is first
        // requested.
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
