// Stand-in for AndEngine (GLES2): keeps the set of loaded fonts.
package org.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {
	private final HashSet<Font> mFontsLoaded = new HashSet<Font>();

	public boolean loadFont(final Font pFont) {
		return mFontsLoaded.add(pFont);
	}
}
