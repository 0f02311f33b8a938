package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.ListResponse;

/**
 * Base of paged request beans. No request of the app is paged, so there is no page to move on.
 */
public class MovieBaseListRequest {

    /**
     * Would move a paged request on to the page after the one just received.
     */
    public static void generateNextPage(ListResponse listResponse, Object request) {
    }
}
