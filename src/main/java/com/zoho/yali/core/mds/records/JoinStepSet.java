/*
 * Requires both structures after the right input, before join columns are chosen.
 */
package com.zoho.yali.core.mds.records;

public interface JoinStepSet {
    MetaStepForJoinSet meta(DataSourceMeta leftDSMeta, DataSourceMeta rightDSMeta);

}
