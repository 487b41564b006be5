/*
 * Background view that turns settings models for shape, border and shadow into UI kit style
 * objects and applies them through the GBUIBorderBackgroundViewV2 base class. Border and shadow go
 * through GBUISettingsHelper. The fill builds its GBUIShape directly from the settings' type and
 * radius.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class GBBackgroundView : GBUIBorderBackgroundViewV2 {

  @JvmOverloads
  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
  ) : super(context, attrs, defStyleAttr)

  fun setBorderSettings(
    shape: GBSettingsShape,
    borderSize: Int,
    borderColor: Int
  ) {
    // Shape and border are built from separate settings, so a border's corners follow the given
    // shape.
    initBorderByType(
      shape = GBUISettingsHelper.buildGBUIShape(shape),
      border = GBUISettingsHelper.buildGBUIBorder(
        GBSettingsBorder().apply {
          // A fresh GBSettingsBorder carries only the raw color and size, so the helper sees no
          // other border settings.
          color = borderColor
          size = borderSize
        }
      )
    )
    // Raises the border view to the top of its parent's drawing order so it is not hidden by the
    // other background layers.
    borderView.bringToFront()
  }

  fun setInnerShadow(
    gbSettingsShadow: GBSettingsShadow,
    gbSettingsShape: GBSettingsShape,
    color: Int
  ) {
    // Delegates to the base class overload that takes UI kit objects, so the two overloads differ
    // only in their argument types.
    setInnerShadow(
      GBUISettingsHelper.buildGBUIShadow(gbSettingsShadow),
      GBUISettingsHelper.buildGBUIShape(gbSettingsShape),
      color
    )
  }

  fun setSettingsShape(shape: GBSettingsShape) {
    // With a transparent fill, only the shape changes visibly.
    setSettingsShape(shape, Color.TRANSPARENT)
  }

  fun setSettingsShape(shape: GBSettingsShape, color: Int) {
    // Unlike the other setters, this skips GBUISettingsHelper and copies type and radius straight
    // into a GBUIShape.
    setBackground(
      background = GBUIBackgroundV2(GBUIColor(color)),
      shape = GBUIShape(shape.type, shape.radius)
    )
  }
}
