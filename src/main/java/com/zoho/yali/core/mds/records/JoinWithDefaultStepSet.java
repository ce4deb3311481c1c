/*
 * Left joins must supply the right-side record used for unmatched left rows.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

public interface JoinWithDefaultStepSet {
    JoinStepSet withDefault(Record defaultRecord);
}
