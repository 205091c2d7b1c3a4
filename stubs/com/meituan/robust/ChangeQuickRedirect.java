// Stand-in for the Robust hot-patch runtime (com.meituan.robust): the redirect that a loaded patch installs.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] paramArrayOfObject);

    Object accessDispatch(String methodName, Object[] paramArrayOfObject);
}
