/*
 * Generic callback taking an int code and data of type D, returning R.
 */
package cn.uc.paysdk.face.listener;

/**
 * 回调：事件码和数据，返回R
 */
public interface CallbackListener<R, D> {

    R callback(int code, D data);
}
