package com.syvovan.commonmodel.network.bean;

/**
 * Paging state a presenter keeps for its list requests.
 */
public class MovieBaseListPage {
}
