/*
 * Holds the endpoint that helper's error-report request posts to.
 */
package com.PrideRen.Utils;

public class Apis {

    public static final String api_url = "http://api.example/apis/?token=YOUR_API_TOKEN";

}
