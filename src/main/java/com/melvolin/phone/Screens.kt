/*
 * Builds the home, browse and search screens in Compose. Each screen loads lists of Media from
 * Tmdb on the IO dispatcher through io and shows them as tappable posters that pass the chosen
 * item to nav.toTitle. Loads run inside LaunchedEffect, keyed on nothing, the selected category or
 * the query, so a key change cancels the running load and starts a new one. A failed call comes
 * back as null from io and is then dropped or replaced by an empty list, so no screen shows an
 * error message.
 */
package com.melvolin.phone

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items as gridItems
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs block on Dispatchers.IO and turns any exception it throws into null through runCatching,
 * which is why every caller follows it with ?: or mapNotNull.
 */
suspend fun <T> io(block: () -> T): T? = withContext(Dispatchers.IO) { runCatching(block).getOrNull() }

// ---------- shared ----------
@Composable
fun Poster(m: Media, onClick: () -> Unit, width: Dp? = null) {
    // A null width lets the parent size the poster, as grid cells do, while home rows pass a fixed
    // 110.dp.
    Column((if (width != null) Modifier.width(width) else Modifier).clickable(onClick = onClick)) {
        // The 2:3 aspect ratio sets the height from the width, and card2Color fills the clipped
        // card wherever no image is drawn.
        AsyncImage(
            model = img(m.posterPath), contentDescription = null,
            modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(10.dp)).background(card2Color),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
fun SectionHeader(title: String) {
    Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 2.dp))
}

@Composable
fun Chip(label: String, on: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) is a percentage of the size, which gives the chip fully rounded pill
    // ends.
    Surface(onClick = onClick, shape = RoundedCornerShape(50),
        color = if (on) accent else cardColor) {
        Text(label, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            color = if (on) Color.White else textSecondary,
            modifier = Modifier.padding(horizontal = 13.dp, vertical = 8.dp))
    }
}

// ---------- HOME ----------
@Composable
fun HomeScreen(nav: Nav) {
    var rows by remember { mutableStateOf<List<Pair<String, List<Media>>>>(emptyList()) }
    // The Unit key makes the fetch run once each time the screen enters composition.
    LaunchedEffect(Unit) {
        val defs = listOf(
            "Trending Movies" to "trending/movie/week",
            "Trending Shows" to "trending/tv/week",
            "Top Rated Movies" to "movie/top_rated",
            "Popular Shows" to "tv/popular",
        )
        // Paths are fetched one after another, and rows is set only once all of them finish; if a
        // fetch fails, mapNotNull drops both its items and its title, so a failure on tv/popular
        // leaves three sections.
        rows = defs.mapNotNull { (t, p) -> io { Tmdb.list(p) }?.let { t to it } }
    }
    // A spinner shows until at least one row has loaded, and return stops the composable before it
    // builds the list.
    if (rows.isEmpty()) {
        Center { CircularProgressIndicator(color = accent) }
        return
    }
    LazyColumn(Modifier.fillMaxSize().background(bgColor), contentPadding = PaddingValues(bottom = 30.dp)) {
        // The hero shows the first item of the first row that loaded, which is the first trending
        // movie unless that fetch failed.
        rows.firstOrNull()?.second?.firstOrNull()?.let { h ->
            item { Hero(h) { nav.toTitle(h) } }
        }
        items(rows) { (title, list) ->
            Column {
                SectionHeader(title)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    items(list) { m -> Poster(m, { nav.toTitle(m) }, width = 110.dp) }
                }
            }
        }
    }
}

@Composable
private fun Hero(m: Media, onClick: () -> Unit) {
    Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).clickable(onClick = onClick)) {
        // Uses backdropPath when present and falls back to posterPath otherwise.
        AsyncImage(img(m.backdropPath ?: m.posterPath, "w780"), null,
            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The gradient fades from transparent to bgColor, starting 200 pixels down, so the title
        // text stays readable and the image blends into the list below.
        Box(Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color.Transparent, bgColor), startY = 200f)))
        Column(Modifier.align(Alignment.BottomStart).padding(14.dp)) {
            Text(m.displayTitle, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 2)
            // Joins only the non-null parts, so a year of 2020 and a rating of 8 give "2020 · ★8",
            // and the text is empty when both are null.
            Text(listOfNotNull(m.year, m.rating?.let { "★$it" }).joinToString(" · "),
                color = textSecondary, fontSize = 12.sp)
        }
    }
}

// ---------- BROWSE ----------
@Composable
fun BrowseScreen(kind: String, nav: Nav) {
    // Category ids double as path segments, and any kind other than "movie" gets on_the_air in
    // place of now_playing.
    val cats = if (kind == "movie")
        listOf("trending" to "Trending", "popular" to "Popular", "top_rated" to "Top Rated", "now_playing" to "In Cinemas")
    else
        listOf("trending" to "Trending", "popular" to "Popular", "top_rated" to "Top Rated", "on_the_air" to "On Air")
    var cat by remember { mutableStateOf("trending") }
    var items by remember { mutableStateOf<List<Media>>(emptyList()) }
    LaunchedEffect(cat) {
        // Trending uses its own path form, for example trending/tv/week, while other categories
        // build kind/cat, for example tv/popular.
        val path = if (cat == "trending") "trending/$kind/week" else "$kind/$cat"
        // A failed load clears the grid rather than leaving the previous category's items on
        // screen.
        items = io { Tmdb.list(path) } ?: emptyList()
    }
    Column(Modifier.fillMaxSize().background(bgColor)) {
        LazyRow(contentPadding = PaddingValues(14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(cats) { (id, label) -> Chip(label, cat == id) { cat = id } }
        }
        // Removes entries whose resolvedType is "person" so that only titles appear in the grid.
        val list = items.filter { it.resolvedType != "person" }
        // GridCells.Adaptive fits as many columns as the width allows, each at least 110dp wide.
        LazyVerticalGrid(columns = GridCells.Adaptive(110.dp),
            contentPadding = PaddingValues(14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            gridItems(list) { m -> Poster(m, { nav.toTitle(m) }) }
        }
    }
}

// ---------- SEARCH ----------
@Composable
fun SearchScreen(nav: Nav) {
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<Media>>(emptyList()) }
    // Every keystroke restarts this effect, so delay(350) works as a debounce: a new keystroke
    // cancels the waiting coroutine before its search is sent.
    LaunchedEffect(query) {
        // Queries shorter than two characters clear the results without making a request.
        if (query.length < 2) { results = emptyList(); return@LaunchedEffect }
        delay(350)
        results = io { Tmdb.search(query) } ?: emptyList()
    }
    Column(Modifier.fillMaxSize().background(bgColor)) {
        OutlinedTextField(
            value = query, onValueChange = { query = it },
            placeholder = { Text("Search movies, shows…") }, leadingIcon = { Icon(Icons.Default.Search, null) },
            singleLine = true, modifier = Modifier.fillMaxWidth().padding(14.dp),
        )
        val list = results
        LazyVerticalGrid(columns = GridCells.Adaptive(110.dp),
            contentPadding = PaddingValues(14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            gridItems(list) { m -> Poster(m, { nav.toTitle(m) }) }
        }
    }
}

@Composable
fun Center(content: @Composable () -> Unit) {
    // Fills the screen with bgColor and centres the content, which the home screen uses for its
    // loading spinner.
    Box(Modifier.fillMaxSize().background(bgColor), contentAlignment = Alignment.Center) { content() }
}
