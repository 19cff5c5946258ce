// Stand-in for AndEngine (GLES2): callback of a TimerHandler.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(final TimerHandler pTimerHandler);
}
