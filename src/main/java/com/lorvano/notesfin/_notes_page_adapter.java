/*
 * Supplies a pager with one fragment per tab: folders at position 0, notes at 1 and to-do at 2.
 * The page count comes from the constructor, and getItem returns null for positions from 3
 * upwards.
 */
package com.lorvano.notesfin;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class _notes_page_adapter extends FragmentStatePagerAdapter {
    // Count number of tabs
    private int mNumOfTabs;
    _notes_page_adapter(FragmentManager fm, int NumOfTabs) {
        // With this behavior only the current page's fragment is resumed; the other pages stop at
        // the STARTED state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumOfTabs = NumOfTabs;
    }
   @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new _notes_fragment_folder();
            case 1:
                return new _notes_fragment_notes();
            case 2:
                return new _notes_fragment_todo();
                default:
                    return null;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
