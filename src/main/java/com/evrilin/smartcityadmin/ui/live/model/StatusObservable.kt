/*
 * Relays the SDK's forced-offline callback to every registered status listener. The singleton
 * itself is the SDK listener, and screens join or leave through addObserver and deleteObserver.
 * The list holds strong references until deleteObserver is called.
 */
package com.evrilin.smartcityadmin.ui.live.model

import com.tencent.ilivesdk.core.ILiveLoginManager

import java.util.LinkedList

/**
 * Detail: Observable mode
 */
object StatusObservable : ILiveLoginManager.TILVBStatusListener {

    private val listObservers = LinkedList<ILiveLoginManager.TILVBStatusListener>()

    /**
     * @param listener the observer
     */
    fun addObserver(listener: ILiveLoginManager.TILVBStatusListener) {
        // Registering the same listener again is ignored, so each listener gets one callback per
        // event.
        if (!listObservers.contains(listener)) {
            listObservers.add(listener)
        }
    }

    /**
     * @param listener the observer
     */
    fun deleteObserver(listener: ILiveLoginManager.TILVBStatusListener) {
        listObservers.remove(listener)
    }

    /**
     * This is the live count, which changes on every add or delete.
     */
    val observerCount: Int
        get() = listObservers.size


    override fun onForceOffline(error: Int, message: String) {
        // 遍历副本，回调中可安全增删观察者
        val observers = LinkedList(listObservers)
        for (observer in observers) {
            observer.onForceOffline(error, message)
        }
    }
}
