/*
 * Shares one item list between screens for the current search keywords. instance returns the
 * existing bundle while the keywords match; otherwise it replaces it with a new bundle whose items
 * are null.
 */
package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.List;

public class SearchTransactionBundle {

    private String keywords;
    private List items;

    private static SearchTransactionBundle instance;

    private SearchTransactionBundle(String keywords) {
        this.keywords = keywords;
    }

    private String getKeywords() {
        return keywords;
    }

    public static SearchTransactionBundle instance(String keywords) {
        if (Utils.isStringValid(keywords)) {
            if (instance == null || !Utils.isStringValid(instance.getKeywords()) || !keywords.contentEquals(instance.getKeywords())) {
                instance = new SearchTransactionBundle(keywords);
            }
        } else {
            // Invalid keywords always give a fresh bundle with empty keywords, so items set
            // earlier are never reused.
            instance = new SearchTransactionBundle("");
        }

        return instance;
    }


    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
