package com.evrilin.smartcityadmin.ui.live.viewinterface

/**
 * Detail：观众界面回显接口，在这个接口里面处理观众业务相关的事件
 */
interface IGuestRoomView {


    /**
     * 普通观众进入房间
     */
    fun onEnterRoom()

    /**
     * 普通观众进入房间失败
     *
     * @param module 模块
     * @param errCode 错误码
     * @param errMsg 错误描述
     */
    fun onEnterRoomFailed(module: String?, errCode: Int, errMsg: String?)

    /**
     * 普通观众成功退出房间
     */
    fun onQuitRoomSuccess()

    /**
     * 普通观众退出房间失败
     *
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    fun onQuitRoomFailed(errCode: Int, errMsg: String?)
}
