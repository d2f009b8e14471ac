package com.bririrel.jsx;

/**
 * Plain titled screen for publishing a live (title and "doing" text from the extras).
 */
public class CreateNewAlive extends PlainTitleActivity {
}
