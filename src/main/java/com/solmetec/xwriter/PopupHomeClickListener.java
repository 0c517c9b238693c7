/*
 * Click handler that toggles the activity's home popup. It anchors the popup to the view given at
 * construction, not the view that was clicked.
 */
package com.solmetec.xwriter;

import android.view.View;

class PopupHomeClickListener
    implements android.view.View.OnClickListener
{
    private final View anchorView;
    final NoteActivity activity;

    PopupHomeClickListener(NoteActivity noteactivity, View view)
    {
        activity = noteactivity;
        anchorView = view;
    }

    @Override
    public void onClick(View view)
    {
        activity.togglePopupHome(anchorView);
    }
}
