package com.bririrel.jsx;

/**
 * Plain titled screen for binding WeChat. Inside it, JustForResultCodeJSX does not send the user to log in again.
 */
public class BindWeiXiActivity extends PlainTitleActivity {
}
