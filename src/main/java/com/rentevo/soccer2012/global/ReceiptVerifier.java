package com.rentevo.soccer2012.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records each purchase state the store reports in a private database and answers how many
 * purchases of the product stand.
 */
final class ReceiptVerifier {
	private final SQLiteDatabase db;

	ReceiptVerifier(Context context) {
		db = context.openOrCreateDatabase("purchases.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS history (product_id TEXT, state TEXT, time INTEGER, developer_payload TEXT, payload TEXT)");
	}

	/**
	 * Returns the product's purchases less its refunds.
	 */
	final int verify(String productId, String developerPayload, PurchaseState state, long time, String payload) {
		ContentValues values = new ContentValues();
		values.put("product_id", productId);
		values.put("state", state.name());
		values.put("time", time);
		values.put("developer_payload", developerPayload);
		values.put("payload", payload);
		db.insert("history", null, values);

		Cursor cursor = db.rawQuery("SELECT SUM(CASE state WHEN ? THEN 1 WHEN ? THEN -1 ELSE 0 END) FROM history WHERE product_id = ?",
				new String[] { PurchaseState.PURCHASED.name(), PurchaseState.REFUNDED.name(), productId });
		int quantity = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return quantity;
	}

	final void close() {
		db.close();
	}
}
