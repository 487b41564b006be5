/*
 * Feeds a single-column linear list by wrapping each GBArticle of an incoming batch in an
 * ArticleListImmersiveIndicator and handing the batch to the base adapter, appending or replacing
 * as the caller asks.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.indicators.ArticleListImmersiveIndicator
import com.obvizo.v2.core.data.models.content.GBArticle

class ArticleListImmersiveRecyclerAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter(context, sectionId) {

	override fun getGBColumnsCount(): Int {
		return 1
	}

	override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
		return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
	}

	override fun addListData(listData: List<*>, append: Boolean) {
		val data = ArrayList<ArticleListImmersiveIndicator>()

		// Elements that are not GBArticle are skipped, so a batch of three with one non-article
		// yields two indicators.
		for (`object` in listData) {
			if (`object` is GBArticle) {
				data.add(ArticleListImmersiveIndicator(`object`))
			}
		}
		addGBListIndicators(data, append)
	}

}
