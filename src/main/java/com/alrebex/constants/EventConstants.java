/*
 * Holds only compile-time String constants. There are six-digit numeric ID strings, and there are
 * "rx_" event names for initialization and for the families "rv", "inter", banner, native, native
 * icon, splash and flow. Most families have a request name plus success and failure variants, and
 * some also have a timeout variant. Declarations are interleaved three or four to a block, so one
 * block mixes unrelated families; find a constant by its prefix, not by its position.
 */
package com.alrebex.constants;

/**
 * No instances or methods; every member is public static final String, so the values are inlined
 * into callers at compile time and changing one needs those callers recompiled.
 */
public class EventConstants {

    /**
     * IDs are strings, so they compare with equals(), never with a number. Nothing in this class
     * links an ID to the event names declared beside it; sharing a block is layout only.
     */
    public static final String ID_100025 = "100025";
    /**
     * Like most values here, this is "rx_" plus the lower-cased name after "EVENT_":
     * EVENT_RV_CLOSE_CANCLE gives "rx_rv_close_cancle". The spelling "cancle" is part of the value
     * and has to be matched exactly as written.
     */
    public static final String EVENT_RV_CLOSE_CANCLE = "rx_rv_close_cancle";
    public static final String EVENT_NATIVE_NOTICE = "rx_native_notice";

    public static final String ID_100026 = "100026";
    public static final String EVENT_RV_PAUSE = "rx_rv_pause";
    public static final String EVENT_NATIVE_CLOSE = "rx_native_close";

    public static final String ID_100027 = "100027";
    public static final String EVENT_RV_RESUME = "rx_rv_resume";
    public static final String EVENT_NATIVE_JUMP_SUCCESS = "rx_native_jump_success";

    public static final String ID_100028 = "100028";
    /**
     * Banner loading has four names: request, success, failure and timeout. The splash, native and
     * native icon loads follow the same four-name pattern, while the rv, inter and flow loads have
     * no timeout constant.
     */
    public static final String EVENT_LOAD_BANNER = "rx_load_banner";
    public static final String EVENT_NATIVE_JUMP_FAILURE = "rx_native_jump_failure";

    public static final String ID_100029 = "100029";
    public static final String EVENT_LOAD_BANNER_SUCCESS = "rx_load_banner_success";
    public static final String EVENT_NATIVE_JUMP_TARGET_SUCCESS = "rx_native_jump_target_success";

    public static final String ID_100030 = "100030";
    public static final String EVENT_LOAD_BANNER_FAILURE = "rx_load_banner_failure";
    public static final String EVENT_NATIVE_JUMP_TARGET_FAILURE = "rx_native_jump_target_failure";

    public static final String ID_100031 = "100031";
    public static final String EVENT_LOAD_BANNER_TIMEOUT = "rx_load_banner_timeout";
    /**
     * Flow names come in plain and "_cb" forms, for example EVENT_FLOW_SHOW and
     * EVENT_FLOW_SHOW_CB. These are distinct values, so handling one does not cover the other.
     */
    public static final String EVENT_FLOW_LOAD = "rx_flow_load";

    public static final String ID_100032 = "100032";
    public static final String EVENT_BANNER_RENDER = "rx_banner_render";
    public static final String EVENT_FLOW_LOAD_SUCCESS = "rx_flow_load_success";

    /**
     * The only ID starting with 2; the other IDs fall in the 1000xx and 1100xx ranges.
     */
    public static final String ID_200000 = "200000";
    public static final String EVENT_BANNER_RENDER_SUCCESS = "rx_banner_render_success";
    public static final String EVENT_FLOW_LOAD_FAILURE = "rx_flow_load_failure";

    /**
     * The init group belongs to no ad family and has only request, success and failure names.
     */
    public static final String EVENT_INIT = "rx_init";
    public static final String EVENT_BANNER_RENDER_FAILURE = "rx_banner_render_failure";
    public static final String EVENT_FLOW_REFRESH = "rx_flow_refresh";

    public static final String EVENT_INIT_SUCCESS = "rx_init_success";
    public static final String EVENT_BANNER_SHOW = "rx_banner_show";
    public static final String EVENT_FLOW_REFRESH_SUCCESS = "rx_flow_refresh_success";

    public static final String EVENT_INIT_FAILURE = "rx_init_failure";
    public static final String EVENT_BANNER_CLICK = "rx_banner_click";
    public static final String EVENT_FLOW_REFRESH_FAILURE = "rx_flow_refresh_failure";

