/*
 * Has no setters, so its fields get values only when filled from outside, for example by a JSON
 * parser. A bean made with new holds ret 0 and null msg and data.
 */
package com.valrotia.changevoices.basebean;

/**
 * The server's response envelope: {"ret": int, "msg": string, "data": T}; ret 200 is success.
 */
public class BaseObjectBean<T> {

    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is shown through its own toString, or as "null".
        return "BaseObjectBean{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
