/*
 * Wraps a fiscal-year start timestamp as a long and passes it through DateTimeUtils.startOfDay
 * whenever it is parsed or set. accepts therefore compares only normalised values. toJson writes
 * the value back as an ISO string under the key it was read from, and getItem returns an
 * independent copy.
 */
package fiscalyear;

import app.contract2.ItemFilter;

import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class FiscalYear implements ItemFilter<FiscalYear> {

    private long beginningOfFiscalYear;

    public FiscalYear(JSONObject accountData) {
        // Unlike the address, this key is read from the top level of the account data.
        beginningOfFiscalYear = (new JsonWrapper(accountData)).getTimestamp("beginningOfFiscalYear");
        beginningOfFiscalYear = DateTimeUtils.startOfDay(beginningOfFiscalYear);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("beginningOfFiscalYear", DateTimeUtils.toIso(beginningOfFiscalYear));
        return data;
    }

    public FiscalYear(FiscalYear other) {
        // startOfDay is skipped here because the source value was already normalised by its own
        // constructor or setter.
        beginningOfFiscalYear = other.beginningOfFiscalYear;
    }

    // True when the start date differs from the given item.
    @Override
    public boolean accepts(FiscalYear item) {
        return beginningOfFiscalYear != item.beginningOfFiscalYear;
    }

    @Override
    public FiscalYear getItem() {
        return new FiscalYear(this);
    }

    public long getBeginningOfFiscalYear() {
        return beginningOfFiscalYear;
    }

    public void setBeginningOfFiscalYear(long beginningOfFiscalYear) {
        this.beginningOfFiscalYear = DateTimeUtils.startOfDay(beginningOfFiscalYear);
    }
}