    public static final String EVENT_LOAD_SPLASH = "rx_load_splash";
    public static final String EVENT_BANNER_NOTICE = "rx_banner_notice";
    public static final String EVENT_FLOW_SHOW = "rx_flow_show";

    public static final String EVENT_LOAD_SPLASH_SUCCESS = "rx_load_splash_success";
    public static final String EVENT_BANNER_CLOSE = "rx_banner_close";
    public static final String EVENT_FLOW_SHOW_CB = "rx_flow_show_cb";

    public static final String EVENT_LOAD_SPLASH_FAILURE = "rx_load_splash_failure";
    public static final String EVENT_BANNER_ADM_SHOW = "rx_banner_adm_show";
    public static final String EVENT_FLOW_SHOW_FAILURE = "rx_flow_show_failure";

    public static final String EVENT_LOAD_SPLASH_TIMEOUT = "rx_load_splash_timeout";
    public static final String EVENT_BANNER_JUMP_SUCCESS = "rx_banner_jump_success";
    public static final String EVENT_FLOW_HIDE = "rx_flow_hide";

    public static final String EVENT_SPLASH_READY = "rx_splash_ready";
    public static final String EVENT_BANNER_JUMP_FAILURE = "rx_banner_jump_failure";
    public static final String EVENT_FLOW_HIDE_CB = "rx_flow_hide_cb";

    /**
     * Unlike its neighbours, this name has no "EVENT_" prefix, though its value still starts with
     * "rx_". It is a different value from EVENT_SPLASH_READY.
     */
    public static final String SPLASH_SDK_READY = "rx_splash_sdk_ready";
    public static final String EVENT_BANNER_JUMP_TARGET_SUCCESS = "rx_banner_jump_target_success";
    public static final String EVENT_FLOW_DISMISS = "rx_flow_dismiss";

    public static final String EVENT_SPLASH_GETVIEW = "rx_splash_getview";
    public static final String EVENT_BANNER_JUMP_TARGET_FAILURE = "rx_banner_jump_target_failure";
    public static final String EVENT_FLOW_DISMISS_CB = "rx_flow_dismiss_cb";

    public static final String EVENT_SPLASH_SHOW_SUCCESS = "rx_splash_show_success";
    public static final String EVENT_LOAD_INTER = "rx_load_inter";
    public static final String EVENT_FLOW_CREATED_CB = "rx_flow_created_cb";

    public static final String EVENT_SPLASH_SHOW_FAILURE = "rx_splash_show_failure";
    public static final String EVENT_LOAD_INTER_SUCCESS = "rx_load_inter_success";
    public static final String EVENT_FLOW_CREATED_ERROR = "rx_flow_created_error";

    public static final String EVENT_SPLASH_CLICK = "rx_splash_click";
    public static final String EVENT_LOAD_INTER_FAILURE = "rx_load_inter_failure";
    /**
     * The value keeps the spelling "idel" and must be matched exactly as written.
     */
    public static final String EVENT_FLOW_IDEL = "rx_flow_idel";

    public static final String EVENT_SPLASH_NOTICE = "rx_splash_notice";
    /**
     * Pre-load names, here and for rv below, are separate from load names, so "rx_pre_load_inter"
     * and "rx_load_inter" are different events.
     */
    public static final String EVENT_PRE_LOAD_INTER = "rx_pre_load_inter";
    public static final String EVENT_FLOW_CLICK = "rx_flow_click";

    public static final String EVENT_SPLASH_JUMP_SUCCESS = "rx_splash_jump_success";
    public static final String EVENT_PRE_LOAD_INTER_SUCCESS = "rx_pre_load_inter_success";
    public static final String EVENT_FLOW_CLICK_CB = "rx_flow_click_cb";

    public static final String EVENT_SPLASH_JUMP_FAILURE = "rx_splash_jump_failure";
    public static final String EVENT_PRE_LOAD_INTER_FAILURE = "rx_pre_load_inter_failure";
    public static final String EVENT_LOAD_NATIVE_ICON = "rx_load_native_icon";

    public static final String EVENT_SPLASH_JUMP_TARGET_SUCCESS = "rx_splash_jump_target_success";
    public static final String EVENT_SHOW_INTER = "rx_show_inter";
    public static final String EVENT_LOAD_NATIVE_ICON_SUCCESS = "rx_load_native_icon_success";

