// Stand-in for the view framework: one data source's count and page.
package com.zoho.yali.core.ds.twodimensional;

import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.RecordComparators;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataFetcher {

    public long getTotalRecordsCountOfView(ViewContext viewContext, SingleDS2DContext context) {
        return context.passingRecords().count();
    }

    /** Sorted by the sort columns and cut to the range; the dependents' streams are left unread. */
    public TwoDimensionalViewData getViewData(ViewContext viewContext, SingleDS2DContext context, TwoDimensionalViewData[] dependents) {
        List<Record> passing = context.passingRecords().collect(Collectors.toList());
        Comparator<Record> order = (first, second) -> 0;
        for (Map.Entry<String, Boolean> sortColumn : context.getSortColumns()) {
            Comparator<Record> byColumn = RecordComparators.orderByColumns(sortColumn.getKey());
            order = order.thenComparing(sortColumn.getValue() ? byColumn : byColumn.reversed());
        }
        Range range = context.getRange();
        List<Record> page = passing.stream().sorted(order)
                .skip(range == null ? 0 : range.getStartIndex() - 1)
                .limit(range == null ? Long.MAX_VALUE : range.getNumberOfObjects())
                .collect(Collectors.toList());
        // The names and metas come from the first passing record, even when the page is empty.
        List<String> columnNames = passing.isEmpty() ? List.of() : passing.get(0).getColumnNames();
        Meta[] columnMeta = passing.isEmpty() ? new Meta[0] : passing.get(0).getMeta().toArray(new Meta[0]);
        return new TwoDimensionalViewData(page.stream(), context.recordType, context.dsConfig())
                .columnNames(columnNames).columnMeta(columnMeta).isEmpty(page.isEmpty());
    }
}
