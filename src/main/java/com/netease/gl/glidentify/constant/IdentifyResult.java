/*
 * Integer codes for verification outcomes, the key under which a result is passed, and a test for
 * which outcomes end the flow.
 */
package com.netease.gl.glidentify.constant;

public class IdentifyResult {

    public static final String RESULT = "verify_result";

    /**
     * 实名成功
     */
    public static final int VERIFY_SUCCESS = 2;

    public static final int VERIFY_SUCCESS_PRE = 1;

    /**
     * 验证次数达到上限
     */
    public static final int VERIFY_FAIL_LIMIT = 3;

    /**
     * 本地验证失败
     */
    public static final int VERIFY_FAIL_CLIENT = 4;

    /**
     * 服务器验证失败
     */
    public static final int VERIFY_FAIL_SERVER = 5;

    /**
     * 服务器验证结果为未成年
     */
    public static final int VERIFY_FAIL_SERVER_MINOR = 6;

    public static final int VERIFY_FAIL_SERVER_MINOR_PRE = 9;

    /**
     * 申诉
     */
    public static final int VERIFY_FAIL_SERVER_APPEAL = 7;


    /**
     * 服务器繁忙请稍后重试
     */
    public static final int VERIFY_FAIL_SERVER_QPS_BUSY = 8;

    /**
     * 服务器提示token过期
     */
    public static final int VERIFY_FAIL_TOKEN_EXPIRED = 10;

    public static final String GL_IDENTIFY_RESULT_PASS = "gl_identify_result_pass";



    /**
     * Returns true only for 2, 1, 6 and 10 (success, its pre variant, minor and expired token).
     * The limit, client, server, appeal, busy and minor-pre codes all return false.
     */
    public static boolean isVerifyEndType(int type){
        if(type == VERIFY_SUCCESS || type == VERIFY_FAIL_SERVER_MINOR || type == VERIFY_SUCCESS_PRE || type == VERIFY_FAIL_TOKEN_EXPIRED){
            return true;
        }
        return false;
    }
}
