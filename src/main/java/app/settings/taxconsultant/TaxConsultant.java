/*
 * Holds a tax consultant's three settings fields, reads them from a JSON object and writes them
 * back with toJson under the same keys. getItem hands out a copy made by the copy constructor, so
 * edits to the returned object leave this one unchanged. accepts compares all three fields and
 * returns true when any one of them differs.
 */
package app.settings.taxconsultant;

import app.util.JsonWrapper;

import app.contract2.ItemFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxConsultant implements ItemFilter<TaxConsultant> {

    private String clientId;
    private String consultantId;
    private String email;
    public TaxConsultant(JSONObject _object){
        JsonWrapper wrapper=new JsonWrapper(_object);
        clientId=wrapper.getString("clientId");
        consultantId=wrapper.getString("consultantId");
        email=wrapper.getString("email");
    }
    @Override
    public boolean accepts(TaxConsultant item) {
        // Returns false only when clientId, consultantId and email all match; for example, the
        // same two ids with a different email returns true. equals is called on this object's
        // fields, so a null field here throws.
        return !clientId.equals(item.clientId)||!consultantId.equals(item.consultantId)||!email.equals(item.email);
    }

    public JSONObject toJson()throws JSONException{
        JSONObject object=new JSONObject();
        object.put("clientId",clientId);
        object.put("consultantId",consultantId);
        object.put("email",email);
        return object;
    }

    public TaxConsultant(TaxConsultant original){
        clientId=original.clientId;
        consultantId=original.consultantId;
        email=original.email;
    }

    @Override
    public TaxConsultant getItem() {
        // Returns a fresh copy, so setters called on it do not affect this instance.
        return new TaxConsultant(this);
    }

    public String getClientId() {
        return clientId;
    }

    public String getConsultantId() {
        return consultantId;
    }

    public String getEmail() {
        return email;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setConsultantId(String consultantId) {
        this.consultantId = consultantId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
