/*
 * Turns the numeric result codes returned by server requests into Chinese messages for display.
 * Each method covers one kind of operation, so the same code can mean different things depending
 * on which method is asked. A code with no case in a method yields an empty string rather than
 * null.
 */
package com.selberix.bajx.utils;

public class GetResponseErrorStr {
    //绑定 描述
    static public String getBindErrorStr(int number){
        // Bind results: 0 is bind failed, 2 is verification failed, 3 is account already bound, -1
        // is server error; any other code returns "".
        String bindstr = "";
        switch (number)
        {
            case 0:
                bindstr = "绑定失败";
                break;
            case 2:
                bindstr = "验证失败";
                break;
            case 3:
                bindstr = "账号已经绑定";
                break;
            case -1:
                bindstr = "服务器异常";

        }
        return bindstr;
    }
    //解除绑定 描述
    static public String getRemoveBindErrorStr(int number){
        // Unbind results use the same 0, 2 and -1 codes as binding, but there is no code 3 here.
        String bindstr = "";
        switch (number)
        {
            case 0:
                bindstr = "解除绑定失败";
                break;
            case 2:
                bindstr = "验证失败";
                break;
            case -1:
                bindstr = "服务器异常";

        }
        return bindstr;
    }



    //发送验证 描述
    static public String getVerifyRrrorResult(int number){
        // For sending a verification code, 0, 3 and 4 report the send outcome and the database
        // save separately, and 5 means the daily SMS limit was reached.
        String resultStr = "";
        switch (number)
        {
            case 0:
                resultStr = "请求失败，保存数据库成功";
                break;
            case 2:
                resultStr = "验证失败";
                break;
            case 3:
                resultStr = "发送成功，保存数据库失败";
                break;
            case 4:
                resultStr = "发送失败，保存数据库失败";
                break;
            case 5:
                resultStr = "每天短信发送上限,请输入最后一条验证信息";
                break;
            case -1:
                resultStr = "服务器异常";

        }
        return resultStr;
    }

    //找回密码 描述
    static public String getFindWordRrrorResult(int number){
        // Password recovery knows only 0 (account does not exist) and 2 (verification failed).
        String resultStr = "";
        switch (number)
        {
            case 0:
                resultStr = "不存在帐号";
                break;
            case 2:
                resultStr = "验证失败";
                break;

        }
        return resultStr;
    }

    //所有 请求数据失败 描述
    static public String getRrrorResult(int number){
        // Generic request failures: 2 asks the user to log in again, 3 means no such school, 4 no
        // such user, 5 wrong password.
        String resultStr = "";
        switch (number)
        {
            case 2:
                resultStr = "验证失败,请重新登录";
                break;
            case 3:
                resultStr = "学校不存在";
                break;
            case 4:
                resultStr = "用户不存在";
                break;

            case 5:
                resultStr = "密码错误";
                break;
            // Code -1 has no statement of its own and falls through to -2, so both give the
            // server-error message.
            case -1:

            case -2:
                resultStr = "服务器异常";
                break;

        }
        return resultStr;
    }

}
