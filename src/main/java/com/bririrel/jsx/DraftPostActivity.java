package com.bririrel.jsx;

/**
 * Plain titled screen for the post drafts (title from the "title" extra).
 */
public class DraftPostActivity extends PlainTitleActivity {
}
