// Stand-in for the JS-bridge library com.wangdahoo.jsbridge, rebuilt from its callers: the reply to a page.
package com.wangdahoo.jsbridge;

public interface Callback {
    void onCallback(String data);
}
