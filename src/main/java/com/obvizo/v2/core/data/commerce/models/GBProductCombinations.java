/*
 * Holds the purchasable combinations of a product's option values and answers which of them match
 * a given selection. Each combination maps option ids to value labels, with a price and stock
 * count, all read from one flat JSON object. Matching compares labels exactly, and the query
 * methods differ in how they treat an empty or missing selection.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProductCombinations implements Serializable{

    private List<GBProductCombination> listCombinations;

    public GBProductCombinations() {}

    /**
     * A null array yields an empty list, not null.
     */
    public GBProductCombinations(JSONArray jsonArrayDescription) {
        listCombinations = new ArrayList<>();
        JSONObject jsonObjDescription;

        if (jsonArrayDescription != null) {
            for (int i = 0; i < jsonArrayDescription.length(); i++) {
                jsonObjDescription = jsonArrayDescription.optJSONObject(i);
                GBProductCombination combinationDescription = new GBProductCombination(jsonObjDescription);
                listCombinations.add(combinationDescription);
            }
        }
    }

    public static class GBProductCombination implements Serializable {
        private Map<String, String> optionidToValueMap;
        private double price;
        private int stock ;

        public GBProductCombination() {}

        public GBProductCombination (JSONObject jsonObjDescription) {
            price = jsonObjDescription.optDouble("price");
            stock = jsonObjDescription.optInt("stock");

            optionidToValueMap = new HashMap<>();

            // Every key other than price and stock, compared case-insensitively, is taken as an
            // option id; {"price":10,"stock":3,"12":"Red"} gives price 10.0, stock 3 and the map
            // {"12":"Red"}.
            JSONArray names = jsonObjDescription.names();
            for (int i = 0 ; i < names.length() ; i++){
                String optionIdorAttribute = names.optString(i);

                if (!optionIdorAttribute.equalsIgnoreCase("price") && !optionIdorAttribute.equalsIgnoreCase("stock")) {
                    optionidToValueMap.put(optionIdorAttribute, jsonObjDescription.optString(optionIdorAttribute));
                }
            }
        }

        public Map<String, String> getOptionidToValueMap() {
            return optionidToValueMap;
        }

        /**
         * True only when the option is present and its value equals the given one exactly, case
         * included; an absent option or a null map gives false.
         */
        public boolean hasOptionSelection (String optionId, String value) {
            if (optionidToValueMap != null && optionidToValueMap.get(optionId) != null) {
                return optionidToValueMap.get(optionId).equals(value);
            }
            return false;
        }
    }

    public List<GBProductCombination> getListCombinations() {
        return listCombinations;
    }

    /**
     * Returns the combinations whose value for the selected option equals the selected label; an
     * invalid label returns an empty list without scanning.
     */
    public List<GBProductCombination> getCombinationsForAnOptionValue(GBVariantSelectedOption variantSelectedOption) {
        List<GBProductCombination> listCombinations = new ArrayList<>();

        if (!Utils.isStringValid(variantSelectedOption.label)) {
            return listCombinations;
        }

        for (GBProductCombination combination : this.listCombinations) {
            String valeurCombination = combination.optionidToValueMap.get(variantSelectedOption.option.id);
            if (Utils.isStringValid(valeurCombination) && variantSelectedOption.label.contentEquals(valeurCombination)) {
                listCombinations.add(combination);
            }
        }

        return listCombinations;
    }

    /**
     * A combination is kept only if every selected option matches it, so choosing Red and size M
     * keeps only combinations with both; a null or empty selection returns an empty list rather
     * than all combinations.
     */
    public List<GBProductCombination> getCombinationsForOptionsSelection (List<GBVariantSelectedOption> listOfSelectedOptiosn) {
        List<GBProductCombination> listResultCombinations = new ArrayList<>();

        if (listOfSelectedOptiosn != null && !listOfSelectedOptiosn.isEmpty()) {
            for (final GBProductCombination combination : this.listCombinations) {
                boolean isCombinationMatching = true;

                for (GBVariantSelectedOption option : listOfSelectedOptiosn) {
                    if (!combination.hasOptionSelection(option.option.id, option.label)){
                        isCombinationMatching = false;
                        break;
                    }
                }
                if (isCombinationMatching) {
                    listResultCombinations.add(combination);
                }
            }
        }
        return listResultCombinations;
    }

    /**
     * Returns the first combination in list order that matches every map entry, or null if none
     * does; an empty map matches the first combination, since no entry can fail.
     */
    public GBProductCombination getFirstCombinationMatchOptionSelection (Map<String, String> optionIdToValue) {
        for (final GBProductCombination combination : this.listCombinations) {
            boolean isCombinationMatching = true;

            for (String optionId : optionIdToValue.keySet()) {
                if (!combination.hasOptionSelection(optionId, optionIdToValue.get(optionId))){
                    isCombinationMatching = false;
                    break;
                }
            }
            if (isCombinationMatching) {
                return combination;
            }
        }
        return null;
    }
}
