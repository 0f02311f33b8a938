package com.syvovan.commonmodel.network.movie;

/**
 * The "_ddata" part of a response: the business result. code 100 means OK and then data holds
 * the payload (it may be absent); 200 is an error the network layer intercepts.
 */
public class BizResponse<T> {

    public int code;

    public String codemsg;

    public T data;
}
