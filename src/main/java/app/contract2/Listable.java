package app.contract2;

/**
 * Adds a numeric id, which ListIdUtil.buildListId2 can derive.
 */
public interface Listable extends Identifiable {
    long getNumericId();
}
