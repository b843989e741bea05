// Stand-in for the ad SDK's decryption failure, thrown by b_2.a(byte[], String).
package com.google.ads;

public class J extends Exception {

    public J() {
        super();
    }

    public J(Throwable cause) {
        super(cause);
    }
}
