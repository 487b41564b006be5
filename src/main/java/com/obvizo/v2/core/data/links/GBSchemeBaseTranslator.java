package com.obvizo.v2.core.data.links;

/**
 * Common parent of the scheme translators; holds no state.
 */
public abstract class GBSchemeBaseTranslator
{
	protected GBSchemeBaseTranslator()
	{
	}
}
