/*
 * Supplies the fragment for each article-list page of a fragment state pager, choosing the
 * fragment class from the section's template type. The constructor passes the base adapter the
 * settings string, the default template and the ARTICLE module type. createFragmentTemplate maps
 * the given template to one fragment factory and passes that factory the page title and id.
 */
package com.obvizo.v2.core.articles.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.articles.list.fragments.ArticleListCheckerboardFragmentRecycler;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicEnrichedGrenadineFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListClassicUneFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListGridUneFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListImmersiveFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListVisuelsFragment;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

public class ArticlesListPagerAdapter extends GBFragmentStatePagerAdapter {

	private static final String TAG = "ArticlesListPagerAdapter";
	
	public ArticlesListPagerAdapter(FragmentManager fm, String settings, SettingsConstants.TemplateType template) {
		super(fm, settings, template, SettingsConstants.ModuleType.ARTICLE);
	}

	@Override
	public Fragment createFragmentTemplate(String title, int id, SettingsConstants.TemplateType template, int index) {
		AbsBaseListFragment fragment;

		// A null template would make this enum switch throw a NullPointerException before any case
		// is reached.
		switch (template) {
		
			// The default label comes first and has no break. An unknown template therefore logs a
			// warning and falls through into the classic case, so it gets
			// ArticleListClassicFragment and fragment is never left unassigned.
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + title + ". Fallback on classic template.");
			case ARTICLE_LIST_CLASSIC:
				fragment = ArticleListClassicFragment.newInstance(title, id);
				break;
				
			case ARTICLE_LIST_CLASSIC_UNE:
				fragment = ArticleListClassicUneFragment.newInstance(title, id);
				break;

			case ARTICLE_LIST_GRID_CLASSIC:
				fragment = ArticleListGridFragment.newInstance(title, id);
				break;
				
			case ARTICLE_LIST_VISUELS:
				fragment = ArticleListVisuelsFragment.newInstance(title, id);
				break;

			case ARTICLE_LIST_SLIDESHOW:
				fragment = ArticleListSlideshowFragment.newInstance(title, id);
				break;
				
			case ARTICLE_LIST_UNEGRID:
				fragment = ArticleListGridUneFragment.newInstance(title, id);
				break;

			case ARTICLE_LIST_CHECKERBOARD:
				fragment = ArticleListCheckerboardFragmentRecycler.newInstance(title, id);
				break;

			case ARTICLE_LIST_IMMERSIVE:
				// These two fragments are created through Companion, which is how a Kotlin
				// companion-object factory is reached from Java.
				fragment = ArticleListImmersiveFragment.Companion.newInstance(title, id);
				break;

			case ARTICLE_LIST_ENRICHED:
				fragment = ArticleListClassicEnrichedGrenadineFragment.Companion.newInstance(title, id);
				break;
		}
		return fragment;
	}

}
