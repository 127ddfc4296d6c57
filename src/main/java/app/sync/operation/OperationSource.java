package app.sync.operation;

import k7.m_2;

import m7.e_2;

/**
 * Stellt die Quelle einer Operation dar.
 */
public class OperationSource {

    /**
     * Quelle für vom Benutzer ausgelöste Operationen
     */
    public static final OperationSource USER_SOURCE = new OperationSource(SourceType.User, null, false);

    /**
     * Quelle für vom Server ausgelöste Operationen
     */
    public static final OperationSource SERVER_SOURCE = new OperationSource(SourceType.Server, null, false);

    private enum SourceType {
        User,
        Server
    }

    /**
     * The fields are assigned before the check below, because isServerSource reads sourceType.
     */
    private final SourceType sourceType;

    /**
     * Null for the shared USER_SOURCE and SERVER_SOURCE instances.
     */
    private final e_2 queryParams;

    private final boolean tagged;

    /**
     * @param sourceType  Art der Quelle
     * @param queryParams Abfrageparameter
     * @param tagged      ob ein Tag vorhanden ist
     */
    public OperationSource(SourceType sourceType, e_2 queryParams, boolean tagged) {
        this.sourceType = sourceType;
        this.queryParams = queryParams;
        this.tagged = tagged;

        // Nur Server-Operationen dürfen getaggt sein
        m_2.f(!tagged || isServerSource());
    }

    /**
     * Sets tagged to true, which the constructor check accepts only because the type is Server.
     */
    public static OperationSource forServer(e_2 queryParams) {
        return new OperationSource(SourceType.Server, queryParams, true);
    }

    public e_2 getQueryParams() {
        return queryParams;
    }

    public boolean isServerSource() {
        return sourceType == SourceType.Server;
    }

    public boolean isUserSource() {
        return sourceType == SourceType.User;
    }

    @Override
    public String toString() {
        return "OperationSource{" +
            "source=" + sourceType +
            ", queryParams=" + queryParams +
            ", tagged=" + tagged +
            '}';
    }
}
