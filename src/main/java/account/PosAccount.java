/*
 * Holds the name and starting balance of a POS account. getItem and copy both duplicate it through
 * the copy constructor, toJson builds the body of the save request, and accepts and matches report
 * whether this instance differs from a saved one.
 */
package account;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;
import app.viewmodel.Copyable;

public class PosAccount implements ItemFilter<PosAccount>, Copyable<PosAccount>
{
    private String accountName;
    private double initialBalance;



    public PosAccount()
    {
        accountName = "";
        initialBalance = 0.00;
    }


    public PosAccount(PosAccount source)
    {
        accountName = source.accountName;
        initialBalance = source.initialBalance;
    }


    public boolean accepts(PosAccount saved)
    {
        // True when either field differs from saved, so an unchanged copy gives false; balances
        // are compared exactly, so 10.0 against 10.0000001 counts as a change.
        return initialBalance != saved.initialBalance || !accountName.equals(saved.accountName);
    }


    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        // An empty name is sent as the fixed label instead of an empty string, while the stored
        // field itself stays empty.
        json.put("accountName", accountName.isEmpty() ? "Kasse POS" : accountName);
        json.put("initialBalanceAmount", initialBalance);
        return json;
    }


    public String getAccountName()
    {
        return accountName;
    }


    public double getInitialBalance()
    {
        return initialBalance;
    }


    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }


    public void setInitialBalance(double initialBalance)
    {
        this.initialBalance = initialBalance;
    }

    @Override
    public PosAccount getItem()
    {
        return new PosAccount(this);
    }

    // The register's booking screen handles the same comparison and copy as Copyable.
    @Override
    public boolean matches(PosAccount saved)
    {
        return accepts(saved);
    }

    @Override
    public PosAccount copy()
    {
        return getItem();
    }
}
