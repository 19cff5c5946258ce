// Stand-in for AndEngine (GLES2): the surface fills its parent (its MATCH_PARENT layout does it), the camera stretched over it.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
