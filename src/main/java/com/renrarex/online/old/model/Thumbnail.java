package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A page preview of a document. Nothing reads its values, so only its presence is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Thumbnail implements Serializable {
}
