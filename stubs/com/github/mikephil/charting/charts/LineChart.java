/*
 * Stand-in for MPAndroidChart's LineChart: a plain View that draws its data sets as straight lines
 * (with dots and values where the set asks) over one value axis, grows them in with animateY, and
 * on touch shows its MarkerView over the nearest entry.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density = getResources().getDisplayMetrics().density;
	private LineData data;
	private MarkerView marker;
	private Entry highlighted;
	private float phaseY = 1f;
	/** The scales of the data: the last x index and the value range. */
	private int xMax;
	private float yMin, yRange;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * density);
	}

	public void setData(LineData data) {
		this.data = data;
		highlighted = null;
		xMax = Math.max(data.getXVals().size() - 1, 1);
		for (ILineDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				xMax = Math.max(xMax, set.getEntryForIndex(i).getXIndex());
			}
		}
		yMin = data.getYMin();
		yRange = data.getYMax() - yMin;
		if (yRange == 0) {
			yMin -= 1;
			yRange = 2;
		}
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	/** The app sets only an empty description: there is none to draw. */
	public void setDescription(String description) {
	}

	public void setMarkerView(MarkerView marker) {
		this.marker = marker;
	}

	public void clear() {
		data = null;
		highlighted = null;
		invalidate();
	}

	public void animateY(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private boolean hasEntries() {
		return data != null && yRange > 0;
	}

	private float pad() {
		return 16 * density;
	}

	private float x(Entry e) {
		return pad() + e.getXIndex() * (getWidth() - 2 * pad()) / xMax;
	}

	private float y(Entry e) {
		return getHeight() - pad() - (e.getVal() - yMin) / yRange * phaseY * (getHeight() - 2 * pad());
	}

	/**
	 * Draws no axes, grid lines, axis labels or legend, all of which MPAndroidChart's LineChart
	 * draws by default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasEntries()) {
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		paint.setStrokeWidth(2 * density);
		for (ILineDataSet set : data.getDataSets()) {
			paint.setColor(set.getColor());
			paint.setTextAlign(Paint.Align.CENTER);
			Entry previous = null;
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				if (previous != null) {
					canvas.drawLine(x(previous), y(previous), x(e), y(e), paint);
				}
				if (set.isDrawCirclesEnabled()) {
					canvas.drawCircle(x(e), y(e), 3 * density, paint);
				}
				if (set.isDrawValuesEnabled()) {
					canvas.drawText(String.valueOf(e.getVal()), x(e), y(e) - 5 * density, paint);
				}
				previous = e;
			}
		}
		if (marker != null && highlighted != null) {
			marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
			canvas.save();
			canvas.translate(x(highlighted) - marker.getWidth() / 2f, y(highlighted) - marker.getHeight());
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** A touch highlights the entry nearest to it and shows it in the marker. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch only highlights here and never drags or pinch-zooms the chart, which
		// MPAndroidChart's LineChart allows by default.
		if (marker == null || !hasEntries()) {
			return super.onTouchEvent(event);
		}
		Entry nearest = null;
		double best = Double.MAX_VALUE;
		for (ILineDataSet set : data.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				double distance = Math.hypot(x(e) - event.getX(), y(e) - event.getY());
				if (distance < best) {
					best = distance;
					nearest = e;
				}
			}
		}
		highlighted = nearest;
		marker.refreshContent(nearest);
		invalidate();
		return true;
	}
}
