/*
 * Lazily creates one shared instance of itself and, on the first getApiManager call, one
 * WeltaZoApiManager that later callers reuse.
 */
package com.weltazo.mengplus.manager.net;

/**
 * <pre>
 *     desc   : TooMee的Api
 * </pre>
 */

public class WeltaZoBaseApi {

    private WeltaZoBaseApi() {
    }

    private static WeltaZoBaseApi mBaseApi;

    public static WeltaZoBaseApi getInstance() {
        if (mBaseApi == null) {
            mBaseApi = new WeltaZoBaseApi();
        }
        return mBaseApi;
    }

    private WeltaZoApiManager mApiManager;

    public WeltaZoApiManager getApiManager(){
        if(mApiManager==null){
            mApiManager=new WeltaZoApiManager();
        }
        return mApiManager;
    }

}
