/*
 * Supplies the fragments for a tabbed pager: position 0 is _acc_summary, 1 is _acc_borrower and 2
 * is _acc_lender. The page count is the tab count passed by the caller.
 */
package com.lorvano.notesfin;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class _tab_page_adapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    _tab_page_adapter(FragmentManager fm, int NumOfTabs) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
        // state; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new _acc_summary();
            case 1:
                return new _acc_borrower();
            case 2:
                return new _acc_lender();
            default:
                return null;
        }
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        return createdFragment;
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
