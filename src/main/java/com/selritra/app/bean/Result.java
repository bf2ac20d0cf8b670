package com.selritra.app.bean;

import lombok.Data;

/**
 * Server reply wrapper: {status, msg, data}; ApiCallBack switches on status.
 */
@Data
public class Result<T> {
    private int status;
    private String msg;
    private T data;
}
