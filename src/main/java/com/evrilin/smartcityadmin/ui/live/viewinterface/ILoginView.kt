package com.evrilin.smartcityadmin.ui.live.viewinterface

/**
 * Detail： 登录 SDK 相关事件
 */

interface ILoginView {
    /**
     * 更新当前登录状态
     *
     * @param state 登录状态
     */
    fun updateLoginState(state: Boolean)

    /**
     * 登录SDK成功
     */
    fun onLoginSDKSuccess()

    /**
     * 登录SDK失败
     *
     * @param module  模块
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    fun onLoginSDKFailed(module: String?, errCode: Int, errMsg: String?)

    /**
     * 登出SDK成功
     */
    fun onLogoutSDKSuccess()

    /**
     * 登出SDK失败
     *
     * @param module  模块
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    fun onLogoutSDKFailed(module: String?, errCode: Int, errMsg: String?)
}
