/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), written for this app's date
 * pickers from the way Main uses it: it shows three rows, the selected item in the middle under
 * the wheel_val frame, and a vertical drag by one row's height turns it by one item.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	/**
	 * Fixed at three visible rows; the library's wheel shows five by default and can change that
	 * with setVisibleItems.
	 */
	private static final int ROWS = 3;

	private Drawable wheelBg, wheelVal;
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	/**
	 * Only the layout-inflation constructor exists; the library also offers WheelView(Context) and
	 * a three-argument form.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setWheelBg(Drawable drawable) {
		wheelBg = drawable;
		invalidate();
	}

	public void setWheelVal(Drawable drawable) {
		wheelVal = drawable;
		invalidate();
	}

	/**
	 * Accepts only ArrayWheelAdapter, where the library takes any WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves the selection within the adapter's items and tells the listeners when it changed.
	 */
	public void setCurrentItem(int index) {
		// Out-of-range indexes are clamped to the first or last item, and a null adapter throws
		// here; the library's wheel ignores an out-of-range index unless cyclic, and returns when
		// it has no adapter.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem)
			return;
		int oldValue = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, oldValue, index);
	}

	private int getRowHeight() {
		return Math.max(1, getHeight() / ROWS);
	}

	/**
	 * Moves only in whole rows while the finger drags, with no fling or settling; e.g. with row
	 * height 100, a drag from y 0 to -250 turns two items and keeps 50 px toward the next. The
	 * library scrolls smoothly, flings and snaps to the nearest item on release; here ACTION_UP
	 * goes to View's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// dragging up brings the following items in
			int rows = (int) ((lastY - event.getY()) / getRowHeight());
			if (rows != 0) {
				lastY -= rows * getRowHeight();
				setCurrentItem(currentItem + rows);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), rowHeight = getRowHeight();
		if (wheelBg != null) {
			wheelBg.setBounds(0, 0, width, getHeight());
			wheelBg.draw(canvas);
		}
		if (adapter != null) {
			float baseline = (rowHeight - paint.ascent() - paint.descent()) / 2;
			for (int row = 0; row < ROWS; row++) {
				// Rows above and below show the neighbouring items as plain text; the library
				// draws views made by its adapter.
				CharSequence text = adapter.getItemText(currentItem + row - ROWS / 2);
				if (text == null)
					continue;
				paint.setColor(row == ROWS / 2 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), width / 2f, row * rowHeight + baseline, paint);
			}
		}
		if (wheelVal != null) {
			wheelVal.setBounds(0, rowHeight * (ROWS / 2), width, rowHeight * (ROWS / 2 + 1));
			wheelVal.draw(canvas);
		}
	}
}
