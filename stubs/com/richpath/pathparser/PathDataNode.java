// Stand-in for RichPath (com.richpath.pathparser.PathDataNode): one command of a path's pathData
// with its numbers, as AndroidX's PathParser reads it.
package com.richpath.pathparser;

public class PathDataNode {

    private final char type;
    private final float[] params;

    public PathDataNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public float[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(type);
        for (float p : params) {
            sb.append(' ').append(p);
        }
        return sb.toString();
    }
}
