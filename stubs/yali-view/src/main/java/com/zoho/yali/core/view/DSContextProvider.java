// Stand-in for the view framework: what gives a data source's context.
package com.zoho.yali.core.view;

import com.zoho.yali.config.base.YaliConfig;

public interface DSContextProvider {

    DSContext getDSContext(ViewContext viewContext, YaliConfig dsConfig) throws DSContextException;
}
