/*
 * Public entry point that turns the native calls' int status codes into exceptions: zero means
 * success, and any other code is thrown as a Throwable whose message is that code in decimal. Only
 * inspection runs asynchronously; it runs on the shared background thread and its outcome is
 * posted to the main thread through the callback.
 */
package top.elvelio.android.library.phantom;

public final class PhantomFacade {
    private PhantomFacade()throws InstantiationException{
        throw new InstantiationException();
    }

    public static void addUserInfo(String key,String value)throws Throwable{
        int process;
        if ((process=Engine.addUserInfo(key,value))!=0){
            throw new Throwable(Integer.toString(process));
        }
    }
    public static String getVersion()throws Throwable{
        String ver;
        // An empty version string counts as failure and is reported with the fixed code 10002.
        if ((ver=Engine.getVersion()).isEmpty()){
            throw new Throwable(String.valueOf(10002));
        }
        return ver;
    }
    public static void inspect(InspectCallback callback){
        Engine.executor.execute(()->{
            int process;
            if ((process=Engine.inspect())==0){
                Engine.handler.post(callback::onSuccess);
            }else {
                Engine.handler.post(()->callback.onFailure(new Throwable(Integer.toString(process))));
            }
        });
    }
    /**
     * Synchronized on the class, so two threads cannot register at the same time; the other
     * wrappers are not serialized this way.
     */
    public static synchronized void register(String sdk)throws Throwable{
        int process;
        if ((process=Engine.register(sdk))!=0){
            throw new Throwable(Integer.toString(process));
        }
    }
    public static void removeUserInfo(String key)throws Throwable{
        int process;
        if ((process=Engine.removeUserInfo(key))!=0){
            throw new Throwable(Integer.toString(process));
        }
    }
    public static void setChannel(String channel)throws Throwable{
        int process;
        if ((process=Engine.setChannel(channel))!=0){
            throw new Throwable(Integer.toString(process));
        }
    }

    public interface InspectCallback{
        void onSuccess();
        void onFailure(Throwable err);
    }
}
