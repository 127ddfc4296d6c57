/*
 * Parses one colon-separated SKU line into plan, SKU id, sort, state, variant, market name and
 * price, in that order. Missing trailing fields default to empty strings, -1 for sort or 0 for
 * price.
 */
package app.plans;

public class PlanSku {

	private final String plan;

	private final String skuId;

	private final int sort;

	private final String state;

	private final String variant;

	private final String marketName;

	private final double price;

	/**
	 * Example: "basic : sku1 : 2 : a : std : Basic : 9.99" gives plan "basic", sort 2 and price
	 * 9.99 after trimming.
	 */
	public PlanSku(String text) {
		String[] fields = text.split(":");
		double p = 0;
		try {
			if (fields.length >= 7) {
				// A price that fails to parse stays 0, while a bad sort value throws
				// NumberFormatException.
				p = Double.parseDouble(fields[6].trim());
			}
		} catch (Exception e) {
			// ignored
		}
		plan = fields.length >= 1 ? fields[0].trim() : "";
		skuId = fields.length >= 2 ? fields[1].trim() : "";
		sort = fields.length >= 3 ? Integer.parseInt(fields[2].trim()) : -1;
		state = fields.length >= 4 ? fields[3].trim() : "";
		variant = fields.length >= 5 ? fields[4].trim() : "";
		marketName = fields.length >= 6 ? fields[5].trim() : "";
		price = p;
	}

	public double getPrice() {
		return price;
	}

	public String getMarketName() {
		return marketName;
	}

	public String getVariant() {
		return variant;
	}

	public String getPlan() {
		return plan;
	}

	public String getSkuId() {
		return skuId;
	}

	public int getSort() {
		return sort;
	}

	/**
	 * True when state is a substring of "awc", such as "a" or "wc".
	 */
	public boolean isAvailable() {
		return "awc".contains(state);
	}

	@Override
	public String toString() {
		return String.format("PlanSkuData{sort: %s, state: %s, plan: %s, skuId: %s, marketName: %s, price: %s}",
				sort, state, plan, skuId, marketName, price);
	}

}
