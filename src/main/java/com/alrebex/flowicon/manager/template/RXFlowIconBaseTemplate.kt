/*
 * Base layout for a floating icon: it sets its own view id and a wrap-content size, sends
 * construction to one of three abstract builders by template id, and loads images with a crop
 * matching that id. Subclasses supply initView, the builders and refresh, and switch between full
 * and dimmed states through light and halfHidden, which record the state in isLight.
 */
package com.alrebex.flowicon.manager.template

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.flowicon.manager.internal.FlowIconClickable
import com.alrebex.open.R
import com.alrebex.rcommonlib.ext.dpToPx
import com.alrebex.rcommonlib.ext.loadImageWithOptions
import com.alrebex.rcommonlib.glide.load.resource.bitmap.GlideRoundTransform
import com.alrebex.rcommonlib.glide.request.RequestOptions

abstract class RXFlowIconBaseTemplate(
    context: Context,
    private val templateId: Int
) : ConstraintLayout(context) {

    var onClickListener: (()->Unit)? = null
    var onCloseListener: (()->Unit)? = null
    var onRefreshListener: FlowIconClickable? = null

    /**
     * Volatile so a value written by light or halfHidden is seen by readers on other threads.
     */
    @Volatile
    var isLight = true

    init {
        // Children constrain against R.id.roulax_flowicon_template, which is this view's own id,
        // so they are placed relative to this parent.
        id = R.id.roulax_flowicon_template
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    open fun halfHidden() {
        isLight = false
    }

    abstract fun initView()

    /** Builds the content view matching the template id; unknown ids fall back to the circle template. */
    fun parseTemplate() {
        when(templateId) {
            DEFAULT_TEMPLATE -> buildDefaultTemplate()
            RECT_TEMPLATE -> buildRectTemplate()
            else -> buildCircleTemplate()
        }
    }

    @SuppressLint("CheckResult")
    fun ImageView.loadImage(url: String) {
        // The rect template gets rounded corners with a 10dp radius, limited by the
        // setExceptCorner flags; any other template id gets a circle crop.
        if (templateId == RECT_TEMPLATE) {
            val transform = GlideRoundTransform(context, dpToPx(context, 10F).toFloat())
            transform.setExceptCorner(false, true, false, true)
            loadImageWithOptions(url) {
                RequestOptions.bitmapTransform(transform)
            }
        }else {
            loadImageWithOptions(url) {
                RequestOptions.circleCropTransform()
            }
        }
    }

    abstract fun buildDefaultTemplate()

    abstract fun buildRectTemplate()

    abstract fun buildCircleTemplate()

    open fun light() {
        isLight = true
    }

    abstract fun refresh(offerFlowIcon: OfferFlowIcon)

    companion object {
        // CIRCLE_TEMPLATE has no branch of its own in parseTemplate and reaches
        // buildCircleTemplate through else, like any unknown id.
        const val DEFAULT_TEMPLATE = 10014
        const val RECT_TEMPLATE = 10015
        const val CIRCLE_TEMPLATE = 100013
    }
}
