/*
 * HttpEventWork compares code with 200 to choose whether data or message is reported.
 */
package com.lib.trans.event.task;

public class JsonResult<T> {

    /**
     * HTTP返回的状态码
     */
    public int code;
    
    public String message;
    
    /**
     * 返回的数据
     */
    public T data;
}
