/*
 * Calls contentType on items[index]; an out-of-range index throws.
 */
package com.melvolin.phone

private class TitleScreenTypeFn(
    private val contentType: (Any?) -> Any,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = contentType(items[index])
}
