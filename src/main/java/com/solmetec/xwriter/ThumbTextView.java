/*
 * TextView that can draw ruled lines under its text and a label near its bottom-right corner
 * before TextView draws the text over them. configure() sets the rule colour, alignment and label
 * and clears the hidden flag. hide() suppresses both extras until the next configure(). onDraw
 * draws rules when showLines is set and draws the label when it has a measured width.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ThumbTextView extends TextView
{
	boolean   hidden;
	boolean   showLines;
	boolean   alignRight;
	/**
	 * Zero means no label is drawn; configure() sets it from measureText.
	 */
	float     textWidth;
	String    text;
	Paint     fillPaint;
	Paint     textPaint;
	
	public ThumbTextView(Context context)
	{
		super(context);
		hidden = false;
		showLines = false;
		alignRight = false;
		textWidth = 0;
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(14);
		textPaint.setColor(Color.BLACK);
	}

	public ThumbTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		hidden = false;
		showLines = false;
		alignRight = false;
		textWidth = 0;
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The constructor used for XML inflation gives the label size 12; the other two use 14.
		textPaint.setTextSize(12);
		textPaint.setColor(Color.BLACK);
	}

	public ThumbTextView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		hidden = false;
		showLines = false;
		alignRight = false;
		textWidth = 0;
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(14);
		textPaint.setColor(Color.BLACK);
	}

	void hide()
	{
		hidden = true;
	}

	void configure(boolean showLines, int fillColor, boolean alignRight, String message)
	{
		hidden = false;
		this.showLines = showLines;
		this.alignRight = alignRight;
		fillPaint.setColor(fillColor);

		// The exact message "1 Pages" zeroes the width so no label is drawn, and text keeps its
		// earlier value.
		if (message.contentEquals("1 Pages")) {
			textWidth = 0;
		}
		else {
			text = message;
			textWidth = textPaint.measureText(message);
		}
	}

	// Draws a rule under each of the first nine lines.
	boolean drawLines(Canvas canvas)
	{
		boolean done = false;
		TextPaint paint = getPaint();

		int lines = getLineCount();
		// Line spacing without the font's extra leading, used to step the rules past the text's
		// last line.
		int lineHeight = (int)(getLineHeight() - paint.getFontMetrics().leading);
		
		int baseline = getBaseline();
		// A baseline of zero or less, as before layout, draws nothing and returns true.
		if ( baseline <= 0) {
			done = true;
		}
		else {
			// Left-aligned rules start 4 pixels left of the padding edge; right-aligned ones span
			// the full width.
			int leftEdge = alignRight ? 0 : getPaddingLeft()-4;
			int rightEdge = alignRight ? getWidth() : getWidth()-getPaddingRight();
			canvas.drawRect(leftEdge, baseline, rightEdge, baseline+1, fillPaint);
			// One rule is drawn before the loop and eight inside it, nine in total. For example,
			// with 3 text lines, rules 1 and 2 use getLineBounds and rules 3 to 8 each step
			// lineHeight down from the last.
			for (int line=1; line<9; line++) {
				if (line < lines) {
					baseline = getLineBounds(line, null);
				}
				else {
					baseline += lineHeight;
				}
				canvas.drawRect(leftEdge, baseline, rightEdge, baseline+1, fillPaint);
			}
		}
		return done;
	}
	
	protected void onDraw(Canvas canvas)
	{
		if (!hidden) {
			if (showLines) {
				drawLines(canvas);
			}
			if (textWidth > 0) {
				// The label sits 10 pixels from the right edge, with its baseline 5 pixels above
				// the bottom.
				canvas.drawText(text, getWidth() - textWidth - 10, getHeight() - 5, textPaint);
			}
		}
		super.onDraw(canvas);
	}

}
