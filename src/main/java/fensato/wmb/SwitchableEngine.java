package fensato.wmb;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;

/**
 * An engine that updates in fixed steps of 1 / stepsPerSecond while fixed steps are on, and by the
 * time elapsed otherwise.
 */
public class SwitchableEngine extends Engine {
	private final long mStepLengthNanoseconds;
	private final boolean mFixedStep;
	private long mNanosecondsElapsedAccumulator = 0;

	public SwitchableEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond, final boolean pFixedStep) {
		super(pEngineOptions);
		// Whole nanoseconds: 60 steps a second give 16666666 ns a step. pStepsPerSecond must not
		// be 0.
		mStepLengthNanoseconds = 1000000000L / pStepsPerSecond;
		mFixedStep = pFixedStep;
	}

	@Override
	public void onUpdate(final long pNanosecondsElapsed) {
		if (!mFixedStep) {
			super.onUpdate(pNanosecondsElapsed);
			return;
		}
		mNanosecondsElapsedAccumulator += pNanosecondsElapsed;
		// The remainder below one step carries to the next frame. Example: 40 ms at 60 steps runs
		// 2 steps and carries about 6.67 ms.
		while (mNanosecondsElapsedAccumulator >= mStepLengthNanoseconds) {
			super.onUpdate(mStepLengthNanoseconds);
			mNanosecondsElapsedAccumulator -= mStepLengthNanoseconds;
		}
	}
}
