/*
 * Binds one GBMaps item to a MapsListVisualCell row: a picture slideshow with title, subtitle,
 * address, distance and a favorite toggle. Each generic override casts its holder and parameters
 * and forwards to a typed overload. initCell builds the view, zeroes its bottom margin and loads
 * the slideshow pictures. refreshCell fills the text and badges from the item and from per-section
 * Settings, and wires the favorite button to DataManager and StatsManager. Both typed methods cast
 * objectData to GBMaps, so the indicator only works while it holds a map item.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell.MapsListVisualCellUIParams
import com.obvizo.v2.data.Settings

class MapListVisualCellIndicator(item: GBMaps) : GBRecyclerViewIndicator(item) {
    private val TAG = MapListVisualCellIndicator::class.java.simpleName

    override fun getUIParameters(sectionId: String): MapsListVisualCellUIParams {
        return MapsListVisualCellUIParams().generateParameters(sectionId)
    }

    override fun getViewCell(context: Context, parent : ViewGroup): MapsListVisualCell {
        return MapsListVisualCell(context)
    }

    @SuppressLint("RestrictedApi")
    override fun initCell(holder: GBRecyclerViewHolder?, parameters: BaseUIParameters?) {
        // The non-null assertion and the cast throw if the adapter passes a null holder or
        // parameters of another type.
        initCell(holder!!, parameters as MapsListVisualCellUIParams);
    }

    @SuppressLint("RestrictedApi")
    open fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder, uiParameters: MapsListVisualCellUIParams){
        var mapsVisualCell = gbRecyclerViewHolder.getView() as MapsListVisualCell
        mapsVisualCell.initUI(uiParameters)

        //force cell bottom margin to 0
        uiParameters.mCellMargins.bottom = 0
        mapsVisualCell.setCellMargins(uiParameters)

        //Inject data to the cell
        val mapsVisualCell1 = mapsVisualCell.mSlideShowCell
        val mMapData = objectData as GBMaps
        @Suppress("UNCHECKED_CAST")
        val mediaList = mMapData.getImages() as List<GBItemPhoto>
        // The number of pictures shown is capped by a limit read from Settings for this cell's
        // section.
        mapsVisualCell1.setPicturesInSlideshow(
            mediaList,
            Settings.getGbsettingsSectionsSlideshowLimit(uiParameters.mSectionId)
        )

    }


    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun refreshCell(
        holder: GBRecyclerViewHolder?,
        adapter: GBBaseRecyclerAdapter?,
        parameters: BaseUIParameters?,
        index: Int,
        extra: Int
    ) {
        // Unlike the split-cell indicator, the adapter stays nullable here because the typed
        // refreshCell never uses it.
        refreshCell(
            holder!!,
            adapter,
            parameters as MapsListVisualCellUIParams,
            index,
            extra
        )
    }

    @SuppressLint("RestrictedApi")
    open fun refreshCell(
        viewHolder: GBRecyclerViewHolder,
        adapter: GBBaseRecyclerAdapter?,
        uiParameters: MapsListVisualCellUIParams,
        index: Int,
        extra: Int
    ) {
        val cell = viewHolder.view as MapsListVisualCell
        val mMapData = objectData as GBMaps
        //Inject data to the cell
        if (mMapData.isAvailableForSubscription) {
            cell.mTitleView
                .configurePremiumItem(
                    uiParameters.mTitleFont.size,
                    mMapData.title,true
                )
        } else {
            cell.mTitleView.configurePremiumItem(
                mMapData.title,
                true
            )
        }

        //Inject subtitle
        val subtitlesTemplate =
            Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
        var subtitle: String? = null
        // The subtitle is shown only when infos are enabled, the section has a valid template, and
        // the tag-replaced text is valid. The also block stores that text in subtitle during the
        // check, and short-circuiting skips the replacement when an earlier test fails.
        if (uiParameters.mInfosEnabled && Utils.isStringValid(subtitlesTemplate) && Utils.isStringValid(
                mMapData.replaceTagsInString(subtitlesTemplate).also { subtitle = it }
            )
        ) {
            cell.mSubTitle.visibility = View.VISIBLE
            cell.mSubTitle.text = subtitle
        } else {
            cell.mSubTitle.visibility = View.GONE
        }

        //injection address
        if (uiParameters.mShowAddress) {
            if (Utils.isStringNonNull(mMapData.getAddress())) {
                cell.mBottomInfoContainer.setVisibility(View.VISIBLE)
                // The location icon is tinted with the text font colour and wrapped in a
                // BitmapDrawable so it can be set as the icon's background.
                val locationIcon = UiUtils.generateSettingsColoredIconBitmap(
                    "location",
                    uiParameters.mTextFont.color
                )
                val mutableLocationDrawable: Drawable =
                    BitmapDrawable(cell.getResources(), locationIcon)
                cell.mBottomInfoIcon.setBackground(mutableLocationDrawable)
                cell.mBottomInfoText.text = mMapData.getAddress()
            } else {
                cell.mBottomInfoContainer.setVisibility(View.GONE)
            }
        }

        //Inject geoloc
        if (!Utils.isStringValid(mMapData.distanceString) || Settings.getGbsettingsSectionDistancedisabled(
                uiParameters.mSectionId
            )
        ) {
            GBLog.d(TAG, "NO GEOLOC")
            cell.getSlideshowBottomRightInfo().setVisibility(View.GONE)
        } else {
            if (!mMapData.isAvailableForSubscription || mMapData.isFullVersion) {
                GBLog.d(TAG, mMapData.distanceString)
                cell.getSlideshowBottomRightInfo().setVisibility(View.VISIBLE)
                cell.getSlideshowBottomRightInfo().setText(mMapData.distanceString)
            } else {
                cell.getSlideshowBottomRightInfo().setVisibility(View.GONE)
            }
        }

        //show favorite button
        if (uiParameters.mShowToolbar) {
            if (DataManager.instance().isFavorite(objectData as GBItem)) {
                cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(
                    UiUtils.generateSettingsIconBitmap(
                        "bookmark_remove"
                    )
                )
            } else {
                cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(
                    UiUtils.generateSettingsIconBitmap(
                        "bookmark_add"
                    )
                )
            }
            // The listener checks isFavorite again at tap time instead of reusing the state from
            // refresh, so repeated taps alternate between delete and add. Each refresh replaces
            // the previous listener.
            cell.mSlideShowCell.mTopRightActionContent.setOnClickListener(View.OnClickListener {
                if (DataManager.instance().isFavorite(objectData as GBItem)) {
                    // Delete
                    DataManager.instance().deleteFavorite(objectData as GBItem)
                    cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(
                        UiUtils.generateSettingsIconBitmap(
                            "bookmark_add"
                        )
                    )
                } else {
                    // Add
                    DataManager.instance()
                        .addFavorite(objectData as GBItem, uiParameters.mSectionId)
                    // A stats event is tracked only when a favorite is added, never when one is
                    // removed.
                    StatsManager.getInstance().trackItemFavorite(
                        objectData as GBItem,
                        uiParameters.mSectionId,
                        (objectData as GBMaps).getThumbnail()
                    )
                    cell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(
                        UiUtils.generateSettingsIconBitmap(
                            "bookmark_remove"
                        )
                    )
                }
            })
        }
    }
}
