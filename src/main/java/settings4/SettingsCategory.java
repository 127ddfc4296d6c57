/*
 * Builds settings categories from a JSON object whose keys name the categories and whose object
 * values carry an id. parseAll walks every key and skips values that are not JSON objects. Each
 * category takes its label from its key through CategoryLabels, and both of its ids from the same
 * "id" field.
 */
package settings4;

import android.content.Context;

import app.contract2.Listable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsCategory extends CategoryLabels implements Listable {

	private final String key;
	private final String stringId;
	private final long numericId;

	public SettingsCategory( String key, JSONObject data ) {
		super();
		// A missing "id" yields 0 here and an empty string on the next line.
		this.numericId = data.optLong( "id" );
		this.stringId = data.optString( "id" );
		this.key = key;
	}

	public static ArrayList<SettingsCategory> parseAll( JSONObject data )
	{
		ArrayList<SettingsCategory> categories = new ArrayList<>();

		Iterator<String> keys = data.keys();
		while ( keys.hasNext() ) {
			String key = keys.next();
			JSONObject item = data.optJSONObject( key );
			if ( item != null ) {
				categories.add( new SettingsCategory( key, item ) );
			}
		}
		return categories;
	}

	@Override
	public long getNumericId() {
		return numericId;
	}

	public String getLabel( Context context ) {
		return getKeyLabel( context, key );
	}

	@Override
	public String getId() {
		return stringId;
	}
}
