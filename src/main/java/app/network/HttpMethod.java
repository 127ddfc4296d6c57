/*
 * Names four HTTP methods; BackendRequest.setMethod takes the method as a plain string instead.
 */
package app.network;

@Deprecated
public enum HttpMethod {
    GET,
    PUT,
    POST,
    DELETE,
}
