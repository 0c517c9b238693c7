/*
 * Draws a fixed 4-by-10 grid of palette swatches with a full-width Close bar under it, and turns a
 * touch into a colour choice. onDraw and hitTest walk the same cell rectangles in the same order,
 * so the drawn layout and the touch layout match only while both loops change together.
 * onTouchEvent maps a hit code back to a palette entry, stores it in selectedColor and reports it
 * to the listener. The Close bar reports the current colour with a true flag instead.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

	@Override
	protected void onDraw(Canvas canvas) {
		Rect devClip = canvas.getClipBounds();
		int ch = canvas.getHeight();
		int cw = canvas.getWidth();
		RectF r = new RectF(gridLeft, gridLeft, (gridLeft+cellWidth), (gridLeft+cellHeight));

		// Cells are laid out row-major, so palette index = row * columnCount + col, and the
		// 40-entry palette exactly fills 4 rows of 10.
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				fillPaint.setColor(palette[(row * columnCount) + col]);
				canvas.drawRect(r, fillPaint);
				r.left += cellWidth;
				r.right = r.left + cellWidth;
			}
			r.left = gridLeft;
			r.right = r.left + cellWidth;
			// Moving top to the old bottom steps the rectangle down one row, because the column
			// loop only moved it sideways.
			r.top = r.bottom;
			r.bottom = r.top + cellHeight;
		}
		r.left = gridLeft;
		r.right = gridLeft + (cellWidth*columnCount);
		// The Close bar spans the grid's full width and sits closeGap below the last row. At
		// density 2 the cells are 58 px, so its top is 0 + 58*4 + 10 = 242 and its bottom is 242 +
		// 80 = 322.
		r.top = (gridLeft + cellHeight * rowCount) + closeGap;
		r.bottom = r.top + closeHeight;
		drawCloseButton(canvas, r);
	}

	// Returns the swatch index offset by swatchColumns, closeButtonCode for the close button, or noSelection
	int hitTest(float x, float y) {
		RectF r = new RectF(gridLeft, gridLeft, (gridLeft+cellWidth), (gridLeft+cellHeight));
		boolean colorSelected = false;
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				colorSelected = r.contains(x, y);
				if (colorSelected) {
					// Example at density 1 with 29 px cells: a touch at (70, 40) falls in row 1,
					// column 2, giving 1*10 + 10 + 2 = 22, which onTouchEvent turns into
					// palette[12].
					return ((row * columnCount) + swatchColumns) + col;
				}
				//redraw rect at next position
				r.left += cellWidth;
				r.right = r.left + cellWidth;
			}
			//resize rect as if at beginning of next row
			r.left = gridLeft;
			r.right = r.left + cellWidth;
			r.top = r.bottom;
			r.bottom = r.top + cellHeight;
		}
		r.left = gridLeft;
		r.right = gridLeft + (cellWidth*columnCount);
		r.top = (gridLeft + cellHeight * rowCount) + closeGap;
		r.bottom = r.top + closeHeight;
		if (r.contains(x, y)) {
			return closeButtonCode;
		}
		
		return noSelection;

	}
	
	int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Converts the layout fields from dp to pixels in place, so it must run exactly once per
	 * instance. Each constructor calls it after the field initialisers set the dp values; a second
	 * call would scale them again.
	 */
	void initPaints() {
		cellWidth = dpToPx(cellWidth);
		cellHeight = dpToPx(cellHeight);
		gridLeft = dpToPx(gridLeft);
		closeGap = dpToPx(closeGap);
		closeHeight = dpToPx(closeHeight);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStrokeWidth(1);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint = new Paint();
	    textPaint.setColor(selectedColor);
	    textPaint.setStyle(Style.FILL);
	    textPaint.setAntiAlias(true);
	    textPaint.setTextAlign(Align.CENTER);
	    textPaint.setTextSize(30);
	}

	void drawCloseButton(Canvas c, RectF r) {
		fillPaint.setColor(Color.WHITE);
		c.drawRect(r, fillPaint);
		textPaint.setColor(selectedColor);
		// The +15 px moves the baseline down so the 30 px label sits near the bar's vertical
		// centre.
		c.drawText("Close", r.centerX(), r.centerY()+15, textPaint);
	}
	/**
	 * Static, so a colour picked in one picker is seen by every other instance and outlives the
	 * view.
	 */
	static private int selectedColor;
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint textPaint;
	private OnColorChangedListener colorChangedListener;
	/**
	 * Hit codes are -1 for nothing, 10 to 49 for swatches (index + swatchColumns) and 100 for
	 * Close, so the swatch range never collides with either marker.
	 */
	private final int noSelection = -1;
	private final int swatchColumns = 10;
	private final int closeButtonCode = 100;
	private final int[] palette = {Color.BLACK, 0xff993300, 0xff333300, 0xff003300, 0xff003366, 0xff000080, 0xff333399, 0xff333333,
								   0xff800000, 0xffff6600, 0xff808000, 0xff008000, 0xff008080, Color.BLUE, 0xff666699, 0xff808080,
								   Color.RED, 0xffff9900, 0xff99cc00, 0xff339966, 0xff33cccc, 0xff3366ff, 0xff800080, 0xff999999,
								   Color.MAGENTA, 0xffffcc00, Color.YELLOW, Color.GREEN, Color.CYAN, 0xff00ccff, 0xff993366, 0xffc0c0c0,
								   0xffff99cc, 0xffffcc99, 0xffffff99, 0xffccffcc, 0xffccffff, 0xff99ccff, 0xffcc99ff,
								   Color.WHITE};
	int cellWidth = 29, cellHeight = 29, gridLeft = 0;
	final int columnCount = 10;
	final int rowCount = 4;
	int closeGap = 5;
	int closeHeight = 40;

	public ColorPickerView(Context context) {
		super(context);
		initPaints();
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int color = hitTest(e.getX(), e.getY());
			if (color != noSelection) {
				if (color == closeButtonCode) {
					// A listener must be set through setOnColorChangedListener before any touch
					// arrives, since it is called without a null check.
					colorChangedListener.onColorChanged(selectedColor, true);
				} else {
					// Subtracting swatchColumns undoes the offset hitTest added and recovers the
					// palette index.
					selectedColor = palette[color-swatchColumns];
					colorChangedListener.onColorChanged(selectedColor, false);
					// Redrawing lets the Close label pick up the newly selected colour.
					this.invalidate();
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps the whole gesture, including moves and ups, with
		// this view.
		return true;
	}

	public void setColor(int color) {
		selectedColor = color;
	}
	
	public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
		this.colorChangedListener = onColorChangedListener;
	}
}
