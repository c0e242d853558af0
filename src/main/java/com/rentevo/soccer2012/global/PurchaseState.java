package com.rentevo.soccer2012.global;

/**
 * State of a purchase as the store reports it.
 */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED
}
