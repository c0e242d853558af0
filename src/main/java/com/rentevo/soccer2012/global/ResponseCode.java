package com.rentevo.soccer2012.global;

/**
 * The store's answer to a purchase request.
 */
public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED
}
