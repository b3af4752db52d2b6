// Stand-in for the Leonids particle library (not served): it resolves its particle drawable and
// the parent view and keeps the emitting state, but draws nothing. Only the members the app calls.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ParticleSystem {
	private final Drawable drawable;
	private final ViewGroup parentView;
	private View emitter;

	/**
	 * maxParticles, timeToLive and every setter's arguments are ignored here, while Leonids uses
	 * them for its particle pool, the particles' lifetime and their motion.
	 */
	public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
		drawable = activity.getResources().getDrawable(drawableResId);
		parentView = (ViewGroup) activity.findViewById(parentViewId);
	}

	public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
		return this;
	}

	public ParticleSystem setAcceleration(float acceleration, int angle) {
		return this;
	}

	public ParticleSystem setFadeOut(long millis) {
		return this;
	}

	public ParticleSystem setScaleRange(float minScale, float maxScale) {
		return this;
	}

	/** Degrees per second. */
	public ParticleSystem setRotationSpeed(float rotationSpeed) {
		return this;
	}

	/** Starts emitting from the view, particlesPerSecond each second. */
	public void emit(View emitter, int particlesPerSecond) {
		this.emitter = emitter;
	}

	public void stopEmitting() {
		emitter = null;
	}

	/** Cancels the particles already shown. */
	public void cancel() {
	}
}
