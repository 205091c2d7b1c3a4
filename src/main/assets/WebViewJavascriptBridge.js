// Page-side half of the JS bridge (com.wangdahoo.jsbridge stand-in): queues calls for the app and
// delivers the app's replies to the stored callbacks.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var handlers = {};
    var uniqueId = 1;

    function notifyApp() {
        if (window.MessageDispatcher && window.MessageDispatcher.onReceiveMessage) {
            window.MessageDispatcher.onReceiveMessage(window.WebViewJavascriptBridge._fetchQueue());
            return;
        }
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
        document.documentElement.appendChild(frame);
        setTimeout(function () { document.documentElement.removeChild(frame); }, 0);
    }

    window.WebViewJavascriptBridge = {
        callHandler: function (handlerName, data, callback) {
            if (typeof data === 'function') {
                callback = data;
                data = null;
            }
            var message = {handlerName: handlerName, data: data};
            if (callback) {
                var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
                callbacks[callbackId] = callback;
                message.callbackId = callbackId;
            }
            queue.push(message);
            notifyApp();
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        _fetchQueue: function () {
            var text = JSON.stringify(queue);
            queue = [];
            return text;
        },
        _handleMessageFromObjC: function (json) {
            var message = typeof json === 'string' ? JSON.parse(json) : json;
            if (message.responseId && callbacks[message.responseId]) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                callback(message.responseData);
            } else if (message.handlerName && handlers[message.handlerName]) {
                handlers[message.handlerName](message.data);
            }
        }
    };

    var ready = window.WVJBCallbacks || [];
    delete window.WVJBCallbacks;
    for (var i = 0; i < ready.length; i++) {
        ready[i](window.WebViewJavascriptBridge);
    }
})();
