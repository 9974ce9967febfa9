// Stand-in for Google Analytics' ecommerce Product: only the setters this app calls, plus values() for HitBuilders.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

	private final Map<String, String> values = new HashMap<String, String>();

	public Product setId(String id) {
		values.put("id", id);
		return this;
	}

	public Product setName(String name) {
		values.put("name", name);
		return this;
	}

	public Product setCategory(String category) {
		values.put("category", category);
		return this;
	}

	public Product setBrand(String brand) {
		values.put("brand", brand);
		return this;
	}

	public Product setPrice(double price) {
		values.put("price", String.valueOf(price));
		return this;
	}

	public Product setQuantity(int quantity) {
		values.put("quantity", String.valueOf(quantity));
		return this;
	}

	/** A copy of the values set so far. */
	public Map<String, String> values() {
		return new HashMap<String, String>(values);
	}
}
