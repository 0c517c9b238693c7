/*
 * Sets or changes the file password from a dialog. If a password already exists, the old one must
 * be entered and must match by hash first. The new password and its confirmation must both be at
 * least four characters long and equal. On success, the plain text goes to filePassword and its
 * MD5 Base64 hash goes to updatePassword.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class PasswordSetListener
    implements android.content.DialogInterface.OnClickListener
{
    private final View view;
    final NoteActivity activity;

    PasswordSetListener(NoteActivity noteactivity, View view1)
    {
        activity = noteactivity;
        view = view1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // A null or empty stored password means none is set yet, so the old-password field is not
        // checked.
        if (activity.password != null && activity.password.length() > 0)
        {
            String oldPassword = ((EditText)view.findViewById(R.id.et_old_password)).getText().toString();
            String oldHash = NoteActivity.md5Base64(oldPassword);
            if (!oldHash.contentEquals(activity.password))
            {
                activity.showToast(R.string.wrongPassword);
                return;
            }
        }
        EditText passwordText = (EditText)view.findViewById(R.id.et_new_password);
        EditText confirmText = (EditText)view.findViewById(R.id.et_confirm_password);
        String newPassword = passwordText.getText().toString();
        String confirmation = confirmText.getText().toString();
        // For example, "abc" is rejected as too short even when both fields match.
        if (newPassword.length() < 4 || confirmation.length() < 4)
        {
            activity.showToast(R.string.passwordTooShort);
            return;
        }
        if (!newPassword.contentEquals(confirmation))
        {
            activity.showToast(R.string.passwordMismatch);
            return;
        } else
        {
            activity.filePassword = newPassword;
            String hash = NoteActivity.md5Base64(newPassword);
            activity.updatePassword(hash);
            return;
        }
    }
}
