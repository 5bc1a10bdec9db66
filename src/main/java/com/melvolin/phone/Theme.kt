package com.melvolin.phone

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Accent = Color(0xFFE50914)
val BgColor = Color(0xFF0B0B0F)
val CardColor = Color(0xFF17171E)
val Card2Color = Color(0xFF22222C)
val TextSecondary = Color(0xFF9E9EAC)

@Composable
fun MelvolinTheme(content: @Composable () -> Unit) {
    // Dark scheme only, with white on every colour, so Accent, BgColor and CardColor must stay
    // dark enough for white text to read.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Accent,
            onPrimary = Color.White,
            background = BgColor,
            onBackground = Color.White,
            surface = CardColor,
            onSurface = Color.White,
        ),
        content = content,
    )
}
