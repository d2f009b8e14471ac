package cn.com.zalrifen.utils.domains;

import android.content.Context;

import java.io.Serializable;

/**
 * Base of every server answer: ResultCode (200 = success) and Message, filled by Gson.
 */
public class JustForResultCode implements Serializable {
    private static final long serialVersionUID = 1L;

    protected int ResultCode;
    protected String Message;

    public JustForResultCode() {
    }

    /**
     * Subclasses add app reactions to some codes; the code is returned unchanged.
     */
    public int getResultCode(Context context) {
        return ResultCode;
    }

    public String getMessage() {
        return Message;
    }
}
