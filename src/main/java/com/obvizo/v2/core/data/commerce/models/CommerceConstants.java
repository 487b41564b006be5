package com.obvizo.v2.core.data.commerce.models;

/**
 * Constants shared by the commerce models.
 */
public final class CommerceConstants {

    /**
     * Placeholder of the localized commerce sentences that stands for an amount, e.g.
     * "Free shipping from [AMOUNT]"; it is replaced by the formatted price.
     */
    public static final String COMMERCE_OPTIONS_PRODUCTS_AMOUNT = "[AMOUNT]";

    private CommerceConstants() {
    }
}
