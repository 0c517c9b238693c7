/*
 * Sets or changes a stored password through a dialog. onCreateDialogView reads the persisted
 * value, and when none exists it hides the old-password row and shows the set-password title.
 * onDialogClosed checks the old password against that same snapshot, then requires both new
 * entries to be at least 4 characters and equal before it persists and notifies. Every failure
 * shows a toast and leaves the stored value unchanged.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordPreference extends DialogPreference {
	/**
	 * Constructor Just calls super-constructor
	 * 
	 * @param context
	 *            The Context this is associated with
	 * @param attrs
	 *            The attributes of the XML tag which constructed this Preference
	 */
	public PasswordPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	EditText oldPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	String persistedPassword;
	/**
	 * Codes 1 and 2 pick the too-short and mismatch messages; any other code, including 3, shows
	 * passwordChanged.
	 */
	void showErrorToast(int ErrorType) {
		int msgID = R.string.passwordChanged;
		if (ErrorType == 1) {
			msgID = R.string.passwordTooShort;
		} else if (ErrorType == 2) {
			msgID = R.string.passwordMismatch;
		} else if (ErrorType == 3) {
			msgID = R.string.passwordChanged;
		}
		Toast t = Toast.makeText(this.getContext(), msgID, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	@Override
	protected View onCreateDialogView() {
		View v = ((LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.passwordDialog, null);
		// Cached here so onDialogClosed compares against the value that was current when the
		// dialog opened.
		persistedPassword = getPersistedString("");
		oldPasswordField = (EditText) v.findViewById(R.id.oldPasswordInput);
		newPasswordField = (EditText) v.findViewById(R.id.newPasswordInput);
		confirmPasswordField =
				(EditText) v.findViewById(R.id.confirmPasswordInput);
		if (persistedPassword == null || persistedPassword.length() <= 0) {
			((TextView)v.findViewById(R.id.oldPasswordLabel)).setVisibility(View.GONE);
			oldPasswordField.setVisibility(View.GONE);
			((TextView)v.findViewById(R.id.dialogTitle)).setText(R.string.setPasswordTitle);
			newPasswordField.setHint(R.string.choosePasswordHint);
		} else {
			((TextView)v.findViewById(R.id.dialogTitle)).setText(R.string.changePasswordTitle);
			newPasswordField.setHint(R.string.newPasswordHint);
		}
		return v;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		String pass1, pass2;
		if (positiveResult) {
			// The old password is checked only when one was already stored; setting a password for
			// the first time skips this.
			if (persistedPassword != null && persistedPassword.length() > 0) {
				if (!oldPasswordField.getText().toString()
						.equals(persistedPassword)) {
					showErrorToast(3);
					return;
				}
			}
			pass1 = newPasswordField.getText().toString();
			pass2 = confirmPasswordField.getText().toString();
			// Both entries need 4 or more characters, so "abc" and "abc" fail here with code 1
			// before equality is checked.
			if (pass1.length() >= 4 && pass2.length() >= 4) {
				if (pass1.contentEquals(pass2)) {
					if (shouldPersist()) {
						// notifyChanged runs even when shouldPersist is false.
						persistString(pass1);
					}
					notifyChanged();
				} else {
					showErrorToast(2);
				}
			} else {
				showErrorToast(1);

			}
		}
	}
}
