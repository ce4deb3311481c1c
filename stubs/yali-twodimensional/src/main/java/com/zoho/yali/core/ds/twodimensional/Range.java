// Stand-in for the view framework: a window of rows.
package com.zoho.yali.core.ds.twodimensional;

public class Range {

    private final int startIndex;
    private final int numberOfObjects;

    /** startIndex is 1-based. */
    public Range(int startIndex, int numberOfObjects) {
        this.startIndex = startIndex;
        this.numberOfObjects = numberOfObjects;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getNumberOfObjects() {
        return numberOfObjects;
    }
}
