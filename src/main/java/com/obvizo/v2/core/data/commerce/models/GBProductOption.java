package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One option of a product, e.g. { "id": "12", "name": "Size", "values": ["S", "M", "L"] }. The id
 * is the key the product's combinations use for this option.
 */
public class GBProductOption extends AbsCommerceBaseModel {

    private static final long serialVersionUID = 306438427749447160L;

    private String name;
    public List<String> values;

    public GBProductOption() {
        values = new ArrayList<>();
    }

    /**
     * A null json gives an option with no id, no name and no values.
     */
    public GBProductOption(JSONObject jsonObject) {
        super(jsonObject);
        values = new ArrayList<>();
        if (jsonObject != null) {
            name = jsonObject.optString("name");
            JSONArray jsonValues = jsonObject.optJSONArray("values");
            if (jsonValues != null) {
                for (int i = 0; i < jsonValues.length(); i++) {
                    String value = jsonValues.optString(i, null);
                    if (value != null) {
                        values.add(value);
                    }
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Removes the values that no combination uses for this option, so only purchasable values are
     * offered. Nothing is removed when there are no combinations at all.
     */
    public void filterOptionValuesCombinations(GBProductCombinations combinations) {
        if (combinations == null || combinations.getListCombinations() == null
                || combinations.getListCombinations().isEmpty() || values == null) {
            return;
        }
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            boolean isUsed = false;
            for (GBProductCombinations.GBProductCombination combination : combinations.getListCombinations()) {
                if (combination.hasOptionSelection(id, value)) {
                    isUsed = true;
                    break;
                }
            }
            if (!isUsed) {
                iterator.remove();
            }
        }
    }
}
