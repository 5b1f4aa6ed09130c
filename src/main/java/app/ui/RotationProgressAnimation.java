/*
 * Animates a ProgressBar's progress and rotation together, from their current values to a target.
 * animateTo clamps progress to 0..max, folds both angles toward 0..360, records the start values
 * and starts this Animation on the bar. The framework then calls applyTransformation on each frame
 * to interpolate both values. animateToProgress keeps the current angle, so only progress moves.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class RotationProgressAnimation extends Animation {

	private ProgressBar progressBar;
	private int startProgress;
	private int targetProgress;

	private float startRotation;
	private float targetRotation;

	private long durationMillis;

	private boolean clockwise;
	private boolean counterClockwise;

	public RotationProgressAnimation(ProgressBar progressBar, long totalDurationMillis) {
		super();
		this.progressBar = progressBar;
		this.durationMillis = totalDurationMillis;

		clockwise = false;
		counterClockwise = false;

	}

	public void animateTo(int progress, float degree) {

		if (progressBar != null) {

			if (progress < 0) {
				progress = 0;
			}

			targetProgress = progress > progressBar.getMax() ? progressBar.getMax() : progress;
			// Turns the target into 0..360 like the start below, so -90 becomes 270 and 450
			// becomes 90.
			targetRotation = degree % 360;
			if (targetRotation < 0) {
				targetRotation = targetRotation + 360;
			}

			// Folds the current angle the same way as the target, so -30 becomes 330 and 370
			// becomes 10.
			if (progressBar.getRotation() < 0) {
				progressBar.setRotation(progressBar.getRotation() + 360);
			}

			progressBar.setRotation(progressBar.getRotation() % 360);

			startProgress = progressBar.getProgress();
			startRotation = progressBar.getRotation();

			// Both direction flags are always false, so neither adjustment runs and the shorter
			// numeric path is taken.
			if (clockwise == true) {
				if (targetRotation < startRotation) {
					targetRotation = targetRotation + 360;
				}
			}
			if (counterClockwise == true) {
				if (targetRotation > startRotation) {
					targetRotation = targetRotation - 360;
				}
			}

			setDuration(durationMillis);
			progressBar.startAnimation(this);
		}
	}

	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Interpolation is linear in interpolatedTime: start 20 and target 80 at 0.5 give 50, and
		// the int cast below truncates fractions.
		float nextProgress = startProgress + ((targetProgress - startProgress) * interpolatedTime);
		float nextRotation = startRotation + ((targetRotation - startRotation) * interpolatedTime);

		if (progressBar != null) {
			progressBar.setProgress((int) nextProgress);
			progressBar.setRotation(nextRotation);
		}
	}

	public void animateToProgress(int progress) {
		if (progressBar != null) {
			// For a current angle such as 45 or -30, the start and target rotation match after
			// folding.
			animateTo(progress, progressBar.getRotation());
		}
	}

}
