/*
 * Adapts a per-item key function to index lookups over items.
 */
package com.melvolin.phone

private class TitleScreenNestedKeyFn(
    private val key: (Any?) -> Any,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = key(items[index])
}
