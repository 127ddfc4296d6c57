package taxcommon;

import app.contract2.ItemFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The taxation mode of the account: small business and target taxation, read from and written to
 * the account settings under their "is" keys.
 */
public class TaxCommon implements ItemFilter<TaxCommon> {
    private boolean smallBusiness;
    private boolean targetTaxation;

    public TaxCommon(JSONObject accountData) {
        smallBusiness = accountData.optBoolean("isSmallBusiness");
        targetTaxation = accountData.optBoolean("isSubjectToImputedTaxation");
    }

    public TaxCommon(TaxCommon other) {
        smallBusiness = other.smallBusiness;
        targetTaxation = other.targetTaxation;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("isSmallBusiness", smallBusiness);
        data.put("isSubjectToImputedTaxation", targetTaxation);
        return data;
    }

    // True when either flag differs from the given item.
    @Override
    public boolean accepts(TaxCommon item) {
        return smallBusiness != item.smallBusiness || targetTaxation != item.targetTaxation;
    }

    @Override
    public TaxCommon getItem() {
        return new TaxCommon(this);
    }

    public boolean isSmallBusiness() {
        return smallBusiness;
    }

    public boolean isTargetTaxation() {
        return targetTaxation;
    }

    public void setTaxation(boolean smallBusiness, boolean targetTaxation) {
        this.smallBusiness = smallBusiness;
        this.targetTaxation = targetTaxation;
    }
}
