/*
 * Holds the single useNetAsDefault flag, which is read from and written to JSON under the same
 * key. It also gives a copy constructor and the ItemFilter methods.
 */
package app.settings.tax;

import app.contract2.ItemFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxSettings implements ItemFilter<TaxSettings> {
  private boolean useNetAsDefault;

  public TaxSettings(final JSONObject data) {
    // optBoolean yields false when the key is missing or cannot be read as a boolean.
    useNetAsDefault = data.optBoolean("useNetAsDefault");
  }

  public JSONObject toJson() throws JSONException {
    final JSONObject data = new JSONObject();
    data.put("useNetAsDefault", useNetAsDefault);

    return data;
  }

  public TaxSettings(final TaxSettings other) {
    useNetAsDefault = other.useNetAsDefault;
  }

  @Override
  public boolean accepts(final TaxSettings other) {
    // Returns true when the flags differ, so it reports a change rather than equality.
    return useNetAsDefault != other.useNetAsDefault;
  }

  @Override
  public TaxSettings getItem() {
    // Returns a fresh copy, so edits to the result leave this object alone.
    return new TaxSettings(this);
  }

  public boolean getUseNetAsDefault() {
    return useNetAsDefault;
  }

  public void setUseNetAsDefault(final boolean useNetAsDefault) {
    this.useNetAsDefault = useNetAsDefault;
  }
}
