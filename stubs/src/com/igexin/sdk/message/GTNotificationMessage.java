// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (not served on
// Maven Central): only the type is used.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