    /**
     * IDs are not declared in numeric order. ID_100001 comes after ID_200000, ID_110000 sits
     * between ID_100006 and ID_100007, and ID_110002 precedes ID_110001.
     */
    public static final String ID_100001 = "100001";
    public static final String EVENT_SPLASH_JUMP_TARGET_FAILURE = "rx_splash_jump_target_failure";
    public static final String EVENT_SHOW_INTER_SUCCESS = "rx_show_inter_success";
    public static final String EVENT_LOAD_NATIVE_ICON_FAILURE = "rx_load_native_icon_failure";

    public static final String ID_100002 = "100002";
    public static final String EVENT_SPLASH_DISMISS = "rx_splash_dismiss";
    public static final String EVENT_SHOW_INTER_FAILURE = "rx_show_inter_failure";
    public static final String EVENT_LOAD_NATIVE_ICON_TIMEOUT = "rx_load_native_icon_timeout";

    public static final String ID_100003 = "100003";
    public static final String EVENT_LOAD_RV = "rx_load_rv";
    /**
     * This is one of four values that break the lower-case pattern. "rx_inter_isReady",
     * "rx_inter_sdk_isReady", "rx_rv_isReady" and "rx_rv_sdk_isReady" keep a capital R, so a
     * case-sensitive comparison with "isready" fails.
     */
    public static final String EVENT_INTER_ISREADY = "rx_inter_isReady";
    public static final String EVENT_NATIVE_ICON_CLICK_TO_SHOW = "rx_native_icon_click_to_show";

    public static final String ID_100004 = "100004";
    public static final String EVENT_LOAD_RV_SUCCESS = "rx_load_rv_success";
    public static final String EVENT_INTER_SDK_ISREADY = "rx_inter_sdk_isReady";
    public static final String EVENT_NATIVE_ICON_CLICK_TO_SHOW_SUCCESS = "rx_native_icon_click_to_show_success";

    public static final String ID_100005 = "100005";
    public static final String EVENT_LOAD_RV_FAILURE = "rx_load_rv_failure";
    /**
     * "rx_inter_showsuccess" is a different value from EVENT_SHOW_INTER_SUCCESS
     * ("rx_show_inter_success"). The failure and rv counterparts come in the same two forms.
     */
    public static final String EVENT_INTER_SHOWSUCCESS = "rx_inter_showsuccess";
    public static final String EVENT_NATIVE_ICON_CLICK_TO_SHOW_FAILURE = "rx_native_icon_click_to_show_failure";

    public static final String ID_100006 = "100006";
    public static final String EVENT_PRE_LOAD_RV = "rx_pre_load_rv";
    public static final String EVENT_INTER_SHOWFAILURE = "rx_inter_showfailure";
    /**
     * Beyond loading, the native icon group has click-to-show with its outcomes, plus reward,
     * close, refresh and jump names.
     */
    public static final String EVENT_NATIVE_ICON_ON_REWARD = "rx_native_icon_on_reward";

    public static final String ID_110000 = "110000";
    public static final String EVENT_PRE_LOAD_RV_SUCCESS = "rx_pre_load_rv_success";
    public static final String EVENT_INTER_SHOWPROGRESS = "rx_inter_showprogress";
    public static final String EVENT_NATIVE_ICON_ON_CLOSE = "rx_native_icon_on_close";

    public static final String ID_100007 = "100007";
    public static final String EVENT_PRE_LOAD_RV_FAILURE = "rx_pre_load_rv_failure";
    public static final String EVENT_INTER_ENDCARD = "rx_inter_endcard";
    public static final String EVENT_NATIVE_ICON_ON_REFRESH = "rx_native_icon_on_refresh";

    public static final String ID_110002 = "110002";
    public static final String EVENT_SHOW_RV = "rx_show_rv";
    public static final String EVENT_INTER_CLICK = "rx_inter_click";
    /**
     * Each family has two jump levels, jump success/failure and jump target success/failure,
     * giving four distinct values.
     */
    public static final String EVENT_NATIVE_ICON_JUMP_SUCCESS = "rx_native_icon_jump_success";

    public static final String ID_110001 = "110001";
    public static final String EVENT_SHOW_RV_SUCCESS = "rx_show_rv_success";
    public static final String EVENT_INTER_NOTICE = "rx_inter_notice";
    public static final String EVENT_NATIVE_ICON_JUMP_FAILURE = "rx_native_icon_jump_failure";

