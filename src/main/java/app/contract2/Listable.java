package app.contract2;

/**
 * Adds a numeric id, which ListIdUtil.buildListId can derive.
 */
public interface Listable extends Identifiable {
    long getNumericId();
}
