package com.bririrel.jsx.fragments;

/**
 * Menu page for MenuItem_Jsx items (the app's own menus). It lists the "MINE_3_DOMAINS" items as MenuFragment does.
 */
public class MenuFragment_Jsx extends MenuFragment {
}
