/*
 * Reads the error flags of a failed login response, each with optString, so a missing key gives
 * "". Only isSignError, errorPhone and error are filled from the JSON.
 */
package com.talravo.movie.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录失败返回信息
 * 
 */
public class LoginError {
    public String isSignError; // 正常时0，错误返回1
    public String error; // 用户名或者密码错误时返回1
    public String errorPhone; // 号码错误时 phone返回1
    public String errorMsg;// 服务器返回出错信息

    public static LoginError parser(String json) {
        LoginError loginError = new LoginError();
        try {
            JSONObject jo = new JSONObject(json);
            loginError.isSignError = jo.optString("issignerror");
            // The response's "phone" key fills errorPhone.
            loginError.errorPhone = jo.optString("phone");
            loginError.error = jo.optString("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginError;
    }
}
