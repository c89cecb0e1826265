/*
 * Exercises the red-packet float view's centre dialog under Robolectric. Each test logs in through
 * ChannelSession with RED_PACKET_APP, may enter the game, taps the float view and drives the pages
 * that the dialog swaps into frame_content. page waits until that container holds the expected
 * frame type, and row waits until a RecyclerView shows an exact number of rows, so assertions run
 * only after asynchronous loads. Server state is set up with ChannelSession.request calls to
 * ApiController before the UI opens, and StandInServer.lastCall checks what was sent.
 */
package com.valvidex.sdk

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.plugin.authorization.dialog.TreatyDialog
import com.plugin.orm.controllers.GiftOrmController
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.models.OrmGift
import com.plugin.ui.dialog.loading.LoadingDialog
import com.valvidex.sdk.ChannelSession.RED_PACKET_APP
import com.valvidex.sdk.ChannelSession.floatView
import com.valvidex.sdk.ChannelSession.request
import com.valvidex.sdk.Screens.await
import com.valvidex.sdk.Screens.click
import com.valvidex.sdk.Screens.view
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.dialog.account.cancellation.AccountCancellationDialog
import com.valvidex.sdk.dialog.account.switch_.SwitchAccountDialog
import com.valvidex.sdk.dialog.binding.mobile.MobileBindingDialog
import com.valvidex.sdk.dialog.binding.wechat.WeChatBindingDialog
import com.valvidex.sdk.dialog.floatView.redPacket.RedPacketFloatViewDialog
import com.valvidex.sdk.dialog.password.edit.EditPasswordDialog
import com.valvidex.sdk.dialog.realName.confirm.RealNameConfirmDialog
import com.valvidex.sdk.dialog.web.WebDialog
import com.valvidex.sdk.frame.gift.GiftFrame
import com.valvidex.sdk.frame.mine.MineFrame
import com.valvidex.sdk.frame.redPacket.details.RedPacketDetailsFrame
import com.valvidex.sdk.frame.redPacket.empty.RedPacketEmptyDataFrame
import com.valvidex.sdk.frame.redPacket.exchange.ExchangeFrame
import com.valvidex.sdk.frame.redPacket.limit.RedPacketLimitFrame
import com.valvidex.sdk.frame.redPacket.root.RedPacketFrame
import com.valvidex.sdk.frame.rule.RuleFrame
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testsupport.TestSupport
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** The red-packet centre behind the red-packet float view (Mine, RedPacket, Details, Exchange, Gift, Rule pages) against the stand-in channel server. */
@RunWith(RobolectricTestRunner::class)
class RedPacketCentreTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // a phone-sized screen, so that the pages' lists show all their rows
        RuntimeEnvironment.setQualifiers("w360dp-h800dp")
        // Screens.activity also starts the server and installs the listener recorder used by the
        // logout test.
        activity = Screens.activity()
    }

    @After
    fun tearDown() {
        SpkSdk.showLogout()
        TestSupport.waitUntil { true }
    }

    /** A red-packet user whose level-10 role on server 1 takes part in the activity. */
    private fun enterActivity() {
        // Login alone is not enough; without enterGame the centre shows the empty page, as the
        // first test checks.
        ChannelSession.login(activity, RED_PACKET_APP)
        ChannelSession.enterGame()
    }

    private fun openCentre(): RedPacketFloatViewDialog {
        // floatView returns null once logged out, as mineSwitchesAccountLoggingOutWithAutoLoginOff
        // shows, so the !! makes a missing view fail right here.
        ChannelSession.tap(floatView(activity)!!)
        return await()
    }

    private fun openMine(): MineFrame = openCentre().run {
        // The return type fixes T as MineFrame, so page() keeps waiting until the Mine page
        // replaces the default one.
        click("container_mine")
        page()
    }

    /** The page shown in the centre, once it is a [T]. */
    private inline fun <reified T : View> RedPacketFloatViewDialog.page(): T {
        var page: View? = null
        // Pages are replaced asynchronously, so the first child is read again on every poll; a
        // child of another type keeps the wait going.
        TestSupport.waitUntil {
            page = view<FrameLayout>("frame_content").getChildAt(0)
            page is T
        }
        // The wait ended only once page was a T, so the cast matches what was checked.
        return page as T
    }

    /**
     * Views are found by resource name through ChannelSession.id, the same way the dialog helpers
     * in Screens resolve ids.
     */
    private fun <V : View> View.find(name: String): V = findViewById(ChannelSession.id(activity, name))

    private fun View.text(name: String) = find<TextView>(name).text.toString()

    private fun View.tap(name: String) {
        find<View>(name).performClick()
        TestSupport.waitUntil { true }
    }

    /** The [index]th row of the list [name], once the list shows [count] rows. */
    private fun View.row(name: String, index: Int, count: Int): View {
        val list = find<RecyclerView>(name)
        // count must equal the laid-out rows exactly; a list that settles on more or fewer rows
        // keeps this waiting until the wait gives up.
        TestSupport.waitUntil { list.childCount == count }
        return list.getChildAt(index)
    }

    /**
     * The !! makes a path that was never called fail the test here instead of in a later
     * assertion.
     */
    private fun lastSent(path: String) = StandInServer.lastCall("sdk-api", path)!!.json()

    /**
     * Fails if a LoadingDialog is still showing once the flow has ended.
     */
    private fun assertNoLoading() = assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing })

    @Test
    fun redPacketUsersFloatViewOpensTheCentreOnTheEmptyPageBeforeTheGame() {
        ChannelSession.login(activity, RED_PACKET_APP)

        val page = openCentre().page<RedPacketEmptyDataFrame>()
        assertEquals("请进入游戏后查看红包活动", page.text("tv_empty_data"))
    }

    @Test
    fun aRoleOffTheActivityServersGetsTheLimitPage() {
        ChannelSession.login(activity, RED_PACKET_APP)
        // Server 5 is outside the activity's servers; the header joins the role's level and its
        // server name.
        ChannelSession.enterGame(serverId = "5")

        val page = openCentre().page<RedPacketLimitFrame>()
        assertEquals("10级　5区", page.text("tv_server_info"))
    }

    @Test
    fun redPacketPageShowsTheTaskTabsAndAClaimShowsTheAwardAsClaimed() {
        enterActivity()
        val page = openCentre().page<RedPacketFrame>()

        // The level tab is shown first with three packets, and the limited-time list with one.
        assertEquals("10级红包", page.row("rv_red_packet", 0, 3).text("tv_red_packet_title"))
        page.row("rv_limit_packet", 0, 1)
        val tabs = listOf("level", "lighting", "recharge", "login").map { page.find<View>("container_${it}_red_packet").visibility }
        assertEquals(List(4) { View.VISIBLE }, tabs)

        // Switching to the login tab reloads the list with a single login packet.
        page.tap("container_login_red_packet")
        TestSupport.waitUntil { page.row("rv_red_packet", 0, 1).text("tv_red_packet_title") == "登录红包" }
        page.row("rv_red_packet", 0, 1).tap("btn_packet_status")
        // After a successful claim the button shows the claimed label and the row its award, and
        // the sent rewardId identifies the login packet.
        TestSupport.waitUntil { page.row("rv_red_packet", 0, 1).text("btn_packet_status") == "已领取" }
        assertEquals("打开获得了0.30元", page.row("rv_red_packet", 0, 1).text("tv_red_packet_desc"))
        assertEquals("login1", lastSent("Sdk/Reward/getReward").getString("rewardId"))
        assertNoLoading()
    }

    @Test
    fun aClaimTheServerRefusesShowsItsMessageAndLeavesThePacketOpen() {
        enterActivity()
        val packet = SdkController.getRedPacketTaskConfigData()!!.loginRedPackets[0]
        // The packet is claimed once through the API, so the tap below is a second claim and the
        // server refuses it.
        request { ApiController.receiveRedPacket(packet, it) }
        val page = openCentre().page<RedPacketFrame>()

        page.tap("container_login_red_packet")
        TestSupport.waitUntil { page.row("rv_red_packet", 0, 1).text("tv_red_packet_title") == "登录红包" }
        page.row("rv_red_packet", 0, 1).tap("btn_packet_status")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "已经领取过了该红包" }
        // After the refusal the button keeps the claim label, so the packet stays claimable in the
        // UI.
        assertEquals("领取", page.row("rv_red_packet", 0, 1).text("btn_packet_status"))
        assertNoLoading()
    }

    @Test
    fun timeLimitedGiftRuleIconShowsTheRulePageAndBackReturns() {
        enterActivity()
        val centre = openCentre()

        // The rule page replaces the red-packet page in the same container, and back restores it.
        centre.page<RedPacketFrame>().tap("img_limit_packet_rule")
        val rule = centre.page<RuleFrame>()
        assertEquals("活动期间完成限时任务即可领取限时好礼", rule.text("tv_rule_content"))
        rule.tap("img_back")
        centre.page<RedPacketFrame>()
    }

    @Test
    fun mineShowsTheAccountMobileAndBalanceCopiesTheAccountAndSetsAPassword() {
        enterActivity()
        SdkController.setMineConfig(null) // not come yet: the page loads it
        val user = SdkController.getCurrentUserModel()!!
        val mine = openMine()

        // The balance text is the sign that the loaded config has arrived, so the other fields are
        // read only after it.
        TestSupport.waitUntil { mine.text("tv_red_packet_amount") == "¥ 0.00" }
        assertEquals(user.userName, mine.text("tv_user_account"))
        assertEquals(user.mobile, mine.text("tv_binding_phone"))
        // A bound mobile disables the binding field.
        assertFalse(mine.find<View>("tv_binding_phone").isEnabled)
        mine.tap("tv_user_account")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.userName, clipboard.primaryClip!!.getItemAt(0).text.toString())

        mine.tap("btn_edit_password")
        // For this SMS-made account the old-password field is hidden; the uid of the current user
        // was sent to the check that decided it.
        assertEquals(View.GONE, await<EditPasswordDialog>().view<View>("container_password_old").visibility)
        assertEquals(user.uid, lastSent("Sdk/User/checkIsSetPwd").getString("uid"))
    }

    @Test
    fun mineOffersAnAccountWithoutMobileTheBindingAndChangesAPasswordWithTheOldOne() {
        // An account logged in with a password and no mobile: the binding prompt is offered and
        // the old password is asked for.
        ChannelSession.login(activity, RED_PACKET_APP, password = "abc12345")
        val mine = openMine()

        assertEquals("请点击绑定手机", mine.text("tv_binding_phone"))
        mine.tap("tv_binding_phone")
        await<MobileBindingDialog>()
        mine.tap("btn_edit_password")
        assertEquals(View.VISIBLE, await<EditPasswordDialog>().view<View>("container_password_old").visibility)
    }

    @Test
    fun mineSwitchesAccountLoggingOutWithAutoLoginOff() {
        ChannelSession.login(activity, RED_PACKET_APP)
        val name = SdkController.getCurrentUserModel()!!.userName
        val centre = openCentre()
        centre.click("container_mine")

        centre.page<MineFrame>().tap("btn_switch_account")
        await<SwitchAccountDialog>().click("btn_switch_account")
        // Both the logout event and auto-login being turned off for the stored user are awaited,
        // because they may land in either order.
        TestSupport.waitUntil { "logout" in ChannelListenerRecorder.events && UserOrmController.queryUser(name)?.isAutoLogin == false }
        assertNull(floatView(activity))
        assertFalse(centre.isShowing)
    }

    @Test
    fun weChatBindingConfirmsTheRealNameFirstThenShowsTheBindCode() {
        enterActivity()
        val mine = openMine()

        mine.tap("btn_binding_wechat")
        // The first tap only shows the real-name notice; the binding dialog opens on the second
        // tap.
        await<RealNameConfirmDialog>().click("btn_know")
        mine.tap("btn_binding_wechat")
        val binding = await<WeChatBindingDialog>()
        // The code the server hands out for this user is fetched directly, and the dialog must
        // come to show the same one.
        val code = JSONObject(request { ApiController.loadBindCode(it) }).getString("code")
        TestSupport.waitUntil { binding.view<TextView>("tv_code").text.toString() == code }

        // The bind is completed on the server as the WeChat side would; closing the dialog makes
        // the page show the new nickname and hide the bind button.
        request { ApiController.sendSignedRequest("Wechat/bind", JSONObject().put("code", code).put("nickName", "微信玩家"), it) }
        binding.click("img_close")
        TestSupport.waitUntil { mine.text("tv_wechat_nickname") == "微信玩家" }
        assertEquals(View.GONE, mine.find<View>("btn_binding_wechat").visibility)
    }

    @Test
    fun functionGridOpensCustomerServiceATreatyAndTheAccountCancellationNotice() {
        ChannelSession.login(activity, RED_PACKET_APP)
        val mine = openMine()

        // Of the six function rows, row 0 opens the customer-service web page, row 1 a treaty and
        // row 5 the cancellation notice.
        mine.row("rv_function", 0, 6).tap("container_content")
        assertEquals("https://m.game.example/kfzx.php?buoy=0", shadowOf(await<WebDialog>().view<WebView>("view_channel_web")).lastLoadedUrl)
        mine.row("rv_function", 1, 6).tap("container_content")
        await<TreatyDialog>()
        mine.row("rv_function", 5, 6).tap("container_content")
        val notice = await<AccountCancellationDialog>()
        assertTrue(notice.view<TextView>("tv_content").text.toString().contains("您在Spk中的账号信息"))
        assertEquals("微信公众号：Spk游戏", notice.view<TextView>("tv_wechat_official_account").text.toString())
        // Copy puts only the account name from the notice, not the label before it, on the
        // clipboard.
        notice.click("tv_copy")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Spk游戏", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun detailsListTheRecordsOfEachTypeWithTheBalanceLoadMoreAndWithdrawAtTheGate() {
        enterActivity()
        val config = SdkController.getRedPacketTaskConfigData()!!
        // One level packet and one login packet are claimed, so each tab has one record.
        request { ApiController.receiveRedPacket(config.levelRedPackets[0], it) }
        request { ApiController.receiveRedPacket(config.loginRedPackets[0], it) }
        val centre = openCentre()
        centre.page<RedPacketFrame>().tap("btn_red_packet_detail")
        val details = centre.page<RedPacketDetailsFrame>()

        // The level tab opens first and shows its single record together with the withdrawable
        // balance.
        assertEquals("+1.00", details.row("rv_red_packet_detail_records", 0, 1).text("tv_amount"))
        assertEquals("可提现余额：1.0 元", details.find<View>("container_receive").text("tv_amount"))
        // Calling onScrolled directly starts a load of the next page; the server has none, so page
        // 2 is requested and the no-more toast follows.
        details.find<RecyclerView>("rv_red_packet_detail_records").onScrolled(0, 10)
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "没有更多记录" }
        assertEquals(2, lastSent("Sdk/Reward/getGainRewardList").getInt("page"))

        details.tap("container_login_red_packet")
        TestSupport.waitUntil { details.row("rv_red_packet_detail_records", 0, 1).text("tv_amount") == "+0.30" }
        // The login tab asks for its own rewardType and shows only the login record.
        assertEquals(6, lastSent("Sdk/Reward/getGainRewardList").getInt("rewardType"))

        details.tap("btn_withdraw_money")
        // Withdrawing asks for the real-name confirmation before anything else.
        await<RealNameConfirmDialog>()
    }

    /** While [block] runs, the records calls get [answer]'s reply for a reward type and page where it gives one. */
    private fun withRecords(answer: (type: Int, page: Int) -> StandInServer.Reply?, block: () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val routes = StandInServer::class.java.getDeclaredField("ROUTES").apply { isAccessible = true }.get(null) as MutableMap<String, StandInServer.Route>
        val stock = routes.getValue("sdk-api/Sdk/Reward/getGainRewardList")
        val key = "sdk-api/Sdk/Reward/getGainRewardList/$RED_PACKET_APP"
        // An answer of null for a type and page hands the call to the default route.
        routes[key] = StandInServer.Route { call -> call.json().run { answer(getInt("rewardType"), getInt("page")) } ?: stock.answer(call) }
        try {
            block()
        } finally {
            // Removed in finally so later tests get the default answer even when block fails.
            routes.remove(key)
        }
    }

    /**
     * A one-record reply; bonus is set both on the list and on the record, so the balance and the
     * row read the same value.
     */
    private fun records(amount: String, bonus: String) = StandInServer.ok(JSONObject().put("bonus", bonus)
        .put("list", JSONArray().put(JSONObject().put("getTime", "2025-01-06 10:00:00").put("amount", amount).put("bonus", bonus))))

    @Test
    fun detailsAskAgainForAFailedPageAndShowEachAnswerUnderItsOwnTypeAndBalance() {
        enterActivity()
        request { ApiController.receiveRedPacket(SdkController.getRedPacketTaskConfigData()!!.levelRedPackets[0], it) }
        // failed lets only the first level page-2 call fail; held keeps login's page-2 reply back
        // until the level tab has shown; answered marks that the late reply was sent.
        val failed = AtomicBoolean()
        val held = CountDownLatch(1)
        val answered = AtomicBoolean()
        withRecords({ type, page ->
            when {
                // compareAndSet returns true only for the first caller, so a repeated page-2 call
                // gets the default answer.
                type == 3 && page == 2 && failed.compareAndSet(false, true) -> StandInServer.fail("网络繁忙")
                type == 6 && page == 1 -> records("0.30", "0")
                // Blocks the server thread for up to 10 seconds until the test releases it with
                // held.countDown().
                type == 6 && page == 2 -> records("9.99", "9.99").also { held.await(10, TimeUnit.SECONDS); answered.set(true) }
                else -> null
            }
        }) {
            val centre = openCentre()
            centre.page<RedPacketFrame>().tap("btn_red_packet_detail")
            val details = centre.page<RedPacketDetailsFrame>()
            val list = details.find<RecyclerView>("rv_red_packet_detail_records")
            // This balance comes from the default route, since level page 1 is not overridden.
            assertEquals("余额 : 1.00", details.row("rv_red_packet_detail_records", 0, 1).text("tv_bonus"))

            list.onScrolled(0, 10)
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "网络繁忙" }
            details.tap("container_level_red_packet")
            TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "没有更多记录" }
            // After the failure the next load still asks for page 2, so a failed page is not
            // counted as loaded.
            assertEquals(2, lastSent("Sdk/Reward/getGainRewardList").getInt("page"))

            // the reused row of a record without balance shows none
            details.tap("container_login_red_packet")
            TestSupport.waitUntil { details.row("rv_red_packet_detail_records", 0, 1).text("tv_amount") == "+0.30" }
            // The login record has bonus "0", and its row, reused from the level list, must hide
            // the balance that row showed before.
            assertEquals(View.GONE, details.row("rv_red_packet_detail_records", 0, 1).find<View>("tv_bonus").visibility)

            // login's page 2 answers after the level tab has shown its page 1
            details.tap("container_login_red_packet")
            details.tap("container_level_red_packet")
            TestSupport.waitUntil { details.row("rv_red_packet_detail_records", 0, 1).text("tv_amount") == "+1.00" }
            held.countDown()
            // The delayed login reply (9.99) has been sent; the sleep and the settle step give the
            // page time to apply it, if it would.
            TestSupport.waitUntil { answered.get() }
            Thread.sleep(500)
            TestSupport.waitUntil { true }
            // The late login page must neither add a row to the level list nor change the level
            // tab's balance.
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals("可提现余额：1.0 元", details.find<View>("container_receive").text("tv_amount"))
        }
    }

    @Test
    fun exchangeWithdrawsTheChosenQuotaOfTheChosenTypeAndCloses() {
        ChannelSession.login(activity, RED_PACKET_APP)
        val code = JSONObject(request { ApiController.loadBindCode(it) }).getString("code")
        // WeChat is bound on the server before the game is entered.
        request { ApiController.sendSignedRequest("Wechat/bind", JSONObject().put("code", code), it) }
        ChannelSession.enterGame()
        request { ApiController.receiveRedPacket(SdkController.getRedPacketTaskConfigData()!!.loginRedPackets[0], it) }
        CacheController.setExchangeConfirmRealName()
        val centre = openCentre()
        centre.click("container_mine")

        centre.page<MineFrame>().tap("btn_exchange")
        val exchange = centre.page<ExchangeFrame>()
        TestSupport.waitUntil { exchange.text("tv_login_red_packet_amount") == "¥ 0.30" }
        exchange.tap("container_login_red_packet")
        exchange.tap("container_level_red_packet")
        // Choosing the level type deselects the login type, so only one type is selected at a
        // time.
        assertFalse(exchange.find<View>("container_login_red_packet").isSelected)
        // A quota row counts as highlighted when its amount text is white; there are three quota
        // rows.
        fun highlighted() = (0 until 3).filter { exchange.row("rv_config", it, 3).find<TextView>("tv_amount").currentTextColor == Color.WHITE }
        exchange.row("rv_config", 1, 3).tap("container_data_child")
        TestSupport.waitUntil { highlighted() == listOf(1) }
        // another type preselects its first quota (the one withdrawn below), and the highlight moves to it
        exchange.tap("container_login_red_packet")
        TestSupport.waitUntil { exchange.find<View>("container_login_red_packet").isSelected }
        assertEquals(listOf(0), highlighted())
        exchange.tap("btn_withdraw")

        // After the withdrawal the centre returns to the Mine page.
        centre.page<MineFrame>()
        val sent = lastSent("Sdk/Reward/exchange")
        assertEquals(6, sent.getInt("rewardType"))
        // The exchange sent the login type and the first quota's amount, as preselected above.
        assertEquals("0.30", sent.getString("amount"))
    }

    @Test
    fun giftTabClaimsCodesOneAfterAnotherAndStoresEachWithItsGift() {
        ChannelSession.login(activity, RED_PACKET_APP)
        // Gift 3 already has a stored code before the tab opens.
        GiftOrmController.saveGift(OrmGift(3, "进阶礼包", "SPK3STORED"))
        val centre = openCentre()
        centre.click("container_gift")
        val gifts = centre.page<GiftFrame>()

        assertEquals("新手礼包", gifts.row("rv_gift", 0, 3).text("tv_name"))
        gifts.row("rv_gift", 0, 3).tap("btn_receive")
        // The claimed code is stored locally under gift 1, and the stored value is what is
        // awaited.
        TestSupport.waitUntil { GiftOrmController.queryGift(1)?.code != null }
        assertEquals("1", lastSent("Sdk/Reward/getCdk").getString("giftId"))
        // This extra API claim of gift 1 must return the same cdk that was stored; it also adds
        // the second "1" to the getCdk calls checked below.
        assertEquals(JSONObject(request { ApiController.claimGiftCode("1", it) }).getString("cdk"), GiftOrmController.queryGift(1)!!.code)

        // a gift whose code is stored sends no claim, and the tab still claims the next one
        gifts.row("rv_gift", 2, 3).tap("btn_receive")
        gifts.row("rv_gift", 1, 3).tap("btn_receive")
        TestSupport.waitUntil { GiftOrmController.queryGift(2)?.code != null }
        // The calls are the tap on gift 1, the API claim above and gift 2; gift 3 with its stored
        // code sent none.
        assertEquals(listOf("1", "1", "2"), Screens.calls("Sdk/Reward/getCdk").map { it.json().getString("giftId") })
        // No LoadingDialog is left showing after the claims.
        assertNoLoading()
    }
}
