/*
 * Checked exception built from either a message alone or a wrapped cause alone.
 */
package com.callevel.recommender.common.exception;

public class CommonException extends Exception {

    public CommonException(String message) {
        super(message);
    }

    public CommonException(Throwable cause) {
        super(cause);
    }
}
