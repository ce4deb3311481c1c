// Stand-in for the view framework: the view being served and its parameters.
package com.zoho.yali.core.view;

import com.zoho.yali.core.state.Parameters;

public record ViewContext(String viewName, Parameters viewParameters) {
}
