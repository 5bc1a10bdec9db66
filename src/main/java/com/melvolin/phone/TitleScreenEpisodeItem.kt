/*
 * Draws one tappable episode row for a lazy list: a cropped 16:9 still beside a one-line title and
 * an optional overview. Tapping stores a PlayReq in the shared play state, whose observers react
 * to it.
 */
package com.melvolin.phone

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

@Composable
internal fun LazyItemScope.TitleScreenEpisodeItem(
    items: List<Episode>,
    index: Int,
    media: Media,
    season: MutableState<Int>,
    play: MutableState<PlayReq?>
) {
    // The index must be within items' bounds, or this throws.
    val episode = items[index]
    // The season is read inside the click lambda at tap time, so a season switched after this row
    // composed is the one the request carries.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { play.value = PlayReq(media, season.value, episode.episodeNumber) }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // card2Color is drawn behind the image, so it fills the rounded box wherever no picture is
        // shown.
        AsyncImage(
            model = img(episode.stillPath, "w342"),
            contentDescription = null,
            modifier = Modifier
                .width(128.dp)
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(8.dp))
                .background(card2Color),
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives the text column all the width left after the 128dp image and the 10dp
        // gap.
        Column(modifier = Modifier.weight(1f)) {
            // A null name still keeps the separator, for example "E3 · ".
            Text(
                text = "E${episode.episodeNumber} · ${episode.name ?: ""}",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
            val overview = episode.overview
            // A null, empty or whitespace-only overview adds no second line.
            if (!overview.isNullOrBlank()) {
                Text(overview, color = textSecondary, fontSize = 11.sp, maxLines = 2)
            }
        }
    }
}
