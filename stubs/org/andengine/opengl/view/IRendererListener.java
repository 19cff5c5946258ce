// Stand-in for AndEngine (GLES2): the listener of a renderer's surface; there is no GL surface here, so it has nothing to hear.
package org.andengine.opengl.view;

public interface IRendererListener {
}
