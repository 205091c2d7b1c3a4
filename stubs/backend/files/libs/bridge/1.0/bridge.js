window.bridgeLib = { version: '1.0' };
