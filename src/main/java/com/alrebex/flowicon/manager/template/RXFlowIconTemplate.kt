/*
 * Concrete icon view that stacks a close button, a backing image (blame) and a content image
 * inside the base layout, and shapes them per template id. initView must run first: it creates
 * close and blame, lets parseTemplate create content, adds all views and starts lit. Icon updates
 * go through refresh; while the window is hidden the latest one waits in refreshActionQueue and is
 * applied from onWindowVisibilityChanged, which otherwise reports visibility to onRefreshListener.
 */
package com.alrebex.flowicon.manager.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.Setting
import com.alrebex.flowicon.manager.internal.FlowIconConfig
import com.alrebex.open.R
import com.alrebex.rcommonlib.ext.dpToPx
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.rcommonlib.view.ThrottleClickListener
import java.util.LinkedList

@SuppressLint("ViewConstructor")
class RXFlowIconTemplate(
    pContext: Context,
    templateId: Int,
    private val setting: Setting,
    private val iconConfig: FlowIconConfig
) : RXFlowIconBaseTemplate(pContext, templateId) {
    private lateinit var close: ImageView
    private lateinit var blame: ImageView
    private lateinit var content: ImageView
    /**
     * Holds at most one pending icon, because refresh clears it before each offer.
     */
    private val refreshActionQueue = LinkedList<OfferFlowIcon>()
    /**
     * Starts true, so refresh calls made before any window visibility callback apply immediately.
     */
    private var isVisible = true

    private fun realRefresh(offerFlowIcon: OfferFlowIcon) {
        // Posting runs the load on content's message queue; onRefreshed runs in the same block
        // right after the load call, and content must already exist from initView.
        content.post {
            content.loadImage(offerFlowIcon.icon)
            onRefreshListener?.onRefreshed()
        }
    }

    override fun halfHidden() {
        super.halfHidden()
        // Dims all three views; like light, it needs initView to have run first or the lateinit
        // views throw.
        val placeAlpha = 0.6f
        close.alpha = placeAlpha
        blame.alpha = placeAlpha
        content.alpha = placeAlpha
    }

    override fun initView() {
        close = ImageView(context).apply {
            id = R.id.roulax_flowicon_close
            layoutParams = ConstraintLayout.LayoutParams(
                dpToPx(context, 15f),
                dpToPx(context, 15f)
            ).apply {
                leftToLeft = R.id.roulax_flowicon_placeholder
                bottomToBottom = R.id.roulax_flowicon_placeholder
            }
            Glide.with(context).load(R.drawable.roulax_flowicon_temp1_close)
                .into(this)
            contentDescription = "Close"
            setOnClickListener(object : ThrottleClickListener() {
                override fun onSingleClick(v: View?) {
                    onCloseListener?.invoke()
                }
            })
            visibility = View.GONE
            // A delay of -1 keeps the close button gone; otherwise it appears after that many
            // seconds, e.g. 3 becomes 3000 ms.
            if (setting.closeButtonDelayTime != -1) {
                postDelayed({
                    visibility = View.VISIBLE
                }, setting.closeButtonDelayTime * 1000L)
            }
        }
        // A 1x1 anchor at blame's top-right, pulled in 10dp and down 3dp; close is pinned by its
        // left and bottom edges to it, so close's lower-left corner sits at this point.
        val placeholder = View(context).apply {
            id = R.id.roulax_flowicon_placeholder
            layoutParams = LayoutParams(1, 1).apply {
                rightToRight = R.id.roulax_flowicon_blame
                topToTop = R.id.roulax_flowicon_blame
                marginEnd = dpToPx(context, 10f)
                topMargin = dpToPx(context, 3f)
            }
        }
        blame = ImageView(context).apply {
            id = R.id.roulax_flowicon_blame
            layoutParams = LayoutParams(
                iconConfig.getIconWidth(),
                iconConfig.getIconHeight(),
            ).apply {
                // These constraints target the template's own id, so blame sits at the parent's
                // bottom-left.
                leftToLeft = R.id.roulax_flowicon_template
                bottomToBottom = R.id.roulax_flowicon_template
            }
            setOnClickListener(object : ThrottleClickListener(0L) {
                override fun onSingleClick(v: View?) {
                    onClickListener?.invoke()
                }
            })
        }
        // Must come after close and blame exist: the circle and rect builders set blame's
        // background and the rect builder edits close's layout params; it also creates content,
        // which addView and light use next.
        parseTemplate()
        addView(placeholder)
        addView(close)
        addView(blame)
        addView(content)
        light()
    }

    override fun buildCircleTemplate() {
        blame.setBackgroundResource(R.drawable.roulax_flowicon_temp1_blame)
        content = ImageView(context).apply {
            id = R.id.roulax_flowicon_content
            // Inset by 4dp and then widened by 2 px, e.g. a 100 px icon where 4dp is 8 px gives
            // 100 - 8 + 2 = 94 px, centered on blame by the four constraints.
            layoutParams = LayoutParams(
                iconConfig.getIconWidth() - dpToPx(context, 4f) + 2,
                iconConfig.getIconHeight() - dpToPx(context, 4f) + 2,
            ).apply {
                leftToLeft = R.id.roulax_flowicon_blame
                rightToRight = R.id.roulax_flowicon_blame
                topToTop = R.id.roulax_flowicon_blame
                bottomToBottom = R.id.roulax_flowicon_blame
            }
        }
    }

    override fun buildDefaultTemplate() {
        // No blame background is set here; content takes blame's size and the same bottom-left
        // anchoring, so it covers blame exactly.
        content = ImageView(context).apply {
            id = R.id.roulax_flowicon_content
            layoutParams = LayoutParams(
                iconConfig.getIconWidth(),
                iconConfig.getIconHeight()
            ).apply {
                leftToLeft = R.id.roulax_flowicon_template
                bottomToBottom = R.id.roulax_flowicon_template
            }
        }
    }

    override fun buildRectTemplate() {
        blame.setBackgroundResource(R.drawable.roulax_flowicon_temp2_blame)
        content = ImageView(context).apply {
            id = R.id.roulax_flowicon_content
            // 2dp narrower and 4dp shorter, shifted 2dp from the left, centered vertically on
            // blame and stretched with FIT_XY.
            layoutParams = LayoutParams(
                iconConfig.getIconWidth() - dpToPx(context, 2f),
                iconConfig.getIconHeight() - dpToPx(context, 4f),
            ).apply {
                leftToLeft = R.id.roulax_flowicon_template
                marginStart = dpToPx(context, 2f)
                topToTop = R.id.roulax_flowicon_blame
                bottomToBottom = R.id.roulax_flowicon_blame
            }
            scaleType = ImageView.ScaleType.FIT_XY
        }
        (close.layoutParams as ConstraintLayout.LayoutParams).apply {
            // close already exists here because initView builds it before calling parseTemplate.
            bottomMargin = dpToPx(context, 3f)
        }
    }

    override fun light() {
        super.light()
        close.alpha = 1f
        blame.alpha = 1f
        content.alpha = 1f
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // On becoming visible a pending icon is applied; only when none is waiting does the
            // listener get onWindowVisible.
            val offerFlowIcon = refreshActionQueue.poll()
            if (offerFlowIcon != null) {
                realRefresh(offerFlowIcon)
            }else {
                onRefreshListener?.onWindowVisible(visibility)
            }
        }
        // Set after the branch, so any visibility other than VISIBLE, INVISIBLE or GONE alike,
        // makes later refresh calls queue.
        isVisible = visibility == View.VISIBLE
    }

    override fun refresh(offerFlowIcon: OfferFlowIcon) {
        RXLogUtil.d("refresh：$isVisible")
        // While hidden only the latest icon is kept and applied once the window is visible again
        if (!isVisible) {
            refreshActionQueue.clear()
            refreshActionQueue.offer(offerFlowIcon)
        } else {
            realRefresh(offerFlowIcon)
        }
    }
}
