package com.alterel.bitmapcache;

public final class R {
}
