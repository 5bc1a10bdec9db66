/*
 * Stores three composable lambdas as single shared values, each drawing the inside of a button: a
 * back arrow, a TV icon, and a play icon with a label. Because they live in an object, every
 * caller gets the same lambda instance.
 */
package com.melvolin.phone

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The suppressed rule would otherwise flag the literal dp values.
 */
@Suppress("MagicNumber")
object ComposableSingletonsTitleKt {
    internal val backButtonContent: @Composable () -> Unit =
        {
            // Back button content: a white arrow, centered
            Box(contentAlignment = Alignment.Center) {
                // The null description leaves this icon with no spoken label of its own.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }

    /**
     * With the default 24dp icon size, the padding makes the box 52 by 50dp, and the icon stays in
     * its top-left corner.
     */
    internal val tvButtonContent: @Composable () -> Unit =
        {
            Box(
                modifier =
                    Modifier.padding(
                        horizontal = 14.dp,
                        vertical = 13.dp,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    imageVector = Icons.Default.Tv,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }

    /**
     * The RowScope receiver limits this to row-based slots, where the icon, a 6dp gap and the bold
     * text sit left to right; the untinted icon takes the surrounding content color.
     */
    internal val playButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null)
            Spacer(modifier = Modifier.width(width = 6.dp))
            Text(text = "Play", fontWeight = FontWeight.Bold)
        }
}
