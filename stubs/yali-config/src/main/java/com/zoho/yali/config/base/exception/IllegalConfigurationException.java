// Stand-in for the view framework's configuration errors.
package com.zoho.yali.config.base.exception;

public class IllegalConfigurationException extends RuntimeException {

    public IllegalConfigurationException(String message) {
        super(message);
    }
}
