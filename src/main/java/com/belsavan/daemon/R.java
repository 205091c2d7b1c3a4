package com.belsavan.daemon;

public final class R {
}
