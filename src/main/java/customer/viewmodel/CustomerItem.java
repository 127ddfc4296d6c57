/*
 * Customer list entry, built from a JSON object entirely by the Customer2 constructor.
 */
package customer.viewmodel;

import org.json.JSONObject;

import app.cashregister3.Customer2;

/**
 * @noinspection rawtypes, unchecked
 */
public class CustomerItem extends Customer2
{
	public CustomerItem(JSONObject jsonObject)
	{
		super(jsonObject);
	}
}
