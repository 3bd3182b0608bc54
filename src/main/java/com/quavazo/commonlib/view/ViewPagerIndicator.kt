/*
 * Builds a row of tab titles, each with an underline, from XML attributes, and keeps the selected
 * tab's styling in step with a ViewPager. initView inflates one view per title and keeps its title
 * and underline in tabViews, which selectTab walks to restyle every tab. Tab clicks and page
 * changes from the pager given to setViewPager both end in selectTab, and clicks also move that
 * pager when one is attached.
 */
package com.quavazo.commonlib.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.quavazo.commonlib.R
import util.addPageChangeListener
import util.dp

class ViewPagerIndicator : LinearLayout{
    lateinit var tabViews: ArrayList<TabView>
    @ColorInt var selectedColor: Int = 0
    @ColorInt var unselectedColor: Int = 0
    var tabStyle: Int = 0 //0为normal，1为bold
    /**
     * Both sizes are pixels once initView has run, since they come from getDimensionPixelSize; the
     * 12 here only holds until then.
     */
    var selectedTextSize: Int = 12
    var unselectedTextSize: Int = 12
    @ColorInt var underlineColor: Int = 0

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    /**
     * Every constructor path ends here, so the tabs are built once, at construction, from the
     * styled attributes.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator)
        selectedColor = typedArray.getColor(R.styleable.ViewPagerIndicator_TabSelectedColor, ContextCompat.getColor(context, R.color.indicator_selected))
        unselectedColor = typedArray.getColor(R.styleable.ViewPagerIndicator_TabUnselectedColor, ContextCompat.getColor(context,
            R.color.indicator_unselected))
        underlineColor = typedArray.getColor(R.styleable.ViewPagerIndicator_TabUnderlineColor, ContextCompat.getColor(context,
            R.color.indicator_selected))
        tabStyle = typedArray.getInt(R.styleable.ViewPagerIndicator_TabStyle, 0)
        selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_TabSelectedTextSize, dp(12))
        unselectedTextSize = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_TabUnselectedTextSize, dp(12))
        // Both default to 0 pixels, so the underline has zero size unless both attributes are set.
        val underlineWidth = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_TabUnderlineWidth, 0)
        val underlineHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_TabUnderlineHeight, 0)
        Log.d("Halo", "underlineWidth=$underlineWidth, underlineHeight=$underlineHeight")
        val tabs = typedArray.getTextArray(R.styleable.ViewPagerIndicator_Tabs)
        val tabMode: Int = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_TabMode, 1)
        typedArray.recycle()
        tabViews = ArrayList()
        for (tabIndex in tabs.indices) {
            val title = tabs[tabIndex]
            // Passing this as parent with attachToRoot false makes the inflater create
            // LinearLayout.LayoutParams, which the weight cast below relies on; addView attaches
            // the tab later.
            val tabView = LayoutInflater.from(context).inflate(
                R.layout.item_view_pager_indicator,
                this, false)
            // mode 2 spreads the tabs evenly over the width
            if (tabMode == 2) {
                val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 1f
            }
            val titleTv = tabView.findViewById<TextView>(
                R.id.indicator_title)
            val underLineV = tabView.findViewById<View>(
                R.id.indicator_underline)
            titleTv.text = title
            // The pixel unit matches getDimensionPixelSize; the default sp unit would scale the
            // value a second time.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize.toFloat())
            titleTv.setTextColor(unselectedColor)
            underLineV.layoutParams.height = underlineHeight
            underLineV.layoutParams.width = underlineWidth
            underLineV.setBackgroundColor(underlineColor)
            // selectTab runs directly, so the tab restyles even when no ViewPager is attached and
            // mViewPager is null.
            tabView.setOnClickListener {
                selectTab(tabIndex)
                mViewPager?.currentItem = tabIndex
            }
            tabViews.add(TabView(titleTv, underLineV))
            addView(tabView)
        }
    }

    /**
     * Restyles every tab by position: the tab at pos gets the selected color and size, bold if
     * tabStyle is 1, and a visible underline, while all others revert. With three tabs,
     * selectTab(1) highlights only the middle one; a pos outside the range leaves every tab
     * unselected.
     */
    fun selectTab(pos: Int) {
        var tabIndex = 0
        for (tab in tabViews) {
            if (pos == tabIndex) {
                tab.title.setTextColor(selectedColor)
                tab.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize.toFloat())
                tab.title.typeface = if(tabStyle == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                tab.underline.visibility = View.VISIBLE
            } else {
                tab.title.setTextColor(unselectedColor)
                tab.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,unselectedTextSize.toFloat())
                tab.title.typeface = Typeface.DEFAULT
                // INVISIBLE rather than GONE keeps the underline's space, so tab heights stay the
                // same whichever tab is selected.
                tab.underline.visibility = View.INVISIBLE
            }
            tabIndex++
        }
    }

    /**
     * Page changes call selectTab, and the pager is kept so tab clicks can change its page.
     * Nothing here marks a tab selected; that waits for the first page change or click.
     */
    fun setViewPager(viewPager: ViewPager) {
        viewPager.addPageChangeListener { position -> selectTab(position) }
        mViewPager = viewPager
    }

    private var mViewPager: ViewPager? = null

    inner class TabView(val title: TextView, val underline: View)
}
