package com.norrilor.ai.wallpaper.hd.activity

import androidx.activity.ComponentActivity

// (Placeholder until the subscription screen lands.)
class ActivitySubscription : ComponentActivity()
