(function () { window.__readInjected = true; })();
