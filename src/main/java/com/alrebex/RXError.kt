/*
 * Describes SDK errors as a code string plus a message, with a fixed catalogue of shared instances
 * that callers such as the SDK init path pass to failure callbacks. The integer constructor wraps
 * numeric codes in the same form. Because it is a data class, two errors with the same code and
 * message compare equal, whether or not they are the same instance.
 */
package com.alrebex

data class RXError(val code: String, val msg: String) {
    /**
     * Converts an integer code to its decimal text and a null message to an empty one, so
     * RXError(404, null) yields code "404" and msg "".
     */
    constructor(code: Int, msg: String?) : this(code.toString(), msg ?: "")

    companion object {

        // Codes are strings to match the primary constructor; the named instances below reuse
        // these constants, so callers can compare an error's code against them.
        const val ERROR_CODE_EMPTY_APP_ID = "9001"
        const val ERROR_CODE_EMPTY_UNIT_ID = "9002"
        const val ERROR_CODE_NOT_INITIALIZED = "9003"
        const val ERROR_CODE_INITIALIZING = "9004"
        const val ERROR_CODE_BAD_INIT_RESPONSE = "9005"
        const val ERROR_CODE_APP_ID_NOT_MATCH = "9006"
        const val ERROR_CODE_NOT_BID = "9007"
        const val ERROR_CODE_SERVE_ERROR="9008"
        const val ERROR_CODE_AD_REQUESTING="9009"
        const val ERROR_CODE_AD_LOAD_TIMEOUT="9010"
        const val ERROR_CODE_AD_ERROR_OFFER="9011"
        const val ERROR_CODE_VIDEO_LOAD_TIMEOUT="9013"
        const val ERROR_CODE_AD_LESS_SHOW_LOCATION="9014"
        const val ERROR_CODE_AD_CREATE="9012"
        const val ERROR_CODE_AD_RENDER="9015"
        const val ERROR_CODE_VIDEO_PLAY_FAIL="9017"
        const val ERROR_CODE_INTERSTITIAL_UNKNOWN_ERROR="9019"
        const val ERROR_CODE_MISSING_AD_LIBRARY="9020"

        // Each instance below is created once with the companion object and then shared, so
        // callers pass the same object rather than building a new error each time.
        val EMPTY_APP_ID =
                RXError(
                    ERROR_CODE_EMPTY_APP_ID,
                    "AppId Empty"
                )

        val EMPTY_UNIT_ID =
                RXError(
                    ERROR_CODE_EMPTY_UNIT_ID,
                    "UnitId Empty"
                )

        val NOT_INITIALIZED =
                RXError(
                    ERROR_CODE_NOT_INITIALIZED,
                    "SDK Not Initialized"
                )

        val INITIALIZING =
                RXError(
                    ERROR_CODE_INITIALIZING,
                    "SDK is Initializing"
                )

        val BAD_INIT_RESPONSE =
                RXError(
                    ERROR_CODE_BAD_INIT_RESPONSE,
                    "Parse Response Error"
                )


        val APP_ID_NOT_MATCH =
                RXError(
                    ERROR_CODE_APP_ID_NOT_MATCH,
                    "AppId Not Match"
                )


        val NOT_BID =
                RXError(
                    ERROR_CODE_NOT_BID,
                    "No Bid"
                )

        val SERVE_ERROR =
                RXError(
                    ERROR_CODE_SERVE_ERROR,
                    "Serve Error"
                )


        val AD_REQUESTING =
            RXError(
                ERROR_CODE_AD_REQUESTING,
                "Ad Requesting"
            )

        val AD_LOAD_TIMEOUT =
            RXError(
                ERROR_CODE_AD_LOAD_TIMEOUT,
                "Ad Load Timeout"
            )


        val VIDEO_LOAD_TIMEOUT =
            RXError(
                ERROR_CODE_VIDEO_LOAD_TIMEOUT,
                "Video Load Timeout"
            )

        val AD_ERROR_OFFER =
            RXError(
                ERROR_CODE_AD_ERROR_OFFER,
                "Ad Offer Error"
            )

        val AD_LESS_SHOW_LOCATION =
            RXError(
                ERROR_CODE_AD_LESS_SHOW_LOCATION,
                "Exposure Not Enough"
            )


        // This instance and INTERSTITIAL_HTTP_ERROR take literal codes that have no named constant
        // above, so any comparison against their codes has to use the string itself.
        val CACHE_NULL =
            RXError(
                "9016",
                "Ad Cache Null"
            )

        val INTERSTITIAL_HTTP_ERROR =
            RXError(
                "9018",
                "Interstitial Http Error"
            )

        // The message tells the integrating developer to add the library for the requested ad
        // type.
        val AD_MISSING_AD_LIBRARY =
            RXError(
                ERROR_CODE_MISSING_AD_LIBRARY,
                "The library of this ad type is missing, please check your implementations"
            )

    }
}
