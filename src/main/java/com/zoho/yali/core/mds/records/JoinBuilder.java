/*
 * Fluent builder that joins record streams: from() sets the left stream, innerJoin or leftJoin
 * with withDefault sets the right one, meta() gives the expected structures, and on() runs the
 * join at once. The join result becomes the new left stream, so further joins, deduplication and
 * sorting chain onto it. Each step returns this same mutable instance under a narrower step
 * interface, so one builder serves one chain.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.RecordComparators;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class JoinBuilder implements StartStepForJoinSet ,FromStepForJoinSet , JoinStepSet, MetaStepForJoinSet,
OnStepForJoinSet, RemoveDuplicatesStepSet, SortByStepForJoinSet,JoinWithDefaultStepSet{

    private Stream<Record>leftStream;
    private Stream<Record>rightStream;
    private Record defaultRecord; // default record of the right stream
    private DataSourceMeta rightDSMeta;
    private DataSourceMeta leftDSMeta;
    JoinType joinType;
    List<Record>mergedRecords;
    /**
     * Snapshot of join output, filled by on(), refreshed by dedup and sort, and returned by
     * createResultant().
     */
    public static class Resultant{
        private Stream<Record>mergedRecordsStream;
        private Boolean isEmpty;
        private List<Meta>mergedMeta;
        private List<String>mergedColumnNames;

        public Stream<Record> mergedRecordsStream() {
            return mergedRecordsStream;
        }

        public Boolean isEmpty() {
            return isEmpty;
        }

        public List<Meta> mergedMeta() {
            return mergedMeta;
        }

        public List<String> mergedColumnNames() {
            return mergedColumnNames;
        }
    }
    Resultant resultant = new Resultant();

    public static StartStepForJoinSet fetch() {
        return new JoinBuilder();
    }

    @Override
    public FromStepForJoinSet from(DataSource leftDS) {
        return from(leftDS.getRecords());
    }

    @Override
    public FromStepForJoinSet from(Stream<Record> leftStream) {
        this.leftStream = leftStream;
        return this;
    }

    @Override
    public JoinStepSet innerJoin(DataSource rightDS) {
        return innerJoin(rightDS.getRecords());
    }

    @Override
    public JoinStepSet innerJoin(Stream<Record> rightStream) {
        this.rightStream = rightStream;
        joinType = JoinType.INNER_JOIN;
        return this;
    }

    @Override
    public JoinWithDefaultStepSet leftJoin(DataSource rightDS) {
        return leftJoin(rightDS.getRecords());
    }

    @Override
    public JoinWithDefaultStepSet leftJoin(Stream<Record> rightStream) {
        this.rightStream = rightStream;
        joinType = JoinType.LEFT_JOIN;
        return this;
    }

    @Override
    public JoinStepSet withDefault(Record defaultRecord) {
        this.defaultRecord = defaultRecord;
        return this;
    }

    @Override
    public MetaStepForJoinSet meta(DataSourceMeta leftDSMeta,DataSourceMeta rightDSMeta) {
        this.rightDSMeta =  rightDSMeta;
        this.leftDSMeta = leftDSMeta;
        return this;
    }
    /**
     * Copies left then right into a presized list; [a,b] and [c] give [a,b,c].
     */
    private <T> List<T> _combineList(List<T> leftAttr,List<T> rightAttr){
        List<T> resultList = new ArrayList<>(leftAttr.size()+rightAttr.size());
        resultList.addAll(leftAttr);
        resultList.addAll(rightAttr);
        return resultList;
    }
    private OnStepForJoinSet _on(Object leftCol,Object rightCol){

        // The meta filters are lazy; they only fire when Join consumes the streams below, throwing
        // on the first mismatched record.
        rightStream=rightStream.filter(IntegrateValidations.validateDataSourceMeta(rightDSMeta));
        leftStream=leftStream.filter(IntegrateValidations.validateDataSourceMeta(leftDSMeta));
        // A join type must already be set, since switching on a null enum throws
        // NullPointerException.
        switch (joinType) {
            case INNER_JOIN:
                mergedRecords = Join.innerJoin(leftStream, rightStream, leftCol, rightCol);
                break;
            case LEFT_JOIN:
                // The default record is checked against the right meta up front, because it stands
                // in for a right row in unmatched output.
                IntegrateValidations.validateDataSourceMeta(rightDSMeta).test(defaultRecord);
                mergedRecords = Join.leftJoin(leftStream, rightStream, leftCol, rightCol,defaultRecord);
                break;
        }
        // The joined list replaces the left stream, so a further join uses this result as its left
        // side.
        leftStream = mergedRecords.stream();
        // Merged meta and names follow the same left-then-right order as the flattened records.
        resultant.mergedMeta = _combineList(leftDSMeta.getMeta(),rightDSMeta.getMeta());
        resultant.mergedColumnNames  =  _combineList(leftDSMeta.getColumnNames(),rightDSMeta.getColumnNames());
        resultant.isEmpty = mergedRecords.isEmpty();
        resultant.mergedRecordsStream = leftStream;
        return this;

    }
    @Override
    public OnStepForJoinSet on(int colIndexLeft, int colIndexRight) {
        return _on(colIndexLeft,colIndexRight);
    }

    @Override
    public OnStepForJoinSet on(String colNameLeft, String colNameRight) {
        return _on(colNameLeft,colNameRight);
    }

    @Override
    public RemoveDuplicatesStepSet removeDuplicates() {
        // distinct is lazy and uses Record equality; the resultant is repointed so both outputs
        // include it.
        leftStream = leftStream.distinct();

        resultant.mergedRecordsStream=leftStream;
        return this;
    }
    /**
     * An Integer sorts by index, and any other type is cast to String; the resultant is repointed
     * too.
     */
    private SortByStepForJoinSet _sort(Object column){
        leftStream = leftStream.sorted((column instanceof  Integer) ? RecordComparators.orderByColumns((int)column) :
                RecordComparators.orderByColumns((String)column));
        resultant.mergedRecordsStream=leftStream;
        return this;
    }
    @Override
    public SortByStepForJoinSet sortBy(int colIndex) {
        return _sort(colIndex);
    }

    @Override
    public SortByStepForJoinSet sortBy(String colName) {
        return _sort(colName);
    }

    /**
     * Returns the same stream object the resultant holds, and a Java stream can be consumed only
     * once, so use one or the other.
     */
    @Override
    public Stream<Record> create() {
        return leftStream;
    }

    @Override
    public Resultant createResultant() {
        return resultant;
    }
}