    public static final String ID_100008 = "100008";
    public static final String EVENT_SHOW_RV_FAILURE = "rx_show_rv_failure";
    public static final String EVENT_INTER_JUMP_SUCCESS = "rx_inter_jump_success";
    public static final String EVENT_NATIVE_ICON_JUMP_TARGET_SUCCESS = "rx_native_icon_jump_target_success";

    public static final String ID_100009 = "100009";
    public static final String EVENT_RV_ISREADY = "rx_rv_isReady";
    public static final String EVENT_INTER_JUMP_FAILURE = "rx_inter_jump_failure";
    public static final String EVENT_NATIVE_ICON_JUMP_TARGET_FAILURE = "rx_native_icon_jump_target_failure";

    public static final String ID_100010 = "100010";
    public static final String EVENT_RV_SDK_ISREADY = "rx_rv_sdk_isReady";
    /**
     * Name and value end in "succes", as in EVENT_RV_JUMP_TARGET_SUCCES. A string built by
     * appending "_success" to the jump-target prefix therefore does not match these two.
     */
    public static final String EVENT_INTER_JUMP_TARGET_SUCCES = "rx_inter_jump_target_succes";

    public static final String ID_100011 = "100011";
    public static final String EVENT_RV_SHOWSUCCESS = "rx_rv_showsuccess";
    public static final String EVENT_INTER_JUMP_TARGET_FAILURE = "rx_inter_jump_target_failure";

    public static final String ID_100012 = "100012";
    public static final String EVENT_RV_SHOWFAILURE = "rx_rv_showfailure";
    public static final String EVENT_INTER_CLOSE = "rx_inter_close";

    public static final String ID_100013 = "100013";
    public static final String EVENT_RV_SHOWPROGRESS = "rx_rv_showprogress";
    public static final String EVENT_INTER_PAUSE = "rx_inter_pause";

    public static final String ID_100014 = "100014";
    public static final String EVENT_RV_ENDCARD = "rx_rv_endcard";
    public static final String EVENT_INTER_RESUME = "rx_inter_resume";

    public static final String ID_100015 = "100015";
    public static final String EVENT_RV_CLICK = "rx_rv_click";
    public static final String EVENT_LOAD_NATIVE = "rx_load_native";

    public static final String ID_100016 = "100016";
    public static final String EVENT_RV_NOTICE = "rx_rv_notice";
    public static final String EVENT_LOAD_NATIVE_SUCCESS = "rx_load_native_success";

    public static final String ID_100018 = "100018";
    public static final String EVENT_RV_JUMP_SUCCESS = "rx_rv_jump_success";
    public static final String EVENT_LOAD_NATIVE_FAILURE = "rx_load_native_failure";

    public static final String ID_100019 = "100019";
    public static final String EVENT_RV_JUMP_FAILURE = "rx_rv_jump_failure";
    public static final String EVENT_LOAD_NATIVE_TIMEOUT = "rx_load_native_timeout";

    public static final String ID_100020 = "100020";
    public static final String EVENT_RV_JUMP_TARGET_SUCCES = "rx_rv_jump_target_succes";
    public static final String EVENT_NATIVE_RENDER = "rx_native_render";

    public static final String ID_100021 = "100021";
    public static final String EVENT_RV_JUMP_TARGET_FAILURE = "rx_rv_jump_target_failure";
    public static final String EVENT_NATIVE_RENDER_SUCCESS = "rx_native_render_success";

    public static final String ID_100022 = "100022";
    /**
     * rv close comes in four variants: close, close dialog, close confirm, and close cancle, which
     * is declared in the first block.
     */
    public static final String EVENT_RV_CLOSE = "rx_rv_close";
    public static final String EVENT_NATIVE_RENDER_FAILURE = "rx_native_render_failure";

    public static final String ID_100023 = "100023";
    public static final String EVENT_RV_CLOSE_DIALOG = "rx_rv_close_dialog";
    public static final String EVENT_NATIVE_SHOW = "rx_native_show";

    public static final String ID_100024 = "100024";
    public static final String EVENT_RV_CLOSE_CONFIRM = "rx_rv_close_confirm";
    /**
     * The native family's notice, close, jump and jump-target names are declared in the first
     * blocks of the class, not here.
     */
    public static final String EVENT_NATIVE_CLICK = "rx_native_click";

}
