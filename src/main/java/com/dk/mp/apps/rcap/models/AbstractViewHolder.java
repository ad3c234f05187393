package com.dk.mp.apps.rcap.models;

/**
 * Holder whose animation reports its progress and its end.
 */
public abstract class AbstractViewHolder {
	protected abstract void onAnimate(float transformProgression);

	public abstract void onFinish(boolean cancel);
}
