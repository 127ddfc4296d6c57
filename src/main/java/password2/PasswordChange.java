/*
 * Holds the current and the new password entered for a password change, with a copy constructor
 * used by getItem, a change check against a saved instance and a JSON form for the request body.
 */
package password2;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;

public class PasswordChange implements ItemFilter<PasswordChange>
{
    private String password;
    private String newPassword;

    
    public PasswordChange()
    {
        password = "";
        newPassword = "";
    }

    
    public PasswordChange(PasswordChange source)
    {
        password = source.password;
        newPassword = source.newPassword;
    }

    
    @Override
    public boolean accepts(PasswordChange saved)
    {
        // Returns true as soon as either string differs from saved, so two fresh instances compare
        // as unchanged. Both fields of this instance must be non-null, since equals is called on
        // them.
        return !password.equals(saved.password) || !newPassword.equals(saved.newPassword);
    }


    @Override
    public PasswordChange getItem()
    {
        return new PasswordChange(this);
    }


    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("password", password);
        json.put("newPassword", newPassword);
        return json;
    }


    public String getNewPassword()
    {
        return newPassword;
    }


    public String getPassword()
    {
        return password;
    }


    public void setNewPassword(String newPassword)
    {
        this.newPassword = newPassword;
    }


    public void setPassword(String password)
    {
        this.password = password;
    }
}
