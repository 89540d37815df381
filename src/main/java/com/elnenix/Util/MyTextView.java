/*
 * Draws its own text instead of letting TextView render it. The string is broken into lines by
 * measuring each character with a private Paint against the screen width minus a margin, and
 * onDraw paints the stored lines one lineHeight apart. layoutText fills lines, lineCount and
 * textHeight, and onMeasure turns textHeight into the view's height and sets matching LinearLayout
 * params. Setters that change the text or size clear the line state and rerun layoutText before
 * the next draw.
 */
package com.elnenix.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class MyTextView extends TextView {

	private int lastHeightSpec;
	private int lastWidthSpec;
	private int displayWidth;
	private Paint paint = new Paint();
	Vector lines = new Vector();
	/**
	 * margin is taken off the display width when wrapping; textX (half the margin) and textY are
	 * the left edge and first baseline used by onDraw.
	 */
	private int margin = 40;
	private int textX = margin / 2;
	private int textY = 30;

	public int textHeight;
	int lineHeight = 0;
	int lineCount = 0;
	private WindowManager windowManager = null;
	private String text = "";

	Context context;
	Paint.FontMetrics fontMetrics = null;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initPaint();
	}

	public MyTextView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Log.d("testbaobiaoreport", windowManager.toString());

		initPaint();
		// No text is set yet, so this pass yields zero lines and a height of 9.
		layoutText();
	}

	public MyTextView(Context context, String s) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Log.d("testbaobiaoreport", windowManager.toString());

		initPaint();
		setContent(s, context);
		// applyBold and setTextColor pass this value to setText; only this constructor assigns it.
		content= s;

	}

	String content  ;
	private void initPaint() {

		paint.setColor(Color.parseColor("#484848"));
		paint.setStrokeWidth(40f);
		paint.setTextSize(27f);

		paint.setAntiAlias(true);

	}

	// 按可用宽度和换行符把文本拆成多行，并计算总高度
	private void layoutText() {

		// Appends to lines and lineCount without clearing them, so both must be emptied before a
		// new layout, as updateTextSize and setContent do.
		textHeight = 2000;

		fontMetrics = paint.getFontMetrics();
		displayWidth = windowManager.getDefaultDisplay().getWidth()
				- margin;

		// For example, descent - top = 31.4 rounds up to 32, and 32 times 1.2 is 38.4, truncated
		// to a lineHeight of 38.
		lineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top)
				* 1.2);
		int iLineWidth = 0;
		int pBegin = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			float ft[] = new float[1];
			String str = String.valueOf(c);
			paint.getTextWidths(str, ft);
			if (c == '\n') {
				lineCount++;
				lines.addElement(text.substring(pBegin, i));
				pBegin = i + 1;
				iLineWidth = 0;
			} else {

				iLineWidth += (int) Math.ceil(ft[0]);
				// When a character would push the line past displayWidth, the line ends before it,
				// and i-- makes the loop measure that character again as the start of the next
				// line.
				if (iLineWidth> displayWidth) {

					lineCount++;
					lines.addElement(text.substring(pBegin, i));
					pBegin = i;
					i--;
					iLineWidth = 0;
				} else {

					// The last character closes the final line, so a trailing newline adds no
					// empty line after it.
					if (i == text.length() - 1) {
						lineCount++;
						lines.addElement(text.substring(pBegin,
								text.length()));
					}
				}
			}

		}

		// For example, three lines of height 38 give 3*38+9 = 123, and empty text gives 9.
		textHeight = lineCount * lineHeight + 9;
		System.out.println("length" + text.length());
		System.out.println("lineCount" + lineCount);
		System.out.println("mFontHeight" + lineHeight);
		System.out.println("m_iTextHeight" + textHeight);
	}


	public final void applyBold() {
		
		paint.setFakeBoldText(true);
		// The inherited setText does not rebuild lines, so the bold paint is drawn over the
		// existing line breaks.
		this.setText(this.content);
	}

	public final void updateTextSize(float f) {
		paint.setTextSize(f);

		margin = 40;
		textX = margin / 2;
		textY = 30;
		lineCount  =0;
		lineHeight = 0;
		lines.removeAllElements();
		layoutText();
		// Reuses the specs saved by the last onMeasure so the new textHeight is measured without
		// waiting for the parent.
		onMeasure(lastWidthSpec, lastHeightSpec);

		super.setText(text);

	}

	public final void setContent(CharSequence charsequence,
			Context context) {
		text = charsequence.toString();
		lineCount = 0;
		lines.removeAllElements();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutText();
		super.setText(charsequence);
	}

	/**
	 * Returns the string that was wrapped, not TextView's own text.
	 */
	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public float getTextSize() {
		return paint.getTextSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.alpha(0));
		for (int i = 0; i < lineCount; i++) {
			canvas.drawText((String) lines.elementAt(i), textX, textY
					+ i * lineHeight, paint);
		}
        
		Log.d("testbaobiaoreport", "started");

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Saved so updateTextSize can measure again on its own.
		lastWidthSpec = widthMeasureSpec;
		lastHeightSpec = heightMeasureSpec;

		int height = textHeight;
		int mode = MeasureSpec.getMode(height);
		int size = MeasureSpec.getSize(height);
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY)
			height = size;

		System.out.println(textHeight);
		mode = MeasureSpec.getMode(widthMeasureSpec);
		size = MeasureSpec.getSize(widthMeasureSpec);
		// Used only when the width spec is UNSPECIFIED.
		int width = 500;
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY)
			width = size;
		setMeasuredDimension(width, height);
	
		
		
		System.out.println("measuredHeight " + height);
		System.out.println("measuredWidth " + width);
		
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
		// Set only when the size changes: each setLayoutParams asks for another layout pass.
		if (getLayoutParams() == null || getLayoutParams().width != width || getLayoutParams().height != height)
			this.setLayoutParams(layout);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setTextColor(int color) {
		paint.setColor(color);
		this.setText(this.content);
		
	}
	/**
	 * Only the paint changes here; unlike updateTextSize, lines and height keep the old size's
	 * layout until setContent or updateTextSize runs.
	 */
	@Override
	public void setTextSize(float size) {
		paint.setTextSize(size);
	}

}
