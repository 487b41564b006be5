package com.obvizo.v2.core.common.views.dragview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils.getScrollState
import kotlin.math.abs

/**
 * A draggable top to bottom or bottom to top drag layout.
 */
class VerticalDragLayout : ConstraintLayout {

    companion object {}

    /**
     * Scroll state of the attached scroll view.
     *
     * -- Scroll States --
     *    - NO_SCROLL: View is not scrollable, drag is enabled always.
     *    - ON_TOP: View scroll state is on top, drag is only enabled from top to bottom.
     *    - ON_BOTTOM: View scroll state is on bottom, drag is only enabled from bottom to top.
     *    - SCROLLING: View can be scrolled, no drag available.
     */
    enum class ViewScrollState {
        NO_SCROLL,
        ON_TOP,
        ON_BOTTOM,
        SCROLLING,
    }

    /**
     * Drag types constants.
     * @param translationY used for translation when on drag
     */
    sealed class DragType(var translationY: Float) {
        /**
         * Dragging from bottom to top
         */
        class BottomToTopDrag(translationY: Float) : DragType(translationY)
        /**
         * No drag defined
         */
        object NoDrag : DragType(0F)
        /**
         * Dragging from top to bottom
         */
        class TopToBottomDrag(translationY: Float) : DragType(translationY)
    }

    /**
     * On Drag listener for tracking layout drag.
     */
    interface OnDragListener {

        fun onDrag(dragType: DragType)

        fun onDragCancel(dragType: DragType)

        fun onDragEnd(dragType: DragType)

    }

    /**
     * Part of the layout height the content must be dragged to close it.
     */
    private val DRAG_CLOSE_PERCENTAGE = 0.2F

    /**
     * Used for calculating MotionEvent.
     */
    private var mScrollableView:View? = null
    /**
     * Raw screen Y of the latest ACTION_DOWN. Screen coordinates do not shift when the content
     * container is translated, so the drag offset stays stable.
     */
    private var mStartDragY:Float = 0F

    /**
     * Detector for vertical scroll.
     */
    private lateinit var mDetector: GestureDetector

    private lateinit var mContentContainer: ConstraintLayout
    private lateinit var mBackground: FrameLayout

    /**
     * Holds the direction of the first non-zero move. Only onDragCancel resets it to NoDrag.
     */
    private var mDragType:DragType = DragType.NoDrag
    private var mIsDragEnabled = true

    var onDragListener: OnDragListener? = null

    /**
     * Scroll state used in this vertical layout
     */
    var scrollState = ViewScrollState.ON_TOP

