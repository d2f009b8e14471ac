package cn.com.zalrifen.utils.interfaces;

import cn.com.zalrifen.utils.domains.JustForResultCode;

/**
 * Outcome of a request whose answer is a JustForResultCode (see ToolsObjectWithNet).
 */
public interface OnTestJustForResultCodeListener<T extends JustForResultCode, Q> {
    /** The answer has ResultCode 200. */
    void testSuccess(T t, String returnMessage, String description, int pageIndex);

    /** An answer whose ResultCode is not 200; getResultCode(context) was already called. */
    void testError(T t);

    /** No answer, or one that could not be parsed. */
    void testNoAnswer();
}
