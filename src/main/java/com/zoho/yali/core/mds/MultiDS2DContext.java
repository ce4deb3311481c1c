/*
 * Serves as a two-dimensional context spread over several configured data sources, keeping
 * conditions, global search conditions and sort options per view column in inherited maps instead
 * of one merged set. generateContextForSpecificDS finds a named source's config, gets that
 * source's own context from its provider, switches it to in-memory records and hands it only the
 * entries whose view column that source lists. getFieldType resolves a field the same way, through
 * the first source listing it. Accessors without a column name throw
 * UnsupportedOperationException.
 */
package com.zoho.yali.core.mds;

import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.base.exception.MissingConfigurationException;
import com.zoho.yali.config.defs.MultiDsConfig;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.core.ds.twodimensional.Condition;
import com.zoho.yali.core.ds.twodimensional.SingleDS2DContext;
import com.zoho.yali.core.ds.twodimensional.TwoDContext;
import com.zoho.yali.core.view.DSContext;
import com.zoho.yali.core.view.DSContextException;
import com.zoho.yali.core.view.DSContextProvider;
import com.zoho.yali.core.view.ViewContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.NonNull;

public class MultiDS2DContext extends TwoDContext {
	
	public MultiDS2DContext(YaliConfig dsConfig) {
		super(dsConfig);
	}
	
	/**
	 * The cast assumes the parent holds a MultiDsConfig, and any other config type throws
	 * ClassCastException here.
	 */
	@Override
	public MultiDsConfig dsConfig() {
		return (MultiDsConfig)super.dsConfig();
	}
	
	private static final Logger LOG = Logger.getLogger(MultiDS2DContext.class.getName());
	/**
	 * Matches sources by exact name, and the first match wins when names repeat. The source's own
	 * provider builds the context, and the cast requires that provider to return a
	 * SingleDS2DContext.
	 */
	private SingleDS2DContext getDSContext(ViewContext viewContext, String dataSourceName) throws DSContextException {
		if(dataSourceName == null) {
			throw new IllegalArgumentException("The name of the data-source cannot be null when fetching a specific DSContext");
		}
		List<SingleDsConfig> sourcesList = dsConfig().dataSources();
		Optional<SingleDsConfig> optionalYConfig = sourcesList.stream().filter(dsconfig->dsconfig.name().equals(dataSourceName)).findFirst();
		if (optionalYConfig.isPresent()) {
			DSContextProvider dsContextProvider = optionalYConfig.get().dscontextProvider();
			return (SingleDS2DContext) dsContextProvider.getDSContext(viewContext,optionalYConfig.get());
		} else {
			//Missing config in the specified datasource
			throw new MissingConfigurationException("The configuration for the given datasource : ["+dataSourceName+"] was found missing while creating its DSContext.Kindly check the data-sources configuration for the view: "+viewContext.viewName());		
		} 
	}
	
	/**
	 * Example: with conditions on columns "a" and "b" and a source whose view columns are ["a"],
	 * only the condition for "a" is added, joined with AND.
	 */
	public SingleDS2DContext generateContextForSpecificDS(ViewContext viewContext, String datasourceName) throws DSContextException {
		SingleDS2DContext twoDContext = getDSContext(viewContext, datasourceName);
		twoDContext.setRecordType(Record.Type.IN_MEMORY);
		
		// The view-column list decides which per-column entries reach this source, so an empty
		// list is rejected rather than silently dropping every filter and sort.
		if (twoDContext.dsConfig().viewColumns().isEmpty()) {
			throw new MissingConfigurationException("The config [ view-columns ] should be configured for multi ds view.");
		}
		
		setDSSpecificCondition(twoDContext);
		setDSSpecificGlobalSearchCondition(twoDContext);
		setDSSpecificSortColumn(twoDContext);
		
		return twoDContext;
	}
	
	@Override
	public Map.Entry<String, Integer> getFieldType(ViewContext viewContext, String fieldIdentifier) {
		Map.Entry<String, Integer> typeEntry = null; 
		String specificDsName = null;
		for(SingleDsConfig specificDSConfig : dsConfig().dataSources()) {
			if(specificDSConfig.viewColumns().contains(fieldIdentifier)) {
				specificDsName = specificDSConfig.name();
				break;
			}
		}
		
		if(specificDsName==null) {
			throw new MissingConfigurationException("The given field: ["+fieldIdentifier+"] is not found in specified data-sources.Kindly add this column in respective data-source, \"data-sources[].view-column\". Refer to the schemadescriptions to know more.");	
		}
		
		// try-with-resources closes the per-source context once the type is read. A failure in
		// close is also caught, but a type already found is still returned.
		try(DSContext context = getDSContext(viewContext,specificDsName)) {
			typeEntry = context.getFieldType(viewContext, fieldIdentifier);
		} catch (Exception e) {
			LOG.log(Level.FINE, "Exception occurred while getting the type for the field [ "+fieldIdentifier+" ] of the view [ "+viewContext.viewName()+" ]",e);
		}
		
		if (typeEntry == null) {
			throw new MissingConfigurationException("The \"type\" configuration for the given field: ["+fieldIdentifier+"] was found missing.Kindly provide the type information via the configuration hierarchy, \"field-meta.<identifier>.type\". Refer to the schemadescriptions to know more.");
		}

		return typeEntry;
	}
	
