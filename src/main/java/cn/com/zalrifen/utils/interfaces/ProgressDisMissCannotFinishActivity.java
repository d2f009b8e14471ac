package cn.com.zalrifen.utils.interfaces;

/**
 * Marker for a BaseActivity that stays open when its progress dialog is cancelled.
 */
public interface ProgressDisMissCannotFinishActivity {
}
