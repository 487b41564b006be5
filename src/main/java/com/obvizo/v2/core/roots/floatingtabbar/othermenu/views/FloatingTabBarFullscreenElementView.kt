/*
 * Inflates a fixed item layout into a RelativeLayout, finds its icon, title, bullet counter and
 * container, and applies the app's right-to-left setting to that container at construction.
 * Setting a background color also rounds the container with an outline whose radius comes from its
 * laid-out height.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.doOnPreDraw
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class FloatingTabBarFullscreenElementView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_fullscreen_item_view

    private lateinit var browsingElementContainer: GBLinearLayout
    lateinit var viewInfosContainer: LinearLayout
    lateinit var viewImageIcon: ImageView
    lateinit var viewTextTitle: GBTextView
    lateinit var viewBulletCounter: BulletCounterView

    init {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true)

        browsingElementContainer = findViewById(R.id.layout_browsing_element_container)
        browsingElementContainer.setIsRtl(Settings.getGbsettingsIsrtl())

        // Same id as browsingElementContainer, so both fields hold one view and the RTL setting
        // above applies to it as well.
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)
    }

    fun initUI() {
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)

        viewInfosContainer.clipToOutline = true
        // Rounds the container once its height is known
        viewInfosContainer.doOnPreDraw {
            val shape = GBUIShape(GBUIShape.ShapeType.CUSTOM, (viewInfosContainer.height * 0.5).toInt().getDp())
            viewInfosContainer.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        }
    }
}
