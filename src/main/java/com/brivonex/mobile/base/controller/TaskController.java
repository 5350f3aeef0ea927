package com.brivonex.mobile.base.controller;

import android.content.Context;

import com.brivonex.mobile.base.task.ResponseHandler;
import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;

/**
 * Each request ID ties one task to one prompt window. Putting a task or window under an existing
 * ID replaces the earlier one.
 */
public interface TaskController {

    /**
     * 初始化上下文和UI Handler
     */
    void init(Context context, ResponseHandler uiHandler);

    /**
     * 添加执行任务
     *
     * @param task 请求任务
     * @param tag  请求ID
     */
    void putTask(Request task, int tag);

    /**
     * 处理请求结果
     *
     * @param holder 结果包装器
     * @param tag    请求ID
     */
    void handleResult(ResponseHolder holder, int tag);

    /**
     * 显示指定请求ID的异常
     *
     * @param holder 结果包装器
     * @param error  错误信息
     * @param tag    请求ID
     */
    void showError(ResponseHolder holder, ErrorResult error, int tag);

    /**
     * 执行请求
     *
     * @param tag 请求ID
     */
    void runTask(int tag);

    /**
     * 执行完毕隐藏dialog
     *
     * @param tag 请求ID
     */
    void dismissDialog(int tag);

    /**
     * 通过UI Handler显示提示窗
     *
     * @param tag 请求ID
     */
    void showDialogLater(int tag);

    /**
     * 清空任务和提示窗
     */
    void clearAll();

    /**
     * 设置默认处理的dialog提示窗
     *
     * @param d   等待窗
     * @param tag 请求ID
     */
    void putDialog(int tag, Object d);

    /**
     * 获得指定TAG的任务
     *
     * @param tag 请求ID
     * @return 获得任务
     */
    Request getTask(int tag);

}
