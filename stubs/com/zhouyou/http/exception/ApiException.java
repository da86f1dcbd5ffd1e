/*
 * Stand-in for the RxEasyHttp library's ApiException (com.zhouyou.http), which no registry here
 * serves: a failed request with its error code.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
