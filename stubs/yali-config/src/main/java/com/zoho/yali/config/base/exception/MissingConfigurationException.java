// Stand-in for the view framework's configuration errors.
package com.zoho.yali.config.base.exception;

public class MissingConfigurationException extends RuntimeException {

    public MissingConfigurationException(String message) {
        super(message);
    }
}
