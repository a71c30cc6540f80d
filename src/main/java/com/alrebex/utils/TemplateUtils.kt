package com.alrebex.utils

/**
 * Interstitial templates: 10016 full-screen image, 10017 half-screen image, 10021 full-screen video.
 * An offer without an image is shown as a video whatever its template.
 */
object TemplateUtils {
    private const val TEMPLATE_IMAGE_HALF = 10017
    private const val TEMPLATE_VIDEO = 10021

    @JvmStatic
    fun isVideoTemplate(templateId: Int, image: String?): Boolean =
        templateId == TEMPLATE_VIDEO || image.isNullOrEmpty()

    @JvmStatic
    fun isFullScreenTemplate(templateId: Int, image: String?): Boolean =
        templateId != TEMPLATE_IMAGE_HALF || isVideoTemplate(templateId, image)
}
