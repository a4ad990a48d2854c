// Stand-in for the performance monitoring library: measures nothing and hands back the
// connection it is given.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    /**
     * Returns the argument as it is, unlike the library, which wraps HTTP connections to time
     * them.
     */
    public static Object instrument(Object wrapped) {
        return wrapped;
    }
}
