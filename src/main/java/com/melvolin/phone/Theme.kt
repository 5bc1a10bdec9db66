package com.melvolin.phone

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val accent = Color(0xFFE50914)
val bgColor = Color(0xFF0B0B0F)
val cardColor = Color(0xFF17171E)
val card2Color = Color(0xFF22222C)
val textSecondary = Color(0xFF9E9EAC)

@Composable
fun MelvolinTheme(content: @Composable () -> Unit) {
    // Dark scheme only, with white on every colour, so accent, bgColor and cardColor must stay
    // dark enough for white text to read.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = accent,
            onPrimary = Color.White,
            background = bgColor,
            onBackground = Color.White,
            surface = cardColor,
            onSurface = Color.White,
        ),
        content = content,
    )
}
