/*
 * Holds styling and content settings for one letter element as read from JSON: font, color and
 * size, style flags, dimensions, HTML text and an image URL. Every field is a reference type, so
 * an absent key leaves it null.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LetterElementMetaData implements Serializable{
	private String font;
	private String color;
	private Integer fontSize;
	private Integer fontWeight;
	private Boolean bold;
	private Boolean underline;
	private Boolean italic;
	/**
	 * Width and height are stored as Double but read and written through primitive double
	 * accessors.
	 */
	private Double width;
	private Double height;
	private String html;
	private String imageUrl;

	public Boolean getBold() {
		return bold;
	}

	public String getColor() {
		return color;
	}

	public String getFont() {
		return font;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public Integer getFontWeight() {
		return fontWeight;
	}

	public double getHeight() {
		// Unboxes the stored Double, so height must be set before this is called; an unset value
		// throws NullPointerException.
		return height;
	}

	public String getHtml() {
		return html;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Boolean getItalic() {
		return italic;
	}

	public Boolean getUnderline() {
		return underline;
	}

	public double getWidth() {
		// Same unboxing rule as getHeight: reading an unset width throws NullPointerException.
		return width;
	}

	public void setBold(Boolean bold) {
		this.bold = bold;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontWeight(Integer fontWeight) {
		this.fontWeight = fontWeight;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setItalic(Boolean italic) {
		this.italic = italic;
	}

	public void setUnderline(Boolean underline) {
		this.underline = underline;
	}

	public void setWidth(double width) {
		this.width = width;
	}
}
