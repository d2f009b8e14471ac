package cn.com.zalrifen.utils.interfaces;

/**
 * Marker for the listeners that MyBroadCastReceiver subclasses deliver to.
 */
public interface MyBroadCastInterface {
}
