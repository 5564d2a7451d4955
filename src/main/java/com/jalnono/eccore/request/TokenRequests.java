/*
 * Builds the POST request that obtains a client_credentials token. Its form body carries a
 * signature that is the SHA-256 hex digest of a freshly generated verifier, which is kept in
 * LanguageRepository under "aut". A successful reply is parsed as a Token, saved in TokenStore and
 * passed to the listener with code 17. It uses Volley's own StringRequest rather than the project
 * wrapper, so headers and body are supplied by overriding getHeaders and getParams.
 */
package com.jalnono.eccore.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.eccore.util.RandomStringGenerator;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class TokenRequests {

    public static StringRequest getPostRequest(final Context context, final ResponseListener listener) {


        new DatabaseHandler(context);
        // verifierPattern is the character pattern handed to RandomStringGenerator. It allows
        // letters, digits, underscore, dot and tilde, 43 to 128 characters long.
        String verifierPattern = "[A-Za-z0-9_.~]{43,128}",
                url = "https://api.conference-hub.example/api/v1/oauth2/get_token/";
        new DatabaseHandler(context);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Token mToken;
                        try {
                            mToken = new Gson().fromJson(String.valueOf(response), Token.class);
                            AppUtils.printMessage("TOKEN accesstoken");
                            // The token is stored before the listener runs, so code reacting to
                            // code 17 can read it from TokenStore.
                            TokenStore.getInstance(context).insertToken(mToken);
                            listener.onResponse(mToken, 17);
                        } catch (Exception ex) {
                            AppUtils.printMessage(ex.toString());
                            listener.onError(ex.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error.toString());
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declaring form encoding matches the key-value body that Volley builds from
                // getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams each time it builds the body, and each call generates a
                // new verifier and overwrites the stored one. The stored verifier therefore pairs
                // with the signature built most recently.
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // Random verifier is stored locally; its SHA-256 hex digest is sent as the signature
                    String code_verifier = new RandomStringGenerator(verifierPattern).generate();
                    MessageDigest sha_256 = MessageDigest.getInstance("SHA-256");
                    sha_256.update(code_verifier.getBytes());
                    String code_challenge = AppUtils.bytesToHexString(sha_256.digest());
                    // The verifier itself never goes into the body; only its digest does.
                    LanguageRepository.put("aut", code_verifier, context);

                    params.put("grant_type", "client_credentials");
                    params.put("client_id", AppUtils.dc("Gaxa1s0wJZSLTyNFyjGBiA=="));
                    params.put("client_secret", AppUtils.dc("NdUqBmnt3YmeoyH9lkHlwT=="));
                    params.put("signature", code_challenge);
                } catch (Exception exception) {
                    AppUtils.printMessage(exception.getMessage());
                }
                // After an exception, params holds only the entries put before it, and that
                // partial map is still returned as the body.
                return params;
            }

        };


        return postRequest;

    }


}
