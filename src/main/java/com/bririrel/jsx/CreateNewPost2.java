package com.bririrel.jsx;

/**
 * Plain titled screen for writing a post (title from the "title" extra).
 */
public class CreateNewPost2 extends PlainTitleActivity {
}
