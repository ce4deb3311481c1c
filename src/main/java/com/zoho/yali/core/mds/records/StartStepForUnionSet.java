/*
 * First union step, setting the left input from a data source or a stream.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface StartStepForUnionSet {
    FromStepForUnionSet from(DataSource leftDS);
    FromStepForUnionSet from(Stream<Record>leftRecordStream);

}
