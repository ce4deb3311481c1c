// Stand-in for the view framework: a context's range, conditions and sort options, unkeyed or per view column.
package com.zoho.yali.core.ds.twodimensional;

import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.core.view.DSContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TwoDContext implements DSContext {

    private final YaliConfig dsConfig;
    private Range range;
    private final List<Map.Entry<String, Boolean>> sortColumns = new ArrayList<>();
    private Condition<?> condition;
    private Condition<?> globalSearchCondition;
    /** Null until first set. */
    protected Map<String, Condition<?>> viewColumnVsCondition;
    protected Map<String, Condition<?>> viewColumnVsGlobalSearchCondition;
    protected Map<String, List<Map.Entry<String, Boolean>>> viewColumnVsSortOptions;

    protected TwoDContext(YaliConfig dsConfig) {
        this.dsConfig = dsConfig;
    }

    public YaliConfig dsConfig() {
        return dsConfig;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    /** Each entry: a column, and true for ascending. */
    public void addSortColumn(List<Map.Entry<String, Boolean>> sortOptions) {
        sortColumns.addAll(sortOptions);
    }

    public List<Map.Entry<String, Boolean>> getSortColumns() {
        return sortColumns;
    }

    public void addOrAppendCondition(Condition<?> condition, Condition.Operator operator) {
        this.condition = this.condition == null ? condition : this.condition.append(condition, operator);
    }

    public Condition<?> getCondition() {
        return condition;
    }

    /** ORed with the global search conditions already held. */
    public void addOrAppendGlobalSearchCondition(Condition<?> condition) {
        globalSearchCondition = globalSearchCondition == null ? condition : globalSearchCondition.append(condition, Condition.Operator.OR);
    }

    public Condition<?> getGlobalSearchCondition() {
        return globalSearchCondition;
    }

    public void addOrAppendCondition(String viewColumnName, Condition<?> condition, Condition.Operator operator) {
        if (viewColumnVsCondition == null) {
            viewColumnVsCondition = new LinkedHashMap<>();
        }
        viewColumnVsCondition.merge(viewColumnName, condition, (held, added) -> held.append(added, operator));
    }

    public void addOrAppendGlobalSearchCondition(String viewColumnName, Condition<?> condition) {
        if (viewColumnVsGlobalSearchCondition == null) {
            viewColumnVsGlobalSearchCondition = new LinkedHashMap<>();
        }
        viewColumnVsGlobalSearchCondition.merge(viewColumnName, condition, (held, added) -> held.append(added, Condition.Operator.OR));
    }

    public void addSortColumn(String viewColumnName, List<Map.Entry<String, Boolean>> sortOptions) {
        if (viewColumnVsSortOptions == null) {
            viewColumnVsSortOptions = new LinkedHashMap<>();
        }
        viewColumnVsSortOptions.computeIfAbsent(viewColumnName, column -> new ArrayList<>()).addAll(sortOptions);
    }
}
