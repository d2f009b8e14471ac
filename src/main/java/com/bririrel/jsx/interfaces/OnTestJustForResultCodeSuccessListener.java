package com.bririrel.jsx.interfaces;

import cn.com.zalrifen.utils.domains.JustForResultCode;
import cn.com.zalrifen.utils.interfaces.OnTestJustForResultCodeListener;

/**
 * Listener for callers that only act on success; error and no-answer are ignored.
 */
public abstract class OnTestJustForResultCodeSuccessListener<T extends JustForResultCode> implements OnTestJustForResultCodeListener<T, Object> {

	@Override
	public abstract void testSuccess(T result, String returnMessage, String description, int pageIndex);

	@Override
	public void testError(T t) {
	}

	@Override
	public void testNoAnswer() {
	}
}
