// Page side of the portal's JS bridge (native side: com.weltazo.mengplus.js.WeltaZoBridgeWebView).
// The page's messages wait in a queue; a "yy://" navigation tells the app, which then calls _fetchQueue,
// and the queue comes back to it as "yy://return/_fetchQueue/<messages>". The app's messages come in
// through _handleMessageFromNative. The page learns that the bridge is there from the
// "WeltaZoWebViewJavascriptBridgeReady" event.
(function () {
    if (window.WeltaZoWebViewJavascriptBridge) {
        return;
    }
    var queue = [], handlers = {}, callbacks = {}, seq = 0, defaultHandler = null;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function post(message, callback) {
        if (callback) {
            message.callbackId = 'cb_' + (++seq) + '_' + new Date().getTime();
            callbacks[message.callbackId] = callback;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    function receive(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var reply = function (data) {
            if (message.callbackId) {
                post({responseId: message.callbackId, responseData: data});
            }
        };
        var handler = (message.handlerName && handlers[message.handlerName]) || defaultHandler;
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WeltaZoWebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        send: function (data, callback) {
            post({data: data}, callback);
        },
        callHandler: function (handlerName, data, callback) {
            post({handlerName: handlerName, data: data}, callback);
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        _fetchQueue: function () {
            var messages = JSON.stringify(queue);
            queue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messages);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            setTimeout(function () {
                receive(message);
            }, 0);
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WeltaZoWebViewJavascriptBridgeReady');
    document.dispatchEvent(ready);
})();
