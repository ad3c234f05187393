/*
 * Maps wheel positions to integers, with index 0 being minValue. For example, min 1 and max 12
 * give 12 items, and index 11 reads "12" followed by the label. WheelView reads it through
 * getItemsCount and getItem.
 */
package com.dk.mp.core.view.widget;

/**
 * 从min到max的整数，format为null时按十进制显示，每项后加label
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label;

	public NumericWheelAdapter(int minValue, int maxValue, String label) {
		this(minValue, maxValue, null, label);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format, String label) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		int value = minValue + index;
		return (format == null ? Integer.toString(value) : String.format(format, value)) + label;
	}
}
