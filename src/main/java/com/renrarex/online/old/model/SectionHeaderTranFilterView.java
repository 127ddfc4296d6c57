/*
 * Pairs a section text with its TransactionFilterRow children for SectionWithChildren. The list
 * passed in is kept and returned as is, so later changes made by the caller show through
 * getChildItems.
 */
package com.renrarex.online.old.model;

import java.util.List;

import sections.SectionWithChildren;

public class SectionHeaderTranFilterView implements SectionWithChildren<TransactionFilterRow> {
	List<TransactionFilterRow> childList;
	String sectionText;

	public SectionHeaderTranFilterView(List<TransactionFilterRow> childList,
			String sectionText) {
		this.childList = childList;
		this.sectionText = sectionText;
	}

	@Override
	public List<TransactionFilterRow> getChildItems() {
		return this.childList;
	}

	public String getSectionText() {
		return sectionText;
	}
}
