package org.ixrotor.swipe.adconfig;

/**
 * The codec of the swipe library's hidden codes (MyApplication.init). Its scheme is not part of this
 * project and is not rebuilt: decode gives nothing back and fails, so the codes stay as they are.
 */
public class StringCodec {

    public static String decode(String code) {
        throw new UnsupportedOperationException("hidden codes are not decoded");
    }
}
