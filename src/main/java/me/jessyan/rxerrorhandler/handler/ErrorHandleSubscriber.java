package me.jessyan.rxerrorhandler.handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.ag;
import io.reactivex.annotations.e;
import io.reactivex.disposables.Disposable;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> implements ag<T> {
    private ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriber(RxErrorHandler handlerUtils) {
        mHandlerFactory = handlerUtils.getHandlerFactory();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(@e Disposable d) {

    }

    @Override
    public void onError(@e Throwable t) {
        ThrowableExtension.printStackTrace(t);
        mHandlerFactory.handleError(t);
    }
}
