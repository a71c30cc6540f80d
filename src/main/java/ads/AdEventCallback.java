package ads;

/**
 * 广告事件回调接口
 */
public interface AdEventCallback {
    /**
     * 广告事件回调方法
     *
     * @param type 广告事件类型
     */
    void onEvent(String type);
}
