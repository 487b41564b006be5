/*
 * Holds one option definition of a variant, parsed from a JSON object on top of GBProductOption.
 * The name is kept in its own field behind the overridden accessors. position defaults to 0 and
 * orders GBVariantSelectedOption entries.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBVariantOption extends GBProductOption {


    public String name; //e.g. “Size” or “Color”
    public int position;

    public GBVariantOption() {
        super();
    }

    public GBVariantOption(JSONObject jsonObject) {
        super(jsonObject);
        this.name = jsonObject.optString("name");
        this.position = jsonObject.optInt("position");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
