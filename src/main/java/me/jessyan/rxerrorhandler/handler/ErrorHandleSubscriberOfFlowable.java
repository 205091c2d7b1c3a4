package me.jessyan.rxerrorhandler.handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.annotations.NonNull;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class ErrorHandleSubscriberOfFlowable<T> implements Subscriber<T> {
    private ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriberOfFlowable(RxErrorHandler handlerUtils) {
        mHandlerFactory = handlerUtils.getHandlerFactory();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Subscription s) {

    }

    @Override
    public void onError(@NonNull Throwable t) {
        ThrowableExtension.printStackTrace(t);
        mHandlerFactory.handleError(t);
    }
}
