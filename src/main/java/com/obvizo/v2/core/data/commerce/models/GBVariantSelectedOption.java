/*
 * Pairs one variant option with the label chosen for it, built from the option object and the
 * label string of a JSON entry. compareTo orders entries by the option's position, and GBVariant
 * relies on this when it sorts its option values before joining them into display text.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one option of a variant and its selected value
 *
 * e.g.
 *						SIZE  --> "38"
 */
public class GBVariantSelectedOption implements Comparable<GBVariantSelectedOption>, Serializable {

	public GBVariantOption option;
	public String label;



	public GBVariantSelectedOption() {
		super();
	}

	public GBVariantSelectedOption(JSONObject jsonObject) {

		this.option = new GBVariantOption(jsonObject.optJSONObject("option"));
		this.label = jsonObject.optString("label");
	}

	public GBVariantOption getOption() {
		return option;
	}

	public void setOption(GBVariantOption option) {
		this.option = option;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int compareTo(GBVariantSelectedOption another) {

		// Sorts in ascending position order: an option at position 2 compared with one at position
		// 0 returns 2, so the position 0 option comes first.
		return this.option.position - another.option.position;
	}

}
