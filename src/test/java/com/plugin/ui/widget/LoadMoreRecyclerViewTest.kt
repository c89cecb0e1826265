/*
 * Checks when LoadMoreRecyclerView calls ILoadMoreListener.onLoadMore. A list of twenty 100 px
 * rows is laid out in a 300 by 500 frame, scrolled and the requests counted. onLoadMoreFinished
 * tells the list whether another page may follow.
 */
package com.plugin.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plugin.ui.interfaces.widget.ILoadMoreListener
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadMoreRecyclerViewTest {

    private lateinit var list: LoadMoreRecyclerView
    private var requests = 0

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        list = LoadMoreRecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(activity).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

            // 20 rows of 100 px make 2,000 px of content in a 500 px view, so the list can scroll
            // 1,500 px at most.
            override fun getItemCount() = 20
        }
        list.setOnLoadMoreListener(object : ILoadMoreListener {
            override fun onLoadMore() {
                requests++
            }
        })
        // The fixed 300 by 500 size keeps the scroll distances below meaningful.
        activity.setContentView(FrameLayout(activity).apply { addView(list, FrameLayout.LayoutParams(300, 500)) })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun asksForTheNextPageAtTheEnd() {
        // 600 px down stops short of the 1,500 px end, so no request is made.
        list.scrollBy(0, 600)
        assertEquals(0, requests)

        // 10,000 px is clamped to the end, which is expected to ask once.
        list.scrollBy(0, 10_000)
        assertEquals(1, requests)
    }

    @Test
    fun asksOncePerPageAndNotAfterTheLastPage() {
        list.scrollBy(0, 10_000)
        // Scrolling back 300 px and down again before onLoadMoreFinished asks nothing more.
        list.scrollBy(0, -300)
        list.scrollBy(0, 10_000)
        assertEquals(1, requests)

        // true allows the next reach of the end to ask again.
        list.onLoadMoreFinished(true)
        list.scrollBy(0, -300)
        list.scrollBy(0, 10_000)
        assertEquals(2, requests)

        // false marks the last page, so later reaches of the end ask nothing.
        list.onLoadMoreFinished(false)
        list.scrollBy(0, -300)
        list.scrollBy(0, 10_000)
        assertEquals(2, requests)
    }
}
