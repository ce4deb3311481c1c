// Stand-in for the view framework: what a view's data source gives.
package com.zoho.yali.core.view;

public interface ViewData {
}
