/*
 * Holds a cash count: how many units of each denomination were counted, the expected initial
 * balance and an optional manually entered actual amount. The copy constructor duplicates the
 * count map, so edits to a copy leave the original unchanged. matches compares two tallies entry
 * by entry, and getDifference compares the counted or entered cash against the initial balance.
 */
package zreport;

import app.viewmodel.Copyable;

import java.util.HashMap;
import java.util.Map;

/**
 * Cash count used by ZReportViewModel: counts per denomination and an optional actual amount.
 */
public class BalanceTally implements Copyable<BalanceTally> {

    /**
     * Keyed by denomination value; a key is present only with a non-zero count because setCount
     * removes entries set to 0.
     */
    private final HashMap<Double, Integer> counts;
    private final double initialBalance;
    private double actualAmount;
    
    public BalanceTally(double initialBalance) {
        this.counts = new HashMap<>();
        this.actualAmount = 0;
        this.initialBalance = initialBalance;
    }
    
    public BalanceTally(BalanceTally other) {
        this.counts = new HashMap<>(other.counts);
        this.actualAmount = other.actualAmount;
        this.initialBalance = other.initialBalance;
    }
    
    @Override
    public BalanceTally copy() {
        return new BalanceTally(this);
    }
    
    @Override
    public boolean matches(BalanceTally other) {
        // Returns true when the tallies differ. Map sizes are compared first, then every key's
        // count, then the actual amounts.
        boolean countsChanged = counts.size() != other.counts.size();
        if (!countsChanged) {
            for (Map.Entry<Double, Integer> entry : counts.entrySet()) {
                Integer otherCount = other.counts.get(entry.getKey());
                if (otherCount == null || !otherCount.equals(entry.getValue())) {
                    countsChanged = true;
                    break;
                }
            }
        }
        return countsChanged || actualAmount != other.actualAmount;
    }
    
    public double getInitial() {
        return initialBalance;
    }

    public double getActual() {
        return actualAmount;
    }

    public void setActual(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public int countOf(double value) {
        // The lookup uses exact Double equality, so the value must equal the stored key exactly;
        // denominations that are absent count as 0.
        Integer count = counts.get(value);
        return count != null ? count : 0;
    }
    
    public double computeTotal() {
        double total = 0;
        for (Map.Entry<Double, Integer> entry : counts.entrySet()) {
            // Example: the counts {50.0→2, 0.5→3} give 100.0 + 1.5 = 101.5.
            total += entry.getKey() * entry.getValue();
        }
        return total;
    }

    public double getDifference() {
        // An actual amount of 0 is treated as unset and replaced by the counted total. With an
        // initial balance of 100 and the example total of 101.5, the difference is 1.5.
        double actual = this.actualAmount != 0 ? this.actualAmount : computeTotal();
        return actual - this.initialBalance;
    }

    public void setCount(double value, int count) {
        if (count == 0) {
            counts.remove(value);
        } else {
            counts.put(value, count);
        }
    }
    
}
