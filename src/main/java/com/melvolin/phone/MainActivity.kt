/*
 * Builds the phone app's Compose UI: a five-tab shell with a stack of title screens above it, and
 * a remote screen that shows the TV's state and sends transport commands through the Hub. App
 * keeps the selected tab and a list that serves as the navigation stack. Nav gets two lambdas, one
 * that pushes a Media onto that list and one that pops it. While the list is non-empty, its top
 * entry is shown in place of any tab. RemoteScreen polls Hub.status every 2.5 seconds and picks
 * one of three views from the result. Its buttons call Hub.control on a new thread, so the
 * blocking HTTP call stays off the UI thread.
 */
package com.melvolin.phone

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.TvOff
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Turns on edge-to-edge drawing before setContent, then hosts App inside MelvolinTheme.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { MelvolinTheme { App() } }
    }
}

@Composable
fun App() {
    // Tab index 0–4 must match both the order of the list at 157 and the when branches at 176–180;
    // reordering one without the others shows the wrong screen.
    var tab by remember { mutableStateOf(0) }
    // Media entries are pushed when a title is opened and popped on back; the last element is the
    // visible screen.
    val stack = remember { mutableStateListOf<Media>() }   // detail nav stack
    // The pop lambda checks isNotEmpty first, so an extra back call on an empty stack does nothing
    // instead of throwing. remember keeps the same Nav across recompositions, so its lambdas
    // always act on this stack.
    val nav = remember { Nav({ stack.add(it) }, { if (stack.isNotEmpty()) stack.removeAt(stack.lastIndex) }) }

    // The bottom bar is only composed while the stack is empty, so opening a title hides the tabs
    // until everything is popped.
    Scaffold(
        bottomBar = {
            if (stack.isEmpty()) NavigationBar(containerColor = Color(0xFF070709)) {
                // Pair order sets each tab's index: Home 0, Movies 1, Shows 2, Search 3, TV 4.
                listOf(
                    "Home" to Icons.Default.Home, "Movies" to Icons.Default.Movie, "Shows" to Icons.Default.Tv,
                    "Search" to Icons.Default.Search, "TV" to Icons.Default.Cast
                ).forEachIndexed { i, (name, icon) ->
                    NavigationBarItem(
                        selected = tab == i, onClick = { tab = i },
                        icon = { Icon(icon, null) }, label = { Text(name) },
                        colors = NavigationBarItemDefaults.colors(selectedIconColor = accent, selectedTextColor = accent,
                            indicatorColor = Color.Transparent, unselectedIconColor = textSecondary, unselectedTextColor = textSecondary)
                    )
                }
            }
        },
        containerColor = bgColor
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // The stack's top takes precedence over the tab. Because tab is not reset while a
            // title is open, popping the last entry returns to the tab the user left.
            val top = stack.lastOrNull()
            if (top != null) TitleScreen(top, nav)
            else when (tab) {
                0 -> HomeScreen(nav)
                1 -> BrowseScreen("movie", nav)
                2 -> BrowseScreen("tv", nav)
                3 -> SearchScreen(nav)
                4 -> RemoteScreen()
            }
        }
    }
}

// Remote for the Apple TV (Hub): polled state plus on-screen transport controls.
@Composable
fun RemoteScreen() {
    val st = remember { mutableStateOf<TVState?>(null) }
    // LaunchedEffect(Unit) starts once when RemoteScreen enters composition and is cancelled when
    // it leaves, which ends the endless loop. Each pass replaces the state with the latest status,
    // which may be null.
    LaunchedEffect(Unit) { while (true) { st.value = io { Hub.status() }; delay(2500) } }
    Box(Modifier.fillMaxSize().background(bgColor), contentAlignment = Alignment.Center) {
        val s = st.value
        when {
            // A null result (request or parse failure) and a reported connected=false both fall
            // into this disconnected view.
            s == null || !s.connected -> Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(Icons.Default.TvOff, null, tint = textSecondary, modifier = Modifier.size(48.dp))
                Text("TV not connected", color = Color.White, fontWeight = FontWeight.Bold)
                Text("Open HomeCinemaTV on the Apple TV.", color = textSecondary, fontSize = 13.sp)
            }
            // playing comes from the presence of sceneId in the Hub's status, not from state, so a
            // paused title still reaches the controls below.
            !s.playing -> Text("Nothing playing on the TV.", color = textSecondary)
            else -> Column(Modifier.padding(24.dp).widthIn(max = 480.dp), verticalArrangement = Arrangement.spacedBy(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(s.title ?: "Playing", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(if (s.state == "paused") "Paused on Apple TV" else "Playing on Apple TV", color = textSecondary, fontSize = 13.sp)
                // Example: position 30, duration 120 gives 0.25. A duration of 0 gives 0 rather
                // than dividing by zero, and coerceIn keeps the value within 0..1.
                LinearProgressIndicator(
                    progress = { if (s.duration > 0.0) (s.position / s.duration).toFloat().coerceIn(0f, 1f) else 0f },
                    modifier = Modifier.fillMaxWidth(), color = accent, trackColor = Color.White.copy(alpha = 0.15f)
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text(Fmt.clock(s.position), color = textSecondary, fontSize = 12.sp)
                    // The remaining time is clamped at 0, so a position past the duration shows
                    // -0:00-style output rather than a negative clock.
                    Text("-" + Fmt.clock((s.duration - s.position).coerceAtLeast(0.0)), color = textSecondary, fontSize = 12.sp)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Sends action "nudge" with value -15; the forward button at 218 sends +15.
                    Ctl(Icons.Default.Replay10) { thread { Hub.control("nudge", -15.0) } }
                    // The play/pause choice uses the last polled state. Until the next poll (up to
                    // 2.5 s), repeated taps send the same command again.
                    Surface(onClick = { thread { Hub.control(if (s.state == "paused") "play" else "pause") } }, shape = CircleShape, color = accent, modifier = Modifier.size(72.dp)) {
                        Box(contentAlignment = Alignment.Center) {
                            Icon(if (s.state == "paused") Icons.Default.PlayArrow else Icons.Default.Pause, null, tint = Color.White, modifier = Modifier.size(34.dp))
                        }
                    }
                    Ctl(Icons.Default.Forward10) { thread { Hub.control("nudge", 15.0) } }
                }
            }
        }
    }
}

/**
 * A 56 dp circular button with a white icon, used for the two nudge controls beside the larger
 * play/pause button.
 */
@Composable
private fun Ctl(icon: ImageVector, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = CircleShape, color = card2Color, modifier = Modifier.size(56.dp)) {
        Box(contentAlignment = Alignment.Center) { Icon(icon, null, tint = Color.White) }
    }
}

// fire-and-forget TV command off the UI thread
private fun thread(block: () -> Unit) { Thread { block() }.start() }
