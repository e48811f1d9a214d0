/*
 * Records each created activity in the static Midlet field so code can reach the running one; the
 * latest onCreate wins.
 */
package android.api.midlet;

import android.app.Activity;
import android.os.Bundle;

/**
 * The J2ME MIDlet as an Activity: the running one is reachable through Midlet.
 */
public class MIDlet extends Activity {

    public static MIDlet Midlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Midlet = this;
    }
}
