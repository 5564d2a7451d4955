/*
 * ResponseListener with an extra onError overload that receives the full VolleyError.
 */
package com.jalnono.eccore.listeners;

import com.android.volley.VolleyError;

public interface VolleyErrorListener extends ResponseListener{
    void onError(VolleyError error);
}
