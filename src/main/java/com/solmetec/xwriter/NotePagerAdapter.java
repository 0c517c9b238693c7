/*
 * Supplies pages to the note's ViewPager, with one NotePageFragment for each entry in
 * activity.pages. Live fragments are tracked by position in a SparseArray that is filled in
 * instantiateItem and emptied in destroyItem. As a result, getFragment returns null for any page
 * that is not currently instantiated.
 */
package com.solmetec.xwriter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

public class NotePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
  final NoteActivity activity;
  SparseArray fragments = new SparseArray();

  public NotePagerAdapter(NoteActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int getItemPosition(Object object) {
    // While pagesChanged is set, every page reports POSITION_NONE, so a data-set change makes the
    // pager rebuild all pages rather than keep the old fragments.
    return activity.pagesChanged ? POSITION_NONE : super.getItemPosition(object);
  }

  @Override
  public Fragment getItem(int i) {
    return NotePageFragment.newInstance(i);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    NotePageFragment fragment = (NotePageFragment) super.instantiateItem(container, position);
    fragments.put(position, fragment);
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The entry is removed before the superclass destroys the item, so getFragment never returns a
    // fragment that is being torn down.
    fragments.remove(position);
    super.destroyItem(container, position, object);
  }

  @Override
  public int getCount() {
    return activity.pages.size();
  }

  public NotePageFragment getFragment(int position) {
    return (NotePageFragment) fragments.get(position);
  }
}
