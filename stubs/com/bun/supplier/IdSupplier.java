// Stand-in for the MSA OAID SDK (com.bun), a device-id service that can't be had: the ids a device gives.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
