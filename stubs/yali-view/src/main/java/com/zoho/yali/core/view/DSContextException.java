// Stand-in for the view framework: a context that could not be given.
package com.zoho.yali.core.view;

public class DSContextException extends Exception {
}
