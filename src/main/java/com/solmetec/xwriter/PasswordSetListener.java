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
        if (activity.password != null && activity.password.length() > 0)
        {
            String oldPassword = ((EditText)view.findViewById(ViewIds.oldPasswordField)).getText().toString();
            String oldHash = NoteActivity.md5Base64(oldPassword);
            if (!oldHash.contentEquals(activity.password))
            {
                activity.showToast(StringIds.wrongPassword);
                return;
            }
        }
        EditText passwordText = (EditText)view.findViewById(ViewIds.passwordField);
        EditText confirmText = (EditText)view.findViewById(ViewIds.passwordConfirmField);
        String newPassword = passwordText.getText().toString();
        String confirmation = confirmText.getText().toString();
        if (newPassword.length() < 4 || confirmation.length() < 4)
        {
            activity.showToast(StringIds.passwordTooShort);
            return;
        }
        if (!newPassword.contentEquals(confirmation))
        {
            activity.showToast(StringIds.passwordMismatch);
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
