/*
 * Holds a header widget's title and a vertical-only-margins flag that the list indicator reads
 * when it binds a header row. Instances come only from the nested Builder, whose setters write
 * into the parent builder's item and return the builder so calls can chain.
 */
package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetHeader extends GBWidgetItem
{
	private String	title;
	private boolean	onlyVerticalMargins	= false;

	/**
	 * Private, so a header is only created by Builder, which hands a fresh instance to the parent
	 * builder.
	 */
	private GBWidgetHeader()
	{
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isOnlyVerticalMargins()
	{
		return onlyVerticalMargins;
	}

	public void setOnlyVerticalMargins(boolean onlyVerticalMargins)
	{
		this.onlyVerticalMargins = onlyVerticalMargins;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public static class Builder extends GBWidgetItem.Builder
	{
		public Builder(String gbid, int id)
		{
			super(new GBWidgetHeader(), gbid, id);
		}

		public Builder setTitle(String title)
		{
			((GBWidgetHeader) itemBuilt).setTitle(title);
			return this;
		}

		public Builder setOnlyVerticalMargins(boolean isOnlyVerticalMargins)
		{
			((GBWidgetHeader) itemBuilt).setOnlyVerticalMargins(isOnlyVerticalMargins);

			return this;
		}
	}
}
