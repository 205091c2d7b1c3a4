// Stand-in for the Robust hot-patch runtime (com.meituan.robust). No patch can be loaded here, so a
// redirect is only followed when one has been set and says it supports the method.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramsClassTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        String key = String.valueOf(methodNumber);
        if (redirect != null && redirect.isSupport(key, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(key, args);
        }
        return result;
    }
}
