/*
 * Pages through the teaching classes, one student-list fragment per class, titled by class name.
 * FragmentStatePagerAdapter creates each fragment through getItem and keeps its saved state as
 * pages come and go.
 */
package com.selberix.bajx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selberix.bajx.entity.TeachClassEntity;
import com.selberix.bajx.fragment.StudentListFrament;

import java.util.ArrayList;

public class ClassContactsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<TeachClassEntity> teachClasses;
    public ClassContactsPagerAdapter(FragmentManager fm, ArrayList<TeachClassEntity> classs) {
        super(fm);
        this.teachClasses=classs;
    }

    @Override
    public int getCount() {
        return teachClasses.size();
    }

    /**
     * Each page's fragment is created from that class's id and name; the page count and titles
     * come from the same list.
     */
    @Override
    public Fragment getItem(int position) {
        TeachClassEntity teachClassEntity = teachClasses.get(position);
        return StudentListFrament.newInstance(teachClassEntity.getClassid(),teachClassEntity.getClassName());
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return teachClasses.get(position).getClassName();
    }
}
