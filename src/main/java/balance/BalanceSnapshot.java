package balance;

import app.viewmodel.Copyable;

import cashregister.article.ArticleData;

/**
 * A copyable snapshot of an article's current value together with its lower and upper bound.
 */
public class BalanceSnapshot implements Copyable<BalanceSnapshot> {

    private final String name;
    private final double low;
    private final double high;
    private double current;
    
    /**
     * Copies every field. They are primitives or strings, so the copy is independent of the
     * source.
     */
    public BalanceSnapshot(BalanceSnapshot balance) {
        name = balance.name;
        low = balance.low;
        high = balance.high;
        current = balance.current;
    }
    
    /**
     * The low and high bounds come from getRecordedPriceFor(false) and getRecordedPriceFor(true). current starts at the
     * article's discount.
     */
    public BalanceSnapshot(ArticleData article) {
        name = article.getTitle();
        low = article.getRecordedPriceFor(false);
        high = article.getRecordedPriceFor(true);
        current = article.getDiscount();
    }
    
    public double getCurrent() {
        return current;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns true when the current values differ; name and bounds are not compared.
     */
    @Override
    public boolean matches(BalanceSnapshot other) {
        return current != other.current;
    }

    @Override
    public BalanceSnapshot copy() {
        return new BalanceSnapshot(this);
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public double getBound(boolean max) {
        return max ? high : low;
    }
    
}
