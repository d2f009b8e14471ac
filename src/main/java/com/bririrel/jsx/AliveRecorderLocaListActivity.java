package com.bririrel.jsx;

/**
 * Plain titled screen for the local recordings to upload (title from the "title" extra).
 */
public class AliveRecorderLocaListActivity extends PlainTitleActivity {
}
