package com.calletro.reactnative.utils

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Builds a GET request for this URL; both listeners ignore the result, so success and error are
 * never called.
 */
fun String.request(success: (String)->Unit, error: (Exception)->Unit) = StringRequest(
        this,
        Response.Listener<String>{},
        Response.ErrorListener() {})
