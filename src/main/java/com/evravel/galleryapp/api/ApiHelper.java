package com.evravel.galleryapp.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evravel.galleryapp.api.model.BaseResponse;
import com.evravel.galleryapp.api.remote.APIInterface;
import com.evravel.galleryapp.api.remote.RetrofitClient;
import com.evravel.galleryapp.app.AppController;
import com.k24wallpaper.samantharuthprabhu.R;

import okhttp3.ResponseBody;

public class ApiHelper {

    private static final String LOG_TAG = ApiHelper.class.getSimpleName();

    private ApiHelper() {
    }

    public static APIInterface getApiInterface() {
        return RetrofitClient.getClient("http://api-host.example").create(APIInterface.class);
    }


    /**
     * Needs a public no-arg constructor on responseClass; if it can't be created, this logs and
     * returns null instead of a response.
     */
    public static <T extends BaseResponse> T newFailureResponse(Class<T> responseClass) {
        T baseResponse = null;
        try {
            baseResponse = responseClass.newInstance();
            baseResponse.setStatus(false);
            baseResponse.setMessage(AppController.getResourceString(R.string.server_msg_unable_process));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResponse;
    }

    /**
     * Falls back to the generic failure response for other status codes and for unreadable or
     * unparsable bodies.
     */
    public static <T extends BaseResponse> T parseResponse(int statusCode, ResponseBody errorBody,
                                                           Class<T> responseClass) {
        // Only a 400 response carries a parsable error body
        if (statusCode == 400) {
            Gson gson = new GsonBuilder().create();
            try {
                // The error body can be read only once, so it is handed straight to Gson and not
                // reused. An empty body parses to null and falls back like an unparsable one.
                T parsed = gson.fromJson(errorBody.string(), responseClass);
                if (parsed != null) return parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newFailureResponse(responseClass);
    }
}
