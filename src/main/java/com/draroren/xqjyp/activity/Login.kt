/*
 * Shows the parent sign-in screen and prefills the phone number and password kept from the last
 * successful login. Submitting checks both fields and calls the login web service. When the
 * response status is "success", the returned account, nursery and child data are written to the
 * login preferences and the user is routed on: one child goes to the main tab screen, and any
 * other count goes to the baby chooser. Video service settings from the response are converted and
 * passed to the application object. Pressing Back here finishes activities through the application
 * object and ends the process.
 */
package com.draroren.xqjyp.activity

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.draroren.xqjyp.R
import com.draroren.xqjyp.UerbParentsApplication
import com.draroren.xqjyp.entity.Children
import com.draroren.xqjyp.entity.EZVideoInfo
import com.draroren.xqjyp.entity.LoginBean
import com.draroren.xqjyp.entity.Parent
import com.draroren.xqjyp.func.mine.ChooseBabyActivity
import com.draroren.xqjyp.api.ApiClient
import com.draroren.xqjyp.prefs.PrefsHolder
import com.draroren.xqjyp.subscribeAndObserve
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class Login : BaseActivity() {


    private val mParent = Parent()
    private val mChildren = ArrayList<Children>()

    /**
     * Each submit click sets these from the trimmed text fields before the request. handleLogin
     * reads them when the response arrives, so they hold the values that were actually sent.
     */
    private lateinit var mParentTel: String
    private lateinit var mParentPassword: String
    private lateinit var mResources: Resources

    private lateinit var mEtParentTel: EditText
    private lateinit var mEtParentPassword: EditText
    private lateinit var mTvRegister: TextView
    private lateinit var mBtnSubmit: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login)
        mResources = resources
        bindViews()
        setupListeners()
        // These keys match the ones handleLogin writes after a successful login, so a first launch
        // shows empty fields.
        val spParentTel = PrefsHolder.loginPrefs.getString("parentstel", "")
        val spParentPwd = PrefsHolder.loginPrefs.getString("parentspwd", "")

        mEtParentTel.setText(spParentTel)
        mEtParentPassword.setText(spParentPwd)
        // Focus moves to the password field only when a phone number was restored.
        if (spParentTel.length > 0) {
            mEtParentPassword.requestFocus()
        }
    }

    private fun bindViews() {
        mEtParentTel = findViewById(R.id.username) as EditText
        mEtParentPassword = findViewById(R.id.password) as EditText
        mTvRegister = findViewById(R.id.tv_register) as TextView
        mBtnSubmit = findViewById(R.id.btn_login) as Button
    }

    private fun setupListeners() {

        mBtnSubmit.setOnClickListener {
            // Because the input is trimmed, text made only of spaces counts as empty and shows the
            // matching prompt instead of sending a request.
            mParentTel = mEtParentTel.text.toString().trim()
            mParentPassword = mEtParentPassword.text.toString().trim()
            if (mParentTel.isEmpty()) {
                showToast(R.string.input_username)
            } else if (mParentPassword.isEmpty()) {
                showToast(R.string.input_password)
            } else {
                ApiClient.getWebService()
                        .login(mParentTel, mParentPassword)
                        .subscribeAndObserve(object : Observer<LoginBean> {
                            override fun onSubscribe(d: Disposable) {
                                // The progress dialog opened here is closed either in onError or
                                // at the start of handleLogin.
                                showProgressDialog(context, R.string.login_validating)
                            }

                            override fun onNext(loginBean: LoginBean) {
                                handleLogin(loginBean)
                            }

                            override fun onError(e: Throwable) {
                                dismissProgressDialog()
                                showToast(R.string.tip_error_please_try_later)
                            }

                            override fun onComplete() {

                            }

                            // Any info message from the server is shown whether or not login
                            // succeeded. Everything after it runs only when status equals
                            // "success"; otherwise the user stays on this screen with the fields
                            // unchanged.
                            private fun handleLogin(login: LoginBean) {
                                dismissProgressDialog()
                                val gson = Gson()

                                //报错信息
                                login.info?.let { showToast(it) }

                                //登录成功后，跳到所切换角色的主页
                                if (login.status != null && login.status == "success") {
                                    //存入用户名和密码
                                    PrefsHolder.loginPrefs.edit().putString("parentstel", mParentTel)
                                            .putString("parentspwd", mParentPassword)
                                            .putString("parentsname", login.parentsname)
                                            .putString("rongyun_token", login.token)
                                            .putString("device_id", login.deviceId)
                                            .putString("parentsid", login.id)
                                            .putString("nurseryid", login.nurseryid)
                                            .putString("nurseryName", login.nurseryname)
                                            .putString("parentsavatar", login.parentsavatar)
                                            .putString("user_name", login.parentsname)
                                            .putString("index_logo", "http://app-host.example${login.index_logo}")
                                            .apply()

                                    //如果还有其他班级
                                    if (login.otherclass != null) {
                                        // The other classes are serialised to JSON so they can be
                                        // kept as a single string preference.
                                        val otherStr = gson.toJson(login.otherclass)
                                        PrefsHolder.loginPrefs.edit()
                                                .putString("otherclass", otherStr)
                                                .apply()
                                    }

                                    // handleToken is called only when the response carries a
                                    // token.
                                    login.token?.let { handleToken(it) }

                                    //获取到该用户下所有孩子的信息
                                    if (login.childid != null) {
                                        // The full child list is stored as JSON whatever its size,
                                        // before the branch below picks a screen.
                                        val childrenStr = gson.toJson(login.childid)
                                        Logger.v(childrenStr)
                                        PrefsHolder.loginPrefs.edit()
                                                .putString("other_children", childrenStr)
                                                .apply()
                                        //只有一个孩子
                                        when (login.childid.size) {
                                            // With exactly one child, its fields are saved as the
                                            // current child and is_one_child is set, so no choice
                                            // screen is needed. id and classid go through toInt(),
                                            // so they must be numeric strings, or the call throws
                                            // inside onNext.
                                            1 -> {
                                                Logger.v("只有一个孩子")
                                                PrefsHolder.loginPrefs.edit()
                                                        .putString("childrenname", login.childid[0].childname)
                                                        .putInt("childrenid", login.childid[0].id.toInt())
                                                        .putInt("classid", login.childid[0].classid.toInt())
                                                        .putString("className", login.childid[0].classname)
                                                        .putString("classType", login.childid[0].classtype)
                                                        .putString("childavatar", login.childid[0].childavatar)
                                                        .putString("dynamic_username", login.childid[0].jobname)
                                                        .putBoolean("is_one_child",true)
                                                        .apply()
                                                val mainIntent = Intent(this@Login, MainTabActivity::class.java)
                                                startActivity(mainIntent)
                                                // Finishing after the start keeps this login screen
                                                // out of the back stack.
                                                finish()
                                            }
                                            //有多个孩子
                                            else -> {
                                                // This branch is reached for every size other than
                                                // one, including an empty list: a size of 0 or 3
                                                // both open ChooseBabyActivity. When childid is
                                                // null, neither branch runs and no screen change
                                                // happens.
                                                val chooseBaby = Intent(context, ChooseBabyActivity::class.java)
                                                startActivity(chooseBaby)
                                                finish()
                                            }
                                        }

                                    }

                                    //获取到萤石云信息
                                    if (login.ezVideoInfo != null) {
                                        // This block still runs after the startActivity and finish
                                        // calls above, because neither call returns from
                                        // handleLogin. The video settings are therefore applied
                                        // while the next screen is opening.
                                        Logger.d(login.ezVideoInfo.toString())
                                        // Serialising to JSON and parsing it back converts
                                        // whatever type ezVideoInfo has into EZVideoInfo by
                                        // matching field names.
                                        val ezVideoInfo = gson.fromJson(gson.toJson(login.ezVideoInfo), EZVideoInfo::class.java)
                                        // The SDK is initialised only when the app key is
                                        // non-empty, but the info object is stored on the
                                        // application either way.
                                        if (!TextUtils.isEmpty(ezVideoInfo.ezvizAppKey)) {
                                            Logger.d("初始化")
                                            UerbParentsApplication.initEZOpenSDK(ezVideoInfo.ezvizAppKey)
                                        }
                                        UerbParentsApplication.setEZVideoInfo(ezVideoInfo)
                                    }
                                }
                            }
                        })


            }
        }
        mTvRegister.setOnClickListener {
            val intent = Intent(context, RegisterActivity::class.java)
            startActivity(intent)
        }
    }


    private fun handleToken(token: String) {
        if (applicationInfo.packageName == UerbParentsApplication.getCurProcessName(applicationContext)) {
            //仅比较进程名，暂无处理
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back on this screen does not return to an earlier one. Activities are finished through
        // the application object, System.exit(0) ends the process, and true marks the event as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.d("----->onKeyDown")
            UerbParentsApplication.finishActivity()
            System.exit(0)
            return true
        } else {
            // Any other key keeps the default activity behaviour.
            return super.onKeyDown(keyCode, event)
        }
    }


}
