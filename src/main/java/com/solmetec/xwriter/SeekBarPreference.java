/*
 * Edits an integer within a range using a SeekBar dialog. The range comes from minValue and
 * maxValue attributes in the app's own XML namespace (6 and 40 if absent), and the default comes
 * from android:defaultValue (10). A SeekBar counts from 0, so progress holds the value minus
 * minValue, and onProgressChanged adds it back. The value is persisted only when the dialog closes
 * with the positive button.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private final int minValue;
	private final int defaultValue;
	private final int maxValue;
	private SeekBar seekBar;
	private TextView valueText;
	private int currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		minValue = attrs
				.getAttributeIntValue(
						"http://schemas.android.com/apk/res/com.solmetec.xwriter",
						"minValue", 6);
		maxValue = attrs
				.getAttributeIntValue(
						"http://schemas.android.com/apk/res/com.solmetec.xwriter",
						"maxValue", 40);
		defaultValue = attrs
				.getAttributeIntValue(
						"http://schemas.android.com/apk/res/android",
						"defaultValue", 10); // 10 is default
	}

	@Override
	protected View onCreateDialogView() {
		// Re-read each time the dialog opens, so a cancelled edit does not carry over.
		currentValue = getPersistedInt(defaultValue);
		View v = ((LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.seekBarDialog, null);
		((TextView) v.findViewById(R.id.minValueText))
				.setText(Integer.toString(this.minValue));
		((TextView) v.findViewById(R.id.maxValueText))
				.setText(Integer.toString(this.maxValue));
		this.seekBar = (SeekBar) v.findViewById(R.id.seekBarView);
		// With the defaults, progress runs from 0 to 34, and a stored 12 shows as progress 6.
		this.seekBar.setMax(this.maxValue - this.minValue);
		this.seekBar.setProgress(this.currentValue - this.minValue);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.valueText = (TextView) v.findViewById(R.id.currentValueText);
		this.valueText.setText(Integer.toString(this.currentValue));
		return v;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			if (shouldPersist()) {
				persistInt(this.currentValue);
			}
			notifyChanged();
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromTouch) {
		// Maps progress back to the value: progress 6 with minValue 6 gives 12.
		currentValue = this.minValue + value;
		valueText.setText(Integer.toString(currentValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {

	}
}
