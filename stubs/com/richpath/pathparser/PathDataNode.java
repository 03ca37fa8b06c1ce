// Stand-in for RichPath (com.richpath.pathparser.PathDataNode): the numbers of one command of a
// path's pathData, as AndroidX's PathParser reads it.
package com.richpath.pathparser;

public class PathDataNode {

    private final float[] params;

    public PathDataNode(float[] params) {
        this.params = params;
    }

    public float[] getParams() {
        return params;
    }
}
