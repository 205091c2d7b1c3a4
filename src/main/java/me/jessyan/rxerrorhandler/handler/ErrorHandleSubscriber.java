package me.jessyan.rxerrorhandler.handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> implements Observer<T> {
    private ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriber(RxErrorHandler handlerUtils) {
        mHandlerFactory = handlerUtils.getHandlerFactory();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onError(@NonNull Throwable t) {
        ThrowableExtension.printStackTrace(t);
        mHandlerFactory.handleError(t);
    }
}
