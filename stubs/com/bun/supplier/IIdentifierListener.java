// Stand-in for the MSA OAID SDK (com.bun), a device-id service that can't be had: where the ids arrive.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
