/*
 * Defines the callbacks a billing manager makes: purchase success, not launched, failure with its
 * reason, promo code results and stored purchase state changes.
 */
package com.norlano.ui.billing;

/**
 * What a billing manager reports back.
 */
public interface IabListener {

	public enum ResponseCode {
		USER_CANCELED, ITEM_UNAVAILABLE, ERROR
	}

	// The purchase state may have changed; read it again.
	void onIabPreferencesUpdated();

	void onIabPurchaseOk(String message);

	void onIabPurchaseNotLaunched();

	void onIabPurchaseNotOK(ResponseCode resp);

	void onIabPromocodeVerified(boolean isOk);
}
