/*
 * Chooses join columns by index or name; calling either runs the join.
 */
package com.zoho.yali.core.mds.records;

public interface MetaStepForJoinSet {
    OnStepForJoinSet on(int colIndexLeft, int colIndexRight);
    OnStepForJoinSet on(String colNameLeft, String colNameRight);
}
