package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A receipt attached to an expense. It is a Document, so the expense form shows and detaches its
 * receipts as documents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Receipts extends Document {
}
