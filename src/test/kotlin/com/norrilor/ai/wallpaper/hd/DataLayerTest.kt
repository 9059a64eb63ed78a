package com.norrilor.ai.wallpaper.hd

import com.norrilor.ai.wallpaper.hd.rest.RestAdapter
import com.norrilor.ai.wallpaper.hd.util.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @Before
    fun setUp() = StubServer.start()

    @Test
    fun wallpaperPageComesFromTheServer() {
        val api = RestAdapter.createAPI("https://api-server.example")
        val first = api.getWallpapers(1, 12, Constant.Filter.LIVE_WALLPAPER, Constant.Order.RECENT, "").execute().body()!!
        assertEquals("ok", first.status)
        assertTrue(first.posts.size in 1..12)
        assertTrue(first.posts.all { it.isAnimated() })
        assertEquals(first.count_total, first.posts.size)
    }
}
