/*
 * Groups the sender line with the header and footer element lists that make up a letter layout;
 * LetterHeaderHelper edits the header list in place.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LetterElements implements Serializable {
	private String sender;
	private List<Header> header;
	private List<Footer> footer;

	public List<Footer> getFooter() {
		return footer;
	}

	public List<Header> getHeader() {
		return header;
	}

	public String getSender() {
		return sender;
	}

	public void setFooter(List<Footer> footer) {
		this.footer = footer;
	}

	public void setHeader(List<Header> header) {
		this.header = header;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	@Override
	public String toString() {
		// Prints the lists through their own toString, so a null list appears as the text null.
		return "LetterElements{" +
				"header=" + header +
				", footer=" + footer +
				", sender='" + sender + '\'' +
				'}';
	}
}
