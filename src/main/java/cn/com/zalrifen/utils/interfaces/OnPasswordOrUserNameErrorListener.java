package cn.com.zalrifen.utils.interfaces;

/**
 * Listener of PasswordOrUserNameErrorReceiver: the stored login is no longer valid.
 */
public interface OnPasswordOrUserNameErrorListener extends MyBroadCastInterface {
    void userNameOrPasswordError();
}