    /**
     * Constructor
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.vertical_drag_layout, this, true)
        mContentContainer = findViewById(R.id.vertical_layout_content)
        mBackground = findViewById(R.id.vertical_layout_background)
        mBackground.setBackgroundColor(Color.BLACK)
        mDetector = GestureDetector(context, VerticalScrollListener())
    }

    /**
     * Constructor
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.vertical_drag_layout, this, true)
        mContentContainer = findViewById(R.id.vertical_layout_content)
        mBackground = findViewById(R.id.vertical_layout_background)
        mBackground.setBackgroundColor(Color.BLACK)
        mDetector = GestureDetector(context, VerticalScrollListener())
    }

    /**
     * Constructor
     */
    constructor(context: Context ,attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.vertical_drag_layout, this, true)
        mContentContainer = findViewById(R.id.vertical_layout_content)
        mBackground = findViewById(R.id.vertical_layout_background)
        mBackground.setBackgroundColor(Color.BLACK)
        mDetector = GestureDetector(context, VerticalScrollListener())
    }


    /**
     * Add all views in container view except vertical_layout_background and vertical_layout_content.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The two views with these ids stay direct children of this layout. Every other child,
        // including XML children, goes into the content container.
        if (child?.id == R.id.vertical_layout_background || child?.id == R.id.vertical_layout_content) {
            super.addView(child, index, params)
        } else {
            mContentContainer.addView(child, index, params)
        }
    }

    /**
     * Attach your scroll view.
     */
    fun attachScrollableView(scrollableView:View?) {
        // The state is sampled once here. A null view keeps the previous state.
        scrollableView?.let { scroll ->
            scrollState = scroll.getScrollState()
        }

        //Assign ScrollView object
        mScrollableView = scrollableView
    }

    /**
     * Special forced close case for drag.
     */
    fun forceCloseAnimation() {
        // Moves this whole layout, not only the content container, down by its own height.
        this.animate().translationYBy(height.toFloat()).setDuration(300)
    }

    /**
     * MotionEvent down is called only if onInterceptTouch is true.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        //Get current state on scroll view
        mScrollableView?.let { scrollView ->
            scrollState = scrollView.getScrollState()
        }

        // While the attached view can scroll in both directions, the default intercept lets the
        // child handle the gesture.
        if (!mIsDragEnabled || scrollState == ViewScrollState.SCROLLING) {
            return super.onInterceptTouchEvent(motionEvent)
        }

        when(motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Records where the gesture starts, so that later moves can tell which direction
                // they go.
                mStartDragY = motionEvent.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Indicate if dragged down or not
                val isDraggingDown = motionEvent.rawY > mStartDragY
                // The move direction is measured from the down position. A move that the scroll
                // state does not allow is left to the child.
                if (!shouldDrag(isDraggingDown)) {
                    return super.onInterceptTouchEvent(motionEvent)
                }
            }
        }

        // Intercepts only once the detector's onScroll reports more vertical than horizontal
        // movement.
        return mDetector.onTouchEvent(motionEvent)
    }


    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when(motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mStartDragY = motionEvent.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moved down. For example, a start of 500 and a current
                // rawY of 620 gives 120.
                var dragTranslationY = -(mStartDragY - motionEvent.rawY)

                // The first non-zero move fixes the direction for the rest of the drag.
                if (mDragType == DragType.NoDrag) {
                    if (dragTranslationY > 0) {
                        mDragType = DragType.TopToBottomDrag(dragTranslationY)
                    }

                    if (dragTranslationY < 0) {
                        mDragType = DragType.BottomToTopDrag(dragTranslationY)
                    }
                }

                mDragType.let {
                    // Moving back past the start point clamps to 0 instead of crossing into the
                    // opposite direction.
                    if ((it is DragType.TopToBottomDrag && dragTranslationY < 0) ||
                        (it is DragType.BottomToTopDrag && dragTranslationY > 0)) {
                        dragTranslationY = 0F
                    }
                }

                if (mIsDragEnabled) {
                    mContentContainer.translationY = dragTranslationY
                    mDragType.translationY = dragTranslationY
                    // The background fades as the content moves. For example, a translation of 250
                    // on a height of 1000 gives an alpha of 0.75.
                    mBackground.alpha = 1 - (abs(mContentContainer.translationY) / height)

                    onDragListener?.onDrag(mDragType)
                }
                
            }

            MotionEvent.ACTION_UP -> {
                // With DRAG_CLOSE_PERCENTAGE at 0.2 and a height of 1000, the content must be at
                // least 200 px away to close. Anything less snaps back.
                if (abs(mContentContainer.translationY) >= height * DRAG_CLOSE_PERCENTAGE) {
                    onDragEnd()
                } else {
                    onDragCancel()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                onDragCancel()
            }

            else -> return false
        }

        return true
    }

    /**
     * Start enter animation
     */
    fun startEnterAnimation() {
        // Starts one screen height below and animates up by the same amount, ending at translation
        // 0 after 300 ms.
        this.translationY = UiUtils.getScreenHeight(context).toFloat()
        this.animate().translationYBy(- UiUtils.getScreenHeight(context).toFloat()).setDuration(300)
    }

    /**
     * Animate the content out of the layout in the current drag direction.
     */
    fun startCloseAnimation() {
        when(mDragType) {
            is DragType.BottomToTopDrag -> {
                // Pushes the content one full layout height further in the drag direction. NoDrag
                // has no branch, so nothing animates.
                this.mContentContainer.animate().translationYBy((-height).toFloat()).setDuration(300)
            }

            is DragType.TopToBottomDrag -> {
                this.mContentContainer.animate().translationYBy(height.toFloat()).setDuration(300)
            }

            else -> Unit
        }
    }

    // ====
    // Drag events here
    // ====

    /**
     * Call when drag cancel event is called.
     * Reset all original values to defaults and animate view translation to original position.
     */
    private fun onDragCancel() {
        // The reset happens before the listener call, so onDragCancel always receives NoDrag.
        mDragType = DragType.NoDrag
        mStartDragY = 0F
        // mStartDragY is 0 at this point, so the content animates back to its resting position.
        mContentContainer.animate().translationY(mStartDragY).setDuration(300)
        mBackground.animate().alpha(1F).setDuration(300)
        onDragListener?.onDragCancel(mDragType)
    }

    /**
     * Call when drag end event is called.
     * Invoke animation to close the view.
     */
    private fun onDragEnd() {
        // The listener gets the current drag direction before the fade and close animations start.
        onDragListener?.onDragEnd(mDragType)
        mBackground.animate().alpha(0F).setDuration(300)
        startCloseAnimation()
    }

    /**
     * Check if should drag or scroll
     */
    private fun shouldDrag(isDraggingDown: Boolean) : Boolean {
        if (!mIsDragEnabled) {
            return false
        }

        val isScrollingTop = scrollState == ViewScrollState.ON_TOP
        val isScrollingBottom = scrollState == ViewScrollState.ON_BOTTOM

        return when {
            //is dragging down and scroll is on top
            isDraggingDown && isScrollingTop -> true

            //is dragging up and scroll is on bottom
            !isDraggingDown && isScrollingBottom -> true

            //is not scrolling at all or reached both top and bottom
            scrollState == ViewScrollState.NO_SCROLL -> true
            else -> false
        }
    }

    /**
     * Scroll listener to indicate if user is scrolling vertically.
     */
    inner class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // True only when the vertical distance is strictly larger than the horizontal one. A
            // tie counts as not vertical.
            return (abs(distanceY) > abs(distanceX))
        }

    }

    /**
     * Set the background top margin.
     */
    fun setBackgroundTopMargin(margin: Int) {
        // The cast relies on the background being a direct child of this ConstraintLayout.
        val backgroundConstraint = mBackground.layoutParams as LayoutParams
        backgroundConstraint.topMargin = margin
    }

    /**
     * Set whether drag layout is enabled.
     */
    fun setIsDragEnabled(isEnabled: Boolean) {
        mIsDragEnabled = isEnabled
    }
}
