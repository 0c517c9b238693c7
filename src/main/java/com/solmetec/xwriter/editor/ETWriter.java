/*
 * Page editor built on EditText that paints a ruled page under the text, a margin marker, a page
 * number and its own caret and selection handles. Touches reach onTouchEvent first, which drags
 * handles directly and passes other gestures to a GestureDetector that calls back into this class
 * and DoubleTapHandler. A Timer running BlinkTask advances blinkTicks so a lone caret handle fades
 * out, while EditWatcher records edits into UndoStack for undo and redo. The View selected flag
 * tells a range (true) from a caret (false), and setAttrEditor must run before drawing, since
 * attrs.pageTemplate indexes the PageStyles tables.
 */
package com.solmetec.xwriter.editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Scroller;

import com.solmetec.xwriter.R;
import com.solmetec.xwriter.EditorAttributes;
import com.solmetec.xwriter.PageStyles;
import com.solmetec.xwriter.TypefaceCache;

import java.util.Timer;
import java.util.TimerTask;

public class ETWriter extends EditText
	implements GestureDetector.OnGestureListener {

	//instance Variables-----------------
	
	public int width = 0;
	public int height = 0;
	
	/**
	 * Must be an Activity, because BlinkTask casts it to post ticks to the UI thread.
	 */
	Context context;
	float density;
	GestureDetector gestureDetector;
	OnModifiedListener modifiedListener;
	private OnSelectionListener selectionListener;
	private OnHeightChangedListener sizeListener;
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		

	public int visibleLineCount = 0;
	/**
	 * Baselines of the page rows, filled by computeLineTops when the text has fewer lines than
	 * fit. Rows past the text are extrapolated so empty paper is still ruled.
	 */
	public float[] lineTops = new float[256];
	/**
	 * While true, onDraw recomputes lineTops; it stays true until a baseline is available.
	 */
	public boolean layoutDirty = false;
	//-----------------------------------

	int pageNo;
	
	Paint linePaint = new Paint();
	Paint markerPaint = new Paint();
	
	boolean undoable = false;
	
	// Graphic variables
	BitmapDrawable caretBitmap;
	BitmapDrawable startHandleBitmap;
	BitmapDrawable endHandleBitmap;
	int handleWidth;
	int handleHeight;
	/**
	 * Handle under the current touch: -1 none, 0 caret handle, 1 selection start, 2 selection end.
	 */
	int touchHandle = -1;
	
	// State variables
	boolean modified = false;
	UndoStack undoStack = new UndoStack();
	EditWatcher textWatcher = new EditWatcher(this, undoStack);
	/**
	 * 0 turns off tap editing and handles; only 1 shows the cursor and records undo history.
	 */
	int editMode = 0;
	/**
	 * True while a caret or range handle is shown; hit testing and handle drawing do nothing
	 * otherwise.
	 */
	boolean selecting = false;
	
	// Timer variables
	private final int blinkPeriod = 50;
	/**
	 * With a 50 ms period the caret handle stays opaque until tick 54 (about 2.7 s), fades over
	 * the next ticks and is hidden at tick 60.
	 */
	final int blinkEnd = 60;
	final int blinkFadeStart = 54;
	Timer blinkTimer;
	TimerTask blinkTask;
	Scroller scroller;
	
	EditorAttributes attrs = new EditorAttributes();
	boolean suggestionsEnabled = false;
	int keyboardVariant = 0;
	boolean searchMode = false;
	boolean timerRunning = false;
	/**
	 * Incremented every 50 ms tick by BlinkRunnable and read by getHandleAlpha; setting it to 0
	 * restarts the fade.
	 */
	int blinkTicks = 0;
	//------------------------------------
	

	//Constructors---------------------------------
	public ETWriter(Context context) {
		super(context);
		init(context);
	}

	public ETWriter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ETWriter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	//-------------------------------------------
	
	boolean toggleSoftInput(boolean state){
		if(state == true){
			return ((InputMethodManager) context.getSystemService(
				Activity.INPUT_METHOD_SERVICE)).showSoftInput(this, 
				InputMethodManager.SHOW_FORCED);
		}
		else{
			return ((InputMethodManager) context.getSystemService(
				Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getWindowToken(), 0);
		}
	}
		
	/**
	 * Scans forward from the touched offset and backward from the character before it over letters
	 * and digits. In "ab cd", offset 4 gives end 5 ('d') and start 3 ('c'), selecting "cd"; offset
	 * 2 (the space) gives end 2 and start 0, selecting "ab". When the character before the offset
	 * is not a letter or digit, start stays equal to end and nothing is selected.
	 */
	final void selectWordAt(int x, int y) {
		int pos = getOffsetAt(x, y);
		String text = getEditableText().toString();
		int textLen = text.length();
		int end = 0;
		int back = 0;
		
		//Find end of word
		while ((pos + 1 + end) <= textLen && Character.isLetterOrDigit(text
			.codePointAt(pos + end))) {
			end++;
		}
		end = pos + end;
		int start = end;

		//Find beginning of word
		while ((pos - (back + 1)) >= 0 && Character.isLetterOrDigit(text
			.codePointAt(pos  - (back + 1)))) {
			back++;
			start = pos - back;
		}

		//Select range
		if (start != end) {
			selectRange(start, end);
		}
	}

	private void initDoubleTapListener() {
		GestureDetector.OnDoubleTapListener listener = new DoubleTapHandler(this);
		gestureDetector.setOnDoubleTapListener(listener);
	}

	/**
	 * Returns which handle lies under a view-relative point: 0 caret, 1 start, 2 end or -1. Each
	 * box is handleWidth by handleHeight, placed where drawSelectionHandles paints that bitmap,
	 * hanging from the line's baseline.
	 */
	int hitTestHandle(float x, float y) {
		int rv = -1;
		if (selecting) {
			int selMin = getSelectionMin();
			int selMax = getSelectionMax();
			RectF hitRect = new RectF();

			if (selMin >= 0) {
				if (isSelected()) {
					//Check start handle
					Layout layout = getLayout();
					int line = layout.getLineForOffset(selMin);	
					float left = layout.getPrimaryHorizontal(selMin) + 
						attrs.paddingLeft;
					// getLineBounds gives the baseline in content coordinates; subtracting scrollY
					// matches the touch event's view coordinates.
					float top = getLineBounds(line, null) - getScrollY();
					// The start handle lies left of the offset, overlapping it by 10 scaled
					// pixels, as it is drawn.
					left -= (handleWidth - (density * 10));	
					hitRect.set(left, top, left + handleWidth, top + 
						handleHeight);

					if (hitRect.contains(x, y)) {
						rv = 1;
					}
					else {
						//Check end handle
						line = layout.getLineForOffset(selMax);
						left = layout.getPrimaryHorizontal(selMax) + attrs.paddingLeft;
						top = getLineBounds(line, null) - getScrollY();				
						left -= (density * 10);
						hitRect.set(left, top, left + handleWidth, top + 
							handleHeight);
	
						if (hitRect.contains(x, y)) {
							rv = 2;
						}
					}
				}
				else {
					float top;
					float left;
					Layout layout = getLayout();
					int line = layout.getLineForOffset(selMin);	
					top = getLineBounds(line, null) - getScrollY();				
					left = layout.getPrimaryHorizontal(selMin) + attrs.paddingLeft;
					// The caret handle is centred on the caret's x position.
					left -= (handleWidth / 2);
					hitRect.set(left, top, left + handleWidth, top + 
						handleHeight);
					
					if (hitRect.contains(x, y)) {
						rv = 0;
					}
				}
			}
		}
		return rv;
	}

	/**
	 * The blink timer is stopped so range handles never fade, and setSelected(true) switches
	 * drawing and hit testing to range mode.
	 */
	public void selectRange(int start, int end){
		stopBlinkTimer();
		selecting = true;
		requestFocus();
		setSelection(start, end);
		setSelected(true);
	}
	
	/**
	 * Loads the handle bitmaps and sets the EditText up as a multi-line, vertically scrolling
	 * page. All three handles use the caret bitmap's size for hit testing.
	 */
	void init(Context context) {
		Resources resources;
		TypedArray a;
		
		// Initialize the editor
		this.context = context;
		resources = this.context.getResources();
		density = resources.getDisplayMetrics().scaledDensity;

		// Create bitmaps
		caretBitmap = (BitmapDrawable) resources.getDrawable(
			R.drawable.caretHandle);
		startHandleBitmap = (BitmapDrawable) resources.getDrawable(
			R.drawable.selectStartHandle);
		endHandleBitmap = (BitmapDrawable) resources.getDrawable(
			R.drawable.selectEndHandle);
		
		// Set handle bitmap bounds
		handleWidth = caretBitmap.getIntrinsicWidth();
		handleHeight = caretBitmap.getIntrinsicHeight();

		// Update EditText configuration to match editor requirements
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setGravity(Gravity.TOP | Gravity.LEFT);
		setSingleLine(false);
		setMaxLines(Integer.MAX_VALUE);
		setVerticalScrollBarEnabled(true);
		setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(Integer.MAX_VALUE)
		});
		setHorizontallyScrolling(false);
		setHorizontalScrollBarEnabled(false);
		setClickable(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setSelectAllOnFocus(false);
		setLongClickable(true);
		a = context.obtainStyledAttributes(R.styleable.viewScrollbars);
		initializeScrollbars(a);
		a.recycle();
		// A linear scroller drives flings from onFling; setScroller hands it to the TextView to
		// animate.
		scroller = new Scroller(context, new LinearInterpolator());
		setScroller(scroller);

		gestureDetector = new GestureDetector(this);
		initDoubleTapListener();
		addTextChangedListener(textWatcher);

		textPaint.setColor(Color.BLACK);
		// textPaint stays at 16 scaled pixels whatever the page font; its ascent sizes the page
		// number strip in setAttrEditor and drawLines.
		textPaint.setTextSize(16 * density);

		linePaint.setStyle(Paint.Style.FILL);
		
		markerPaint.setColor(0xFFA00000);
		markerPaint.setStyle(Paint.Style.FILL);

}
	
	/**
	 * Shows pageNo one-based, centred near the bottom of the visible area. The canvas uses content
	 * coordinates, so scrollY is added to keep the number on screen while scrolling.
	 */
	void drawPageNumber(Canvas canvas) {
		String pageIndicatorStr = Integer.toString((pageNo + 1));
		float width = textPaint.measureText(pageIndicatorStr);
		float center = (canvas.getWidth() - width) / 2;
		
		canvas.drawText(pageIndicatorStr, center, height + getScrollY() - 10,
			textPaint);
	}
	
	public boolean isModified() {
		return modified;
	}

	/**
	 * Adding scrollY and removing the top padding gives the layout y, and removing the left
	 * padding gives the layout x. A layout must exist.
	 */
	public int getOffsetAt(int x, int y) {
		int top = getScrollY();
		int line;
		int off;
		Layout layout = getLayout();
		
		y += top;
		y -= getPaddingTop();
		line = layout.getLineForVertical(y);
		x -= getPaddingLeft();
		off = layout.getOffsetForHorizontal(line, x);
		return off;
	}
	
	/**
	 * Makes onDraw recompute the ruled rows; the cursor shows only in edit mode 1 outside search.
	 */
	void enableEditing() {
		layoutDirty = true;
		setCursorVisible(!searchMode && (editMode == 1));
	}
		
	/**
	 * Paints in content coordinates, matching hitTestHandle's boxes. A range gets start and end
	 * handles at full opacity; a caret gets one centred handle whose alpha follows blinkTicks.
	 */
	void drawSelectionHandles(Canvas canvas) {
		if (selecting && !searchMode) {
			int selMin = getSelectionMin();
			int selMax = getSelectionMax();
			
			if (selMin >= 0) {
				if (isSelected()) {
					Layout layout = getLayout();
					int line = layout.getLineForOffset(selMin);	
					float left = layout.getPrimaryHorizontal(selMin) + 
						attrs.paddingLeft;
					float top = getLineBounds(line, null);
					canvas.drawBitmap(startHandleBitmap.getBitmap(), 
						left - handleWidth + (density * 10), top, null);

					line = layout.getLineForOffset(selMax);
					left = layout.getPrimaryHorizontal(selMax) + attrs.paddingLeft;
					top = getLineBounds(line, null);					
					canvas.drawBitmap(endHandleBitmap.getBitmap(), 
						left - (density * 10), top, null);
				}
				else {
					Layout layout = getLayout();
					int line = layout.getLineForOffset(selMin);	
					float top = getLineBounds(line, null);
					float left = layout.getPrimaryHorizontal(selMin) + attrs.paddingLeft;
					int alpha = getHandleAlpha();
					Paint alphaPaint = new Paint();
					alphaPaint.setAlpha(alpha);
					left -= (handleWidth / 2);
					canvas.drawBitmap(caretBitmap.getBitmap(), left, top, alphaPaint);
				}
			}
		}
	}

	/**
	 * Stops blinking, collapses any range to its start and hides the cursor.
	 */
	public void endSelectionMode() {
		stopBlinkTimer();
		clearSelection();
		setCursorVisible(false);
	}
	
	/**
	 * Draws a one-pixel rule at each line baseline. With marginLineStyles the rules run full width
	 * and the double margin marker is added; otherwise rules stop at the margins.
	 */
	void drawLines(Canvas canvas) {
		int x1, x2, firstLine, lastLine, lineCount, y1, bottom;
		int paddingOffset;

		// Only ruled templates draw anything.
		if (PageStyles.ruledStyles[attrs.pageTemplate]) {
			firstLine = getLayout().getLineForVertical(getScrollY() - 
				getPaddingTop());
			lineCount = getLineCount();
			if (PageStyles.marginLineStyles[attrs.pageTemplate]) {
				x1 = 0;
			}
			else {
				x1 = attrs.paddingLeft;
			}
			if (PageStyles.marginLineStyles[attrs.pageTemplate]) {
				x2 = width;
			}
			else {
				x2 = width - attrs.paddingRight;
			}
			// Rules stop above the page number strip, the same ascent + 10 that setAttrEditor adds
			// to the bottom padding.
			paddingOffset = attrs.paddingBottom + 
				(int) Math.abs(textPaint.ascent()) + 10;

			// When text fills the page, real baselines are ruled from the first visible line to
			// visibleLineCount + 3 lines beyond it, keeping only those strictly between the top
			// padding and the cutoff.
			if (lineCount >= visibleLineCount) {
				int top = getScrollY() + attrs.paddingTop;
				bottom = getScrollY() + height - paddingOffset;
				lastLine = firstLine + visibleLineCount + 3;

				for (int i = firstLine; (i < lastLine) && (i < lineCount); i++) {
					y1 = getLineBounds(i, null);
					if ((y1 > top) && (y1 < bottom)) {
						canvas.drawRect(x1, y1, x2, y1 + 1, 
						linePaint);
					}
				}
			}
			else {
				// With short text, the first visibleLineCount rows are ruled: real baselines for
				// text lines, extrapolated lineTops for the empty rows below.
				bottom = getScrollY() + height - paddingOffset;
				for (int i = 0; i < visibleLineCount; i++) {
					if (i < lineCount) {
						y1 = getLineBounds(i, null);
						if (y1 < bottom) {
							canvas.drawRect(x1, y1, x2, y1 + 1, 
								linePaint);
						}
					}
					else if (lineTops[i] < bottom) {
						canvas.drawRect(x1, lineTops[i], x2, lineTops[i] + 1, 
							linePaint);
					}
				}
			}
			
			//Draw margin marker
			if (PageStyles.marginLineStyles[attrs.pageTemplate]) {
				// Two one-pixel vertical lines at paddingLeft - 4 and paddingLeft - 1 span the
				// visible height.
				x1 = attrs.paddingLeft - 4;
				y1 = getScrollY();
				canvas.drawRect(x1, y1, x1 + 1, y1 + height, markerPaint);
				x1 += 3;
				canvas.drawRect(x1, y1, x1 + 1, y1 + height, markerPaint);
			}		
		}
	}

	/**
	 * Call this last, because drawing, undo and attribute setters dereference the fields nulled
	 * here.
	 */
	public void release() {
		removeTextChangedListener(textWatcher);
		lineTops = null;
		textWatcher = null;
		undoStack = null;
		attrs = null;
		stopBlinkTimer();
	}
	
	/**
	 * Fires BlinkTask at once and then every 50 ms. While a timer runs, the call is ignored, so
	 * the tick count is not reset.
	 */
	public void startBlinkTimer() {
		if(timerRunning == false) {
			blinkTimer = new Timer();
			timerRunning = true;
			blinkTicks = 0;
			blinkTask = new BlinkTask(this);
			blinkTimer.schedule(blinkTask, 0, blinkPeriod);
		}
	}
	
	public void stopBlinkTimer() {
		if(timerRunning == true) {
			blinkTask.cancel();
			blinkTimer.cancel();
			blinkTimer.purge();
			blinkTicks = 0;
			blinkTask = null;
			blinkTimer = null;
			timerRunning = false;
		}
	}
	
	/**
	 * Restarts the fade count without restarting the timer, keeping a dragged caret handle opaque.
	 */
	void resetBlink() {
		blinkTicks = 0;
	}
	
	/**
	 * Alpha stays 255 through tick 54, then drops 43 per tick: tick 55 gives 212, tick 59 gives
	 * 40, and tick 60 gives -3, clamped to 0.
	 */
	int getHandleAlpha() {
		int alpha = 255;
		
		if (blinkTicks > blinkFadeStart) {
			alpha = Math.max(0, 255 - (blinkTicks - blinkFadeStart) * 43);
		}
		
		return alpha;
	}
	
	/**
	 * The two ends are reversed after a backward extendSelection, and both are -1 with no
	 * selection, hence the selMin >= 0 checks.
	 */
	public int getSelectionMin() {
		return (Math.min(getSelectionStart(), getSelectionEnd()));
	}
	
	public int getSelectionMax() {
		return (Math.max(getSelectionStart(), getSelectionEnd()));
	}
	
	// Returns true while the baseline is not yet available, so the tops are computed again later
	boolean computeLineTops() {
		float baseline;
		int count;
		TextPaint paint = getPaint();
		boolean cleanup = false;
		int lineHeight;
		int nextTop;

		count = getLineCount();
		// Row height without the font's leading.
		lineHeight = (int) (getLineHeight() - paint.getFontMetrics().leading);
		// For example, height 800, paddings 40 and 60 and row height 35 give 700 / 35 = 20 rows.
		visibleLineCount = (height - (attrs.paddingTop + attrs.paddingBottom)) / lineHeight;	
			
		if (count < visibleLineCount) {
			baseline = getBaseline();
			if (baseline >= 0) {					
				lineTops[0] = baseline;
				for (int i = 1; i < visibleLineCount; i++) {
					if (i < count) {
						nextTop = getLineBounds(i, null);
					}
					else {
						// Empty rows below the text continue at one row height each.
						nextTop = (int) (lineTops[i - 1] + lineHeight);
					}
					lineTops[i] = nextTop;
				}
			}
			else {
				cleanup = true;
			}
		}
		return cleanup;
	}
	
	
	public void hideKeyboard() {
		((InputMethodManager) context.getSystemService(
			Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
			getWindowToken(),  0);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rules are drawn before super.onDraw so the text lands on top. The second layout check
		// covers a layout that first appears during super.onDraw, in which case the rules are
		// painted after the text; handles and page number always come last.
		Layout layout = getLayout();
		
		if (layout != null) {
			if (layoutDirty) {
				layoutDirty = computeLineTops();
			}
			drawLines(canvas);
		}
		super.onDraw(canvas);
		if (getLayout() != null) {
			if (layout == null) {
				if (layoutDirty) {
					layoutDirty = computeLineTops();
				}
				drawLines(canvas);
			}
			drawSelectionHandles(canvas);
			drawPageNumber(canvas);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
		float velocityY) {
			// An upward fling has a negative velocityY and must raise scrollY, hence the sign
			// flip. The fling is bounded to 0..maxSy.
			int sy = getScrollY();
			int maxSy = computeVerticalScrollRange() - 
				computeVerticalScrollExtent();
			
			scroller.fling(0, sy, 0, (int) (-1 * velocityY), 0, 0, 0, maxSy);
			return true;
		}

	@Override
	protected void onFocusChanged(boolean focused, int direction, 
		Rect previouslyFocusedRect) {
		// Losing focus stops the blink and collapses any range, so no handles remain.
		if (focused == false) {
			stopBlinkTimer();
			clearSelection();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if (editMode != 0 && !searchMode) {
			selectWordAt((int) e.getX(), (int) e.getY());
			invalidate();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, 
		float distanceY) {
		// distanceY is positive when the finger moves up. The step is clamped to the content: with
		// scrollY 100 and maxDelta 500, -150 becomes -100 (the top) and 450 becomes 400 (the end).
		int delta = (int) distanceY;
		int maxDelta = computeVerticalScrollRange() - 
			computeVerticalScrollExtent();

		if ((delta != 0) && (maxDelta > 0)) {
			int sy = getScrollY(); 
			
			if (delta < 0) {
				delta = Math.max(delta, sy * -1);
			}
			else {
				delta = Math.min(delta, maxDelta - sy);
			}
			
			scrollTo(0, sy + delta);		
		}
		
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// In edit mode the tap places the caret and restarts its blink, returning false; otherwise
		// it returns true.
		boolean rv = false;
		
		if (editMode != 0 && !searchMode) {
			int pos = getOffsetAt((int) e.getX(), (int) e.getY());

			moveCaret(pos);
		}
		else {
			rv = true;
		}
		
		return rv;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		if (sizeListener != null) {
			// Compared before height is stored, so the listener fires only on a real height
			// change.
			if (h != height) {
				sizeListener.onHeightChanged(h);
			}
		}
		width = w;
		height = h;
		// If the layout is not ready, the flag stays set and onDraw retries.
		layoutDirty = computeLineTops();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handle touches are consumed here and never reach the gesture detector, so dragging a
		// handle does not scroll. All other events go to the detector and are consumed as well.
		int action = event.getAction();
		
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			if (scroller.isFinished() == false) {
				scroller.abortAnimation();
			}
			touchHandle = hitTestHandle(event.getX(), event.getY());
			// On every down, the listener is told whether a handle was grabbed.
			if (selectionListener != null) {
				if (touchHandle >= 0) {
					selectionListener.onSelectionChanged(true);
					return true;
				}
				else {
					selectionListener.onSelectionChanged(false);
				}
			}
			else if (touchHandle >= 0) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchHandle >= 0) {
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(false);
				}
				touchHandle = -1;
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchHandle >= 0) {
				Layout layout;
				int x = (int) event.getX();      
				int y = (int) event.getY();
				
				layout = getLayout();
				// Handles hang below the baseline, so the finger is under the text; lifting y by
				// the line's ascent aims at the handle's own line.
				y -= Math.abs(layout.getLineAscent(layout.getLineForVertical(y
					+ getScrollY() - getPaddingTop())));
				if (touchHandle == 0) {
					// Moving the caret handle restarts the fade so it stays opaque while dragged.
					setSelection(getOffsetAt(x, y));
					invalidate();
					resetBlink();					
					return true;
				}
				else if (touchHandle == 1) {
					int selMax = getSelectionMax();
					int pos = getOffsetAt(x, y);
					
					// The start handle moves only while it is left of the end. The range is
					// re-anchored at selMax and extended back to pos, so it never collapses or
					// flips.
					if (pos < selMax) {
						setSelection(selMax);
						extendSelection(pos);
					}
					
					invalidate();
					return true;
				}
				else if (touchHandle == 2) {
					int pos = getOffsetAt(x, y);
					int selMin = getSelectionMin();
					
					// The mirror rule applies to the end handle, which moves only while it is
					// right of selMin.
					if (pos > selMin) {
						setSelection(selMin);
						extendSelection(pos);
					}
					
					invalidate();
					return true;
				}
			}
			break;
		default:
			break;
		}
		
		gestureDetector.onTouchEvent(event);
		
		invalidate();
		
		return true;
	}
	
	public void scrollToTop() {
		if (scroller.isFinished() == false) {
			scroller.abortAnimation();
		}
		scrollTo(0, 0);
	}
	
	/**
	 * Steps by the view height minus padding, capped at the end, and returns false once there.
	 * With height 800, padding 100 and maxSy 1000, scrollY goes 0 to 700, then to 1000, then
	 * returns false.
	 */
	public boolean scrollPageDown() {
		int sy = getScrollY();
		int sHeight = getHeight();
		int scrollHeight = computeVerticalScrollRange();
		int maxSy = scrollHeight - computeVerticalScrollExtent();
		int padding = getPaddingTop() + getPaddingBottom();
		int delta = Math.min(sHeight - padding, maxSy - sy);
		boolean rv = false;
		
		if (scroller.isFinished() == false) {
			scroller.abortAnimation();
		}

		if (delta > 0) {
			scrollTo(0, sy + delta);
			rv = true;
		}
		return rv;
	}
	
	public boolean scrollPageUp() {
		boolean rv = false;
		
		if (scroller.isFinished() == false) {
			scroller.abortAnimation();
		}
		
		int sy = getScrollY(); 
		int sHeight = getHeight();
		int padding = getPaddingTop() + getPaddingBottom();
		int delta = Math.max(-1 * (sHeight - padding), -1 * sy);

		if (delta < 0) {
			scrollTo(0, sy + delta);
			rv = true;
		}
		return rv;
	}
	
	public void scrollToEnd() {
		int sy;
		int sHeight;
		int scrollHeight;
		int padding;
		int delta;
		int maxSy;
		
		if (scroller.isFinished() == false) {
			scroller.abortAnimation();
		}
		
		sy = getScrollY();
		sHeight = getHeight();
		scrollHeight = computeVerticalScrollRange();
		maxSy = scrollHeight - computeVerticalScrollExtent();
		padding = getPaddingTop() + getPaddingBottom();
		delta = Math.min(sHeight - padding, maxSy - sy);

		if (delta > 0) {
			scrollTo(0, maxSy);
		}
	}

	/**
	 * Collapses the range to its lower end and leaves handle mode.
	 */
	public void clearSelection() {
		selecting = false;
		touchHandle = -1;
		setSelection(getSelectionMin());
		if (isSelected()) {
			setSelected(false);
		}
	}

	/**
	 * Moves the caret one character left, like a tap there: the blink restarts and a range
	 * selection collapses.
	 */
	public void moveLeft() {
		moveCaret(Math.max(0, getSelectionMin() - 1));
	}

	/**
	 * Moves the caret one character right, up to the end of the text.
	 */
	public void moveRight() {
		moveCaret(Math.min(length(), getSelectionMax() + 1));
	}

	/**
	 * Stopping then starting resets blinkTicks to 0 even while a timer runs, so the caret handle
	 * reappears fully opaque; setSelected(false) selects caret mode.
	 */
	void moveCaret(int pos) {
		stopBlinkTimer();
		startBlinkTimer();
		selecting = true;
		requestFocus();
		setSelection(pos);
		setSelected(false);
	}

	/**
	 * Enters selection mode before the caller sets the selection, so the handles are drawn.
	 */
	public void startSelection() {
		stopBlinkTimer();
		selecting = true;
	}

	/**
	 * Commits text the input method is still composing, so the page text is final.
	 */
	public void flush() {
		clearComposingText();
		((InputMethodManager) context.getSystemService(
			Activity.INPUT_METHOD_SERVICE)).restartInput(this);
	}
	
	public void resetUndo() {
		undoStack.clear();
		undoable = true;
	}	

	/**
	 * A record means newText replaced oldText at offset, and undo swaps it back. For "x" typed at
	 * 5, the record (5, "", "x") replaces 5..6 with "" and leaves the caret at 5. The end is
	 * clamped to the text length.
	 */
	public void undo() {
		EditRecord record = undoStack.undo();
		
		if (record != null) {
			Editable s = getText();
			int start = record.offset;
			int count = record.newText != null ? record.newText.length() : 0;
			int end = Math.min(start + count, s.length());

			// Recording is paused so EditWatcher does not push the undo as a new edit.
			undoable = false;
			s.replace(start, end, record.oldText);
			undoable = true;
			setSelected(false);
			count = record.oldText != null ? record.oldText.length() : 0;
			setSelection(start + count);
		}
	}

	public void setAttrEditor(EditorAttributes attr) {
		attrs.assign(attr);
		linePaint.setColor(PageStyles.textColors[attrs.pageTemplate]);
		setTextColor(attrs.textColor);
		setBackgroundColor(PageStyles.pageBackgrounds[attrs.pageTemplate]);
		setTypeface(TypefaceCache.getTypeface(attrs.font));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, attrs.fontSize);
		int extra = (int) Math.abs(textPaint.ascent());
		// The extra ascent + 10 of bottom padding keeps text out of the page number strip that
		// drawLines leaves unruled.
		setPadding(attrs.paddingLeft, attrs.paddingTop, attrs.paddingRight, attrs.paddingBottom + extra + 10);
		setLineSpacing(attrs.lineSpacing, 1);
		// Font and spacing change the row height, so the rows are recomputed at the next draw.
		layoutDirty = true;
	}
	
	public void setEditMode(int mode) {
		editMode = mode;
		if (mode == 0) {
			toggleSoftInput(false);
			endSelectionMode();
			invalidate();
		}
		else {
			enableEditing();
			invalidate();
		}
	}

	/**
	 * Builds a multi-line text type, without suggestions when they are disabled, then adds at most
	 * one capitalisation flag. The variant must equal one of the three CAP flag constants; other
	 * values add none.
	 */
	public void setKeyboardOptions(boolean suggest, int variant) {
		int classMask;
		
		suggestionsEnabled = suggest;
		keyboardVariant = variant;
		classMask = !suggestionsEnabled ? InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_FLAG_MULTI_LINE
			| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS :
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		classMask &= ~ InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		classMask &= ~ InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		classMask &= ~ InputType.TYPE_TEXT_FLAG_CAP_WORDS;
		
		if (keyboardVariant != 0) {
			switch (keyboardVariant) {
			case InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS:
				classMask |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
			case InputType.TYPE_TEXT_FLAG_CAP_WORDS:
				classMask |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
			case InputType.TYPE_TEXT_FLAG_CAP_SENTENCES:
				classMask |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
			default:
				break;
			}
		}

		if ((classMask & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
			classMask |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		setInputType(classMask);
		setRawInputType(classMask);
	}
	
	public void setMode(int mode, boolean search) {
		searchMode = search;
		editMode = mode;
		
		if (searchMode || editMode == 0) {
			toggleSoftInput(false);
			endSelectionMode();
			invalidate();
		}
		else {
			enableEditing();
			invalidate();
		}
	}
	
	public void setModified(boolean value) {
		modified = value;
	}
	
	public void setOnModifiedListener(OnModifiedListener listener) {
		modifiedListener = listener;
	}
	
	public void setOnSelListener(OnSelectionListener listener) {
		selectionListener = listener;
	}
	
	public void setOnSizeChangedListener(OnHeightChangedListener listener) {
		sizeListener = listener;
	}
	
	public void setPageNo(int no) {
		pageNo = no;
	}
	
	public void setSearchMode(boolean state) {
		searchMode = state;
	
		if (searchMode) {
			toggleSoftInput(false);
			endSelectionMode();
			invalidate();
		}
		else {
			clearSelection();
			enableEditing();
			invalidate();
		}
	}
	
	public void setUndoable(boolean newstate) {
		undoable = newstate;
	}
		
	/**
	 * Replaces the oldText span at offset with newText and puts the caret after it, pausing
	 * recording as undo does.
	 */
	public void redo() {
		EditRecord record = undoStack.redo();
		
		if (record != null) {
			Editable s = getText();
			int start = record.offset;
			int count = record.oldText != null ? record.oldText.length() : 0;
			int end = Math.min(start + count, s.length());

			undoable = false;
			s.replace(start, end, record.newText);
			undoable = true;
			setSelected(false);
			count = record.newText != null ? record.newText.length() : 0;
			setSelection(start + count);
		}
	}
}
