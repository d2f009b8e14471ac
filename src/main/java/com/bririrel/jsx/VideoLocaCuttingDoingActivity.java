package com.bririrel.jsx;

/**
 * Plain titled screen for cutting the picked recordings (title from the "title" extra).
 */
public class VideoLocaCuttingDoingActivity extends PlainTitleActivity {
}
