/*
 * Implements a dialog preference whose view is a single seek bar of STEPS steps. The stored float
 * is scaled to progress on bind, then scaled back and persisted on a positive close. interpColor
 * maps such a position onto a palette.
 */
package com.norlano.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Picks a colour as a position along a palette. The position, 0..1, is stored as a float under
 * the preference's key; whoever reads it turns it into a colour with interpColor.
 */
public class ColorDialog extends android.preference.DialogPreference {
	static final int STEPS = 1000;

	SeekBar mSeekBar;

	public ColorDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Blends linearly between the two palette entries around the position, channel by channel.
	 * 0 gives the first entry and 1 the last.
	 */
	public static int interpColor(int[] colors, float position) {
		// Needs at least two colours. For example, three colours at position 0.75 give p 1.5, i 1
		// and t 0.5, which is halfway between colours 1 and 2. Position 1 gives p 2, clamped to i
		// 1 with t 1, which is the last colour.
		float p = position * (colors.length - 1);
		int i = Math.min((int) p, colors.length - 2);
		float t = p - i;
		int color = 0;
		// All four bytes, alpha included, are blended separately; 0x00 to 0xFF at t 0.5 rounds
		// 127.5 up to 0x80.
		for (int shift = 0; shift < 32; shift += 8) {
			int from = (colors[i] >>> shift) & 0xFF;
			int to = (colors[i + 1] >>> shift) & 0xFF;
			color |= Math.round(from + (to - from) * t) << shift;
		}
		return color;
	}

	@Override
	protected View onCreateDialogView() {
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(STEPS);
		return mSeekBar;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// With nothing stored, the value reads as 0 and the bar starts at the left; a stored 0.25
		// gives progress 250.
		mSeekBar.setProgress(Math.round(getPersistedFloat(0f) * STEPS));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		float position = mSeekBar.getProgress() / (float) STEPS;
		// A cancel, or a change listener that refuses, leaves the stored value as it was.
		if (positiveResult && callChangeListener(position)) {
			persistFloat(position);
		}
	}
}
