// Stand-in for AndEngine (GLES2): the owner of vertex buffers; without GL there are none to manage.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
