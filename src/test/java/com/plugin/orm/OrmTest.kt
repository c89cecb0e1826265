/*
 * Tests the three ORM controllers on Robolectric's SQLite. Users are saved, read, updated and
 * deleted by username, gift codes are kept by id, and events queue in insertion order and are read
 * back with a row limit.
 */
package com.plugin.orm

import com.plugin.orm.controllers.EventOrmController
import com.plugin.orm.controllers.GiftOrmController
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmEvent
import com.plugin.orm.models.OrmGift
import com.plugin.orm.models.OrmUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local store in Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class OrmTest {

    @Test
    fun usersAreSavedReadUpdatedAndDeleted() {
        val alice = OrmUser(id = 1, username = "alice", password = "p1", token = "t1", method = "account", isAutoLogin = true)
        alice.date = 100
        UserOrmController.saveUser(alice)
        UserOrmController.saveUser(OrmUser(id = 2, username = "bob", password = "", token = "t2", method = "sms", isAutoLogin = false, date = 200))
        // Sorted by date descending: bob (200) comes before alice (100).
        assertEquals(listOf("bob", "alice"), UserOrmController.queryAllUser(compareByDescending { it.date }).map { it.username })

        // Saving a stored name again replaces its row
        UserOrmController.saveUser(alice.copy(token = "t3", date = 300))
        // Alice's new date 300 puts her first, and there are still two rows, so the save replaced
        // her row rather than adding one.
        assertEquals(listOf("alice", "bob"), UserOrmController.queryAllUser(compareByDescending { it.date }).map { it.username })
        val stored = UserOrmController.queryUser("alice")!!
        assertEquals(alice.copy(token = "t3", date = 300), stored)

        // The two updateUser overloads set the password and the auto-login flag of the stored row;
        // the comparison below shows every other field is kept.
        UserOrmController.updateUser(stored, "p2")
        UserOrmController.updateUser(stored, false)
        assertEquals(alice.copy(token = "t3", date = 300, password = "p2", isAutoLogin = false), UserOrmController.queryUser("alice"))

        // deleteUser reports whether a row was removed: true the first time, false once it is
        // gone.
        assertTrue(UserOrmController.deleteUser("alice"))
        assertFalse(UserOrmController.deleteUser("alice"))
        assertNull(UserOrmController.queryUser("alice"))
        // Without a comparator queryAllUser still returns the remaining user.
        assertEquals(listOf("bob"), UserOrmController.queryAllUser().map { it.username })
    }

    @Test
    fun giftCodesAreKeptById() {
        GiftOrmController.saveGift(OrmGift(7, "新手礼包", "A1"))
        // updateGift takes the row just queried and the new code.
        GiftOrmController.updateGift(GiftOrmController.queryGift(7)!!, "B2")

        assertEquals(OrmGift(7, "新手礼包", "B2"), GiftOrmController.queryGift(7))
        assertNull(GiftOrmController.queryGift(8))
    }

    @Test
    fun eventsQueueOldestFirst() {
        for (n in 1..3) {
            // Each event is given id 0 and keys e1_1, e2_2, e3_3; saveEvent returns true for every
            // insert.
            assertTrue(EventOrmController.saveEvent(OrmEvent(0, "e${n}_$n", "e$n", "u", "s", "$n", "{\"n\":$n}")))
        }

        // A limit of 2 returns the two oldest events.
        val firstTwo = EventOrmController.queryAllEvent(2)
        assertEquals(listOf("e1_1", "e2_2"), firstTwo.map { it.key })
        // Deletes by the id the query returned; a limit of 20, above the row count, then returns
        // both remaining events in order.
        EventOrmController.deleteEvent(firstTwo[0].id)
        assertEquals(listOf("e2_2", "e3_3"), EventOrmController.queryAllEvent(20).map { it.key })
        assertEquals("{\"n\":3}", EventOrmController.queryEvent("e3_3")!!.properties)
    }
}
