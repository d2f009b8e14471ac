package cn.com.zalrifen.utils.interfaces;

/**
 * A tap on a popup menu entry: its value, its row and an extra value.
 */
public interface OnPopMenuClickListener<T> {
    void onclickPosition(T value, int position, int extra);
}
