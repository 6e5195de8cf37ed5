// WebViewJavascriptBridge of the web container. Calls to native go through window.web (the
// prompt pipe): handleMessageFromJs(message, responseId, responseData, callbackId, handlerName).
// A page calls WebViewJavascriptBridge.callHandler(action, params, callback); native calls the
// page's handlers through _handleMessageFromJava.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var uid = 0;

    function toNative(message, responseId, responseData, callbackId) {
        window.web.handleMessageFromJs(message, responseId, responseData, callbackId, null);
    }

    window.WebViewJavascriptBridge = {
        callHandler: function (action, params, callback) {
            var callbackId = null;
            if (callback) {
                callbackId = 'js_cb_' + (++uid);
                callbacks[callbackId] = callback;
            }
            toNative(JSON.stringify({action: action, params: params}), null, null, callbackId);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        _handleMessageFromJava: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var respond = function (data) {
                if (message.callbackId) {
                    toNative(null, message.callbackId, JSON.stringify(data), null);
                }
            };
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, respond);
            }
        }
    };
    // Native's readiness probe: answers once this script runs.
    handlers.testBridge = function (data, respond) {
        respond(true);
    };
})();
