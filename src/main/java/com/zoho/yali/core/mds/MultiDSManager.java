/*
 * Builds the data of a view drawn from several data sources. It orders the sources so that each
 * comes after the ones it depends on. It then fetches one page from each source in that order,
 * handing earlier results to the sources that depend on them. Finally it merges the results
 * through an inner join, left join or union tree taken from the merge configuration. The reported
 * total record count comes from the first source fetched. For export, page 1 is fetched up front
 * and later pages are pulled lazily by an iterator that runs the same fetch-and-merge path with
 * rising page numbers.
 */
package com.zoho.yali.core.mds;

import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YCJSONObject;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.base.exception.IllegalConfigurationException;
import com.zoho.yali.config.base.globalconfig.GlobalYConfigFactory;
import com.zoho.yali.config.defs.MergeInfoConfig;
import com.zoho.yali.config.defs.MultiDsConfig;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.config.defs.merge_info.InnerJoinConfig;
import com.zoho.yali.config.defs.merge_info.LeftJoinConfig;
import com.zoho.yali.config.defs.merge_info.UnionConfig;
import com.zoho.yali.core.ds.twodimensional.Range;
import com.zoho.yali.core.ds.twodimensional.SingleDS2DContext;
import com.zoho.yali.core.mds.records.DataSourceMeta;
import com.zoho.yali.core.mds.records.FromStepForUnionSet;
import com.zoho.yali.core.mds.records.JoinBuilder;
import com.zoho.yali.core.mds.records.MetaStepForUnionSet;
import com.zoho.yali.core.mds.records.OnStepForJoinSet;
import com.zoho.yali.core.mds.records.UnionBuilder;
import com.zoho.yali.core.mds.records.UnionStepSet;
import com.zoho.yali.core.state.Parameters;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ViewData;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class MultiDSManager {

    private static final String PARAM_PAGE_NO = "_PN";
    private static final int FIRST_PAGE = 1;

    // Places each data source right after the last of its dependencies, placing those first.
    private static List<String> getOrderedDSListByDependentDS(List<SingleDsConfig> sourcesList) {
        List<String> orderedDSList = new ArrayList<>();
        Set<String> dsNamesReached = new HashSet<>();
        for (SingleDsConfig singleDsConfig : sourcesList) {
            placeDSAfterDependentDS(singleDsConfig, sourcesList, orderedDSList, dsNamesReached);
        }
        return orderedDSList;
    }

    /**
     * Works depth-first, placing each named dependency before this source and then inserting this
     * source right after whichever dependency sits furthest down the list. orderedDSList and
     * dsNamesReached are shared by every call made from getOrderedDSListByDependentDS.
     */
    private static void placeDSAfterDependentDS(SingleDsConfig singleDsConfig, List<SingleDsConfig> sourcesList,
        List<String> orderedDSList, Set<String> dsNamesReached) {
        // A source reached before is placed already, or is being placed and was reached again
        // through a cycle of dependencies; either way it is left as it is.
        if (!dsNamesReached.add(singleDsConfig.name())) {
            return;
        }
        List<String> dependentDSNameList = singleDsConfig.dependsOn();
        int index = -1;
        for (String dependentDSName : dependentDSNameList) {
            // Only the first source carrying that name is followed, and names that match no source
            // are skipped here.
            sourcesList.stream().filter(dsConfig -> dsConfig.name().equals(dependentDSName)).findFirst()
                .ifPresent(dsConfig -> placeDSAfterDependentDS(dsConfig, sourcesList, orderedDSList, dsNamesReached));
            // A dependency still not placed (on a cycle, or naming no source) yields -1 and is
            // ignored, and with none placed the source is appended. For A, C, B where B depends
            // on A, the list becomes A, B, C.
            index = Math.max(index, orderedDSList.indexOf(dependentDSName));
        }
        if(index == -1){
            orderedDSList.add(singleDsConfig.name());
        } else {
            orderedDSList.add(index + 1, singleDsConfig.name());
        }
    }

    /**
     * Returns one page of merged data for display. Names must be unique, since sources are looked
     * up and keyed by name throughout.
     */
    public static TwoDimensionalViewData getViewData(ViewContext viewContext, MultiDS2DContext mdsContext) {
        MultiDsConfig mdsConfig = mdsContext.dsConfig();

        List<SingleDsConfig> sourcesList = mdsConfig.dataSources();
        performUniqueDSValidation(sourcesList, viewContext);
        List<String> orderedDSList = getOrderedDSListByDependentDS(sourcesList);

        Parameters viewParameters = viewContext.viewParameters();
        // A missing _PN means page 1, and a zero or negative value is raised to 1, so getMDSData
        // never receives a page below 1.
        int pageNo = viewParameters.hasKey(PARAM_PAGE_NO)
                ? Math.max(viewParameters.getAsPrimitiveInt(PARAM_PAGE_NO), FIRST_PAGE)
                : FIRST_PAGE;

        return getMDSData(viewContext, mdsContext, orderedDSList, pageNo, false);
    }

    /**
     * Fetches page 1 eagerly to get the column names, meta and emptiness. It then returns a stream
     * whose records come from that page followed by pages 2, 3 and so on, which
     * MDSExportRecordIterator fetches on demand.
     */
    public static TwoDimensionalViewData getExportData(ViewContext viewContext, MultiDS2DContext mdsContext) {
        MultiDsConfig mdsConfig = mdsContext.dsConfig();

        List<SingleDsConfig> sourcesList = mdsConfig.dataSources();
        performUniqueDSValidation(sourcesList, viewContext);
        List<String> orderedDSListByDependentDS = getOrderedDSListByDependentDS(sourcesList);

        TwoDimensionalViewData mdsData = getMDSData(viewContext, mdsContext, orderedDSListByDependentDS, FIRST_PAGE, true);

        MDSExportRecordIterator mdsExportRecordIterator = new MDSExportRecordIterator(viewContext, mdsContext, orderedDSListByDependentDS, mdsData.getRecords());
        // The stream is sequential and lazy, so each further page is fetched only when a consumer
        // reaches the end of the previous one.
        Stream<Record> recordStream = StreamSupport.stream(((Iterable<Record>) () -> mdsExportRecordIterator).spliterator(), false);

        return new TwoDimensionalViewData(recordStream, Record.Type.LITE, mdsData.getDsConfig())
            .columnMeta(mdsData.columnMeta())
            .columnNames(mdsData.columnNames())
            .isEmpty(mdsData.isEmpty());
    }

    /**
     * Fetches the given page from every source in dependency order and merges them. Each source's
     * result is stored under its name so that later dependent sources, and the merge step, can
     * find it.
     */
    private static TwoDimensionalViewData getMDSData(ViewContext viewContext, MultiDS2DContext mdsContext, List<String> orderedDSList, int pageNo, boolean isExport) {
        MultiDsConfig mdsConfig = mdsContext.dsConfig();

        List<SingleDsConfig> sourcesList = mdsConfig.dataSources();
        // -1 marks the count as not yet taken. It is read for the first source and asked for again
        // from later sources only while it is still -1.
        long primaryDataSourceTotalCount = -1;
        // Checked here as well because the export iterator calls this method directly.
        performUniqueDSValidation(sourcesList, viewContext);

        HashMap<String, TwoDimensionalViewData> viewDataMap = new HashMap<>();
        for (String dsName : orderedDSList) {
            // A match is always found, since the ordered list holds only names taken from this
            // same sources list.
            SingleDsConfig dsConfig = getDSConfig(mdsConfig, dsName);

            TwoDimensionalViewData[] dependentViewData = null;
            if (!dsConfig.dependsOn().isEmpty()) {
                List<String> dependentDSNameList = dsConfig.dependsOn();

                dependentViewData = new TwoDimensionalViewData[dependentDSNameList.size()];
                int index = 0;
                // Entries follow the order of dependsOn. A dependency fetched earlier is present,
                // while one that names no source, or lies on a cycle and so is fetched later, is
                // passed as null.
                for (String dependentDSName : dependentDSNameList) {
                    dependentViewData[index++] = viewDataMap.get(dependentDSName);
                }
            }
            // The per-source context is closed after each fetch. Any failure, checked or not, is
            // rethrown wrapped in a RuntimeException, which stops the whole merge.
            try (SingleDS2DContext sDSContext =  mdsContext.generateContextForSpecificDS(viewContext, dsName)) {
                if (primaryDataSourceTotalCount == -1) {
                    primaryDataSourceTotalCount = sDSContext.dataFetcher()
                        .getTotalRecordsCountOfView(viewContext, sDSContext);
                }
                setRange(sDSContext, pageNo, isExport, mdsContext.getRange());

                TwoDimensionalViewData currentDSViewData = sDSContext.dataFetcher()
                    .getViewData(viewContext, sDSContext, dependentViewData);
                viewDataMap.put(dsName, currentDSViewData);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        MergeInfoConfig mergeInfoConfig = mdsConfig.mergeInfo();
        // The total is the primary source's count, not the size of the merged result.
        return getMergedResult(mergeInfoConfig, viewDataMap).total(primaryDataSourceTotalCount);
    }

    /**
     * Without a range from the context, page n of size s starts at (n - 1) * s + 1, so page 3 with
     * a view fetch size of 100 starts at 201. With a range starting at 11 for 50 rows, export page
     * 3 starts at 11 + 2 * 50 = 111, while a view page always starts at 11.
     */
    private static void setRange(SingleDS2DContext singleDsContext, int pageNo, boolean isExport, Range mdsRange) {
        int fetchSizeOrDefault = isExport ? singleDsContext.dsConfig().exportFetchSize()
            : singleDsContext.dsConfig().viewFetchSize();

        int startIndex = (pageNo - FIRST_PAGE) * fetchSizeOrDefault + 1;
        // A range from the multi-source context replaces both start and size: a view page then
        // ignores the page number, and each export page steps on from the range's start by its size.
        if (mdsRange != null) {
            fetchSizeOrDefault = mdsRange.getNumberOfObjects();
            startIndex = mdsRange.getStartIndex() + (isExport ? (pageNo - FIRST_PAGE) * fetchSizeOrDefault : 0);
        }
        singleDsContext.setRange(new Range(startIndex, fetchSizeOrDefault));
    }

    /**
     * Picks one merge kind by precedence: inner join if configured, else left join, else union.
     */
    private static TwoDimensionalViewData getMergedResult(MergeInfoConfig mergeInfoConfig, HashMap<String, TwoDimensionalViewData> viewDataMap) {
        return getMergedResultant(
            !mergeInfoConfig.innerJoin().isNull() ? mergeInfoConfig.innerJoin()
                : (!mergeInfoConfig.leftJoin().isNull() ? mergeInfoConfig.leftJoin() : mergeInfoConfig.union()),
            viewDataMap);
    }

    /**
     * Resolves both operands, either of which may itself be a nested merge, then builds a lazy
     * merged record stream with its column names and meta. Joins take names and meta from the join
     * builder, while a union takes them from the first operand alone.
     */
    private static TwoDimensionalViewData getMergedResultant(YaliConfig joinInfo, HashMap<String, TwoDimensionalViewData> viewDataMap) {

        TwoDimensionalViewData op1 = getOperand(joinInfo, true, viewDataMap);
        TwoDimensionalViewData op2 = getOperand(joinInfo, false, viewDataMap);

        JoinBuilder.Resultant joinResultant;
        DataSourceMeta leftDSMeta = new DataSourceMeta(Arrays.asList(op1.columnMeta()), op1.columnNames());
        DataSourceMeta rightDSMeta = new DataSourceMeta(Arrays.asList(op2.columnMeta()), op2.columnNames());

        Stream<Record> mergedRecordStream;
        List<String> mergedColumnNames;
        Meta[] mergedMetaArray;
        boolean isEmpty;
        Map<String, Object> defaultValueMap = null;

        if (joinInfo instanceof InnerJoinConfig || joinInfo instanceof LeftJoinConfig) {
            if (joinInfo instanceof InnerJoinConfig) {
                InnerJoinConfig innerJoinConfig = (InnerJoinConfig) joinInfo;

                OnStepForJoinSet onStepForJoinSet = JoinBuilder.fetch()
                    .from(op1.getRecords())
                    .innerJoin(op2.getRecords())
                    .meta(leftDSMeta, rightDSMeta)
                    .on((String) innerJoinConfig.on().get(0), (String) innerJoinConfig.on().get(1));

                // sortBy is applied only when configured, and the step it returns is the one that
                // builds the resultant.
                joinResultant = (innerJoinConfig.sortBy() != null
                    ? onStepForJoinSet.sortBy(innerJoinConfig.sortBy())
                    : onStepForJoinSet).createResultant();
            } else {
                LeftJoinConfig leftJoinConfig = (LeftJoinConfig) joinInfo;

                YCJSONObject defaultValueConfig = leftJoinConfig.defaultValue();
                // Defaults start from those of the second operand, and each key of the configured
                // defaultValue is put over them. This merged map is carried on the result, while
                // the default record below uses only the configured values.
                defaultValueMap = op2.getDefaultValues();
                if (defaultValueConfig != null) {
                    defaultValueMap = (defaultValueMap == null) ? new HashMap<>() : defaultValueMap;
                    Map<String, Object> finalDefaultValueMap = defaultValueMap;
                    defaultValueConfig.keySet().forEach(key -> finalDefaultValueMap.put(key, defaultValueConfig.get(key)));
                }
                // Pairs each column name of the second operand with the meta at the same position.
                List<Map.Entry<String, Meta>> columnNameVsMeta = new ArrayList<>();
                Meta[] metas = op2.columnMeta();
                int index = 0;
                for(String columnName: op2.columnNames()){
                    columnNameVsMeta.add(new AbstractMap.SimpleEntry<>(columnName, metas[index++]));
                }
                OnStepForJoinSet onStepForJoinSet = JoinBuilder.fetch()
                    .from(op1.getRecords())
                    .leftJoin(op2.getRecords())
                    .withDefault(getDefaultRecord(defaultValueConfig, columnNameVsMeta))
                    .meta(leftDSMeta, rightDSMeta)
                    .on((String) leftJoinConfig.on().get(0), (String) leftJoinConfig.on().get(1));

                joinResultant = (leftJoinConfig.sortBy() != null
                    ? onStepForJoinSet.sortBy(leftJoinConfig.sortBy())
                    : onStepForJoinSet).createResultant();
            }
            mergedRecordStream = joinResultant.mergedRecordsStream();
            mergedColumnNames = joinResultant.mergedColumnNames();
            mergedMetaArray = joinResultant.mergedMeta().toArray(new Meta[0]);
            isEmpty = joinResultant.isEmpty();
        } else {
            UnionConfig unionConfig = (UnionConfig) joinInfo;
            FromStepForUnionSet fromStepForUnionSet = UnionBuilder.fetch()
                .from(op1.getRecords());

            UnionStepSet unionStepSet = unionConfig.distinct() ? fromStepForUnionSet
                .union(op2.getRecords()) : fromStepForUnionSet
                .unionAll(op2.getRecords());

            MetaStepForUnionSet metaStepSet = unionStepSet.meta(leftDSMeta);
            if (unionConfig.sortBy() != null) {
                metaStepSet.sortBy(unionConfig.sortBy());
            }
            mergedRecordStream = metaStepSet.create();
            mergedColumnNames = op1.columnNames();
            mergedMetaArray = op1.columnMeta();
            // A union is empty only when both operands are.
            isEmpty = op1.isEmpty() && op2.isEmpty();
        }

        return new MDSTwoDimensionalViewData(mergedRecordStream, Record.Type.LITE, joinInfo, defaultValueMap)
            .fetchNext(!op1.isEmpty() || !op2.isEmpty())
            .columnNames(mergedColumnNames)
            .columnMeta(mergedMetaArray)
            .isEmpty(isEmpty);
    }

    /**
     * An operand is either a nested merge configuration, merged recursively against the same map,
     * or a data source name looked up in that map.
     */
    private static TwoDimensionalViewData getOperand(YaliConfig joinInfo, boolean operand1, HashMap<String, TwoDimensionalViewData> viewDataMap) {
        Object operand;
        if (joinInfo instanceof InnerJoinConfig) {
            operand = operand1 ? ((InnerJoinConfig) joinInfo).op1() : ((InnerJoinConfig) joinInfo).op2();
        } else if (joinInfo instanceof LeftJoinConfig) {
            operand = operand1 ? ((LeftJoinConfig) joinInfo).op1() : ((LeftJoinConfig) joinInfo).op2();
        } else {
            operand = operand1 ? ((UnionConfig) joinInfo).op1() : ((UnionConfig) joinInfo).op2();

        }
        if (operand instanceof MergeInfoConfig) {
            return getMergedResult((MergeInfoConfig) operand, viewDataMap);
        }

        // computeIfAbsent with a throwing function turns a name that is absent from the map, or
        // mapped to null, into an IllegalConfigurationException without adding any entry.
        return viewDataMap.computeIfAbsent((String) operand, key -> {
            throw new IllegalConfigurationException(
                "Unknown key(s) specified [" + key
                    + "] in the place of join-type (\"inner-join\" or \"left-join\" or \"<data-source name>\")");
        });
    }

    /**
     * Builds a record with one field per column of the second operand, in the same order, each
     * using that column's meta. When a non-empty defaultValue is configured, each field takes the
     * value stored under its column name; otherwise every field is null.
     */
    private static Record getDefaultRecord(
        YCJSONObject defaultValueConfig, List<Map.Entry<String, Meta>> columnNameVsMeta) {
        Record.Builder recordBuilder = Record.builder();
        if (defaultValueConfig != null && !defaultValueConfig.isEmpty()) {
            for (Map.Entry<String, Meta> metaEntry : columnNameVsMeta) {
                recordBuilder.add(metaEntry.getValue(), metaEntry.getKey(), defaultValueConfig.get(metaEntry.getKey()));
            }
        } else {
            for (Map.Entry<String, Meta> metaEntry : columnNameVsMeta) {
                recordBuilder.add(metaEntry.getValue(), metaEntry.getKey(), null);
            }
        }
        return recordBuilder.build();
    }

    /**
     * Linear search by name that returns the first match, or null if there is none.
     */
    private static SingleDsConfig getDSConfig(MultiDsConfig mdsConfig, String dsName) {
        for (SingleDsConfig specificDSConfig : mdsConfig.dataSources()) {
            if (specificDSConfig.name().equals(dsName)) {
                return specificDSConfig;
            }
        }
        return null;
    }

    /**
     * Fails on the first repeated name, because results are keyed by name and a duplicate would
     * overwrite another source's data.
     */
    private static void performUniqueDSValidation(List<SingleDsConfig> sourcesList, ViewContext viewContext) {
        Set<String> listOfDSNames = new HashSet<>();
        for(SingleDsConfig config: sourcesList) {
            if (!listOfDSNames.add(config.name())) {
                throw new IllegalArgumentException("Duplicate data-source name detected. The datasource: " + config.name()
                    + " is already configured for the view: " + viewContext.viewName()
                        + ". Kindly check the names of all the sources configured in this view for any duplication.");
            }
        }
    }

    // Iterates over the export records page by page, fetching the next page when the current one runs out.
    public static class MDSExportRecordIterator implements Iterator<Record> {
        private Iterator<Record> internalIterator;
        private final ViewContext viewContext;
        private final MultiDS2DContext mdsContext;
        private final List<String> orderedDSListByDependentDS;
        /**
         * Page 1 is supplied to the constructor, so the first fetch made by hasNext is page 2. The
         * counter rises on every fetch, including empty ones.
         */
        private int pageNo = FIRST_PAGE + 1;
        /**
         * Counts consecutive empty merged pages and is reset to zero whenever a page with records
         * arrives.
         */
        private int emptyFetchRetryCount = 0;
        private final int noOfFetchAttempts;

        public MDSExportRecordIterator(ViewContext viewContext, MultiDS2DContext mdsContext, List<String> orderedDSListByDependentDS,
            Stream<Record> firstPageRecords) {
            this.viewContext = viewContext;
            this.mdsContext = mdsContext;
            this.orderedDSListByDependentDS = orderedDSListByDependentDS;
            internalIterator =  firstPageRecords.iterator();
            // Upper bound on how many consecutive empty pages are skipped before iteration ends.
            noOfFetchAttempts = GlobalYConfigFactory.getGlobalConfig().getInt("mds.max-empty-fetch-retry-count");
        }

        /**
         * Loads the next page only once the current one is used up. An empty merged page is
         * skipped while an operand still had rows and retries remain: with a limit of 3, three
         * empty pages in a row are skipped and a fourth ends iteration.
         */
        @Override
        public boolean hasNext() {
            if(!internalIterator.hasNext()) {
                MDSTwoDimensionalViewData currentViewData = (MDSTwoDimensionalViewData) getMDSData(this.viewContext, mdsContext, orderedDSListByDependentDS, pageNo++, true);
                if (currentViewData != null) {
                    if (!currentViewData.isEmpty()) {
                        internalIterator = currentViewData.getRecords().iterator();
                        emptyFetchRetryCount = 0;
                        // A page marked non-empty whose stream yields nothing ends iteration here
                        // without further fetches.
                        return internalIterator.hasNext();
                    }
                    if (currentViewData.fetchNext() && (emptyFetchRetryCount < noOfFetchAttempts)) {
                        emptyFetchRetryCount++;
                        return hasNext();
                    }
                    return false;
                }
            }
            return true;
        }

        /**
         * Never fetches a page itself. Once the current page is used up, it throws unless hasNext
         * was called first to load the next one.
         */
        @Override
        public Record next() {
            if(internalIterator.hasNext()) {
                return internalIterator.next();
            }
            String exceptionMessage =
                "This exception occurred while trying to export the [" + viewContext.viewName() + "] view. "
                    + "No more records were available to export and hence the exception was thrown. ";
            // A missing development.mode setting counts as false, and the hasNext hint is added
            // only when it is true.
            if(Optional.ofNullable(GlobalYConfigFactory.getGlobalConfig()
                .getBoolean("development.mode")).orElse(Boolean.FALSE)) {
                exceptionMessage += "It is advised to invoke the hasNext() method to verify if there are any more records before trying to fetch the next record from the iterator.";
            }
            throw new NoSuchElementException(exceptionMessage);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
