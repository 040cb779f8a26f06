/*
 * Draws a row of page dots for a ViewPager that it listens to. setViewPager registers this view as
 * the pager's page change listener, onMeasure sizes the row from the adapter's count, and onDraw
 * centres the row in the padded area, filling the dot at currentPage. Page selection updates
 * currentPage and redraws. Every page event is also forwarded to the optional listener set through
 * setOnPageChangeListener.
 */
package com.velbevio.lebanonmobile.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.velbevio.lebanonmobile.R;

/**
 * One small circle per page of a ViewPager; the current page's circle is filled in the primary
 * colour, the others are drawn pale white.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius is 4 dp and gap is 6 dp, scaled by density; for example, at density 2 they are 8 px
	 * and 12 px.
	 */
	private final float radius;
	private final float gap;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		gap = 6 * density;
		pagePaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
		currentPaint.setColor(getResources().getColor(R.color.primary));
	}

	private int getCount() {
		// No pager or no adapter yields zero dots, so nothing is drawn.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Dots plus gaps plus padding, with one extra pixel against truncation; for example, 3
		// pages at density 2 give 48 + 24 + 1 = 73 px plus padding. Math.max keeps zero pages from
		// producing a negative gap.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		// resolveSize lets an exact or at-most spec from the parent limit the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * gap;
		// Left edge of the row, centred horizontally in the space inside the padding.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Each centre is one radius in from the row start, plus one diameter and one gap per
			// index.
			float cx = left + radius + i * (2 * radius + gap);
			canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPaint : pagePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The old pager loses this listener before the new one is attached, so a replaced pager
		// sends no further events here.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		// view must not be null, since it is used directly.
		viewPager.addOnPageChangeListener(this);
		// Syncs the filled dot with the pager, then remeasures for the new page count.
		currentPage = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// currentPage is set even without a pager, so the filled dot moves anyway.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// requestLayout is needed because the page count drives the measured width; invalidate
		// alone would keep the old size.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Selection moves the filled dot here first and then forwards the event.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
