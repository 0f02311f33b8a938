package com.syvovan.network;

/**
 * Marks a response that holds one page of a list; handed to
 * {@link OnNetworkNoticeListener#generateNextPage(ListResponse, Object)}.
 */
public interface ListResponse {
}
