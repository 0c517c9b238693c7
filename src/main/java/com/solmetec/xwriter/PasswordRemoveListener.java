/*
 * Removes the file password after checking the typed text. Its MD5 Base64 hash must match the
 * stored activity.password; otherwise a wrong-password toast is shown and nothing changes.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class PasswordRemoveListener
    implements android.content.DialogInterface.OnClickListener
{
    private final View view;
    final NoteActivity activity;

    PasswordRemoveListener(NoteActivity noteactivity, View view1)
    {
        activity = noteactivity;
        view = view1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        String entered = ((EditText)view.findViewById(R.id.et_new_password)).getText().toString();
        // Only hashes are compared, and the entered text itself is not kept by this method.
        String hash = NoteActivity.md5Base64(entered);
        if (!hash.contentEquals(activity.password))
        {
            activity.showToast(R.string.wrongPassword);
            return;
        } else
        {
            activity.updatePassword("");
            return;
        }
    }
}
