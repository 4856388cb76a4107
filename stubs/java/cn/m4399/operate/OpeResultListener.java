// Stand-in for the 4399 operate SDK (outside SDK): the answer of OperateAction.support.
package cn.m4399.operate;

public interface OpeResultListener {
    void onResult(int errorCode, String errorMessage);
}
