package com.obvizo.v2.core.data.links;

/**
 * Common parent of the scheme translators (http(s) or relative urls, and the app's custom scheme);
 * holds no state.
 */
public abstract class GBSchemeBaseTranslator
{
	protected GBSchemeBaseTranslator()
	{
	}

	/**
	 * Reads the link into a scheme (link type, section, item...); null when the link means
	 * nothing to the app.
	 */
	public abstract GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle);
}
