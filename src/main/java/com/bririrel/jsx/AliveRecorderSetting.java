package com.bririrel.jsx;

/**
 * Plain titled screen for the local recording settings (title from the "title" extra).
 */
public class AliveRecorderSetting extends PlainTitleActivity {
}
