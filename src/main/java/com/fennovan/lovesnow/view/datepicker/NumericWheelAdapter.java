package com.fennovan.lovesnow.view.datepicker;

/**
 * Wheel adapter over the whole numbers from a minimum to a maximum, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * The number at the index as text, or null outside the range.
	 */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
