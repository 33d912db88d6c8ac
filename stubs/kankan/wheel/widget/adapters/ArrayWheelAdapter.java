/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), written for this app's date
 * pickers from the way Main uses it.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	/**
	 * The context is ignored; the library's adapter, built on AbstractWheelTextAdapter, uses it to
	 * create a TextView for each item.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * Returns null outside the items, so the wheel leaves that row empty.
	 */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length)
			return null;
		return items[index].toString();
	}
}
