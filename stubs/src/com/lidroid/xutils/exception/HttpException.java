// Stand-in for the xUtils HTTP library, which no registry serves: a request that failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
