// Stand-in for AndEngine (GLES2): the orientation BaseGameActivity requests.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
