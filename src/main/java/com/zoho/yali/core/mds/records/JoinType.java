/*
 * Chooses which static Join method JoinBuilder calls when on() runs.
 */
package com.zoho.yali.core.mds.records;

public enum JoinType {
    INNER_JOIN,LEFT_JOIN;
}
