/*
 * Shows one title's detail page: a backdrop with a back button, the title, metadata, a play
 * button, a second action button, the overview and cast, and for TV a season picker and episode
 * list. Details load once per media id, and a second effect reloads episodes whenever the detail
 * or selected season changes. The season and play request live in state holders that are handed to
 * helpers outside this function, so those helpers can read and write them. While a play request is
 * set, PlayerFlow replaces the whole page until its callback clears the request.
 */
package com.melvolin.phone

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun TitleScreen(media: Media, nav: Nav) {
    var detail by remember { mutableStateOf<Detail?>(null) }
    // The holder itself is kept, not only the delegated var, so the action button, season chips
    // and episode items all share and change this same season.
    val seasonState = remember { mutableStateOf(1) }
    var season by seasonState
    var episodes by remember { mutableStateOf<List<Episode>>(emptyList()) }
    val playState = remember { mutableStateOf<PlayReq?>(null) }
    var play by playState
    val scope = rememberCoroutineScope()

    // Keyed on media.id only, so the loaded detail survives recomposition; until it arrives, the
    // page falls back to the fields on media.
    LaunchedEffect(media.id) { detail = io { Tmdb.detail(media.resolvedType, media.id) } }
    LaunchedEffect(detail, season) {
        val d = detail ?: return@LaunchedEffect
        if (d.isTV) {
            // Season 1 counts as not yet chosen here. For example, if mainSeasons begins at season
            // 2, season becomes 2. Because season is a key, this change also relaunches the
            // effect.
            if (season == 1) season = d.mainSeasons.firstOrNull()?.seasonNumber ?: 1
            // If the load yields null, the list is set to empty rather than keeping the previous
            // season's episodes.
            episodes = io { Tmdb.season(media.id, season).episodes } ?: emptyList()
        }
    }

    // The early return skips the page entirely, and the callback clears play so the details come
    // back.
    play?.let { PlayerFlow(it) { play = null }; return }
    val d = detail
    LazyColumn(Modifier.fillMaxSize().background(bgColor), contentPadding = PaddingValues(bottom = 30.dp)) {
        item {
            Box(contentAlignment = Alignment.TopStart) {
                AsyncImage(img(d?.backdropPath ?: media.backdropPath, "w780"), null,
                    Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(card2Color), contentScale = ContentScale.Crop)
                Surface(onClick = { nav.back() }, modifier = Modifier.statusBarsPadding().padding(10.dp).size(40.dp),
                    shape = CircleShape, color = Color.Black.copy(alpha = 0.5f), content = ComposableSingletonsTitleKt.backButtonContent)
            }
        }
        item {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(d?.displayTitle ?: media.displayTitle, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(d?.meta ?: (media.year ?: ""), color = textSecondary, fontSize = 13.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // For a TV show, playback starts at episode 1 of the currently selected
                    // season; otherwise the request carries only the media.
                    Button(onClick = {
                        if (d?.isTV == true) play = PlayReq(media, season, 1) else play = PlayReq(media)
                    }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = accent), content = ComposableSingletonsTitleKt.playButtonContent)
                    // Runs on the IO dispatcher in this screen's scope, so leaving the screen
                    // cancels it; d may still be null if details haven't loaded.
                    Surface(onClick = { scope.launch(Dispatchers.IO) { flingSelection(media, d, seasonState) } },
                        shape = RoundedCornerShape(12.dp), color = card2Color, content = ComposableSingletonsTitleKt.tvButtonContent)
                }
                d?.overview?.takeIf { it.isNotBlank() }?.let { Text(it, color = textSecondary, fontSize = 14.sp) }
            }
        }
        // The cast section appears only once details have loaded with a non-empty cast, and at
        // most 12 members are shown.
        if (d != null && d.credits.cast.isNotEmpty()) item {
            Column(Modifier.padding(horizontal = 14.dp)) {
                SectionHeader("Cast"); Spacer(Modifier.height(8.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(d.credits.cast.take(12)) { CastItem(it) }
                }
            }
        }
        if (d?.isTV == true) {
            item {
                Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                    SectionHeader("Episodes"); Spacer(Modifier.height(8.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A chip is marked selected when its season number equals the current
                        // season; a season without a name shows as "Season N".
                        items(d.mainSeasons) { Chip(it.name ?: "Season ${it.seasonNumber}", it.seasonNumber == season, SeasonSelectAction(it, seasonState)) }
                    }
                }
            }
            // Each row gets the whole list and its index plus both state holders, so tapping an
            // episode can set the season and play request.
            items(episodes.size) { TitleScreenEpisodeItem(episodes, it, media, seasonState, playState) }
        }
    }
}

/** One cast member: their photo and name. */
@Composable
private fun CastItem(c: CastMember) {
    // The fixed width keeps names of up to two lines centred under the 72dp round photo.
    Column(Modifier.width(84.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        AsyncImage(img(c.profilePath, "w185"), null,
            Modifier.size(72.dp).clip(CircleShape).background(card2Color), contentScale = ContentScale.Crop)
        Text(c.name, color = Color.White, fontSize = 11.sp, maxLines = 2, textAlign = TextAlign.Center)
    }
}
