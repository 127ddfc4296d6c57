/*
 * An empty serializable class with no fields or methods; it only declares the type.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferPositionSuper implements Serializable {
}
