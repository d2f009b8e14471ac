/*
 * Lists the product kinds, each carrying a string tag.
 */
package com.bririrel.jsx.enums

enum class ProductType(val tag: String) {
    JSX("JSX"),
    BaByYouFu("BabyYouFu")
}
