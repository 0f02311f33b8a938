package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.ListResponse;

/**
 * Base of paged request beans; page is sent with the request and starts at 1.
 */
public class MovieBaseListRequest {

    public int page = 1;

    /**
     * Moves a paged request on to the page after the one just received.
     */
    public static void generateNextPage(ListResponse listResponse, Object request) {
        if (request instanceof MovieBaseListRequest) {
            ((MovieBaseListRequest) request).page++;
        }
    }
}
