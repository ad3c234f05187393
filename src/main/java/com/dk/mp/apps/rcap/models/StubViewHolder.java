/*
 * View holder whose animation and finish callbacks do nothing.
 */
package com.dk.mp.apps.rcap.models;

public class StubViewHolder extends AbstractViewHolder {
	@Override
	protected void onAnimate(float transformProgression) {

	}

	@Override
	public void onFinish(boolean cancel) {

	}
}
