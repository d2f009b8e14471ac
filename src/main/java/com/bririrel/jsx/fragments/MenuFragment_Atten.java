package com.bririrel.jsx.fragments;

/**
 * Menu page for MenuItem_Atten items (the attendance menus). It lists the "MINE_3_DOMAINS" items as MenuFragment does.
 */
public class MenuFragment_Atten extends MenuFragment {
}
