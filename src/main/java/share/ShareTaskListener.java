/*
 * Declares one callback that signals a finished share.
 */
package share;

/**
 * 分享回调
 */
public interface ShareTaskListener {
    void shareComplete();//实现该接口的类将必须实现该函数
}
