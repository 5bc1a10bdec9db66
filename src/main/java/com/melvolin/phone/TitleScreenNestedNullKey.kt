/*
 * A key function that ignores its item and always returns null.
 */
package com.melvolin.phone

private object TitleScreenNestedNullKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
