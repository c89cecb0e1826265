/*
 * Collects a name and ID number, validates them locally, and submits them to
 * ApiController.realNameAuth. On success it parses the JSON payload and stores a masked copy of
 * the details, with the adult flag, through SdkController. It then resumes the flow that opened
 * the dialog, chosen by requestType. Input errors and request failures only show a toast and leave
 * the dialog open. Each success path ends with presenter.onDetached().
 */
package com.valvidex.sdk.dialog.realName.root

import android.app.Activity
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.plugin.base.utils.CheckUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter
import com.valvidex.sdk.controllers.ApiController
import com.valvidex.sdk.controllers.CacheController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.operation.RealNameOperationType
import com.valvidex.sdk.models.outsider.PlatformCode
import com.valvidex.sdk.utils.Logger

import org.json.JSONObject

/**
 * requestType names the flow that needed real-name verification and decides what runs after a
 * successful check.
 */
class RealNameDialog(activity: Activity, private val requestType: RealNameOperationType) : BasePresenterDialog(activity), IRealNameContract.View {

    private lateinit var rootContainer: ConstraintLayout
    private lateinit var nameEdt: AppCompatEditText
    private lateinit var idCardEdt: AppCompatEditText
    private lateinit var realNameBtn: AppCompatButton

    override fun initPresenter(): IPresenter {
        return RealNamePresenter(getMActivity(), this)
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("spk_dialog_real_name")
    }

    override fun initView() {
        rootContainer = getRootView().findViewById(loadViewId("container_root"))
        nameEdt = getRootView().findViewById(loadViewId("edt_name"))
        idCardEdt = getRootView().findViewById(loadViewId("edt_id_card"))
        realNameBtn = getRootView().findViewById(loadViewId("btn_real_name"))
    }

    override fun initData() {
        // Only the submit button gets a listener; the text fields are read when it is clicked.
        realNameBtn.setOnClickListener(this)
    }

    override fun viewOnClick(v: View) {
        val presenter = getMPresenter() as RealNamePresenter
        when(v.id) {
            realNameBtn.id -> {
                val name = nameEdt.text.toString()
                val idCard = idCardEdt.text.toString()
                // The checks run in order and stop at the first failure: an empty or illegal name,
                // then an empty ID number, then an ID number that CheckUtils rejects. For example,
                // a valid name with an empty ID shows the second prompt and never calls isLegalId.
                when {
                    TextUtils.isEmpty(name) || !CheckUtils.isLegalName(name) -> {
                        presenter.getMView().toastMessage("请输入真实姓名")
                    }
                    TextUtils.isEmpty(idCard) -> {
                        presenter.getMView().toastMessage("请输入身份证号码")
                    }
                    !CheckUtils.isLegalId(idCard) -> {
                        presenter.getMView().toastMessage("请输入正确的身份证号码")
                    }
                    else -> {
                        // The loading indicator is shown before the request is sent, and the
                        // success callback hides it first.
                        presenter.getMView().showLoading("正在验证信息...")
                        ApiController.realNameAuth(name, idCard, object : IRequestCallback {
                            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                                presenter.getMView().hideLoading()
                                val result = JSONObject(data)
                                // A payload without an adult key is reported as
                                // REAL_NAME_FAILED_NOT_ADULT with the server message. The dialog
                                // then closes without storing any details.
                                if (!result.has("adult")) {
                                    SdkController.notifyError(PlatformCode.REAL_NAME_FAILED_NOT_ADULT, msg)
                                    presenter.onDetached()
                                    return
                                }
                                // A missing playState defaults to 0, which the Login branch treats
                                // as a failed login. adult must be exactly 1 to count as adult, so
                                // 0 or 2 both mean not adult.
                                val playState = result.optInt("playState", 0)
                                val isAdult = result.getInt("adult") == 1
                                Logger.debug("PlayState : $playState ,isAdult : $isAdult")
                                // Keep only the last character of the name and the first two of the ID number
                                val maskedName = "**${name.substring(name.length - 1)}"
                                // substring(0, 2) needs at least two characters; the result is
                                // those two characters followed by six asterisks, so an ID
                                // starting with 44 becomes 44******.
                                val maskedIdCard = "${idCard.substring(0,2)}******"
                                // Only the masked values are passed on, together with the adult
                                // flag.
                                SdkController.updateRealNameInfo(maskedName, maskedIdCard, isAdult)
                                // All five branches end by detaching, and only Login and Pay
                                // trigger further work first.
                                when(requestType) {
                                    RealNameOperationType.Login -> {
                                        // playState 0 reports COM_LOGIN_FAIL and 1 goes on to
                                        // SdkController.checkAccountState(). Any other value does
                                        // nothing before the dialog detaches.
                                        when(playState) {
                                            0 -> {
                                                SdkController.notifyError(PlatformCode.COM_LOGIN_FAIL, msg)
                                            }
                                            1 -> {
                                                SdkController.checkAccountState()
                                            }
                                        }
                                        presenter.onDetached()
                                    }
                                    RealNameOperationType.Pay -> {
                                        // If no pay model is cached, the payment is not resumed,
                                        // but the dialog still detaches.
                                        CacheController.getPlatformPayModel()?.let { SdkController.pay(it) }
                                        presenter.onDetached()
                                    }
                                    RealNameOperationType.Binding -> {
                                        presenter.onDetached()
                                    }
                                    RealNameOperationType.Exchange -> {
                                        presenter.onDetached()
                                    }
                                    RealNameOperationType.Nothing -> {
                                        presenter.onDetached()
                                    }
                                }
                            }

                            override fun onFailed(code: RequestCode, msg: String, data: String) {
                                // On failure only the server message is toasted, and the dialog
                                // stays open so the user can correct the input and submit again.
                                presenter.getMView().toastMessage(msg)
                            }
                        })
                    }
                }

            }
        }
        // Runs for every click, including the submit button, after the local handling above; the
        // request itself completes later in its callback.
        super.viewOnClick(v)
    }

}
