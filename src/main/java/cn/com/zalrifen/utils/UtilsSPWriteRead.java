package cn.com.zalrifen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in private SharedPreferences files.
 */
public class UtilsSPWriteRead {

    public enum TYPE_SP_WRITE {
        BOOLEAN, INT, STRING
    }

    /**
     * The stored value as Boolean, Integer or String; an absent key gives false, 0 or null.
     */
    public static Object readInfoFromSP(Context context, String spName, String key, TYPE_SP_WRITE type) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        switch (type) {
            case BOOLEAN:
                return sp.getBoolean(key, false);
            case INT:
                return sp.getInt(key, 0);
            case STRING:
            default:
                return sp.getString(key, null);
        }
    }

    /**
     * Stores value under key as the given type; a null STRING removes the key.
     */
    public static void wirteInfoToSP(Context context, String spName, String key, Object value, TYPE_SP_WRITE type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        switch (type) {
            case BOOLEAN:
                editor.putBoolean(key, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)));
                break;
            case INT:
                editor.putInt(key, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value)));
                break;
            case STRING:
                if (value == null) {
                    editor.remove(key);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
                break;
        }
        editor.apply();
    }
}
