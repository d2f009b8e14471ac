package com.bririrel.jsx.domain;

/**
 * Base of the items listed in a platform category.
 */
public class PlatFormDomain {
}
