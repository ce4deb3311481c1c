/*
 * Builds a new MultiDS2DContext on every call and hands it the given config unchanged. The view
 * context argument goes unused.
 */
package com.zoho.yali.core.mds;

import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.core.view.DSContext;
import com.zoho.yali.core.view.DSContextException;
import com.zoho.yali.core.view.DSContextProvider;
import com.zoho.yali.core.view.ViewContext;

public class MultiDS2DContextProvider implements DSContextProvider {
	@Override
	public DSContext getDSContext(ViewContext viewContext,YaliConfig dsConfig) throws DSContextException{
		return new MultiDS2DContext(dsConfig);
	}
}
