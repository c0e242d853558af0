package com.rentevo.soccer2012.global;

/**
 * A purchase request sent to the store.
 */
public final class PurchaseRequest {
	public final String productId;

	public PurchaseRequest(String productId) {
		this.productId = productId;
	}
}