	/**
	 * Sort options for every matching column are joined into one list and passed in a single
	 * addSortColumn call. No call is made when nothing matches.
	 */
	private void setDSSpecificSortColumn(SingleDS2DContext specificDSContext) {
		if(this.viewColumnVsSortOptions==null) {
			return;
		}
		List<String> viewColumnsList = specificDSContext.dsConfig().viewColumns();
		List<Map.Entry<String, Boolean>> sortCols = new ArrayList<>();
		viewColumnVsSortOptions.forEach((colName ,entries) -> {
			if( viewColumnsList.contains(colName) )
				sortCols.addAll(entries);
		});
		if(!sortCols.isEmpty()) {
			specificDSContext.addSortColumn(sortCols);
		}
	}
	
	/**
	 * Each matching column's condition is ANDed onto whatever the source context already holds.
	 */
	private void setDSSpecificCondition(SingleDS2DContext specificDSContext) {
		if(viewColumnVsCondition==null) {
			return;
		}
		List<String> viewColumnsList = specificDSContext.dsConfig().viewColumns();
		for(String viewColName : viewColumnVsCondition.keySet()) {
			if( viewColumnsList.contains(viewColName) )
				specificDSContext.addOrAppendCondition(viewColumnVsCondition.get(viewColName),Condition.Operator.AND);
		}
	}
	
	/**
	 * Global search conditions are appended one by one, and the source context decides how they
	 * combine.
	 */
	private void setDSSpecificGlobalSearchCondition(SingleDS2DContext specificDSContext) {
		if(viewColumnVsGlobalSearchCondition==null) {
			return;
		}
		List<String> viewColumnsList = specificDSContext.dsConfig().viewColumns();
		for(String viewColName : viewColumnVsGlobalSearchCondition.keySet()) {
			if( viewColumnsList.contains(viewColName) )
				specificDSContext.addOrAppendGlobalSearchCondition(viewColumnVsGlobalSearchCondition.get(viewColName));
		}
	}
	
	/**
	 * Always throws, because sort options here are stored per view column.
	 */
	public void addSortColumn(@NonNull List<Map.Entry<String, Boolean>> sortOptions) {
		throw new UnsupportedOperationException("Use addSortColumn(viewColumnName, sortOptions)");
	}
	
	public List<Map.Entry<String, Boolean>> getSortColumns() {
		throw new UnsupportedOperationException("This is a MultiDSContext. Use SingleDSContext for this purpose.");
	}
	
	/**
	 * Returns null both when no sort options were set at all and when the column has none.
	 */
	public List<Map.Entry<String, Boolean>> getSortColumns(String viewColumnName) {
		if(viewColumnVsSortOptions==null){
			return null;
		}
		return viewColumnVsSortOptions.get(viewColumnName);
	}
	
	public void addOrAppendCondition(@NonNull Condition< ?> condition, @NonNull Condition.Operator operator) {
		throw new UnsupportedOperationException("Use addOrAppendCondition(viewColumnName, condition, operator)");
	}
	
	public void addOrAppendGlobalSearchCondition(@NonNull Condition< ?> condition) {
		throw new UnsupportedOperationException("Use addOrAppendGlobalSearchCondition(viewColumnName, condition)");
	}
	
	public Condition<?> getCondition() {
		throw new UnsupportedOperationException("This is a MultiDSContext. Use SingleDSContext for this purpose.");
	}
	
	public Condition<?> getCondition(String viewColumnName) {
		if(viewColumnVsCondition==null){
			return null;
		}
		return viewColumnVsCondition.get(viewColumnName);
	}
	
	/**
	 * Contexts returned by generateContextForSpecificDS are not tracked here, so the caller must
	 * close them.
	 */
	@Override
	public void close() throws Exception{
		//Multi DS context is not opened any resource on its initialisation or view operation. So here nothing meant for closing as far.
	}
}
