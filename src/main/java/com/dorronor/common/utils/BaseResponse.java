package com.dorronor.common.utils;

/** The mall server's answer: error 0 means success, else message tells why. */
public class BaseResponse<T> {
    public int error;
    public String message;
    public T data;
}
