/*
 * Orders note entries by name, ignoring case; compare casts both arguments to NoteEntry, so any
 * other type throws ClassCastException.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class ItemNameComparator implements Comparator {
  final NoteListFragment fragment;

  ItemNameComparator(NoteListFragment frag) {
    super();
    fragment = frag;
  }

  final public int compareByName(NoteEntry a, NoteEntry b) {
    return (a.name.compareToIgnoreCase(b.name));
  }

  @Override
  final public int compare(Object a, Object b) {
    return (compareByName((NoteEntry) a, (NoteEntry) b));
  }
}
