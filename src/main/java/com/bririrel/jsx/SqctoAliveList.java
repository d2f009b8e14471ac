package com.bririrel.jsx;

/**
 * Plain titled screen for a user's live list (title from the "title" extra).
 */
public class SqctoAliveList extends PlainTitleActivity {
}
