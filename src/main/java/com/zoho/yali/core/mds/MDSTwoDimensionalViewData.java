/*
 * Wraps a record stream as two-dimensional view data through the parent constructor and adds one
 * boolean that callers can read or change after construction.
 */
package com.zoho.yali.core.mds;

import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.util.Map;
import java.util.stream.Stream;

import lombok.NonNull;

/** Two-dimensional view data carrying a fluent {@code fetchNext} flag, enabled by default. */
public class MDSTwoDimensionalViewData extends TwoDimensionalViewData {
	private boolean fetchNext = true;
	public MDSTwoDimensionalViewData(@NonNull Stream<Record> recordStream, Record.Type recType, YaliConfig dsConfig, Map<String, Object> leftJoinDefaultValues) {
		super(recordStream, recType, dsConfig, leftJoinDefaultValues);
	}
	public boolean fetchNext() {
		return fetchNext;
	}
	/**
	 * Changes this instance in place and returns it, so the call can be chained.
	 */
	public MDSTwoDimensionalViewData fetchNext(boolean fetchNext) {
		this.fetchNext = fetchNext;
		return this;
	}
}
