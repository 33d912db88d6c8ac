/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), written for this app's date
 * pickers from the way Main uses it.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	/**
	 * Called when the wheel's current item changes from oldValue to newValue.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
