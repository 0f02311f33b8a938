/*
 * Keeps the Application passed to onCreate(application), then runs the subclass's onCreate hook;
 * onDestroy is left entirely to subclasses.
 */
package com.seldarel.componentservice

import android.app.Application

/**
 *注意，父类必须实现单例类，子类在父类生命周期回调方法中实现自己的逻辑
 * */
abstract class BaseComponentApplication {
    var application: Application? = null
        private set

    /**
     *当application被创建时，需要将子类的全局对象application传递给父类
     * */
    fun onCreate(application: Application) {
        this.application = application
        onCreate()
    }

    /**
     * 组件创建时回调
     */
    abstract fun onCreate()

    /**
     * 组件销毁时回调
     */
    abstract fun onDestroy()
}
