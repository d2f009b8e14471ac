package com.bririrel.jsx;

/**
 * Plain titled screen for a user's post list (title from the "title" extra).
 */
public class PostListActivity extends PlainTitleActivity {
}
