/*
 * After the left input, picks an inner join, or a left join whose next step asks for a default
 * right record.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface FromStepForJoinSet {
    JoinStepSet innerJoin(DataSource rightDS);
    JoinWithDefaultStepSet leftJoin(DataSource rightDS);
    JoinStepSet innerJoin(Stream<Record>rightRecordStream);
    JoinWithDefaultStepSet leftJoin(Stream<Record>rightRecordStream);
}
