/*
 * Drives MultiDSManager end to end over in-memory sources built by Rows. One test merges three
 * sources through a nested join, and two through a union, and pages the results. Another exports
 * employee rows one page at a time, checking how empty joined pages and a starting range are
 * handled. The last checks that duplicate or unknown source names, empty view-columns and reading
 * past the end of an export are refused.
 */
package com.zoho.yali.core.mds;

import static com.zoho.yali.core.mds.Rows.EMP;
import static com.zoho.yali.core.mds.Rows.columnValues;
import static com.zoho.yali.core.mds.Rows.row;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.exception.IllegalConfigurationException;
import com.zoho.yali.config.base.exception.MissingConfigurationException;
import com.zoho.yali.core.ds.twodimensional.DataFetcher;
import com.zoho.yali.core.ds.twodimensional.Range;
import com.zoho.yali.core.ds.twodimensional.SingleDS2DContext;
import com.zoho.yali.core.view.DSContextProvider;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class MultiDSManagerTest {

    /**
     * view-fetch-size 10 fits every test row on one view page, while export-fetch-size 1 makes the
     * export take one emp row per page.
     */
    static final String EMP_SOURCE = "{'name': 'emp', 'view-columns': ['ID', 'NAME', 'DEPT'], 'view-fetch-size': 10, 'export-fetch-size': 1}";
    static final String DEPT_SOURCE = "{'name': 'dept', 'view-columns': ['DID', 'DNAME'], 'view-fetch-size': 10, 'export-fetch-size': 1}";
    /**
     * A merge fragment embedded into several configs: an inner join of emp's DEPT to dept's DID.
     */
    static final String JOIN = "'inner-join': {'op1': 'emp', 'op2': 'dept', 'on': ['DEPT', 'DID']}";

    @Test
    void pageMergesEverySourceInDependsOnOrder() throws Exception {
        // bonus is listed first but depends on emp. The merge left-joins the inner join of emp and
        // dept to bonus on ID = EID, filling a missing AMOUNT with 0 and sorting by NAME.
        MultiDS2DContext context = Rows.context("{'data-sources': [{'name': 'bonus', 'depends-on': ['emp'],"
                + "'view-columns': ['EID', 'AMOUNT'], 'view-fetch-size': 10}, " + EMP_SOURCE + ", " + DEPT_SOURCE + "],"
                + "'merge-info': {'left-join': {'op1': {" + JOIN + "}, 'op2': 'bonus', 'on': ['ID', 'EID'],"
                + "'default-value': {'AMOUNT': 0}, 'sort-by': 'NAME'}}}",
                Map.of("emp", EMP, "dept", List.of(row("DID", 10, "DNAME", "Ops"), row("DID", 30, "DNAME", "Dev"))));
        // bonus, listed before emp, is fetched after it, and is handed emp's data.
        List<TwoDimensionalViewData[]> handedToBonus = new ArrayList<>();
        // The bonus provider wraps the default fetcher only to record the dependents array it is
        // handed, then fetches as usual.
        DSContextProvider bonus = (viewContext, dsConfig) -> new SingleDS2DContext(dsConfig, () -> Stream.of(row("EID", 2, "AMOUNT", 5))) {
            @Override
            public DataFetcher dataFetcher() {
                return new DataFetcher() {
                    @Override
                    public TwoDimensionalViewData getViewData(ViewContext viewContext, SingleDS2DContext context, TwoDimensionalViewData[] dependents) {
                        handedToBonus.add(dependents);
                        return super.getViewData(viewContext, context, dependents);
                    }
                };
            }
        };
        // Replaces the provider that Rows put on bonus, in the context's own config after the
        // context is built; the check on handedToBonus shows this one is used.
        context.dsConfig().json().getJSONArray("data-sources").getJSONObject(0).put("dscontext-provider", bonus);

        TwoDimensionalViewData page = MultiDSManager.getViewData(Rows.view(Map.of("_PN", 0)), context);
        // Columns follow the merge: emp's, then dept's, then bonus's.
        assertEquals(List.of("ID", "NAME", "DEPT", "DID", "DNAME", "EID", "AMOUNT"), page.columnNames());
        // Departments 10 and 30 are both in dept, so all three employees survive the inner join.
        assertEquals(3, page.total());
        assertEquals(Map.of("AMOUNT", 0), page.getDefaultValues());
        List<Record> rows = page.getRecords().collect(toList());
        assertEquals(List.of("Al", "Bo", "Cy"), columnValues(rows.stream(), "NAME"));
        // Rows are sorted by NAME as Al, Bo, Cy. Only Al, ID 2, matches EID 2 and gets 5; the
        // others get the default 0.
        assertEquals(List.of("5", "0", "0"), columnValues(rows.stream(), "AMOUNT"));
        // The first dependent handed to bonus is emp's page, with emp's columns.
        assertEquals(List.of("ID", "NAME", "DEPT"), handedToBonus.get(0)[0].columnNames());

        // Turns view-fetch-size 10 into 1, so each page holds one row; export-fetch-size is
        // already 1.
        String onePerPage = EMP_SOURCE.replace("10", "1");
        // later holds Cy and Al, both already in emp, so distinct has repeats to remove.
        MultiDS2DContext union = Rows.context("{'data-sources': [" + onePerPage + ", " + onePerPage.replace("emp", "later") + "],"
                + "'merge-info': {'union': {'op1': 'emp', 'op2': 'later', 'distinct': true}}}",
                Map.of("emp", EMP, "later", List.of(EMP.get(2), EMP.get(1))));
        // _PN may also be given as a string. With one row per page, page 2 holds just Al.
        TwoDimensionalViewData secondPage = MultiDSManager.getViewData(Rows.view(Map.of("_PN", "2")), union);
        assertEquals(List.of("Al"), columnValues(secondPage.getRecords(), "NAME"));
        assertEquals(3, secondPage.total());
    }

    /**
     * Six employees, E1 to E6, each with a DEPT equal to its ID. dept holds only the given IDs, so
     * an employee joins only when its ID is listed, and 0 matches no one. Returns at most ten
     * exported names.
     */
    static List<String> export(Range range, int... departmentIds) throws Exception {
        List<Record> emp = IntStream.rangeClosed(1, 6).mapToObj(id -> row("ID", id, "NAME", "E" + id, "DEPT", id)).collect(toList());
        List<Record> dept = IntStream.of(departmentIds).mapToObj(id -> row("DID", id, "DNAME", "D" + id)).collect(toList());
        MultiDS2DContext context = Rows.context("{'data-sources': [" + EMP_SOURCE + ", " + DEPT_SOURCE + "], 'merge-info': {" + JOIN + "}}",
                Map.of("emp", emp, "dept", dept));
        // setRange also takes null, as the first two calls below pass.
        context.setRange(range);
        // limit(10) bounds how much of the export is read.
        return columnValues(MultiDSManager.getExportData(Rows.view(Map.of()), context).getRecords().limit(10), "NAME");
    }

    @Test
    void exportStreamsEveryPageSteppingOverEmptyJoins() throws Exception {
        // One page at a time, E2 meets department 0 and joins nothing; the export goes on to E3.
        assertEquals(List.of("E1", "E3"), export(null, 1, 0, 3));
        // Four empty pages in a row are more than mds.max-empty-fetch-retry-count (3): E6 is not reached.
        assertEquals(List.of("E1"), export(null, 1, 0, 0, 0, 0, 6));
        // A range on the context gives the first page; each later page steps on by its size.
        assertEquals(List.of("E2", "E3", "E4", "E5", "E6"), export(new Range(2, 2), 1, 2, 3, 4, 5, 6));
    }

    @Test
    void refusesDuplicateOrUnknownSourcesMissingViewColumnsAndReadingPastTheExport() throws Exception {
        ViewContext view = Rows.view(Map.of());
        // Two sources both named emp make the view fail with IllegalArgumentException.
        MultiDS2DContext duplicate = Rows.context("{'data-sources': [" + EMP_SOURCE + ", " + EMP_SOURCE + "], 'merge-info': {" + JOIN + "}}", Map.of());
        assertThrows(IllegalArgumentException.class, () -> MultiDSManager.getViewData(view, duplicate));

        // The join names nope, which no source has; the error quotes it in brackets.
        MultiDS2DContext unknown = Rows.context("{'data-sources': [" + EMP_SOURCE + ", " + DEPT_SOURCE + "], 'merge-info': {"
                + JOIN.replace("'dept'", "'nope'") + "}}", Map.of());
        assertTrue(assertThrows(IllegalConfigurationException.class, () -> MultiDSManager.getViewData(view, unknown))
                .getMessage().contains("[nope]"));

        // dept with an empty view-columns list fails, and the MissingConfigurationException
        // arrives as the cause of a RuntimeException.
        MultiDS2DContext noColumns = Rows.context("{'data-sources': [" + EMP_SOURCE + ", " + new JSONObject(DEPT_SOURCE).put("view-columns", List.of())
                + "], 'merge-info': {" + JOIN + "}}", Map.of());
        assertInstanceOf(MissingConfigurationException.class, assertThrows(RuntimeException.class,
                () -> MultiDSManager.getViewData(view, noColumns)).getCause());

        MultiDS2DContext empty = Rows.context("{'data-sources': [" + EMP_SOURCE + ", " + DEPT_SOURCE + "], 'merge-info': {" + JOIN + "}}", Map.of());
        // An export iterator built over an empty record stream has nothing to give.
        Iterator<Record> export = new MultiDSManager.MDSExportRecordIterator(view, empty, List.of("emp", "dept"), Stream.empty());
        assertFalse(export.hasNext());
        // Calling next past the end throws NoSuchElementException naming the view, emps from
        // Rows.view.
        assertTrue(assertThrows(NoSuchElementException.class, export::next).getMessage().contains("[emps] view"));
    }
}
