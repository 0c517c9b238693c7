/*
 * Pairs an integer position with a copy of a label string, keeping the NoteDatabase passed in.
 */
package com.solmetec.xwriter;

class IndexedLabel {
    final NoteDatabase parent;
    int position;
    String label;

    IndexedLabel(NoteDatabase parent, int position, String label) {
        this.parent = parent;
        this.position = position;
        this.label = new String(label);
    }
}
