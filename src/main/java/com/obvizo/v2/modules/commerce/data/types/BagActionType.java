package com.obvizo.v2.modules.commerce.data.types;

/**
 * What a change of the shopping bag does, as kept with an offline bag item and told to the
 * commerce stats.
 */
public enum BagActionType {
    /**
     * The quantity of an item already in the bag changes.
     */
    UPDATE_QUANTITY
}
