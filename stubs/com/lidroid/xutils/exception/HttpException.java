// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: the failure passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg, Throwable cause) { super(msg, cause); }
}
