// Stand-in for AndEngine (GLES2): how the render surface is sized in its parent.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
