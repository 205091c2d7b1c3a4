package com.weltazo.mengplus.manager.net;

/**
 * <pre>
 *     desc   : 服务器返回外层
 * </pre>
 */

public class WeltaZoBaseResponse {
    public int code=-1;
    public String msg;
}
