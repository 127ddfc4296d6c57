/*
 * Pairs a list of article history entries with a list of customer history entries. Both lists
 * start null and are replaced whole by the setters. The getters return the stored lists
 * themselves.
 */
package com.renrarex.online.old.model;

import java.util.List;

/**
 * Unlike its sibling model classes, it has no ignoreUnknown annotation and is not Serializable.
 */
public class HistoryList {
    private List<ArticleHistory> articleHistoryList;
    private List<CustomerHistory> customerHistoryList;

    public List<ArticleHistory> getArticleHistoryList() {
        return articleHistoryList;
    }

    public List<CustomerHistory> getCustomerHistoryList() {
        return customerHistoryList;
    }

    public void setArticleHistoryList(List<ArticleHistory> articleHistoryList) {
        this.articleHistoryList = articleHistoryList;
    }

    public void setCustomerHistoryList(List<CustomerHistory> customerHistoryList) {
        this.customerHistoryList = customerHistoryList;
    }
}
