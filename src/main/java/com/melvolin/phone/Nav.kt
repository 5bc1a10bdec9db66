/*
 * Forwards toTitle to push and back to pop, the callbacks it is built with.
 */
package com.melvolin.phone

/** The title stack's navigation, made by App from its push and pop. */
class Nav(private val push: (Media) -> Unit, private val pop: () -> Unit) {
    fun toTitle(media: Media) = push(media)
    fun back() = pop()
}
