/*
 * Builds drawables and text colours for selectable items from one selection colour.
 * createCircleDrawable supplies the solid oval that createRippleDrawable uses as layers.
 * createTextColorStateList uses isColorDark to keep selected text readable over that colour.
 */
package app.view.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

object SelectorDrawables {

    /**
     * Both gradient colours are equal, so the oval is a flat fill.
     */
    fun createCircleDrawable(color: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            colors = intArrayOf(color, color)
        }
    }

    fun createTintedDrawable(context: Context, shape: Int, color: Int): Drawable {
        // The !! throws if the id resolves to no drawable. SRC_IN keeps the shape's coverage but
        // paints it in color, and the alpha line carries over the colour's own opacity.
        val bg = ContextCompat.getDrawable(context, shape)!!
        bg.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        bg.alpha = Color.alpha(color)
        return bg
    }

    /**
     * Create a new ripple drawable for a given color
     */
    fun createRippleDrawable(@ColorInt selectedColor: Int): Drawable {
        val pressedBackground = createCircleDrawable(selectedColor)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Create ripple for 21+. Wrap into a ripple drawable
            val rippleColor = ColorStateList.valueOf(selectedColor)

            // The content is a state list holding the circle only when selected, so unselected
            // items show just the ripple. The mask, the same circle, confines the ripple to the
            // oval.
            RippleDrawable(
                rippleColor,
                StateListDrawable().also {
                    it.addState(intArrayOf(android.R.attr.state_selected), pressedBackground)
                },
                pressedBackground
            )
        } else {
            // Create state list for pre 21
            StateListDrawable().also {
                // A state list uses the first matching entry. Because this pressed entry comes
                // first, a pressed and selected item shows the translucent circle, with alpha 76
                // of 255.
                it.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_pressed
                    ), createCircleDrawable(selectedColor).apply {
                        // about 30 % opacity
                        alpha = 76
                    }
                )

                it.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_selected
                    ), pressedBackground
                )
            }
        }
    }

    /**
     * Construct a color state list for a given selection color
     */
    fun createTextColorStateList(
        context: Context,
        @ColorInt selectedColor: Int,
        overColoredBackground: Boolean = true
    ): ColorStateList {
        // Order matters because ColorStateList returns the colour of the first matching spec:
        // disabled, enabled and unselected, then enabled and selected.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected)
        )

        return ColorStateList(
            states, intArrayOf(
                context.getThemeColorOrDefault(android.R.attr.textColorPrimaryDisableOnly),
                context.getThemeColorOrDefault(android.R.attr.textColorPrimary),
                if (overColoredBackground) {
                    // Example: opaque red gives 1 - 0.299 = 0.701, which is at least 0.5, so the
                    // text is white. A transparent colour never counts as dark, so it gets black.
                    if (selectedColor.isColorDark()) {
                        Color.WHITE
                    } else {
                        Color.BLACK
                    }
                } else {
                    selectedColor
                }
            )
        )
    }
}
