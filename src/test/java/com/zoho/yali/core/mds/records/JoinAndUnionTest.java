/*
 * Checks the record-level builders directly. JoinBuilder chains fetch, from, an inner or left
 * join, a meta for each side and then on. It ends in create for a stream, or in createResultant
 * for the merged names, metas and rows. UnionBuilder does the same with one meta. Inputs are
 * in-memory record streams or DataSources over H2 queries, and records or default rows that differ
 * from their meta are refused.
 */
package com.zoho.yali.core.mds.records;

import static com.zoho.yali.core.mds.Rows.EMP;
import static com.zoho.yali.core.mds.Rows.INTEGER;
import static com.zoho.yali.core.mds.Rows.columnValues;
import static com.zoho.yali.core.mds.Rows.VARCHAR;
import static com.zoho.yali.core.mds.Rows.row;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.mickey.ds.Record;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class JoinAndUnionTest {

    /**
     * Department 10 appears three times, twice as an identical Ops row, so each matching employee
     * joins three times and there are duplicates to remove. Department 20 matches no employee.
     */
    static final List<Record> DEPT = List.of(row("DID", 10, "DNAME", "Ops"), row("DID", 10, "DNAME", "Ops"),
            row("DID", 10, "DNAME", "Dev"), row("DID", 20, "DNAME", "HR"));
    /**
     * Metas and names are listed in column order and must match the records they describe.
     */
    static final DataSourceMeta EMP_META = new DataSourceMeta(List.of(INTEGER, VARCHAR, INTEGER), List.of("ID", "NAME", "DEPT"));
    static final DataSourceMeta DEPT_META = new DataSourceMeta(List.of(INTEGER, VARCHAR), List.of("DID", "DNAME"));

    @Test
    void innerJoinPairsEveryMatchAndDropsUnmatchedLeftRows() {
        JoinBuilder.Resultant resultant = JoinBuilder.fetch().from(EMP.stream()).innerJoin(DEPT.stream())
                .meta(EMP_META, DEPT_META).on("DEPT", "DID").createResultant();
        // Merged columns are the left side's, then the right side's.
        assertEquals(List.of("ID", "NAME", "DEPT", "DID", "DNAME"), resultant.mergedColumnNames());
        assertEquals(List.of(INTEGER, VARCHAR, INTEGER, INTEGER, VARCHAR), resultant.mergedMeta());
        assertFalse(resultant.isEmpty());
        // Bo and Al have department 10, found three times on the right; Cy's 30 is not there.
        assertEquals(6, resultant.mergedRecordsStream().count());

        Stream<Record> distinctSorted = JoinBuilder.fetch().from(EMP.stream()).innerJoin(DEPT.stream())
                .meta(EMP_META, DEPT_META).on(3, 1).removeDuplicates().sortBy("NAME").create();
        // Of the six joined rows, the repeated Ops rows collapse to one per employee, leaving
        // four, and Al sorts before Bo.
        assertEquals(List.of("Al Ops", "Al Dev", "Bo Ops", "Bo Dev"), columnValues(distinctSorted, "NAME", "DNAME"));

        // Skipping three leaves only HR's department 20, which no employee has.
        assertTrue(JoinBuilder.fetch().from(EMP.stream()).innerJoin(DEPT.stream().skip(3))
                .meta(EMP_META, DEPT_META).on("DEPT", "DID").createResultant().isEmpty());
    }

    @Test
    void secondJoinRunsOnTheMergedRows() {
        // The on step is kept so that a second join can follow on from it.
        OnStepForJoinSet first = JoinBuilder.fetch().from(EMP.stream()).innerJoin(DEPT.stream())
                .meta(EMP_META, DEPT_META).on("DEPT", "DID");
        JoinBuilder.Resultant merged = first.createResultant();
        // The first join's merged metas and names become the left meta of the next join.
        DataSourceMeta mergedMeta = new DataSourceMeta(merged.mergedMeta(), merged.mergedColumnNames());
        Stream<Record> bonus = Stream.of(row("EID", 2, "AMOUNT", 5));
        Stream<Record> joined = first.innerJoin(bonus).meta(mergedMeta, new DataSourceMeta(List.of(INTEGER, INTEGER), List.of("EID", "AMOUNT")))
                .on("ID", "EID").create();
        // Only Al, ID 2, matches EID 2, and Al's department 10 joined three rows, so three rows
        // carry the bonus.
        assertEquals(List.of("Al Ops 5", "Al Ops 5", "Al Dev 5"), columnValues(joined, "NAME", "DNAME", "AMOUNT"));
    }

    @Test
    void leftJoinKeepsUnmatchedLeftRowsWithTheDefault() {
        // The default right row. Rows.row types its null DID as INTEGER, matching DID in
        // DEPT_META.
        Record none = row("DID", null, "DNAME", "none");
        List<Record> joined = JoinBuilder.fetch().from(EMP.stream()).leftJoin(DEPT.stream()).withDefault(none)
                .meta(EMP_META, DEPT_META).on("DEPT", "DID").create().collect(toList());
        // Six matches, plus Cy, whose department 30 is not in DEPT.
        assertEquals(7, joined.size());
        // Cy's unmatched row comes last, with the default's columns appended after it.
        assertEquals(EMP.get(2).zip(Record.Zip.FLAT, none), joined.get(6));
    }

    @Test
    @SuppressWarnings("deprecation")
    void unionDropsDuplicatesAndUnionAllKeepsThem() {
        // first is Bo, Al and second is Al, Cy; Al is in both.
        List<Record> first = EMP.subList(0, 2);
        List<Record> second = EMP.subList(1, 3);
        // union keeps one Al and keeps the order in which rows are first seen.
        assertEquals(List.of("Bo", "Al", "Cy"), columnValues(UnionBuilder.fetch().from(first.stream()).union(second.stream())
                .meta(EMP_META).create(), "NAME"));
        // unionAll keeps both Al rows; sortBy orders them by NAME.
        assertEquals(List.of("Al", "Al", "Bo", "Cy"), columnValues(UnionBuilder.fetch().from(first.stream()).unionAll(second.stream())
                .meta(EMP_META).sortBy("NAME").create(), "NAME"));

        // The deprecated Union.union with true gives three of the four rows, dropping the repeated
        // Al.
        assertEquals(3, Union.union(true, first.stream(), second.stream()).count());
        // emp and dept rows differ in names and metas, so mixing them throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Union.union(false, EMP.stream(), DEPT.stream()).count());
    }

    @Test
    void databaseRowsJoinAndUnionBySql() throws Exception {
        // A database name of its own keeps these tables apart from other mem databases.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:records")) {
            connection.createStatement().execute("CREATE TABLE EMP(ID INT, NAME VARCHAR(20), DEPT INT)");
            connection.createStatement().execute("CREATE TABLE DEPT(DID INT, DNAME VARCHAR(20))");
            insert(connection, "INSERT INTO EMP VALUES(?, ?, ?)", EMP);
            insert(connection, "INSERT INTO DEPT VALUES(?, ?)", DEPT);
            // DBAsDataSource wraps a connection and a query; the builders take it in place of a
            // stream.
            DataSource emp = new DBAsDataSource(connection, "SELECT * FROM EMP");
            DataSource dept = new DBAsDataSource(connection, "SELECT * FROM DEPT");

            // The same six rows as the in-memory inner join.
            assertEquals(6, JoinBuilder.fetch().from(emp).innerJoin(dept).meta(EMP_META, DEPT_META).on("DEPT", "DID").create().count());
            // Unioning emp with itself drops every repeat, and the rows read back from H2 equal
            // EMP row for row.
            assertEquals(EMP, UnionBuilder.fetch().from(emp).union(emp).meta(EMP_META).create().collect(toList()));
        }
    }

    /**
     * Writes each record's values by 1-based position, as many as the record has columns.
     */
    static void insert(Connection connection, String sql, List<Record> records) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (Record record : records) {
                for (int column = 1; column <= record.getColumnNames().size(); column++) {
                    statement.setObject(column, record.getObject(column));
                }
                statement.executeUpdate();
            }
        }
    }

    @Test
    @SuppressWarnings({"deprecation", "unchecked"})
    void refusesRecordsAndDefaultsUnlikeTheirMetaAndNullStreams() {
        // DNAME is VARCHAR in the records, but this meta says INTEGER.
        DataSourceMeta wrong = new DataSourceMeta(List.of(INTEGER, INTEGER), DEPT_META.getColumnNames());
        // The mismatch is found by on, before create is called.
        assertTrue(assertThrows(RuntimeException.class, () -> JoinBuilder.fetch().from(EMP.stream()).innerJoin(DEPT.stream())
                .meta(EMP_META, wrong).on("DEPT", "DID")).getMessage().contains("does not match with the meta"));
        // dept rows under emp's meta are refused at meta.
        assertThrows(RuntimeException.class, () -> UnionBuilder.fetch().from(EMP.stream()).union(DEPT.stream()).meta(EMP_META));

        // The default record is checked before the right rows are read.
        Stream<Record> unread = Stream.generate(() -> {
            throw new AssertionError("read");
        });
        // The default has only DID and no DNAME, so it fails against DEPT_META, and the message
        // names its columns, [DID].
        assertTrue(assertThrows(RuntimeException.class, () -> JoinBuilder.fetch().from(EMP.stream()).leftJoin(unread)
                .withDefault(row("DID", 0)).meta(EMP_META, DEPT_META).on("DEPT", "DID")).getMessage().contains("[DID]"));

        // A null stream is refused with this exact message.
        assertEquals("Record stream should not be null",
                assertThrows(IllegalArgumentException.class, () -> Union.union(true, EMP.stream(), null)).getMessage());
    }
}
